/*
 * On subscription, deletes every directory under the theme root except the one named after the
 * current theme package. Each name is logged. A failed removal is logged and the loop goes on to
 * the next directory.
 */
package com.zenvivel.weather.theme_widget;

import com.zenvivel.weather.App;

import java.io.File;

import rx.Observable;
import rx.Subscriber;

final class RemoveOldThemesOnSubscribe implements Observable.OnSubscribe<Void> {
    final WidgetUpdateService model;

    RemoveOldThemesOnSubscribe(WidgetUpdateService model) {
        this.model = model;
    }

    @Override
    public final void call(Subscriber<? super Void> subscriber) {
        // Needs ThemeDirectory.init to have run first, because getThemeDir returns null before
        // then.
        File[] dirs = ThemeDirectory.getThemeDir().listFiles();
        for (File dir : dirs) {
            App.logger.d("AppWidgetUpdateService", "dir name = " + dir.getName());
            if (!model.themePreferences.getCurrentThemePackageName().equals(dir.getName())) {
                try {
                    ThemeFileUtils.removeDir(dir);
                } catch (LoadResourceException e) {
                    App.logger.e("AppWidgetUpdateService", "remove theme dir error", e);
                }
            }
        }
    }
}
