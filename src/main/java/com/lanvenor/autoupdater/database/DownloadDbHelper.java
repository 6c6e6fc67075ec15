package com.lanvenor.autoupdater.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanvenor.autoupdater.database.model.DownloadInfo2;

import java.util.ArrayList;

/**
 * Keeps the unfinished downloads in the downloadinfo table, so a restarted service can resume them.
 */
public final class DownloadDbHelper {
    private final DownloadDatabaseHelper dbHelper;

    public DownloadDbHelper(Context context) {
        dbHelper = new DownloadDatabaseHelper(context);
    }

    /**
     * Inserts the task, or updates its row when the task is already stored.
     */
    public synchronized void saveDownLoadInfo(DownloadInfo2 info) {
        ContentValues values = new ContentValues();
        values.put("userID", info.getUserID());
        values.put("taskID", info.getTaskID());
        values.put("url", info.getUrl());
        values.put("filePath", info.getFilePath());
        values.put("fileName", info.getFileName());
        values.put("fileSize", String.valueOf(info.getFileSize()));
        values.put("downLoadSize", String.valueOf(info.getDownloadSize()));
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.update("downloadinfo", values, "userID = ? AND taskID = ?", new String[]{info.getUserID(), info.getTaskID()}) == 0) {
            db.insert("downloadinfo", null, values);
        }
    }

    public synchronized void deleteDownLoadInfo(String userID, String taskID) {
        dbHelper.getWritableDatabase().delete("downloadinfo", "userID = ? AND taskID = ?", new String[]{userID, taskID});
    }

    public synchronized ArrayList<DownloadInfo2> getAllDownLoadInfo() {
        return query(null, null);
    }

    public synchronized ArrayList<DownloadInfo2> getUserDownLoadInfo(String userID) {
        return query("userID = ?", new String[]{userID});
    }

    private ArrayList<DownloadInfo2> query(String selection, String[] args) {
        ArrayList<DownloadInfo2> infos = new ArrayList<DownloadInfo2>();
        Cursor cursor = dbHelper.getReadableDatabase().query("downloadinfo", null, selection, args, null, null, "id");
        try {
            while (cursor.moveToNext()) {
                DownloadInfo2 info = new DownloadInfo2();
                info.setUserID(cursor.getString(cursor.getColumnIndex("userID")));
                info.setTaskID(cursor.getString(cursor.getColumnIndex("taskID")));
                info.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                info.setFilePath(cursor.getString(cursor.getColumnIndex("filePath")));
                info.setFileName(cursor.getString(cursor.getColumnIndex("fileName")));
                info.setFileSize(Long.parseLong(cursor.getString(cursor.getColumnIndex("fileSize"))));
                info.setDownloadSize(Long.parseLong(cursor.getString(cursor.getColumnIndex("downLoadSize"))));
                infos.add(info);
            }
        } finally {
            cursor.close();
        }
        return infos;
    }
}
