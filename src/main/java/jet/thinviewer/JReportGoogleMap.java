/*
 * Shows a map image for a DSGMap as the container's background, with child components painted over
 * it. setProperty stores the map and fetches its image once through GMapTool. paint scales that
 * image to the component size, and getMapImage returns it or, when none was fetched, a white image
 * the size of the map bounds.
 */
package jet.thinviewer;

import com.mirevo.util.JRLog;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import jet.datastream.DSGMap;
import jet.export.util.ExportUtil;
import jet.export.util.GMapTool;
import jet.util.PropertySetable;

/**
 * 구글맵을 페이지에 그리기 위한 컨테이너
 * 
 */
public class JReportGoogleMap extends JReportContainer {

	Image mapImage = null;
	
	DSGMap gmap = null;
	
	public void setProperty(PropertySetable setable) {
		this.gmap = (DSGMap) setable;
		
		super.setProperty(setable);
		
		if(JRLog.isTrace(6)){
			JRLog.trace(6, "get gmap");
		}
		// The fetched image is reused by every later paint.
		mapImage = GMapTool.getImage(gmap);
		if(JRLog.isTrace(6)){
			JRLog.trace(6, "get gmap finish");
		}
			
	}

	public void paint(Graphics g) {
		if (JRLog.isTrace(6))
			JRLog.trace(6, "paint gmap");
		Dimension sz = getSize();

		if (g instanceof Graphics2D) {
			if (mapImage != null) {
				ExportUtil.waitImage(mapImage);
				g.drawImage(mapImage, 0, 0, sz.width, sz.height, this);
			} else {
				g.drawImage(null, 0, 0, sz.width, sz.height, null);
			}
			// Children are painted after the image so they appear on top; a Graphics that is not
			// Graphics2D draws the image unscaled and skips the children.
			super.paint(g);
		} else {
			if (mapImage != null) {
				g.drawImage(mapImage, 0, 0, this);
			} else {
				g.drawImage(null, 0, 0, sz.width, sz.height, null);
			}
		}
		if (JRLog.isTrace(6))
			JRLog.trace(6, "paint gmap finsieh");
	}

	public Image getMapImage(DSGMap gmap) {
		setProperty(gmap);
		BufferedImage bImage = null;
		Image image = mapImage;

		Rectangle bounds = gmap.getBounds();
		// Bounds are set first so the size used by paint matches the image being built.
		setBounds(bounds);
		// Blank fallback: a white RGB image of the map bounds is painted through paint, which
		// draws no map because mapImage is null.
		if (mapImage == null) {
			bImage = new BufferedImage(bounds.width, bounds.height, BufferedImage.TYPE_INT_RGB);
			Graphics g = bImage.getGraphics();
			g.setColor(Color.white);
			Dimension d = this.getSize();
			g.fillRect(0, 0, d.width, d.height);
			paint(g);
			image = bImage;

			if (JRLog.isTrace(4))
				JRLog.error(4, "return a blank goolge map");
		}
		return image;
	}
}
