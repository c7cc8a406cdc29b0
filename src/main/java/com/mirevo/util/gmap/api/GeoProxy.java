package com.mirevo.util.gmap.api;

import java.io.IOException;

/**
 * Finds the places of names.
 */
public interface GeoProxy {
	/**
	 * The place of the name, or null if it cannot be found.
	 * @throws IOException if the lookup service cannot be reached.
	 */
	public LatLng getLocation(String place) throws IOException;

	/**
	 * Stops the lookups and saves what was found.
	 */
	public void destroy();
}
