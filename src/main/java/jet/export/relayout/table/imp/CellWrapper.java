package jet.export.relayout.table.imp;

import java.util.List;
import java.util.Vector;

import jet.datastream.DSParagraph;
import jet.datastream.DSTableCell;
import jet.datastream.JRObjectResult;
import jet.export.relayout.table.TableCellWrap;
import jet.export.relayout.table.Tool;

/**
 * a wrap class for internal table cell data stucture
 */
class CellWrapper extends RectInfo implements TableCellWrap {

	/**
	 * Wrappers built by copy() are marked invalid; only directly constructed wrappers are valid.
	 */
	private boolean valid = true;

	private List children;

	private DSTableCell cell;

	private Tool tool;

	/**
	 * constructor with parameter
	 * 
	 * @param x1
	 *            int
	 * @param y1
	 *            int
	 * @param w
	 *            int
	 * @param h
	 *            int
	 * @param tool
	 *            Tool
	 */
	CellWrapper(int x1, int y1, int w, int h, Tool tool) {
		super(x1, y1, w, h);
		this.tool = tool;
	}

	/**
	 * setDSTableCell
	 * 
	 * @param cell
	 *            DSTableCell
	 */
	void setCell(DSTableCell cell) {
		this.cell = cell;
	}

	/**
	 * get a list of child objects
	 * 
	 * @return List
	 */
	public List getChildren() {
		return this.children;
	}

	/**
	 * set the children of the cell
	 * 
	 * @param list
	 *            List
	 */
	void setChildren(List list) {
		// Replaces any earlier children. The list must hold only JRObjectResult, and objects that
		// tool.isExport rejects are dropped.
		this.children = new Vector();
		for (int i = 0; i < list.size(); i++) {
			JRObjectResult o = (JRObjectResult) list.get(i);
			// paragraphs without children are skipped
			if (tool.isExport(o)) {
				if (o.getObjectType() == 262178) {
					if (((DSParagraph) o).getChildren().size() == 0) {
						continue;
					}
				}
				this.children.add(o);
			}
		}
	}

	/**
	 * whether is valid
	 * 
	 * @return boolean
	 */
	boolean isValid() {
		return this.valid;
	}

	/**
	 * ocpy the object in table cell
	 * 
	 * @return CellWrapper
	 */
	CellWrapper copy() {
		// The copy keeps position, size and spans but not the cell or the children.
		CellWrapper wrapper = new CellWrapper(this.x, this.y, this.w, this.h,
				this.tool);
		wrapper.valid = false;
		wrapper.setRowSpan(this.getRowSpan());
		wrapper.setColSpan(this.getColSpan());
		return wrapper;
	}

	private int colSpan = 0;

	public int getPatternStyle() {
		return colSpan;
	}

	/**
	 * whether the cell has no visible children
	 * 
	 * @return boolean
	 */
	boolean hasNoVisibleChildren() {
		// Null or empty children count as having no visible children.
		if (children == null || children.size() == 0) {
			return true;
		}

		for (int i = 0; i < children.size(); i++) {
			JRObjectResult child = (JRObjectResult) children.get(i);
			if (tool.isVisible(child)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * warp the current cell to a new type
	 * 
	 * @return RectCellImp
	 */
	RectCellImp toRectCell() {
		// The rect shares this DSTableCell, so changes to the cell show through both.
		RectCellImp rect = new RectCellImp(x, y, w, h);
		rect.setCell(cell); // work on the same DSTableCell
		this.copyTo(rect);
		return rect;
	}

	public DSTableCell getDSCell() {
		return this.cell;
	}

	/**
	 * @param isTable
	 *            boolean
	 * @return int
	 */
	int getGridX(boolean isTable) {
		// isTable is ignored, and the cell must already be set.
		return cell.getGridX();
	}

	/**
	 * whether the cell has a empty size
	 * 
	 * @param vertical
	 *            boolean
	 * @return boolean
	 */
	boolean isEmptySize(boolean vertical) {
		if (vertical) {
			// A zero or negative size counts as empty.
			return cell.getHeight() <= 0;
		} else {
			return cell.getWidth() <= 0;
		}
	}
}
