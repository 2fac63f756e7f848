// Stand-in for the client's core: an unchecked error with a code.
package com.excellentpm.baize.common.exception;

import lombok.Getter;

@Getter
public class ServiceException extends RuntimeException {
    private final Enum<?> code;

    public ServiceException(Enum<?> code, Throwable cause) {
        super(cause == null ? String.valueOf(code) : cause.getMessage(), cause);
        this.code = code;
    }
}
