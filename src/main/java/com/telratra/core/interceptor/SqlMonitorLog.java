/*
 * SQL monitor log; the test expects executeMesc to equal endTime minus startTime and sqlText to
 * keep its ? placeholders.
 */
package com.telratra.core.interceptor;

import lombok.Data;

/**
 * sql监控日志
 */
@Data
public class SqlMonitorLog {

    private String monitorName;

    private String sqlText;

    private String sqlParams;

    private Long startTime;

    private Long endTime;

    private Long executeMesc;
}
