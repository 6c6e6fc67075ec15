package com.lidroid.xutils.db.converter;

import android.database.Cursor;

import com.lidroid.xutils.db.sqlite.ColumnDbType;

/**
 * Stand-in for xUtils 2 (com.lidroid.xutils) ColumnConverter: turns a field type into a column
 * value and back.
 */
public interface ColumnConverter<T> {

    T getFieldValue(Cursor cursor, int index);

    T getFieldValue(String fieldStringValue);

    Object fieldValue2ColumnValue(T fieldValue);

    ColumnDbType getColumnDbType();
}
