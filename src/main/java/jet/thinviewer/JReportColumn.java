package jet.thinviewer;

import guitools.toolkit.TComponent;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

import jet.datastream.DSColumn;
import jet.datastream.DSField;
import jet.udo.JRObjectRender;
import jet.util.PropertySetable;

/**
 * The view of a column of a table: it draws the fields the column holds, each at its place in
 * the table.
 */
public class JReportColumn extends TComponent implements JRObjectRender {
	private DSColumn column;

	public void setProperty(PropertySetable setable) {
		column = (DSColumn) setable;
	}

	public void paint(Graphics g) {
		if (column == null)
			return;
		Rectangle own = column.getBounds();
		Vector fields = column.getDSFields();
		for (int i = 0; fields != null && i < fields.size(); i++) {
			DSField field = (DSField) fields.elementAt(i);
			Rectangle r = field.getBounds();
			// Field bounds share the column's coordinates; taking the column's origin off places
			// each field inside this view, clipped to the field's own size.
			Graphics fg = g.create(r.x - own.x, r.y - own.y, r.width, r.height);
			try {
				field.paint(fg);
			} finally {
				fg.dispose();
			}
		}
	}
}
