package com.dt.idobox;

import android.content.Context;
import android.content.Intent;

import com.dt.idobox.body.IBoxManager;
import com.dt.idobox.global.Constants;
import com.dt.idobox.global.GlobalConfigMgr;
import com.dt.idobox.global.IUtils;
import com.dt.idobox.mgr.ChannelMgr;
import com.dt.idobox.noti.INotification;
import com.dt.idobox.task.CompareBoxData;
import com.dt.idobox.weekday.IWDNotification;

import sdk.iSDK_Constance;

/**
 * 盒子的入口：初始化(目录、渠道、通知栏、新内容检查)和打开盒子
 */
public class SSPelf {
	private static SSPelf sInstance;
	private Context mContext;

	public interface BoxMsgChangeListener {
		void onNewMsg();
	}

	private SSPelf(Context context) {
		mContext = context.getApplicationContext();
	}

	public static synchronized SSPelf getInstance(Context context) {
		if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
			sInstance = new SSPelf(context);
		}
		return sInstance;
	}

	public void initPlatform() {
		iSDK_Constance.mContext = mContext;
		IUtils.initDIR(mContext);
		Constants.UMENGCHANNEL = ChannelMgr.getUmengChannel(mContext);
		INotification.showINotification(mContext);
		IWDNotification.showWeekDayNoti(mContext);
		new CompareBoxData(mContext, new BoxMsgChangeListener() {
			@Override
			public void onNewMsg() {
				GlobalConfigMgr.changeToolBox(mContext, true);
			}
		}).execute();
	}

	/**
	 * @param jumpType 0 应用内打开，1 从通知栏打开
	 */
	public void jump2BoxActivity(int jumpType) {
		Intent intent = IBoxManager.getBoxIntent(jumpType, mContext);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
}
