package jet.reportLogic.objectInfo.bursting;

/**
 * A bursting schema of a report: the data sets whose records the report is burst by, and where
 * the recipients of each part come from.
 */
public interface BurstingSchema {
	String getName();

	/**
	 * The records of these data sets split the report into parts.
	 */
	String[] getBurstingDataSetNames();

	BurstingRecipientSchema getBurstingRecipientSchema();

	/**
	 * @return whether the schema is chosen when a run names none
	 */
	boolean isSelectedDefaultly();
}
