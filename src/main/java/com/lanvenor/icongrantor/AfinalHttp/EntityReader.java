/*
 * Reads an HTTP entity's whole body into memory in 1024-byte chunks and decodes it as a string in
 * the given encoding. An optional callback gets progress after each chunk and once more, flagged
 * true, when the stream ends.
 */
package com.lanvenor.icongrantor.AfinalHttp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;

public final class EntityReader {
    public final Object handleEntity(HttpEntity entity, ProgressCallback callback, String encoding) throws IOException {
        if (entity != null) {
            ByteArrayOutputStream outstream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            long current = 0;
            // HttpEntity reports a negative length when it is unknown, and that value is passed to
            // the callback unchanged.
            long totalLength = entity.getContentLength();
            InputStream instream = entity.getContent();
            try {
                while (true) {
                    int l = instream.read(buffer);
                    if (l == -1) {
                        break;
                    }
                    outstream.write(buffer, 0, l);
                    current += l;
                    if (callback != null) {
                        callback.callBack(totalLength, current, false);
                    }
                }
                if (callback != null) {
                    callback.callBack(totalLength, current, true);
                }
                byte[] data = outstream.toByteArray();
                outstream.close();
                return new String(data, encoding);
            } finally {
                instream.close();
            }
        }
        // A null entity returns null without calling the callback.
        return null;
    }
}
