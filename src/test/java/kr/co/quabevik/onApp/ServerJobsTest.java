/*
 * Drives each screen that reads a server from start to finish. Each test starts the screen and
 * waits with Phone.waitUntil until its worker thread has filled the views. It then checks rows,
 * map pins, dialogs and the screens each click opens. The failure cases change http.proxyPort for
 * one test and restore it in finally, so later tests are unaffected.
 */
package kr.co.quabevik.onApp;

import static kr.co.quabevik.onApp.Phone.rows;
import static kr.co.quabevik.onApp.Phone.start;
import static kr.co.quabevik.onApp.Phone.startNext;
import static kr.co.quabevik.onApp.Phone.startTab;
import static kr.co.quabevik.onApp.Phone.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

import library.ExPreferenceManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The jobs that read the outside servers, answered by the stand-in in stubs/server.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Builds the row view through the adapter directly, so rows can be read without a layout pass.
	 */
	static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/**
	 * GeoPoint keeps whole microdegrees, so the expected degrees are multiplied by 1E6 and
	 * truncated to int before comparing.
	 */
	static void assertCentredOn(MapView map, double latitude, double longitude) {
		GeoPoint centre = map.getMapCenter();
		assertEquals((int) (latitude * 1E6), centre.getLatitudeE6());
		assertEquals((int) (longitude * 1E6), centre.getLongitudeE6());
	}

	static ActivityTabOncard tabs(Intent intent) {
		return start(ActivityTabOncard.class, intent, null);
	}

	/**
	 * Scans every dialog shown so far rather than only the latest, and counts only a
	 * ParentDialog.MyDialog that is still showing.
	 */
	static boolean noticeDialogShown() {
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			if (dialog instanceof ParentDialog.MyDialog && dialog.isShowing()) return true;
		return false;
	}

	@Test
	public void librarySeatsSwitchBuildingsAndReload() throws Exception {
		final ActivityLibrary library = start(ActivityLibrary.class, null, null);
		final ListView list = (ListView) library.findViewById(R.id.library_lstLibrary);
		// Three rows are the first building's rooms; the wait ends once the fetch thread's result
		// reaches the list.
		waitUntil(() -> rows(list) == 3);
		View first = row(list, 0);
		assertEquals("2층", text(first, R.id.libraryCell_tvFloor));
		assertEquals("제1열람실", text(first, R.id.libraryCell_tvName));
		assertEquals("75/120", text(first, R.id.libraryCell_tvSeat));

		ToggleButton central = (ToggleButton) library.findViewById(R.id.library_btnLeft);
		ToggleButton haksul = (ToggleButton) library.findViewById(R.id.library_btnRight);
		// No wait after switching: the second building's two rows appear at once, so they come
		// from the data already fetched.
		haksul.performClick();
		assertEquals(2, rows(list));
		assertEquals("1층 멀티미디어실 30/40", text(row(list, 0), R.id.libraryCell_tvFloor) + " "
				+ text(row(list, 0), R.id.libraryCell_tvName) + " " + text(row(list, 0), R.id.libraryCell_tvSeat));
		assertFalse(central.isChecked());

		// Clicking the toggle that is already chosen keeps it checked and leaves the two rows as
		// they were.
		haksul.performClick();
		assertTrue(haksul.isChecked());
		assertEquals(2, rows(list));

		central.performClick();
		assertTrue(central.isChecked());
		assertFalse(haksul.isChecked());
		assertEquals(3, rows(list));

		// Clearing hashMap first means the wait below ends only when the reload's fetch stores a
		// new result.
		library.hashMap = null;
		library.findViewById(R.id.library_btnReload).performClick();
		waitUntil(() -> library.hashMap != null);
	}

	@Test
	public void librarySeatsUnreachableShowTheConnectionDialog() throws Exception {
		// Binding port 0 on loopback and then closing it leaves a port with nothing listening, so
		// connections to it are refused.
		ServerSocket closed = new ServerSocket(0, 0, InetAddress.getLoopbackAddress());
		closed.close();
		String proxyPort = System.getProperty("http.proxyPort");
		// HTTP URL connections go through this proxy port, so the screen's fetch fails and it
		// shows the shared connection message.
		System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		try {
			start(ActivityLibrary.class, null, null);
			waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			assertEquals(SignInJobsTest.CONNECTION_MESSAGE, Phone.alertMessage());
		} finally {
			System.setProperty("http.proxyPort", proxyPort);
		}
	}

	@Test
	public void cardPartnersMapListDetailAndNotice() throws Exception {
		// MODE 0 opens the partner-card tabs; timePartnersMapListAndDetail uses MODE 1 for the
		// time tabs.
		ActivityTabOncard tabs = tabs(new Intent(RuntimeEnvironment.getApplication(), ActivityTabOncard.class).putExtra("MODE", 0));
		ActivityCardMap map = startTab(tabs, "1", ActivityCardMap.class);
		final MapView mapView = (MapView) map.findViewById(R.id.card_mapView);
		// The map gets one child view per partner pin, and there are two in the served data.
		waitUntil(() -> mapView.getChildCount() == 2);
		assertEquals("010-9000-0001", text(mapView.getChildAt(0), R.id.cardMap_tvMarker));

		// On this first visit the notice dialog is up. Its toggle stores TRUE under
		// TAG_ONCARD_FIRST, and after that a new map tab opens without the dialog.
		assertTrue(noticeDialogShown());
		Dialog notice = ShadowDialog.getLatestDialog();
		notice.findViewById(R.id.popCard_tb).performClick();
		assertEquals("TRUE", new ExPreferenceManager(map).getItem(ExPreferenceManager.TAG_ONCARD_FIRST));
		notice.findViewById(R.id.popCard_ivExit).performClick();
		// reset clears Robolectric's record of shown dialogs, so noticeDialogShown below sees only
		// dialogs from the second map tab.
		ShadowDialog.reset();
		final MapView again = (MapView) startTab(tabs, "1", ActivityCardMap.class).findViewById(R.id.card_mapView);
		waitUntil(() -> again.getChildCount() == 2);
		assertFalse(noticeDialogShown());

		ActivityCardList cardList = startTab(tabs, "2", ActivityCardList.class);
		ListView list = (ListView) cardList.findViewById(R.id.card_lstList);
		// No wait is needed here: the list is already filled when its tab starts.
		assertEquals(2, rows(list));
		View row = row(list, 1);
		assertEquals("북카페 신촌", text(row, R.id.cardCell_tvName));
		// Clicking a row starts the detail screen for that row's partner, here the second one.
		row.performClick();
		assertEquals("북카페 신촌", text(startNext(cardList, ActivityCardDetail.class).getWindow().getDecorView(), R.id.cardDetail_tvName));

		mapView.getChildAt(0).performClick();
		final ActivityCardDetail fromPin = startNext(map, ActivityCardDetail.class);
		assertEquals("카페 온", text(fromPin.getWindow().getDecorView(), R.id.cardDetail_tvName));
		assertEquals("서울 서대문구 연세로 10", text(fromPin.getWindow().getDecorView(), R.id.cardDetail_tvLocation));
		final ImageView image = (ImageView) fromPin.findViewById(R.id.cardDetail_ivDesc);
		// The detail image is downloaded on a worker thread and set as the background; 120 is the
		// width of the served image.
		waitUntil(() -> image.getBackground() instanceof BitmapDrawable);
		assertEquals(120, ((BitmapDrawable) image.getBackground()).getBitmap().getWidth());

		fromPin.findViewById(R.id.cardDetail_btnMap).performClick();
		// The map button opens a new tab activity whose map tab is centred on this partner's
		// coordinates.
		ActivityTabOncard centred = startNext(fromPin, ActivityTabOncard.class);
		assertCentredOn((MapView) startTab(centred, "1", ActivityCardMap.class).findViewById(R.id.card_mapView), 37.5581, 126.9372);

		fromPin.findViewById(R.id.cardDetail_btnSale).performClick();
		startNext(fromPin, ActivityCard.class);

		// setJSONData is static, so a detail screen started with no intent still has this object;
		// the test waits only for its progress dialog to close.
		ActivityCardDetail.setJSONData(new JSONObject().put("name", "정문 매점").put("address", "신촌"));
		start(ActivityCardDetail.class, null, null);
		final Dialog progress = ShadowDialog.getLatestDialog();
		waitUntil(() -> !progress.isShowing());
	}

	@Test
	public void timePartnersMapListAndDetail() throws Exception {
		// MODE 1 gives the time-partner tabs. Their map and list use time_ ids, while their detail
		// screen uses the cardDetail_ ids.
		ActivityTabOncard tabs = tabs(new Intent(RuntimeEnvironment.getApplication(), ActivityTabOncard.class).putExtra("MODE", 1));
		ActivityTimeMap map = startTab(tabs, "1", ActivityTimeMap.class);
		final MapView mapView = (MapView) map.findViewById(R.id.time_mapView);
		waitUntil(() -> mapView.getChildCount() == 2);
		assertEquals("스터디 카페", text(mapView.getChildAt(0), R.id.cardMap_tvMarker));

		ActivityTimeList timeList = startTab(tabs, "2", ActivityTimeList.class);
		ListView list = (ListView) timeList.findViewById(R.id.time_lstList);
		View row = row(list, 1);
		assertEquals("노래 연습장", text(row, R.id.timeCell_tvName));
		assertEquals("10:00~12:00", text(row, R.id.timeCell_tvTime));
		row.performClick();
		assertEquals("노래 연습장", text(startNext(timeList, ActivityTimeDetail.class).getWindow().getDecorView(), R.id.cardDetail_tvName));

		mapView.getChildAt(0).performClick();
		ActivityTimeDetail detail = startNext(map, ActivityTimeDetail.class);
		assertEquals("스터디 카페", text(detail.getWindow().getDecorView(), R.id.cardDetail_tvName));
		assertEquals("서울 서대문구 명물길 3", text(detail.getWindow().getDecorView(), R.id.cardDetail_tvLocation));
		detail.findViewById(R.id.cardDetail_btnMap).performClick();
		ActivityTabOncard centred = startNext(detail, ActivityTabOncard.class);
		// For time partners too, the centred tab's content is ActivityCardMap.
		assertCentredOn((MapView) startTab(centred, "1", ActivityCardMap.class).findViewById(R.id.card_mapView), 37.5569, 126.9361);
	}

	/**
	 * PhoneWebView records the scale that the detail screen sets on its menu WebView, so the test
	 * can read it.
	 */
	@Test
	@Config(shadows = Phone.PhoneWebView.class)
	public void deliveryCategoriesCallAndMenu() throws Exception {
		ActivityDelivery delivery = start(ActivityDelivery.class, null, null);
		final ListView list = (ListView) delivery.findViewById(R.id.delivery_lstList);
		// Two rows of the first category, fetched when the screen starts.
		waitUntil(() -> rows(list) == 2);
		assertEquals("연희 한식당", text(row(list, 0), R.id.deliveryCell_tvName));

		// Each category button fetches again, so a fresh wait is needed; the chicken category has
		// one row.
		delivery.findViewById(R.id.delivery_btnChicken).performClick();
		waitUntil(() -> rows(list) == 1);
		View row = row(list, 0);
		assertEquals("치킨 마당", text(row, R.id.deliveryCell_tvName));
		row.findViewById(R.id.deliveryCell_btnTel).performClick();
		// The call button starts an ACTION_DIAL intent built from the row's number.
		Intent dial = shadowOf(delivery).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:02-333-4001", dial.getDataString());

		row.performClick();
		final ActivityDeliveryDetail detail = startNext(delivery, ActivityDeliveryDetail.class);
		assertEquals("치킨 마당", text(detail.getWindow().getDecorView(), R.id.deliveryDetail_tvName));
		final WebView menu = (WebView) detail.findViewById(R.id.deliveryDetail_wv);
		// The menu image URL is loaded only after the worker thread answers. By then imageWidth
		// holds the served image's width.
		waitUntil(() -> shadowOf(menu).getLastLoadedUrl() != null);
		assertEquals("http://203.0.113.10/images/menu_chicken.png", shadowOf(menu).getLastLoadedUrl());
		assertEquals(470, detail.imageWidth);
		// The expected scale is the screen width over 480, times 100, truncated. A 480-pixel-wide
		// screen gives 100, and a 320-pixel one gives 66.
		assertEquals((int) (Phone.screenWidth(detail) / 480d * 100), Phone.PhoneWebView.initialScale);
		assertEquals(View.VISIBLE, menu.getVisibility());

		// With setJSONData(null) and no intent, the detail screen still starts, and its call
		// button starts nothing.
		ActivityDeliveryDetail.setJSONData(null);
		ActivityDeliveryDetail restored = start(ActivityDeliveryDetail.class, null, null);
		restored.findViewById(R.id.deliveryDetail_btnTel).performClick();
		assertNull(shadowOf(restored).getNextStartedActivity());

		delivery.findViewById(R.id.delivery_btnEtc).performClick();
		// An empty category hides the list and shows the delivery_tvNone text instead.
		waitUntil(() -> list.getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, delivery.findViewById(R.id.delivery_tvNone).getVisibility());
	}

	@Test
	public void noticesExpandWithBodyAndFold() throws Exception {
		ActivityPreferNotice notices = start(ActivityPreferNotice.class, null, null);
		final ListView list = notices.getListView();
		// The two rows show each notice's title and date; the body is not part of the list.
		waitUntil(() -> rows(list) == 2);
		final View row = row(list, 0);
		assertEquals("서버 점검 안내", text(row, R.id.settingNotice_tvTitle));
		assertEquals("10-05", text(row, R.id.settingNotice_tvDate));
		assertEquals(View.GONE, notices.findViewById(R.id.notice_tvEmpty).getVisibility());

		// The first click expands the row, switches its arrow drawable and fetches the body on a
		// worker thread, hence the wait for the text.
		list.performItemClick(row, 0, 0);
		View contents = row.findViewById(R.id.settingNotice_flContents);
		assertEquals(View.VISIBLE, contents.getVisibility());
		assertEquals(R.drawable.arrow_rred, shadowOf(row.findViewById(R.id.settingNotice_arrow).getBackground()).getCreatedFromResId());
		waitUntil(() -> text(row, R.id.settingNotice_tvContents).equals("10월 6일 새벽 2시부터 4시까지 점검합니다."));

		// A second click on the same row folds it and restores the grey arrow.
		list.performItemClick(row, 0, 0);
		assertEquals(View.GONE, contents.getVisibility());
		assertEquals(R.drawable.arrow_grey, shadowOf(row.findViewById(R.id.settingNotice_arrow).getBackground()).getCreatedFromResId());
	}

	@Test
	public void noticesWithCountsZeroShowTheEmptyText() throws Exception {
		// A server on a free loopback port answers every path with zero notices. Whatever URL the
		// screen asks for reaches it, because the proxy setting below sends requests here.
		HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		empty.createContext("/", exchange -> {
			byte[] body = "{\"counts\":0,\"notices\":[]}".getBytes("UTF-8");
			// The length is set to the body's size, so the client reads exactly these bytes.
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		empty.start();
		String proxyPort = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", String.valueOf(empty.getAddress().getPort()));
		try {
			final Activity notices = start(ActivityPreferNotice.class, null, null);
			waitUntil(() -> notices.findViewById(R.id.notice_tvEmpty).getVisibility() == View.VISIBLE);
			// android.R.id.list is the list activity's own list, hidden when counts is 0.
			assertEquals(View.GONE, notices.findViewById(android.R.id.list).getVisibility());
		} finally {
			System.setProperty("http.proxyPort", proxyPort);
			// stop(0) shuts the server down at once without waiting for open exchanges.
			empty.stop(0);
		}
	}
}
