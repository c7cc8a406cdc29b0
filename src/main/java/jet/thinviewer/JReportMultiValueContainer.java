/*
 * A container for a multi-value result that paints through the result's render rather than through
 * child components, so createChildren builds nothing. paint draws the superclass, then the render,
 * then the border lines on top.
 */
package jet.thinviewer;

import java.awt.Graphics;

import jet.datastream.DSContainer;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.render.Render;
import jet.util.PropertySetable;

public class JReportMultiValueContainer extends JReportNewContainer {
	
	private Render render = null;
	private DSMultiValueContainer multiValueContainer = null;

	public void setProperty(PropertySetable m) {	
		super.setProperty(m);
		multiValueContainer = (DSMultiValueContainer)m;
		render = multiValueContainer.getRender();
	}
	
	@Override
	public void createChildren(DSContainer result) {
	}

	@Override
	public void paint(Graphics g) {
		super.paint(g);
		if (render != null) {
			render.paint(g);
		}
		// Borders are drawn after the render so they stay visible; the background is passed only
		// when the eraser is on.
		if (valid) {
			ViewerTools.drawBorderLines(g, getSize(), hasEraser() ? getBackground() : null, borderLines, borderWidths, borderColors, shadow, shadow, shadow, shadow, shadowColor, shadowWidth);
		}
	}
}
