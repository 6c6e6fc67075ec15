package com.dt.idobox.bean;

import java.io.Serializable;

/**
 * One app of the box list, as the server's toolSearch/diySearch answer gives it.
 */
public class ToolBoxVO implements Serializable {
	private static final long serialVersionUID = 1L;
	public String packageName;
	public String versionCode;
	public String name;
	public String icon;
	public String downloadUrl;
	public int downloadAuto;
	public int detailOpen;
	public String detailUrl;
	public String code;
	/** 渠道号列表 */
	public String extInfo1;
	public extInfo2 extInfo2;
	public extInfo3 extInfo3;
	public boolean isInstall;
	public boolean isUpdate;

	public static class extInfo2 implements Serializable {
		private static final long serialVersionUID = 1L;
		public int state;
		public String icon;
	}

	public static class extInfo3 implements Serializable {
		private static final long serialVersionUID = 1L;
		/** 0:渠道白名单，1:黑名单 */
		public int extInfo1_extField1;
		public int downloadDoneAlert;
		public String marketPackage;
	}
}
