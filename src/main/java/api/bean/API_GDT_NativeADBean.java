package api.bean;

import android.view.View;

/**
 * 广点通原生广告的一条数据
 */
public interface API_GDT_NativeADBean {
	String getTitle();

	String getDesc();

	String getIconUrl();

	String getImgUrl();

	boolean isAPP();

	void onExposured(View view);

	void onClicked(View view);

	int getAPPStatus();

	int getProgress();

	long getDownloadCount();

	int getAPPScore();

	double getAPPPrice();
}
