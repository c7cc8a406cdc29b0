/*
 * Pairs a bursting key column with the recipient column it maps to. The package-private
 * constructor sets both once.
 */
package jet.report.bursting;

import jet.reportLogic.objectInfo.bursting.RecipientMappingIdentifier;

/**
 * One pair of bursting key column and recipient column of a JetRptBurstingSchema.
 */
class RecipientMappingIdentifierImpl implements RecipientMappingIdentifier {
	private String burstingKeyColumn;
	private String recipientColumn;

	RecipientMappingIdentifierImpl(String burstingKeyColumn, String recipientColumn) {
		this.burstingKeyColumn = burstingKeyColumn;
		this.recipientColumn = recipientColumn;
	}

	public String getBurstingKeyColumn() {
		return burstingKeyColumn;
	}

	public String getRecipientColumn() {
		return recipientColumn;
	}

	/**
	 * Shows the pair as key=recipient, such as "REGION=EMAIL".
	 */
	public String toString() {
		return burstingKeyColumn + "=" + recipientColumn;
	}
}
