/*
 * Stores package names as records so that each name is saved at most once through addRecord, which
 * checks isExists before saving. deleteRecord removes every row whose package_name matches, so it
 * also clears any duplicates that were written some other way.
 */
package com.zenvivel.weather.theme_widget.db;

import java.util.List;

public final class ThemeResourceRecordHelper {

    /**
     * 记录是否已经存在，封套去重
     * @param packageName packageName
     */
    public static boolean isExists(String packageName) {
        // Queries on the package_name column with a bound argument; a null result and an empty
        // list both count as absent.
        List<ThemeResourceRecord> themeResourceRecords = ThemeResourceRecord.find(ThemeResourceRecord.class, "package_name = ?", packageName);
        return themeResourceRecords != null && themeResourceRecords.size() != 0;
    }

    /**
     * 添加一条Record
     * @param packageName packageName
     */
    public static void addRecord(String packageName) {
        // Nothing is saved when a matching row already exists, so calling this twice for one name
        // leaves a single row.
        if (!isExists(packageName)) {
            ThemeResourceRecord record = new ThemeResourceRecord();
            record.setPackageName(packageName);
            record.save();
        }
    }

    /**
     * 从数据库移除Record
     * @param packageName packageName
     */
    public static void deleteRecord(String packageName) {
        ThemeResourceRecord.deleteAll(ThemeResourceRecord.class, "package_name = ?", packageName);
    }
}
