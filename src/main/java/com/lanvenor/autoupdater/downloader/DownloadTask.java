package com.lanvenor.autoupdater.downloader;

import android.content.Context;
import android.support.v4.app.NotificationCompat;

import com.lanvenor.autoupdater.database.DownloadDbHelper;
import com.lanvenor.autoupdater.database.model.DownloadInfo2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Downloads one file on the service's executor into filePath + ".tmp" and renames it to filePath
 * when complete, so an existing filePath is always a whole download. With breakpoint support an
 * interrupted download continues from the bytes already saved (HTTP Range). Progress reaches the
 * listeners on the creating thread through DownloadMessageHandler (0 start, 1 error, 2 progress,
 * 3 stop, 4 success). Unfinished tasks stay in the database.
 */
public class DownloadTask {
    private final Context context;
    private final DownloadInfo2 info;
    private final ThreadPoolExecutor executor;
    private final NotificationCompat.Builder notifyBuilder;
    private final DownloadDbHelper dbHelper;
    private final DownloadMessageHandler handler;
    private final HashMap<String, DownloadListener2> listeners = new HashMap<String, DownloadListener2>();
    private boolean mBreakpointSupport;
    private volatile boolean downloading = false;
    private volatile boolean stopRequested = false;
    private volatile boolean destroyed = false;

    public DownloadTask(Context context, DownloadInfo2 info, ThreadPoolExecutor executor,
                        NotificationCompat.Builder notifyBuilder, String userID, boolean breakPointSupport, boolean isNew) {
        this.context = context;
        this.info = info;
        this.executor = executor;
        this.notifyBuilder = notifyBuilder;
        this.mBreakpointSupport = breakPointSupport;
        this.dbHelper = new DownloadDbHelper(context);
        this.handler = new DownloadMessageHandler(this);
        if (isNew) {
            dbHelper.saveDownLoadInfo(info);
        }
    }

    public void start() {
        if (downloading) {
            return;
        }
        downloading = true;
        stopRequested = false;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                download();
            }
        });
    }

    public void stop() {
        stopRequested = true;
    }

    /**
     * Stops the task and forgets it: its row and partial file are removed.
     */
    public void destroy() {
        stop();
        synchronized (this) {
            destroyed = true;
            dbHelper.deleteDownLoadInfo(info.getUserID(), info.getTaskID());
        }
        new File(info.getFilePath() + ".tmp").delete();
    }

    private synchronized void saveUnlessDestroyed() {
        if (!destroyed) {
            dbHelper.saveDownLoadInfo(info);
        }
    }

    public boolean isDownLoading() {
        return downloading;
    }

    public DownloadInfo2 getSQLDownLoadInfo() {
        return info;
    }

    public void setmBreakpointSupport(boolean breakpointSupport) {
        this.mBreakpointSupport = breakpointSupport;
    }

    public NotificationCompat.Builder getNotifyBuilder() {
        return notifyBuilder;
    }

    public void setDownLoadListener(String key, DownloadListener2 listener) {
        listeners.put(key, listener);
    }

    public void removeDownLoadListener(String key) {
        listeners.remove(key);
    }

    private void download() {
        File partFile = new File(info.getFilePath() + ".tmp");
        handler.sendEmptyMessage(0);
        try {
            long done = mBreakpointSupport && partFile.exists() ? partFile.length() : 0L;
            HttpURLConnection conn = (HttpURLConnection) new URL(info.getUrl()).openConnection();
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            if (done > 0L) {
                conn.setRequestProperty("Range", "bytes=" + done + "-");
            }
            int status = conn.getResponseCode();
            if (status == HttpURLConnection.HTTP_OK) {
                done = 0L;
            } else if (status != HttpURLConnection.HTTP_PARTIAL) {
                conn.disconnect();
                throw new IOException("Http status " + status);
            }
            info.setFileSize(done + conn.getContentLength());
            info.setDownloadSize(done);
            saveUnlessDestroyed();

            InputStream in = conn.getInputStream();
            FileOutputStream out;
            try {
                out = new FileOutputStream(partFile, done > 0L);
            } catch (IOException e) {
                in.close();
                conn.disconnect();
                throw e;
            }
            byte[] buf = new byte[8192];
            int n;
            int percent = -1;
            try {
                while ((n = in.read(buf)) != -1) {
                    if (stopRequested) {
                        saveUnlessDestroyed();
                        downloading = false;
                        handler.sendEmptyMessage(3);
                        return;
                    }
                    out.write(buf, 0, n);
                    done += n;
                    info.setDownloadSize(done);
                    if (info.getFileSize() > 0L && (int) (100L * done / info.getFileSize()) != percent) {
                        percent = (int) (100L * done / info.getFileSize());
                        handler.sendEmptyMessage(2);
                    }
                }
            } finally {
                out.close();
                in.close();
                conn.disconnect();
            }
            partFile.renameTo(new File(info.getFilePath()));
            dbHelper.deleteDownLoadInfo(info.getUserID(), info.getTaskID());
            downloading = false;
            handler.sendEmptyMessage(4);
        } catch (IOException e) {
            e.printStackTrace();
            saveUnlessDestroyed();
            downloading = false;
            handler.sendEmptyMessage(1);
        }
    }

    void onStart() {
        for (DownloadListener2 listener : listeners.values()) {
            listener.onStart(context, info);
        }
    }

    void onError() {
        for (DownloadListener2 listener : listeners.values()) {
            listener.onError(context, info, mBreakpointSupport);
        }
    }

    void onProgress() {
        for (DownloadListener2 listener : listeners.values()) {
            listener.onProgress(context, info, mBreakpointSupport);
        }
    }

    void onStop() {
        for (DownloadListener2 listener : listeners.values()) {
            listener.onStop(context, info, mBreakpointSupport);
        }
    }

    void onSuccess() {
        for (DownloadListener2 listener : listeners.values()) {
            listener.onSuccess(context, info);
        }
    }
}
