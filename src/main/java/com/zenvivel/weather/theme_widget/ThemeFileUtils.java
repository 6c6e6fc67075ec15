/*
 * Static file helpers for installing and removing widget themes. They unpack a zip, copy theme
 * assets out of another installed package, copy and delete directory trees, close streams quietly
 * and build themed file names. Failures surface as LoadResourceException. Only names starting with
 * "dttheme_" count as theme resources.
 */
package com.zenvivel.weather.theme_widget;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import org.zeroturnaround.zip.ZipUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class ThemeFileUtils {

    /**
     * Creates the target directory, then unpacks every zip entry into it. AssetPathMapper strips
     * "assets/", so those files land at the top level. Any unpack exception is wrapped in
     * LoadResourceException.
     */
    public static void extractAssets(String targetFile, String targetDirPath) throws LoadResourceException {

        File destDir = new File(targetDirPath);
        ensureDirectory(destDir);

        try {
            ZipUtil.unpack(new File(targetFile), destDir, new AssetPathMapper());
        } catch (Exception e) {
            throw new LoadResourceException(e);
        }

    }

    /**
     * Opens the other package's AssetManager through a package context and lists its top-level
     * assets. Each dttheme_ file is streamed in 10 KB chunks into targetDirPath under the same
     * name. A missing package, a listing error or an I/O error throws LoadResourceException and
     * leaves files already copied in place.
     */
    public static void extractAssetsFromPackage(Context context, String targetPackage, String targetDirPath) throws LoadResourceException {
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;

        File resDir = new File(targetDirPath);

        if (!resDir.exists() && !resDir.mkdirs()) {
            throw new LoadResourceException("Move Error");
        }

        Context remoteContext;
        try {
            remoteContext = context.createPackageContext(targetPackage, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            throw new LoadResourceException(e);
        }

        AssetManager assetManager = remoteContext.getResources().getAssets();
        String[] fileNames;
        try {
            fileNames = assetManager.list("");
        } catch (IOException e) {
            e.printStackTrace();
            throw new LoadResourceException(e);
        }

        int len;
        byte[] buf = new byte[10 * 1024];

        for (String name : fileNames) {
            // Blank names are skipped before the prefix test.
            if (TextUtils.isEmpty(name.trim())) {
                continue;
            }

            if (!isThemeResource(name)) {
                continue;
            }

            try {
                bis = new BufferedInputStream(assetManager.open(name));
                bos = new BufferedOutputStream(new FileOutputStream(new File(resDir, name)));
                while (true) {
                    len = bis.read(buf);
                    if (len == -1) {
                        break;
                    }
                    bos.write(buf, 0, len);
                }
                bos.flush();
            } catch (IOException e) {
                e.printStackTrace();
                throw new LoadResourceException(e);
            } finally {
                // Closing in finally runs after every file, even on failure. The streams are
                // reassigned per file, so only the current pair is open at a time.
                close(bis);
                close(bos);
            }
        }

    }

    /**
     * Copies recursively. Directories are created and walked entry by entry; files get any missing
     * parent directories and are then streamed in 1 KB chunks. Any copy error is rethrown with a
     * generic message and without the cause.
     */
    public static void copyDirectory(File source, File target) throws LoadResourceException {
        if (source.isDirectory()) {
            if (!target.exists() && !target.mkdirs()) {
                throw new LoadResourceException("Cannot create dir " + target.getAbsolutePath());
            }

            String[] files = source.list();

            for (int i = 0; i < files.length; i++) {

                File sourceFile = new File(source, files[i]);
                File targetFile = new File(target, files[i]);
                copyDirectory(sourceFile, targetFile);

            }

        } else {
            File parentFile = target.getParentFile();
            if (parentFile != null && !parentFile.exists() && !parentFile.mkdirs()) {
                throw new LoadResourceException("Cannot create dir " + parentFile.getAbsolutePath());
            }

            InputStream input = null;
            OutputStream output = null;
            try {
                input = new FileInputStream(source);
                output = new FileOutputStream(target);
                byte[] buf = new byte[1024];
                int bytesRead;
                // read returns -1 at end of stream, so the > 0 test ends the loop there.
                while ((bytesRead = input.read(buf)) > 0) {
                    output.write(buf, 0, bytesRead);
                }
            } catch (Exception e) {
                throw new LoadResourceException("error copy resource!");
            } finally {
                close(input);
                close(output);
            }

        }
    }

    /**
     * Closes io if it is non-null and ignores any IOException, so it can be called from finally
     * blocks without hiding an earlier exception.
     */
    public static void close(Closeable io) {
        try {
            if (io != null) {
                io.close();
            }
        } catch (IOException ignored) {
        }
    }

    /**
     * A null or existing directory passes; only a failed mkdirs throws.
     */
    public static void ensureDirectory(File targetDir) throws LoadResourceException {
        if (targetDir != null && !targetDir.exists() && !targetDir.mkdirs()) {
            throw new LoadResourceException("Cannot create dir " + targetDir.getAbsolutePath());
        }
    }

    public static boolean isThemeResource(String name) {
        return name.startsWith("dttheme_");
    }

    /**
     * Deletes the contents depth-first, then the directory itself; a missing path does nothing.
     * The first file that fails to delete throws with the top directory's path, and the walk stops
     * part-way.
     */
    public static void removeDir(@NonNull File file) throws LoadResourceException {
        if (!file.exists()) {
            return;
        }

        File[] files = file.listFiles();

        if (files.length != 0) {
            for (File file1 : files) {
                if (file1.isDirectory()) {
                    removeDir(file1);
                    continue;
                }
                boolean deleted = file1.delete();
                if (!deleted) {
                    throw new LoadResourceException("fail to remove dir " + file.getAbsolutePath());
                }
            }
        }

        boolean deleted = file.delete();

        if (!deleted) {
            throw new LoadResourceException("fail to remove dir " + file.getAbsolutePath());
        }

    }

    /**
     * For example, a mapped code of 3 gives dttheme_weather_icon_3.png; getWeatherBgName builds
     * the matching background name the same way.
     */
    public static String getWeatherIconName(int code) {
        return "dttheme_weather_icon_" + com.zenvivel.weather.util.WeatherIconMapper.getMapperCode(code) + ".png";
    }

    public static String getWeatherBgName(int code) {
        return "dttheme_weather_bg_" + com.zenvivel.weather.util.WeatherIconMapper.getMapperCode(code) + ".png";
    }

}
