package com.dt.idobox.AfinalHttp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 一个下载任务；stop()后不再回调
 */
public class HttpHandler<T> extends AsyncTask<Object, Long, Object> {
	private final String mUrl;
	private final String mTarget;
	private final boolean mResume;
	private final AjaxCallBack<T> mCallBack;
	private volatile boolean mStop = false;
	private int mErrorNo;

	HttpHandler(String url, String target, boolean resume, AjaxCallBack<T> callBack) {
		mUrl = url;
		mTarget = target;
		mResume = resume;
		mCallBack = callBack;
	}

	public void stop() {
		mStop = true;
		cancel(true);
	}

	@Override
	protected void onPreExecute() {
		if (mCallBack != null)
			mCallBack.onStart();
	}

	@Override
	protected Object doInBackground(Object... params) {
		HttpURLConnection conn = null;
		InputStream in = null;
		FileOutputStream out = null;
		try {
			File file = new File(mTarget);
			if (file.getParentFile() != null)
				file.getParentFile().mkdirs();
			long current = mResume && file.exists() ? file.length() : 0;
			conn = (HttpURLConnection) new URL(mUrl).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			if (current > 0)
				conn.setRequestProperty("Range", "bytes=" + current + "-");
			mErrorNo = conn.getResponseCode();
			if (mErrorNo == HttpURLConnection.HTTP_OK)
				current = 0;
			else if (mErrorNo != HttpURLConnection.HTTP_PARTIAL)
				return new Exception("http status " + mErrorNo);
			long count = current + conn.getContentLength();
			in = conn.getInputStream();
			out = new FileOutputStream(file, current > 0);
			byte[] buf = new byte[8192];
			int len;
			while (!mStop && (len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
				current += len;
				publishProgress(count, current);
			}
			return file;
		} catch (Exception e) {
			return e;
		} finally {
			try { if (out != null) out.close(); } catch (Exception ignored) {}
			try { if (in != null) in.close(); } catch (Exception ignored) {}
			if (conn != null) conn.disconnect();
		}
	}

	@Override
	protected void onProgressUpdate(Long... values) {
		if (mCallBack != null && !mStop)
			mCallBack.onLoading(values[0], values[1]);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onPostExecute(Object result) {
		if (mCallBack == null || mStop)
			return;
		if (result instanceof Throwable) {
			Throwable t = (Throwable) result;
			mCallBack.onFailure(t, mErrorNo, t.getMessage());
		} else {
			mCallBack.onSuccess((T) result);
		}
	}
}
