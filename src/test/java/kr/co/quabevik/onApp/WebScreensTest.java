/*
 * Robolectric tests that start the main menu and its web, map and settings screens, click their
 * views, and check the intents started, the URLs loaded, the dialogs shown and whether screens
 * finish. assertTileOpens and webPage hold the shared checks: the first reads one started intent
 * per click, and the second also checks that the progress dialog closes once the page is reported
 * finished.
 */
package kr.co.quabevik.onApp;

import static kr.co.quabevik.onApp.Phone.alertMessage;
import static kr.co.quabevik.onApp.Phone.assertNavigates;
import static kr.co.quabevik.onApp.Phone.pageFinished;
import static kr.co.quabevik.onApp.Phone.pressYes;
import static kr.co.quabevik.onApp.Phone.start;
import static kr.co.quabevik.onApp.Phone.startNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.android.maps.MapView;

import library.Variables;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The main menu and the screens it opens that show web pages, the campus map and the settings.
 */
@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {

	/**
	 * Clicks one tile and checks the screen it started. getNextStartedActivity removes the intent
	 * it returns, so each call sees only what its own click started. A tile that starts nothing
	 * gives a null intent and fails with an exception, not an assertion.
	 */
	static void assertTileOpens(ActivityMain main, int tile, Class<?> screen, String extra, int value) {
		main.findViewById(tile).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// A missing extra reads as -1 and fails unless value is -1. With extra null, value is not
		// checked, so callers pass 0.
		if (extra != null) assertEquals(value, intent.getIntExtra(extra, -1));
	}

	@Test
	public void mainMenuTilesOpenTheirScreens() {
		ActivityMain main = start(ActivityMain.class, null, null);
		assertTileOpens(main, R.id.main_btnTimetable, ActivityTimeTable.class, null, 0);
		assertTileOpens(main, R.id.main_btnLibrary, ActivityLibrary.class, null, 0);
		// Only the card, notice, Facebook and ask tiles send an extra; their KEY values 1, 2 and 6
		// are the keys webPagesLoadByKey checks.
		assertTileOpens(main, R.id.main_btnOncard, ActivityTabOncard.class, "MODE", ActivityTabOncard.CARD_MODE);
		assertTileOpens(main, R.id.main_btnShuttle, ActivityShuttle.class, null, 0);
		assertTileOpens(main, R.id.main_btnHome, ActivityHouse.class, null, 0);
		assertTileOpens(main, R.id.main_btnDelievery, ActivityDelivery.class, null, 0);
		assertTileOpens(main, R.id.main_btnMap, ActivityMap.class, null, 0);
		assertTileOpens(main, R.id.main_btnNotice, ActivityWebView.class, "KEY", 1);
		assertTileOpens(main, R.id.main_btnFacebook, ActivityWebView.class, "KEY", 2);
		assertTileOpens(main, R.id.main_btnAsk, ActivityWebView.class, "KEY", 6);
		assertTileOpens(main, R.id.main_btnPref, ActivityPreference.class, null, 0);
		assertTileOpens(main, R.id.main_btnYscec, ActivityYscec.class, null, 0);

		// The Ontime tile opens no screen and shows an alert instead, which must be dismissed
		// before back is pressed.
		main.findViewById(R.id.main_btnOntime).performClick();
		assertEquals("준비중입니다.", alertMessage());
		pressYes();
		// The exit question is checked only after the second back press, and answering yes must
		// finish the menu.
		main.onBackPressed();
		main.onBackPressed();
		assertEquals("ONApp을 종료하시겠습니까?", alertMessage());
		pressYes();
		assertTrue(main.isFinishing());
	}

	/**
	 * Starts the web screen with the given KEY, checks the URL it loaded and the drawable behind
	 * its navigation bar, then checks that the latest dialog shows until pageFinished is called
	 * for that URL. The screen is returned so callers can test navigation on it.
	 */
	static ActivityWebView webPage(int key, String url, int bar) {
		ActivityWebView page = start(ActivityWebView.class, new Intent(RuntimeEnvironment.getApplication(), ActivityWebView.class).putExtra("KEY", key), null);
		WebView webView = (WebView) page.findViewById(R.id.webView_wvMain);
		assertEquals(url, shadowOf(webView).getLastLoadedUrl());
		assertEquals(bar, shadowOf(page.findViewById(R.id.wv_naviBar).getBackground()).getCreatedFromResId());
		// Read right after start, so this is the dialog the screen opened while loading.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		pageFinished(webView, url);
		assertFalse(progress.isShowing());
		return page;
	}

	@Test
	public void webPagesLoadByKey() {
		webPage(2, "http://facebook.com/examplepage", R.drawable.navi_facebook);
		webPage(6, "http://club.example/xe/promotion", R.drawable.navi_ad);
		ActivityWebView notice = webPage(1, "http://club.example/xe/notice", R.drawable.navi_notice);
		assertNavigates(notice, (WebView) notice.findViewById(R.id.webView_wvMain), R.id.webView_btnLeft, R.id.webView_btnRight, R.id.webView_btnRefresh);

		// Started with no intent, the screen gets no KEY and shows the connection alert instead of
		// a page; pressing yes must finish it.
		ActivityWebView none = start(ActivityWebView.class, null, null);
		assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
		assertEquals(SignInJobsTest.CONNECTION_MESSAGE, alertMessage());
		pressYes();
		assertTrue(none.isFinishing());
	}

	@Test
	public void dormitorySiteNavigatesAndGoesHome() {
		ActivityHouse house = start(ActivityHouse.class, null, null);
		WebView webView = (WebView) house.findViewById(R.id.house_wvMain);
		assertEquals("http://www.yonseihouse.com", shadowOf(webView).getLastLoadedUrl());
		assertNavigates(house, webView, R.id.house_btnLeft, R.id.house_btnRight, R.id.house_btnRefresh);
		// A sub-page is loaded directly so the Search button has to bring the view back to the
		// home URL.
		webView.loadUrl("http://www.yonseihouse.com/notice");
		house.findViewById(R.id.house_btnSearch).performClick();
		assertEquals("http://www.yonseihouse.com", shadowOf(webView).getLastLoadedUrl());
	}

	@Test
	@Config(shadows = Phone.PhoneWebView.class)
	public void shuttlePageScaledToTheScreenWidth() {
		ActivityShuttle shuttle = start(ActivityShuttle.class, null, null);
		WebView webView = (WebView) shuttle.findViewById(R.id.shuttle_WebViewBar);
		assertEquals("http://campus.example/bus/image", shadowOf(webView).getLastLoadedUrl());
		// Expected scale is 100 times the screen width over 490, truncated: a 480-pixel screen
		// gives 100 × 0.9796 = 97.96, so 97.
		assertEquals((int) (100 * (Phone.screenWidth(shuttle) / 490d)), Phone.PhoneWebView.initialScale);
	}

	@Test
	public void campusMapCentredOnTheCampus() {
		MapView map = (MapView) start(ActivityMap.class, null, null).findViewById(R.id.campusMap_mapView);
		// GeoPoint here compares by identity, so this passes only when the activity centres on
		// this same Variables.yonSeiPoint object.
		assertEquals(Variables.yonSeiPoint, map.getMapCenter());
		assertEquals(17, map.getZoomLevel());
	}

	@Test
	public void settingsOpenNoticesAndDevelopersAndExit() {
		// The main menu is started first so that Exit in settings can be checked to finish it as
		// well.
		ActivityMain main = start(ActivityMain.class, null, null);
		ActivityPreference settings = start(ActivityPreference.class, null, null);
		settings.findViewById(R.id.setting_btnNotice).performClick();
		assertEquals(ActivityPreferNotice.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		settings.findViewById(R.id.setting_btnDevelop).performClick();
		// The developer button is checked by starting the screen it opened and reading its credits
		// text.
		String credits = ((TextView) startNext(settings, ActivityDeveloper.class).findViewById(R.id.develop_tvText)).getText().toString();
		assertTrue(credits.startsWith("기획 및 디자인\nTeam Sample\n"));
		assertTrue(credits.contains("Android 담당자\n임바다\n"));

		// Exit must finish both the settings screen and the main menu behind it.
		settings.findViewById(R.id.setting_btnExit).performClick();
		assertTrue(main.isFinishing());
		assertTrue(settings.isFinishing());
	}
}
