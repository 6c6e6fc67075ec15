/*
 * Creates and detects the launcher shortcut for WebViewLauncher. installIconShortCut broadcasts
 * the INSTALL_SHORTCUT intent and gets no reply, so callers record creation themselves.
 * isAddShortCut reads a launcher's favorites table through a ContentResolver, looking for a row
 * with the expected title and iconPackage. It first tries the authority of any installed provider
 * guarded by a known launcher READ_SETTINGS permission, then a fixed list of vendor authorities.
 * showItem and showItems walk the same tables and only log each row.
 */
package com.dt.idobox.webview;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.dt.idobox.utils.LayoutResIDUtils;
import com.dt.idobox.utils.LogHelper;

import java.util.List;

public class WebViewShowCutManager {

    /**
     * These are compared with the read and write permissions of every installed provider to
     * discover the launcher's settings authority.
     */
    private static final String[] PERMISSIONS_GOOGLE = {
        "com.android.launcher.permission.READ_SETTINGS",
        "com.android.launcher2.permission.READ_SETTINGS",
        "com.android.launcher3.permission.READ_SETTINGS"
    };

    private static final String[] AUTHORITY_GOOGLE = {"com.android.launcher.settings",
        "com.android.launcher2.settings",
        "com.android.launcher3.settings"
    };

    private static final String[] AUTHORITY_COOLPAD = {
        "com.yulong.android.launcher3.settings",
        "com.yulong.android.launcher3.compound"
    };

    private static final String AUTHORITY_XIAOMI = "com.miui.home.launcher.settings";
    private static final String AUTHORITY_HUAWEI = "com.huawei.android.launcher.settings";
    private static final String AUTHORITY_LENOVO = "com.lenovo.launcher.settings";
    private static final String AUTHORITY_OPPO = "com.oppo.launcher.settings";
    private static final String AUTHORITY_BAIDU = "com.baidu.home2";
    private static final String AUTHORITY_NUBIA = "cn.nubia.launcher2.settings";
    private static final String AUTHORITY_SONY = "com.teslacoilsw.launcher.settings";
    private static final String AUTHORITY_VIVO = "com.bbk.launcher2.settings";

    /**
     * The fallback probe list, checked in this order. Its 13 entries may repeat the authority
     * already found through the permissions.
     */
    private static String[] authorities = {
        AUTHORITY_GOOGLE[0], AUTHORITY_GOOGLE[1], AUTHORITY_GOOGLE[2],
        AUTHORITY_XIAOMI, AUTHORITY_HUAWEI, AUTHORITY_LENOVO,
        AUTHORITY_COOLPAD[0], AUTHORITY_COOLPAD[1],
        AUTHORITY_OPPO, AUTHORITY_NUBIA, AUTHORITY_SONY, AUTHORITY_BAIDU,
        AUTHORITY_VIVO
    };

    /**
     * 创建快捷方式到桌面上
     */
    protected static void installIconShortCut(Context context) {

        // The launcher may or may not act on this broadcast, and nothing reports the outcome back.
        Intent shortcutintent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        // 是否可以有多个快捷方式的副本，参数如果是true就可以生成多个快捷方式，如果是false就不会重复添加
        shortcutintent.putExtra("duplicate", false);
        // 快捷方式的标题
        shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_NAME, LayoutResIDUtils.getStringByStringResIDByName(context, "ido_webview_icon_name"));

        // 快捷方式的图标
        Intent.ShortcutIconResource shortcutIconResource = Intent.ShortcutIconResource.fromContext(context,LayoutResIDUtils.getDrawableResIDByName(context, "ido_baidu_icon"));
        shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, shortcutIconResource);

        // The shortcut launches WebViewLauncher through this explicit intent.
        Intent intent = new Intent(context, WebViewLauncher.class);
        shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);

        context.sendBroadcast(shortcutintent);


    }

    public static boolean isAddShortCut(Context context, String tagTitle, String shortcutPackage) {
        ContentResolver resolver = context.getContentResolver();
        String authority;

        boolean finded = false;

        // A null result here makes checkShortCut return false at once, which moves the search on
        // to the fixed list.
        authority = getAuthorityForGoogle(context);

        if (checkShortCut(resolver, tagTitle, shortcutPackage, authority)) {
            finded = true;

        } else {
            // The loop stops at the first authority whose table holds a matching row.
            for (int i = 0; i < authorities.length; i++) {

                if (checkShortCut(resolver, tagTitle, shortcutPackage, authorities[i])) {
                    finded = true;

                    break;
                }

            }
        }

        return finded;

    }

    private static boolean checkShortCut(ContentResolver resolver, String tagTitle, String shortcutPackage, String authority) {

        // A null authority means no provider was found, so there is nothing to query.
        if (null == authority) {
            return false;

        }

        Uri CONTENT_URI;

        // The second Coolpad authority keeps its shortcuts in a "compoundworkspace" table; every
        // other authority uses "favorites".
        if (authority.equals(AUTHORITY_COOLPAD[1])) {
            CONTENT_URI = Uri.parse("content://" + authority + "/compoundworkspace?notify=true");
        } else {
            CONTENT_URI = Uri.parse("content://" + authority + "/favorites?notify=true");
        }

        Cursor c = null;

        try {
            // A query that throws is only logged and leaves c null, which makes the method return
            // false.
            c = resolver.query(CONTENT_URI, null, null, null, null);

        } catch (Exception e) {

            e.printStackTrace();
        }

        if (null != c && c.getCount() > 0) {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                String name = c.getString(c.getColumnIndex("title"));
                String packageName = c.getString(c.getColumnIndex("iconPackage"));

                // A match needs both the title and the icon package to match. Calling equals on
                // the argument tolerates a null column value.
                if (tagTitle.equals(name) && shortcutPackage.equals(packageName))
                {
                    // The cursor is closed before the early return, because the close further down
                    // is skipped on this path.
                    c.close();
                    return true;
                }
                c.moveToNext();
            }
        }

        if (null != c) {
            c.close();
        }

        return false;
    }

    private static String getAuthorityForGoogle(Context context) {
        String authority = null;
        // The three permissions are tried in order, and the first one that yields an authority
        // wins. The result is null when none does.
        for (int i = 0; i < PERMISSIONS_GOOGLE.length; i++) {
            authority = getAuthorityFromPermission(context, PERMISSIONS_GOOGLE[i]);
            if (null != authority) {
                return authority;
            }
        }
        return authority;
    }

    private static String getAuthorityFromPermission(Context context, String permission) {
        if (TextUtils.isEmpty(permission)) {
            return null;
        }

        // Every installed package is loaded with its providers, so each call scans all providers
        // on the device. This can happen up to three times per lookup.
        List<PackageInfo> infos = context.getPackageManager().getInstalledPackages(PackageManager.GET_PROVIDERS);

        if (null != infos) {
            for (PackageInfo info : infos) {
                ProviderInfo[] providers = info.providers;

                if (null != providers) {
                    for (ProviderInfo provider : providers) {
                        // A provider counts when the permission guards either reading or writing.
                        if (permission.equals(provider.readPermission) || permission.equals(provider.writePermission)) {
                            return provider.authority;

                        }

                    }

                }

            }

        }

        return null;
    }

    /**
     * Uses the same table choice as checkShortCut but only logs each row's title and package.
     */
    public static void showItem(ContentResolver resolver, String authority) {

        if (null == authority) {
            return;

        }

        Uri CONTENT_URI;

        if (authority.equals(AUTHORITY_COOLPAD[1])) {
            CONTENT_URI = Uri.parse("content://" + authority + "/compoundworkspace?notify=true");
        } else {
            CONTENT_URI = Uri.parse("content://" + authority + "/favorites?notify=true");
        }

        Cursor c = resolver.query(CONTENT_URI, null, null, null, null);

        if (null != c && c.getCount() > 0) {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                String name = c.getString(c.getColumnIndex("title"));
                String packageName = c.getString(c.getColumnIndex("iconPackage"));

                LogHelper.e("一键锁屏title名", name);
                LogHelper.e("一键锁屏icon名", packageName);

                c.moveToNext();
            }
        }

        if (null != c) {
            c.close();
        }
    }

    /**
     * Logs only the discovered authority when the permission scan finds one; otherwise it logs
     * every entry in the fixed list.
     */
    public static void showItems(Context context) {
        ContentResolver resolver;
        String authority;

        resolver = context.getContentResolver();
        authority = getAuthorityForGoogle(context);

        if (null != authority) {
            showItem(resolver, authority);
        } else {
            for (int i = 0; i < authorities.length; i++) {

                showItem(resolver, authorities[i]);
            }
        }
    }
}
