package jet.thinviewer;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

import jet.datastream.CTGridInfo;
import jet.datastream.DSCrossTab;
import jet.util.PropertySetable;

/**
 * The view of a crosstab: under its fields it fills the grids that have a colour and, when the
 * crosstab has borders, draws each grid's frame.
 */
public class JReportCTCrossTab extends JReportNewContainer {
	private DSCrossTab crossTab;

	public void setProperty(PropertySetable o) {
		super.setProperty(o);
		// super.setProperty runs first; until crossTab is set, paint draws no grids.
		crossTab = (DSCrossTab) o;
	}

	public void paint(Graphics g) {
		if (crossTab != null) {
			boolean border = getBooleanPropertyByName(crossTab, "Hasborder");
			Color borderColor = getColorPropertyByName(crossTab, "BorderColor");
			Vector rows = crossTab.getGridInfos();
			for (int i = 0; rows != null && i < rows.size(); i++) {
				Vector row = (Vector) rows.elementAt(i);
				// Each row must be a Vector of CTGridInfo.
				for (int j = 0; j < row.size(); j++) {
					CTGridInfo grid = (CTGridInfo) row.elementAt(j);
					// grids lie in crosstab units, from the start of this part of the crosstab
					Rectangle r = grid.bgRect;
					int x = Unit.convertUnitToPixel(r.x, resolution);
					int y = Unit.convertUnitToPixel(r.y - crossTab.getStartYPos(), resolution);
					// Width and height are the difference of the two converted edges, so
					// neighbouring grids share an edge in pixels.
					int w = Unit.convertUnitToPixel(r.x + r.width, resolution) - x;
					int h = Unit.convertUnitToPixel(r.y - crossTab.getStartYPos() + r.height, resolution) - y;
					if (grid.fillColor != null) {
						g.setColor(grid.fillColor);
						g.fillRect(x, y, w, h);
					}
					// The frame is drawn after the fill so it lies over it; it is black when no
					// border colour is set.
					if (border) {
						g.setColor(borderColor == null ? Color.black : borderColor);
						g.drawRect(x, y, w, h);
					}
				}
			}
		}
		// The fields are painted last, over the grid fills.
		super.paint(g);
	}
}
