package com.zenvivel.weather.ui.other;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.zenvivel.weather.App;
import com.zenvivel.weather.R;
import com.zenvivel.weather.ui.BaseToolbarActivity;
import com.zenvivel.weather.util.AppInfoObservables;
import com.zenvivel.weather.widget.AlphabetIndexer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Installed apps grouped by the initial of their label. A tap returns RESULT_OK with the extra
 * "package_name".
 */
public class PickApplicationActivity extends BaseToolbarActivity {

    ListView mListView;
    AppGroupAdapter adapter;
    Dialog loadingDialog;
    List<ApplicationInfo> installedApps;
    private View mProgressBar;
    private Subscription subscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_application);
        mListView = (ListView) findViewById(R.id.list_view);
        mProgressBar = findViewById(R.id.progress_bar);
        AlphabetIndexer alphabetIndexer = (AlphabetIndexer) findViewById(R.id.alphabet_indexer);
        alphabetIndexer.setOnAlphabetSelecteListener(new AlphabetSelectListener(this));
        loadingDialog = ProgressDialog.show(this, null, getString(R.string.loading), true);
        subscription = AppInfoObservables.createFetchApplicationInfo(this)
                .flatMap(new InstalledAppsLoader(new File(getCacheDir(), "app_icons")))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AppMapLoadAction(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        subscription.unsubscribe();
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    static void dismissLoading(PickApplicationActivity activity) {
        activity.mProgressBar.setVisibility(View.GONE);
    }

    /**
     * Initials A-Z stand for themselves, digits go to '#' and anything else to '*'. Each icon is
     * saved once as a PNG in iconDir.
     */
    static Map<Character, List<AppInfo>> loadAppMap(PickApplicationActivity activity, List<ApplicationInfo> apps, File iconDir) {
        PackageManager packageManager = activity.getPackageManager();
        iconDir.mkdirs();
        Map<Character, List<AppInfo>> map = new HashMap<>();
        for (ApplicationInfo app : apps) {
            AppInfo info = new AppInfo();
            info.setPackageName(app.packageName);
            info.setName(app.loadLabel(packageManager).toString());
            File icon = new File(iconDir, app.packageName + ".png");
            if (!icon.exists()) {
                saveIcon(app.loadIcon(packageManager), icon);
            }
            info.setIconPath(icon.getAbsolutePath());
            char c = info.getName().isEmpty() ? '*' : Character.toUpperCase(info.getName().charAt(0));
            if (c >= '0' && c <= '9') {
                c = '#';
            } else if (c < 'A' || c > 'Z') {
                c = '*';
            }
            List<AppInfo> group = map.get(c);
            if (group == null) {
                group = new ArrayList<>();
                map.put(c, group);
            }
            group.add(info);
        }
        return map;
    }

    private static void saveIcon(Drawable drawable, File file) {
        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 48;
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 48;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(bitmap));
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            App.logger.e("PickApplicationActivity", "save icon error", e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
        bitmap.recycle();
    }

    final class InstalledAppsLoader implements Func1<List<ApplicationInfo>, Observable<Map<Character, List<AppInfo>>>> {
        final File iconDir;

        InstalledAppsLoader(File iconDir) {
            this.iconDir = iconDir;
        }

        @Override
        public final Observable<Map<Character, List<AppInfo>>> call(List<ApplicationInfo> apps) {
            installedApps = apps;
            return Observable.create(new AppMapLoader(PickApplicationActivity.this, iconDir));
        }
    }
}
