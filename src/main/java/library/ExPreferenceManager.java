/*
 * Wraps one private SharedPreferences file named "S" that stores string and int values under the
 * TAG constants. Every put goes through one shared editor and commits synchronously, so the value
 * is on disk when the call returns. Missing keys read back as an empty string or zero.
 */
package library;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Application Preference Class 
 */
public class ExPreferenceManager {
	
	public static final String TAG_NOTICE = "0x00001";
	public static final String TAG_AUTOLOGIN = "0x00002";
	public static final String TAG_PW = "0x00003";
	public static final String TAG_GPS_AGREE = "0x00004";
	public static final String TAG_ONCARD_FIRST = "0x00005";
	public static final String TAG_ONTIME_FIRST = "0x00006";
	public static final String TAG_TIMETABLE_WRITE = "0x00007";
	public static final String TAG_ID = "0x111111";
	
	public static final String AUTO_LOGIN_OK = "true";
	
	private SharedPreferences settings;
    private SharedPreferences.Editor editor;
    /**
     * Always refers to this object, so getInstance returns the same manager it is called on. Each
     * constructor call makes a separate manager over the same file.
     */
    private ExPreferenceManager Instance = this;
    
    /** default constructor
     * @param context
     */
	public ExPreferenceManager(Context context) {
		settings = context.getSharedPreferences("S", Context.MODE_PRIVATE);
		editor = settings.edit();
	}
	
	/** get this preference instance
	 */
	public ExPreferenceManager getInstance() {
        return this.Instance;
    }
	
	/** inserting data to preference
	 * @param TAG
	 * @param value
	 */
    public void putItem(String TAG, String value) {
		editor.putString(TAG, value);
		// commit blocks until written and returns whether it succeeded; that result is discarded
		// here.
		editor.commit();
	}
    
    /** load data from preference
     * @param TAG
     * @return
     */
	public String getItem(String TAG) {
		// An unset tag yields "", so callers cannot tell it apart from a stored empty string.
		// getString throws ClassCastException if the tag holds an int.
		return settings.getString(TAG, "");
	}
	
	/** inserting data to preference : integer type
	 * @param TAG
	 * @param value
	 */
    public void putIntegerItem(String TAG, int value) {
		editor.putInt(TAG, value);
		editor.commit();
	}
    
    /** load data from preference : integer type
     * @param TAG
     * @return
     */
	public int getIntegerItem(String TAG) {
		// An unset tag yields 0, which cannot be told apart from a stored zero.
		return settings.getInt(TAG, 0);
	}
}
