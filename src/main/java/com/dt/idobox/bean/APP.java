package com.dt.idobox.bean;

import java.io.Serializable;

/**
 * One app slot of the notification toolbar.
 */
public class APP implements Serializable {
	private static final long serialVersionUID = 1L;
	public String packageName;
	public String icon;
	public String name;
	public String versionCode;
	public String code;
	public String marketPackage;
	public boolean isInstall;
	/** 订制推荐 */
	public boolean isBeCustomized;
	public NotificationAppConfigVO.download download;
	public NotificationAppConfigVO.detail detail;
}
