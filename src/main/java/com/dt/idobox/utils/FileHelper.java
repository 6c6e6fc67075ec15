package com.dt.idobox.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileHelper {

	/**
	 * 下载文件到 dir/name，已存在则不再下载
	 */
	public static File downFile(String url, String dir, String name) throws Exception {
		File file = new File(dir, name);
		if (file.exists() && file.length() > 0) {
			return file;
		}
		new File(dir).mkdirs();
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(15000);
		InputStream in = null;
		File tmp = new File(dir, name + ".tmp");
		FileOutputStream out = null;
		try {
			in = conn.getInputStream();
			out = new FileOutputStream(tmp);
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
		} finally {
			if (out != null) try { out.close(); } catch (Exception ignored) {}
			if (in != null) try { in.close(); } catch (Exception ignored) {}
			conn.disconnect();
		}
		tmp.renameTo(file);
		return file;
	}
}
