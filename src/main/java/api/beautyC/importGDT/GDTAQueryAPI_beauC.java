package api.beautyC.importGDT;

import android.content.Context;
import android.view.View;

import java.lang.ref.SoftReference;

/**
 * 广告图片加载和点击(AQuery)，实现类由clazz反射创建
 */
public abstract class GDTAQueryAPI_beauC {
	private static SoftReference<GDTAQueryAPI_beauC> instanceRef;
	public static String clazz = "api.beautyC.importGDT.GDTAquery_beauC";

	public static synchronized GDTAQueryAPI_beauC getInstance() {
		if (instanceRef == null || instanceRef.get() == null) {
			try {
				instanceRef = new SoftReference<GDTAQueryAPI_beauC>((GDTAQueryAPI_beauC) Class.forName(clazz).newInstance());
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		return instanceRef.get();
	}

	public abstract void init(Context context);

	public abstract void loadImage(View view, String url, boolean memCache, boolean fileCache);

	public abstract void clicked(View view, View.OnClickListener listener);

	public abstract void clearAQuery();
}
