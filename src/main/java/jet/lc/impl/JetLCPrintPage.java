/*
 * Keeps a print page's settings as named properties created on this object: paper name,
 * orientation, width, height and four margins. It hands them out through plain int and String
 * accessors. Margins are ordered top, right, bottom, left, and the printable size is the page size
 * minus the two opposing margins. Two static caches describe these properties to callers. One
 * groups the names into General and Margin for display; the other gives each name an index that
 * follows the superclass's own indices.
 */
package jet.lc.impl;

import guitools.toolkit.Unit;

import java.awt.Dimension;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.lc.LCPrintPage;
import jet.util.HashVector;

public class JetLCPrintPage extends JetObject implements LCPrintPage {
	public static final String DEFAULT_PAGE_TYPE = "A4";
	private JetString pageType;
	private JetNumber orientation;
	private JetUnitNumber width, height;
	/**
	 * Margins in top, right, bottom, left order; setMarginsInUnit and the printable-size getters
	 * rely on this order.
	 */
	private JetUnitNumber[] margins = new JetUnitNumber[4];

	public JetLCPrintPage() {
		this.pageType = new JetString(this, "PageType", DEFAULT_PAGE_TYPE);
		pageType.setPropertyChoice(new Vector(Arrays.asList(Unit.getPaperNames())));
		pageType.setEditorType(JetNumber.CHOICE_EDITOR);
		pageType.enableAllChangeBys(false);

		this.orientation = new JetNumber(this, "Orientation", 0);
		orientation.setEditorType(JetNumber.CHOICE_EDITOR);
		// Orientation offers the values 1 and 0 as strings, and starts at 0.
		Vector v = new Vector(2);
		v.add(String.valueOf(1));
		v.add(String.valueOf(0));
		orientation.setPropertyChoice(v);
		orientation.enableAllChangeBys(false);

		// Width and height start at the A4 size looked up from Unit. setPageType and
		// setPageTypeStr change only the stored name, so these two keep their values until they
		// are set separately.
		Dimension dim = Unit.getUnitPaperSize(Unit.getPaperType(DEFAULT_PAGE_TYPE), 0);
		this.width = new JetUnitNumber(this, "Width", dim.width);
		width.enableAllChangeBys(false);

		this.height = new JetUnitNumber(this, "Height", dim.height);
		height.enableAllChangeBys(false);
		
		this.margins[0] = new JetUnitNumber(this, "margin-top", Unit.convertInchToUnit( 0.5));
		this.margins[1] = new JetUnitNumber(this, "margin-right", Unit.convertInchToUnit( 0.5));
		this.margins[2] = new JetUnitNumber(this, "margin-bottom", Unit.convertInchToUnit( 0.5));
		this.margins[3] = new JetUnitNumber(this, "margin-left", Unit.convertInchToUnit( 0.5));
		this.margins[0].enableAllChangeBys(false);
		this.margins[1].enableAllChangeBys(false);
		this.margins[2].enableAllChangeBys(false);
		this.margins[3].enableAllChangeBys(false);
	}

	public JetLCPrintPage deepDup() {
		return (JetLCPrintPage)super.deepDup();
	}

	public JetLCPrintPage deepDupWithName() {
		return (JetLCPrintPage)super.deepDupWithName();
	}

	/**
	 * Turns the stored paper name back into Unit's numeric paper type on each call; setPageType
	 * goes the other way through Unit.getPaperName.
	 */
	public int getPageType() {
		return Unit.getPaperType(this.pageType.get());
	}

	public String getPageTypeStr() {
		return this.pageType.get();
	}

	public void setPageTypeStr(String typeStr) {
		this.pageType.set(typeStr);
	}

	public void setPageType(int aPageType) {
		this.pageType.set(Unit.getPaperName(aPageType));
	}

	public int getPageOrient() {
		return this.orientation.intValue();
	}

	public void setPageOrient(int aPageOrient) {
		this.orientation.set(aPageOrient);
	}

	public int getWidthInUnit() {
		return this.width.getUnit();
	}

	public void setWidthInUnit(int value) {
		this.width.setUnitValue(value);
	}

	public int getHeightInUnit() {
		return this.height.getUnit();
	}

	public void setHeightInUnit(int value) {
		this.height.setUnitValue(value);
	}
	
	public int[] getMarginsInUnit() {
		return new int[] { this.margins[0].getUnit(), this.margins[1].getUnit(), this.margins[2].getUnit(), this.margins[3].getUnit()};
	}

	/**
	 * Values are spread over the four sides by cycling with i % len. One value sets all sides; two
	 * give top and bottom the first value and right and left the second; three reuse the first for
	 * left; entries past the fourth are ignored. An empty array throws before any margin changes.
	 */
	public void setMarginsInUnit(int[] values) {
		int len = values.length;
		if (len == 0) { throw new IllegalAccessError(); }
		for (int i = 0; i < 4; i++) { this.margins[i].setUnitValue(values[i % len]); }
	}
	
	/**
	 * Printable width is the width minus the right and left margins; for example, a width of 1000
	 * units with margins of 50 on each side gives 900.
	 */
	public int getPageWidthInUnit() {
		return this.width.getUnit() - this.margins[1].getUnit() - this.margins[3].getUnit();
	}
	
	public int getPageHeightInUnit() {
		return this.height.getUnit() - this.margins[0].getUnit() - this.margins[2].getUnit();
	}	

	private static HashVector propGrpsDescCache = null;
	public HashVector getPropGrpsDesc() {
		// The group description is built once and kept in a static field shared by all instances,
		// so every caller receives the same HashVector and any change to it is seen everywhere.
		if (propGrpsDescCache != null) { return propGrpsDescCache; }

		propGrpsDescCache = new HashVector();
		String group = "Margin";
		List v = new Vector(4);
		v.add("margin-top");
		v.add("margin-right");
		v.add("margin-bottom");
		v.add("margin-left");
		propGrpsDescCache.put(group, v);
		
		// the general group is placed before the margin group
		group = "General";
		v = new Vector(4);
		v.add("PageType");
		v.add("Width");
		v.add("Height");
		v.add("Orientation");
		propGrpsDescCache.putAt(group, v, 0);
		return propGrpsDescCache;
	}

	public String getInstancePrefix() { return "LCPrintPage"; }

	private static HashMap indecialMapCache = null;
	public HashMap getIndecialMap() {
		if (indecialMapCache == null) {
			// Double-checked locking: the second null test stops a thread that waited on the lock
			// from building the map again.
			synchronized (JetLCPrintPage.this.getClass()) {
				if (indecialMapCache == null) {
					HashMap map = new HashMap();
					HashMap subMap = super.getIndecialMap();
					map.putAll(subMap);
					// These indices continue after the superclass's entries: if the superclass map
					// holds 5 names, Orientation gets 5, PageType 6 and margin-left 12. The count
					// is read only once, so the cached map reflects the superclass map as it was
					// at the first call.
					int i = subMap.size();
					map.put("Orientation", new Integer(i++));
					map.put("PageType", new Integer(i++));
					map.put("Width", new Integer(i++));
					map.put("Height", new Integer(i++));
					map.put("margin-top", new Integer(i++));
					map.put("margin-right", new Integer(i++));
					map.put("margin-bottom", new Integer(i++));
					map.put("margin-left", new Integer(i++));
					indecialMapCache = map;
					return indecialMapCache;		
				}
			}
		}
		return indecialMapCache;
	}
}
