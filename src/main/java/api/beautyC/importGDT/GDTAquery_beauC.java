/*
 * Wraps one AQuery helper, held in a static field, for loading images into views and binding click
 * listeners. init must run before loadImage or clicked; clearAQuery clears and drops that shared
 * helper, so init is needed again afterwards.
 */
package api.beautyC.importGDT;

import android.content.Context;
import android.view.View;

import com.androidquery.AQuery;

public class GDTAquery_beauC extends GDTAQueryAPI_beauC {
	private static AQuery mAQuery;

	@Override
	public void init(Context context) {
		mAQuery = new AQuery(context);
	}

	@Override
	public void loadImage(View view, String url, boolean memCache, boolean fileCache) {
		mAQuery.id(view).image(url, memCache, fileCache);
	}

	@Override
	public void clicked(View view, View.OnClickListener listener) {
		mAQuery.id(view).clicked(listener);
	}

	@Override
	public void clearAQuery() {
		if (null != mAQuery) {
			mAQuery.clear();
			mAQuery = null;
		}

	}

}
