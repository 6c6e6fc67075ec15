package com.zenvivel.commons.hash;

import com.zenvivel.commons.thread.ThreadUtils;

import java.io.File;

public final class HashUtils {

    public interface DigestListener {
        void onProgress(String tag, long processed, long total);

        /**
         * @param hash lower-case hex digest, or null when hashing failed
         */
        void onFinish(String tag, String hash);
    }

    /**
     * Hashes the file on the pool with the given MessageDigest algorithm (e.g. "MD5", "SHA-1"),
     * reporting progress and the result to the listener on that pool thread.
     */
    public static void digestFile(String algorithm, File file, DigestListener listener, String tag) {
        ThreadUtils.runOnPool(new FileDigestTask(algorithm, file, listener, tag));
    }

    public static String binaryToHexString(byte[] data) {
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
