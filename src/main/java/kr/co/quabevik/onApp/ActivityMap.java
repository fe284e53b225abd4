/*
 * Shows a MapView with clicks enabled, zoomed to level 17 and centred on the fixed point
 * Variables.yonSeiPoint.
 */
package kr.co.quabevik.onApp;

import android.os.Bundle;

import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;

import library.Variables;

public class ActivityMap extends MapActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_mapview);

		MapView mapView = (MapView) findViewById(R.id.campusMap_mapView);

		mapView.setClickable(true);

		MapController mapController = mapView.getController();
		mapController.setZoom(17);
		mapController.setCenter(Variables.yonSeiPoint);
	}

	/**
	 * MapActivity requires this override. Returning false reports that no route is drawn on the
	 * map.
	 */
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}
}
