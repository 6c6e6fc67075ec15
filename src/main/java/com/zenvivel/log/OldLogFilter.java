package com.zenvivel.log;

import java.io.File;
import java.io.FilenameFilter;

/**
 * <pre>
 * ====== old file filter ======
 * </pre>
 */
final class OldLogFilter implements FilenameFilter {

    /** files older than 1 day will be deleted */
    final long maxAge;
    /** make a copy of current time millis */
    final long startTime;
    /** delete at most 20 files once */
    int remaining;

    OldLogFilter() {
        this.maxAge = 86400000L;
        this.startTime = System.currentTimeMillis();
        this.remaining = 20;
    }

    @Override
    public final boolean accept(File dir, String name) {
        boolean delete = false;
        // remaining counts accepted names, so a single list() call returns at most 20 files.
        if (remaining > 0 && name.endsWith(".log")) {
            File file = new File(dir, name);
            final long lastModified = file.lastModified();

            // files dated in the future, or older than maxAge
            if ((file.isFile() && lastModified > startTime + 1000L)
                    || startTime - lastModified > maxAge) {
                remaining--;
                delete = true;
            }
        }

        return delete;
    }

}
