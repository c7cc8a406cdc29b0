package jet.reportLogic.objectInfo.bursting;

/**
 * Where the recipients of a burst report come from: the query that lists them, how its columns
 * map the bursting keys to recipients, and the columns that give each recipient's disk folder,
 * FTP place, mail address, version system and server group, role and user.
 */
public interface BurstingRecipientSchema {
	String getDatasourceName();

	String getQueryName();

	/**
	 * Each entry pairs one bursting key column with the recipient column that holds the same
	 * values.
	 */
	RecipientMappingIdentifier[] getRecipientMappingIdentifiers();

	/**
	 * @return the column, or null when not set; the same for the other mappings
	 */
	String getRecipientMappingDisk();

	/**
	 * Null when not set, as for the disk mapping.
	 */
	String getRecipientMappingFTP();

	String getRecipientMappingMail();

	String getRecipientMappingServerVersionSystem();

	/**
	 * @return the server settings for groups, or null when no group mapping is set
	 */
	BurstingRecipientServerInformation getRecipientServerInformationGroup();

	/**
	 * Null when no role mapping is set, as for groups; the same for users.
	 */
	BurstingRecipientServerInformation getRecipientServerInformationRole();

	BurstingRecipientServerInformation getRecipientServerInformationUser();
}
