/*
 * Base callback class that background parsing and WebView logins report to. doParse runs on a
 * worker thread, and its result picks actionSuccess(Object) or actionFailed(). The int overload of
 * actionFailed forwards to the no-argument one unless a subclass overrides it.
 */
package library;

import android.content.Context;

public abstract class ActionClass {
	
	private Context context;
	
	public ActionClass(Context context) {
		this.context = context;
	}
	
	protected Context getContext() {
		return context;
	}
	
	/** Function who action after success
	 */
	public void actionSuccess() {}
	
	/** Function who action after success
	 */
	public void actionSuccess(Object result) {}
	
	/** Failed case
	 * @param errCode 0 : internet error
	 *                1 : input error
	 * hands on to actionFailed() unless overridden
	 */
	public void actionFailed(int errCode) { actionFailed(); }
	public void actionFailed() {}
	
	/** Parsing
	 * in thread 
	 */
	public Object doParse(String url) { return null; }
}
