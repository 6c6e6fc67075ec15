package com.dt.idobox.bean;

public class ProConfigDiyBoxInfoVO {
	public Data data;

	public static class Data {
		public DIYBOX_INFO DIYBOX_INFO;
	}

	public static class DIYBOX_INFO {
		public String chTitle;
		public String enTitle;
		public String subEnTitle;
	}
}
