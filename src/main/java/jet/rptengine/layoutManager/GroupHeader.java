/*
 * Records, for each group header panel, the section last laid out for it, keeping panels and
 * sections in two parallel arrays in insertion order. It measures how much height or width the
 * visible sections take up to a given panel. put adds or replaces entries and sets overlapped
 * whenever a visible section is stored; clear drops the sections but keeps the panels and count.
 */
package jet.rptengine.layoutManager;

import jet.report.JetRptGroupHeaderPanel;
import jet.rptengine.JDSSection;

class GroupHeader{
	JDSSection[] sections = new JDSSection[4];
	JetRptGroupHeaderPanel[] panels = new JetRptGroupHeaderPanel[4];

	int count;
	int capacity;

	public void clear() {
		for (int i = 0; i < sections.length; i++) {
			if (sections[i] != null) {
				sections[i].clear();
				sections[i] = null;
			}
		}
	}

	/**
	 * A panel already present has its section replaced in place; a new panel is appended, doubling
	 * both arrays when they are full.
	 */
	void put(JetRptGroupHeaderPanel panel, JDSSection section) {
		for (int i = count; --i >= 0; ) {
			if (panels[i] == panel) {
				if (isVisible(panel, section)) {
					overlapped  = true;
				}
				sections[i] = section;
				return;
			}
		}
		if (count == sections.length) {
			JDSSection[] newsections = new JDSSection[count + count];
			JetRptGroupHeaderPanel[] newpanels = new JetRptGroupHeaderPanel[count + count];
			System.arraycopy(sections, 0, newsections, 0, count);
			sections = newsections;
			System.arraycopy(panels, 0, newpanels, 0, count);
			panels = newpanels;
		}
		panels[count] = panel;
		sections[count++] = section;
		if (isVisible(panel, section)) {
			overlapped  = true;
		}
	}

	/**
	 * Visible sections up to and including the given panel add their heights; an underlaid one
	 * only records sum plus its height, and the larger value wins, so heights 30, 50 underlaid and
	 * 10 give max(40, 80) = 80.
	 */
	int getHeightBefore(JetRptGroupHeaderPanel panel) {
		int sum = 0;
		int sum2 = 0;
		for (int i = 0; i < count; i++) {
			JetRptGroupHeaderPanel panelTmp = panels[i];
			JDSSection section = sections[i];
			if(section == null) continue;
			if (isVisible(panelTmp, section)) {
				int seconLev = section.getHeight();
				if (isUnderlaid(panelTmp, section)) {
					sum2 = sum + seconLev;
				} else {
					sum += seconLev;
				}
			}
			if (panel == panelTmp) {
				break;
			}
		}
		if (sum2 > sum) {
			sum = sum2;
		}
		return sum;
	}

	int getWidthBefore(JetRptGroupHeaderPanel panel) {
		int sum = 0;
		int sum2 = 0;
		for (int i = 0; i < count; i++) {
			JetRptGroupHeaderPanel panelTmp = panels[i];
			JDSSection section = sections[i];
			if(section==null) continue;
			if (isVisible(panelTmp, section)) {
				int width = section.getWidth();
				if (isUnderlaid(panelTmp, section)) {
					sum2 = sum + width;
				} else {
					sum += width;
				}
			}
			if (panel == panelTmp) {
				break;
			}
		}
		if (sum2 > sum) {
			sum = sum2;
		}
		return sum;
	}

	/**
	 * Invisibility and repeat each use the per-section method when the bF flag is set, otherwise
	 * the fixed bN value; a null section is never visible.
	 */
	boolean isVisible(JetRptGroupHeaderPanel panel, JDSSection section) {
		if (section == null) return false;
		return (panel.bFInvisible
				? !panel.getInvisible(section)
				: !panel.bNInvisible)
				&& (panel.bFRepeat ? panel.getRepeat(section) : panel.bNRepeat);
	}

	boolean isUnderlaid(JetRptGroupHeaderPanel panel, JDSSection section) {
		if (section == null) return false;
		return panel.bFUnderlay ? panel.getUnderlay(section) : panel.bNUnderlay;
	}

	boolean overlapped;



	void setFlag(boolean b) {
		sized = b;
	}

	boolean sized;
	boolean flag = false;
}
