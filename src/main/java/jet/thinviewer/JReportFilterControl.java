/*
 * Paints a filter control by setting the viewer-wide fractional metrics hint and then handing
 * drawing to the stored DSFilterControl; setProperty must run before paint, which uses that
 * control directly.
 */
package jet.thinviewer;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import jet.datastream.DSFilterControl;
import jet.util.PropertySetable;

/**
 * FilterControl을 다루기 위한 컨트롤
 * 
 */
public class JReportFilterControl extends JReportBox {

	private DSFilterControl filterControl;

public void setProperty(PropertySetable setable) {
		this.filterControl = (DSFilterControl)setable;
	}

public void paint(Graphics g) {
	if (g instanceof Graphics2D) {
		if (JReportViewer.fractionalMetrics) {
			((Graphics2D) g).setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
		} else {
			((Graphics2D) g).setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
		}
	}
	this.filterControl.paint(g);		
			
}
}
