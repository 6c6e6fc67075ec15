/*
 * Builds the widget picture from a theme directory and the cached weather of the first stored
 * location, then sends it to every widget id registered for WeatherAppWidgetProvider.
 * refreshWeatherBitmap draws the weather layer and keeps a copy of it in cachedBitmap before the
 * clock and date are added. pushWidgetUpdate sends backgroundBitmap and then recycles it.
 * onUpdateTime redraws only the clock and date, onto a mutable copy of cachedBitmap, so it does
 * nothing until a full redraw has filled the cache. All drawing goes through one shared
 * WidgetThemeDrawer.
 */
package com.zenvivel.weather.theme_widget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.provider.Settings;
import android.widget.RemoteViews;

import com.zenvivel.weather.App;
import com.zenvivel.weather.R;
import com.zenvivel.weather.api.ApiHelper;
import com.zenvivel.weather.api.location.ILocation;
import com.zenvivel.weather.api.weather.gson.WeatherGson;
import com.zenvivel.weather.api.weather.imps.WeatherDataImp;
import com.zenvivel.weather.api.weather.interfaces.IWeatherData;
import com.zenvivel.weather.orm.WeatherCache;
import com.zenvivel.weather.ui.other.SettingPreferences;
import com.zenvivel.weather.util.AppUtils;
import com.zenvivel.weather.util.LocaleDateUtils;
import com.zenvivel.weather.util.WeatherIconMapper;
import com.google.gson.Gson;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public final class WeatherWidgetRenderer implements WidgetUpdater {

    private Context context;
    /**
     * Picture being built for the next push; pushWidgetUpdate sets it back to null after sending,
     * and skips the push while it is null.
     */
    private Bitmap backgroundBitmap;
    /**
     * Weather layer without clock and date, kept between pushes so the time can be redrawn without
     * reparsing weather or reloading theme images.
     */
    private Bitmap cachedBitmap;// 缓存背景
    private WidgetThemeDrawer themeDrawer;
    private Gson gson;
    private String language;
    private App app;
    private String[] dayNames;
    /**
     * Half the display density, applied as canvas scale to theme coordinates; on a density-3.0
     * screen a theme x of 100 lands at pixel 150.
     */
    private float density;

    /**
     * Throws LoadResourceException when WidgetThemeDrawer cannot read or parse the theme
     * descriptor.
     */
    public WeatherWidgetRenderer(String themePath, Context context) throws LoadResourceException {
        this.context = context;
        gson = new Gson();
        app = (App) context.getApplicationContext();
        themeDrawer = new WidgetThemeDrawer(new File(ThemeDirectory.getThemeDir(), themePath));
        language = AppUtils.selectLanguage(context);
        density = context.getResources().getDisplayMetrics().density/2;
        this.dayNames = this.context.getResources().getStringArray(R.array.dayNames);
    }

    /**
     * 根据主题描述文件和当前天气数据更新背景，
     * 天气数据填充最终组成一张背景图片
     */
    private void refreshWeatherBitmap() {

        // Returning here, before anything is recycled, leaves the previous cache usable by
        // onUpdateTime when the location list is empty.
        List<ILocation> locationList = app.getILocationStore().getLocations();
        if (locationList == null || locationList.size() == 0) {
            return;
        }
        // 1、回收旧的背景
        if (backgroundBitmap != null) {
            backgroundBitmap.recycle();
            backgroundBitmap = null;
        }

        // 2、回收缓存资源
        if (cachedBitmap != null) {
            cachedBitmap.recycle();
            cachedBitmap = null;
        }

        // 3、获取天气数据
        WeatherCache weatherCache = app.getIWeather().getCachedWeather(
                ApiHelper.createWeatherRequest(app.getILocationStore().getLocations().get(0).getCityKey()));

        // Only the first location's cached JSON is parsed; the same location supplies cityName
        // below.
        IWeatherData weatherData = new WeatherDataImp(
                gson.fromJson(weatherCache.getJson(), WeatherGson.class), language);

        String cityName = LocaleDateUtils.generateDisplayName(locationList.get(0));

        // 创建空白背景图片
        backgroundBitmap = Bitmap.createBitmap(
                context.getResources().getDimensionPixelSize(R.dimen.app_widget_grid_width) * 10,
                context.getResources().getDimensionPixelSize(R.dimen.app_widget_grid_height) * 5, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(backgroundBitmap);
        canvas.save();
        // This scale covers all weather drawing up to the restore, so theme coordinates are
        // written at the unscaled size.
        canvas.scale(density, density);
        // Passed to every weather getter below, so missing values show this text.
        String unknow = context.getString(R.string.unknow);
        // 4、绘制天气背景、天气icon、信息铃铛icon
        themeDrawer.drawWeatherBg(canvas, WeatherIconMapper.weatherCodeStr2Int(weatherData.getWeatherCode("99")));
        themeDrawer.drawWeatherIcon(canvas, WeatherIconMapper.weatherCodeStr2Int(weatherData.getWeatherCode("99")));
        themeDrawer.drawNotificationIcon(canvas);

        // 5、绘制城市、天气描述、气温

        themeDrawer.drawLocationText(canvas, cityName);
        themeDrawer.drawWeatherText(canvas, weatherData.getWeatherText(unknow));

        // Type 0 draws the values as they come; any other type passes the current, high and low
        // values through c2f and labels them F.
        if (SettingPreferences.getInstance(context).getTemperatureUnitType() == 0) {
            themeDrawer.drawCurTemp(canvas, weatherData.getTemperature(unknow) + "°", "C");
            themeDrawer.drawWeatherTemperatureRange(canvas,
                    context.getString(
                            R.string.weather_text_range_c,
                            weatherData.getHighTemperature(unknow),
                            weatherData.getLowTemperature(unknow)));
        } else {
            String temp = WeatherIconMapper.c2f(weatherData.getTemperature(unknow));
            themeDrawer.drawCurTemp(canvas, temp + "°", "F");
            themeDrawer.drawWeatherTemperatureRange(canvas,
                    context.getString(R.string.weather_text_range_f,
                            WeatherIconMapper.c2f(weatherData.getHighTemperature(unknow)),
                            WeatherIconMapper.c2f(weatherData.getLowTemperature(unknow))));
        }

        // 缓存背景
        cachedBitmap = Bitmap.createBitmap(backgroundBitmap);
        // The cache copy is taken before this restore and before the clock and date are drawn.
        // drawClockAndDate applies its own scale, so restoring first stops the scale being applied
        // twice.
        canvas.restore();
        drawClockAndDate(canvas);

    }

    /**
     * Scales the canvas itself, so callers must pass an unscaled canvas, as both
     * refreshWeatherBitmap and onUpdateTime do.
     */
    private void drawClockAndDate(Canvas canvas) {
        canvas.save();
        canvas.scale(density, density);
        // 6、绘制时间
        SimpleDateFormat dateFormat = new SimpleDateFormat(context.getString(R.string.widget_date_time));
        String strTimeFormat = Settings.System.getString(context.getContentResolver(),
                Settings.System.TIME_12_24);
        SimpleDateFormat timeFormat;
        // Only a system setting of "12" gives hh:mm; "24", null or any other value falls back to
        // the 24-hour HH:mm.
        if ("24".equals(strTimeFormat)) {
            timeFormat = new SimpleDateFormat("HH:mm");
        } else if ("12".equals(strTimeFormat)) {
            timeFormat = new SimpleDateFormat("hh:mm");
        } else {
            timeFormat = new SimpleDateFormat("HH:mm");
        }
        String week = dayNames[AppUtils.getDayOfWeek(System.currentTimeMillis())];

        Calendar c = Calendar.getInstance();
        int dayW = c.get(Calendar.DAY_OF_WEEK);// 天

        // One Date feeds both the date and the time text, so the two cannot straddle a minute
        // change.
        Date curDate = new Date();

        themeDrawer.drawDateText(canvas, dateFormat.format(curDate));
        themeDrawer.drawTimeText(canvas, timeFormat.format(curDate));
        themeDrawer.drawWeekText(canvas, week);

        canvas.restore();
    }

    // 更新桌面
    private void pushWidgetUpdate() {
        // 没有城市时不会生成背景
        if (backgroundBitmap == null) {
            return;
        }
        // Every id bound to the provider gets the same RemoteViews.
        int[] appWidgetIds = AppWidgetManager.getInstance(context).getAppWidgetIds(
                new ComponentName(context, WeatherAppWidgetProvider.class));
        RemoteViews remoteViews;
        DeviceCompat dd = new DeviceCompat(context);
        // DeviceCompat picks the layout and whether the picture is rescaled; at factor 0.5 a
        // 1000x500 picture is sent as 500x250.
        boolean shouldCompat = dd.shouldCompat();
        if (shouldCompat) {
            remoteViews = new RemoteViews(context.getPackageName(), dd.getWidgetLayout());
        } else {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_four_two);
        }

        // Click regions are rebuilt on every push, so changes to the click-target settings take
        // effect on the next update.
        themeDrawer.loadOnClick(context, remoteViews);
        if (shouldCompat) {
            Matrix matrix = new Matrix();
            matrix.setScale(dd.getScaleFactor(), dd.getScaleFactor());
            Bitmap destBitMap = Bitmap.createBitmap(backgroundBitmap, 0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight(), matrix, false);
            remoteViews.setImageViewBitmap(R.id.bg, destBitMap);
        } else {
            remoteViews.setImageViewBitmap(R.id.bg, backgroundBitmap);
        }
        // The try wraps the whole loop, so one failing update stops the ids that follow it.
        try {
            for (int i = 0; i < appWidgetIds.length; i++) {
                AppWidgetManager.getInstance(context).updateAppWidget(appWidgetIds[i], remoteViews);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Recycled after sending; the next time-only update starts from a fresh copy of
        // cachedBitmap.
        backgroundBitmap.recycle();
        backgroundBitmap = null;
    }

    @Override
    public void onCreate() {
        refreshWeatherBitmap();
        pushWidgetUpdate();
    }

    @Override
    public void onUpdateTime() {
        // The cache exists only after a refresh that found a location.
        if (cachedBitmap == null) {
            return;
        }
        // A mutable copy is drawn on so the cache keeps the weather-only layer.
        backgroundBitmap = cachedBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(backgroundBitmap);
        drawClockAndDate(canvas);
        pushWidgetUpdate();
    }

    @Override
    public void onRedrawAll() {
        refreshWeatherBitmap();
        pushWidgetUpdate();
    }

    @Override
    public void onResetTarget() {
        // Takes the time-only path, which still rebuilds the click targets through
        // pushWidgetUpdate and loadOnClick.
        onUpdateTime();
    }
}
