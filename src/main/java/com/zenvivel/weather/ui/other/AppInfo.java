/*
 * Holds one installed app's package name, display label and icon file path, which AppGroupAdapter
 * reads to build a tile and to report clicks.
 */
package com.zenvivel.weather.ui.other;

final class AppInfo {

    String packageName;
    String iconPath;
    String name;

    public final String getPackageName() {
        return packageName;
    }

    public final void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public final String getIconPath() {
        return iconPath;
    }

    public final void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }
}
