package jet.rptengine.layoutManager;

import jet.datastream.DSDataStreamable;
import jet.datastream.JRObjectResult;
import jet.report.JRObjectTemplate;
import jet.rptengine.JDSSection;

/**
 * The layout manager of a section object (a banded report): its sections go one below the other
 * (one beside the other for a horizontal report) in the part of the object that the current space
 * holds. The creator moves curY along as it places the sections.
 */
public class JSectionObjectFLM extends BasicFlowLayoutManager {

	/** the data stream of the part being laid out; null takes the stream of the subreport index */
	public DSDataStreamable curSubDS = null;

	private boolean horizontal = false;
	private boolean curSecIterateLastTime = true;
	private boolean secInvisible = false;
	private JDSSection currentDSSection;
	/** where the next section starts in the current part */
	private int curY = 0;
	/** the bottom of the space the sections may take in the current part */
	private int bottom = Integer.MAX_VALUE;
	/**
	 * 1 while the sections of the object run their own page level formulas on their records, so
	 * each section prepares its formula values.
	 */
	private int bEmpty = 1;

	public boolean isHorizontal() {
		return horizontal;
	}

	public void setHorizontal(boolean horizontal) {
		this.horizontal = horizontal;
	}

	public boolean isCurSecIterateLastTime() {
		return curSecIterateLastTime;
	}

	public void setCurSecIterateLastTime(boolean iterateLastTime) {
		this.curSecIterateLastTime = iterateLastTime;
	}

	public void setSecInvisible(boolean invisible) {
		this.secInvisible = invisible;
	}

	public boolean isSecInvisible() {
		return secInvisible;
	}

	public void setCurrentDSSection(JDSSection section) {
		this.currentDSSection = section;
	}

	public JDSSection getCurrentDSSection() {
		return currentDSSection;
	}

	public int getBEmpty() {
		return bEmpty;
	}

	public void setCurY(int y) {
		curY = y;
	}

	public void setBottom(int bottom) {
		this.bottom = bottom;
	}

	/**
	 * No area of a section is laid out again later.
	 */
	public boolean isExistUpdateArea() {
		return false;
	}

	/**
	 * The space of a section: it starts at curY, takes the whole cross size of the object and may
	 * grow to the bottom of the part; x, y, width and height (for a horizontal report the two
	 * directions swap).
	 */
	@Override
	public int[] getContainerPosition(JRObjectResult section) {
		// An unbounded bottom stays Integer.MAX_VALUE instead of shrinking by curY. A curY past
		// the bottom gives 0. For example, bottom 800 and curY 300 give 500.
		int room = bottom == Integer.MAX_VALUE ? Integer.MAX_VALUE : Math.max(0, bottom - curY);
		if (horizontal) {
			// Horizontal: curY is an x, the room is a width, and each section takes the object's
			// full height.
			return new int[] { curY, 0, room, spaceManager.getContainerHeight() };
		}
		return new int[] { 0, curY, spaceManager.getContainerWidth(), room };
	}
}
