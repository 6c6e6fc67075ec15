package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.lidroid.xutils.db.converter.ColumnConverter;
import com.lidroid.xutils.db.converter.ColumnConverterFactory;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for xUtils 2 (com.lidroid.xutils) DbUtils: keeps entity objects in the SQLite database
 * "xUtils.db". A class is a table named after it (dots as underscores), made on first use. Its field
 * "id" (or "_id") is the key, numbered by SQLite when it is an int or long still 0; every other
 * field whose type has a column converter is a column of the same name (static and transient
 * fields are not). Values always go in as parameters.
 */
public class DbUtils {

    private final SQLiteDatabase database;
    private final Map<Class<?>, Table> tables = new HashMap<Class<?>, Table>();

    private DbUtils(Context context) {
        database = context.getApplicationContext().openOrCreateDatabase("xUtils.db", Context.MODE_PRIVATE, null);
    }

    public static DbUtils create(Context context) {
        return new DbUtils(context);
    }

    public synchronized boolean saveBindingId(Object entity) throws DbException {
        try {
            Table table = table(entity.getClass());
            long rowId = insert(table, entity, false);
            if (rowId == -1) {
                return false;
            }
            table.id.set(entity, converter(table.id).getFieldValue(String.valueOf(rowId)));
            return true;
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public synchronized void saveOrUpdate(Object entity) throws DbException {
        try {
            Table table = table(entity.getClass());
            Object id = table.id.get(entity);
            if (table.autoId && (id == null || ((Number) id).longValue() == 0)) {
                saveBindingId(entity);
            } else {
                insert(table, entity, true);
            }
        } catch (DbException e) {
            throw e;
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public synchronized void saveOrUpdateAll(List<?> entities) throws DbException {
        database.beginTransaction();
        try {
            for (Object entity : entities) {
                saveOrUpdate(entity);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public synchronized void delete(Object entity) throws DbException {
        try {
            Table table = table(entity.getClass());
            SQLiteStatement statement = database.compileStatement(
                    "DELETE FROM " + table.name + " WHERE " + table.id.getName() + " = ?");
            bind(statement, 1, columnValue(table.id, entity));
            statement.executeUpdateDelete();
            statement.close();
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public synchronized <T> List<T> findAll(Selector selector) throws DbException {
        List<T> result = new ArrayList<T>();
        Cursor cursor = null;
        try {
            Table table = table(selector.getEntityType());
            String sql = "SELECT * FROM " + table.name;
            if (selector.getOrderBy() != null) {
                sql += " ORDER BY " + selector.getOrderBy();
            }
            cursor = database.rawQuery(sql, null);
            java.lang.reflect.Constructor<?> constructor = selector.getEntityType().getDeclaredConstructor();
            constructor.setAccessible(true);
            while (cursor.moveToNext()) {
                Object entity = constructor.newInstance();
                for (Field field : table.all) {
                    int index = cursor.getColumnIndex(field.getName());
                    Object value = converter(field).getFieldValue(cursor, index);
                    if (value != null || !field.getType().isPrimitive()) {
                        field.set(entity, value);
                    }
                }
                result.add((T) entity);
            }
        } catch (Exception e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    private long insert(Table table, Object entity, boolean replace) throws Exception {
        StringBuilder names = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        List<Object> values = new ArrayList<Object>();
        for (Field field : table.all) {
            if (field == table.id && !replace && table.autoId) {
                continue;
            }
            names.append(names.length() == 0 ? "" : ", ").append(field.getName());
            marks.append(marks.length() == 0 ? "?" : ", ?");
            values.add(columnValue(field, entity));
        }
        SQLiteStatement statement = database.compileStatement((replace ? "INSERT OR REPLACE INTO " : "INSERT INTO ")
                + table.name + " (" + names + ") VALUES (" + marks + ")");
        for (int i = 0; i < values.size(); i++) {
            bind(statement, i + 1, values.get(i));
        }
        long rowId = statement.executeInsert();
        statement.close();
        return rowId;
    }

    private static Object columnValue(Field field, Object entity) throws IllegalAccessException {
        Object value = field.get(entity);
        return value == null ? null : converter(field).fieldValue2ColumnValue(value);
    }

    private static ColumnConverter converter(Field field) {
        return ColumnConverterFactory.getColumnConverter(field.getType());
    }

    private static void bind(SQLiteStatement statement, int index, Object value) {
        if (value == null) {
            statement.bindNull(index);
        } else if (value instanceof byte[]) {
            statement.bindBlob(index, (byte[]) value);
        } else if (value instanceof Double || value instanceof Float) {
            statement.bindDouble(index, ((Number) value).doubleValue());
        } else if (value instanceof Number) {
            statement.bindLong(index, ((Number) value).longValue());
        } else {
            statement.bindString(index, value.toString());
        }
    }

    private Table table(Class<?> type) {
        Table table = tables.get(type);
        if (table == null) {
            table = new Table(type);
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table.name).append(" (");
            for (Field field : table.all) {
                sql.append(field == table.all.get(0) ? "" : ", ").append(field.getName()).append(' ')
                        .append(converter(field).getColumnDbType().name());
                if (field == table.id) {
                    sql.append(table.autoId ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
                }
            }
            database.execSQL(sql.append(')').toString());
            tables.put(type, table);
        }
        return table;
    }

    private static final class Table {

        final String name;
        final List<Field> all = new ArrayList<Field>();
        Field id;
        boolean autoId;

        Table(Class<?> type) {
            name = type.getName().replace('.', '_').replace('$', '_');
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers)
                            || ColumnConverterFactory.getColumnConverter(field.getType()) == null) {
                        continue;
                    }
                    field.setAccessible(true);
                    if (id == null && ("id".equals(field.getName()) || "_id".equals(field.getName()))) {
                        id = field;
                        Class<?> t = field.getType();
                        autoId = t == int.class || t == Integer.class || t == long.class || t == Long.class;
                        all.add(0, field);
                    } else {
                        all.add(field);
                    }
                }
            }
            if (id == null) {
                throw new IllegalArgumentException("no id field in " + type.getName());
            }
        }
    }
}
