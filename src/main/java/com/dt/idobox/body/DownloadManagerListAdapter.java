/*
 * Shows one row per download known to the shared DownloadManager and turns taps and long presses
 * on a row into download actions. getView binds each row view to the DownloadInfo at its position
 * and attaches a fresh DlMgrEventListener that remembers that position. On a tap, the listener
 * either installs a complete, valid APK, resets a broken or missing file to a failed state, pauses
 * a running download, or restarts a failed one. On a long press, it opens a dialog for removing an
 * unfinished task. The adapter keeps that dialog in mDialog so the host can close it through
 * dismissCurrentDialog.
 */
package com.dt.idobox.body;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvenor.analyticsone.AnalyticsOne;
import com.dt.idobox.download.DownloadInfo;
import com.dt.idobox.download.DownloadManager;
import com.dt.idobox.download.DownloadService;
import com.dt.idobox.global.IUtils;
import com.dt.idobox.utils.LayoutResIDUtils;
import com.dt.idobox.utils.LogUtils;
import com.dt.idobox.utils.NetworkUtils;
import com.dt.idobox.utils.PackageUtils;
import com.dt.idobox.view.DownloadManagerListItemLayout;
import com.lidroid.xutils.http.HttpHandler;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class DownloadManagerListAdapter extends BaseAdapter
{
    Context mContext;
    DownloadManager mDownloadManager;
    private LayoutInflater mLayoutInflater;

    private DisplayImageOptions mDisplayImageOptions;
    private ImageLoader mImageLoader;
    /**
     * Holds the dialog from the most recent long press, and each long press replaces it;
     * dismissCurrentDialog dismisses it and clears the field to null.
     */
    Dialog mDialog;

    public DownloadManagerListAdapter(Context context)
    {
        mContext = context;
        // The manager fetched here is the single source used for the row count, each row's data
        // and every click action below.
        mDownloadManager = DownloadService.getDownloadManager(context);
        mLayoutInflater = LayoutInflater.from(context);

        // DisplayImageOptions
        mDisplayImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(LayoutResIDUtils.getDrawableResIDByName(mContext, "default_small_app_icon"))
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(20)).build();
        //ImageLoader
        IUtils.initImageLoaderConfig(mContext);
        // The loader configuration is set up just before the shared ImageLoader instance is taken,
        // so its settings are in place when rows start loading icons with mDisplayImageOptions.
        mImageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount()
    {
        // With no manager the list reports 0 rows, so getView, which uses mDownloadManager without
        // a null check, is never called in that case.
        return mDownloadManager != null ? mDownloadManager.getDownloadInfoListCount() : 0;
    }

    @Override
    public Object getItem(int position)
    {
        // Rows do not go through getItem; getView and the listeners read each DownloadInfo
        // straight from the manager by position.
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // init Holder of the listItem
        if (convertView == null)
        {
            // A view is inflated only when there is no recycled one; the layout's root must be a
            // DownloadManagerListItemLayout, because it is cast to that type just below.
            convertView = mLayoutInflater.inflate(
                    LayoutResIDUtils.getLayoutResIDByName(mContext, "ido_toolbox_dlmgr_list_item"),
                    parent, false);
        }

        // set values for this holder
        DownloadManagerListItemLayout holder = (DownloadManagerListItemLayout) convertView;
        // Every call rebinds the row, recycled ones included, so a reused view shows the data for
        // its new position.
        holder.setDownloadInfo(mDownloadManager.getDownloadInfo(position), mImageLoader, mDisplayImageOptions);
        // A new listener is made on each bind, capturing the current position and replacing the
        // listener left from the view's previous row.
        holder.setEventListener(new DlMgrEventListener(position));
        return convertView;
    }

    /**
     * Carries actions for a single row; it stores only the position and looks up the DownloadInfo
     * again at click time, so the lookup reflects the manager's current list.
     */
    class DlMgrEventListener implements DownloadManagerListItemLayout.EventListener
    {

        private int position;

        public DlMgrEventListener(int position)
        {
            this.position = position;
        }

        @Override
        public void onControlClick()
        {
            DownloadInfo downloadInfo = mDownloadManager.getDownloadInfo(position);
            // The file counts as complete only when its size on disk equals the expected length
            // exactly; for example, 4,999,000 bytes against an expected 5,000,000 goes to the
            // state checks below.
            File cacheFile = new File(downloadInfo.getFileSavePath());
            // 如果文件已存在且已下载完整
            if (cacheFile.exists() && cacheFile.length() == downloadInfo.getFileLength())
            {
                //判断apk文件是否有损坏
                boolean checkValiditye = PackageUtils.checkApkValidity(mContext, cacheFile.getAbsolutePath());
                // For a valid APK, SUCCESS is saved and the list refreshed before the installer is
                // started and the install event is logged.
                if (checkValiditye)
                {
                    downloadInfo.setState(HttpHandler.State.SUCCESS);
                    mDownloadManager.saveDownloadInfoChangedByManual(downloadInfo);
                    notifyDataSetChanged();
                    // 安装
                    PackageUtils.installAppAndRunAfterInstall(mContext, cacheFile.getAbsolutePath());
                    //统计安装
                    statisticInstall(downloadInfo);
                }
                else
                {
                    //物料损坏，界面提示，删除文件，修改状态，点击下载可以从头开始下载
                    cacheFile.delete();
                    // A damaged APK is deleted, the user is told, and the task is saved as failed
                    // with progress 0, so the next tap takes the restart branch.
                    Toast.makeText(mContext, "文件损坏", Toast.LENGTH_SHORT).show();
                    //修改下载信息为下载失败
                    setDownloadInfoFailure(downloadInfo);
                    notifyDataSetChanged();
                }
            }
            else
            {
                // The state checks run in this order, so a SUCCESS task with a null handler takes
                // the install branch, not the restart one.
                HttpHandler.State state = downloadInfo.getState();
                LogUtils.d("当前物料下载状态是" + state);
                if (state == HttpHandler.State.WAITING)
                {
                    // 等待中，不做处理
                }
                else if (state == HttpHandler.State.STARTED || state == HttpHandler.State.LOADING)
                {
                    // 下载中，点击暂停
                    downloadInfo.setIsPausedByUser(true);
                    // The paused-by-user flag is set before the silent stop, so the stopped task
                    // is recorded as paused by the user.
                    mDownloadManager.stopDownloadSilent(downloadInfo);
                }
                else if (state == HttpHandler.State.SUCCESS)
                {
                    // Here only the file's existence is checked, not its length, because the task
                    // is already marked SUCCESS.
                    if (new File(downloadInfo.getFileSavePath()).exists())
                    {
                        PackageUtils.installAppAndRunAfterInstall(mContext, downloadInfo.getFileSavePath());
                        //统计安装
                        statisticInstall(downloadInfo);
                    }
                    else
                    {
                        //文件丢失，修改下载信息为下载失败，然后更新UI
                        setDownloadInfoFailure(downloadInfo);
                        Toast.makeText(DownloadManagerListAdapter.this.mContext, "文件丢失,请重新下载", Toast.LENGTH_SHORT).show
                                ();
                        notifyDataSetChanged();
                    }
                }
                else if (state == HttpHandler.State.FAILURE || state == HttpHandler.State.CANCELLED || downloadInfo.getHandler() == null)
                {
                    // 无论失败或者取消，都直接重新点击重启下载
                    downloadInfo.setIsPausedByUser(false);
                    // Off Wi-Fi the user only sees a notice; the download still restarts on the
                    // next line.
                    if (!NetworkUtils.isWifiNetworkAvaialble(DownloadManagerListAdapter.this.mContext))
                    {
                        Toast.makeText(DownloadManagerListAdapter.this.mContext, "正在通过数据流量下载.", Toast.LENGTH_SHORT).show();
                    }
                    // Also reached when the handler is null, whatever the state, as long as no
                    // earlier branch matched.
                    mDownloadManager.resumeDownloadSilent(downloadInfo, null);
                }
            }
        }

        @Override
        public boolean onItemLongClick()
        {
            final DownloadInfo downloadInfo = mDownloadManager.getDownloadInfo(position);
            // The removal dialog is offered only for tasks that are neither SUCCESS nor CANCELLED;
            // returning true consumes the long press, and false lets it pass on.
            if (downloadInfo.getState() != HttpHandler.State.SUCCESS && downloadInfo.getState() != HttpHandler.State.CANCELLED)
            {
                mDialog = new Dialog(mContext);
                mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                mDialog.setCanceledOnTouchOutside(true);
                mDialog.setContentView(LayoutResIDUtils.getLayoutResIDByName(mContext, "ido_toolbox_dlmgr_dialog"));
                // The warning text is built from the bytes still left to download (file length
                // minus progress), formatted by getMStrbyByte.
                TextView warning = (TextView) mDialog.findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "ido_toolbox_dlmgr_delete_warning"));
                Button cancel = (Button) mDialog.findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "ido_toolbox_dlmgr_delete_cancel"));
                Button yes = (Button) mDialog.findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "ido_toolbox_dlmgr_delete_continue"));
                warning.setText(mContext.getString(LayoutResIDUtils.getStringResIDByName(mContext, "ido_remove_download_task_alert"),
                        getMStrbyByte(downloadInfo.getFileLength() - downloadInfo.getProgress())));
                // The button with the "delete_cancel" id removes the task silently and logs
                // "box_download_delete" with the package name; the button with the
                // "delete_continue" id only closes the dialog.
                cancel.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("pkg", downloadInfo.getPkg());
                        AnalyticsOne.getInstance(mContext).capture("box_download_delete", params);
                        mDownloadManager.removeDownloadSilent(downloadInfo);
                        mDialog.dismiss();

                    }
                });
                yes.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        mDialog.dismiss();
                    }
                });
                mDialog.show();
                return true;
            }
            else
            {
                return false;
            }
        }
    }

    /**
     * Logs the "box_download_install" event keyed by package name; it is called after each install
     * start.
     */
    private void statisticInstall(DownloadInfo downloadInfo)
    {
        Map<String, String> params = new HashMap<String, String>();
        params.put("pkg", downloadInfo.getPkg());
        AnalyticsOne.getInstance(mContext).capture("box_download_install", params);
    }

    private String getMStrbyByte(long fileLength)
    {
        // Divides by 1024 twice and keeps one decimal in the default locale; for example,
        // 4,194,304 bytes gives "4.0M" and 1,572,864 gives "1.5M".
        return String.format("%.1fM",(float)(fileLength/1024d/1024d));
    }


    /**
     * Safe to call when no dialog is open; clearing the field means a second call does nothing.
     */
    public void dismissCurrentDialog()
    {
        if (mDialog != null)
        {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * Resets the state to FAILURE, the progress to 0 and the user-pause flag, then saves the
     * change through the manager; callers refresh the list themselves afterwards.
     */
    private void setDownloadInfoFailure(DownloadInfo downloadInfo)
    {
        downloadInfo.setState(HttpHandler.State.FAILURE);
        downloadInfo.setProgress(0);
        downloadInfo.setIsPausedByUser(false);
        mDownloadManager.saveDownloadInfoChangedByManual(downloadInfo);
    }
}
