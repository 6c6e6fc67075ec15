package com.lidroid.xutils.exception;

/**
 * Stand-in for xUtils 2 (com.lidroid.xutils) HttpException: a failed request, carrying the HTTP
 * status code (0 when no response arrived).
 */
public class HttpException extends Exception {

    private int exceptionCode;

    public HttpException(int exceptionCode, String detailMessage) {
        super(detailMessage);
        this.exceptionCode = exceptionCode;
    }

    public HttpException(Throwable throwable) {
        super(throwable);
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}
