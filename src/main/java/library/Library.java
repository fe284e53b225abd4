/*
 * Static helpers that screens call with the activity or view they act on; none keeps state between
 * calls. The network helpers block the calling thread and report failure as null or 0 instead of
 * throwing. The dialog helpers hand the pressed button to a callback interface. The date helpers
 * format or parse in the default locale and time zone.
 */
package library;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.webkit.CookieManager;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Helpers shared by every screen: fonts, dialogs, screen changes, downloads and dates.
 */
public class Library {
	
	/** Yes Button Action Interface : the dialog closes after the choice
	 */
	public interface DialogChoiceYes {
		public boolean choiceYes();
	}
	
	/** Yes/No Button Action Interface : the dialog closes after the choice
	 */
	public interface DialogChoiceYesNo extends library.DialogChoiceYesNo {}
	
	public static void removeSessionCookies() {
		CookieManager.getInstance().removeSessionCookie();
	}
	
	/** sets the application font (Variables.myNewFace)
	 * @param tv
	 */
	public static void setFontNanumGothic(TextView tv) {
		tv.setTypeface(Variables.myNewFace);
	}
	
	/** bold drawn by the paint, so it stays when the font changes
	 * @param tv
	 */
	public static void setTextViewBold(TextView tv) {
		tv.getPaint().setFakeBoldText(true);
	}
	
	/**
	 * There is no negative button, so back or an outside touch closes the dialog without calling
	 * choiceYes.
	 */
	public static void makeYesDialog(Activity activity, String message, String yes, final DialogChoiceYes choice) {
		new AlertDialog.Builder(activity)
			.setMessage(message)
			.setPositiveButton(yes, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					choice.choiceYes();
				}
			})
			.show();
	}
	
	/**
	 * Each button calls its own method on choice. Back or an outside touch closes the dialog
	 * without calling either one.
	 */
	public static void makeYesNoDialog(Activity activity, String message, String yes, String no, final DialogChoiceYesNo choice) {
		new AlertDialog.Builder(activity)
			.setMessage(message)
			.setPositiveButton(yes, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					choice.choiceYes();
				}
			})
			.setNegativeButton(no, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					choice.choiceNo();
				}
			})
			.show();
	}
	
	public static void startActivity(Activity activity, Class<?> cls) {
		// The intent is explicit, with no extras or flags, and the new screen opens on top of the
		// caller in its task.
		activity.startActivity(new Intent(activity, cls));
	}
	
	/** downloads and decodes an image
	 * @param url
	 * @return null when the download fails
	 */
	public static Bitmap getBitmapFromWeb(String url) {
		// Blocks until the whole image is read. On the main thread the network call throws
		// NetworkOnMainThreadException, which the catch turns into null.
		try {
			InputStream in = new URL(url).openStream();
			try {
				// decodeStream returns null rather than throwing when the bytes are not an image,
				// so null also covers a download of non-image data; finally closes the stream
				// either way.
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/** reads only the bounds of an image
	 * @param url
	 * @return the width, 0 when the download fails
	 */
	public static int getBitmapWidthFromWeb(String url) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// With inJustDecodeBounds set, decodeStream allocates no pixels and fills only outWidth
		// and outHeight, so a large image costs just the download.
		options.inJustDecodeBounds = true;
		try {
			InputStream in = new URL(url).openStream();
			try {
				BitmapFactory.decodeStream(in, null, options);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
		return options.outWidth;
	}
	
	public static void openPhoneCallIntent(Activity activity, String number) {
		// ACTION_DIAL only opens the dialer with the number filled in, and the user still places
		// the call; 02-333-4001 becomes tel:02-333-4001.
		activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
	}
	
	/** @param colour a colour name or #RRGGBB
	 */
	public static CharSequence setStringColor(String text, String colour) {
		SpannableString span = new SpannableString(text);
		// The span covers the whole text, and the exclusive-exclusive flag keeps characters
		// inserted later at either end out of it. Color.parseColor throws IllegalArgumentException
		// for a colour it does not know.
		span.setSpan(new ForegroundColorSpan(Color.parseColor(colour)), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return span;
	}
	
	/** @param size in pixels
	 */
	public static CharSequence setStringSize(String text, int size) {
		SpannableString span = new SpannableString(text);
		span.setSpan(new AbsoluteSizeSpan(size), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return span;
	}
	
	public static String getCurrentDateTime() {
		// A new formatter is made on each call. HH is the 24-hour clock, so 3 pm gives 15.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
	
	/** @return 월 화 수 목 금 토 일, or null when the date does not match the format
	 */
	public static String getDayOfTheWeekFromDate(String date, String format) {
		Calendar cal = Calendar.getInstance();
		try {
			cal.setTime(new SimpleDateFormat(format).parse(date));
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
		// Calendar.DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7, so the list starts with
		// Sunday's name and the lookup subtracts one: a Monday gives 2, which is index 1.
		String[] days = {"일", "월", "화", "수", "목", "금", "토"};
		return days[cal.get(Calendar.DAY_OF_WEEK) - 1];
	}
	
	public static Timestamp getCurrentTimeStamp() {
		// Millisecond precision, taken from the same clock as new Date().
		return new Timestamp(System.currentTimeMillis());
	}
}
