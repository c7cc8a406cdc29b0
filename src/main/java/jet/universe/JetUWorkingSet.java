/*
 * Tree node that keeps a query name in its Query property and publishes indexes for its three
 * editable properties.
 */
package jet.universe;

import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetString;

public class JetUWorkingSet extends JetUDBTreeNode
{
	public JetString query = new JetString(this, "Query");

	public JetUWorkingSet()
	{
	}
	
	public String getQueryName()
	{
		return query.get();
	}

	public void setQueryName()
	{
	}

	public JetUQuery getQuery()
	{
		return null;
	}
	
	public Vector getFields()
	{
		return null;
	}
	
	/* ====================property functions============================= */
	private static final HashMap indexMap = new HashMap(3);
	/**
	 * The map is shared by all instances and gives Description, Name and Query indexes 0, 1 and 2.
	 */
	static
	{
		indexMap.put("Description", new Integer(0));
		indexMap.put("Name", new Integer(1));
		indexMap.put("Query", new Integer(2));
	}
	public HashMap getIndecialMap() { return indexMap; }
}
