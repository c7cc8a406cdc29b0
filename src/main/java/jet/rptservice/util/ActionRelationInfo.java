package jet.rptservice.util;

import jet.report.JetRptDataContainer;

/**
 * A data container that an action on a report view touches, and how much of its data must be
 * built again: all of it (a container added or removed, or its query changed) or only part.
 */
public class ActionRelationInfo {
	/** The container's data is built again from its query. */
	public static final int DATA_LEVEL_FULL = 31;
	/** Only the container's layout of the data it has is built again. */
	public static final int DATA_LEVEL_PARTIAL = 15;

	/**
	 * Both fields are final, so an info cannot change once it is made.
	 */
	private final JetRptDataContainer container;
	private final int dataLevel;

	/**
	 * Both values are stored as given; nothing checks that dataLevel is one of the DATA_LEVEL_
	 * constants.
	 */
	public ActionRelationInfo(JetRptDataContainer container, int dataLevel) {
		this.container = container;
		this.dataLevel = dataLevel;
	}

	public JetRptDataContainer getContainer() {
		return container;
	}

	/** DATA_LEVEL_FULL or DATA_LEVEL_PARTIAL. */
	public int getDataLevel() {
		return dataLevel;
	}
}
