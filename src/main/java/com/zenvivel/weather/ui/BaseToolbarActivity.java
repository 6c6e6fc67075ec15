/*
 * Every setContentView overload calls initToolbar after the layout is in place, so any subclass
 * gets its toolbar installed as the action bar, with an up arrow and the activity title shown in a
 * separate TextView. Pressing up finishes the activity.
 */
package com.zenvivel.weather.ui;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvivel.weather.R;

/**
 * Custom Activity Title.
 */
public class BaseToolbarActivity extends AppCompatActivity {

  private Toolbar toolbar;

  @Override public void setContentView(View view) {
    super.setContentView(view);
    // initToolbar must run after super.setContentView, because the views it looks up exist only
    // once the layout is set.
    initToolbar();
  }

  @Override public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    initToolbar();
  }

  @Override public void setContentView(View view, ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    initToolbar();
  }

  /**
   * The layout must contain views with the ids toolbar and title; if title is missing,
   * findViewById returns null and setText throws.
   */
  private void initToolbar() {
    toolbar = (Toolbar) findViewById(R.id.toolbar);
    TextView toolbarTitle = (TextView) findViewById(R.id.title);
    toolbarTitle.setText(getTitle());
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    // The title is already shown in the custom TextView, so the action bar's own title is cleared
    // to avoid showing it twice.
    getSupportActionBar().setTitle(null);
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      // The up arrow simply closes this activity rather than navigating to a parent screen.
      case android.R.id.home:
        finish();
        return true;
      default:
        break;
    }
    return super.onOptionsItemSelected(item);
  }
}
