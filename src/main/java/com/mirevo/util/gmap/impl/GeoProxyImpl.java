/*
 * Resolves place names to coordinates, looking first in a GeoDictDB file-backed dictionary and
 * then calling an HTTP geocoder that returns JSON. In synchronous mode a dictionary miss is
 * geocoded inline and stored. In asynchronous mode the place is queued and null is returned; this
 * object's own thread drains the queue, stores hits, and counts misses so a place is retried only
 * a few times. Results therefore appear only on a later getLocation. destroy closes the dictionary
 * and sets `destroyed`; the worker thread then empties the queue, closes the dictionary again and
 * exits.
 */
package com.mirevo.util.gmap.impl;

import com.mirevo.util.JRLog;
import com.mirevo.util.gmap.api.GeoDictDB;
import com.mirevo.util.gmap.api.GeoProxy;
import com.mirevo.util.gmap.api.LatLng;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.Hashtable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 
 * The GeoProxyImpl object that uses a geocoder service to get the LatLng object by place
 * 
 */

public class GeoProxyImpl extends Thread implements GeoProxy {
	/**
	 * Public and non-final; the address and sensor parameters are appended to this prefix.
	 */
	public static String GeoCoderServiceUrl 		= "http://maps.googleapis.com/maps/api/geocode/json?";
	private Proxy proxy;
	private GeoDictDB dictDB;
	private boolean synchronous =false;
	private boolean destroyed = false;
	/**
	 * Per place, the number of geocoder attempts that produced no location; used only in
	 * asynchronous mode.
	 */
	private Hashtable failureCounts;

	LinkedBlockingQueue queue;
	
	/**
	 * Always asynchronous: the worker thread starts before the constructor returns.
	 */
	public GeoProxyImpl(File geoDictFile, Proxy proxy)
			throws URISyntaxException, UnknownHostException {
		super();
		setProxy(proxy);
		this.dictDB = new GeoDictDBimpl(geoDictFile);
		queue = new LinkedBlockingQueue();
		failureCounts = new Hashtable();
		this.start();
	}
	public GeoProxyImpl(File geoDictFile, Proxy proxy, boolean synchronous)
		throws URISyntaxException, UnknownHostException {
		super();
		setProxy(proxy);
		this.dictDB = new GeoDictDBimpl(geoDictFile);
		// Synchronous instances create no queue, failure table or thread.
		if(!synchronous){
			queue = new LinkedBlockingQueue();
			failureCounts = new Hashtable();
			this.start();
		}
		this.synchronous = synchronous;
	}
	

	@Override
	public LatLng getLocation(String place)
			throws IOException {
		if(destroyed){
			// Thrown on every lookup once destroy has run.
			throw new RuntimeException("GeoProxyImpl instance have be destroy!");
		}
		
		LatLng obj = null;
		obj = this.dictDB.getLocation(place);
		if (obj != null) {
			return obj;
		}

		// Any error, JSONException included, is logged and yields null, so failed places are not
		// stored.
		if(synchronous){
			try {
				obj = this.getLocationByGeocoder(place);
			} catch (Throwable e) {
				if(JRLog.isError(2))
					JRLog.error(2,e);
			}
			if (obj != null) {
				this.dictDB.putLocation(place, obj);
			}
			return obj;
		}else{
			// Returns null even if the place is already queued; repeated calls queue it again.
			enqueue(place);
			return null;
		}
	}

	/**
	 * <p>Queue the place for geocoding by the background thread.
	 * 
	 * @param place the place text to look up
	 */
	private void enqueue(String place) throws IOException { 
        try {
            // The queue is unbounded, so put does not wait for space; if the caller is
            // interrupted, the place is not queued.
            queue.put(place);
        } catch (InterruptedException e1) {
        }      
	}

	
	@Override
	public void run(){
        try {  
     	   LatLngImpl  o = null;  
        	
    		while(true){
    			
    			// Exits only when destroyed and nothing is left, so places queued before destroy
    			// are still looked up.
    			if(destroyed&&queue.size()==0){
    				if(JRLog.isTrace(6)){
    					JRLog.trace(6, "GeoProxyImpl run: this.geoDictDB.close()");
    				}
    				this.dictDB.close();
    				break;
    			}
    			
    			// The 30-second timeout makes the loop recheck `destroyed` even when no places
    			// arrive.
    			String place = (String) queue.poll(30, TimeUnit.SECONDS);
    			if(place!=null){
    	        	o = null;
    	        	try {
    	        		Integer failureCount = (Integer)failureCounts.get(place);
    	        		// A place that has failed four times (count 4 > 3) is skipped without a
    	        		// request.
    	        		if(failureCount!=null&&failureCount.intValue()>3){
    	        			continue;
    	        		}
    	        		
    					o = this.getLocationByGeocoder(place);
    				} catch (Throwable e) {
    					if(JRLog.isError(2))
    						JRLog.error(2,e);
    				}
    				if (o != null) {
    					this.dictDB.putLocation(place, o);
    				}else{
    					Integer failureCount = (Integer)failureCounts.get(place);
    	        		if(failureCount==null){
    	        			failureCount = new Integer(0);
    	        		}
    	        		// Starts from 0, so the first failure stores 1.
    	        		failureCount++;
    	        		failureCounts.put(place, failureCount);
    				}
    			}
    		}
        } catch (InterruptedException e) {}   
	}

	@Override
	public void destroy() {
		if(JRLog.isTrace(6)){
			JRLog.trace(6, "GeoProxyImpl destroy:");
		}
		if(synchronous&&JRLog.isTrace(6)){
			JRLog.trace(6, "GeoProxyImpl destroy: this.geoDictDB.close()");
		}
		// Asynchronous results that arrive afterwards go back into the dictionary and are written
		// by the worker's own close call.
		this.dictDB.close();
		destroyed =true;
	}
	

	/**
	 * <p>Set the GeoProxyImpl instance's proxy.
	 * @param proxy the proxy for geocoder requests, or null for a direct connection
	 */
	private void setProxy(Proxy proxy)
			throws URISyntaxException, UnknownHostException {
		// A null proxy means connections are opened directly.
		if (proxy != null) {
			this.proxy =proxy;
		}else{
			this.proxy = null;
		}
	}
	
	/**
	 * Get the LatLng object by place name with geocoder service
	 * @param place String
	 * @return LatLng
	 */
	public LatLngImpl getLocationByGeocoder(String place) throws IOException,
			JSONException {
		// For example "New York" becomes address=New+York&sensor=false.
		String urlStr = GeoCoderServiceUrl
				+ "address="+ URLEncoder.encode(place, "UTF-8") + "&sensor=false";
		
		URL url = new URL(urlStr);
		URLConnection urlConnection;
		
		InputStreamReader streamReader=null;
		{
			if (proxy != null) {
				urlConnection = url.openConnection(proxy);
			} else {
				urlConnection = url.openConnection();
				
			}
			
			// The cast assumes the service URL is HTTP(S); any status other than 200 yields null.
			int status = ((HttpURLConnection) urlConnection).getResponseCode();
			
			if (status != 200) {
				return null;
			}
			
			InputStream inputStream = urlConnection.getInputStream();
			
			try {
				streamReader = new InputStreamReader(inputStream,"UTF-8");
			} catch (UnsupportedEncodingException e) {
				streamReader = new InputStreamReader(inputStream);
			}
			
		}
		JSONTokener jsonTokener = new JSONTokener(streamReader);
		JSONObject jsonObj;
		
		jsonObj = new JSONObject(jsonTokener);
		String geocodeStatus = jsonObj.getString("status");
		// Any geocoder status other than "OK", such as no results, yields null.
		if (!"OK".equals(geocodeStatus)) {
			return null;
			
		}
		JSONArray results = jsonObj.getJSONArray("results");
		if (results != null&&results.length()>0) {
			// Only the first result is used; the doubles are narrowed to float.
			JSONObject result = results.getJSONObject(0);
			JSONObject geometry = result.getJSONObject("geometry");
			JSONObject location = geometry.getJSONObject("location");
			LatLngImpl latlng =  new LatLngImpl((float)location.getDouble("lat"), (float)location
					.getDouble("lng"));
			return latlng;
			
		}
		return null;
	}


	

	/**
	 * Demonstrates asynchronous use: the first call returns null, the worker fills the dictionary
	 * during the minute of sleep, and the second call finds it there.
	 */
	public static void main(String[] args) throws URISyntaxException,
			IOException, InterruptedException {
		File file = new File("C:\\test.xml");
		GeoProxy geoProxy = new GeoProxyImpl(file , null);
		LatLng l = geoProxy.getLocation("KM");
		System.out.println(l);
		Thread.currentThread().sleep(60000);
		LatLng l1 = geoProxy.getLocation("KM");
		System.out.println(l1);
		geoProxy.destroy();
		System.out.println(l1);
	}

}
