/*
 * Stand-in for the map library's MapController (no registry serves the map library): it moves
 * and zooms its MapView.
 */
package com.google.android.maps;

public class MapController {
	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	/**
	 * This stub keeps and returns any level as given, unlike the map library, which clamps it to
	 * its supported range.
	 */
	public int setZoom(int zoomLevel) {
		mapView.zoomLevel = zoomLevel;
		mapView.requestLayout();
		return zoomLevel;
	}

	public void setCenter(GeoPoint point) {
		mapView.center = point;
		mapView.requestLayout();
	}
}
