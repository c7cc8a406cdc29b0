package jet.datastream;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.Vector;

/**
 * One grid (cell) of a crosstab laid out with borders: its kind (0 title, 1 column header, 2 row
 * header, 3 aggregate cell), its coordinates in the grid, its spans, its background and the
 * crosstab fields it holds.
 */
public class CTGridInfo {
	public int type;
	public int xCoord;
	public int yCoord;
	public Color fillColor;
	public Rectangle bgRect = new Rectangle();
	int rowSpan = 1;
	int colSpan = 1;
	/** set on an aggregate grid none of whose groups has data */
	boolean emptyAggGrid;
	/**
	 * Each field here has this grid as its parent grid; add, setChild, setChildList and resetChild
	 * keep that.
	 */
	Vector children = new Vector();

	public Vector getChildren() {
		return children;
	}

	/** Adds the field to this grid, which becomes the field's grid. */
	public void add(DSCTField field) {
		children.addElement(field);
		field.setParentGridInfo(this);
	}

	/** The fields of the list become the fields of this grid. */
	public void setChildList(Vector list) {
		// The list itself is kept, not copied, so later changes through the caller's list show
		// here.
		children = list;
		for (int i = 0; i < list.size(); i++)
			((DSCTField) list.elementAt(i)).setParentGridInfo(this);
	}

	/** The field takes the place of the field at index. */
	public void setChild(int index, DSCTField field) {
		// The field it replaces still names this grid as its parent.
		children.setElementAt(field, index);
		field.setParentGridInfo(this);
	}

	/** The field becomes the only field of this grid. */
	public void resetChild(DSCTField field) {
		// A new list is made, so a list taken earlier from getChildren keeps the old fields.
		children = new Vector();
		add(field);
	}

	public int getRowSpan() {
		return rowSpan;
	}

	public void setRowSpan(int rowSpan) {
		this.rowSpan = rowSpan;
	}

	public int getColSpan() {
		return colSpan;
	}

	public void setColSpan(int colSpan) {
		this.colSpan = colSpan;
	}

	public void setEmptyAggGrid(boolean empty) {
		emptyAggGrid = empty;
	}

	/** True when the grid holds the value of a database field of a header. */
	public boolean isDbHeader() {
		for (int i = 0; i < children.size(); i++) {
			Object o = children.elementAt(i);
			if (o instanceof DSCTField && ((DSCTField) o).isHdDbField())
				return true;
		}
		return false;
	}

	/** A copy of this grid with its own bounds and its own list of the same fields. */
	public CTGridInfo duplicate() {
		CTGridInfo g = new CTGridInfo();
		g.type = type;
		g.xCoord = xCoord;
		g.yCoord = yCoord;
		g.fillColor = fillColor;
		g.bgRect = new Rectangle(bgRect);
		g.rowSpan = rowSpan;
		g.colSpan = colSpan;
		g.emptyAggGrid = emptyAggGrid;
		// The fields are shared, not copied, and still name this grid, not the copy, as their
		// parent.
		g.children = (Vector) children.clone();
		return g;
	}
}
