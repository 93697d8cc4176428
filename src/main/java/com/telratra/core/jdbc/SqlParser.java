/*
 * Builds a row-count query from a select by wrapping it as a derived table, first dropping its
 * last top-level ORDER BY because ordering does not change a count. removeOrderBy checks every
 * ORDER BY match and keeps the last one that isTopLevel finds outside parentheses and single
 * quotes. A LIMIT, OFFSET or FETCH after that point keeps the clause, because the paging then
 * decides which rows remain.
 */
package com.telratra.core.jdbc;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 由查询语句生成统计总行数的语句
 */
public class SqlParser {

    private static final Pattern ORDER_BY = Pattern.compile("\\border\\s+by\\b", Pattern.CASE_INSENSITIVE);

    private static final Pattern PAGING = Pattern.compile("\\b(limit|offset|fetch)\\b", Pattern.CASE_INSENSITIVE);

    /**
     * 去掉末尾最外层的ORDER BY后包一层count, 如 select count(1) from (select ...) tmp_count
     */
    public String getSmartCountSql(String sql) {
        return "select count(1) from (" + removeOrderBy(sql.trim()) + ") tmp_count";
    }

    /**
     * 只去掉最外层(不在括号和引号内)的最后一个ORDER BY; 其后还有分页子句时不去掉, 以免改变行数
     */
    private String removeOrderBy(String sql) {
        int orderBy = -1;
        Matcher matcher = ORDER_BY.matcher(sql);
        while (matcher.find()) {
            if (isTopLevel(sql, matcher.start())) {
                orderBy = matcher.start();
            }
        }
        // For example, select * from (select id from loan order by id limit 2) t has no top-level
        // match and is wrapped whole, so its count is 2 rather than the full table.
        if (orderBy < 0 || PAGING.matcher(sql.substring(orderBy)).find()) {
            return sql;
        }
        return sql.substring(0, orderBy).trim();
    }

    private boolean isTopLevel(String sql, int end) {
        int depth = 0;
        boolean quoted = false;
        for (int i = 0; i < end; i++) {
            char c = sql.charAt(i);
            if (c == '\'') {
                quoted = !quoted;
            } else if (!quoted && c == '(') {
                depth++;
            } else if (!quoted && c == ')') {
                depth--;
            }
        }
        // The quote flag flips on every single quote, so a doubled quote inside a literal flips it
        // twice and leaves it unchanged.
        return depth == 0 && !quoted;
    }
}
