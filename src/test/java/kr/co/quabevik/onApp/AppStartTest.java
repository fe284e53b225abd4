/*
 * Resolves the launcher activity from the installed manifest instead of naming it, starts it
 * through Robolectric's full lifecycle, then checks its class and its login widgets.
 */
package kr.co.quabevik.onApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: the manifest's launcher intent opens the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void launcherIntentShowsLoginScreen() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// getLaunchIntentForPackage finds the activity with the MAIN action and LAUNCHER category.
		// It returns null when there is none, and the next line then fails with a
		// NullPointerException.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// asSubclass throws ClassCastException when the launcher class is not an Activity, so the
		// test fails before any view is looked up.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);

		// setup runs create, start, resume and visible, so the layout is inflated and shown before
		// the views are read.
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

		assertEquals(ActivityCertificate.class, launcher);
		assertTrue(activity.findViewById(R.id.login_etNumber) instanceof EditText);
		assertTrue(activity.findViewById(R.id.login_etPass) instanceof EditText);
		assertEquals("로그인", ((Button) activity.findViewById(R.id.login_btnLogin)).getText().toString());
		assertTrue(activity.findViewById(R.id.login_tbAutoLogin) instanceof ToggleButton);
		// The sign-in WebView is part of the layout but GONE when the screen first appears.
		assertEquals(View.GONE, activity.findViewById(R.id.login_inviWebView).getVisibility());
	}
}
