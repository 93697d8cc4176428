/*
 * Operation log for a business call: business code, name and description, the called class, method
 * and parameters, and start, end and elapsed time, with accessors generated by Lombok @Data.
 */
package com.telratra.core.interceptor;

import lombok.Data;

/**
 * 业务操作日志
 */
@Data
public class OperationLog {

    private String businessCode;

    private String businessName;

    private String businessDesc;

    private String clazz;

    private String methodName;

    private String methodParams;

    private Long startTime;

    private Long endTime;

    private Long execMesc;
}
