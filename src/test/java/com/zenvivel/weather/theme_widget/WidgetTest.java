package com.zenvivel.weather.theme_widget;

import static com.zenvivel.weather.theme_widget.ThemeFixture.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.zenvivel.commons.theme.ThemeFiles;
import com.zenvivel.weather.App;
import com.zenvivel.weather.R;
import com.zenvivel.weather.event.TemperatureUnitChangeEvent;
import com.zenvivel.weather.service.AppService;
import com.zenvivel.weather.theme_widget.db.ThemeResourceRecordHelper;
import com.zenvivel.weather.ui.main.MainActivity;
import com.zenvivel.weather.ui.other.SettingPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;
import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    final ThemeFixture fixture = new ThemeFixture();
    final App app = App.getInstance();

    @Before
    public void celsius() {
        // The settings singleton outlives each test's application.
        SettingPreferences.getInstance(app).setTemperatureUnitType(0);
    }

    @After
    public void tearDown() {
        fixture.tearDown();
    }

    private Callable<Boolean> shows(final int textViewId, final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View view = fixture.widgetView().findViewById(textViewId);
                return view instanceof TextView && text.equals(((TextView) view).getText().toString());
            }
        };
    }

    private String text(int textViewId) {
        return ((TextView) fixture.widgetView().findViewById(textViewId)).getText().toString();
    }

    private void apply(String packageName, String apkPath) throws Exception {
        fixture.startService(WidgetUpdateService.createApplyThemeIntent(app, packageName, apkPath));
    }

    private void clearWidget() {
        AppWidgetManager.getInstance(app).updateAppWidget(fixture.widgetId,
                new RemoteViews(app.getPackageName(), R.layout.widget_no_location));
    }

    @Test
    public void placingWidgetOpensConfigureScreenWhichListsThemesAndApplies() throws Exception {
        fixture.addCity();
        int widgetId = fixture.placeWidget();
        ThemeFixture.themeZip(new File(ThemeFiles.baseDir, "com.example.leaf.iDoZ"), true);
        ThemeFixture.installThemePackage("com.zenvivel.weather.theme.wood");

        // The launcher opens the configure activity that the provider's appwidget-provider names.
        PackageManager pm = app.getPackageManager();
        ActivityInfo provider = pm.getReceiverInfo(new ComponentName(app, WeatherAppWidgetProvider.class),
                PackageManager.GET_META_DATA);
        XmlResourceParser xml = provider.loadXmlMetaData(pm, AppWidgetManager.META_DATA_APPWIDGET_PROVIDER);
        while (xml.next() != XmlPullParser.START_TAG) {
        }
        String configure = xml.getAttributeValue("http://schemas.android.com/apk/res/android", "configure");
        assertEquals(ThemeConfigureActivity.class.getName(), configure);
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setClassName(app, configure)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        ThemeConfigureActivity activity = Robolectric.buildActivity(ThemeConfigureActivity.class, intent).setup().get();

        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        String[] names = {"Classic black", "Classic white", "Leaf", "Installed leaf"};
        assertEquals(names.length, list.getAdapter().getItemCount());
        for (int i = 0; i < names.length; i++) {
            View item = list.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(names[i], ((TextView) item.findViewById(R.id.tv_preview_name)).getText().toString());
        }

        // Pick the white preset and press the apply button.
        View leaf = list.findViewHolderForAdapterPosition(2).itemView;
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // A tap before the grid is laid out again is ignored.
        leaf.performClick();
        ((ViewGroup) list.getParent()).getChildAt(2).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(widgetId, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        assertTrue(activity.isFinishing());

        fixture.startNextService();
        await(ThemeFixture.applied("com.zenvivel.weathertwo", R.string.apply_success));
        assertEquals("9°C", text(R.id.widget_cur_temperature));
        assertEquals(0xCCFFFFFF, ((ColorDrawable) fixture.widgetView().getBackground()).getColor());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void downloadedThemeIsDrawnFromItsDescriptorAndBrokenOneFallsBackToLastTheme() throws Exception {
        fixture.addCity();
        fixture.placeWidget();
        File zip = ThemeFixture.themeZip(new File(ThemeFiles.baseDir, "com.example.leaf.iDoZ"), true);
        apply("com.example.leaf", zip.getPath());
        await(ThemeFixture.applied("com.example.leaf", R.string.apply_success));
        ImageView bg = (ImageView) fixture.widgetView().findViewById(R.id.bg);
        String drawn = shadowOf(((BitmapDrawable) bg.getDrawable()).getBitmap()).getDescription();
        assertTrue(drawn, drawn.contains("dttheme_weather_bg_13.png"));
        assertTrue(drawn, drawn.contains("dttheme_weather_icon_13.png at (" + ThemeFixture.ICON_X + "," + ThemeFixture.ICON_Y + ")"));
        assertTrue(ThemeResourceRecordHelper.isExists("com.example.leaf"));

        // Switch to the white preset, then apply a theme whose descriptor is missing: the white preset comes back.
        apply("com.zenvivel.weathertwo", null);
        await(ThemeFixture.applied("com.zenvivel.weathertwo", R.string.apply_success));
        clearWidget();
        File broken = ThemeFixture.themeZip(new File(ThemeFiles.baseDir, "com.example.broken.iDoZ"), false);
        apply("com.example.broken", broken.getPath());
        await(ThemeFixture.applied("com.zenvivel.weathertwo", R.string.apply_error));
        assertEquals("9°C", text(R.id.widget_cur_temperature));
        assertEquals(0xCCFFFFFF, ((ColorDrawable) fixture.widgetView().getBackground()).getColor());
        assertTrue(!ThemeResourceRecordHelper.isExists("com.example.broken"));
    }

    @Test
    public void widgetRedrawsOnTemperatureUnitChangeAndTimeTick() throws Exception {
        fixture.addCity();
        fixture.placeWidget();
        apply("com.zenvivel.weather", null);
        // The renderer draws before it is installed: wait for the service to report it applied.
        await(ThemeFixture.applied("com.zenvivel.weather", R.string.apply_success));
        await(shows(R.id.widget_cur_temperature, "9°C"));

        // What the settings screen does when °F is chosen.
        SettingPreferences.getInstance(app).setTemperatureUnitType(1);
        EventBus.getDefault().post(new TemperatureUnitChangeEvent());
        await(shows(R.id.widget_cur_temperature, "48°F"));

        clearWidget();
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        await(shows(R.id.widget_cur_temperature, "48°F"));
    }

    @Test
    public void widgetTapOpensChosenClockApp() throws Exception {
        ComponentName clock = new ComponentName("com.example.clock", "com.example.clock.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(clock);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(clock, launcher);
        SettingPreferences.getInstance(app).setClockAppPackageName("com.example.clock");
        fixture.addCity();
        fixture.placeWidget();
        apply("com.zenvivel.weather", null);
        await(shows(R.id.widget_cur_temperature, "9°C"));

        fixture.widgetView().findViewById(R.id.widget_time_holder).performClick();
        assertEquals(clock, shadowOf(app).getNextStartedActivity().getComponent());
    }

    /** Robolectric leaves out the update by provider that the system does for every widget of it. */
    @Implements(AppWidgetManager.class)
    public static class ProviderUpdateShadow extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            updateAppWidget(AppWidgetManager.getInstance(App.getInstance()).getAppWidgetIds(provider), views);
        }
    }

    @Test
    @Config(shadows = ProviderUpdateShadow.class)
    public void noLocationWidgetOpensTheApp() throws Exception {
        fixture.placeWidget();
        fixture.startService(AppService.createRedeemIntent(app));
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return fixture.widgetView().findViewById(R.id.set_location) != null;
            }
        });
        fixture.widgetView().findViewById(R.id.set_location).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
