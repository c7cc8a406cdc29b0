/*
 * Tracks, per data-container name, a cube view, its cursor, a status number and a lock flag.
 * Entries are added once and removed or cleared explicitly. submit resets every entry's status to
 * 1, and lookups on an unknown container return null, 0 or false rather than failing.
 */
package jet.rptservice.engine.accessor.cube;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import jet.dataengine.api.schema.olap.cursor.CubeCursor;
import jet.dataengine.api.schema.olap.query.querycoremodel.CubeView;

public class CubeWorkingTable
{

	private HashMap table; // Value objects
	
	private class Value
	{
		private CubeView view;
		private CubeCursor cursor;
		private int status;
		boolean locked;
		
		Value(CubeView view, CubeCursor cursor)
		{
			this.view = view;
			this.cursor = cursor;
			// A new entry starts at status 1 and unlocked.
			this.status = 1;
			this.locked = false;
		}
	}

	private Value getValue(String dataContainer)
	{
		return (Value) table.get(dataContainer);
	}

	CubeWorkingTable()
	{
		table = new HashMap();
	}
	
	/**
	 * An existing container is left untouched, so the first view and cursor added for a name are
	 * kept.
	 */
	void add(String dataContainer, CubeView view, CubeCursor cursor){
		if(!table.containsKey(dataContainer)){
			Value value = new Value(view,cursor);
			table.put(dataContainer,value);
		}
	}
	
	CubeCursor getCursor(String dataContainer){
		Value value = getValue(dataContainer);
		if(value != null)
			return value.cursor;
		return null;
	}
	
	void remove(String dataContainer){
		table.remove(dataContainer);
	}
	
	/**
	 * Resets every entry's status to 1; keys come from the map itself, so getValue never returns
	 * null here.
	 */
	void submit(){
		Set set = table.keySet();
		Iterator it = set.iterator();
		while(it.hasNext()){
			String value = (String)it.next();
			getValue(value).status  = 1;
		}

	}
	
	/**
	 * Copies the keys into a separate list, so the returned list does not change when entries are
	 * later added or removed.
	 */
	List getKeys(){
		Set set = table.keySet();
		ArrayList al = new ArrayList();
		Iterator it = set.iterator();
		while(it.hasNext()){
			Object value = it.next();
			al.add(value);			
		}
		
		return al;
	}
	
	/**
	 * 0 for a container with no entry, distinct from the 1 given to every added entry.
	 */
	int getStatus(String dataContainer){
		Value value = getValue(dataContainer);
		if(value != null)
			return value.status;
		return 0;
	}
	
	boolean containsKey(String dataContainer){
		return table.containsKey(dataContainer);
	}
	
	boolean isLocked(String dataContainer){
		Value  value = getValue(dataContainer);
		if(value != null)
			return value.locked;
		return false;
	}
	
	/**
	 * Does nothing for an unknown container, so locking cannot create an entry.
	 */
	void setLocked(String dataContainer, boolean b){
		Value value = getValue(dataContainer);
		if(value != null)
			value.locked = b;
	}
	
	void clear(){
		table.clear();	
	}
}
