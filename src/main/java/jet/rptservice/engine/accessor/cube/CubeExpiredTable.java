/*
 * Maps data-container names to a private pair of cube view and cursor, starting empty, looked up
 * per container and emptied by clear.
 */
package jet.rptservice.engine.accessor.cube;

import java.util.HashMap;

import jet.dataengine.api.schema.olap.cursor.CubeCursor;
import jet.dataengine.api.schema.olap.query.querycoremodel.CubeView;

public class CubeExpiredTable
{
	private HashMap table; // Value objects
	
	private class Value
	{
		private CubeView view;
		private CubeCursor cursor;
	}
	
	private Value getValue(String dataContainer){
		return (Value)table.get(dataContainer);	
	}
	
	CubeExpiredTable(){
		table = new HashMap();
	}
	
	void clear(){
		table.clear();	
	}
}
