package api.flashlight;

import android.content.Context;
import android.content.Intent;

/**
 * 美化中心：打开应用的主题中心
 */
public class BeautyCenter_flashlight extends BeautyApi_toolbox {
	private static final String THEME_ACTIVITY = "com.zenvivel.themecenter.theme.ThemeActivity";

	@Override
	public void init(Context context) {
	}

	@Override
	public void showActivity(Context context) {
		Intent intent = new Intent();
		intent.setClassName(context, THEME_ACTIVITY);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
