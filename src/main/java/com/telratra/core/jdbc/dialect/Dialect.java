/*
 * Default database dialect that supports no paging: getLimitString throws, and count SQL comes
 * from a subclass's getCountSql when that is non-empty, otherwise from SqlParser's generic
 * rewrite.
 */
package com.telratra.core.jdbc.dialect;

import com.telratra.core.jdbc.SqlParser;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 数据库方言基类，默认不支持分页
 */
public class Dialect {
    private final static Logger logger = LoggerFactory.getLogger(Dialect.class);

    public boolean supportsLimit() {
        return false;
    }

    public boolean supportsLimitOffset() {
        return supportsLimit();
    }




    public String getLimitString(String sql, int offset, int limit) {
        logger.error("paged queries not supported");
        throw new UnsupportedOperationException("paged queries not supported");
    }

    public String getCountSql(String sql) {
        return null;
    }

    /**
     * Final, so subclasses change counting only by overriding getCountSql, where returning null or
     * an empty result selects the parser.
     */
    public final String getDefaultCountSql(String sql) {
        String _sql = getCountSql(sql);
        if (StringUtils.isNotEmpty(_sql)) {
            return _sql;
        }
        SqlParser sqlParser = new SqlParser();
        String countSql = sqlParser.getSmartCountSql(sql);
        return countSql;
    }
}
