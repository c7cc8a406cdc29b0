/*
 * Holds how the recipients of one bursting schema are resolved: the mapping, whether mail goes to
 * the user, and an optional private folder. The package-private constructor sets the values once,
 * and there are no setters.
 */
package jet.report.bursting;

import jet.reportLogic.objectInfo.bursting.BurstingRecipientServerInformation;

/**
 * The group, role or user settings of a JetRptBurstingSchema, read when a mapping is set.
 */
class BurstingRecipientServerInformationImpl implements BurstingRecipientServerInformation {
	private String recipientMapping;
	private boolean userMail;
	private boolean usePrivateFolder;
	private String privateFolder;

	BurstingRecipientServerInformationImpl(String recipientMapping, boolean userMail,
			boolean usePrivateFolder, String privateFolder) {
		this.recipientMapping = recipientMapping;
		this.userMail = userMail;
		this.usePrivateFolder = usePrivateFolder;
		this.privateFolder = privateFolder;
	}

	public String getRecipientMapping() {
		return recipientMapping;
	}

	public boolean isUserMail() {
		return userMail;
	}

	public boolean isUsePrivateFolder() {
		return usePrivateFolder;
	}

	public String getPrivateFolder() {
		return privateFolder;
	}

	/**
	 * The folder shows only when usePrivateFolder is set. Otherwise the text reads "none",
	 * whatever privateFolder holds.
	 */
	public String toString() {
		return "{mapping: " + recipientMapping + ", mail: " + userMail + ", private folder: "
				+ (usePrivateFolder ? privateFolder : "none") + "}";
	}
}
