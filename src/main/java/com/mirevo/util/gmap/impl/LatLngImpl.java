/*
 * Holds a latitude and longitude as floats and prints them as a bracketed pair.
 */
package com.mirevo.util.gmap.impl;

import com.mirevo.util.gmap.api.LatLng;

public class LatLngImpl implements LatLng {
	public float getLatiude() {
		return latiude;
	}
	public void setLatiude(float latiude) {
		this.latiude = latiude;
	}
	public float getLongitude() {
		return longitude;
	}
	public void setLongitude(float longitude) {
		this.longitude = longitude;
	}
	private float latiude;
	private float longitude;
	
	public LatLngImpl(float  lat,float lng){
		this.latiude = lat;
		this.longitude = lng ;
	}
	/**
	 * For latitude 1.5 and longitude 2.25 this gives "[1.5,2.25]", the same order the XML
	 * dictionary stores them in.
	 */
	public String toString(){
		StringBuffer result = new StringBuffer();
		result.append("[").append(this.getLatiude()).append(",")
				.append(this.getLongitude()).append("]");
		return result.toString();
	}
}
