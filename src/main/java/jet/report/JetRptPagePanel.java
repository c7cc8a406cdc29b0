package jet.report;

import guitools.toolkit.Unit;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.HashMap;

import jet.controls.JetEnumeration;
import jet.controls.JetUnitNumber;
import jet.naming.EnumerationConstant;

/**
 * The page of a report or of a section: the paper, its orientation and margins, and the page
 * header and footer panels printed on each page. Lengths are in units.
 */
public class JetRptPagePanel extends JetRptBreakContainer {

	public JetEnumeration pageType;
	public JetEnumeration pageOrient;
	/** which pages the panel is for: 0 all, 1 even, 2 odd */
	public JetEnumeration pageUsage;
	public JetUnitNumber width;
	public JetUnitNumber height;
	public JetUnitNumber leftmargin;
	public JetUnitNumber rightmargin;
	public JetUnitNumber topmargin;
	public JetUnitNumber bottommargin;

	/** A new page is the first paper of Unit's table, upright, with quarter-inch margins. */
	public JetRptPagePanel() {
		super();
		pageType = new JetEnumeration(this, "PageType", EnumerationConstant.ENUMTYPE_PAGETYPE);
		pageOrient = new JetEnumeration(this, "PageOrient", EnumerationConstant.ENUMTYPE_ORIENTATION);
		pageUsage = new JetEnumeration(this, "PageUsage", EnumerationConstant.ENUMTYPE_PAGEUSAGE);
		// Index 0 is asked for both the paper table and the orientation: the first paper, upright.
		Dimension paper = Unit.getUnitPaperSize(0, 0);
		width = new JetUnitNumber(this, "Width", paper.width);
		height = new JetUnitNumber(this, "Height", paper.height);
		int margin = Unit.convertInchToUnit(0.25);
		leftmargin = new JetUnitNumber(this, "LeftMargin", margin);
		rightmargin = new JetUnitNumber(this, "RightMargin", margin);
		topmargin = new JetUnitNumber(this, "TopMargin", margin);
		bottommargin = new JetUnitNumber(this, "BottomMargin", margin);
	}

	public String getInstancePrefix() {
		return "PagePanel";
	}

	/**
	 * Turns the paper: landscape when horizontal, else portrait; the size follows the paper type.
	 */
	public void setOrientation(boolean horizontal) {
		// The orientation is stored before the size is looked up. The size comes from Unit for the
		// current paper type, so any custom width and height are replaced.
		int orient = horizontal ? 1 : 0;
		pageOrient.set(orient);
		Dimension paper = Unit.getUnitPaperSize(pageType.intValue(), orient);
		width.setUnitValue(paper.width);
		height.setUnitValue(paper.height);
	}

	/** the width of the paper */
	public int getPageWidth() {
		return width.getUnit();
	}

	/** the height of the paper */
	public int getPageHeight() {
		return height.getUnit();
	}

	/** the width of the area printed in, inside the margins */
	public int getUnitPageWidth() {
		// Not clamped: margins that together reach the paper width give zero or a negative width.
		return width.getUnit() - leftmargin.getUnit() - rightmargin.getUnit();
	}

	/** the height of the area printed in, inside the margins */
	public int getUnitPageHeight() {
		return height.getUnit() - topmargin.getUnit() - bottommargin.getUnit();
	}

	/** the paper, from its top left corner */
	public Rectangle getUnitBounds() {
		return new Rectangle(0, 0, width.getUnit(), height.getUnit());
	}

	/** the area printed in */
	public Rectangle getUnitClientBounds() {
		// The origin is the top-left margin corner, in the paper coordinates of getUnitBounds.
		return new Rectangle(leftmargin.getUnit(), topmargin.getUnit(), getUnitPageWidth(), getUnitPageHeight());
	}

	private static HashMap indecialMapCache = null;

	public HashMap getIndecialMap() {
		// Built once and shared by every page panel; the inherited map is read only on that first
		// call.
		if (indecialMapCache == null) {
			synchronized (JetRptPagePanel.class) {
				if (indecialMapCache == null) {
					HashMap map = new HashMap();
					HashMap sp = super.getIndecialMap();
					map.putAll(sp);
					String[] names = { "PageType", "PageOrient", "PageUsage", "Width", "Height", "LeftMargin",
							"RightMargin", "TopMargin", "BottomMargin" };
					// New keys continue after the inherited ones. With 20 inherited keys, PageType
					// gets 20 and BottomMargin 28. The names must match the property names given
					// in the constructor, and their order fixes the indices.
					int index = sp.size();
					for (int i = 0; i < names.length; i++)
						map.put(names[i], new Integer(index++));
					indecialMapCache = map;
				}
			}
		}
		return indecialMapCache;
	}
}
