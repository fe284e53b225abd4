/*
 * Static helpers shared by SignInJobsTest and ServerJobsTest. Screens are started through start,
 * startNext or startTab, which read the intents the app recorded on its shadows. The WebView
 * helpers call the app's own WebViewClient by hand, because Robolectric loads no pages. waitUntil
 * pumps the main looper so that results posted by worker threads reach the views.
 */
package kr.co.quabevik.onApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;

import java.util.function.BooleanSupplier;

import library.Variables;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

/**
 * The phone's part in the tests: waits for the app's fetch threads, starts the screens the app
 * asks for, starts tab content, and plays the sign-in and web sites in the WebView, all of which
 * Robolectric leaves to the test.
 */
class Phone {

	/** The sign-in's redirect to its login form, carrying the token the app hands on. */
	static final String TOKEN_REDIRECT = Variables.YONSEI_TOKEN_URL + "?p_token=t0k3n&p_error_code=";

	/**
	 * A phone's WebView with zoom supported hands out its zoom controls, where Robolectric's gives
	 * null; the initial scale is kept to be read.
	 */
	@Implements(WebView.class)
	public static class PhoneWebView extends ShadowWebView {
		/**
		 * Static, so it holds the last value set by any WebView under this shadow; tests read it
		 * right after the screen sets it.
		 */
		static int initialScale;

		@Implementation
		public View getZoomControls() {
			return new View(RuntimeEnvironment.getApplication());
		}

		@Implementation
		public void setInitialScale(int scale) {
			initialScale = scale;
		}
	}

	static int screenWidth(Activity activity) {
		return activity.getWindowManager().getDefaultDisplay().getWidth();
	}

	/** The page at url sends the WebView on to next, through the client the app set. */
	static void redirect(WebView webView, String next) {
		// Runs the app's own redirect handling as if a page had asked for next; nothing loads
		// unless the app itself calls loadUrl.
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, next);
	}

	static void pageFinished(WebView webView, String url) {
		shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
	}

	static void connectionFails(WebView webView) {
		// The error code is ERROR_CONNECT with a fixed description and URL; the tests check only
		// the dialog the app shows in reply.
		shadowOf(webView).getWebViewClient().onReceivedError(webView, WebViewClient.ERROR_CONNECT, "refused", "http://x/");
	}

	static String alertMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	static void pressYes() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs whatever the button's handler posted, such as finishing the activity, before
		// the test looks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The back, forward and reload buttons act on the WebView's history. */
	static void assertNavigates(Activity activity, WebView webView, int back, int forward, int reload) {
		// Two entries give the WebView a page to go back to. Each button must then call its method
		// exactly once.
		shadowOf(webView).pushEntryToHistory("http://x/1");
		shadowOf(webView).pushEntryToHistory("http://x/2");
		activity.findViewById(back).performClick();
		assertEquals(1, shadowOf(webView).getGoBackInvocations());
		activity.findViewById(forward).performClick();
		assertEquals(1, shadowOf(webView).getGoForwardInvocations());
		activity.findViewById(reload).performClick();
		assertEquals(1, shadowOf(webView).getReloadInvocations());
	}

	/** Runs the main looper until the condition holds (a fetch thread has answered). */
	static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		// At most 500 rounds with 20 ms sleeps, about 10 s, before the test fails.
		for (int i = 0; i < 500; i++) {
			// Idling before checking delivers messages that worker threads posted to the main
			// handler.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return;
			Thread.sleep(20);
		}
		fail("timed out");
	}

	static int rows(ListView list) {
		// -1 when no adapter is set yet, so a wait for 0 rows is not met by a list that was never
		// filled.
		return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
	}

	static <T extends Activity> T start(Class<T> cls, Intent intent, Activity parent) {
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
		// The parent is set before setup so it is already in place when onCreate runs.
		if (parent != null) shadowOf(controller.get()).setParent(parent);
		return controller.setup().get();
	}

	/** Starts the screen that activity asked for last, as the phone would. */
	static <T extends Activity> T startNext(Activity activity, Class<T> cls) {
		// getNextStartedActivity takes the intent off the shadow's queue, so each started screen
		// can be taken only once.
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return start(cls, next, null);
	}

	/** Starts a tab's content with the intent the tab was given and the tab activity as parent. */
	static <T extends Activity> T startTab(TabActivity tabs, String tag, Class<T> cls) {
		// Reads the content intent that TabHost would launch for this tag.
		Intent intent = shadowOf(shadowOf(tabs.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return start(cls, intent, tabs);
	}
}
