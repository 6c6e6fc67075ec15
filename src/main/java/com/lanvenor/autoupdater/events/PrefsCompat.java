package com.lanvenor.autoupdater.events;

import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Abstraction over some methods needed for supporting all API levels.
 */

public final class PrefsCompat {
    
    /**
     * These are resolved once by reflection. Null means the platform lacks the method, and the
     * callers fall back.
     */
    private static Method applyMethod = null;
    private static Method getStringSetMethod = null;
    private static Method putStringSetMethod = null;

    static {
        try {
            applyMethod = SharedPreferences.Editor.class.getMethod("apply");
        } catch (NoSuchMethodException nsme) { /* NOT FATAL ERROR */ }
        
        try {
            getStringSetMethod = SharedPreferences.class.getMethod("getStringSet", String.class, Set.class);
            // Both set methods are cleared if either is missing. That way get and put never mix
            // real string sets with the pipe-joined fallback.
            putStringSetMethod = SharedPreferences.Editor.class.getMethod("putStringSet", String.class, Set.class);
        } catch (NoSuchMethodException nsme) {
            /* NOT FATAL ERROR */
            getStringSetMethod = null;
            putStringSetMethod = null;
        }
        
    }

    /**
     * Internal function, used instead of <code>SharedPreferences$Editor#apply</code> where it is not available.
     *
     * @param editor the editor on which to perform apply or commit.
     */
    public static void apply(SharedPreferences.Editor editor) {
        if (applyMethod != null) {
            try {
                // apply writes to disk asynchronously. If it is missing or fails, commit writes
                // synchronously on the caller's thread.
                applyMethod.invoke(editor);
                return;
            } catch (IllegalAccessException | InvocationTargetException e) {
                // Fall back to commit below.
            }
        }
        editor.commit();
    }

    /**
     * Internal function, used instead of <code>SharedPreferences#getStringSet</code> where it is not available.
     *
     * @param prefs    the prefs to use <code>getStringSet</code>.
     * @param key      the key.
     * @param defValue the default value (instead of null).
     * @return the result.
     */
    public static Set<String> getStringSet(SharedPreferences prefs, String key, Set<String> defValue) {
        Set<String> result = defValue;
        if (getStringSetMethod != null) {
            try {
                result = (Set<String>) getStringSetMethod.invoke(prefs, key, defValue);
                // A null result can only come from a null defValue, and it is returned as
                // defValue.
                if (result == null)
                    return defValue;
                return result;
            } catch (IllegalAccessException | InvocationTargetException e) {
                // Fall back to the pipe-separated string below.
            }
        }
        // The fallback reads the pipe-joined string from putStringSet. For example, "a|b" gives
        // {"a", "b"}. A missing or empty string returns defValue.
        String s = prefs.getString(key, null);
        if (s != null && !s.equals(""))
            result = new HashSet<>(Arrays.asList(s.split("\\|")));
        return result;
    }

    /**
     * Internal function, used instead of <code>SharedPreferencesEditor#putStringSet</code> where it is not available.
     *
     * @param editor   the editor instance.
     * @param key      the key.
     * @param value    the value to put.
     */
    public static void putStringSet(SharedPreferences.Editor editor, String key, Set<String> value) {
        if (putStringSetMethod != null) {
            try {
                putStringSetMethod.invoke(editor, key, value);
                return;
            } catch (IllegalAccessException | InvocationTargetException e) {
                // Fall back to the pipe-separated string below.
            }
        }
        // A null set deletes the key instead of storing text.
        if (value == null) {
            editor.remove(key);
            return;
        }
        // Members are joined in the set's iteration order, so {"a", "b"} may become "a|b". An
        // empty set stores "", which getStringSet reads back as defValue.
        boolean first = true;
        StringBuilder sb = new StringBuilder();
        for (String s : value) {
            if (first)
                first = false;
            else
                sb.append("|");
            sb.append(s);
        }
        editor.putString(key, sb.toString());
    }
}
