package sdk;

import android.content.Context;

/**
 * 广告接入层的公共设置
 */
public class iSDK_Constance {
	public static boolean debug = false;
	/** 调试时打印 */
	public static Object ProcessInfo;
	/** 应用上下文，盒子初始化时设置 */
	public static Context mContext;
}
