package com.lidroid.xutils.exception;

/**
 * Stand-in for xUtils 2 (com.lidroid.xutils) DbException: a failed DbUtils operation.
 */
public class DbException extends Exception {

    public DbException(Throwable throwable) {
        super(throwable);
    }
}
