/*
 * Shared theme directory and the two archive suffixes used by ThemeFiles.
 */
package com.zenvivel.commons.theme;

public class ThemePaths {

    // 主题文件路径
    public static String baseDir ;
    public static String zipSuffix = ".iDoZ";
    public static String dataSuffix = ".iDoD";

}
