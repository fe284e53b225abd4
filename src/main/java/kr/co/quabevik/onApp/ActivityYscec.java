/*
 * Shows a web view with back, forward and refresh buttons once YonseiManager.getCertificate, given
 * the web view and the stored login id and password, reports success. A progress dialog with id 0
 * covers the screen until either callback dismisses it. On success the view becomes visible and a
 * progress bar follows page loading. On failure a one-button dialog sends the user back.
 * Cancelling the progress dialog finishes the activity.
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
import android.widget.ProgressBar;

import library.ActionClass;
import library.Library;
import library.Variables;
import library.YonseiManager;

public class ActivityYscec extends Activity implements View.OnClickListener
{
	WebView wv;
	ProgressBar pb;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_yscec);

		wv = (WebView)findViewById(R.id.yscec_wvMain);
		findViewById(R.id.yscec_btnLeft).setOnClickListener(this);
		findViewById(R.id.yscec_btnRight).setOnClickListener(this);
		findViewById(R.id.yscec_btnRefresh).setOnClickListener(this);
		pb=(ProgressBar)findViewById(R.id.yscec_progressBar);
		// The bar stays hidden until authentication succeeds, because the WebChromeClient that
		// drives it is only attached in actionSuccess.
		pb.setVisibility(View.GONE);
		
		// Id 0 makes the framework call onCreateDialog. It must be shown before getCertificate
		// runs, so that both callbacks have a dialog to dismiss.
		showDialog(0);
		
		YonseiManager.getCertificate(wv, new ActionClass(this){

			@Override
			public void actionSuccess() {
				// dismissDialog throws IllegalArgumentException if no dialog with this id was ever
				// shown. The exception is caught so the rest of the callback still runs.
				try {
					dismissDialog(0);
				}catch(IllegalArgumentException e) {
					e.printStackTrace();
				}
				
				wv.setVisibility(View.VISIBLE);
				WebSettings set = wv.getSettings();
				set.setLoadWithOverviewMode(true);
				set.setUseWideViewPort(true);
				wv.setVerticalScrollbarOverlay(true);
				pb.setVisibility(View.VISIBLE);
				
				 wv.setWebChromeClient(new WebChromeClient()
				 {
				    @Override
				    public void onProgressChanged(WebView view, int progress)
				    {
				        // Progress runs from 0 to 100. At 40 the bar is shown and set to 40; at
				        // 100 it is hidden.
				        if(progress < 100)
				    	{
				            pb.setVisibility(View.VISIBLE);
				    	}else if (progress == 100)
				    	{
				    		pb.setVisibility(View.GONE);
				    	}
				    	pb.setProgress(progress);
				    }
				 });
			}

			@Override
			public void actionFailed() {
				try {
					dismissDialog(0);
				}catch(IllegalArgumentException e) {
					e.printStackTrace();
				}
				Library.makeYesDialog(ActivityYscec.this, "인터넷 연결이 좋지 않습니다.\n연결을 확인해주세요", "확인", new Library.DialogChoiceYes(){

					@Override
					public boolean choiceYes() {
						// The only choice in the failure dialog leaves the screen, since there is
						// nothing to show without authentication.
						onBackPressed();
						return false;
					}
				});
			}
			
		}, Variables.LOGIN_ID, Variables.PASSWORD);
	}

    @Override
    protected Dialog onCreateDialog(int id)
    {
		// The id is ignored, so every id gets this same progress dialog.
		Dialog dialog = new Dialog(this, R.style.Theme_Dialog);
		
    	LayoutInflater inflater=getLayoutInflater();
    	View content=inflater.inflate(R.layout.dialog_progress, null);
    	dialog.setContentView(content);
    	// Cancelling while authentication is pending closes the whole activity rather than leaving
    	// a hidden, empty web view.
    	dialog.setOnCancelListener(new DialogInterface.OnCancelListener(){

			@Override
			public void onCancel(DialogInterface dialogInterface) {
				finish();
			}			
    	});
    	    	
    	return dialog;
    }
    
	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		case R.id.yscec_btnLeft:
			// These checks make the buttons do nothing at either end of the history.
			if(wv.canGoBack())
				wv.goBack();
			break;
			
		case R.id.yscec_btnRight:
			if(wv.canGoForward())
				wv.goForward();
			break;
			
		case R.id.yscec_btnRefresh:
			wv.reload();
			break;
		}
	}
}
