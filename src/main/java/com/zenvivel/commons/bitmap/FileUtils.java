/*
 * Utility methods for storage: checking whether external storage is mounted writable and not
 * reported removable, resolving an app cache directory on it, reporting free bytes on external and
 * data storage, and recursively copying or deleting files and directories. getSDCardCacheDir
 * combines the two storage checks and then calls ensureDirectory on the platform cache path.
 * copyDirectiory walks a tree and hands each regular file to copyFile, while delete removes
 * children before their parent. All methods are static and share no state.
 */
package com.zenvivel.commons.bitmap;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public final class FileUtils {

    /**
     * Get the external app cache directory.
     *
     * @param context 程序包的Context
     * @return the external cache dir or null
     */
    public static File getSDCardCacheDir(Context context) {
        File appCacheDir = null;
        // The cache directory is returned only when external storage is mounted read-write and
        // isSDCardRemovable reports false; otherwise the result stays null.
        if (isSDCardWriteable() && !isSDCardRemovable()) {
            appCacheDir = context.getExternalCacheDir();
            if (appCacheDir == null) {
                // When the platform gives no external cache dir, a path of the form <external
                // root>/Android/data/<package>/cache/ is built by hand; unlike the other branch it
                // is not created here, so the returned File may not exist yet.
                final String cacheDir = "/Android/data/" + context.getPackageName() + "/cache/";
                appCacheDir = new File(Environment.getExternalStorageDirectory().getPath() + cacheDir);
            } else {
                // Makes sure the platform path exists as a directory, replacing a plain file found
                // at that path.
                ensureDirectory(appCacheDir.getPath());
            }
        }
        return appCacheDir;
    }

    /**
     * Check whether the external storage is removable.
     *
     * @return true if external storage is removable (like an SD card), false otherwise.
     */
    @TargetApi(9)
    public static boolean isSDCardRemovable() {
        // 使用isExternalStorageRemovable()方法判断外部存储是否真的可移除。
        if (DeviceCompat.legacyDevices()) {
            // The platform is asked only when DeviceCompat.legacyDevices() is true; otherwise
            // storage counts as removable, which makes getSDCardCacheDir return null.
            return Environment.isExternalStorageRemovable();
        }
        return true;
    }

    /**
     * 判断外存是否可读写。
     * @return {@code true}: 外存 可读写 <br> {@code false}: 外存不可读写
     */
    public static boolean isSDCardWriteable() {
        String state = Environment.getExternalStorageState();
        // Requires the state to be exactly MEDIA_MOUNTED; a read-only mount reports
        // MEDIA_MOUNTED_READ_ONLY instead and so yields false.
        return Environment.MEDIA_MOUNTED.equals(state) && !Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }

    /**
     * 获取SD卡可用写入空间。
     */
    public static long getSDCardWriteAvailableSize() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {
                File externalStorageDirectory = Environment.getExternalStorageDirectory();
                StatFs stat = new StatFs(externalStorageDirectory.getPath());
                // The block size is widened to long before multiplying so the byte count cannot
                // overflow int, e.g. 4096-byte blocks × 1,000,000 free blocks = 4,096,000,000,
                // past the int range.
                long blockSize = (long) stat.getBlockSize();
                long availableBlocks = stat.getAvailableBlocks();
                return blockSize * availableBlocks;
            } catch (IllegalArgumentException iae) {}
        }
        // -1 signals that storage is not mounted or that StatFs rejected the path.
        return -1L;
    }

    /**
     * 获取手机内存可用写入空间。
     */
    public static long getDataWriteAvailableSize() {
        // Unlike the external variant there is no mount check and no -1 result; the free bytes of
        // the data partition are availableBlocks × blockSize computed in long.
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = (long) statFs.getBlockSize();
        long availableBlocks = (long) statFs.getAvailableBlocks();
        return availableBlocks * blockSize;
    }

    /**
     * 对整个文件夹内容进行拷贝。
     */
    public static void copyDirectiory(String sourceDir, String targetDir) throws IOException {
        // 新建目标目录
        new File(targetDir).mkdirs();
        // 获取源文件夹当前下的文件或目录
        File[] file = (new File(sourceDir)).listFiles();
        // listFiles returns null when sourceDir is not a directory or cannot be read, so the copy
        // fails with an IOException instead of copying nothing.
        if (file == null) {
            throw new IOException("Cannot list directory: " + sourceDir);
        }
        // Regular files go to copyFile under the same name and directories recurse with the same
        // names joined by "/"; entries that are neither are skipped.
        for (int i = 0; i < file.length; i++) {
            if (file[i].isFile()) {
                // 源文件
                File sourceFile = file[i];
                // 目标文件
                File targetFile = new File(new File(targetDir).getAbsolutePath() + File.separator + file[i].getName());
                copyFile(sourceFile, targetFile);
            } else if (file[i].isDirectory()) {
                // 准备复制的源文件夹
                String dir1 = sourceDir + "/" + file[i].getName();
                // 准备复制的目标文件夹
                String dir2 = targetDir + "/" + file[i].getName();
                copyDirectiory(dir1, dir2);
            }
        }
    }

    /**
     * Copy the content of sourceFile into targetFile.
     *
     * @param sourceFile the source file
     * @param targetFile the target file
     */
    // 复制文件。
    public static void copyFile(final File sourceFile, final File targetFile) throws IOException {
        // Streams start as null so the finally block closes only those that were opened; if the
        // source cannot be opened, the target is never created.
        BufferedInputStream inbuff = null;
        BufferedOutputStream outbuff = null;
        try {
            // 新建文件输入流并对它进行缓冲
            inbuff = new BufferedInputStream(new FileInputStream(sourceFile));
            // 新建文件输出流并对它进行缓冲
            outbuff = new BufferedOutputStream(new FileOutputStream(targetFile));
            // 缓冲数组
            byte[] b = new byte[1024 * 5];
            int len;
            // Copies in 5 KB chunks, writing only the len bytes read each time because the last
            // read may fill the buffer only partly; an existing target is truncated when
            // FileOutputStream opens it.
            while ((len = inbuff.read(b)) != -1) {
                outbuff.write(b, 0, len);
            }
            // 刷新此缓冲的输出流
            outbuff.flush();
        } finally {
            // 关闭流
            if (inbuff != null) {
                inbuff.close();
            }
            if (outbuff != null) {
                outbuff.close();
            }
        }
    }

    /**
     * Delete a file or directory.
     *
     * @param uri directory or file to be deleted
     */
    public static void delete(final String uri) {
        // Null or empty paths are ignored.
        if (!TextUtils.isEmpty(uri)) {
            delete(new File(uri));
        }
    }

    public static void delete(File currentFile) {
        if (currentFile == null) {
            return;
        }
        // A path that does not exist is neither file nor directory and is left alone; the results
        // of File.delete are not checked.
        if (currentFile.isFile()) {
            currentFile.delete();
        } else if (currentFile.isDirectory()) {
            final File[] allFiles = currentFile.listFiles();
            if (allFiles == null || allFiles.length == 0) {
                currentFile.delete();
            } else {
                // 递归删除
                for (int i = 0; i < allFiles.length; i++) {
                    // Children are removed first because File.delete cannot remove a non-empty
                    // directory.
                    delete(allFiles[i]);
                }
                currentFile.delete();
            }
        }
    }

    /**
     * Makes local a directory, deleting a plain file at that path first. The return value reports
     * only that no exception was thrown; the results of delete and mkdirs are not checked.
     */
    public static boolean ensureDirectory(String local) {
        boolean succ = false;
        try {
            final File file = new File(local);
            // exist but not folder
            if (file.exists() && !file.isDirectory()) {
                file.delete();
            }
            if (!file.exists()) {
                file.mkdirs();
            }
            succ = true;
        } catch (Exception e) {
            Log.e("Utilities", "ensureDirectory - " + e);
        }
        return succ;
    }
}
