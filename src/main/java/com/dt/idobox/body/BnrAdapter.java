/*
 * Feeds a ViewPager banner carousel from a JSON array, with one ImageView per element.
 * instantiateItem attaches a view and loads its "banner" image when the banner is open and its
 * package filter matches. It also records the banner's "open_url" by position and wires a click to
 * openUrl, which logs the click and dispatches on the URL's scheme. The recorded URLs back
 * getPackageNameByPosition.
 */
package com.dt.idobox.body;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanvenor.analyticsone.AnalyticsOne;
import com.dt.idobox.analysis.AnalysisDataProvider;
import com.dt.idobox.global.IUtils;
import com.dt.idobox.mgr.ChannelMgr;
import com.dt.idobox.mgr.WebViewMgr;
import com.dt.idobox.utils.LayoutResIDUtils;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("UseSparseArrays")
public class BnrAdapter extends PagerAdapter implements AnalysisDataProvider{
	/**
	 * 默认资源id
	 */
	private int defaultImgResId = 0;
	/**
	 * 错误资源id
	 */
	private int errorImgResId = 0;
	
	/**
	 * One ImageView per banner. setBannerObj, which the constructor also calls, adds one for each
	 * banner past the views already made.
	 */
	private ArrayList<View> mListView = new ArrayList<View>();
	
	JSONArray mBnrArray;
	private ImageLoader mImageLoader;
	private DisplayImageOptions options;
	private Context context;
	
	/**
	 * Maps position to open_url, filled only as items are instantiated with a non-empty URL;
	 * entries are never removed.
	 */
	private Map<Integer, String> statisticInfos;
	
	private OnBannerClickDownloadListener mOnBannerClickDownloadListener;
	private WebViewMgr mWebViewMgr;
	public BnrAdapter(JSONArray BnrArray, Context context){
		this.context = context;
		// Rounded corners of radius 20, cached in memory and on disk; the image loader is
		// configured on the next line before the singleton is fetched.
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.displayer(new RoundedBitmapDisplayer(20))
		.build();
		IUtils.initImageLoaderConfig(context);
		mImageLoader = ImageLoader.getInstance();
		setBannerObj(BnrArray);
		statisticInfos = new HashMap<Integer, String>();
		mWebViewMgr = new WebViewMgr();
	}
	
	public void setBannerObj(JSONArray obj){
		this.mBnrArray = obj;
		// Starts at the current view count, so views are only ever added: a 3-banner array after a
		// 5-banner one keeps all 5 views, while getCount reports 3.
		for(int i = mListView.size(); obj != null && i < obj.length(); i++) {
			ImageView img = new ImageView(context);
			img.setScaleType(ImageView.ScaleType.FIT_XY);
			mListView.add(img);
		}
	}
	
	@Override
	public int getCount() {
		return mBnrArray != null ? mBnrArray.length() : 0;
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager drop and re-instantiate every item on
		// notifyDataSetChanged, so a new array is shown.
		return POSITION_NONE;
	}
	
	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object){
		// The view leaves the container but stays in mListView for reuse by the next
		// instantiateItem at that position.
		container.removeView(mListView.get(position));
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		View view = mListView.get(position);
		
		try {
			if(mBnrArray != null && mBnrArray.length() > 0){
				// A non-object element makes getJSONObject throw; the catch below prints it and
				// the view is still added, without image or click handler.
				if(mBnrArray.getJSONObject(position).optInt("is_open") == 1 && isShowImage(mBnrArray.getJSONObject(position).optJSONObject("app_packge"))){
					mImageLoader.displayImage(mBnrArray.getJSONObject(position).optString("banner"), (ImageView) view, options);
				}
				if(!TextUtils.isEmpty(mBnrArray.getJSONObject(position).optString("open_url"))){
					statisticInfos.put(position, mBnrArray.getJSONObject(position).optString("open_url"));
				}
				view.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						try {
							openUrl(mBnrArray.getJSONObject(position).optString("open_url"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}
				});
				
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		container.addView(view);
		return view;
	}
	
	public void openUrl(String action){
		if(!TextUtils.isEmpty(action)){
			AnalyticsOne.getInstance(context).capture(context.getPackageName()+"_"+"ibox_scroll_banner_click"+"_"+action, 1);
		  	if(action.indexOf("market") == 0){
		  		ChannelMgr.appRate(context, action.replaceAll("market://", ""));
		  	}else if(action.indexOf("http://") == 0){
		  		mWebViewMgr.startWebViewActivity(context, action, "box_banner");
		  	}else if(action.indexOf("download://") == 0){
		  		String configKey = action.replaceAll("download://", "");
		  		if(mOnBannerClickDownloadListener != null){
		  			mOnBannerClickDownloadListener.onBannerClickDownload(configKey, 0);
		  			AnalyticsOne.getInstance(context).capture(configKey+"_"+context.getPackageName()+"_"+"ibox_scroll_banner_download_onclick", 1);
		  		}
		  	}
		}
	}
	
	/**
	 * 判断 app_package
	 * @param obj
	 * @return
	 */
	public boolean isShowImage(JSONObject obj){
		boolean isShow = true;
		// A null object shows the image. A present object needs a nested "app_packge" whose "name"
		// is "All" or this app's package name; otherwise the result is false.
		if(obj != null){
			if(obj != null && obj.optJSONObject("app_packge") != null){
				if(obj.optJSONObject("app_packge").optString("name").equals("All") || obj.optJSONObject("app_packge").optString("name").equals(context.getPackageName())){
					isShow = true;
				}else{
					isShow = false;
				}	
			}else{
				isShow = false;
			}
		}
		return isShow;
	}
	
	public int getDefaultImgResId() {
		if (defaultImgResId == 0)
			defaultImgResId = LayoutResIDUtils.getDrawableResIDByName(context, "banner_default");
		return defaultImgResId;
	}
	
	public void setErrorImgResId(int errorImgResId) {
		this.errorImgResId = errorImgResId;
	}
	
	public int getErrorImgResId() {
		if (errorImgResId == 0)
			errorImgResId = LayoutResIDUtils.getDrawableResIDByName(context, "banner_default");
		return errorImgResId;
	}

	public void setOnBannerClickListener(OnBannerClickDownloadListener listener){
		this.mOnBannerClickDownloadListener = listener;
	}
	
	public static interface OnBannerClickDownloadListener{
		public void onBannerClickDownload(String configKey,int action);
	}

	@Override
	public int getDataCount() {
		return getCount();
	}

	@Override
	public String getPackageNameByPosition(int position) {
		// Returns the recorded open_url, or null for a position not yet instantiated or without a
		// URL.
		return statisticInfos.get(position);
	}
	
}
