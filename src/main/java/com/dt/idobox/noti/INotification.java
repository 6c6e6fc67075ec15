package com.dt.idobox.noti;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.dt.idobox.bean.APP;
import com.dt.idobox.bean.NotificationAppConfigVO;
import com.dt.idobox.body.IBoxManager;
import com.dt.idobox.global.Constants;
import com.dt.idobox.global.IUtils;
import com.dt.idobox.mgr.ADSwitchManager;
import com.dt.idobox.mgr.ChannelMgr;
import com.dt.idobox.task.RqAppConfig;
import com.dt.idobox.utils.LayoutResIDUtils;
import com.dt.idobox.utils.PackageUtils;
import com.dt.idobox.utils.SerializableUtils;

import java.io.File;

/**
 * 通知栏工具条：常驻通知，显示订制应用的快捷方式和盒子入口
 */
public class INotification {
	public static final int NOTIFI_ID = 1001;
	private static final int SLOT_COUNT = 4;

	public static boolean isShowLogic(Context context) {
		return Constants.isHaveNotification && INotifiMgr.getNotifiSwitch() && !Constants.isGPVersion
				&& !ChannelMgr.isBoxCloseByMtk(context) && ADSwitchManager.getSwitchStatus(ADSwitchManager.TZL, context);
	}

	public static void showINotification(Context context) {
		try {
			NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			if (!isShowLogic(context)) {
				nm.cancel(NOTIFI_ID);
				return;
			}
			NotificationAppConfigVO vo = (NotificationAppConfigVO) SerializableUtils.readSerializableFile(Constants.IBOXDIR,
					"NotificationAppConfig_Local", NotificationAppConfigVO.class);
			if (vo == null || vo.data == null) {
				// 还没有配置，先取配置，取到后再显示
				new RqAppConfig(context.getApplicationContext()).execute();
				return;
			}
			RemoteViews remoteView = new RemoteViews(context.getPackageName(),
					LayoutResIDUtils.getLayoutResIDByName(context, "ido_notification_toolbar"));
			for (int i = 0; i < SLOT_COUNT; i++) {
				int layoutId = LayoutResIDUtils.getIdResIDByName(context, "noti_app_layout_" + (i + 1));
				if (i >= vo.data.size()) {
					remoteView.setViewVisibility(layoutId, View.GONE);
					continue;
				}
				APP app = vo.data.get(i);
				remoteView.setViewVisibility(layoutId, View.VISIBLE);
				remoteView.setTextViewText(LayoutResIDUtils.getIdResIDByName(context, "noti_app_name_" + (i + 1)), app.name);
				int iconId = LayoutResIDUtils.getIdResIDByName(context, "noti_app_icon_" + (i + 1));
				File icon = TextUtils.isEmpty(app.icon) ? null : new File(Constants.ICONDIR, app.icon.substring(app.icon.lastIndexOf("/") + 1));
				if (icon != null && icon.exists()) {
					remoteView.setImageViewBitmap(iconId, BitmapFactory.decodeFile(icon.getAbsolutePath()));
				} else {
					remoteView.setImageViewResource(iconId, LayoutResIDUtils.getDrawableResIDByName(context, "default_small_app_icon"));
				}
				remoteView.setOnClickPendingIntent(layoutId, getAppPendingIntent(context, app, i));
			}
			Intent boxIntent = IBoxManager.getBoxIntent(1, context);
			boxIntent.putExtra("isFromTools", true);
			boxIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			remoteView.setOnClickPendingIntent(LayoutResIDUtils.getIdResIDByName(context, "noti_box_layout"),
					PendingIntent.getActivity(context, NOTIFI_ID, boxIntent, PendingIntent.FLAG_UPDATE_CURRENT));

			NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
			builder.setContent(remoteView);
			builder.setOngoing(true);
			builder.setSmallIcon(LayoutResIDUtils.getDrawableResIDByName(context, "ido_btn_toolbox"));
			Notification notification = builder.build();
			notification.flags |= Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
			nm.notify(NOTIFI_ID, notification);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 点击交给ClickReceiver：0 打开，1 安装或下载，2 详情页，3 应用市场
	 */
	static PendingIntent getAppPendingIntent(Context context, APP app, int index) {
		Intent intent = new Intent(context, ClickReceiver.class);
		intent.putExtra("packageName", app.packageName);
		Intent realIntent;
		int type;
		if (PackageUtils.isAppInstalled(context, app.packageName)) {
			type = 0;
			realIntent = context.getPackageManager().getLaunchIntentForPackage(app.packageName);
		} else if (app.detail != null && app.detail.open == 1 && !TextUtils.isEmpty(app.detail.url)) {
			type = 2;
			realIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(app.detail.url));
		} else if (!TextUtils.isEmpty(app.marketPackage) && PackageUtils.isAppInstalled(context, app.marketPackage)) {
			type = 3;
			realIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app.packageName));
			realIntent.setPackage(app.marketPackage);
		} else {
			type = 1;
			realIntent = new Intent();
			realIntent.putExtra("path", Constants.DOWNDIR + IUtils.getMD5APKName(app.packageName, app.versionCode));
			realIntent.putExtra("url", app.download == null ? null : app.download.url);
			realIntent.putExtra("apkName", app.name);
			realIntent.putExtra("pkg", app.packageName);
			realIntent.putExtra("icon", app.icon);
			realIntent.putExtra("isFromNotifcation", true);
		}
		if (realIntent == null) {
			realIntent = new Intent();
		}
		realIntent.putExtra("appIndex", index);
		intent.putExtra("realIntent", realIntent);
		intent.putExtra("type", type);
		return PendingIntent.getBroadcast(context, NOTIFI_ID + 1 + index, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	public static void closeNotifi(Context context) {
		INotifiMgr.setNotifiSwitch(false);
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFI_ID);
	}
}
