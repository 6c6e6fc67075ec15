package com.dt.idobox.glitter;

/**
 * 插屏图片的本地缓存(Constants.ICONDIR)
 */
public class SplashManager {

	/**
	 * 广点通图片在ICONDIR中的文件名
	 */
	public static String getGDTImageFileDownloaded(String url) {
		return url.substring(url.lastIndexOf("/") + 1, url.length());
	}
}
