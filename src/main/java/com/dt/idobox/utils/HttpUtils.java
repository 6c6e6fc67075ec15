package com.dt.idobox.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 盒子服务端的简单GET/POST请求
 */
public class HttpUtils {
	private static final int TIMEOUT = 15000;

	public static class HttpStatusException extends Exception {
		private static final long serialVersionUID = 1L;
		public int statusCode;

		public HttpStatusException(int statusCode) {
			super("http status " + statusCode);
			this.statusCode = statusCode;
		}
	}

	public static String commonGet(Context context, String url) throws HttpStatusException, IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		return readResponse(conn);
	}

	public static String commonPost(Context context, String url, String body) throws HttpStatusException, IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = conn.getOutputStream();
		out.write(body.getBytes("UTF-8"));
		out.close();
		return readResponse(conn);
	}

	private static String readResponse(HttpURLConnection conn) throws HttpStatusException, IOException {
		try {
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new HttpStatusException(code);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				bos.write(buf, 0, len);
			}
			in.close();
			return bos.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
