/*
 * Shows the partner spots on a Google map as clickable pins. onCreate reads optional long and lati
 * extras, starts the fetch of Variables.CARD_URL under progress dialog 0, and centres the map.
 * When the fetch succeeds, the result is kept in jsonResult and passed to ActivityCardList through
 * setJSONData, and addShopPin adds one marker view per spot. Tapping a marker hands its spot to
 * ActivityCardDetail.
 */
package kr.co.quabevik.onApp;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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

/**
 * 원카드 부가기능을 지도로 표시하는 Activity입니다.
 */
public class ActivityCardMap extends MapActivity{

	Context context;
	private MapController mapController;
	private MapView mapView;
	private Location myLocation;
	private ExPreferenceManager prefManager;
	private ArrayList<RelativeLayout> arrMarker;
	/**
	 * Set only on a successful fetch; addShopPin reads it, so it must run afterwards.
	 */
	private JSONObject jsonResult;

    static final int NONE = 0;
    static final int DRAG = 1;
    static final int ZOOM = 2;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_cardmap);
		
		context = this;
		
		prefManager = new ExPreferenceManager(context);
		
		// Extras default to 0 when absent, which selects the fallback centre below.
		double longi = getIntent().getDoubleExtra("long", 0);
		double lati = getIntent().getDoubleExtra("lati", 0);
		
		mapView = (MapView)findViewById(R.id.card_mapView);
		mapView.setClickable(true);
		mapController = mapView.getController();
		
		setDataFromJSON();
		
		mapController.setZoom(18);
		
		// If either coordinate is exactly 0, the map centres on Variables.sinChonPoint; otherwise
		// degrees become microdegrees for GeoPoint, so latitude 37.5 becomes 37500000.
		if(longi != 0 && lati != 0){
			mapController.setCenter(new GeoPoint((int)(lati*1E6), (int)(longi*1E6)));
		}else{
			mapController.setCenter(Variables.sinChonPoint);
		}
	}
	
	public void setDataFromJSON(){
		showDialog(0);
		
		JsonParser parser = new JsonParser(Variables.CARD_URL, new ActionClass(ActivityCardMap.this) {
			@Override
			public void actionSuccess(Object object) {
				try{
					dismissDialog(0);
				}catch(IllegalArgumentException e){
					e.printStackTrace();
				}
				
				if(prefManager.getItem(ExPreferenceManager.TAG_ONCARD_FIRST) == ""){
					DialogNotice dialog = new DialogNotice(ActivityCardMap.this);
					dialog.showDialog();
				}
				
				jsonResult = (JSONObject) object;
				
				// ActivityCardList reads its spots from this same object.
				ActivityCardList.setJSONData(jsonResult);
				try {
					// A JSONException in any spot stops addShopPin there, so spots after it get no
					// pin.
					addShopPin();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void actionFailed() {
				try{
					dismissDialog(0);
				}catch(IllegalArgumentException e){
					e.printStackTrace();
				}
				// After the dialog is dismissed, the rest of the failure handling is left to
				// ActionClass.
				super.actionFailed();
			}

		});

		parser.start();
	}
	
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override 
	protected Dialog onCreateDialog(int id){ 
    	Dialog dialog = new Dialog(this,R.style.Theme_Dialog); 
        View view = getLayoutInflater().inflate(R.layout.dialog_progress, null);
        dialog.setContentView(view);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				// Cancelling the progress dialog during the fetch closes the map.
				ActivityCardMap.this.finish();
			}
		});
        return dialog;
	}

	private void addShopPin() throws JSONException {
		// Each call starts a fresh list, so index i in the loop matches the marker just added.
		arrMarker = new ArrayList<RelativeLayout>();
		JSONArray data = jsonResult.getJSONArray("spots");
		for(int i=0;i<data.length();i++){
			final JSONObject posData = data.getJSONObject(i);

			RelativeLayout markerLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.pin_marker, null);
			arrMarker.add(markerLayout);
			
			TextView markerText = (TextView)markerLayout.findViewById(R.id.cardMap_tvMarker);
			
			Library.setFontNanumGothic(markerText);
			Library.setTextViewBold(markerText);
			// The pin label is the second entry of the spot's phone array; fewer than two entries
			// throw and end the loop.
			markerText.setText(posData.getJSONArray("phone").getString(1));
			
			markerLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// posData is final per iteration, so each marker opens its own spot.
					ActivityCardDetail.setJSONData(posData);
					Library.startActivity(ActivityCardMap.this, ActivityCardDetail.class);
				}
			});
			
			GeoPoint geoPoint = new GeoPoint((int)(posData.getJSONObject("position").getDouble("latitude")*1000000), (int)(posData.getJSONObject("position").getDouble("longitude")*1000000));
			
			// BOTTOM_CENTER anchors the marker's bottom centre on the spot's point, so the marker
			// sits just above it.
			MapView.LayoutParams mapMarkerParams = new MapView.LayoutParams(
	                   MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT,
	                   geoPoint, MapView.LayoutParams.BOTTOM_CENTER);
			
			mapView.addView(arrMarker.get(i), mapMarkerParams);
		}
	}
	
}
