package com.alibaba.sdk.android;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the Alibaba feedback SDK's FeedBackConstant: instead of the SDK's feedback screen,
 * openFeedBackActivity lets the user pick an app to send a feedback message with.
 */
public class FeedBackConstant {

    public static void openFeedBackActivity(Context context) {
        CharSequence appName = context.getApplicationInfo().loadLabel(context.getPackageManager());
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, appName + " feedback");
        Intent chooser = Intent.createChooser(send, appName + " feedback");
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
