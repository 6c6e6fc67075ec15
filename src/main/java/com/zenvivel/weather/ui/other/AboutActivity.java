package com.zenvivel.weather.ui.other;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenvivel.weather.App;
import com.zenvivel.weather.R;
import com.zenvivel.weather.ui.BaseToolbarActivity;

/**
 * App name and version, and a link to this app's page in the market.
 */
public class AboutActivity extends BaseToolbarActivity implements View.OnClickListener {

    @Bind(R.id.version) TextView mVersion;
    @Bind(R.id.about_rate) View mRate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        ButterKnife.bind(this);
        try {
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            mVersion.setText(getString(R.string.about_version, versionName));
        } catch (PackageManager.NameNotFoundException e) {
            App.logger.e("AboutActivity", "version", e);
        }
    }

    @OnClick(R.id.about_rate)
    @Override
    public void onClick(View v) {
        if (v == mRate) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            }
        }
    }
}
