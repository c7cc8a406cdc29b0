package jet.thinviewer;

import jet.datastream.DSContainer;

/**
 * A view of a container result that makes the views of the results it holds.
 */
public interface JReportContainerable {
	/**
	 * Called after setProperty on the view, as JReportLCConfigPanel does.
	 */
	public void createChildren(DSContainer container);
}
