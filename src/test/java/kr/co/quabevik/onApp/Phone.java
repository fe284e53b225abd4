package kr.co.quabevik.onApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The phone's part in the tests: waits for the app's fetch threads, starts the screens the app
 * asks for, and starts tab content, which Robolectric leaves to the test.
 */
class Phone {

	/** Runs the main looper until the condition holds (a fetch thread has answered). */
	static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return;
			Thread.sleep(20);
		}
		fail("timed out");
	}

	static int rows(ListView list) {
		return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
	}

	static <T extends Activity> T start(Class<T> cls, Intent intent, Activity parent) {
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
		if (parent != null) shadowOf(controller.get()).setParent(parent);
		return controller.setup().get();
	}

	/** Starts the screen that activity asked for last, as the phone would. */
	static <T extends Activity> T startNext(Activity activity, Class<T> cls) {
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return start(cls, next, null);
	}

	/** Starts a tab's content with the intent the tab was given and the tab activity as parent. */
	static <T extends Activity> T startTab(TabActivity tabs, String tag, Class<T> cls) {
		Intent intent = shadowOf(shadowOf(tabs.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return start(cls, intent, tabs);
	}
}
