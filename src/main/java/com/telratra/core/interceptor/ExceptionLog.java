/*
 * Exception log entry; Lombok @Data generates its accessors, and the tests read it back from the
 * JSON body of an MQ message.
 */
package com.telratra.core.interceptor;

import lombok.Data;

/**
 * 系统异常日志
 */
@Data
public class ExceptionLog {

    private String clazz;

    private String methodName;

    private String methodParams;

    private String exceptionCode;

    private String exceptionName;

    private String detailMsg;
}
