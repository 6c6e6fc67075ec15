/*
 * Draws single widget elements onto a caller's Canvas from a theme directory. Positions, sizes,
 * colors, fonts and click-region numbers come from dttheme_descriptor.json, which the constructor
 * reads once. Images come from files in the same directory. Each draw method reads its element's
 * location and style, sets up textPaint or bitmapPaint, and hands off to an alignment helper.
 * Because textPaint is shared, each method that uses it sets typeface, size and color before
 * drawing. loadOnClick maps the descriptor's click-region numbers to view ids and binds pending
 * intents to them.
 */
package com.zenvivel.weather.theme_widget;

import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.zenvivel.weather.App;
import com.zenvivel.weather.theme_widget.gson.WidgetGson;
import com.zenvivel.weather.ui.other.SettingPreferences;
import com.zenvivel.weather.util.AppUtils;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the parsed descriptor and the time paint built on first use, so one instance can serve
 * many redraws of the same theme.
 */
public class WidgetThemeDrawer {
    private static final String TAG = WidgetThemeDrawer.class.getSimpleName();

    /**
     * 主题描述资源
     */
    private WidgetGson widgetGson;

    /**
     * 资源根目录
      */
    private File themeDir;

    /**
     * 文本paint
     */
    private TextPaint textPaint;
    /**
     * 时间文本使用主题字体文件时的paint
     */
    private TextPaint timeTextPaint;
    /**
     * 位图paint
     */
    private Paint bitmapPaint;

    /**
     * Failure to open or parse the descriptor, including a missing file, comes out as
     * LoadResourceException; the reader is closed in finally either way.
     */
    public WidgetThemeDrawer(File themeDir) throws LoadResourceException {
        this.themeDir = themeDir;
        textPaint = createTextPaint();
        // 创建绘制位图的Paint
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setDither(true);
        // 读取主题描述文件
        Gson gson = new Gson();
        BufferedReader br = null;

        try {
            // InputStreamReader without a charset decodes with the platform default.
            br = new BufferedReader(new InputStreamReader(new FileInputStream(new File(themeDir, "dttheme_descriptor.json"))));
            widgetGson = gson.fromJson(br, WidgetGson.class);
        } catch (Exception e) {
            throw new LoadResourceException(e);
        } finally {
            ThemeFileUtils.close(br);
        }
    }

    /**
     * 创建文字画笔
     */
    private static TextPaint createTextPaint() {
        // Shared setup for textPaint and the lazily built timeTextPaint.
        TextPaint paint = new TextPaint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        return paint;
    }

    public void drawWeatherBg(Canvas canvas, int weatherCode) {
        // The background file name depends on the weather code. The background is drawn at the
        // origin without resizing, and a missing or undecodable file makes decodeFile return null,
        // so nothing is drawn.
        File bgFile = new File(themeDir, ThemeFileUtils.getWeatherBgName(weatherCode));
        Bitmap bgBitmap = BitmapFactory.decodeFile(bgFile.getAbsolutePath());
        if (bgBitmap != null) {
            canvas.drawBitmap(bgBitmap, 0, 0, bitmapPaint);
            // Each image is decoded per call and recycled right after drawing; nothing is kept
            // between redraws.
            bgBitmap.recycle();
        }
    }

    /**
     * Only x is aligned, using xType; for bitmaps y is always the top edge, while for text it is
     * the baseline.
     */
    public void drawWeatherIcon(Canvas canvas, int weatherCode) {
        File iconFile = new File(themeDir, ThemeFileUtils.getWeatherIconName(weatherCode));
        Bitmap iconBitMap = BitmapFactory.decodeFile(iconFile.getAbsolutePath());
        if (iconBitMap != null) {
            WidgetGson.Location location = widgetGson.getWeatherIcon().getLocation();
            int posX = location.getX();
            int posY = location.getY();
            String alignType = location.getXType();
            drawAlignedBitmap(canvas, iconBitMap, bitmapPaint, posX, posY, alignType);
            iconBitMap.recycle();
        }
    }

    public void drawNotificationIcon(Canvas canvas) {
        // The notification bell has a fixed file name and its own descriptor location.
        Bitmap iconBitMap = BitmapFactory.decodeFile(new File(themeDir, "dttheme_notification.png").toString());
        if (iconBitMap != null) {
            WidgetGson.Location location = widgetGson.getNotificationIcon().getLocation();
            int posX = location.getX();
            int posY = location.getY();
            String alignType = location.getXType();
            drawAlignedBitmap(canvas, iconBitMap, bitmapPaint, posX, posY, alignType);
            iconBitMap.recycle();
        }
    }

    /**
     * Draws the city name. Color.parseColor throws IllegalArgumentException for a color string it
     * does not recognise, and nothing here catches it.
     */
    public void drawLocationText(Canvas canvas, String str) {
        WidgetGson.Location location = widgetGson.getLocationText().getLocation();
        int posX = location.getX();
        int posY = location.getY();
        String alignType = location.getXType();

        WidgetGson.Text text = widgetGson.getLocationText();
        float size = text.getSize();
        String color = text.getColor();
        String font = text.getFont();

        // A null or empty font name means the default typeface; otherwise the name is a path
        // relative to the theme directory.
        if (!TextUtils.isEmpty(font)) {
            loadTypeface(textPaint, new File(themeDir, font));
        } else {
            textPaint.setTypeface(null);
        }
        textPaint.setTextSize(size);
        textPaint.setColor(Color.parseColor(color));

        drawAlignedText(canvas, str, textPaint, posX, posY, alignType);
    }

    /**
     * Same steps as drawLocationText, using the dateText entry of the descriptor.
     */
    public void drawDateText(Canvas canvas, String str) {
        WidgetGson.Location location = widgetGson.getDateText().getLocation();
        int posX = location.getX();
        int posY = location.getY();
        String alignType = location.getXType();

        WidgetGson.Text text = widgetGson.getDateText();
        float size = text.getSize();
        String color = text.getColor();
        String font = text.getFont();

        if (!TextUtils.isEmpty(font)) {
            loadTypeface(textPaint, new File(themeDir, font));
        } else {
            textPaint.setTypeface(null);
        }
        textPaint.setTextSize(size);
        textPaint.setColor(Color.parseColor(color));

        drawAlignedText(canvas, str, textPaint, posX, posY, alignType);
    }

    /**
     * Same steps, using the weekText entry; the caller passes the weekday name.
     */
    public void drawWeekText(Canvas canvas, String str) {
        WidgetGson.Location location = widgetGson.getWeekText().getLocation();
        int posX = location.getX();
        int posY = location.getY();
        String alignType = location.getXType();

        WidgetGson.Text text = widgetGson.getWeekText();
        float size = text.getSize();
        String color = text.getColor();
        String font = text.getFont();

        if (!TextUtils.isEmpty(font)) {
            loadTypeface(textPaint, new File(themeDir, font));
        } else {
            textPaint.setTypeface(null);
        }

        textPaint.setTextSize(size);
        textPaint.setColor(Color.parseColor(color));
        drawAlignedText(canvas, str, textPaint, posX, posY, alignType);

    }

    /**
     * With showUnit set, the unit is appended after the degree sign: "21°" and "C" become "21°C";
     * otherwise the unit is dropped.
     */
    public void drawCurTemp(Canvas canvas, String curTemp, String unit) {

        WidgetGson.Location location = widgetGson.getCurTemp().getLocation();
        int posX = location.getX();
        int posY = location.getY();
        String alignType = location.getXType();

        WidgetGson.UnitText text = widgetGson.getCurTemp();
        if (text.isShowUnit()) {
            curTemp = curTemp + unit;
        }
        float size = text.getSize();
        String color = text.getColor();
        String font = text.getFont();

        if (!TextUtils.isEmpty(font)) {
            loadTypeface(textPaint, new File(themeDir, font));
        } else {
            textPaint.setTypeface(null);
        }
        textPaint.setTextSize(size);
        textPaint.setColor(Color.parseColor(color));
        drawAlignedText(canvas, curTemp, textPaint, posX, posY, alignType);
    }

    /**
     * Same steps, using the weatherText entry for the condition description.
     */
    public void drawWeatherText(Canvas canvas, String weatherText) {
        WidgetGson.Location location = widgetGson.getWeatherText().getLocation();
        int posX = location.getX();
        int posY = location.getY();
        String alignType = location.getXType();

        WidgetGson.Text text = widgetGson.getWeatherText();
        float size = text.getSize();
        String color = text.getColor();
        String font = text.getFont();

        if (!TextUtils.isEmpty(font)) {
            loadTypeface(textPaint, new File(themeDir, font));
        } else {
            textPaint.setTypeface(null);
        }
        textPaint.setTextSize(size);
        textPaint.setColor(Color.parseColor(color));
        drawAlignedText(canvas, weatherText, textPaint, posX, posY, alignType);
    }

    /**
     * Same steps, using the weatherTemperatureRange entry; the caller formats the high and low
     * into one string.
     */
    public void drawWeatherTemperatureRange(Canvas canvas, String range) {
        WidgetGson.Location location = widgetGson.getWeatherTemperatureRange().getLocation();
        int posX = location.getX();
        int posY = location.getY();
        String alignType = location.getXType();

        WidgetGson.Text text = widgetGson.getWeatherTemperatureRange();
        float size = text.getSize();
        String color = text.getColor();
        String font = text.getFont();

        if (!TextUtils.isEmpty(font)) {
            loadTypeface(textPaint, new File(themeDir, font));
        } else {
            textPaint.setTypeface(null);
        }
        textPaint.setTextSize(size);
        textPaint.setColor(Color.parseColor(color));
        drawAlignedText(canvas, range, textPaint, posX, posY, alignType);
    }

    /**
     * The descriptor's type selects how the time is shown: 0 system font, 1 theme font file, 2 one
     * image per character. Any other type draws nothing.
     */
    public void drawTimeText(Canvas canvas, String timeText) {
        float size = widgetGson.getTimeText().getSize();
        int type = widgetGson.getTimeText().getType();

        WidgetGson.Location location = widgetGson.getTimeText().getLocation();
        int posX = location.getX();
        int posY = location.getY();
        String alignType = location.getXType();

        String color = widgetGson.getTimeText().getColor();

        switch (type) {
            case 0: // use system default font
                textPaint.setTextSize(size);
                textPaint.setColor(Color.parseColor(color));
                textPaint.setTypeface(null);
                drawAlignedText(canvas, timeText, textPaint, posX, posY, alignType);
                break;
            case 1: // use theme file font
                // Built only on the first type-1 call, with size and color taken then and the
                // fixed font file dttheme_time.zt; later calls reuse it unchanged.
                if (timeTextPaint == null) {
                    timeTextPaint = createTextPaint();
                    timeTextPaint.setTextSize(size);
                    loadTypeface(timeTextPaint, new File(themeDir, "dttheme_time.zt"));
                    timeTextPaint.setColor(Color.parseColor(color));

                }
                drawAlignedText(canvas, timeText, timeTextPaint, posX, posY, alignType);
                break;
            case 2: // use images
                // Each character maps to an image file. ':' uses the colon image and any other
                // character uses c - 48, so '7' (code 55) loads dttheme_time_num_7.png.
                char[] datas = timeText.toCharArray();
                List<Bitmap> bitmaps = new ArrayList<Bitmap>();
                for (int c : datas) {
                    Bitmap timeBitmap;
                    if (c == ':') {
                        timeBitmap = BitmapFactory.decodeFile(themeDir.getAbsolutePath() + "/dttheme_colon.png");
                    } else {
                        timeBitmap = BitmapFactory.decodeFile(themeDir.getAbsolutePath() + "/dttheme_time_num_" + (c - 48) + ".png");
                    }
                    bitmaps.add(timeBitmap);
                }
                drawBitmapRow(canvas, bitmaps, bitmapPaint, posX, posY, alignType);
                // Every decoded digit image is recycled once the whole row is drawn.
                for (Bitmap bitmap : bitmaps) {
                    bitmap.recycle();
                }
                break;
        }
    }

    /**
     * 绘制单张位图，位置参数为当前对齐方式的对齐点
     */
    private static void drawAlignedBitmap(Canvas canvas, Bitmap bitmap, Paint paint, int posX, int posY, String alignType) {
        // posX is the left edge, center or right edge depending on alignType. Center uses integer
        // halving, so a 45-pixel icon at x 200 starts at 178. A null or unknown alignType is drawn
        // left-aligned.
        if ("left".equalsIgnoreCase(alignType)) {
            canvas.drawBitmap(bitmap, posX, posY, paint);
        } else if ("center".equalsIgnoreCase(alignType)) {
            canvas.drawBitmap(bitmap, posX - (bitmap.getWidth() / 2), posY, paint);
        } else if ("right".equalsIgnoreCase(alignType)) {
            canvas.drawBitmap(bitmap, posX - bitmap.getWidth(), posY, paint);
        } else {
            canvas.drawBitmap(bitmap, posX, posY, paint);
        }
    }

    /**
     * 绘制文本，位置参数为当前对齐方式的对齐点
     */
    private static void drawAlignedText(Canvas canvas, String text, Paint paint, int posX, int posY, String alignType) {
        // Alignment uses the measured text width: 80 pixels of text at x 200 starts at 200, 160 or
        // 120 for left, center or right. posY is the baseline.
        if ("left".equalsIgnoreCase(alignType)) {
            canvas.drawText(text, posX, posY, paint);
        } else if ("center".equalsIgnoreCase(alignType)) {
            canvas.drawText(text, posX - (paint.measureText(text) / 2), posY, paint);
        } else if ("right".equalsIgnoreCase(alignType)) {
            App.logger.d(TAG, "textSize Width" + paint.measureText(text));
            canvas.drawText(text, posX - paint.measureText(text), posY, paint);
        } else {
            canvas.drawText(text, posX, posY, paint);
        }
    }

    /**
     * 绘制一串bitmap，位置参数为当前对齐方式的对齐点
     */
    private static void drawBitmapRow(Canvas canvas, java.util.List<Bitmap> bitmaps, Paint paint, int posX, int posY, String alignType) {
        // The row's total width is summed first so the start can be shifted; each image is then
        // placed right after the one before it. Widths 30,30,12,30,30 total 132, so a
        // center-aligned row at x 200 starts at 134.
        int startX = 0;
        int textWidth = 0;
        for (Bitmap bitmap : bitmaps) {
            textWidth += bitmap.getWidth();
        }
        if ("left".equalsIgnoreCase(alignType)) {
            startX = posX;
            for (int i = 0; i < bitmaps.size(); i++) {
                Bitmap bitmap = bitmaps.get(i);
                canvas.drawBitmap(bitmap, startX, posY, paint);
                startX += bitmap.getWidth();
            }
        } else if ("center".equalsIgnoreCase(alignType)) {
            startX = posX - (textWidth / 2);
            for (int i = 0; i < bitmaps.size(); i++) {
                Bitmap bitmap = bitmaps.get(i);
                canvas.drawBitmap(bitmap, startX, posY, paint);
                startX += bitmap.getWidth();
            }
        } else if ("right".equalsIgnoreCase(alignType)) {
            startX = posX - textWidth;
            for (int i = 0; i < bitmaps.size(); i++) {
                Bitmap bitmap = bitmaps.get(i);
                canvas.drawBitmap(bitmap, startX, posY, paint);
                startX += bitmap.getWidth();
            }
        } else {
            startX = posX;
            for (int i = 0; i < bitmaps.size(); i++) {
                Bitmap bitmap = bitmaps.get(i);
                canvas.drawBitmap(bitmap, startX, posY, paint);
                startX += bitmap.getWidth();
            }
        }
    }

    /**
     * The typeface is cleared first, so a failed load leaves the default font instead of the one
     * set for the previous element; the error is logged and swallowed.
     */
    private static void loadTypeface(Paint paint, File ttfPath) {
        try {
            paint.setTypeface(null);
            paint.setTypeface(Typeface.createFromFile(ttfPath));
        } catch (Exception e) {
            App.logger.e(TAG, "load typeface error ", e);
        }
    }

    private static int getClickViewId(Context context, int position) {
        // getIdentifier returns 0 when no widget_click_N id exists in the app's resources.
        return context.getResources().getIdentifier("widget_click_" + position, "id", context.getPackageName());
    }

    public void loadOnClick(Context context, RemoteViews remoteViews) {
        // clean all
        for (int i = 0; i < 50; i++) {
            // Regions 0 to 49 are first set to no action, so only regions listed in the descriptor
            // below end up clickable.
            remoteViews.setOnClickPendingIntent(getClickViewId(context, i), null);
        }
        // set on click
        if (SettingPreferences.getInstance(context).isTargetClockOn()) {
            java.util.List<Integer> timeClicks = widgetGson.getClick().getTimeClicks();
            PendingIntent intent = PendingIntent.getActivity(context, 0, AppUtils.getPackageNameIntentOrSelfIntent(context, SettingPreferences.getInstance(context).getClockAppPackageName()), 0);
            for (int i = 0; i < timeClicks.size(); i++) {
                remoteViews.setOnClickPendingIntent(getClickViewId(context, timeClicks.get(i)), intent);
            }
        }

        // When the calendar target is on, the date regions open the intent built by AppUtils from
        // the configured calendar package; dateClicks must be present.
        if (SettingPreferences.getInstance(context).isTargetCalendarOn()) {
            PendingIntent intent = PendingIntent.getActivity(context, 0, AppUtils.getPackageNameIntentOrSelfIntent(context, SettingPreferences.getInstance(context).getCalendarAppPackageName()), 0);
            java.util.List<Integer> dateClicks = widgetGson.getClick().getDateClicks();
            for (int i = 0; i < dateClicks.size(); i++) {
                remoteViews.setOnClickPendingIntent(getClickViewId(context, dateClicks.get(i)), intent);
            }
        }

        // The notification regions start WidgetUpdateService with its expand-notification-bar
        // intent; a descriptor without this list simply leaves those regions unbound.
        PendingIntent expandNotificationPending = PendingIntent.getService(context, 0, WidgetUpdateService.createExpandNotificationBarIntent(context), 0);
        java.util.List<Integer> notifyClicks = widgetGson.getClick().getNotificationClicks();
        if (notifyClicks != null) {
            for (int i = 0; i < notifyClicks.size(); i++) {
                remoteViews.setOnClickPendingIntent(getClickViewId(context, notifyClicks.get(i)), expandNotificationPending);
            }
        }

        // The weather regions are always bound, using this app's own package name, so the
        // descriptor must provide weatherClicks.
        PendingIntent weatherClickPending = PendingIntent.getActivity(context, 0, AppUtils.getPackageNameIntentOrSelfIntent(context, context.getPackageName()), 0);
        java.util.List<Integer> weatherClicks = widgetGson.getClick().getWeatherClicks();
        for (int i = 0; i < weatherClicks.size(); i++) {
            remoteViews.setOnClickPendingIntent(getClickViewId(context, weatherClicks.get(i)), weatherClickPending);
        }
    }
}
