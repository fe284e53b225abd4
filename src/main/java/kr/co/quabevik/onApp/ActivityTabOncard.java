/*
 * Hosts three tabs whose first two activities depend on the int "MODE" extra: the card map and
 * list in CARD_MODE, or the time map and list in TIME_MODE. The third tab is ActivityCard in both
 * modes. The chosen mode and the TabWidget are published through static fields.
 */
package kr.co.quabevik.onApp;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TabWidget;

import library.ExPreferenceManager;

public class ActivityTabOncard extends ExTabActivity {

	public static final int CARD_MODE = 0;
	public static final int TIME_MODE = 1;
	/**
	 * Static, so the tab activities can read which mode the host was opened in. It is overwritten
	 * on every onCreate.
	 */
	public static int mode;
	public static TabWidget tabWidget;

	ExPreferenceManager preferManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_oncard);

		// Missing "MODE" defaults to card mode. ActivityTimeDetail starts this activity without
		// MODE, so it opens the card tabs.
		mode = getIntent().getIntExtra("MODE", CARD_MODE);

		preferManager = new ExPreferenceManager(this);
		tabWidget = getTabWidget();

		if (mode == CARD_MODE) {
			// putExtras copies every extra of the launching intent to the first tab. This is how
			// "long" and "lati" from ActivityTimeDetail reach the map.
			addTab(new Intent(ActivityTabOncard.this, ActivityCardMap.class).putExtras(getIntent()), R.anim.oncard_tab1, 1 + "");
			addTab(new Intent(ActivityTabOncard.this, ActivityCardList.class), R.anim.oncard_tab2, 2 + "");
			addTab(new Intent(ActivityTabOncard.this, ActivityCard.class), R.anim.oncard_tab3, 3 + "");

		} else if (mode == TIME_MODE) {
			addTab(new Intent(ActivityTabOncard.this, ActivityTimeMap.class).putExtras(getIntent()), R.anim.oncard_tab1, 1 + "");
			addTab(new Intent(ActivityTabOncard.this, ActivityTimeList.class), R.anim.oncard_tab2, 2 + "");
			addTab(new Intent(ActivityTabOncard.this, ActivityCard.class), R.anim.oncard_tab3, 3 + "");
		}

	}
}
