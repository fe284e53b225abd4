/*
 * Builds a notice popup on the dialog that ParentDialog creates. It sets the layout, applies a
 * font to five text views and makes the first and third bold. The close button dismisses the
 * popup. The toggle writes a flag to preferences on each tap. showDialog only shows the dialog
 * that is already built.
 */
package kr.co.quabevik.onApp;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import library.ExPreferenceManager;
import library.Library;

public class DialogNotice extends ParentDialog
{

	TextView tvText1, tvText2, tvText3, tvText4, tvText5;
	ProgressBar pb;
	Bitmap bitmapCoupon;
	ImageView ivCoupon;
	String url;
	
	public DialogNotice(final Activity activity)
	{
		super(activity);
		
		// The preference manager is built from the caller's parent activity as returned by
		// getParent(), not from the caller itself.
		final ExPreferenceManager prefManager = new ExPreferenceManager(activity.getParent());

		// The subclass sets its own content view here. The window setup in ParentDialog has
		// already been done.
		final Dialog dialog = getDialog();
		dialog.setContentView(R.layout.dialog_notice);
		
		tvText1 = (TextView) dialog.findViewById(R.id.popCard_tvText1);
		tvText2 = (TextView) dialog.findViewById(R.id.popCard_tvText2);
		tvText3 = (TextView) dialog.findViewById(R.id.popCard_tvText3);
		tvText4 = (TextView) dialog.findViewById(R.id.popCard_tvText4);
		tvText5 = (TextView) dialog.findViewById(R.id.popCard_tvText5);
		
		final ToggleButton tb = (ToggleButton) dialog.findViewById(R.id.popCard_tb);
		
		final Button ivExit = (Button) dialog.findViewById(R.id.popCard_ivExit);
		ivExit.setOnClickListener(new View.OnClickListener()
		{	
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
			}
		});
		
		tb.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// The toggle's state after the tap is saved: checked stores "TRUE" and unchecked
				// stores an empty string under TAG_ONCARD_FIRST.
				if(tb.isChecked()) {
					prefManager.putItem(ExPreferenceManager.TAG_ONCARD_FIRST, "TRUE");
				}
				else {
					prefManager.putItem(ExPreferenceManager.TAG_ONCARD_FIRST, "");
				}
			}
			
		});
		
		Library.setFontNanumGothic(tvText1);
		Library.setFontNanumGothic(tvText2);
		Library.setFontNanumGothic(tvText3);
		Library.setFontNanumGothic(tvText4);
		Library.setFontNanumGothic(tvText5);
		
		Library.setTextViewBold(tvText1);
		Library.setTextViewBold(tvText3);
	}

	@Override
	public void showDialog()
	{
		// This is the inherited MyDialog, the same object getDialog() returns.
		dialog.show();
	}
}
