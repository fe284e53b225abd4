/*
 * Shows a single bus image URL inside a WebView scaled to the screen width, with a progress dialog
 * covering the load. The dialog is shown right before loadUrl and dismissed in onPageFinished.
 * Cancelling the dialog finishes the activity.
 */
package kr.co.quabevik.onApp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

public class ActivityShuttle extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_shuttle);

		final WebView webView = (WebView) findViewById(R.id.shuttle_WebViewBar);
		String mImageUrl = "http://campus.example/bus/image";

		webView.setVisibility(View.VISIBLE);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				try {
					// dismissDialog throws IllegalArgumentException if dialog 0 was never shown,
					// so the exception is caught and the page still finishes normally.
					dismissDialog(0);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
				super.onPageFinished(view, url);
			}
		});

		final FrameLayout mContentView;
		final FrameLayout.LayoutParams ZOOM_PARAMS = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		webView.setFocusable(false);

		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		mContentView = (FrameLayout) getWindow().getDecorView().findViewById(android.R.id.content);
		// getZoomControls may return null. When it does not, the controls are re-added to the
		// window's content frame at the bottom centre and then hidden.
		final View zoom = webView.getZoomControls();
		if (zoom != null) {
			mContentView.removeView(zoom);
			mContentView.addView(zoom, ZOOM_PARAMS);
			zoom.setVisibility(View.GONE);
		}

		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display d = wm.getDefaultDisplay();
		final int width = d.getWidth();

		// The factor fits a 490-pixel-wide page to the display. For example, a 980-pixel-wide
		// screen gives 2.0, and setInitialScale receives 200 percent.
		final double scale = width / 490d;

		webView.setInitialScale((int) (100 * scale));
		webView.getSettings().setDefaultTextEncodingName("UTF-8");

		// The dialog is shown before loading so that onPageFinished always has a dialog to
		// dismiss.
		showDialog(0);
		webView.loadUrl(mImageUrl);

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = new Dialog(this, R.style.Theme_Dialog);
		View view = getLayoutInflater().inflate(R.layout.dialog_progress, null);

		dialog.setContentView(view);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
		return dialog;
	}
}
