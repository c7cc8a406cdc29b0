/*
 * A box whose painting is delegated to a DSNavigateButton stored by setProperty, which must
 * therefore run before paint. Before delegating, paint sets the fractional font metrics hint to
 * match the viewer's global flag.
 */
package jet.thinviewer;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import jet.datastream.DSNavigateButton;
import jet.util.PropertySetable;

public class JReportNavigateButton extends JReportBox {

	private DSNavigateButton navigateButton;
	int counter = 0;
	
	public void setProperty(PropertySetable m) {
		navigateButton = (DSNavigateButton)m;
	}
	
	public void paint(Graphics g) {
		if (g instanceof Graphics2D) {
			// Set on every paint, since a Graphics may arrive with either hint already set.
			if (JReportViewer.useFractionalMetrics) {
				((Graphics2D)g).setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
			} else {
				((Graphics2D)g).setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
			}
		}
		navigateButton.paint(g);
	}

}
