/*
 * Drives a WebView through a single-sign-on login by watching redirects. On the first redirect to
 * the token page, it copies that page's query, adds the encoded id and password and loads the
 * certification URL. A second token redirect means the credentials were rejected and gives
 * actionFailed(INPUT_ERROR). Only four connection error codes give actionFailed(CONNECTION_ERROR);
 * other load errors produce no callback. getTimeTableText also pulls the timetable page's HTML
 * through a JavaScript bridge that reports to the static action.
 */
package library;

import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class YonseiManager {
	
	public static ActionClass action;
	public final static int CONNECTION_ERROR = 0;
	public final static int INPUT_ERROR = 1;
	public static String htmlContents = "";
	
	/** get timetable text from official site
	 * @param wv = webview
	 * @param actionClass = reserving action class
	 * @param id = account
	 * @param pw = password
	 */
	public static void getTimeTableText(final WebView wv, final ActionClass actionClass, final String id, final String pw) {
		// Stored statically because MyJavaScriptInterface reads it; the latest caller replaces any
		// earlier action.
		action = actionClass;
		Library.removeSessionCookies();
		WebSettings setting = wv.getSettings();
		setting.setJavaScriptEnabled(true);
		setting.setPluginsEnabled(true);
		setting.setJavaScriptCanOpenWindowsAutomatically(true);
		
		YonseiManager y = new YonseiManager();
		// Pages can call window.HTMLOUT.showHTML, which is how the injected script below hands
		// back the HTML.
		wv.addJavascriptInterface(y.new MyJavaScriptInterface(), "HTMLOUT");
		wv.setWebViewClient(new WebViewClient() {
			String _url = "";
			boolean isLaunched = false;
			
			@Override  
	        public void onPageFinished(WebView view, String url) {
				// Exact match: actionSuccess() with no argument fires when the portal main page
				// finishes loading.
				if(url.equals(Variables.PORTAL_MAIN_URL)) {
					actionClass.actionSuccess();
				}
				
				if(url.equals(Variables.YONSEI_TIMETABLE_URL)) {
					// Wraps the html element's inner HTML in a head tag and passes it to showHTML,
					// which leads to actionSuccess(html).
					wv.loadUrl("javascript:window.HTMLOUT.showHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
				}
				
				super.onPageFinished(view, url);
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				if (errorCode == ERROR_BAD_URL || errorCode == ERROR_CONNECT || errorCode == ERROR_TIMEOUT || errorCode == ERROR_TOO_MANY_REQUESTS)
					actionClass.actionFailed(CONNECTION_ERROR);
			};
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				String message = null;
				
				if(url.startsWith(Variables.YONSEI_TOKEN_URL) && !isLaunched) {
					// Skips the token URL and the one separator character after it, and keeps text
					// up to "&p_error_code=". That marker must be present, or indexOf gives -1 and
					// substring throws.
					_url = url.substring(Variables.YONSEI_TOKEN_URL.length() + 1, url.indexOf("&p_error_code="));
					message = Variables.YONSEI_CERT_URL + _url + "&v=v1.4&locale=&ssousername=" + Uri.encode(id) + "&password=" + Uri.encode(pw);
					
					view.loadUrl(message);
					
					if(!isLaunched)
						isLaunched = true;
				} else if(url.startsWith(Variables.PORTAL_MAIN_URL)) {
					
				} else if(url.startsWith(Variables.YONSEI_TOKEN_URL) && isLaunched) {
					// Reaching the token page again after submitting means the login was refused.
					// Resetting the flag lets a later token redirect submit the credentials again.
					actionClass.actionFailed(INPUT_ERROR);
					isLaunched = false;
				}
				return false;
			}
		});
		wv.loadUrl("http://underwood1.yonsei.ac.kr/haksa/sso/main.jsp");
	}
	
	
	/** Official site certification
	 * @param wv = webview
	 * @param actionClass = reserving action class
	 * @param id = account
	 * @param pw = password
	 */
	public static void getCertificate(final WebView wv, final ActionClass actionClass, final String id, final String pw) {
		Library.removeSessionCookies();
		WebSettings setting = wv.getSettings();
		setting.setJavaScriptEnabled(true);
		wv.setWebViewClient(new WebViewClient() {
			String _url = "";
			boolean isLaunched = false;
			
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				if (errorCode == ERROR_BAD_URL || errorCode == ERROR_CONNECT || errorCode == ERROR_TIMEOUT || errorCode == ERROR_TOO_MANY_REQUESTS)
					actionClass.actionFailed(CONNECTION_ERROR);
			};
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				String message = null;
				
				if(url.startsWith(Variables.YONSEI_TOKEN_URL) && !isLaunched) {
					_url = url.substring(Variables.YONSEI_TOKEN_URL.length() + 1, url.indexOf("&p_error_code="));
					message = Variables.YONSEI_CERT_URL + _url + "&v=v1.4&locale=&ssousername=" + Uri.encode(id) + "&password=" + Uri.encode(pw);
					
					if(!isLaunched)
						isLaunched = true;

					view.loadUrl(message);
				} else if(url.startsWith(Variables.YONSEI_SUCCESS_URL)) {
					actionClass.actionSuccess();
				} else if(url.startsWith(Variables.YONSEI_TOKEN_URL) && isLaunched) {
					actionClass.actionFailed(INPUT_ERROR);
					isLaunched = false;
				}
				
				return false;
			}
		});
		wv.loadUrl(Variables.YONSEI_LOGINURL);
	}
	
	/**
	 * Loads the login page with JavaScript on and only reports connection errors. Returning false
	 * lets the WebView follow every link itself.
	 */
	public static void startYscecURL(final WebView wv, final ActionClass actionClass) {
		WebSettings setting = wv.getSettings();
		setting.setJavaScriptEnabled(true);
		wv.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				if (errorCode == ERROR_BAD_URL || errorCode == ERROR_CONNECT || errorCode == ERROR_TIMEOUT || errorCode == ERROR_TOO_MANY_REQUESTS)
					actionClass.actionFailed(CONNECTION_ERROR);
			};
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) { return false; }
		});
		wv.loadUrl(Variables.YONSEI_LOGINURL);
	}
	
	/** receives page html from javascript
	 */
	class MyJavaScriptInterface {
        /**
         * Without this annotation the method is not exposed to page scripts on newer Android
         * versions.
         */
        @JavascriptInterface
        public void showHTML(String html) {
			YonseiManager.htmlContents = html;
			// The bridge calls this on a WebView background thread, so actionSuccess(Object) runs
			// off the main thread.
			YonseiManager.action.actionSuccess(YonseiManager.htmlContents);
        }
	}
}
