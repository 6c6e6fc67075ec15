package com.dt.idobox.utils;

import android.content.Context;

/**
 * 按名称查找资源id（盒子的资源都以名称引用）
 */
public class LayoutResIDUtils {

	private static int get(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int getLayoutResIDByName(Context context, String name) {
		return get(context, name, "layout");
	}

	public static int getIdResIDByName(Context context, String name) {
		return get(context, name, "id");
	}

	public static int getStringResIDByName(Context context, String name) {
		return get(context, name, "string");
	}

	public static int getDrawableResIDByName(Context context, String name) {
		return get(context, name, "drawable");
	}

	public static int getStyleResIDByName(Context context, String name) {
		return get(context, name, "style");
	}

	public static int getRawResIDByName(Context context, String name) {
		return get(context, name, "raw");
	}

	public static String getStringByStringResIDByName(Context context, String name) {
		return context.getString(getStringResIDByName(context, name));
	}
}
