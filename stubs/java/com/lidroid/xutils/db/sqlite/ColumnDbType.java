package com.lidroid.xutils.db.sqlite;

/**
 * Stand-in for xUtils 2 (com.lidroid.xutils) ColumnDbType: the SQLite type of a column.
 */
public enum ColumnDbType {
    INTEGER, REAL, TEXT, BLOB
}
