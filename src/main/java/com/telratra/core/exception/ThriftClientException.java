/*
 * Defines an unchecked exception type whose four constructors hand a message, a cause, both or
 * neither straight to RuntimeException, so callers need not declare it.
 */
package com.telratra.core.exception;

public class ThriftClientException extends RuntimeException {

    private static final long serialVersionUID = -7078890364121414893L;

    public ThriftClientException() {
        super();
    }

    public ThriftClientException(final Throwable e) {
        super(e);
    }

    public ThriftClientException(final String message) {
        super(message);
    }

    public ThriftClientException(final String message, final Throwable e) {
        super(message, e);
    }
}
