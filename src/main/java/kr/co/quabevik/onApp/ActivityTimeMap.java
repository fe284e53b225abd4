/*
 * Shows a map with one tappable text pin for each spot fetched as JSON. onCreate sets up the
 * MapView and centres it on coordinates passed in the intent, or on a default point.
 * setDataFromJSON shows progress dialog 0 and starts the parser. On success the callback keeps the
 * result, shares it with ActivityTimeList, and addShopPin places the pins. Tapping a pin hands
 * that item's "spot" object to ActivityTimeDetail and opens it. Cancelling the dialog finishes the
 * activity.
 */
package kr.co.quabevik.onApp;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;

import java.util.ArrayList;

import library.ActionClass;
import library.ExPreferenceManager;
import library.JsonParser;
import library.Library;
import library.Variables;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityTimeMap extends MapActivity {

	Context context;
	
	// Parsing
	private JSONObject jsonResult;
	
	// Manager
	private ExPreferenceManager preferManager;
	
	// MapView
	private MapView mapView;
	private MapController mapController;
	private Location myLocation;
	private ArrayList<RelativeLayout> arrMarker;
	
	// touch mode
	static final int NONE = 0; 
	static final int DRAG = 1; 
	static final int ZOOM = 2; 
    
	@Override
	protected boolean isRouteDisplayed() {
		// MapActivity requires this; false because no route is drawn.
		return false;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_timemap);
		context = this;
		preferManager = new ExPreferenceManager(context);
		
		// map 위치 초기화 : 다른 Activity 에서 넘어오면 해당 위치로, 아니면 신촌점 위치로
		Intent intent = getIntent();
		// Both extras default to 0, and the centring check treats 0 on either axis as absent, so a
		// point lying exactly on the equator or prime meridian falls back to the default point.
		double longi = intent.getDoubleExtra("long", 0);
		double lati = intent.getDoubleExtra("lati", 0);

		
		// 지도 설정
		mapView = (MapView) findViewById(R.id.time_mapView);
		
		mapView.setClickable(true);
		mapController = mapView.getController();
	    
	    // JSON
		setDataFromJSON();
		
		// zoom설정
		mapController.setZoom(18);
		
		// map 위치 지정 : 신촌점 또는 해당위치
		if(longi != 0 && lati != 0)
			mapController.setCenter(new GeoPoint((int)(lati*1E6), (int)(longi*1E6)));
		else
			mapController.setCenter(Variables.sinChonPoint);
	}
	
	
	/**
	 * 데이터 파싱
	 */
	public void setDataFromJSON() {
		// Id 0 is built by onCreateDialog. Both callbacks dismiss it and catch the
		// IllegalArgumentException that dismissDialog throws if the dialog was never shown.
		showDialog(0);
		
		JsonParser parser = new JsonParser(Variables.TIME_URL, new ActionClass(this) {

			@Override
			public void actionSuccess(Object object) {
				try { dismissDialog(0); } catch (IllegalArgumentException e) { e.printStackTrace(); }
				// addShopPin reads "items" from this field, so it must be assigned before the call
				// below.
				jsonResult = (JSONObject) object;

				ActivityTimeList.setJSONData(jsonResult);
				preferManager.getItem(ExPreferenceManager.TAG_ONTIME_FIRST);
				try {
					addShopPin();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void actionFailed() {
				try { dismissDialog(0); } catch (IllegalArgumentException e) { e.printStackTrace(); }
				super.actionFailed();
			}
		});
		parser.start();
	}
	
	
	
	
	/**
	 * 다이얼로그 띄우기 & Back 버튼 누를시 종료
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = new Dialog(this, R.style.Theme_Dialog);
		View view = getLayoutInflater().inflate(R.layout.dialog_progress, null);
		dialog.setContentView(view);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
		return dialog;
	}

	
	/**
	 * 핀 추가
	 * @throws JSONException
	 */
	private void addShopPin() throws JSONException {
		// Rebuilt on each call, so index i here matches item i, which addView at the end of the
		// loop relies on.
		arrMarker = new ArrayList<RelativeLayout>();
		
		JSONArray data = jsonResult.getJSONArray("items");
		
    	// A missing "spot", "name" or "position" throws JSONException, which ends the loop; pins
    	// added before that stay on the map.
    	for(int i=0; i<data.length(); i++) {
    		// Final so the click listener captures this item's own object.
    		final JSONObject posData = data.getJSONObject(i);

    		RelativeLayout markerLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.pin_marker, null);
    		arrMarker.add(markerLayout);
    		
    		TextView markerText = (TextView) markerLayout.findViewById(R.id.cardMap_tvMarker);
    		Library.setFontNanumGothic(markerText);
    		Library.setTextViewBold(markerText);
    		markerText.setText(posData.getJSONObject("spot").getString("name"));
    		
    		markerLayout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// optJSONObject yields null instead of throwing when "spot" is absent.
					ActivityTimeDetail.setJSONData(posData.optJSONObject("spot"));
					Library.startActivity(ActivityTimeMap.this, ActivityTimeDetail.class);
				}
			});
    		
    		// GeoPoint takes microdegrees, and the cast truncates: latitude 37.5 becomes 37500000.
    		GeoPoint geoPoint = new GeoPoint(
    				(int)(posData.getJSONObject("spot").getJSONObject("position").getDouble("latitude") * 1E6), 
    				(int)(posData.getJSONObject("spot").getJSONObject("position").getDouble("longitude") * 1E6)
    				);
    		// BOTTOM_CENTER anchors the pin's bottom middle on the point, so the marker sits above
    		// the location.
    		MapView.LayoutParams mapMarkerParams = new MapView.LayoutParams(
    				MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT,
    				geoPoint,
    				MapView.LayoutParams.BOTTOM_CENTER
    				);
            mapView.addView(arrMarker.get(i), mapMarkerParams);
    	}
	}
	
}
