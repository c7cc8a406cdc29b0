/*
 * Query tasks backed by a group engine, which report record counts from that engine or from a
 * component filter task they depend on.
 */
package jet.dataengine8.core;

import jet.dataengine.api.DSException;
import jet.dataengine.api.DataEngineOption;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.groupengine.DataBuffer;

public abstract class AGroupQueryTask extends ADependentQueryTask
{

	protected AGroupQueryTask( String name, JQuery query, DataEngineOption engineOption, AQueryTask dependTask )
			throws DSException
	{
		super( name, query, engineOption, dependTask );
	}

	protected abstract DataBuffer getGroupEngine( );

	/**
	 * When the depended task is a ComponentFilterQueryTask its own total is returned; otherwise
	 * the group engine's count array supplies the total at index 0 and the fetched count at index
	 * 1.
	 */
	public int getTotalRecord( )
	{
		AQueryTask dependTask = getDependTask( );
		if ( dependTask instanceof ComponentFilterQueryTask )
		{
			return ( (ComponentFilterQueryTask) dependTask ).getTotalRecord( );
		}
		return getGroupEngine( ).getSpecFldCount( )[0];
	}

	public int getTotalFetchedRecord( )
	{
		return getGroupEngine( ).getSpecFldCount( )[1];
	}

}
