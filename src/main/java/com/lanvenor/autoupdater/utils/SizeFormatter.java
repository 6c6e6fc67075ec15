package com.lanvenor.autoupdater.utils;

import java.util.Locale;

public final class SizeFormatter {
    /**
     * Bytes in the largest unit that keeps the number at 1 or more: 512 gives "512B", 1536 gives
     * "1.50KB", 5242880 gives "5.00MB".
     */
    public static String friendlized(long size) {
        if (size < 1024L) {
            return size + "B";
        } else if (size < 1024L * 1024L) {
            return String.format(Locale.ENGLISH, "%.2fKB", size / 1024.0);
        } else if (size < 1024L * 1024L * 1024L) {
            return String.format(Locale.ENGLISH, "%.2fMB", size / 1024.0 / 1024.0);
        }
        return String.format(Locale.ENGLISH, "%.2fGB", size / 1024.0 / 1024.0 / 1024.0);
    }
}
