package com.umeng.update;

/**
 * Stand-in for Umeng update's UpdateStatus: the outcomes of an update check.
 */
public class UpdateStatus {

    public static final int No = 1;
    public static final int Timeout = 3;
}
