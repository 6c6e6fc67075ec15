package com.lanvenor.analytics.utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class FileUtils {

    /**
     * The plain files directly inside dir; empty when dir is missing.
     */
    public static List<File> getFiles(String dir) {
        List<File> files = new ArrayList<File>();
        File[] children = new File(dir).listFiles();
        if (children != null) {
            for (File child : Arrays.asList(children)) {
                if (child.isFile()) {
                    files.add(child);
                }
            }
        }
        return files;
    }
}
