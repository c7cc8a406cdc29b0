package jet.dataengine.api;

import java.util.Vector;

import jet.connect.DbValue;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JParallelDbBuffer;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.groupengine.GroupModel;
import jet.formula.AggObject;

/**
 * A node of the group tree that a group query returns: the root, a group at one level, or a
 * leaf group holding the records of the group. The engine fills the tree while the report reads
 * it, so a reader may wait for it (waitWholeReady). Groups that a filter, a top N or a
 * security rule leaves out are not "available" (isAvail); the getAvail... methods skip them.
 * A group is the aggregation object of the formulas run over it.
 */
public interface Group extends AggObject
{
	/** Gets the value this group was made for. */
	DbValue getGroupValue();

	/** Gets the values of this group and of its parents, from the top level down. */
	DbValue[] getGroupLevelValues();

	/** Gets the values of the database fields of the group's first record. */
	DbValue[] getDbFieldValues();

	/** Gets the name of the column this group is grouped by. */
	String getGroupByName();

	/** Gets the name shown for the group (a range or a special group may have its own). */
	DbValue getGroupName();

	/** Gets the value the group is sorted by. */
	DbValue getSortValue();

	/**
	 * Gets the group one level up.
	 */
	Group getParent();

	/** Gets the branch indexes of a group of a hierarchical (parallel) source. */
	Vector getBranchIdxes();

	/**
	 * Gets the branch index of a group from a hierarchical (parallel) source.
	 */
	int getBranchIdx();

	/**
	 * GoProcessor and SortProcessor read its group index to match levels to positions and sort
	 * rules.
	 */
	GroupModel getGroupModel();

	/** Gets the type of the group, as its group model tells. */
	int getGroupType();

	/** Gets the position of the group among its parent's subgroups. */
	int groupNumber();

	/** Gets the number of available subgroups. */
	int availGroupNumber();

	/** Gets the number of groups in the whole subtree. */
	int totalGroupNumber();

	/** Gets the number of records of the group. */
	int sizeOfRecords();

	/**
	 * Gets the number of records counted from a cursor position.
	 */
	int sizeOfRecords(int cursor);

	/**
	 * Gets the number of elements the cursor walks.
	 */
	int size();

	/** Gets the subgroup at an index. */
	Group get(int cursor);

	/**
	 * Gets all subgroups, left-out ones included.
	 */
	Vector getSubgroups();

	/**
	 * Gets only subgroups for which isAvail is true.
	 */
	Vector getAvailSubgroups();

	/**
	 * Gets the groups that share this group's parent.
	 */
	Vector getSiblings();

	Vector getAvailSiblings();

	Vector getChildren();

	/** Gets the subgroup or record at a cursor position. */
	Object peek(int cursor);

	/**
	 * Same as peek(int), with a flag that picks what is read.
	 */
	Object peek(int flag, int cursor);

	/** Gets the group at a path of indexes, one row of indexes a level. */
	Group peek(int[][] path) throws DSException;

	/**
	 * With isAvailGroup true, path indexes count only available groups.
	 */
	Group peek(int[][] path, boolean isAvailGroup) throws DSException;

	/** Gets the element at a cursor position and moves the cursor past it. */
	Object peekOut(int cursor);

	/**
	 * Same as peekOut(int), with a flag that picks what is read.
	 */
	Object peekOut(int flag, int cursor);

	/** Reads the next record of the group, or null after the last one. */
	JRecord fetchRecord();

	/** Reads the first record of the group into a record. */
	void peekFirstRecord(JRecord record);

	/**
	 * Returns the first record, read as the flag picks.
	 */
	JRecord peekFirstRecord(int flag);

	/** Reads the first available record into a record; false when there is none. */
	boolean peekFirstAvailRecord(JRecord record);

	/** Gets the indexes of all the records of the group. */
	int[] allRecords();

	/**
	 * Same as allRecords(), with a flag that picks the records.
	 */
	int[] allRecords(int flag);

	/** Gets the path of indexes from the root to this group. */
	int[][] getGroupPath(boolean isAvail);

	/**
	 * Gets the buffer the records of the group are read from.
	 */
	JDbBufferCursor getDbBuffer();

	/**
	 * Gets the buffer of a hierarchical (parallel) source.
	 */
	JParallelDbBuffer getParaDbBuffer();

	/** Tells whether the group is available: not left out by a filter, a top N or a security rule. */
	boolean isAvail();

	/** Tells whether the group breaks (starts) a new group at its level. */
	boolean isBreak();

	/**
	 * Tells whether the group holds no records.
	 */
	boolean isNoRecord();

	/** Sets the read cursor back to the first record. */
	void resetCursor();

	/** Frees the memory the group keeps. */
	void clearMem();

	/** Waits until the engine has built the whole tree. */
	void waitWholeReady();

	/** Copies the group with all its subgroups. */
	Group deepDup();
}
