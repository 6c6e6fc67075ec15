/*
 * Calls SharedPreferences methods that may be absent on older Android releases, finding apply,
 * getStringSet and putStringSet by reflection once at class load. A method that was found is
 * invoked. If it is missing or the reflective call fails, apply falls back to commit, and the
 * string-set methods store a single string joined with "|".
 */
package com.lanvenor.icongrantor.prefs;

import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public final class PrefsCompat {
    private static Method applyMethod;
    private static Method getStringSetMethod;
    private static Method putStringSetMethod;

    static {
        try {
            applyMethod = SharedPreferences.Editor.class.getMethod("apply", new Class[0]);
        } catch (NoSuchMethodException e) {
            applyMethod = null;
        }
        try {
            // Both methods are found in one try, so if either is missing both stay null and reads
            // and writes share the same fallback format.
            getStringSetMethod = SharedPreferences.class.getMethod("getStringSet", String.class, Set.class);
            putStringSetMethod = SharedPreferences.Editor.class.getMethod("putStringSet", String.class, Set.class);
        } catch (NoSuchMethodException e2) {
            getStringSetMethod = null;
            putStringSetMethod = null;
        }
    }

    public static void apply(SharedPreferences.Editor editor) {
        if (applyMethod != null) {
            try {
                applyMethod.invoke(editor, new Object[0]);
                return;
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e2) {
            }
        }
        editor.commit();
    }

    public static Set<String> getStringSet(SharedPreferences prefs, String key, Set<String> defaultValue) {
        if (getStringSetMethod != null) {
            try {
                Object invoke = getStringSetMethod.invoke(prefs, key, defaultValue);
                // A null result from the platform method is replaced by defaultValue.
                return invoke == null ? defaultValue : (Set) invoke;
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e2) {
            }
        }
        // fallback: the set is stored as a single "|"-separated string
        String raw = prefs.getString(key, null);
        // An empty stored string counts as missing and yields defaultValue, so an empty set
        // written by the fallback reads back as the default.
        if (raw != null && !raw.equals("")) {
            // Values containing "|" do not round-trip: {"a|b"} is stored as "a|b" and read back as
            // {"a","b"}.
            String[] splittedString = raw.split("\\|");
            return new HashSet(Arrays.asList(splittedString));
        }
        return defaultValue;
    }

    public static void putStringSet(SharedPreferences.Editor editor, String key, Set<String> values) {
        if (putStringSetMethod != null) {
            try {
                putStringSetMethod.invoke(editor, key, values);
                return;
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e2) {
            }
        }
        // A null set deletes the key instead of storing anything.
        if (values == null) {
            editor.remove(key);
            return;
        }
        StringBuilder newValue = new StringBuilder();
        boolean first = true;
        // For {"x","y"} this builds "x|y". The order follows the set's iteration order.
        for (String value : values) {
            if (!first) {
                newValue.append("|");
            } else {
                first = false;
            }
            newValue.append(value);
        }
        editor.putString(key, newValue.toString());
    }
}
