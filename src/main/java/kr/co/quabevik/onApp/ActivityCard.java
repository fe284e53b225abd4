/*
 * Shows the act_card layout with no further logic; ActivityCardDetail's sale button opens it.
 */
package kr.co.quabevik.onApp;

import android.app.Activity;
import android.os.Bundle;

public class ActivityCard extends Activity{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_card);
	
	}
	
}
