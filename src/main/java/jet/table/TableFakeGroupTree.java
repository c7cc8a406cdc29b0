/*
 * Stands in for a Group when a table is laid out without a real group tree. fetchRecord hands out
 * one TableFakeRecord on its first call and null on every later call, so a caller that loops until
 * null handles exactly one record. The other members return null, zero or false, or do nothing,
 * except for a few fixed answers. peekFirstAvailRecord and peekLastRecord report true, isNoRecord
 * reports true, and getGroupType reports 1. An instance is single-use, because nothing sets the
 * first-record flag back.
 */
package jet.table;

import java.io.PrintWriter;
import java.util.List;
import java.util.Vector;

import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JParallelDbBuffer;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.groupengine.GroupModel;
import jet.dataengine.groupengine.LeafGroupList;
import jet.formula.AggDesc;
import jet.report.table.JetRptNewTable;
import jet.util.IntVector;
import jet.util.QuickSortableNode;

/**
 * 伪分组：fetchRecord 只在第一次调用时返回一条伪纪录。<br/> 其余的方法都是空实现。<br/>
 */
class TableFakeGroupTree implements Group
{
	JetRptNewTable table=null;
	/**
	 * Cleared by the first fetchRecord call; resetCursor is empty and does not restore it, so the
	 * fake record cannot be fetched again.
	 */
	private boolean firstRecordPending=true;
	TableFakeGroupTree(JetRptNewTable table){
		this.table=table;
	}

	public DbValue getGroupValue()
	{
		return null;
	}

	public DbValue[] getGroupLevelValues()
	{
		return null;
	}

	public DbValue[] getDbFieldValues()
	{
		return null;
	}

	public String getGroupByName()
	{
		return null;
	}

	/**
	 * No parent, so any walk up the tree ends at this object.
	 */
	public Group getParent()
	{
		return null;
	}

	public Vector getBranchIdxes()
	{
		return null;
	}

	public Object fetch()
	{
		return null;
	}

	public Group peek(int[][] ps) throws DSException
	{
		return null;
	}

	public Group fetchGroup()
	{
		return null;
	}

	public JRecord fetchRecord()
	{
		// The record is created fresh on the one call that returns it; nothing else here keeps a
		// reference to it.
		if(this.firstRecordPending){
			this.firstRecordPending=false;
			return new TableFakeRecord();
		}
		return null;
	}

	public Group fetchGroup(int group)
	{
		return null;
	}

	public Group fetchSibling(int cursor)
	{
		return null;
	}

	public Object peekOut(int cursor)
	{
		return null;
	}

	public Object peekOut(int f, int cursor)
	{
		return null;
	}

	public int groupNumber()
	{
		return 0;
	}

	public int availGroupNumber()
	{
		return 0;
	}

	public int totalGroupNumber()
	{
		return 0;
	}

	public DbValue getSortValue()
	{
		return null;
	}

	public void dump(PrintWriter out)
	{
	}

	public void resetCursor()
	{
	}

	public boolean isBreak()
	{
		return false;
	}

	/**
	 * No GroupModel exists, so callers that read a group level through this method get null.
	 */
	public GroupModel getGroupModel()
	{
		return null;
	}

	public boolean hasGlobalF()
	{
		return false;
	}

	public DbValue getGroupName()
	{
		return null;
	}

	public int sizeOfRecords()
	{
		return 0;
	}

	public int sizeOfRecords(int cursor)
	{
		return 0;
	}

	public Object peek(int cursor)
	{
		return null;
	}

	public Object peek(int flag, int cursor)
	{
		return null;
	}

	/**
	 * Reports zero children, and getChildren returns null rather than an empty Vector, so callers
	 * must check for null before indexing.
	 */
	public int size()
	{
		return 0;
	}

	/**
	 * Leaves rec unchanged and still reports success; peekLastRecord behaves the same way.
	 */
	public boolean peekFirstAvailRecord(JRecord rec)
	{
		return true;
	}

	public void peekFirstRecord(JRecord rec)
	{
	}

	public boolean peekLastRecord(JRecord rec)
	{
		return true;
	}

	public JRecord peekFirstRecord(int flag)
	{
		return null;
	}

	public JRecord peekLastRecord(int flag)
	{
		return null;
	}

	public Group dup()
	{
		return null;
	}

	public Group deepDup()
	{
		return null;
	}

	public LeafGroupList[] getLGList()
	{
		return null;
	}

	public int[] allRecords()
	{
		return null;
	}

	public int[] allRecords(int flag)
	{
		return null;
	}

	public int getBranchIdx()
	{
		return 0;
	}

	public Vector getSiblings()
	{
		return null;
	}

	public Vector getAvailSiblings()
	{
		return null;
	}

	public Group get(int cursor)
	{
		return null;
	}

	public Vector getSubgroups()
	{
		return null;
	}

	public Vector getAvailSubgroups()
	{
		return null;
	}

	public Vector getChildren()
	{
		return null;
	}

	public Group nextLeaf()
	{
		return null;
	}

	public IntVector getRecordIndexs()
	{
		return null;
	}

	public JDbBufferCursor getDbBuffer()
	{
		return null;
	}

	public JParallelDbBuffer getParaDbBuffer()
	{
		return null;
	}

	/**
	 * Always true, whether or not the single fake record has already been fetched.
	 */
	public boolean isNoRecord()
	{
		return true;
	}

	/**
	 * Fixed type code, whatever state the object is in.
	 */
	public int getGroupType()
	{
		return 1;
	}

	public void setCursor(int cursor)
	{
	}

	public void clearMem()
	{
	}

	public boolean isAvail()
	{
		return false;
	}

	public DbValue getAggValue(int funcId, int column)
	{
		return null;
	}

	public DbValue getAggValue(AggDesc desc)
	{
		return null;
	}

	public void setFormulaValue(int col, DbValue value)
	{
	}

	public QuickSortableNode nodeAt(int aFrom)
	{
		return null;
	}

	public void swap(int from, int to)
	{
	}

	public boolean sortComplete(int s, int t)
	{
		return false;
	}

	public Group peek(int[][] aggIdxes, boolean isAvailGroup) throws DSException
	{
		return null;
	}

	public void waitWholeReady()
	{
	}

	public int[][] getGroupPath(boolean isAvail)
	{
		return null;
	}

	public DbValue getGroupLevelValue(String viewClassName)
	{
		return null;
	}
	public int getCursor(){
		return 0;
	}

	public List getLeafGroups()
	{
		return null;
	}

	/**
	 * Returns null for any seed; only fetchRecord produces a record.
	 */
	public JRecord peekFakeRecord(int seed)
	{
		return null;
	}
}
