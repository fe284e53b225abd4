/*
 * Shows the settings screen and routes its three buttons. Two of them open other screens through
 * Library.startActivity. The exit button finishes the main menu activity held in
 * ActivityMain.mainActivity, then this one.
 */
package kr.co.quabevik.onApp;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import library.Library;

/**
 * Settings: notices, developers and exit.
 */
public class ActivityPreference extends Activity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_preference);

		// All three buttons share this activity as their listener, so onClick tells them apart by
		// view id.
		findViewById(R.id.setting_btnNotice).setOnClickListener(this);
		findViewById(R.id.setting_btnDevelop).setOnClickListener(this);
		findViewById(R.id.setting_btnExit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.setting_btnNotice :
				Library.startActivity(this, ActivityPreferNotice.class);
				break;
			case R.id.setting_btnDevelop :
				Library.startActivity(this, ActivityDeveloper.class);
				break;
			case R.id.setting_btnExit :
				// closes the app: the main menu, then this screen
				ActivityMain.mainActivity.finish();
				finish();
				break;
		}
	}
}
