/*
 * Abstract base for popups that keeps the calling activity and a MyDialog built on it. It sets up
 * the window with dim-behind, a transparent background and no title. Subclasses fill in the
 * content and implement showDialog.
 */
package kr.co.quabevik.onApp;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;

abstract class ParentDialog extends Activity
{
	protected MyDialog dialog;
	public Activity activity; 
	
	public Dialog getDialog(){
		return dialog;
	}
	
	public ParentDialog(Activity activity)
	{
		this.activity = activity;
		this.dialog = new MyDialog(activity);
		
		final Window window = dialog.getWindow();
		window.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		// Only the content layout's own background shows.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// The window feature has to be requested before any setContentView. Doing it here in the
		// constructor ensures it comes before the subclass constructors set their layouts.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
	
	public void dismiss()
	{
		dialog.dismiss();
	}
	
	public abstract void showDialog();
	
	class MyDialog extends Dialog
	{

		public MyDialog(Activity activity) {
			super(activity);
		}
		
	    /**
	     * Passes straight to Dialog's default back handling, which cancels the dialog.
	     */
	    @Override
	    public void onBackPressed() {
	    	super.onBackPressed();
	    }
	}
}
