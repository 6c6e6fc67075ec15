package com.dt.idobox.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The notification toolbar's app slots (service/appConfigArray.do).
 */
public class NotificationAppConfigVO implements Serializable {
	private static final long serialVersionUID = 1L;
	public int result;
	public ArrayList<APP> data;

	public static class download implements Serializable {
		private static final long serialVersionUID = 1L;
		public int auto;
		public boolean doneAlert;
		public String url;
	}

	public static class detail implements Serializable {
		private static final long serialVersionUID = 1L;
		public int open;
		public String url;
	}
}
