/*
 * Holds optional image resource overrides and shows native ad dialogs through one lazily created
 * GDTDialog. The set methods record resource ids, with -1 meaning unset. Each show call
 * reinitialises the dialog and applies only the ids that were set. It then passes the ad bean,
 * image loader and click listener to showAdView.
 */
package com.dt.idobox.mgr;

import android.app.Activity;
import android.view.View;

import api.bean.API_GDT_NativeADBean;

import com.dt.idobox.dialog.GDTDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

public class DialogManager {
	private int mAdShowCount = 0;
	private int mAdBgRes = -1;
	private int mCancelImgRes = -1;
	private int mDownLoadBtnRes = -1;
	
	private GDTDialog gdtNativeAdDialogManager;
	public DialogManager(){}
	
	/**
	 * -1 is ignored, so once an override is set it cannot be cleared back to the default.
	 */
	public void setAdBackgrand(int bgRes){
		if(mAdBgRes != bgRes && bgRes != -1){
			mAdBgRes = bgRes;
		}
	}
	
	public void setCancleImgRes(int cancelRes){
		if(mCancelImgRes != cancelRes && cancelRes != -1){
			mCancelImgRes = cancelRes;
		}
	}
	
	public void setDownloadBtnRes(int downloadBtnRes){
		if(mDownLoadBtnRes != downloadBtnRes && downloadBtnRes != -1){
			mDownLoadBtnRes = downloadBtnRes;
		}
	}
	
	public void showGiftDialog(Activity act,API_GDT_NativeADBean adBean,ImageLoader adListener,final View.OnClickListener onClk){
		// The dialog is built with the first activity passed and reused by later calls, even from
		// another activity.
		if(gdtNativeAdDialogManager == null){
			gdtNativeAdDialogManager = new GDTDialog(act);
		}
		gdtNativeAdDialogManager.initDialog();

		if(mAdBgRes != -1){
			gdtNativeAdDialogManager.setAdBg(mAdBgRes);
		}
		if(mCancelImgRes != -1){
			gdtNativeAdDialogManager.setCancleBg(mCancelImgRes);
		}
		if(mDownLoadBtnRes != -1){
			gdtNativeAdDialogManager.setDownloadBtnBg(mDownLoadBtnRes);
		}
		gdtNativeAdDialogManager.showAdView(adBean, adListener, null,
				onClk);
	}
	
	/**
	 * Performs the same steps as showGiftDialog.
	 */
	public void showWordLinkDialog(Activity act,API_GDT_NativeADBean adBean,ImageLoader adListener,final View.OnClickListener onClk){
		if(gdtNativeAdDialogManager==null){
			gdtNativeAdDialogManager = new GDTDialog(act);
		}
		gdtNativeAdDialogManager.initDialog();

		if(mAdBgRes != -1){
			gdtNativeAdDialogManager.setAdBg(mAdBgRes);
		}
		if(mCancelImgRes != -1){
			gdtNativeAdDialogManager.setCancleBg(mCancelImgRes);
		}
		if(mDownLoadBtnRes != -1){
			gdtNativeAdDialogManager.setDownloadBtnBg(mDownLoadBtnRes);
		}
		gdtNativeAdDialogManager.showAdView(adBean, adListener, null,
				onClk);
	}
}
