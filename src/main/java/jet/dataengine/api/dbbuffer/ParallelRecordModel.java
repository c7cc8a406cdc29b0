package jet.dataengine.api.dbbuffer;

import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbColDesc;

/**
 * The record model of a hierarchical (parallel) data source: the columns of all its tables, the
 * map from those columns to the columns of the buffer, and how the tables hang together (the
 * root table, the children of each table, the detail tables).
 */
public class ParallelRecordModel
{
	private DbColDesc[] colDescs;
	private int[] map;
	private int tableLength;
	/**
	 * These are raw Hashtable and Vector. Their element types rest on the code that builds the
	 * model, and nothing here checks them.
	 */
	private Hashtable tablePos;
	private Vector detail;
	private Hashtable tableChildren;
	private String root;
	private boolean leafDetailSame;
	private Hashtable groupables;

	/**
	 * Keeps the arguments as given, without copying. The getters hand out the same arrays and
	 * tables, so a change made through one holder is seen by every other.
	 */
	public ParallelRecordModel(DbColDesc[] colDescs, int[] map, int tableLength, Hashtable tablePos,
			Vector detail, Hashtable tableChildren, String root, boolean leafDetailSame, Hashtable groupables)
	{
		this.colDescs = colDescs;
		this.map = map;
		this.tableLength = tableLength;
		this.tablePos = tablePos;
		this.detail = detail;
		this.tableChildren = tableChildren;
		this.root = root;
		this.leafDetailSame = leafDetailSame;
		this.groupables = groupables;
	}

	public DbColDesc[] getColDescs()
	{
		return colDescs;
	}

	/**
	 * For each column of the model, the index of its column in the buffer.
	 */
	public int[] getMap()
	{
		return map;
	}

	/**
	 * The number of tables.
	 */
	public int getTableLength()
	{
		return tableLength;
	}

	/**
	 * The position of each table, by table name.
	 */
	public Hashtable getTablePos()
	{
		return tablePos;
	}

	/**
	 * The names of the detail tables.
	 */
	public Vector getDetail()
	{
		return detail;
	}

	/**
	 * The names of the child tables of each table, by table name.
	 */
	public Hashtable getTableChildren()
	{
		return tableChildren;
	}

	/**
	 * The name of the root table.
	 */
	public String getRoot()
	{
		return root;
	}

	public boolean getLeafDetailSame()
	{
		return leafDetailSame;
	}

	/**
	 * The leaf group lists of the branches, by branch name.
	 */
	public Hashtable getGroupables()
	{
		return groupables;
	}
}
