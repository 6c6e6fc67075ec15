/*
 * Shows the update dialog from a layout looked up by name, and decodes the version profile from a
 * JSON string extra. It fills one text view with the formatted message and wires all three buttons
 * to a single shared listener. The parsed profile is kept in mProfile, which the listener reads
 * when a button is pressed.
 */
package com.lanvenor.autoupdater.notice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.lanvenor.autoupdater.utils.Logger;
import com.lanvenor.autoupdater.utils.ResourceUtils;
import com.lanvenor.autoupdater.utils.SizeFormatter;
import com.lanvenor.autoupdater.version.VersionProfile;

import org.json.JSONException;

public class UpdateDialogActivity extends Activity {
		
	/**
	 * Stays null when the VERSION_PROFILE extra is missing or its JSON fails to parse.
	 */
	VersionProfile mProfile;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutResIDByName(this,"auto_update_dialog"));
        TextView contentText = (TextView) (findViewById(ResourceUtils.getIdResIDByName(this,"update_content")));

        int okButtonId = ResourceUtils.getIdResIDByName(this,"update_id_ok");
        int cancelButtonId = ResourceUtils.getIdResIDByName(this,"update_id_cancel");
        int ignoreButtonId = ResourceUtils.getIdResIDByName(this,"update_id_ignore");
        
        Button okButton = (Button) (findViewById(okButtonId));
        Button cancelButton = (Button) (findViewById(cancelButtonId));
        Button ignoreButton = (Button) (findViewById(ignoreButtonId));
                               
        // The listener is created before the profile is known, which works because it reads
        // mProfile only on click. It is attached only after parsing succeeds.
        DialogClickListener listener = new DialogClickListener(this, okButtonId, cancelButtonId, ignoreButtonId);
        
        Intent intent = this.getIntent();
        // If the extra is missing, or if parsing throws, no listener is attached, so the buttons
        // do not close the dialog.
        if(!intent.hasExtra("VERSION_PROFILE"))
        {
        	Logger.w("AutoUpdater", "UpdateDialogActivity got a invalid intent.");
        }
        else {
			try {
				mProfile = new VersionProfile(intent.getStringExtra("VERSION_PROFILE"));
				
				String version = getString(ResourceUtils.getStringResIDByName(this, "versionDownloadable"), mProfile.versionName());
				String packageSize = getString(ResourceUtils.getStringResIDByName(this, "sizeDownloadable"), SizeFormatter.friendlized(mProfile.packageSize()));
				String banner = getString(ResourceUtils.getStringResIDByName(this, "releaseNotes"), mProfile.releaseNotes());
				
				// Each piece is formatted from its own string resource, and the three results then
				// fill the updateMessage template's arguments in order.
				contentText.setText(getString(ResourceUtils.getStringResIDByName(this, "updateMessage"), version, packageSize, banner));
				okButton.setOnClickListener(listener);
				cancelButton.setOnClickListener(listener);
				ignoreButton.setOnClickListener(listener);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
        }       
	}
    
	
}
