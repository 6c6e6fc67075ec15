/*
 * The Gson target for the icon-config response: a result string plus data.folder_create.is_open,
 * which is kept as a string.
 */
package com.dt.idobox.webview;

public class CreateIconBean {

	public String result;

	public DataBean data;

	public static class FolderCreateBean {
		public String is_open;
	}

	public static class DataBean {

		public FolderCreateBean folder_create;
	}

}
