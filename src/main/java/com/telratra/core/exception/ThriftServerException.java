/*
 * Defines an unchecked exception type, separate from the client one, whose four constructors pass
 * message and cause unchanged to RuntimeException.
 */
package com.telratra.core.exception;

public class ThriftServerException extends RuntimeException {

    private static final long serialVersionUID = -7078890364121414893L;

    public ThriftServerException() {
        super();
    }

    public ThriftServerException(final Throwable e) {
        super(e);
    }

    public ThriftServerException(final String message) {
        super(message);
    }

    public ThriftServerException(final String message, final Throwable e) {
        super(message, e);
    }
}
