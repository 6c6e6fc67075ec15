/*
 * Gzip-compresses and decompresses files, paths, byte arrays and streams. Every file, path and
 * byte-array overload opens its streams and funnels into the InputStream/OutputStream pair, which
 * copies through a 1024-byte buffer, and then closes what it opened. The overloads that derive the
 * output name write beside the input, adding or removing ".gz", and they delete the input unless
 * passed false.
 */
package com.lanvenor.analytics.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class CompressionUtils {

    public static void compress(String in) throws IOException {
        // Defaults to deleting the input file once its .gz copy is written.
        compress(in, true);
    }

    public static void compress(File inFile) throws IOException {
        compress(inFile, true);
    }

    public static void compress(File inFile, boolean deleteOriginFile) throws IOException {
        FileInputStream in = new FileInputStream(inFile);
        // Output goes beside the input with ".gz" appended, e.g. /data/log.txt becomes
        // /data/log.txt.gz; an existing file there is overwritten.
        FileOutputStream out = new FileOutputStream(inFile.getPath() + ".gz");

        compress(in, out);

        in.close();
        out.flush();
        out.close();

        if(deleteOriginFile) {
            inFile.delete();
        }
    }

    public static void compress(File inFile, File outFile, boolean deleteOriginFile)  throws IOException {
        FileInputStream in = new FileInputStream(inFile);
        FileOutputStream out = new FileOutputStream(outFile);

        compress(in, out);

        in.close();
        out.flush();
        out.close();

        if(deleteOriginFile) {
            inFile.delete();
        }
    }

    public static void compress(String in, boolean deleteOriginFile) throws IOException {
        compress(new File(in), deleteOriginFile);
    }

    /**
     * Unlike the File overloads, this one never deletes the input.
     */
    public static void compress(String in, String out) throws IOException {
        FileInputStream fin = new FileInputStream(in);
        FileOutputStream fout = new FileOutputStream(out);

        compress(fin, fout);

        fin.close();
        fout.flush();
        fout.close();
    }

    public static byte[] compress(byte[] bytes) throws IOException {
        ByteArrayInputStream in = new ByteArrayInputStream(bytes);
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        compress(in, out);

        // Read after the stream overload has closed the output, which works because closing a
        // ByteArrayOutputStream leaves its contents intact.
        bytes = out.toByteArray();

        out.flush();
        out.close();

        in.close();

        return bytes;
    }

    public static void compress(InputStream in, OutputStream out) throws IOException {
        // Closing gzipout at the end also closes out, so each caller's own close of the output
        // stream is a repeated close.
        GZIPOutputStream gzipout = new GZIPOutputStream(out);

        byte[] buf = new byte[1024];
        int num;
        while ((num = in.read(buf, 0, buf.length)) != -1) {
            gzipout.write(buf, 0, num);
        }
        gzipout.finish();
        gzipout.close();
    }

    public static void decompress(String in) throws IOException {
        decompress(in, true);
    }

    public static void decompress(File inFile) throws IOException {
        decompress(inFile, true);
    }

    public static void decompress(File inFile, boolean deleteOriginFile) throws IOException {
        FileInputStream in = new FileInputStream(inFile);
        // The output name drops every ".gz" in the whole path, not only a trailing one:
        // /data/log.txt.gz becomes /data/log.txt, and /data/a.gz.d/b.gz becomes /data/a.d/b.
        FileOutputStream out = new FileOutputStream(inFile.getPath().replace(".gz", ""));

        decompress(in, out);

        in.close();
        out.flush();
        out.close();

        if(deleteOriginFile) {
            inFile.delete();
        }
    }

    public static void decompress(String in, String out) throws IOException {
        FileInputStream fin = new FileInputStream(in);
        FileOutputStream fout = new FileOutputStream(out);

        decompress(fin, fout);

        fin.close();
        fout.flush();
        fout.close();
    }

    public static byte[] decompress(byte[] bytes) throws IOException {
        ByteArrayInputStream in = new ByteArrayInputStream(bytes);
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        decompress(in, out);

        bytes = out.toByteArray();

        out.flush();
        out.close();

        in.close();

        return bytes;
    }

    public static void decompress(InputStream in, OutputStream out) throws IOException {
        // GZIPInputStream reads the gzip header in its constructor, so input that is not gzip data
        // fails here with an IOException.
        GZIPInputStream ungzip = new GZIPInputStream(in);

        byte[] buffer = new byte[1024];
        int num;
        while ((num = ungzip.read(buffer, 0, buffer.length)) != -1) {
            out.write(buffer, 0, num);
        }

        // This closes in as well but leaves out open; the callers close it.
        ungzip.close();
    }

    public static void decompress(String in, boolean deleteOriginFile) throws IOException {
        decompress(new File(in), deleteOriginFile);
    }
}
