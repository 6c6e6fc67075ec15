package com.dt.idobox.bean;

/**
 * service/customConfig.do?code=zenvivelConfigSwitch
 */
public class BoxTabConfigVO {
	public Data data;

	public static class Data {
		public zenvivelConfigSwitch zenvivelConfigSwitch;
	}

	public static class zenvivelConfigSwitch {
		/** dm排序 */
		public int dm_sort;
	}
}
