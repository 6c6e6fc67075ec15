/*
 * Handles the three buttons of the update dialog, using the version profile the activity has
 * already parsed. OK either opens an installed app market on this app's details page or asks the
 * download service to fetch the package. Cancel only records an event, and ignore stores a
 * per-version flag in preferences. Every click, whether its id matches a button or not, ends by
 * finishing the activity.
 */
package com.lanvenor.autoupdater.notice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;

import com.lanvenor.autoupdater.downloader.DownloadManagerService;
import com.lanvenor.autoupdater.events.EventsCache;
import com.lanvenor.autoupdater.utils.AppUtils;
import com.lanvenor.autoupdater.version.MarketResolver;

final class DialogClickListener implements View.OnClickListener {
	/**
	 * Resource ids that the activity looked up by name; onClick compares them with the clicked
	 * view's id.
	 */
	final int ignoreButtonId;
	final int okButtonId;
	final int cancelButtonId;
	final UpdateDialogActivity activity;
	
	DialogClickListener(UpdateDialogActivity activity, int okButtonId, int cancelButtonId, int ignoreButtonId) {
		this.activity = activity;
		this.okButtonId = okButtonId;
		this.cancelButtonId = cancelButtonId;
		this.ignoreButtonId = ignoreButtonId;
	}
	
    @Override
    public final void onClick(View v) {
    if (v.getId() == this.okButtonId) {
	    ResolveInfo urlHandler = null;
	    
	    // Market packages are tried in profile order and only the first installed one is resolved.
	    // If none is installed, urlHandler stays null and the download branch runs even when
	    // relaying is enabled.
	    for(String marketPkg : activity.mProfile.marketArray()) {
	    	if(AppUtils.isAppInstalled(activity, marketPkg)) {	    	
	    		urlHandler = MarketResolver.getUrlHandlerActivity(activity, marketPkg);
	    		break;
	    	}
	    }
	    
	    if(activity.mProfile.marketRelay() && urlHandler != null) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setClassName(urlHandler.activityInfo.packageName, urlHandler.activityInfo.name);
			if(urlHandler.activityInfo.packageName.equals("com.oppo.market"))
				intent.setData(Uri.parse("oppomarket" + "://details?packagename=" + activity.getPackageName()));
			else
				intent.setData(Uri.parse("market" + "://details?id=" + activity.getPackageName()));		
			activity.startActivity(intent);
			EventsCache.appendEvent(activity.getApplicationContext(), "ButtonOK", null);
			// Both branches log ButtonOK and then ButtonOKEx, whose params record whether the
			// market or the download target was chosen.
			EventsCache.appendEvent(activity.getApplicationContext(), "ButtonOKEx", new MarketTargetParams(this));
	    } else {
	    	String downloadUrl = activity.mProfile.downloadUrl();
	    	boolean breakPointSupport = activity.mProfile.breakpointSupport();
	    	Intent intent = new Intent(activity, DownloadManagerService.class);
            intent.setAction("ADD_TASK");
            intent.putExtra("BreakPointSupport", breakPointSupport);
            intent.putExtra("DownloadUrl", downloadUrl);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startService(intent);
            EventsCache.appendEvent(activity.getApplicationContext(), "ButtonOK", null);
            EventsCache.appendEvent(activity.getApplicationContext(), "ButtonOKEx", new DownloadTargetParams(this));
	    }
	    	        
    } else if (v.getId() == this.cancelButtonId) {
    	EventsCache.appendEvent(activity.getApplicationContext(), "ButtonCancel", null);
    } else if (v.getId() == this.ignoreButtonId) {
    	SharedPreferences pref = activity.getSharedPreferences("AutoUpdater", Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = pref.edit();
    	// The key is per version: for example, versionCode 12 gives "DontShow12". commit writes
    	// synchronously, before the activity finishes.
    	editor.putBoolean("DontShow" + activity.mProfile.versionCode(), true);
    	editor.commit();
    }
    activity.finish();
    }	
}
