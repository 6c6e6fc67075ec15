package com.zenvivel.weather.theme_widget.db;

import com.orm.SugarRecord;

/**
 * Sugar ORM entity. One row per theme whose files were copied under the theme directory; the
 * package name is stored in column package_name.
 */
public class ThemeResourceRecord extends SugarRecord {

    private String packageName;

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
