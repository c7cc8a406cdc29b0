/*
 * Draws one line between two points. setProperty reads color, style and width from a result,
 * converting width to pixels. setCoordinates stores endpoints in parent coordinates and resizes
 * the component to fit, and paintShape draws relative to the component's location. setProperty
 * should come before setCoordinates because the bounds depend on lineWidth.
 */
package jet.thinviewer;

import guitools.Painter;
import guitools.toolkit.FigurePeer;
import guitools.toolkit.TComponent;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

import jet.connect.Record;
import jet.datastream.JRObjectResult;
import jet.export.util.CCUtil;
import jet.udo.JRObjectRender;
import jet.util.PropertySetable;

public class JReportLine extends TComponent implements JRObjectRender, FigurePeer {
	int startX;
	int startY;
	int endX;
	int endY;
	int lineWidth;
	int lineStyle;

	public JReportLine() {
		setEraser(false);
	}

	public void setProperty(PropertySetable m) {	
		JRObjectResult asl = (JRObjectResult)m;
		int res = asl.getResolution();
		Color color = CCUtil.getColorPropertyByName(asl, "LineColor");
		setForeground(color);
		lineStyle = CCUtil.getIntPropertyByName(asl, "LineStyle");
		lineWidth = CCUtil.getIntPropertyByName(asl, "LineWidth");
		lineWidth = Unit.convertUnitToPixel(lineWidth, res);
	}

	public void setCoordinates(int sx, int sy, int ex, int ey) {
		startX = sx;
		startY = sy;
		endX = ex;
		endY = ey;
		updateBounds();
	}

	private void updateBounds() {
		// The box includes both endpoints: (10,5) to (4,5) gives x 4, y 5, width 7, height 1.
		Rectangle bb = new Rectangle(endX < startX ? endX : startX, endY < startY ? endY : startY, endX > startX ? endX - startX + 1 : startX - endX + 1, endY > startY ? endY - startY + 1 : startY - endY + 1);
		// A thick line that is short along an axis gets that side widened to lineWidth, centered
		// on the start coordinate; a horizontal line of width 4 at y 5 gets y 3 and height 4.
		if (lineWidth > 1) {
			if (Math.abs(endX - startX) < lineWidth) {
				bb.x -= lineWidth / 2;
				bb.width = lineWidth;
			}
			if (Math.abs(endY - startY) < lineWidth) {
				bb.y -= lineWidth / 2;
				bb.height = lineWidth;
			}
		}
		setBounds (bb);
	}

	public final void paintShape(Graphics g) {
		Point p  = this.getLocation();
		
		// Subtracting the component location turns parent coordinates into local ones.
		Painter.drawLine(g, (startX - p.x), (startY - p.y), (endX - p.x), (endY - p.y), getForeground(), lineWidth, lineStyle);
	}

	public final void paintInterior(Graphics g) {
	}

	public void setProperty(PropertySetable m, Record data) {
	}

}
