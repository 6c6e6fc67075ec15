package com.lidroid.xutils.db.converter;

import android.database.Cursor;

import com.lidroid.xutils.db.sqlite.ColumnDbType;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for xUtils 2 (com.lidroid.xutils) ColumnConverterFactory: the converters DbUtils uses,
 * one per field type. Strings, numbers and booleans (primitive or boxed) are built in; other types
 * are columns only once a converter is registered for them.
 */
public class ColumnConverterFactory {

    private static final Map<Class<?>, ColumnConverter<?>> converters = new HashMap<Class<?>, ColumnConverter<?>>();

    static {
        SimpleConverter integer = new SimpleConverter(ColumnDbType.INTEGER, 'i');
        SimpleConverter longs = new SimpleConverter(ColumnDbType.INTEGER, 'l');
        SimpleConverter booleans = new SimpleConverter(ColumnDbType.INTEGER, 'z');
        SimpleConverter doubles = new SimpleConverter(ColumnDbType.REAL, 'd');
        SimpleConverter floats = new SimpleConverter(ColumnDbType.REAL, 'f');
        converters.put(String.class, new SimpleConverter(ColumnDbType.TEXT, 's'));
        converters.put(int.class, integer);
        converters.put(Integer.class, integer);
        converters.put(long.class, longs);
        converters.put(Long.class, longs);
        converters.put(boolean.class, booleans);
        converters.put(Boolean.class, booleans);
        converters.put(double.class, doubles);
        converters.put(Double.class, doubles);
        converters.put(float.class, floats);
        converters.put(Float.class, floats);
    }

    public static synchronized void registerColumnConverter(Class<?> columnType, ColumnConverter<?> columnConverter) {
        converters.put(columnType, columnConverter);
    }

    public static synchronized ColumnConverter getColumnConverter(Class<?> columnType) {
        return converters.get(columnType);
    }

    private static final class SimpleConverter implements ColumnConverter<Object> {

        private final ColumnDbType dbType;
        private final char kind;

        SimpleConverter(ColumnDbType dbType, char kind) {
            this.dbType = dbType;
            this.kind = kind;
        }

        @Override
        public Object getFieldValue(Cursor cursor, int index) {
            return cursor.isNull(index) ? null : getFieldValue(cursor.getString(index));
        }

        @Override
        public Object getFieldValue(String value) {
            if (value == null) {
                return null;
            }
            switch (kind) {
                case 'i':
                    return Integer.valueOf(value);
                case 'l':
                    return Long.valueOf(value);
                case 'z':
                    return "1".equals(value) || "true".equals(value);
                case 'd':
                    return Double.valueOf(value);
                case 'f':
                    return Float.valueOf(value);
                default:
                    return value;
            }
        }

        @Override
        public Object fieldValue2ColumnValue(Object fieldValue) {
            if (fieldValue instanceof Boolean) {
                return ((Boolean) fieldValue) ? 1 : 0;
            }
            return fieldValue;
        }

        @Override
        public ColumnDbType getColumnDbType() {
            return dbType;
        }
    }
}
