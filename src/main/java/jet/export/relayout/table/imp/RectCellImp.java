package jet.export.relayout.table.imp;

import java.util.ArrayList;
import java.util.List;

import jet.datastream.DSTableCell;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.relayout.table.ContentCell;
import jet.export.relayout.table.RectCell;
import jet.export.relayout.table.Row;

/**
 * A cell of a drawn table (see ExpandTable): its place in the row, borders and background, and
 * the objects it shows.
 */
class RectCellImp extends RectInfo implements RectCell {

	private DSTableCell cell;

	private Row parent;

	private List contents = new ArrayList();

	private int index = 0;

	RectCellImp(int x, int y, int w, int h) {
		super(x, y, w, h);
	}

	void setCell(DSTableCell cell) {
		this.cell = cell;
	}

	public DSTableCell getDSTableCell() {
		return cell;
	}

	void setParent(Row parent) {
		this.parent = parent;
	}

	public Row getParent() {
		return parent;
	}

	/**
	 * Adds an object of the cell. An expanded object keeps its whole box; any other is cut to the
	 * cell, and its content is moved by what was cut off at the left and top.
	 */
	void addContent(JRObjectResult object, boolean expand) {
		contents.add(new Content(object, expand));
	}

	public boolean hasMoreChild() {
		return index < contents.size();
	}

	public ContentCell nextChild() {
		// Throws IndexOutOfBoundsException once every object has been handed out; the index is
		// never reset.
		return (ContentCell) contents.get(index++);
	}

	/**
	 * An object shown in the cell; places are relative to the cell.
	 */
	class Content implements ContentCell {

		private JRObjectResult object;

		private boolean expand;

		private int cx, cy, cw, ch, contentX, contentY;

		Content(JRObjectResult object, boolean expand) {
			this.object = object;
			this.expand = expand;
			// An object without bounds fills the cell: place 0,0 and the cell's w and h.
			int ox = 0, oy = 0, ow = w, oh = h;
			if (object instanceof JRVisiableResult) {
				JRVisiableResult v = (JRVisiableResult) object;
				ox = v.getX();
				oy = v.getY();
				ow = v.getWidth();
				oh = v.getHeight();
			}
			// An expanded object keeps its own box, and its content place stays 0,0.
			if (expand) {
				cx = ox;
				cy = oy;
				cw = ow;
				ch = oh;
			} else {
				// E.g. a 100x40 cell and an object at x -10 with width 50 give cx 0, cw 40 and
				// contentX -10.
				cx = Math.max(ox, 0);
				cy = Math.max(oy, 0);
				// An object wholly outside the cell gets width or height 0, never a negative one.
				cw = Math.max(Math.min(ox + ow, w) - cx, 0);
				ch = Math.max(Math.min(oy + oh, h) - cy, 0);
				contentX = ox - cx;
				contentY = oy - cy;
			}
		}

		public RectCell getParent() {
			return RectCellImp.this;
		}

		public JRObjectResult getSimpleObject() {
			return object;
		}

		public int getX() {
			return cx;
		}

		public int getY() {
			return cy;
		}

		public int getWidth() {
			return cw;
		}

		public int getHeight() {
			return ch;
		}

		public int getContentX() {
			return contentX;
		}

		public int getContentY() {
			return contentY;
		}

		public boolean isExpand() {
			return expand;
		}
	}
}
