package jet.thinviewer;

/**
 * The view of a section of a report page. Its fill pattern is drawn by the sub report that holds
 * it; in a sub report that lays out a table, the section is as wide as that table.
 */
public class JReportSection extends JReportNewContainer {

	/** The section takes the width of the table laid out in its sub report. */
	public void setTableWidth(int width) {
		// Only the width changes; the height stays as laid out.
		setSize(width, getHeight());
	}
}
