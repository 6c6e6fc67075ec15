/*
 * Records one analytics event per thread run by appending it to a statistics object kept in a
 * serialized file named "bmc". A caller builds an instance with an event code and a context, then
 * starts it. run reads the stored object, or creates one stamped with device and app details when
 * none is read. It then adds a timestamped entry and writes the whole object back. A static lock
 * makes concurrent instances take turns, so one thread's read-append-write cannot overwrite
 * another's entry.
 */
package com.dt.idobox.analysis;

import android.content.Context;

import com.dt.idobox.bean.StatisticsVO;
import com.dt.idobox.global.Constants;
import com.dt.idobox.utils.DeviceUtil;
import com.dt.idobox.utils.LogHelper;
import com.dt.idobox.utils.PackageUtils;
import com.dt.idobox.utils.SerializableUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Each instance carries one event code; extending Thread lets the file I/O happen off the caller's
 * thread when it is started.
 */
public class AnalysisMgr extends Thread{
	/**
	 * Filled in run from the file or freshly built; it is only a working copy for that one run.
	 */
	private StatisticsVO statistics;
	String mCode = "";
	JSONObject json = new JSONObject();
	String key = "YOUR_ANALYSIS_KEY";
	/**
	 * Static, so every instance shares it: only one run at a time can read, append and rewrite the
	 * file.
	 */
	private static Object mObject = new Object();
	/**
	 * Needed by run for the package name, version code, MAC lookup and file access; held for the
	 * thread's life.
	 */
	private Context mContext;
	
    /**
     * Same name as the literal "bmc" that run reads and writes.
     */
    public static final String SERIAL_ANALYSIS = "bmc";
	
    /**
     * Event code strings that can be passed as the code argument; the string value, not the
     * constant name, ends up in the stored entry.
     */
    public static final String NOTIFCATION_APP_IBOX_OPEN = "ibox_notifcation_open";
    public static final String NOTIFCATION_APP_OPEN = "notifcation_open";
    public static final String NOTIFCATION_APP_DOWNLOAD = "notifcation_download";
    public static final String NOTIFCATION_APP_DETAIL = "notifcation_detail";
    public static final String NOTIFCATION_APPS_PV = "notifcation_apps_pv";//应用PV
    public static final String NOTIFCATION_IBOX_PV = "notifcation_ibox_pv";
    public static final String NOTIFCATION_IBOX_UV = "notifcation_ibox_uv";
    
    public static final String NOTIFCATION_ZENVIVEL_PV = "notifcation_zenvivel_pv";
    public static final String NOTIFCATION_ZENVIVEL_UV = "notifcation_zenvivel_uv";
    public static final String NOTIFCATION_ZENVIVEL_ITEM_PV = "notifcation_zenvivel_item_pv";
    
    
    public static final String NOTIFCATION_NAVIGATION_PV = "notifcation_navigation_pv";
    public static final String NOTIFCATION_NAVIGATION_UV = "notifcation_navigation_uv";
    
    
    public static final String NOTIFCATION_APPS_UV = "notifcation_apps_uv";//应用UV
    public static final String NOTIFCATION_APPS_ITEM_PV = "notifcation_apps_item_pv";//应用ItemPV
    public static final String NOTIFCATION_TAB1_DOWNLOAD_START_NUM = "notifcation_apps_download_start_num";
    public static final String NOTIFCATION_TAB2_DOWNLOAD_START_NUM = "notifcation_zenvivel_download_start_num";
    public static final String NOTIFCATION_TAB1_DOWNLOAD_FINISH_NUM = "notifcation_apps_download_finish_num";
    public static final String NOTIFCATION_TAB2_DOWNLOAD_FINISH_NUM = "notifcation_zenvivel_download_finish_num";
    public static final String NOTIFCATION_VERSION_NUM = "notifcation_version_num";
    
    public static final String APPS_IBOX_PV = "apps_ibox_pv";
    public static final String APPS_IBOX_UV = "apps_ibox_uv";
    
    public static final String NOTIFCATION_ALVIE_NUM = "notifcation_alive_num";
    
    public static final String IBOX_APP_OPEN = "ibox_open";
    
    public static final String IBOX_APP_DETAIL = "ibox_detail";
    public static final String IBOX_APP_DOWNLOAD = "ibox_download";
    public static final String IBOX_APP_INSTALL = "ibox_install";
    
    public static final String IBOX_APPS_PV = "ibox_apps_pv";//应用PV
    public static final String IBOX_APPS_UV = "ibox_apps_uv";//应用UV
    public static final String IBOX_APPS_ITEM_PV = "ibox_apps_item_pv";//应用ItemPV
    
    public static final String IBOX_ZENVIVEL_PV = "ibox_zenvivel_pv";
    public static final String IBOX_ZENVIVEL_UV = "ibox_zenvivel_uv";
    public static final String IBOX_ZENVIVEL_ITEM_PV = "ibox_zenvivel_item_pv";
    
    /**
     * BnrAdapter.openUrl builds its banner-click event name from the same literal text, not from
     * this constant.
     */
    public static final String IBOX_SCROLL_BANNER_CLICK = "ibox_scroll_banner_click";
    public static final String IBOX_SCROLL_BANNER_DOWNLOAD_FINISH = "ibox_scroll_banner_download_finish";
    public static final String IBOX_SCROLL_BANNER_DOWNLOAD_ONCLICK = "ibox_scroll_banner_download_onclick";
    public static final String IBOX_SCROLL_BANNER_DOWNLOAD_START = "ibox_scroll_banner_download_start";
    public static final String IBOX_SCROLL_BANNER_SHOW = "ibox_scroll_banner_show";
    
    public static final String IBOX_TAB1_DOWNLOAD_START_NUM = "ibox_apps_download_start_num";
    public static final String IBOX_TAB2_DOWNLOAD_START_NUM = "ibox_zenvivel_download_start_num";
    public static final String IBOX_TAB1_DOWNLOAD_FINISH_NUM = "ibox_apps_download_finish_num";
    public static final String IBOX_TAB2_DOWNLOAD_FINISH_NUM = "ibox_zenvivel_download_finish_num";
    
    
    public static final String NOTIFICATION_CLOSE_UV = "notification_close_uv";	//通知关闭UV
    
    public static final String NOTIFICATION_MANUAL_CLOSE_UV = "notification_manual_close_uv";	//通知手动关闭UV

    public static final String FRAME_PV = "FRAME_PV";
    public static final String FRAME_UV = "FRAME_UV";
    
    public static final String FRAME_MARKET_PV = "frame_market_pv";
    public static final String FRAME_DOWNLOAD_START_NUM = "frame_download_start_num";
    public static final String FRAME_DOWNLOAD_FINISH_NUM = "frame_download_finish_num";
    public static final String FRAME_INSTALL_PV = "frame_install_PV";
    
    public static final String FOLDER_APP_DOWNLOAD_START = "folder_app_download_start";
    public static final String FOLDER_APP_DOWNLOAD_FINISH = "folder_app_download_finish";
    
    public static final String AUTO_APPS_DOWNLOAD_START_NUM = "auto_apps_download_start_num";
    public static final String AUTO_APPS_DOWNLOAD_FINISH_NUM = "auto_apps_download_finish_num";
    
    public static final String INSTALL_FINISH_NUM = "install_finish_num";
    public static final String CUSTOM_NOTIFI_REPLACE = "custom_notifi_replace";
    public static final String ZHWNL_ACTIVITY_COUNT = "zhwnl_activity_count";
    public static final String ZHWNL_RUN_CLICK = "zhwnl_run_click";                 
    public static final String ZHWNL_DOWNLOAD_CLICK= "zhwnl_download_click";              
    public static final String ZHWNL_INSTALL_CLICK = "zhwnl_install_click";         
    
    
    public static final String EXIT_SPLASH_SHOW_PV = "exit_splash_show_pv";                  
    public static final String EXIT_SPLASH_ITEM_SHOW_PV = "exit_splash_item_show_pv";          
    public static final String EXIT_SPLASH_LOOK = "exit_splash_look_click";
    public static final String EXIT_SPLASH_INSTALL_CLICK = "exit_splash_install_click";
    public static final String EXIT_SPLASH_DOWNLOAD_START = "exit_splash_download_start";
    public static final String EXIT_SPLASH_DOWNLOAD_FINISH = "exit_splash_download_finish";
    public static final String EXIT_SPLASH_CANNEL_CLICK = "exit_splash_cannel_click";
    public static final String EXIT_SPLASH_SHOW_UV = "exit_splash_show_uv";
	public static final String EXIT_SPLASH_ITEM_SHOW_UV = "exit_splash_item_show_uv";
	public static final String EXIT_SPLASH_DOWNLOAD_CLICK = "exit_splash_download_click";
    
    
    public static final String TOOLBOX_FROM_APPS_LISTITEM_DOWNLOAD = "toolbox_from_apps_listitem_download";
    public static final String TOOLBOX_FROM_APPS_LISTITEM_INSTALL = "toolbox_from_apps_listitem_install";
    public static final String TOOLBOX_FROM_APPS_LISTITEM_OPEN = "toolbox_from_apps_listitem_open";
    public static final String TOOLBOX_FROM_APPS_LISTITEM_MARKET = "toolbox_from_apps_listitem_market";
    
    public static final String TOOLBOX_FROM_NOTIFCATION_LISTITEM_DOWNLOAD = "toolbox_from_notifcation_listitem_download";
    public static final String TOOLBOX_FROM_NOTIFCATION_LISTITEM_INSTALL = "toolbox_from_notifcation_listitem_install";
    public static final String TOOLBOX_FROM_NOTIFCATION_LISTITEM_OPEN = "toolbox_from_notifcation_listitem_open";
    public static final String TOOLBOX_FROM_NOTIFCATION_LISTITEM_MARKET = "toolbox_from_notifcation_listitem_market";
    
    public static final String REPEAT_APP_NUM_2 = "repeat_app_num_2";
    public static final String REPEAT_APP_NUM_3 = "repeat_app_num_3";
    public static final String REPEAT_APP_NUM_4 = "repeat_app_num_4";
        
	/**
	 * Selects the entry type in run; it is compared only against 1.
	 */
	private int mType;
	
	/**
	 * @param code 类型Code值
	 * @param context
	 */
	public AnalysisMgr(String code, Context context){
		this.mCode = code;
		mContext = context;
	}
	
	
	@Override
	public void run() {
		// Held around the whole read-modify-write; without it two threads could read the same file
		// state, and the later write would drop the earlier thread's entry.
		synchronized (mObject) {
			try {
				// Fresh entry for this event; it is filled in after the stored object is loaded.
				StatisticsVO.queue queue = new StatisticsVO.queue();
				// The cast throws ClassCastException if the file holds another type, which the
				// catch below swallows, so no entry is recorded.
				statistics =  (StatisticsVO) SerializableUtils.readSerializableFile("bmc", mContext);
				// A null result starts a new object; device and app fields are set only here, so
				// later runs keep the values stamped when the object was created.
				if(statistics == null){
					statistics = new StatisticsVO();
					statistics.queue = new ArrayList<StatisticsVO.queue>();
					statistics.mac = DeviceUtil.getLocalMacAddress(mContext);
					statistics.productCode = mContext.getPackageName();
					statistics.productVersion = PackageUtils.getVersionCode(mContext)+"";
					statistics.toolSdkVersion = Constants.BoxVCode + "";
				}
				queue.code = mCode;
				// Seconds since the epoch, truncated by integer division: 5,999 ms gives 5.
				queue.unixtime = System.currentTimeMillis() / 1000;
				// With mType 1 the entry is "uv" and count is not set; otherwise, for example with
				// mType 0, it is "pv" with count 1.
				if(mType == 1){
					queue.type = "uv";
				}else{
					queue.type = "pv";
					queue.count = 1;
				}
				// Entries accumulate: nothing here removes earlier ones, so each run writes out
				// every stored entry plus this one.
				statistics.queue.add(queue);
				LogHelper.d("analysis", mCode);
				// Writes the whole object, old entries included, back under the same name.
				SerializableUtils.inputSerializableFile(statistics, "bmc", mContext);
			} catch (Exception e) {
				// Any failure in reading, building or writing is only printed; the event is
				// dropped and the thread ends normally.
				e.printStackTrace();
			}
		}
	}
}
