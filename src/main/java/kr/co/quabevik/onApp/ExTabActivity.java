/*
 * A TabActivity base whose addTab builds each tab indicator as an empty RelativeLayout filled only
 * by a background resource. The tab's content is the activity started by the given Intent.
 */
package kr.co.quabevik.onApp;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;

public class ExTabActivity extends TabActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}
	
	protected void addTab(Intent intent, int tabIndicatorId, String tabName)
	{
		TabHost tabHost = getTabHost();
		// Wrap-content size with weight 0, so the indicator is sized by its background drawable.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0);
		RelativeLayout rlContainer = new RelativeLayout(this);
		rlContainer.setLayoutParams(params);
		rlContainer.setBackgroundResource(tabIndicatorId);
		
		// tabName serves only as the tab's tag; the indicator shows no text.
		TabHost.TabSpec tabSpec = tabHost.newTabSpec(tabName);
		tabSpec.setIndicator(rlContainer);
		tabSpec.setContent(intent);
		tabHost.addTab(tabSpec);
	}
}
