/*
 * Shows one delivery entry passed in through the static data object: its name, a call button, and
 * the first image in its "menu" array, loaded into a WebView scaled to the screen width. onCreate
 * reads the data, shows progress dialog 0 and starts BitmapWidthThread, which fetches the image
 * width off the main thread and posts to mHandler. The handler works out the initial scale and
 * loads the page, and onPageFinished then dismisses the dialog. setJSONData has to be called
 * before the activity is created, since data is read only in onCreate.
 */
package kr.co.quabevik.onApp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import library.Library;
import library.Variables;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityDeliveryDetail extends Activity {
	/**
	 * Static, so it is set by setJSONData before launch; when it is null the lookups below throw
	 * NullPointerException, which is caught, leaving the name blank and url null.
	 */
	public static JSONObject data;
	WebView wv;
	String url;
	int imageWidth;
	/**
	 * Runs on the thread that created the activity, after BitmapWidthThread has written imageWidth
	 * and sent its message, so the width is already set here.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {	
			Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); 			
			int width = display.getWidth();
			// Fits the image width plus a 10 px margin to the display, e.g. a 720 px display and a
			// 710 px image give 720 / 720 = 1.0, so the initial scale is 100 percent.
			double scale = width / (double)(imageWidth + 10);
			wv.setInitialScale((int)(scale * 100));
			wv.getSettings().setDefaultTextEncodingName("UTF-8");
			wv.loadUrl(Variables.SERVER_URL + url);
		}
	};
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_baedaldetail);
		
		TextView tvName = (TextView)findViewById(R.id.deliveryDetail_tvName);
		TextView tvNone = (TextView)findViewById(R.id.deliveryDetail_tvNone);
		Button btnTel = (Button)findViewById(R.id.deliveryDetail_btnTel);
		wv = (WebView)findViewById(R.id.deliveryDetail_wv);		
		
		//폰트 설정
		Library.setFontNanumGothic(tvName);
		Library.setFontNanumGothic(tvNone);
		Library.setTextViewBold(tvName);
		Library.setTextViewBold(tvNone);
		
		btnTel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Dials the first number in the "phone" array; a JSON error or missing data is only
					// logged and nothing is dialled.
					Library.openPhoneCallIntent(ActivityDeliveryDetail.this, data.getJSONArray("phone").getString(0));
				} catch (NullPointerException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		
		try {
			tvName.setText(data.getString("name"));
			url = (String)data.getJSONArray("menu").get(0);
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// url stays null if data is missing or has no readable "menu" entry, and then no dialog,
		// width fetch or WebView setup happens.
		if(url != null) {	
			//dialog 표시
			showDialog(0);
			//이미지 width 값을 가져오기 위해 쓰레드 실행
			new BitmapWidthThread().start();
			
			//이미지 기기 사이즈에 맞추기 설정
			wv.setVisibility(View.VISIBLE);	
			wv.setWebViewClient(new WebViewClient() {
				@Override
			    public void onPageFinished(WebView view, String url) {
			        super.onPageFinished(view, url);
			        
			        try {
						// dismissDialog throws IllegalArgumentException when dialog 0 was never
						// shown, so that case is caught and ignored.
						dismissDialog(0);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					}
			    }
			});
			//메뉴 페이지에서 확대기능을 추가
			final FrameLayout.LayoutParams ZOOM_PARAMS = 
				    new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,Gravity.BOTTOM | Gravity.CENTER);
			wv.setFocusable(false);
			wv.getSettings().setSupportZoom(true);
			wv.getSettings().setBuiltInZoomControls(true);
			
			// Moves the WebView's zoom controls into the window's content frame, anchored
			// bottom-center, and then hides them.
			FrameLayout mContentView = (FrameLayout)this.getWindow().getDecorView().findViewById(android.R.id.content);
			View zoom = wv.getZoomControls();
			mContentView.removeView(zoom);
			mContentView.addView(zoom, ZOOM_PARAMS);
			zoom.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Builds dialog 0, the only id this activity shows, from the progress layout; cancelling it,
	 * e.g. with back, finishes the activity.
	 */
	protected Dialog onCreateDialog(int id) {
		final Dialog dialog = new Dialog(this, R.style.Theme_Dialog);
		LayoutInflater inflater = this.getLayoutInflater();
		View view = inflater.inflate(R.layout.dialog_progress, null);
		
		dialog.setContentView(view);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
		
		return dialog;
	}
	
	/**
	 * Keeps the network fetch off the main thread; the result reaches mHandler only through the
	 * shared imageWidth field.
	 */
	class BitmapWidthThread extends Thread {
		@Override
		public void run() {
			imageWidth = Library.getBitmapWidthFromWeb(Variables.SERVER_URL + url);
			mHandler.sendEmptyMessage(0);
		}
	}
	
	public static void setJSONData(JSONObject _data) {
		data = _data;
	}
}
