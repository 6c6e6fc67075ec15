/*
 * Filename filter for clearOldLogs that accepts at most 20 ".log" names per instance. A name
 * qualifies if it is more than a day older than createdAt, or if it is a file dated over a second
 * after it; for example, with createdAt T, a file at T-25h or T+5s is accepted and one at T-2h is
 * rejected.
 */
package com.zenvivel.commons.logging;

import java.io.File;
import java.io.FilenameFilter;

final class OldLogFilter implements FilenameFilter {
    int remaining = 20;
    final long maxAgeMs = 86400000L;
    final long createdAt = System.currentTimeMillis();

    @Override
    public final boolean accept(File directory, String filename) {
        // max. files handled reached?
        if (remaining <= 0) {
            // don't delete other files
            return false;
        }
        if (filename.endsWith(".log")) {
            File f = new File(directory, filename);
            long modTs = f.lastModified();
            if (!f.isFile() || modTs <= createdAt + 1000L) {
                if (createdAt - modTs <= maxAgeMs) {
                    return false;
                }
            }
            --remaining;
            return true;
        }
        return false;
    }
}
