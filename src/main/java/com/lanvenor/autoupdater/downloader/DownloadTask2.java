/*
 * Plain mutable holder for one download's state: a downloading flag, task ID, file name, total
 * size and bytes received. getProgress and getType derive a whole percentage and a lowercased file
 * extension from these fields.
 */
package com.lanvenor.autoupdater.downloader;

/**
 * 下载任务对象
 */
public final class DownloadTask2 {
    // 是否在下载
    private boolean downloading;
    // 任务ID
    private String taskId;
    // 文件名称
    private String fileName;
    // 文件总大小
    private long fileSize = 0;
    // 已经下载文件大小
    private long downFileSize = 0;

    public final boolean isOnDownloading() {
        return downloading;
    }

    public final void setOnDownloading(boolean downloading) {
        this.downloading = downloading;
    }

    // 获取下载百分比
    public final int getProgress() {
        // A zero total size reports 0 instead of dividing by zero, and 300 of 1200 bytes gives
        // 30000 / 1200 = 25.
        return fileSize == 0 ? 0 : (int) (100 * downFileSize / fileSize);
    }

    public final String getTaskID() {
        return taskId;
    }

    public final void setTaskID(String taskId) {
        this.taskId = taskId;
    }

    public final String getFileName() {
        return fileName;
    }

    public final void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Returns the lowercased extension from the last dot on, dot included, so "Update.APK" gives
     * ".apk". It returns null when the name is null or has no dot.
     */
    public final String getType() {
        String type = null;
        if (fileName != null) {
            String lowerName = fileName.toLowerCase();
            if (lowerName.contains(".")) {
                type =
                        lowerName.substring(lowerName.lastIndexOf("."), lowerName.length());
            }
        }
        return type;
    }

    public final long getFileSize() {
        return fileSize;
    }

    public final void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public final long getDownFileSize() {
        return downFileSize;
    }

    public final void setDownFileSize(long downFileSize) {
        this.downFileSize = downFileSize;
    }
}
