/*
 * Manages theme archives stored under ThemePaths.baseDir, each named as a package name plus one of
 * two suffixes. Archives are made by zipping a data path or by moving a downloaded file into
 * place, and the lookups check the zipSuffix name before the dataSuffix name. baseDir is
 * concatenated directly, so it must be set and end with a path separator.
 */
package com.zenvivel.commons.theme;

import com.lanvenor.zipio.ZipIO;
import com.zenvivel.commons.bitmap.FileUtils;

import java.io.File;
import java.io.IOException;

public class ThemeFiles extends ThemePaths{

    /**
     * 打包数据到zip文件
     * @param dataPath 数据路径
     * @param apkName 主题apk的包名
     */
    public static void themeExtreData(String dataPath, String apkName, String prePackageName){
        String zipPath = baseDir + apkName + dataSuffix;
        ZipIO.instance.doZip(zipPath, dataPath);
    }
    /**
     * 将zip文件放到预定路径下
     * @return 最终存储路径
     */
    public static String themeCenterDownLoadCopy(File file ,String apkName, String prePackageName){
        String finalPath = baseDir + apkName + zipSuffix;
        if (!new File(baseDir).exists()) {
            new File(baseDir).mkdirs();
        }
        // The source is deleted only after a successful copy; an IOException is printed and the
        // target path is still returned.
        try {
            FileUtils.copyFile(file, new File(finalPath));
            FileUtils.delete(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return finalPath;

    }

    public static String getThemeZipFileName(String pkgName) {
        String zipFileName = baseDir + pkgName + zipSuffix;
        File f = new File(zipFileName);
        if (f.exists() && f.isFile()) {
            return zipFileName;
        }
        zipFileName = baseDir + pkgName + dataSuffix;
        f = new File(zipFileName);
        if (f.exists() && f.isFile()) {
            return zipFileName;
        }
        return null;
    }

    public static String getThemeZipType(String pkgName) {
        String zipFileName = baseDir + pkgName + zipSuffix;
        File file = new File(zipFileName);
        if (file.exists() && file.isFile()) {
            return zipSuffix;
        }
        zipFileName = baseDir + pkgName + dataSuffix;
        file = new File(zipFileName);
        if (file.exists() && file.isFile()) {
            return dataSuffix;
        }
        return null;
    }

    public static String getThemePkgName(String zipFileName) {
        if (!zipFileName.endsWith(zipSuffix)
                && !zipFileName.endsWith(dataSuffix))
            return null;
        // Both suffixes are five characters, so trimming zipSuffix's length strips either;
        // "/t/com.x.iDoD" becomes "/t/com.x", keeping any directory prefix.
        return zipFileName.substring(0, zipFileName.length()
                - zipSuffix.length());
    }
}
