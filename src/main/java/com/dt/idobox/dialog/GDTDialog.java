/*
 * Shows a native advertisement in a centered, cancelable dialog whose style, layout and view IDs
 * are all looked up by name through LayoutResIDUtils. The caller first constructs it with an
 * Activity and calls initDialog, which inflates, binds and shows the views. The setters can then
 * restyle the download and close buttons and the background. showAdView fills the views from an
 * API_GDT_NativeADBean. The download and close buttons both end in dismissDialog, which releases
 * the dialog, the Activity reference and the image views.
 */
package com.dt.idobox.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import api.bean.API_GDT_NativeADBean;

import com.dt.idobox.utils.LayoutResIDUtils;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

public class GDTDialog {
    
    
    /**
     * Used for resource lookups, inflation and analytics events; dismissDialog sets it to null.
     */
    Activity mActivity ;
    
    /**
     * Handed to the bean's onExposured when the ad is shown.
     */
    private RelativeLayout mNativeAdContainer;
    
    /**
     * Loading placeholder, hidden as the first step of showAdView.
     */
    private RelativeLayout mNativerAdLoadRy;

    private ImageView mIconImg;
    
    private RelativeLayout mAdBgRy;

    private ImageView mPosterImg;

    private TextView mNameTxt;

    private TextView mDownloadCountTxt;

    private TextView mIntroduceTxt;

    private Button mDownLoadBtn;
    
    private Button mMoreBtn;

    private Button mCancleBtn;
    
    private Dialog dialog;

    
    
    
    public GDTDialog(Activity activity) {
        this.mActivity = activity ;
    }

    /**
     * Must run before showAdView and the setters, because they use the fields bound by initView.
     * Until then the setters do nothing, since each checks its view for null.
     */
    public void initDialog() {
        dialog = new Dialog(mActivity,
                LayoutResIDUtils.getStyleResIDByName(mActivity,
                        "ido_gdt_native_ad_dialog"));
        dialog.setCancelable(true);
        View view = LayoutInflater.from(mActivity).inflate(
                LayoutResIDUtils.getLayoutResIDByName(mActivity,
                        "ido_gdt_dialog_native_layout"), null);
        initView(view);
        dialog.setContentView(view);
        initWindow(dialog);
        dialog.show();
    }

    /**
     * Expects the dialog built by initDialog, since it is dismissed without a null check. It then
     * drops the Activity and clears the icon and poster bitmaps so the views no longer hold them.
     */
    public void dismissDialog(){
            dialog.dismiss();
            dialog = null ;
            if(mActivity!=null){
                mActivity = null ;
            }
            
            if(mIconImg!=null){
                mIconImg.setBackgroundResource(0);
              mIconImg.setImageBitmap(null);
             mIconImg=null;
            }
            
            if(mPosterImg!=null){
                mPosterImg.setImageBitmap(null);
                mPosterImg =null ;
            }
    }

    /**
     * Reads the window attributes and writes them back unchanged; gravity is the only setting
     * altered.
     */
    private void initWindow(Dialog dialog) {
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
    }

    /**
     * Every view ID is resolved by name at run time rather than through generated constants.
     */
    private void initView(View view) {
        mAdBgRy = (RelativeLayout) view.findViewById(LayoutResIDUtils.getIdResIDByName(
                mActivity, "gdt_native_ad_background"));
        mNativerAdLoadRy = (RelativeLayout) view.findViewById(LayoutResIDUtils
                .getIdResIDByName(mActivity, "native_ad_load_container"));
        mNativeAdContainer = (RelativeLayout) view.findViewById(LayoutResIDUtils
                .getIdResIDByName(mActivity, "ad_container"));
        mIconImg = (ImageView) view.findViewById(LayoutResIDUtils.getIdResIDByName(
                mActivity, "img_logo"));
        mPosterImg = (ImageView) view.findViewById(LayoutResIDUtils.getIdResIDByName(
                mActivity, "img_poster"));
        mNameTxt = (TextView) view.findViewById(LayoutResIDUtils.getIdResIDByName(
                mActivity, "text_name"));
        mDownloadCountTxt = (TextView) view.findViewById(LayoutResIDUtils
                .getIdResIDByName(mActivity, "text_size"));
        mIntroduceTxt = (TextView) view.findViewById(LayoutResIDUtils.getIdResIDByName(
                mActivity, "text_desc"));
        mDownLoadBtn = (Button) view.findViewById(LayoutResIDUtils.getIdResIDByName(
                mActivity, "btn_download"));
        mMoreBtn = (Button) view.findViewById(LayoutResIDUtils.getIdResIDByName(
                mActivity, "btn_more"));
        mCancleBtn = (Button) view.findViewById(LayoutResIDUtils.getIdResIDByName(
                mActivity, "close_btn"));
    }

    /**
     * setTextSize(float) reads the value in scaled pixels.
     */
    public void setDownloadBtnTextSize(int textSize) {
        if (mDownLoadBtn != null) {
            mDownLoadBtn.setTextSize(textSize);
        }
    }
    
    /**
     * The int goes straight to setTextColor(int), which reads it as an ARGB color value.
     */
    public void setDownloadBtnTextColor(int colorID){
        if (mDownLoadBtn != null) {
            mDownLoadBtn.setTextColor(colorID);
        }
    }
    public void setAdBg(int resID) {
        if (mAdBgRy != null) {
            mAdBgRy.setBackgroundResource(resID);
        }
    }
    
    public void setCancleBg(int resID) {
        if (mCancleBtn != null) {
            mCancleBtn.setBackgroundResource(resID);
        }
    }
    
 
    public void setDownloadBtnBg(int resID) {
        if (mDownLoadBtn != null) {
            mDownLoadBtn.setBackgroundResource(resID);
        }
    }
    
    /**
     * The options argument is replaced by a fresh set with a 20-pixel rounded displayer, so
     * caller-supplied options never reach the loader. The poster is loaded with the loader's
     * default options.
     */
    public void  showAdView(final API_GDT_NativeADBean nativeADBean,ImageLoader imageLoader,DisplayImageOptions options,OnClickListener moreListener) {
        mNativerAdLoadRy.setVisibility(View.GONE);
       options = new DisplayImageOptions.Builder()
                .displayer(new RoundedBitmapDisplayer(20)).build();
        // mIconImg is null after dismissDialog, so a call after dismissal only hides the loading
        // view.
        if (mIconImg != null && nativeADBean!=null) {
            
            imageLoader
            .displayImage(nativeADBean.getIconUrl(), mIconImg, options);
            imageLoader.displayImage(nativeADBean.getImgUrl(), mPosterImg);
            mNameTxt.setText(nativeADBean.getTitle());
            // Example: a download count of 120 gives the text 下载数:120次.
            mDownloadCountTxt.setText("下载数:" + nativeADBean.getDownloadCount()
                    + "次");
            mIntroduceTxt.setText(nativeADBean.getDesc());
            mDownLoadBtn.setText(getADButtonText(nativeADBean));
            // The impression is reported on the container before any click listener is attached.
            nativeADBean.onExposured(mNativeAdContainer);
            mDownLoadBtn.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // The event is logged before dismissDialog clears mActivity, so it still has a
                    // context.
                    MobclickAgent.onEvent(mActivity,"gdt_download_app_click");
                    nativeADBean.onClicked(v); 
                    dismissDialog();
                }
            });
            
            mCancleBtn.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                      dismissDialog();
                }
            });
            
            // The more button's behavior comes wholly from the caller; null leaves it with no
            // listener.
            mMoreBtn.setOnClickListener(moreListener);
        }
    }

    /**
     * Returns a placeholder for a null bean and the details label for non-app ads and for any
     * status not listed. Otherwise the label is chosen by getAPPStatus. Only status 4 adds live
     * data: a progress of 37 yields 下载中37%.
     */
    private String getADButtonText(
            API_GDT_NativeADBean nativeADBean) {
        String text = "……";
        if (nativeADBean == null) {
            return text;
        }
        if (!nativeADBean.isAPP()) {
            text = "查看详情";
        } else {
            switch (nativeADBean.getAPPStatus()) {
            case 0:
                text = "点击下载";
                break;
            case 1:
                text = "点击启动";
                break;
            case 2:
                text = "点击更新";
                break;
            case 4:
                text = "下载中" + nativeADBean.getProgress() + "%";
                break;
            case 8:
                text = "点击安装";
                break;
            case 16:
                text = "下载失败,点击重试";
                break;
            default:
                text = "查看详情";
                break;
            }
        }
        return text;
    }
}
