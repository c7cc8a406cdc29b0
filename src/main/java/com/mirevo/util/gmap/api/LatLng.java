package com.mirevo.util.gmap.api;

/**
 * A place on the earth: latitude and longitude in degrees.
 */
public interface LatLng {
	public float getLatiude();

	public float getLongitude();
}
