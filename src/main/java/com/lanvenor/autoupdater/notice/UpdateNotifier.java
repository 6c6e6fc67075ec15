/*
 * Posts a system notification offering an update described by a version profile. It makes the same
 * choice as the dialog's OK button. When relaying is on and the first installed market from the
 * profile resolves to a handler, the notification opens that market's details page. Otherwise it
 * sends an add-task intent to the download service. The intent is wrapped in a pending intent, so
 * it runs only when the user taps the notification.
 */
package com.lanvenor.autoupdater.notice;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.lanvenor.autoupdater.downloader.DownloadManagerService;
import com.lanvenor.autoupdater.utils.AppUtils;
import com.lanvenor.autoupdater.utils.BitmapUtils;
import com.lanvenor.autoupdater.utils.ResourceUtils;
import com.lanvenor.autoupdater.utils.SizeFormatter;
import com.lanvenor.autoupdater.version.MarketResolver;
import com.lanvenor.autoupdater.version.VersionProfile;

public final class UpdateNotifier {
	
	public static void show(Context context, final VersionProfile profile) {
	    ResolveInfo urlHandler = null;
		
		for(String marketPkg : profile.marketArray()) {
	    	if(AppUtils.isAppInstalled(context, marketPkg)) {	    	
	    		urlHandler = MarketResolver.getUrlHandlerActivity(context, marketPkg);
	    		break;
	    	}
	    }
		 
	    PendingIntent pendingIntent;
	    if(profile.marketRelay() && urlHandler != null) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setClassName(urlHandler.activityInfo.packageName, urlHandler.activityInfo.name);
			if(urlHandler.activityInfo.packageName.equals("com.oppo.market"))
				intent.setData(Uri.parse("oppomarket" + "://details?packagename=" + context.getPackageName()));
			else
				intent.setData(Uri.parse("market" + "://details?id=" + context.getPackageName()));
			pendingIntent = PendingIntent.getActivity(context, 0, intent, 1);
	    } else {
	    	 String downloadUrl = profile.downloadUrl();
	    	 boolean breakPointSupport = profile.breakpointSupport();
	    	 Intent intent = new Intent(context, DownloadManagerService.class);
	    	 intent.setAction("ADD_TASK");
	    	 intent.putExtra("BreakPointSupport", breakPointSupport);
	    	 intent.putExtra("DownloadUrl", downloadUrl);
	    	 intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    	 // Request code 0 with FLAG_UPDATE_CURRENT updates a matching existing pending intent
	    	 // with the new extras, so the latest download URL is the one used.
	    	 pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	    }
	    
	    NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context);
	    
	    // The ticker and the title share the updateTitle string, and the large icon is the
	    // application's icon read as a bitmap. The content text nests three formatted pieces
	    // (version, size and release notes) into the updateMessage template, in the same way the
	    // dialog builds its message.
	    builder.setTicker(context.getString(ResourceUtils.getStringResIDByName(context, "updateTitle")))
        	   .setSmallIcon(android.R.drawable.stat_notify_sync)
        	   .setLargeIcon(BitmapUtils.readBitMap(context, context.getApplicationInfo().icon))
        	   .setContentTitle(context.getString(ResourceUtils.getStringResIDByName(context, "updateTitle")))
               .setContentText(
            		   	   context.getResources().getString(
            		   			   ResourceUtils.getStringResIDByName(context, "updateMessage"), 
               				   	   context.getResources().getString(
                 				   ResourceUtils.getStringResIDByName(context, "versionDownloadable"), profile.versionName()), 
                 				   context.getResources().getString(
                 				   ResourceUtils.getStringResIDByName(context, "sizeDownloadable"), SizeFormatter.friendlized(profile.packageSize())),
                 				   context.getResources().getString(		   				   
                 						   ResourceUtils.getStringResIDByName(context, "releaseNotes"), profile.releaseNotes())))
                 				   .setContentIntent(pendingIntent).build();
	    
	    Notification result = builder.build();
	    // Plain assignment leaves only auto-cancel set, so tapping the notification dismisses it.
	    result.flags = Notification.FLAG_AUTO_CANCEL;

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Because the id is fixed at 0, each call replaces the previous update notification
        // instead of adding another.
        mNotificationManager.notify(0, result);

	}
}
