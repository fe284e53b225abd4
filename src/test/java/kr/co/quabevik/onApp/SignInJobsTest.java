/*
 * Plays each sign-in flow by calling the app's WebViewClient with the URLs the sign-in service
 * would send: the token redirect, success, or an error. The tests share the static login state in
 * Variables, so signedOut clears it before each one. The timetable test also hands a built HTML
 * page to the screen's JavaScript interface.
 */
package kr.co.quabevik.onApp;

import static kr.co.quabevik.onApp.Phone.TOKEN_REDIRECT;
import static kr.co.quabevik.onApp.Phone.alertMessage;
import static kr.co.quabevik.onApp.Phone.connectionFails;
import static kr.co.quabevik.onApp.Phone.pageFinished;
import static kr.co.quabevik.onApp.Phone.pressYes;
import static kr.co.quabevik.onApp.Phone.redirect;
import static kr.co.quabevik.onApp.Phone.start;
import static kr.co.quabevik.onApp.Phone.startNext;
import static kr.co.quabevik.onApp.Phone.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.util.Calendar;

import library.ExPreferenceManager;
import library.MyTimeData;
import library.Variables;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The jobs that sign in through the university's sign-in service, played here in the WebView.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInJobsTest {

	/**
	 * Shared with ServerJobsTest, which expects the same message from the library screen.
	 */
	static final String CONNECTION_MESSAGE = "인터넷 연결이 좋지 않습니다.\n연결을 확인해주세요";

	@Before
	public void signedOut() {
		// Without this reset, a test that signs in would leave the next test signed in too.
		Variables.IS_CERTIFICATED = false;
		Variables.LOGIN_ID = null;
		Variables.PASSWORD = null;
	}

	/**
	 * Types the credentials and presses login. It checks that the sign-in page was requested, then
	 * sends the token redirect so the app goes on to post the credentials.
	 */
	static WebView loginWith(ActivityCertificate login, String number, String password) {
		((EditText) login.findViewById(R.id.login_etNumber)).setText(number);
		((EditText) login.findViewById(R.id.login_etPass)).setText(password);
		login.findViewById(R.id.login_btnLogin).performClick();
		WebView webView = (WebView) login.findViewById(R.id.login_inviWebView);
		assertEquals(Variables.YONSEI_LOGINURL, shadowOf(webView).getLastLoadedUrl());
		redirect(webView, TOKEN_REDIRECT);
		return webView;
	}

	static String field(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void loginStoresAutoLoginAndOpensMain() {
		ActivityCertificate login = start(ActivityCertificate.class, null, null);
		login.findViewById(R.id.login_tbAutoLogin).performClick();
		WebView webView = loginWith(login, "2012123456", "pw&1+2");
		// The password is URL-encoded in the query. & becomes %26 and + becomes %2B, so pw&1+2
		// reads as pw%261%2B2 and cannot split into extra parameters.
		assertEquals(Variables.YONSEI_CERT_URL + "p_token=t0k3n&v=v1.4&locale=&ssousername=2012123456&password=pw%261%2B2",
				shadowOf(webView).getLastLoadedUrl());

		// Reaching the success URL marks the user signed in and starts the main screen. Because
		// auto-login was switched on, the credentials are also stored.
		redirect(webView, Variables.YONSEI_SUCCESS_URL);
		startNext(login, ActivityMain.class);
		assertTrue(Variables.IS_CERTIFICATED);
		assertEquals("2012123456", Variables.LOGIN_ID);
		assertEquals("pw&1+2", Variables.PASSWORD);
		ExPreferenceManager preferences = new ExPreferenceManager(login);
		assertEquals("TRUE", preferences.getItem(ExPreferenceManager.TAG_AUTOLOGIN));
		assertEquals("2012123456", preferences.getItem(ExPreferenceManager.TAG_ID));
		assertEquals("pw&1+2", preferences.getItem(ExPreferenceManager.TAG_PW));
	}

	@Test
	public void wrongPasswordAndConnectionErrorShowTheirDialogs() {
		ActivityCertificate login = start(ActivityCertificate.class, null, null);
		WebView webView = loginWith(login, "2012123456", "wrong");
		// A second token redirect after the credentials were sent means the service came back to
		// its login form; the app reports this as a wrong number or password.
		redirect(webView, TOKEN_REDIRECT);
		assertEquals("학번과 패스워드가 맞지 않습니다.", alertMessage());
		// Accepting the dialog empties both fields and leaves the user signed out.
		pressYes();
		assertEquals("", field(login, R.id.login_etNumber));
		assertEquals("", field(login, R.id.login_etPass));
		assertFalse(Variables.IS_CERTIFICATED);
		assertEquals("", new ExPreferenceManager(login).getItem(ExPreferenceManager.TAG_AUTOLOGIN));

		connectionFails(webView);
		assertEquals(CONNECTION_MESSAGE, alertMessage());
	}

	@Test
	public void backTwiceAsksToQuit() {
		ActivityCertificate login = start(ActivityCertificate.class, null, null);
		// The first back press shows nothing; only the second asks to quit, and Yes finishes the
		// screen.
		login.onBackPressed();
		assertNull(ShadowDialog.getLatestDialog());
		login.onBackPressed();
		assertEquals("ONApp을 종료하시겠습니까?", alertMessage());
		pressYes();
		assertTrue(login.isFinishing());
	}

	@Test
	public void autoLoginGoesStraightToMain() {
		ExPreferenceManager preferences = new ExPreferenceManager(RuntimeEnvironment.getApplication());
		// These values are stored before the screen starts, so its onCreate finds auto-login on
		// and opens the main screen with the stored account.
		preferences.putItem(ExPreferenceManager.TAG_AUTOLOGIN, "TRUE");
		preferences.putItem(ExPreferenceManager.TAG_ID, "2012000001");
		preferences.putItem(ExPreferenceManager.TAG_PW, "stored");
		ActivityCertificate login = start(ActivityCertificate.class, null, null);
		startNext(login, ActivityMain.class);
		assertTrue(Variables.IS_CERTIFICATED);
		assertEquals("2012000001", Variables.LOGIN_ID);
		assertEquals("stored", Variables.PASSWORD);
	}

	/** A timetable page: the fourth table, three header rows, then a label cell and Mon..Sun a period. */
	static String timetablePage() {
		// 13 periods by 7 days, with null for a free slot. The Wednesday cell names two rooms,
		// which the screen draws joined by a slash. The Tuesday cell has no course code and draws
		// empty, as assertTimetableDrawn checks.
		String[][] periods = new String[13][7];
		periods[0][0] = periods[1][0] = "CSI2103 자료구조 공A528";
		periods[2][2] = "MAT1001 미적분학 과A101 (2) 3 과B202";
		periods[3][1] = "휴강";
		periods[12][4] = "UCE1105 채플 대강당";
		// Three empty tables come first because the screen reads the fourth.
		StringBuilder page = new StringBuilder("<html><body><table></table><table></table><table></table><table>");
		page.append("<tr><td>학기</td></tr><tr><td>이름</td></tr><tr><td>교시</td><td>월</td></tr>");
		for (int period = 0; period < periods.length; period++) {
			page.append("<tr><td>").append(period + 1).append("</td>");
			// &nbsp; keeps an empty cell in the row, so every day keeps its column position.
			for (String cell : periods[period])
				page.append("<td>").append(cell == null ? "&nbsp;" : cell).append("</td>");
			page.append("</tr>");
		}
		return page.append("</table></body></html>").toString();
	}

	static String cell(LinearLayout column, int period) {
		// Child 0 of each column is its header, so period p is at child index p.
		return ((TextView) column.getChildAt(period)).getText().toString();
	}

	static int background(View view) {
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	static void assertTimetableDrawn(ActivityTimeTable timetable) {
		LinearLayout monday = (LinearLayout) timetable.findViewById(R.id.timetable_llMonday);
		LinearLayout wednesday = (LinearLayout) timetable.findViewById(R.id.timetable_llWednesday);
		LinearLayout friday = (LinearLayout) timetable.findViewById(R.id.timetable_llFriday);
		// One header plus 13 periods.
		assertEquals(1 + 13, monday.getChildCount());
		assertEquals("자료구조\n공A528", cell(monday, 1));
		assertEquals("자료구조\n공A528", cell(monday, 2));
		assertEquals("", cell(monday, 3));
		assertEquals("", cell((LinearLayout) timetable.findViewById(R.id.timetable_llTuesday), 4));
		assertEquals("미적분학\n과A101/과B202", cell(wednesday, 3));
		assertEquals("채플\n대강당", cell(friday, 13));
		LinearLayout time = (LinearLayout) timetable.findViewById(R.id.timetable_llTime);
		assertEquals(1 + 13, time.getChildCount());
		assertEquals("9:00\n(13)", cell(time, 13));

		// DAY_OF_WEEK counts Sunday as 1 and Monday as 2. On a Wednesday (4), column 2 expects
		// textlines_day; on a weekend, every column expects textlines.
		int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		int[] columns = {R.id.timetable_llMonday, R.id.timetable_llTuesday, R.id.timetable_llWednesday,
				R.id.timetable_llThursday, R.id.timetable_llFriday};
		for (int day = 0; day < columns.length; day++) {
			View column = timetable.findViewById(columns[day]);
			int expected = today == Calendar.MONDAY + day ? R.drawable.textlines_day : R.drawable.textlines;
			assertEquals(expected, background(((LinearLayout) column).getChildAt(1)));
		}
	}

	@Test
	public void timetableScrapedOnceThenDrawnFromTheDatabase() throws Exception {
		Variables.LOGIN_ID = "2012123456";
		Variables.PASSWORD = "pw1234";
		// The screen signs in with the account in Variables before it scrapes.
		final ActivityTimeTable first = start(ActivityTimeTable.class, null, null);
		WebView webView = (WebView) first.findViewById(R.id.timetable_wv);
		// After the token redirect, the screen posts these credentials, as the URL ending shows.
		redirect(webView, TOKEN_REDIRECT);
		assertTrue(shadowOf(webView).getLastLoadedUrl().endsWith("&ssousername=2012123456&password=pw1234"));
		// Once the portal main page finishes, the screen loads the timetable page.
		pageFinished(webView, Variables.PORTAL_MAIN_URL);
		String timetableUrl = shadowOf(webView).getLastLoadedUrl();
		assertEquals(Variables.YONSEI_TIMETABLE_URL, timetableUrl);
		Calendar now = Calendar.getInstance();
		// The term code is the year followed by 1 or 2. Calendar.MONTH counts from 0, so MONTH 6
		// gives 1 and MONTH 7 gives 2.
		assertTrue(timetableUrl.contains(".jsp?fndhyhg=" + now.get(Calendar.YEAR) + (now.get(Calendar.MONTH) < 7 ? 1 : 2) + "&"));
		pageFinished(webView, Variables.YONSEI_TIMETABLE_URL);
		// When the timetable page finishes, the screen runs JavaScript that passes the page's HTML
		// to the HTMLOUT interface.
		assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("javascript:window.HTMLOUT.showHTML("));

		// Robolectric runs no JavaScript, so the test calls showHTML on the registered object
		// itself. setAccessible lets reflection call it even when the object's class is not
		// public.
		Object htmlOut = shadowOf(webView).getJavascriptInterface("HTMLOUT");
		Method showHtml = htmlOut.getClass().getMethod("showHTML", String.class);
		showHtml.setAccessible(true);
		showHtml.invoke(htmlOut, timetablePage());
		final ExPreferenceManager preferences = new ExPreferenceManager(first);
		// The parsed timetable is written to the database on another thread; the wait ends when
		// TAG_TIMETABLE_WRITE becomes TRUE.
		waitUntil(() -> "TRUE".equals(preferences.getItem(ExPreferenceManager.TAG_TIMETABLE_WRITE)));
		assertTimetableDrawn(first);

		// A second screen draws from the stored timetable and loads nothing in its WebView.
		ActivityTimeTable second = start(ActivityTimeTable.class, null, null);
		assertNull(shadowOf((WebView) second.findViewById(R.id.timetable_wv)).getLastLoadedUrl());
		assertTimetableDrawn(second);

		// Refresh empties the stored timetable and starts the sign-in again from its first page.
		second.findViewById(R.id.timetable_btnRefresh).performClick();
		assertNull(new MyTimeData(MyTimeData.DBNAME_TIMETABLE, second).getResDataFromDB().get("월"));
		WebView again = (WebView) second.findViewById(R.id.timetable_wv);
		assertEquals("http://underwood1.yonsei.ac.kr/haksa/sso/main.jsp", shadowOf(again).getLastLoadedUrl());
		redirect(again, TOKEN_REDIRECT);
		pageFinished(again, Variables.PORTAL_MAIN_URL);
		assertEquals(timetableUrl, shadowOf(again).getLastLoadedUrl());
		// A connection error during the refresh shows the dialog, and accepting it closes the
		// screen.
		connectionFails(again);
		assertEquals(CONNECTION_MESSAGE, alertMessage());
		pressYes();
		assertTrue(second.isFinishing());
	}

	@Test
	public void lmsSignsInWithTheStoredAccount() {
		Variables.LOGIN_ID = "2012123456";
		Variables.PASSWORD = "pw1234";
		ActivityYscec lms = start(ActivityYscec.class, null, null);
		WebView webView = (WebView) lms.findViewById(R.id.yscec_wvMain);
		// A progress dialog covers the sign-in. It closes when the success URL is reached, and the
		// WebView is then shown.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		redirect(webView, TOKEN_REDIRECT);
		assertTrue(shadowOf(webView).getLastLoadedUrl().endsWith("&ssousername=2012123456&password=pw1234"));
		redirect(webView, Variables.YONSEI_SUCCESS_URL);
		assertFalse(progress.isShowing());
		assertEquals(View.VISIBLE, webView.getVisibility());
		Phone.assertNavigates(lms, webView, R.id.yscec_btnLeft, R.id.yscec_btnRight, R.id.yscec_btnRefresh);

		// A fresh screen whose load fails shows the shared connection message.
		ActivityYscec failing = start(ActivityYscec.class, null, null);
		connectionFails((WebView) failing.findViewById(R.id.yscec_wvMain));
		assertEquals(CONNECTION_MESSAGE, alertMessage());
	}
}
