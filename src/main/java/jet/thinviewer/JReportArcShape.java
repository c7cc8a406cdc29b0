/*
 * Draws an arc-shaped box. setProperty reads the start and sweep angles after the inherited box
 * properties. Both paint passes pass those angles and the full component size to Painter.drawArc.
 */
package jet.thinviewer;

import guitools.Painter;

import java.awt.Dimension;
import java.awt.Graphics;

import jet.datastream.JRObjectResult;
import jet.util.PropertySetable;

public class JReportArcShape extends JReportGTBox
{

	private int startAngle, arcAngle;

	public void setProperty(PropertySetable ps) 
	{ 
		// The inherited properties are read first, so that the border and background fields are
		// set before painting.
		super.setProperty(ps);

		JRObjectResult dor = (JRObjectResult) ps;
		startAngle = getIntPropertyByName(dor, "StartAngle");
		arcAngle = getIntPropertyByName(dor, "ArcAngle");
	}

	public void paintShape(Graphics g) 
	{ 
		Dimension df = getSize();
		Painter.drawArc(g, 0, 0, df.width, df.height, null, borderColor, 
			borderWidth, borderStyle, startAngle, arcAngle);
	}

	public void paintInterior(Graphics g) 
	{ 
		if(backgroundColor != null) 
		{
			Dimension df = getSize();
			// A border width and style of 0 make this pass a fill only; paintShape draws the
			// outline.
			Painter.drawArc(g, 0, 0, df.width, df.height, backgroundColor, 
				borderColor, 0, 0, startAngle, arcAngle);
		}
	}
}
