/*
 * Provides static typed reads and writes over one private SharedPreferences file, with a
 * synchronized in-memory map in front of it. init() must run before any call that reaches prefs,
 * since prefs starts null and finish() sets it back to null. Reads check the map first and fall
 * back to prefs under the class lock. Writes skip unchanged values, then either apply an editor at
 * once or park it in pendingEditor so later writes build up until an applying write or flush().
 * Applying goes through applyEditor, which picks apply() or a pool-thread commit depending on what
 * the static initializer found.
 */
package com.zenvivel.commons.prefs;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.zenvivel.commons.config.BuildInfo;
import com.zenvivel.commons.bitmap.AppEnvironment;
import com.zenvivel.commons.reflect.ReflectUtils;
import com.zenvivel.commons.thread.ThreadUtils;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 操作偏好设置
 *
 */
public class SharedPrefs {
    /**
     * Prefs file name is the application name given to AppEnvironment followed by "_pref".
     */
    static final String prefsName = AppEnvironment.getApplicationName() + "_pref";
    /**
     * Null until init(); each uncached access dereferences it, so such calls made before init() or
     * after finish() throw NullPointerException.
     */
    static SharedPreferences prefs = null;

    /**
     * Used only as a flag: non-null selects Editor.apply(), null sends writes to a commit on the
     * pool.
     */
    static Method applyMethod;

    /**
     * One editor shared by all keys and value types, holding writes made with apply=false; the
     * next applying write that reuses it, or flush(), applies and clears it.
     */
    private static Editor pendingEditor = null;

    static {
        Class<?> clazz = ReflectUtils.loadClassNoThrow(ClassLoader.getSystemClassLoader(),
                "android.content.SharedPreferences$Editor");
        if (clazz != null) {
            // Either lookup yielding null leaves applyMethod null, so the commit fallback is
            // taken.
            applyMethod = ReflectUtils.findMethodNoThrow(clazz, "apply");
        } else {
            applyMethod = null;
        }
    }

    public static void init() {
        synchronized (SharedPrefs.class) {
            prefs = AppEnvironment.getApplicationContext()
                    .getSharedPreferences(prefsName,
                            Context.MODE_PRIVATE);
        }
    }
    /**
     * The cache is not cleared, so cached keys keep being served while calls that reach prefs
     * throw until init() runs again.
     */
    public static void finish(){
        prefs =null;
    }

    @TargetApi(9)
    private static void applyEditor(SharedPreferences.Editor editor) {
        if(editor != null) {
            if (applyMethod != null) {
                editor.apply();
            } else {
                ThreadUtils.runOnPool(new CommitRunnable(editor));
            }
        }
    }

    /**
     * 常规存储及读取
     *
     */
    private static Map<String, Object> cache = Collections.synchronizedMap(new HashMap<String, Object>());

    /**
     * Returns the cached object's toString(), so a key cached by putInt reads back as decimal
     * text. On a miss the stored value, or def when the key is absent, is cached, so later calls
     * return that first default even when given another. A null def caches null, which cache.get
     * cannot tell from a miss, so the next call reads prefs again.
     */
    public static String getString(String key, String def) {
        Object value = cache.get(key);
        if (value != null) {
            return value.toString();
        }

        synchronized (SharedPrefs.class) {
            value = prefs.getString(key, def);
            cache.put(key, value);
        }

        return (String) value;
    }

    public static void putString(String key, String value) {
        putString(key, value, true);
    }

    /**
     * A null current value never matches, so the write then always goes ahead.
     */
    public static void putString(String key, String value, boolean apply) {
        if (hasKey(key)) {
            // 已经存在该值
            String originalValue = getString(key, null);
            if (originalValue != null && originalValue.equals(value)) {
                return;
            }
        }
        // pendingEditor is read and replaced under the lock so two writers cannot each start a
        // separate pending editor and lose one.
        synchronized (SharedPrefs.class) {
            cache.put(key, value);
            Editor editor = pendingEditor != null ? pendingEditor : prefs.edit();
            editor.putString(key, value);
            // With apply=true the editor may be pendingEditor, so writes parked by earlier
            // apply=false calls of any type are applied too.
            if (apply) {
                applyEditor(editor);
                pendingEditor = null;
            } else {
                pendingEditor = editor;
            }
        }
    }
    /**
     * With nothing parked this applies a freshly created editor that holds no changes.
     */
    public static void flush() {
        synchronized (SharedPrefs.class) {
            Editor editor = pendingEditor != null ? pendingEditor : prefs.edit();
            pendingEditor = null;
            applyEditor(editor);
        }
    }
    public static int getInt(String key, int def) {
        Object value = cache.get(key);
        if (value != null) {
            // A cached value of another type, such as a String from getString, makes this cast
            // throw ClassCastException, so each key must keep to one type.
            return (Integer) value;
        }

        synchronized (SharedPrefs.class) {
            value = prefs.getInt(key, def);
            cache.put(key, value);
        }

        return (Integer) value;
    }

    public static void putInt(String key, int value) {
        putInt(key, value, true);
    }

    public static void putInt(String key, int value, boolean apply) {
        if (hasKey(key)) {
            // 已经存在该值
            int originalValue = getInt(key, Integer.MIN_VALUE);
            if (originalValue == value) {
                // 值也一样
                if (originalValue != Integer.MIN_VALUE) {
                    // 原始值不是Integer.MIN_VALUE
                    return;
                }
            }
        }
        cache.put(key, value);
        synchronized (SharedPrefs.class) {
            Editor editor = pendingEditor != null ? pendingEditor : prefs.edit();
            editor.putInt(key, value);
            if (apply) {
                applyEditor(editor);
                pendingEditor = null;
            } else {
                pendingEditor = editor;
            }
        }
    }

    public static long getLong(String key, long def) {
        long value;
        Object obj = cache.get(key);
        if (obj != null) {
            value = (Long) obj;
            return value;
        }

        // Unlike getInt, a miss is not cached, so each call reads prefs until putLong puts the key
        // in the cache.
        synchronized (SharedPrefs.class) {
            value = prefs.getLong(key, def);
        }

        return value;
    }

    public static void putLong(String key, long value) {
        putLong(key, value, true);
    }

    public static void putLong(String key, long value, boolean apply) {
        if (hasKey(key)) {
            // Long.MIN_VALUE plays the same sentinel role as in putInt.
            long originalValue = getLong(key, Long.MIN_VALUE);
            if (originalValue == value) {
                if (originalValue != Long.MIN_VALUE) {
                    return;
                }
            }
        }
        cache.put(key, value);
        synchronized (SharedPrefs.class) {
            Editor editor = pendingEditor != null ? pendingEditor : prefs.edit();
            editor.putLong(key, value);
            if (apply) {
                applyEditor(editor);
                pendingEditor = null;
            } else {
                pendingEditor = editor;
            }
        }

    }

    public static boolean getBoolean(String key, boolean def) {
        boolean value;

        Object obj = cache.get(key);
        if (obj != null) {
            value = (Boolean) obj;
            return value;
        }
        // A miss is not cached and putBoolean never writes to the cache, so boolean keys are
        // normally read from prefs on every call.
        synchronized (SharedPrefs.class) {
            value = prefs.getBoolean(key, def);
        }

        return value;
    }

    public static void putBoolean(String key, boolean value) {
        putBoolean(key, value, true);
    }

    public static void putBoolean(String key, boolean value, boolean apply) {
        // 上一次存值和这次原来相同，直接返回
        if (hasKey(key)) {
            boolean originalValue = SharedPrefs.getBoolean(key, false);
            if (originalValue == value) {
                return;
            }
        }
        synchronized (SharedPrefs.class) {
            Editor editor = pendingEditor != null ? pendingEditor : prefs.edit();
            editor.putBoolean(key, value);
            if (apply) {
                applyEditor(editor);
                pendingEditor = null;
            } else {
                pendingEditor = editor;
            }
        }
    }

    public static float getFloat(String key, final float def) {
        float value;
        Object obj = cache.get(key);
        if (obj != null) {
            value = (Float) obj;
            return value;
        }

        // As in getLong, a miss is not cached.
        synchronized (SharedPrefs.class) {
            value = prefs.getFloat(key, def);
        }

        return value;
    }

    public static void putFloat(String key, float value) {
        if (hasKey(key)) {
            // Float.MAX_VALUE is the sentinel here, so a new MAX_VALUE is always written.
            float originalValue = getFloat(key, Float.MAX_VALUE);
            if (originalValue == value) {
                // 值也一样
                if (originalValue != Float.MAX_VALUE) {
                    // 原始值不是Float.MAX_VALUE
                    return;
                }
            }
        }
        synchronized (SharedPrefs.class) {
            // Always a fresh editor applied at once: there is no apply flag, pendingEditor is left
            // parked, and the cache is not updated.
            Editor editor = prefs.edit();
            editor.putFloat(key, value);
            applyEditor(editor);
        }
    }

    public static void remove(String key) {
        remove(key, true);
    }

    public static void remove(String key, boolean apply) {
        // Does nothing when hasKey is false; otherwise the removal follows the same
        // pending-or-apply handling as the put methods.
        if (hasKey(key)) {
            cache.remove(key);
            synchronized (SharedPrefs.class) {
                Editor editor = pendingEditor != null ? pendingEditor : prefs.edit();
                editor.remove(key);
                if (apply) {
                    applyEditor(editor);
                    pendingEditor = null;
                } else {
                    pendingEditor = editor;
                }
            }
        }
    }

    /**
     * 移除多个key
     *
     * @param keys 要移除的key
     */
    public static void remove(String[] keys) {
        if (keys == null || keys.length == 0) {
            return;
        }
        // 使缓存中这些key失效
        for (String key : keys) {
            // Cache entries are dropped for every key, even ones prefs lacks, so cached defaults
            // are cleared too.
            cache.remove(key);
        }
        synchronized (SharedPrefs.class) {
            // 移除这些键
            Editor editor = prefs.edit();
            boolean hasChanged = false;
            for (int i = 0; i < keys.length; i++) {
                if (prefs.contains(keys[i])) {
                    hasChanged = true;
                    editor.remove(keys[i]);
                }
            }
            // Applies only when a key existed; with keys {a, b} and only b stored, b alone is
            // removed.
            if (hasChanged) {
                applyEditor(editor);
            }
        }
    }

    private static boolean hasKey(String key) {
        // Checking the cache first means a key holding only a cached default from a get call
        // counts as present although prefs lacks it.
        if (cache.containsKey(key)) {
            // 已经存在该值
            return true;
        } else {
            synchronized (SharedPrefs.class) {
                return prefs.contains(key);
            }
        }
    }
}
