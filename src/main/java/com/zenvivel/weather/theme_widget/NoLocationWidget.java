/*
 * Shows a placeholder widget when there is no location; its set_location button opens
 * MainActivity. The views and click target are built once in the constructor and onCreate sends
 * them to all WeatherAppWidgetProvider instances. The other three callbacks are empty, so time
 * ticks, redraws and target resets leave the placeholder unchanged.
 */
package com.zenvivel.weather.theme_widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.zenvivel.weather.R;
import com.zenvivel.weather.ui.main.MainActivity;

public final class NoLocationWidget implements WidgetUpdater {

    private Context context;
    private RemoteViews remoteViews;

    public NoLocationWidget(Context context) {
        this.context = context;

        remoteViews = new RemoteViews(this.context.getPackageName(), R.layout.widget_no_location);

        Intent locationIntent = new Intent(context, MainActivity.class);
        // SINGLE_TOP reuses MainActivity if it is already at the top of its task instead of
        // stacking another copy.
        locationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent locationPendingIntent = PendingIntent.getActivity(context, 0, locationIntent, 0);

        remoteViews.setOnClickPendingIntent(R.id.set_location, locationPendingIntent);
    }

    @Override
    public final void onCreate() {
        AppWidgetManager.getInstance(context).updateAppWidget(new ComponentName(context, WeatherAppWidgetProvider.class), remoteViews);
    }

    @Override
    public final void onUpdateTime() {

    }

    @Override
    public final void onRedrawAll() {

    }

    @Override
    public final void onResetTarget() {

    }
}
