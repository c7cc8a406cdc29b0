/*
 * Builds a static map image request URL from a DSGMap report's pixel size, its MapType property
 * and its visible markers, then downloads and decodes that image. getImage calls getURL, converts
 * the string through toUrl and reads the result with ImageIO. getURL gathers markers depth-first
 * through collectMarkers and collectChildMarkers. It groups their coordinates under one
 * icon/shadow key each and stops adding locations once the buffer reaches maxUrlLength. toUrl gets
 * a proxy from resolveProxy, which reads the HTTP_PROXY Java system property, and copies its host
 * and port into the JVM-wide http.proxyHost and http.proxyPort properties, so every later HTTP
 * connection in the process sees them.
 */
package jet.export.util;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import jet.datastream.DSGMap;
import jet.datastream.DSMarker;
import jet.datastream.JRObjectResult;
import jet.util.ImagePropertiable;
import jet.util.Propertiable;

/**
 * GMap tool class
 */
public class GMapTool
{
	/**
	 * Checked before each location is appended, so the URL can pass this by one "|lat,lng" entry
	 * plus "&sensor=false"; e.g. a length of 1799 still accepts one more location.
	 */
	private static int maxUrlLength = 1800;
	public void validateURL( String strURL ){
		
	}
	
	private static URL toUrl( String strURL ) throws IOException, URISyntaxException {
    URL url = null;
    if( JRLog.isTrace( 6 )){
      JRLog.trace( 6, "send url request");
    }

    // Passing null makes resolveProxy take its HTTP_PROXY branch.
    java.net.Proxy httpProxy = resolveProxy(null);
    Properties systemProperties = System.getProperties();

    if( JRLog.isTrace( 6 )){
      JRLog.error( 6, "httpProxy :" + httpProxy );
    }

    if (httpProxy != null) {
      String proxyStr = httpProxy.toString();
      String port = proxyStr.substring(proxyStr.lastIndexOf(":") + 1, proxyStr.length());
      systemProperties.put("http.proxyHost",
        proxyStr.substring(proxyStr.indexOf("/") + 1, proxyStr.indexOf(":")));
      systemProperties.put("http.proxyPort", port);
      if( JRLog.isTrace( 6 )){
        JRLog.error( 6, "httpProxy :" + httpProxy.toString() );
      }
    }

    // The proxy reaches this URL only through the system properties set above, not as an argument.
    url = new URL( strURL );
    
    if( JRLog.isTrace( 6 )){
      JRLog.trace( 6, "URL returns" );
    }
    return url;
  }

	/**
	 * Returns null instead of throwing when the URL cannot be built or the download fails; those
	 * errors are logged at level 2. ImageIO.read also returns null when no installed reader can
	 * decode the data.
	 */
	public static java.awt.Image getImage( DSGMap report){
		java.awt.Image image = null;

    String strURL =  getURL( report );
		URL url = null;
    try
    {
      url = toUrl( strURL );
    }
    catch (IOException e)
    {
      if(JRLog.isError(2)){
        JRLog.error(2,e);
      }
    }
    catch (URISyntaxException e)
    {
      if(JRLog.isError(2)){
        JRLog.error(2,e);
      }
    }

    if( url == null ){
      image = null;
    }
    else {
      try {
        image = javax.imageio.ImageIO.read( url );
      }
      catch (IOException ex) {
        if(JRLog.isError(2)){
          JRLog.error(2,ex);
        }
      }
    }

		return image;
	}
	
  /**
   * A non-null argument is returned unchanged. Otherwise the result comes from the HTTP_PROXY Java
   * system property (not the environment), and is null when that property is unset.
   */
  private static java.net.Proxy resolveProxy(Proxy defaultProxy){
    java.net.Proxy sunProxy = null;
   if(defaultProxy != null){
      sunProxy= defaultProxy;
    }
    else{
      String httpProxy = System.getProperty("HTTP_PROXY");
      if(httpProxy != null){
         URI uriProxy = null;
         try {
           uriProxy = new URI(httpProxy);
         }
         catch (URISyntaxException ex) {
           if(JRLog.isError(2)){
             JRLog.error(2,ex);
           }
         }
         InetSocketAddress isa = null;
         int port = uriProxy.getPort() == -1 ? 80 : uriProxy.getPort();
         String host = uriProxy.getHost();
         try {
           isa = new InetSocketAddress(InetAddress.getAllByName(host)[0],port);
         }
         catch (java.net.UnknownHostException ex) {
           if(JRLog.isError(2)){
             JRLog.error(2,ex);
           }
         }
         sunProxy = new java.net.Proxy( java.net.Proxy.Type.HTTP,isa);
      }   
    }
    return sunProxy;
  }

  
	/**
	 * Every child of the report is cast to DSMarker. Visible markers are added before their
	 * descendants, giving pre-order output.
	 */
	private static void collectMarkers( DSGMap report, Vector vec) {
		Iterator it = report.getChildren().iterator();
		while (it.hasNext()) {
			DSMarker marker = (DSMarker) it.next();
			if (!GMapTool.getBooleanProperty(marker, "Invisible")) {
				vec.add(marker);
				if( JRLog.isTrace( 6 )){
          JRLog.trace( 6, 
                       "marker : " + marker.getLat() + "," + marker.getLng() + 
                        "Export_icon :" + getImageUrl(marker, "Image") );
        }
			}
			// Descends even when this marker is invisible, so visible children of a hidden marker
			// are still drawn.
			collectChildMarkers(marker, vec);
		}
	}

	private static void collectChildMarkers(DSMarker parent, Vector vec) {
		Iterator it = parent.getChildren().iterator();
		while (it.hasNext()) {
			DSMarker marker = (DSMarker) it.next();
			boolean bInvisible = GMapTool.getBooleanProperty( marker, "Invisible" );
      if( JRLog.isTrace( 6 )){
        JRLog.trace( 6,
                     "marker : " + marker.getLat() + "," + marker.getLng()+ 
                     "; Export_icon :" + getImageUrl(marker, "Image") );
      }
			
      // Logging happens before the visibility test here, so hidden nested markers are traced too.
      if( !bInvisible )
			  vec.add(marker);
			collectChildMarkers(marker, vec);
		}
	}

	/**
	 * Get Google map's URL from report object
	 * 
	 * @param report -- DSGMap report
	 * @return String -- URL
	 */
	public static String getURL(DSGMap report) {
		StringBuffer strBuf = new StringBuffer();
		strBuf.append("http://maps.google.com/maps/api/staticmap?");
		String strTypeName = "maptype=";
		String strSize = "size=";

		// The size value is "WIDTHxHEIGHT" in pixels; e.g. 400 and 300 give "400x300".
		String strWidth  = Unit.convertUnitToPixel(report.getWidth() ) + "x";
		String strHeight = String.valueOf(Unit.convertUnitToPixel(report.getHeight()));
		String strSizeValue = strWidth + strHeight;
		// MapType must hold a Number. Codes 0 to 3 select roadmap, satellite, hybrid or terrain,
		// and any other code falls back to roadmap.
		int mType = ((Number) report.getPropertyByName("MapType").getObject()).intValue();
		if( JRLog.isTrace( 6 )){
        JRLog.trace( 6, "mType: " + mType );
     }
		switch (mType) {
			case 0:
				strTypeName = "roadmap";
				break;
			case 1:
				strTypeName = "satellite";
				break;
			case 2:
				strTypeName = "hybrid";
				break;
			case 3:
				strTypeName = "terrain";
				break;
			default:
				strTypeName = "roadmap";
				break;
		}
		Vector vec = new Vector();
		collectMarkers(report, vec);
		
		// With no visible markers, a fixed world view is requested. Otherwise no center or zoom is sent,
		// and the map service fits the view to the markers.
		if (vec.isEmpty()) {
			strBuf.append("center=0,0");
			strBuf.append("&zoom=1");
			strBuf.append("&size=" + strSizeValue);
			strBuf.append("&maptype=" + strTypeName);
		} else {

			strBuf.append("size=" + strSizeValue);
			strBuf.append("&maptype=" + strTypeName);
			if( JRLog.isTrace( 6 )){
        JRLog.trace( 6, "total marker : " + vec.size() );
      }
			// Maps each key "icon:<url>" or "icon:<url>|shadow:false" to its list of "lat,lng"
			// strings. Hashtable key order is not insertion order, so groups appear in the URL in
			// hash order.
			Hashtable htblIcon = new Hashtable();
			ArrayList alLocation = new ArrayList();
			ArrayList store = new ArrayList();
			String strShadow = "";

			// The first marker seeds the table before the loop, which is why the loop starts at
			// index 1.
			DSMarker marker = (DSMarker) vec.get(0);
			String strImg = getImageUrl(marker, "Image");
			// getImageUrl returns null only when an image property yields null. The shadow
			// flag therefore depends on that, not on whether the property exists.
			if ((GMapTool.getImageUrl(marker, "Shadow")) == null)
				strShadow = "|shadow:false";
			String strTmp = "icon:" + strImg +strShadow;
			String strLat = String.valueOf(marker.getLat());
			String strLon = String.valueOf(marker.getLng());
			String strLocation = strLat + "," + strLon;
			store.add(strLocation);
			htblIcon.put(strTmp, store);
			
			// group marker locations by icon key
			for (int i = 1; i < vec.size(); i++) {
				marker = (DSMarker) vec.get(i);
				strShadow = "";
				strImg = getImageUrl(marker, "Image");
				if ((GMapTool.getImageUrl(marker, "Shadow")) == null)
					strShadow = "|shadow:false";

				strTmp = "icon:" + strImg +strShadow;
				   			
			    // Keys are unique, so at most one can equal strTmp; a match appends to that key's
			    // existing list.
			    Enumeration sEnumeration = htblIcon.keys();
				// true while no existing key matches this icon
				boolean bShadow = true;
				while (sEnumeration.hasMoreElements()) {
					String strKey = (String) sEnumeration.nextElement();
					
					if (strTmp.equals(strKey)) {
						bShadow = false;
						ArrayList values = (ArrayList) htblIcon.get(strKey);
						strLat = String.valueOf(marker.getLat());
						
						strLon = String.valueOf(marker.getLng());
						strLocation = strLat + "," + strLon;						
						values.add(strLocation);
						htblIcon.put(strKey, values);
					}
				}
				// No group matched, so this icon starts a new group with its own list.
				if( bShadow == true ){
					alLocation = new ArrayList();
					alLocation.add(String.valueOf(marker.getLat()) + "," + String.valueOf(marker.getLng()));
					htblIcon.put(strTmp, alLocation);
          if( JRLog.isTrace( 6 )){
            JRLog.trace( 6, "icon saved: " + strTmp );
          }
				}
			}
			Enumeration enu = htblIcon.keys();

			while (enu.hasMoreElements()) {
				String strKey = (String) enu.nextElement();
				// Each group becomes "&markers=KEY|lat,lng|lat,lng"; e.g. two default-icon markers
				// at (1,2) and (3,4) give "&markers=icon:URL|1.0,2.0|3.0,4.0".
				strBuf.append("&markers=" + strKey);
				store = (ArrayList)htblIcon.get(strKey);	
			 	for (int i = 0; i < store.size(); i++){
					// Once the limit is reached, the URL is closed and returned at once, dropping
					// the remaining locations and groups. The current "&markers=" key is already
					// written even if none of its locations fit.
					if (strBuf.length() < maxUrlLength) {
						strBuf.append("|" + store.get(i));
				}else{
					strBuf.append("&sensor=false");
					if( JRLog.isTrace( 4 )){
            JRLog.trace( 4,"URL oversized,only " + i+ "markers will be show up!");
            JRLog.trace( 4,"finally gmap url: " + strBuf );
          }
					return strBuf.toString();
				}
			}
		}
		}
		strBuf.append("&sensor=false");
		if( JRLog.isTrace( 6 )){
      JRLog.trace( 6, strBuf.toString());
    }
		return strBuf.toString();
	}
	
	/**
	 * Only the name "Invisible" is read, and its value must be a Boolean; any other name yields
	 * true.
	 */
	static boolean getBooleanProperty(JRObjectResult result, String name) {
		boolean ret = true;
		Propertiable obj = null;
		if (name.equals("Invisible")) {
			obj = result.getPropertyByName(name);
			ret = ((Boolean) obj.getObject()).booleanValue();
		}
		return ret;
	}

	/**
	 * Returns a fixed default marker icon unless the property is an ImagePropertiable. In that
	 * case its get() value is returned, which may be null. A missing property fails instanceof and
	 * keeps the default.
	 */
	static String getImageUrl(JRObjectResult result, String name) {
		Propertiable obj;
		String ret = null;
		ret = "http://labs.google.com/ridefinder/images/mm_20_red.png";
		obj = result.getPropertyByName(name);

		if( obj instanceof ImagePropertiable){
			ImagePropertiable imgP = (ImagePropertiable) obj;
		  ret = imgP.get();
		}

		return ret;
	}
}
