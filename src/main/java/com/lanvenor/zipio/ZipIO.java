package com.lanvenor.zipio;

import android.util.Log;

import org.zeroturnaround.zip.ZipException;
import org.zeroturnaround.zip.ZipUtil;

import java.io.File;

/**
 * Zips a folder (entries relative to it, so "assets/x.json" stays "assets/x.json") and unzips a
 * whole archive or one entry into a folder. Failures are logged, not thrown.
 */
public enum ZipIO {
    instance;

    private static final String TAG = "ZipIO";

    /**
     * dataPath may also be a single file, stored under its own name.
     */
    public boolean doZip(String zipPath, String dataPath) {
        File data = new File(dataPath);
        File zip = new File(zipPath);
        try {
            if (zip.getParentFile() != null) {
                zip.getParentFile().mkdirs();
            }
            if (data.isDirectory()) {
                ZipUtil.pack(data, zip);
            } else {
                ZipUtil.packEntry(data, zip);
            }
            return true;
        } catch (ZipException e) {
            Log.w(TAG, "doZip " + dataPath + " failed", e);
            return false;
        }
    }

    /**
     * entryName null extracts everything; else only that entry, to destDir/entryName.
     */
    public boolean doUnZip(String zipPath, String entryName, String destDir) {
        File zip = new File(zipPath);
        try {
            if (entryName == null) {
                ZipUtil.unpack(zip, new File(destDir));
                return true;
            }
            File target = new File(destDir, entryName);
            target.getParentFile().mkdirs();
            return ZipUtil.unpackEntry(zip, entryName, target);
        } catch (ZipException e) {
            Log.w(TAG, "doUnZip " + zipPath + " failed", e);
            return false;
        }
    }
}
