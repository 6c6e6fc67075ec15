/*
 * Opens the beautification screen through an external API singleton, initialising it first; skips
 * both when the instance is null.
 */
package com.dt.idobox.beaMgr;

import android.content.Context;

import api.flashlight.BeautyApi_toolbox;

public class BeaUMgr {
	
	
	/**
	 * 启动美化中心
	 * @param context
	 */
	public static void startBeautyCenter(Context context) {
		if (BeautyApi_toolbox.getInstance() != null) {
			BeautyApi_toolbox.getInstance().init(context);
			BeautyApi_toolbox.getInstance().showActivity(context);
		}
	}
}
