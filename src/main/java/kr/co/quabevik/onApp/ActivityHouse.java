/*
 * Shows one fixed website in a WebView with back, refresh, forward and home buttons. onCreate
 * shows progress dialog 0 and starts loading. The first onPageFinished dismisses the dialog, then
 * switches to overview zoom and attaches a WebChromeClient that drives the progress bar. As a
 * result, the bar only tracks loads that start after the first page has finished.
 */
package kr.co.quabevik.onApp;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

public class ActivityHouse extends Activity implements View.OnClickListener{	
	WebView wv;
	ProgressBar pb;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_house);
		wv = (WebView)findViewById(R.id.house_wvMain);
		findViewById(R.id.house_btnLeft).setOnClickListener(this);
		findViewById(R.id.house_btnRefresh).setOnClickListener(this);
		findViewById(R.id.house_btnRight).setOnClickListener(this);
		findViewById(R.id.house_btnSearch).setOnClickListener(this);
		pb = (ProgressBar)findViewById(R.id.house_pb);
		pb.setVisibility(View.GONE);
		
		//dialog 표시
		showDialog(0);
		wv.loadUrl("http://www.yonseihouse.com");
		wv.setWebViewClient(new WebViewClient() {
			@Override
		    public void onPageFinished(WebView vw, String url) {
		        super.onPageFinished(vw, url);
		        // dialog 없애기 (물론 에러발생시 패스)
		        try {
					dismissDialog(0);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
		        // These settings and the chrome client are applied again on every finished page;
		        // the first load runs without them.
		        WebSettings set = wv.getSettings();
		        set.setLoadWithOverviewMode(true);
		        set.setUseWideViewPort(true);
		        set.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		        wv.setVerticalScrollbarOverlay(true);
		        //progressbar 를 연동시켜준다.
		        wv.setWebChromeClient(new WebChromeClient(){
		        	@Override
					public void onProgressChanged(WebView view, int newProgress) {
						// The bar is visible while progress is below 100 and hidden once it
						// reaches 100.
						if(newProgress < 100) {
							pb.setVisibility(View.VISIBLE);
						}
						else if(newProgress == 100) {
							pb.setVisibility(View.GONE);
						}
						
						pb.setProgress(newProgress);
					}
		        });
			}
		});
					
		showDialog(0);
	}
	
	/**
	 * Builds dialog 0 from the progress layout; cancelling it closes the activity.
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
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			// The search button reloads the start address rather than searching.
			case R.id.house_btnSearch:
				wv.loadUrl("http://www.yonseihouse.com");
				break;
			case R.id.house_btnLeft:
				// Back and forward do nothing when the history has no entry in that direction.
				if(wv.canGoBack()) {
					wv.goBack();
				}
				break;
			case R.id.house_btnRefresh:
				wv.reload();
				break;
			case R.id.house_btnRight:
				if(wv.canGoForward()) {
					wv.goForward();
				}
				break;
		}
	}
}
