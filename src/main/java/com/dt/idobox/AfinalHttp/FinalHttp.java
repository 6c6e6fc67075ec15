package com.dt.idobox.AfinalHttp;

import java.io.File;

public class FinalHttp {

	/**
	 * 下载url到target，isResume时从已下载的长度续传
	 */
	public HttpHandler<File> download(String url, String target, boolean isResume, AjaxCallBack<File> callBack) {
		HttpHandler<File> handler = new HttpHandler<File>(url, target, isResume, callBack);
		handler.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		return handler;
	}
}
