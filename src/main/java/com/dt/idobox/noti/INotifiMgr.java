package com.dt.idobox.noti;

import android.content.Context;

import com.dt.idobox.bean.APP;
import com.dt.idobox.bean.NotificationAppConfigVO;
import com.dt.idobox.bean.SwitchVO;
import com.dt.idobox.global.Constants;
import com.dt.idobox.utils.SerializableUtils;
import com.dt.idobox.weekday.IWDNotification;

import java.util.ArrayList;

/**
 * 通知栏工具条的开关和应用配置
 */
public class INotifiMgr {
	private static final String SWITCH_FILE = "notification_switch";

	/**
	 * 用户设置过的开关，未设置过为null
	 */
	public static SwitchVO getNotifcationSwitchVO() {
		return (SwitchVO) SerializableUtils.readSerializableFile(Constants.IBOXDIR, SWITCH_FILE, SwitchVO.class);
	}

	public static boolean getNotifiSwitch() {
		SwitchVO vo = getNotifcationSwitchVO();
		return vo == null || vo.isHaveNotifcation;
	}

	static void setNotifiSwitch(boolean on) {
		SwitchVO vo = new SwitchVO();
		vo.isHaveNotifcation = on;
		SerializableUtils.inputSerializableFile(Constants.IBOXDIR, vo, SWITCH_FILE);
	}

	public static void openNotifiSwitch(Context context, boolean refresh) {
		setNotifiSwitch(true);
		if (refresh)
			updateNotifiBroadcast(context);
	}

	/**
	 * 刷新通知栏工具条和周历
	 */
	public static void updateNotifiBroadcast(Context context) {
		INotification.showINotification(context);
		IWDNotification.showWeekDayNoti(context);
	}

	/**
	 * 该位置是否仍是服务端订制的应用
	 */
	public static boolean checkIsBeCustomized(String pkg, int pos) {
		NotificationAppConfigVO net = (NotificationAppConfigVO) SerializableUtils.readSerializableFile(Constants.IBOXDIR,
				"NotificationAppConfig_Net", NotificationAppConfigVO.class);
		return net != null && net.data != null && pos >= 0 && pos < net.data.size() && pkg != null
				&& pkg.equals(net.data.get(pos).packageName);
	}

	/**
	 * 服务端配置转为本地配置：用户替换过的位置保留，其余位置用服务端的应用
	 */
	public static void AppConfigNetConverLocal(Context context, NotificationAppConfigVO net) {
		if (net == null || net.data == null)
			return;
		NotificationAppConfigVO local = (NotificationAppConfigVO) SerializableUtils.readSerializableFile(Constants.IBOXDIR,
				"NotificationAppConfig_Local", NotificationAppConfigVO.class);
		ArrayList<APP> apps = new ArrayList<APP>();
		for (int i = 0; i < net.data.size(); i++) {
			APP app = net.data.get(i);
			if (local != null && local.data != null && i < local.data.size() && !local.data.get(i).isBeCustomized) {
				app = local.data.get(i);
			} else {
				app.isBeCustomized = true;
			}
			apps.add(app);
		}
		NotificationAppConfigVO vo = new NotificationAppConfigVO();
		vo.result = net.result;
		vo.data = apps;
		SerializableUtils.inputSerializableFile(Constants.IBOXDIR, vo, "NotificationAppConfig_Local");
	}
}
