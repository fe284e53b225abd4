/*
 * Shows a message as a short toast in the given context, in one static call with no stored state.
 */
package library;

import android.content.Context;
import android.widget.Toast;

/**
 * showing toast message
 */
public class ToastManager {
	
	/** make toast message 
	 * @param context
	 * @param message
	 */
	public static void makeToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
