package com.zenvivel.weather.ui.other;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.zenvivel.weather.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutFeedbackTest {

    @Test
    public void aboutShowsVersionAndFeedbackOpensItsScreens() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("About", ((TextView) about.findViewById(R.id.title)).getText().toString());
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.version)).getText().toString());

        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        feedback.findViewById(R.id.feedback_online).performClick();
        Intent online = shadowOf(feedback).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, online.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) online.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        shadowOf(Looper.getMainLooper()).idle();
        feedback.findViewById(R.id.feedback_email).performClick();
        Intent email = shadowOf(feedback).getNextStartedActivity();
        assertEquals("mailto:", ((Intent) email.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
