/*
 * Holds public static int fields, each set at first to the number in its name. None of them is
 * final, so any code can reassign one and every later reader sees the new value.
 */
package com.zenvivel.weather.ui.other;

@SuppressWarnings("WeakerAccess")
public final class Constants2 {

    public static int value16 = 16;
    public static int value13 = 13;
    public static int value10 = 10;
    public static int value24 = 24;
    public static int value21 = 21;
    public static int value20 = 20;
    public static int value31 = 31;
    public static int value30 = 30;
    public static int value26 = 26;
    public static int value32 = 32;
    public static int value6 = 6;
    public static int value4 = 4;
    public static int value5 = 5;
    public static int value0 = 0;
    public static int value1 = 1;
    public static int value99 = 99;
    public static int value34 = 34;
    public static int value101 = 101;

}
