package jet.dataengine.api.query;

import jet.dataengine.api.DSException;
import jet.dataengine.util.DSLog;

/**
 * Describes how the members of a cube dimension are made from one mapping name: type 0 takes
 * the values as they are (NormalKey), type 1 groups them into ordered ranges (SpecialOrderKey),
 * type 2 applies a special function to them (SpecialFunctionKey).
 */
public abstract class ADimensionKeyDescription
{
	//~ Instance fields ********************************************************

	protected final DSLog log = DSLog.getDSLog(this.getClass().getName());

	protected final String mappingName;

	/**
	 * Fixed by the subclass: SpecialOrderKey passes 1, SpecialFunctionKey passes 2.
	 */
	private final int type;

	//~ Constructors ***********************************************************

	protected ADimensionKeyDescription(int type, String mappingName) throws DSException
	{
		// The constructor declares DSException, so every subclass constructor that calls it must
		// declare it too.
		this.type = type;
		this.mappingName = mappingName;
	}

	//~ Methods ****************************************************************

	/**
	 * Gets the kind of key: 0 normal, 1 range, 2 special function.
	 */
	public int getType()
	{
		return type;
	}

	public String getMappingName()
	{
		return mappingName;
	}

	/**
	 * dump by use log
	 * only for debug
	 */
	public abstract void dump();
}
