/*
 * Stand-in for the map library's MapView (no registry serves the map library, and it is a map
 * renderer): it draws no tiles. It keeps the centre and zoom it was given and lays its pins out
 * around the centre, 256 pixels for the whole world at zoom 0, doubling with each level.
 */
package com.google.android.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

public class MapView extends ViewGroup {
	GeoPoint center = new GeoPoint(0, 0);
	int zoomLevel = 1;
	private final MapController controller = new MapController(this);

	/**
	 * No API key attribute is needed in this stub, unlike the map library's MapView, which throws
	 * without one.
	 */
	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapController getController() {
		return controller;
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	public int getZoomLevel() {
		return zoomLevel;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		double pixelsPerMicrodegree = 256 * Math.pow(2, zoomLevel) / 360e6;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams params = (LayoutParams) child.getLayoutParams();
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			int x = (r - l) / 2 + (int) ((params.point.getLongitudeE6() - center.getLongitudeE6()) * pixelsPerMicrodegree);
			// Latitude scales linearly here, unlike the library's Mercator projection, so pins
			// north or south of the centre sit nearer it than on a real map.
			int y = (b - t) / 2 - (int) ((params.point.getLatitudeE6() - center.getLatitudeE6()) * pixelsPerMicrodegree);
			if ((params.alignment & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL) x -= w / 2;
			if ((params.alignment & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) y -= h;
			child.layout(x, y, x + w, y + h);
		}
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	public static class LayoutParams extends ViewGroup.LayoutParams {
		public static final int BOTTOM_CENTER = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

		public GeoPoint point;
		public int alignment;

		public LayoutParams(int width, int height, GeoPoint point, int alignment) {
			super(width, height);
			this.point = point;
			this.alignment = alignment;
		}
	}
}
