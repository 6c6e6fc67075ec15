/*
 * Computes a file's digest with the named MessageDigest algorithm on whatever thread runs it,
 * reading 4096-byte chunks and reporting cumulative bytes to the listener after each one. On
 * success onFinish receives the HashUtils.binaryToHexString text of the digest, while any
 * exception, such as an unknown algorithm or an unreadable file, ends in onFinish with null.
 */
package com.zenvivel.commons.hash;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

final class FileDigestTask implements Runnable {
    final String algorithm;
    final File file;
    final HashUtils.DigestListener listener;
    final String tag;

    FileDigestTask(String algorithm, File file, HashUtils.DigestListener listener, String tag) {
        this.algorithm = algorithm;
        this.file = file;
        this.listener = listener;
        this.tag = tag;
    }

    @Override
    public final void run() {
        try {
            MessageDigest md5 = MessageDigest.getInstance(algorithm);
            md5.reset();
            InputStream fis = new FileInputStream(file);
            try {
                byte[] buff = new byte[4096];
                long processed = 0;
                // Total is the available() figure taken before any read, so each onProgress call
                // compares bytes read against that estimate.
                long total = fis.available();
                int len = 0;
                do {
                    len = fis.read(buff);
                    if (len > 0) {
                        md5.update(buff, 0, len);
                        processed += len;
                        listener.onProgress(tag, processed, total);
                    }
                } while (len > 0);
            } finally {
                fis.close();
            }
            byte[] md5bin = md5.digest();
            listener.onFinish(tag, HashUtils.binaryToHexString(md5bin));
        } catch (Exception ex) {
            listener.onFinish(tag, null);
        }
    }
}
