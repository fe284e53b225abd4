/*
 * Shows the app's home screen, a grid of buttons that each open another screen of the app.
 * onCreate registers this activity as the single click listener for every button and applies the
 * NanumGothic font to the labels. onClick maps the clicked view's id to an Intent. It falls back
 * to a "not ready" dialog when no Intent was built. onBackPressed replaces the default back
 * behaviour with a press counter, so the screen only closes after a confirmation dialog.
 */
package kr.co.quabevik.onApp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import library.Library;

public class ActivityMain extends Activity implements View.OnClickListener {

	/**
	 * Static handle to the most recently created instance, assigned in onCreate, so code outside
	 * this class can reach the home activity.
	 */
	public static Activity mainActivity;

	/**
	 * Counts back presses since the last reset. Only the value 2 opens the exit dialog, and only
	 * choosing "No" sets it back to 0.
	 */
	int countFlag = 0;

	/**
	 * The R.id values are copied into static final constants because a switch case label must be a
	 * compile-time constant, and onClick switches on them.
	 */
	private static final int BTN_TIMETABLE = R.id.main_btnTimetable;
	private static final int BTN_LIBRARY = R.id.main_btnLibrary;
	private static final int BTN_ONCARD = R.id.main_btnOncard;
	private static final int BTN_ONTIME = R.id.main_btnOntime;
	private static final int BTN_SHUTTLE = R.id.main_btnShuttle;
	private static final int BTN_HOME = R.id.main_btnHome;
	private static final int BTN_DELIVERY = R.id.main_btnDelievery;
	private static final int BTN_MAP = R.id.main_btnMap;
	private static final int BTN_NOTICE = R.id.main_btnNotice;
	private static final int BTN_FACEBOOK = R.id.main_btnFacebook;

	private static final int BTN_ASK = R.id.main_btnAsk;
	private static final int BTN_PREFERENCE = R.id.main_btnPref;
	private static final int BTN_YSCEC = R.id.main_btnYscec;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_main);
		mainActivity = this;

		// Every button shares this activity as its listener, so each id registered here must also
		// have a case in onClick. Otherwise the click falls through to the "not ready" dialog.
		findViewById(BTN_NOTICE).setOnClickListener(this);
		findViewById(BTN_FACEBOOK).setOnClickListener(this);
		findViewById(BTN_ASK).setOnClickListener(this);
		findViewById(BTN_DELIVERY).setOnClickListener(this);
		findViewById(BTN_ONCARD).setOnClickListener(this);
		findViewById(BTN_ONTIME).setOnClickListener(this);
		findViewById(BTN_HOME).setOnClickListener(this);
		findViewById(BTN_SHUTTLE).setOnClickListener(this);
		findViewById(BTN_MAP).setOnClickListener(this);
		findViewById(BTN_LIBRARY).setOnClickListener(this);
		findViewById(BTN_PREFERENCE).setOnClickListener(this);

		findViewById(BTN_YSCEC).setOnClickListener(this);
		findViewById(BTN_TIMETABLE).setOnClickListener(this);

		Library.setFontNanumGothic((TextView) findViewById(R.id.main_tvAsk));
		Library.setFontNanumGothic((TextView) findViewById(R.id.main_tvBus));
		Library.setFontNanumGothic((TextView) findViewById(R.id.main_tvDelievery));
		Library.setFontNanumGothic((TextView) findViewById(R.id.main_tvFacebook));
		Library.setFontNanumGothic((TextView) findViewById(R.id.main_tvHome));
		Library.setFontNanumGothic((TextView) findViewById(R.id.main_tvLibrary));
		Library.setFontNanumGothic((TextView) findViewById(R.id.main_tvMap));
		Library.setFontNanumGothic((TextView) findViewById(R.id.main_tvNotice));
		Library.setFontNanumGothic((TextView) findViewById(R.id.main_tvOncard));
		Library.setFontNanumGothic((TextView) findViewById(R.id.main_tvOntime));
		Library.setFontNanumGothic((TextView) findViewById(R.id.main_tvTimetable));
		Library.setFontNanumGothic((TextView) findViewById(R.id.main_tvYscec));
	}

	/**
	 * Without a call to super.onBackPressed, the back key never closes the screen directly. Only
	 * the "Yes" choice in the exit dialog calls finish.
	 */
	@Override
	public void onBackPressed() {
		countFlag++;
		// The dialog appears on the second press, not the first. For example, press 1 makes
		// countFlag 1 and does nothing, and press 2 makes it 2 and opens the dialog.
		if (countFlag == 2) {
			Library.makeYesNoDialog(ActivityMain.this, "ONApp을 종료하시겠습니까?", "확인", "취소", new Library.DialogChoiceYesNo() {

				@Override
				public boolean choiceYes() {
					finish();
					return false;
				}

				@Override
				public boolean choiceNo() {
					// Resetting the counter means the user must press back twice again before the
					// exit prompt returns.
					countFlag = 0;
					return false;
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		// The intent stays null for BTN_ONTIME and for any id without a case, and that null is
		// what routes the click to the "not ready" dialog below.
		Intent intent = null;
		switch (v.getId()) {
			case BTN_TIMETABLE :
				intent = new Intent(ActivityMain.this, ActivityTimeTable.class);
				break;
			case BTN_LIBRARY :
				intent = new Intent(ActivityMain.this, ActivityLibrary.class);
				break;
			case BTN_ONCARD :
				// The home screen always opens the tab activity in card mode. Time mode has to be
				// requested with a different MODE extra.
				intent = new Intent(ActivityMain.this, ActivityTabOncard.class).putExtra("MODE", ActivityTabOncard.CARD_MODE);
				break;
			case BTN_ONTIME :
				intent = null;
				break;
			case BTN_SHUTTLE :
				intent = new Intent(ActivityMain.this, ActivityShuttle.class);
				break;
			case BTN_HOME :
				intent = new Intent(ActivityMain.this, ActivityHouse.class);
				break;
			case BTN_DELIVERY :
				intent = new Intent(ActivityMain.this, ActivityDelivery.class);
				break;
			case BTN_MAP :
				intent = new Intent(ActivityMain.this, ActivityMap.class);
				break;
			case BTN_NOTICE :
				// The notice, Facebook and ask buttons all open ActivityWebView and differ only in
				// the int passed under "KEY": 1, 2 and 6.
				intent = new Intent(ActivityMain.this, ActivityWebView.class).putExtra("KEY", 1);
				break;
			case BTN_FACEBOOK :
				intent = new Intent(ActivityMain.this, ActivityWebView.class).putExtra("KEY", 2);
				break;
			case BTN_ASK :
				intent = new Intent(ActivityMain.this, ActivityWebView.class).putExtra("KEY", 6);
				break;
			case BTN_PREFERENCE :
				intent = new Intent(ActivityMain.this, ActivityPreference.class);
				break;
			case BTN_YSCEC :
				intent = new Intent(ActivityMain.this, ActivityYscec.class);
				break;
		}

		if (intent == null) {
			Library.makeYesDialog(ActivityMain.this, "준비중입니다.", "확인", new Library.DialogChoiceYes() {

				@Override
				public boolean choiceYes() {
					return false;
				}
			});
		} else {
			startActivity(intent);
		}
	}
}
