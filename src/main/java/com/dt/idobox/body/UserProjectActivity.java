package com.dt.idobox.body;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dt.idobox.utils.LayoutResIDUtils;

/**
 * 用户体验计划的说明
 */
public class UserProjectActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutResIDUtils.getLayoutResIDByName(this, "ido_user_project_layout"));
		Button previousBtn = (Button) findViewById(LayoutResIDUtils.getIdResIDByName(this, "previousBtn"));
		previousBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
