package jet.dataservice.api;

/**
 * Tells whether a group tree may be reused.
 */
public interface JGTReuseInfo extends JDataInfo
{
	/**
	 * True when the group tree of the group query may be reused.
	 */
	boolean isReuse();
}
