package com.dt.idobox.glitter;

/**
 * 退出插屏推广应用的本地安装包
 */
public class GlitterInfo {
	public String packageName;
	public String cachepath;

	public String getCachepath() {
		return cachepath;
	}
}
