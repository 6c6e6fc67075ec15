/*
 * Wraps a preferences editor so its blocking commit() can run as a task on another thread.
 */
package com.zenvivel.commons.prefs;

import android.content.SharedPreferences;

final class CommitRunnable implements Runnable {
    final SharedPreferences.Editor editor;
    CommitRunnable(SharedPreferences.Editor editor){
        this.editor = editor;
    }
    @Override
    public final void run() {
        editor.commit();
    }
}
