// Stand-in for the client's core: a connection that could not be made or used.
package com.excellentpm.baize.core.jdbc;

public class ConnectionException extends RuntimeException {

    public ConnectionException(String message, Throwable cause) {
        super(message, cause);
    }

    public ConnectionException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
