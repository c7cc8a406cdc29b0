/*
 * Describes one cube dimension: a name, a required key description and an optional list of detail
 * mapping names, all fixed at construction. The constructor rejects a missing key and the reserved
 * name "Measure", and dump writes the whole description to the debug log, nesting the key's own
 * dump output.
 */
package jet.dataengine.api.query;

import jet.dataengine.api.DSException;
import jet.dataengine.util.DSLog;

public class Dimension extends ACubeMetaData
{
	//~ Static fields/initializers *********************************************

	private static String indentName = "Dimension";

	//~ Instance fields ********************************************************

	private final String[] emptyNames = new String[0];
	private final DSLog    log = DSLog.getDSLog(this.getClass().getName());
	private final ADimensionKeyDescription keyDescription;
	private final String[]         detailMappingNames;

	//~ Constructors ***********************************************************

	public Dimension(String name,
					 ADimensionKeyDescription keyDescription,
					 String[] detailMappingNames) throws DSException
	{
		super(name);
		// The key check runs first, so a null key reports 1119 even when the name is also bad.
		if(keyDescription == null)
		{
			throw new DSException(1119);
		}
		// The match is exact and case-sensitive, so "measure" is accepted; with a valid key, a
		// null name fails here with a NullPointerException unless the superclass constructor has
		// already rejected it.
		if(name.equals("Measure"))
		{
			throw new DSException(1133);
		}
		this.keyDescription = keyDescription;
		// A null list becomes an empty array, so the getter and dump never see null.
		this.detailMappingNames = (detailMappingNames == null) ? emptyNames
													 : detailMappingNames;
	}

	//~ Methods ****************************************************************

	public String getName()
	{
		return name;
	}

	public ADimensionKeyDescription getKeyDescription()
	{
		return keyDescription;
	}

	public String[] getDetailMappingNames()
	{
		// Returns a clone, so changing the result leaves this dimension's stored names untouched.
		return (String[])detailMappingNames.clone();
	}

	public void dump()
	{
		if(!log.isDebugEnabled())
		{
			return;
		}

		log.debug("Dimension:");
		log.indent(indentName);
		log.debug("Dimension name: " + name);
		// keyDescription cannot be null here because the constructor rejects it.
		keyDescription.dump();

		log.debug("detail mapping name: " + detailMappingNames.length);
		log.indent(indentName);
		for(int i = 0, length = detailMappingNames.length; i < length; i++)
		{
			String detailMappingName = detailMappingNames[i];
			log.debug("detail mapping name: " + detailMappingName);
		}
		log.deIndent(indentName);
		log.debug("End detail mapping name.");
		log.debug("End Dimension.");
		log.deIndent(indentName);
	}
}
