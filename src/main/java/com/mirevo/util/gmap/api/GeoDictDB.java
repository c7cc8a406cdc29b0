package com.mirevo.util.gmap.api;

/**
 * A dictionary of the places already looked up, by name.
 */
public interface GeoDictDB {
	/**
	 * The place of the name, or null if it is not in the dictionary.
	 */
	public LatLng getLocation(String key);

	/**
	 * Stores a place so that a later getLocation of the name finds it.
	 */
	public void putLocation(String key, LatLng value);

	/**
	 * Saves the dictionary and stops it.
	 */
	public void close();
}
