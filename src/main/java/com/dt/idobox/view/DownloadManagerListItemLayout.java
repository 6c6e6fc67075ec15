/*
 * A row in a download-manager list. The constructors inflate a child layout, looked up by name,
 * and keep references to its icon, name, control button and progress bar. setDownloadInfo binds
 * one DownloadInfo to those views and picks the progress and the button label and background from
 * the download state. setEventListener routes control-button clicks and long presses on the whole
 * row to one EventListener.
 */
package com.dt.idobox.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dt.idobox.download.DownloadInfo;
import com.dt.idobox.utils.LayoutResIDUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class DownloadManagerListItemLayout extends RelativeLayout implements View.OnClickListener,
	View.OnLongClickListener {

	private ImageView mIcon;
	private TextView mName;
	private Button mControl;
	private ProgressBar mProgress;
	private DownloadInfo mDownloadInfo;
	private EventListener mEventListener;

	public DownloadManagerListItemLayout(Context context) {
		this(context, null);
	}

	public DownloadManagerListItemLayout(Context context,
		AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DownloadManagerListItemLayout(Context context,
		AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// With attachToRoot set to true, the inflated children become direct children of this
		// RelativeLayout, so findViewById below can find them.
		LayoutInflater.from(context).inflate(LayoutResIDUtils.getLayoutResIDByName(context, "ido_toolbox_dlmgr_list_item_childs"), this, true);

		mIcon = (ImageView)findViewById(LayoutResIDUtils.getIdResIDByName(context, "ido_toolbox_dlmgr_item_icon"));
		mName = (TextView)findViewById(LayoutResIDUtils.getIdResIDByName(context, "ido_toolbox_dlmgr_item_name"));
		mControl = (Button)findViewById(LayoutResIDUtils.getIdResIDByName(context, "ido_toolbox_dlmgr_item_control"));
		mProgress = (ProgressBar)findViewById(LayoutResIDUtils.getIdResIDByName(context, "ido_toolbox_dlmgr_item_progress"));
	}

	public void setDownloadInfo(DownloadInfo downloadInfo, ImageLoader imageLoader, DisplayImageOptions options) {
		mDownloadInfo = downloadInfo;

		imageLoader.displayImage(mDownloadInfo.getIcon(), mIcon, options);
		mName.setText(mDownloadInfo.getFileName());

		HttpHandler.State state = mDownloadInfo.getState();

		// The percentage is ceil(progress / length * 100). For example, 150 of 1000 bytes gives
		// 15, and 1 of 1000 gives 0.1, which rounds up to 1. A zero length skips the division and
		// shows 0.
		if (mDownloadInfo.getFileLength() != 0)
			mProgress.setProgress((int) Math.ceil((float)mDownloadInfo.getProgress() / mDownloadInfo.getFileLength() * 100));
		else
			mProgress.setProgress(0);

		// Cancelled or failed downloads get a continue label and the ido_ic_continue background.
		// SUCCESS gets an install label, and WAITING a wait label. Every other state, such as a
		// running download, falls to the pause label; WAITING also uses the pause icon.
		if (state == HttpHandler.State.CANCELLED || state == HttpHandler.State.FAILURE) {
			mControl.setText("继续");
			mControl.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(getContext(), "ido_ic_continue"));
		} else if (state == HttpHandler.State.SUCCESS) {
			mControl.setText("安装");
			mControl.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(getContext(), "ido_ic_install"));
			// Forces a full bar on success, overriding the computed percentage even when the file
			// length is 0.
			mProgress.setProgress(100);
		} else if (state == HttpHandler.State.WAITING) {
			mControl.setText("等待");
			mControl.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(getContext(), "ido_ic_pause"));
		} else {
			mControl.setText("暂停");
			mControl.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(getContext(), "ido_ic_pause"));
		}

	}

	@Override
	public void onClick(View view) {
		mEventListener.onControlClick();
	}

	@Override
	public boolean onLongClick(View view) {
		return mEventListener.onItemLongClick();
	}

	public interface EventListener {
		public void onControlClick();
		public boolean onItemLongClick();
	}

	/**
	 * The click and long-click handlers call mEventListener directly, so they are registered only
	 * here, once a listener exists.
	 */
	public void setEventListener(EventListener eventListener) {
		mEventListener = eventListener;
		mControl.setOnClickListener(this);
		setOnLongClickListener(this);
	}

}
