package com.zenvivel.weather.ui.other;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.sdk.android.FeedBackConstant;
import com.zenvivel.weather.R;
import com.zenvivel.weather.ui.BaseToolbarActivity;

/**
 * Feedback through the feedback SDK's screen, or by e-mail.
 */
public class FeedbackActivity extends BaseToolbarActivity implements View.OnClickListener {

    @Bind(R.id.feedback_online) View mFeedbackOnline;
    @Bind(R.id.feedback_email) View mFeedbackEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        ButterKnife.bind(this);
    }

    @OnClick({R.id.feedback_online, R.id.feedback_email})
    @Override
    public void onClick(View v) {
        if (v == mFeedbackOnline) {
            FeedBackConstant.openFeedBackActivity(this);
        } else if (v == mFeedbackEmail) {
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            startActivity(Intent.createChooser(intent, getString(R.string.feedback_email)));
        }
    }
}
