/*
 * Holds app-wide constants and mutable static state. This covers two fixed map points, the page
 * addresses YonseiManager matches redirects against, the app server's list endpoints, and the
 * login credentials, certification flag and typeface that other classes set and read.
 */
package library;

import android.graphics.Typeface;

import com.google.android.maps.GeoPoint;

public class Variables {
	public static final GeoPoint sinChonPoint = new GeoPoint(37557404, 126936786);
	public static final GeoPoint yonSeiPoint = new GeoPoint(37565416, 126938245);
	
	public static final String YONSEI_LOGINURL = "https://yscec.yonsei.ac.kr/papp.jsp";
	public static final String YONSEI_SUCCESS_URL = "http://yscec.yonsei.ac.kr/ssosignon.jsp";
	public static final String YONSEI_LIBRARY_URL = "http://libadm.yonsei.ac.kr:11080/LIB_USER/mediaSearch/seatUsingSts/list.do?sLang=ko&userId=";
	public static final String YONSEI_PORTAL_TOKEN_URL = "https://im.yonsei.ac.kr/sso/jsp/login10g_sso.jsp";
	public static final String YONSEI_TOKEN_URL = "https://im.yonsei.ac.kr/sso/jsp/login10g.jsp";
	public static final String YONSEI_CERT_URL = "https://im.yonsei.ac.kr/sso/auth?";
	/**
	 * Not final, so it can be reassigned. YonseiManager compares each finished page URL against
	 * its current value.
	 */
	public static String YONSEI_TIMETABLE_URL = "https://underwood1.yonsei.ac.kr/haksa/SG/sg13_r090.jsp";
	public static final String PORTAL_MAIN_URL = "https://underwood1.yonsei.ac.kr/haksa/sso/main.jsp";
	
	public static final String SERVER_URL = "http://203.0.113.10";
	public static final String SERVER_PARSE_SUCCESS = "100";
	
	/**
	 * Built from SERVER_URL, so changing that address moves both endpoints.
	 */
	public final static String TIME_URL = SERVER_URL + "/ontime/list";
	public final static String CARD_URL = SERVER_URL + "/oncard/list";
	
	/**
	 * These are static, so they last only as long as the process and start as false or null on
	 * each launch.
	 */
	public static boolean IS_CERTIFICATED = false;
	
	public static String LOGIN_ID = null;
	public static String PASSWORD = null; 
	
	public static  Typeface myNewFace = null;
}
