package com.dt.idobox.download;

import com.lidroid.xutils.http.HttpHandler;

import java.io.File;

/**
 * 下载记录(数据库表)，handler不入库
 */
public class DownloadInfo {
	private long id;
	private transient HttpHandler<File> handler;
	private HttpHandler.State state;
	private String downloadUrl;
	private String fileName;
	private String fileSavePath;
	public String pkg;
	private String icon;
	private long progress;
	private long fileLength;
	private boolean autoResume;
	private int dlFromOrigin = -1;
	private int retryTimes;
	private boolean isPausedByUser;

	public DownloadInfo() {
	}

	public long getId() {
		return id;
	}

	public HttpHandler<File> getHandler() {
		return handler;
	}

	public void setHandler(HttpHandler<File> handler) {
		this.handler = handler;
	}

	public HttpHandler.State getState() {
		return state;
	}

	public void setState(HttpHandler.State state) {
		this.state = state;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileSavePath() {
		return fileSavePath;
	}

	public void setFileSavePath(String fileSavePath) {
		this.fileSavePath = fileSavePath;
	}

	public String getPkg() {
		return pkg;
	}

	public void setPkg(String pkg) {
		this.pkg = pkg;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public long getProgress() {
		return progress;
	}

	public void setProgress(long progress) {
		this.progress = progress;
	}

	public long getFileLength() {
		return fileLength;
	}

	public void setFileLength(long fileLength) {
		this.fileLength = fileLength;
	}

	public boolean isAutoResume() {
		return autoResume;
	}

	public void setAutoResume(boolean autoResume) {
		this.autoResume = autoResume;
	}

	public DownloadManager.DLFromOrigin getDlFromOrigin() {
		return dlFromOrigin < 0 ? null : DownloadManager.DLFromOrigin.valueOf(dlFromOrigin);
	}

	public void setDlFromOrigin(DownloadManager.DLFromOrigin dlFromOrigin) {
		this.dlFromOrigin = dlFromOrigin == null ? -1 : dlFromOrigin.value();
	}

	public int getRetryTimes() {
		return retryTimes;
	}

	public boolean isPausedByUser() {
		return isPausedByUser;
	}

	public void setIsPausedByUser(boolean isPausedByUser) {
		this.isPausedByUser = isPausedByUser;
	}
}
