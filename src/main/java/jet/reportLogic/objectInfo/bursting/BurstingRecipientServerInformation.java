package jet.reportLogic.objectInfo.bursting;

/**
 * How the parts of a burst report reach the server's groups, roles or users: the column that
 * names them, whether they get the part by mail, and whether it goes into a private folder.
 */
public interface BurstingRecipientServerInformation {
	String getRecipientMapping();

	boolean isUserMail();

	boolean isUsePrivateFolder();

	/**
	 * The folder is read together with isUsePrivateFolder.
	 */
	String getPrivateFolder();
}
