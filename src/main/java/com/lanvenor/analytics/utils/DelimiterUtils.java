/*
 * Supplies fixed separator strings through methods, plus two helpers that strip tabs or turn
 * newlines into semicolons.
 */
package com.lanvenor.analytics.utils;

public final class DelimiterUtils {
    public static String TAB(){
        return "\t";
    }

    public static String SPACE() {
        return " ";
    }

    public static String COMMA() {
        return ",";
    }

    public static String OR() {
        return "|||";
    }

    public static String NULL() {
        return "NULL";
    }

    public static String CORNOR() {
        return ">";
    }

    public static String MINUS() {
        return "-";
    }

    public static String LF() {
        return "\n";
    }

    public static String trimTAB(String param) {
        return param.replaceAll(TAB(), "");
    }

    public static String trimLF(String param) {
        // Newlines become ";" rather than being removed, e.g. "a\nb" becomes "a;b".
        return param.replaceAll(LF(), ";");
    }

}
