/*
 * Runs an ActionClass's doParse on a background thread once start is called. run stores the result
 * and posts an empty message, and the handler then calls actionSuccess(result), or actionFailed()
 * on null.
 */
package library;

import android.os.Handler;
import android.os.Message;

public class HtmlProgressManager extends Thread {
	
	ActionClass action;
	
	String url;
	
	Object result;
	
	/**
	 * The no-argument Handler binds to the Looper of the constructing thread, so construct this
	 * object on the main thread; the callbacks then run there.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (result == null) action.actionFailed();
			else action.actionSuccess(result);
		}
	};

	@Override
	public void run() {
		result = action.doParse(url);
		mHandler.sendEmptyMessage(0);
	}
	
	public HtmlProgressManager(ActionClass action, String url) {
		this.action = action;
		this.url = url;
	}
}
