package com.lidroid.xutils.http;

/**
 * Stand-in for xUtils 2 (com.lidroid.xutils) ResponseInfo: the result of a finished request (the
 * saved File for downloads, the body text for send).
 */
public final class ResponseInfo<T> {

    public final T result;
    public final int statusCode;

    public ResponseInfo(T result, int statusCode) {
        this.result = result;
        this.statusCode = statusCode;
    }
}
