package jet.dataengine.api;

/**
 * One receiver of the data blocks a bursting schema gives for a key, named by its address.
 */
public class Recipient
{
	/**
	 * Fixed when the recipient is made.
	 */
	private final String address;

	public Recipient( String address )
	{
		this.address = address;
	}

	public String getAddress()
	{
		return address;
	}
}
