package com.dt.idobox.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Gson bean, with every field kept as a string. The JSON key "package" maps to packageStr because
 * package is a Java keyword.
 */
public class BDAdvertBean {
	
	/**
	 * 下载地址 download Url
	 */
	public String download_url;
	/**
	 * 应用图标icon
	 */
	public String icon;
	/**
	 * 应用大小
	 */
	public String size;
	/**
	 * app名称sname
	 */
	public String sname;
	/**
	 * docid
	 */
	public String docid;
	/**
	 * 应用charge_info
	 */
	public String charge_info;
	/**
	 * 包名
	 */
	@SerializedName("package")
	public String packageStr;
	/**
	 * versionCode
	 */
	public String versionCode;
	/**
	 * updatetime
	 */
	public String updatetime;
	/**
	 * 应用打分score
	 */
	public String score;
    
}
