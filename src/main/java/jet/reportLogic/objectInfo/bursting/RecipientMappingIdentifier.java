package jet.reportLogic.objectInfo.bursting;

/**
 * Pairs a bursting key column of the report's data with the recipient query column that holds
 * the same values.
 */
public interface RecipientMappingIdentifier {
	String getBurstingKeyColumn();

	/**
	 * This column is matched by value against getBurstingKeyColumn.
	 */
	String getRecipientColumn();
}
