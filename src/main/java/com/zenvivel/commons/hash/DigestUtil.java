package com.zenvivel.commons.hash;

import java.security.MessageDigest;

public final class DigestUtil {

    /**
     * Lower-case hex MD5 of the string's UTF-8 bytes.
     */
    public static String getStringMD5(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            return HashUtils.binaryToHexString(md.digest(text.getBytes("UTF-8")));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
