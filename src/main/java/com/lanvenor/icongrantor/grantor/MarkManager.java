package com.lanvenor.icongrantor.grantor;

/**
 * Key of the grantor's mark in the "icon_mark_info" preferences.
 */
public final class MarkManager {
    public static final String markKey = "icon_mark";
}
