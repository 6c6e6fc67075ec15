/*
 * Creates the SQLite database "filedownloader" at schema version 1, with a single downloadinfo
 * table that holds one row per download record.
 */
package com.lanvenor.autoupdater.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库操作辅助类
 */
public final class DownloadDatabaseHelper extends SQLiteOpenHelper {

    public DownloadDatabaseHelper(Context context) {
        // The static cursorFactory is null, so SQLite uses its default cursor. Because the field
        // is static, it is already initialised when this super call runs.
        super(context, "filedownloader", cursorFactory, 1);
    }

    public DownloadDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory cursorFactory,
                                  int version) {
        super(context, name, cursorFactory, version);

    }

    private static SQLiteDatabase.CursorFactory cursorFactory = null;

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS turns this into a no-op when the table already exists. fileSize and
        // downLoadSize are stored as VARCHAR, so any numeric comparison needs an explicit
        // conversion.
        db.execSQL("CREATE TABLE IF NOT EXISTS downloadinfo (" +
                // 将id设置为自增长
                "id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , " +
                "userID VARCHAR, " +
                "taskID VARCHAR, " +
                "url VARCHAR, " +
                "filePath VARCHAR, " +
                "fileName VARCHAR, " +
                "fileSize VARCHAR, " +
                "downLoadSize VARCHAR " +
                ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
    }

}
