/*
 * Shows one fixed web page chosen by the int extra "KEY" (1, 2 or 6), with back, forward and
 * reload buttons. Key 0 shows a connection-error dialog whose confirm button leaves the screen.
 * onCreate loads the URL and, if there is one, shows progress dialog 0. The WebViewClient
 * dismisses that dialog on each page finish and then turns on overview mode and installs the
 * WebChromeClient that drives the progress bar. Cancelling the dialog finishes the activity.
 */
package kr.co.quabevik.onApp;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import library.Library;

public class ActivityWebView extends Activity implements View.OnClickListener {

	WebView wv;
	ProgressBar pb;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_webview);
		
		wv = (WebView) findViewById(R.id.webView_wvMain);
		
		findViewById(R.id.webView_btnLeft).setOnClickListener(this);
		findViewById(R.id.webView_btnRefresh).setOnClickListener(this);
		findViewById(R.id.webView_btnRight).setOnClickListener(this);
		pb = (ProgressBar) findViewById(R.id.webView_progressBar);
		pb.setVisibility(View.GONE);
		
		String url = null;
		int naviImage = 0;
		// Any other key leaves url null and naviImage 0.
		switch(getIntent().getIntExtra("KEY", 0)) {
		case 0:
			Library.makeYesDialog(this, "인터넷 연결이 좋지 않습니다.\n연결을 확인해주세요", "확인", new Library.DialogChoiceYes() {
				public boolean choiceYes() {
					ActivityWebView.this.onBackPressed();
					return false;
				}
			});
			break;
		case 1:
			url = "http://club.example/xe/notice";
			naviImage = R.drawable.navi_notice;
			break;
		case 2:
			url = "http://facebook.com/examplepage";
			naviImage = R.drawable.navi_facebook;
			break;
		case 6:
			url = "http://club.example/xe/promotion";
			naviImage = R.drawable.navi_ad;
			break;
		}
		
		// A resource id of 0 clears the bar's background.
		findViewById(R.id.wv_naviBar).setBackgroundResource(naviImage);
		wv.loadUrl(url);
		
		wv.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				try { dismissDialog(0); } catch (IllegalArgumentException e) { e.printStackTrace(); }
				
				WebSettings set = wv.getSettings();
				set.setLoadWithOverviewMode(true);
				set.setUseWideViewPort(true);
				
				wv.setVerticalScrollbarOverlay(true);
				wv.setWebChromeClient(new WebChromeClient() {
					@Override
					public void onProgressChanged(WebView view, int progress) {
						// The bar is shown while a load is under 100% and hidden at 100%. It only
						// reacts to loads after the first page has finished, because this client
						// is installed there.
						if(progress < 100)
							pb.setVisibility(View.VISIBLE);
						else if(progress == 100) {
							pb.setVisibility(View.GONE);
						}
						pb.setProgress(progress);
					}
				});
			}
		});
		
		// Only a page to load will dismiss the progress dialog.
		if(url != null)
			showDialog(0);
	}

	
	////
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = new Dialog(this, R.style.Theme_Dialog);
		View view = getLayoutInflater().inflate(R.layout.dialog_progress, null);
		dialog.setContentView(view);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
		return dialog;
	}
	
	
	////
	public void onClick(View v) {
		// Back and forward act only when the WebView's history allows it.
		switch(v.getId()) {
		case R.id.webView_btnLeft:
			if(wv.canGoBack())
				wv.goBack();
			break;
		case R.id.webView_btnRight:
			if(wv.canGoForward())
				wv.goForward();
			break;
		case R.id.webView_btnRefresh:
			wv.reload();
			break;
		}
	}
}
