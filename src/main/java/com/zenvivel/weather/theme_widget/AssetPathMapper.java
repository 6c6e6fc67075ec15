/*
 * Renames zip entries during unpacking by dropping a leading "assets/", so "assets/a.png" becomes
 * "a.png".
 */
package com.zenvivel.weather.theme_widget;

final class AssetPathMapper implements org.zeroturnaround.zip.NameMapper {

    @Override
    public final String map(String path) {
        if (path.startsWith("assets/")){
            return path.substring(7);
        }
        return path;
    }
}
