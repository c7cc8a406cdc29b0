package jet.thinviewer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import jet.datastream.DSTable;
import jet.util.PropertySetable;

/**
 * The view of a table of a report page: its columns are its children; the sub report that holds
 * it draws its lines after everything else, so they stay over filled areas.
 */
public class JReportTable extends JReportContainer {
	private DSTable table;

	public void setProperty(PropertySetable o) {
		super.setProperty(o);
		table = (DSTable) o;
	}

	/** Draws the table's frame when its template shows a border. */
	public void paintInterior(Graphics g) {
		// The frame also needs the table set by setProperty.
		if (table != null && table.getTemplate().getShowBorder(table)) {
			Dimension d = getSize();
			g.setColor(Color.black);
			// drawRect covers one pixel more than its width and height, so a 100 by 40 view gets a
			// frame from (0, 0) to (99, 39).
			g.drawRect(0, 0, d.width - 1, d.height - 1);
		}
	}
}
