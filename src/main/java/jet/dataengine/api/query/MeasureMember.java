package jet.dataengine.api.query;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.AggregationType;
import jet.dataengine.util.DSLog;
import jet.dataengine.util.StringTools;

/**
 * Measure of a cube: name, mapping name and aggregation type, all required and fixed once built.
 */
public class MeasureMember extends ACubeMetaData
{
	//~ Static fields/initializers *********************************************

	//The name for indent use
	private static final String indentName = "Measure";

	//~ Instance fields ********************************************************

	// The logger
	private final DSLog          log = DSLog.getDSLog(this.getClass().getName());
	private final String         mappingName;
	private final AggregationType aggregationType;

	//~ Constructors ***********************************************************

	/**
	 * Construct a MeasureMember from measure name,  mapping name and aggregation type.
	 * Can not set with empty name, mappingname  or aggregationType(null is failed)
	 */
	public MeasureMember(String measureName,
				   String mappingName,
				   AggregationType aggregationType)
		throws DSException
	{
		super(measureName);
		// Empty or all-blank names and a null aggregation type all fail with the same code 1120.
		if(StringTools.isEmptyStringWithTrim(measureName)
		   || StringTools.isEmptyStringWithTrim(mappingName)
		   || aggregationType == null)
		{
			throw new DSException(1120);
		}
		this.mappingName = mappingName;
		this.aggregationType = aggregationType;
	}

	//~ Methods ****************************************************************

	/**
	 * @return The measure name
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * Get the MappingName
	 */
	public String getMappingName()
	{
		return mappingName;
	}

	/**
	 * Get the AggregationType
	 */
	public AggregationType getAggregationType()
	{
		return aggregationType;
	}

	/**
	 * dump by use log
	 * only for debug
	 */
	public void dump()
	{
		if((!DSLog.isAdhoc()) || (!log.isDebugEnabled()))
		{
			return;
		}
		log.debug("Measure:");
		log.indent(indentName);
		log.debug("Measure name: " + name);
		log.debug("mapping name: " + mappingName);
		// No space after the label; aggregationType is never null here, since the constructor
		// rejects it.
		log.debug("Aggregation Type" + aggregationType.toString());
		log.deIndent(indentName);
		log.debug("End Measure.");
	}
}
