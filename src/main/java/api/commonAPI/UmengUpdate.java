/*
 * Runs app update checks through the Umeng update agent. versionUpdate forces a check and
 * registers a listener that shows a toast for the no-update and timeout results; update starts an
 * ordinary check.
 */
package api.commonAPI;

import android.app.Activity;
import android.widget.Toast;

import sdk.iSDK_Constance;

import com.dt.idobox.R;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.umeng.update.UpdateStatus;

public class UmengUpdate extends UmengUpdateAPI {
	/**
	 * Set by versionUpdate and cleared after the listener's first result, so a forced check
	 * produces at most one toast.
	 */
	boolean isCheckUpdata;

	@Override
	public void versionUpdate(final Activity act) {
		// Set before the listener is registered so that the first result it receives is handled.
		isCheckUpdata = true;
		UmengUpdateAgent.forceUpdate(act);//强制更新
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
				if (isCheckUpdata) {
					switch (updateStatus) {
						case UpdateStatus.No: // has no update
							// Toasts use the shared iSDK_Constance.mContext, not the activity
							// passed in.
							Toast.makeText(iSDK_Constance.mContext, R.string.um_newest_version, Toast.LENGTH_SHORT).show();
							break;
						case UpdateStatus.Timeout: // time out
							Toast.makeText(iSDK_Constance.mContext, R.string.um_no_net_work, Toast.LENGTH_SHORT).show();
							break;
						default:
							break;
					}
					isCheckUpdata = false;
				}
			}
		});
	}

	/**
	 * Plain update check; it does not set isCheckUpdata, so the listener does not toast for this
	 * call's result.
	 */
	@Override
	public void update(Activity act) {
		UmengUpdateAgent.update(act);

	}

}
