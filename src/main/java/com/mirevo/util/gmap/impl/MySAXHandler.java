package com.mirevo.util.gmap.impl;

import java.util.Hashtable;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads a place dictionary file, <code>&lt;geo&gt;&lt;loc nm="name" lat="..." lng="..."/&gt;...</code>,
 * into a table of places by name.
 */
class MySAXHandler extends DefaultHandler {
	private Hashtable geoMap;

	/**
	 * Sets the table that the places are put in.
	 */
	public void setGeoMap(Hashtable geoMap) {
		// Must be set before parsing; a loc entry read with no table set throws a
		// NullPointerException.
		this.geoMap = geoMap;
	}

	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		// Matches the qualified name, so a prefixed loc element is not read.
		if ("loc".equals(qName)) {
			String name = attributes.getValue("nm");
			String lat = attributes.getValue("lat");
			String lng = attributes.getValue("lng");
			// An entry missing an attribute or with an unparsable number is skipped. A repeated
			// name replaces the earlier place.
			if (name != null && lat != null && lng != null) {
				try {
					geoMap.put(name, new LatLngImpl(Float.parseFloat(lat), Float.parseFloat(lng)));
				} catch (NumberFormatException e) {
					// an entry without a place is left out
				}
			}
		}
	}
}
