/*
 * Identifies the current process by finding its pid in ActivityManager's running-process list. The
 * name, and a tag made of the first four characters of DigestUtil's MD5 string of that name, are
 * cached in static fields. AppDirs uses the tag to separate per-process cache folders.
 * ensureMainProcess compares the name with AppEnvironment.appKey, and killSelf flushes the log
 * before killing its own pid.
 */
package com.zenvivel.commons.bitmap;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;

import com.zenvivel.commons.hash.DigestUtil;
import com.zenvivel.commons.logging.Logger;

/**
 * 进程信息，仅用作进程信息的查询和相关的操作。
 * 
 */
public final class ProcessInfo
{
	static String cachedProcessName = null;
	static String cachedProcessTag = null;
	
	/**
	 * 确定当前运行的进程为主进程，否则抛出 IllegalStateException
	 */
	public static void ensureMainProcess()
	{
		if (!getProcessName().equals(AppEnvironment.appKey))
			throw new IllegalStateException("ensureMainProcess: process environment check failed");
	}
	
	/**
	 * 获取当前进程的名字。
	 * 
	 * @return 当前进程的名字
	 */
	public static String getProcessName()
	{
		// "unknown" is never cached, so a failed lookup is retried on the next call.
		if (cachedProcessName != null)
			return cachedProcessName;
		Context cxt = AppEnvironment.getApplicationContext();
		if (cxt == null)
			return "unknown";
		if (cachedProcessName == null)
		{
			// find process name
			int p = android.os.Process.myPid();
			ActivityManager mgr = (ActivityManager)AppEnvironment.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
			for (RunningAppProcessInfo proc : mgr.getRunningAppProcesses())
			{
				if (proc.pid == p)
				{
					return cachedProcessName = proc.processName;
				}
			}
		}
		return "unknown";
	}
	
	/**
	 * 获取当前进程标识名字。
	 * 
	 * @return 当前进程名字 MD5 的前 4 位
	 */
	public static String getProcessTag()
	{
		if (cachedProcessTag == null)
		{
			String tag = DigestUtil.getStringMD5(getProcessName()).substring(0, 4);
			// A tag derived from "unknown" is returned but not cached, so a later successful
			// lookup yields the real tag.
			if (cachedProcessName == null)
				return tag;
			cachedProcessTag = tag;
		}
		return cachedProcessTag;
	}
	
	/** 返回一个可用于文件目录名中的安全的进程名字（不会有不合法字符） **/
	public static String getSafeProcessName()
	{
		// Process suffixes use a colon, so "pkg:remote" becomes "pkg-remote".
		return getProcessName().replace(':', '-');
	}
	
	/** 结束当前进程（先刷新日志）。 **/
	public static void killSelf()
	{
		// Created only to carry the current call stack into the log entry.
		Exception exp = new Exception();
		Logger.logD("############################# Good bye, world ...", exp);
		// The flush must precede killProcess, since no code runs after the process is killed.
		Logger.flushLog();
		int processId = android.os.Process.myPid();
		android.os.Process.killProcess(processId);
	}
}
