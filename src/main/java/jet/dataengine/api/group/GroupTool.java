package jet.dataengine.api.group;

import com.mirevo.dataservice.relational.ResultSetAdapterRelationData;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine.groupengine.GroupModel;
import jet.dataengine.groupengine.LeafGroupList;
import jet.dataengine.groupengine.LeafGroupModel;
import jet.dataengine.groupengine.ParaLeafGroupModel;
import jet.dataengine8.dbbuffer.DbBufferDataImpl;
import jet.rptservice.engine.infocenter.GoToInfo;

/**
 * Reads the records of a group tree: the values of a column over the records of groups (value
 * lists, the top and bottom N values), the group of a path of values and the records of a go-to
 * position.
 */
public class GroupTool
{
	/**
	 * Only static helpers; the private constructor keeps the class from being created.
	 */
	private GroupTool()
	{
	}

	/**
	 * The distinct values of the column over the records of the group, in ascending order with
	 * null first (null only when asked for), as a buffer of one column.
	 */
	public static JDbBufferData getValueList(Group group, String columnName, boolean includeNull) throws DSException
	{
		// distinctValues reads every record of the group, not just the available ones.
		return toBuffer(group.getDbBuffer().getRecordModel(), columnName, distinctValues(group, columnName, includeNull));
	}

	/**
	 * Builds a one-column buffer with the column's description, one record per value in list
	 * order.
	 */
	private static JDbBufferData toBuffer(JRecordModel model, String columnName, List values) throws DSException
	{
		DbColDesc desc = new DbColDesc(model.getColDescs()[model.indexOfCell(columnName)]);
		DbBufferDataImpl data = new DbBufferDataImpl(new RecordModelInfo(new DbColDesc[] { desc }), 0, 0);
		// One record is refilled for every value, so each value is added before the next is set.
		JRecord record = data.createCursor().createRecord();
		for (int i = 0; i < values.size(); i++)
		{
			DbValue value = (DbValue) values.get(i);
			// A null value goes in through setNull rather than set.
			if (value.isNull())
				record.getCell(0).setNull();
			else
				record.getCell(0).set(value);
			data.addRecord(record);
		}
		// Called once after the last record, before the buffer is returned.
		data.finish();
		return data;
	}

	/**
	 * The distinct values of the column over the records the groups show (their available
	 * subgroups, down to the leaves), in ascending order with null first unless nulls are removed,
	 * as a buffer of one column. The groups themselves tell which records they show; the leaf
	 * models (one a group) are not needed for that.
	 */
	public static JDbBufferData getValueList(Group[] groups, GroupModel[] leafModels, String columnName,
			boolean removeNulls) throws DSException
	{
		// One list for all the groups, so a value found in two groups is kept once.
		List values = new ArrayList();
		for (int i = 0; i < groups.length; i++)
		{
			// Positions are gathered per group, since each group is read through its own buffer.
			List positions = new ArrayList();
			availRecords(groups[i], positions);
			// removeNulls is inverted into the includeNull flag of addValues.
			addValues(groups[i].getDbBuffer(), toArray(positions), columnName, !removeNulls, values);
		}
		// The column description comes from the first group, so groups must hold at least one
		// group.
		return toBuffer(groups[0].getDbBuffer().getRecordModel(), columnName, sortDistinct(values));
	}

	/**
	 * The distinct values of the column over all the records of the leaf groups of the leaf
	 * models, those the filters left out too, in ascending order with null first unless nulls are
	 * removed, as a buffer of one column.
	 */
	public static JDbBufferData getOriginalValueList(Group[] groups, GroupModel[] leafModels, String columnName,
			boolean removeNulls) throws DSException
	{
		List values = new ArrayList();
		for (int i = 0; i < groups.length; i++)
		{
			// leafModels[i] goes with groups[i]; leafModels must be at least as long as groups.
			GroupModel model = leafModels[i];
			// A model that is not a LeafGroupModel is cast to ParaLeafGroupModel; any other type
			// fails the cast.
			LeafGroupList list = model instanceof LeafGroupModel ? ((LeafGroupModel) model).getList()
					: ((ParaLeafGroupModel) model).getList();
			Vector leaves = list.getLeafGroups();
			// Each leaf's positions are read through the buffer of groups[i], so the leaves must
			// belong to that tree.
			for (int j = 0; j < leaves.size(); j++)
				addValues(groups[i].getDbBuffer(), ((Group) leaves.elementAt(j)).allRecords(), columnName,
						!removeNulls, values);
		}
		return toBuffer(groups[0].getDbBuffer().getRecordModel(), columnName, sortDistinct(values));
	}

	/**
	 * Goes down from the group a level a value: at each level the subgroup of the branch (-1 for
	 * any) whose group value is the value.
	 *
	 * @return the group of the last value, null when a level has no such group
	 */
	public static Group findGroupByGroupValues(int[] branches, DbValue[] values, Group group) throws DSException
	{
		// With no values no step is taken and the given group is returned.
		Group current = group;
		for (int i = 0; i < values.length && current != null; i++)
		{
			Vector subgroups = current.getSubgroups();
			Group found = null;
			// The first match wins; a null subgroup list gives no match.
			for (int j = 0; subgroups != null && j < subgroups.size() && found == null; j++)
			{
				Group sub = (Group) subgroups.elementAt(j);
				// A branch of -1 matches any branch; branches must be at least as long as values.
				if ((branches[i] == -1 || sub.getBranchIdx() == branches[i]) && compare(sub.getGroupValue(), values[i]) == 0)
					found = sub;
			}
			current = found;
		}
		return current;
	}

	/**
	 * The records of the group at the go-to position, as a result set with the columns of the
	 * group's buffer. From the top, each level of the position goes down to its subgroup with the
	 * chosen value; an empty position gives all the records of the group.
	 *
	 * @throws DSException when a level has no group with the chosen value
	 */
	public static ResultSet getDataFromGroup(Group group, GoToInfo info) throws DSException
	{
		// indexes and keys go in pairs, so keys must be at least as long as indexes.
		int[] indexes = info.getGroupIndexs();
		DbValue[] keys = info.getKeys();
		Group current = group;
		// A null indexes array takes no step and yields all the records of the given group.
		for (int i = 0; indexes != null && i < indexes.length; i++)
		{
			// A level equal to the current group's own index is already reached and is skipped
			// without moving.
			if (current.getGroupModel() != null && current.getGroupModel().getGroupIndex() == indexes[i])
				continue;
			Vector subgroups = current.getSubgroups();
			Group found = null;
			for (int j = 0; subgroups != null && j < subgroups.size() && found == null; j++)
			{
				Group sub = (Group) subgroups.elementAt(j);
				// Each subgroup must have a group model, unlike the starting group, whose model
				// may be null.
				if (sub.getGroupModel().getGroupIndex() == indexes[i] && compare(sub.getGroupValue(), keys[i]) == 0)
					found = sub;
			}
			if (found == null)
				throw new DSException(5049, new Object[] { "no group of value " + keys[i] + " at group " + indexes[i] });
			current = found;
		}
		JDbBufferCursor cursor = current.getDbBuffer();
		// The new buffer takes all column descriptions of the group's buffer, so the result set
		// has the same columns.
		DbBufferDataImpl data = new DbBufferDataImpl(new RecordModelInfo(cursor.getRecordModel().getColDescs()), 0, 0);
		JRecord record = cursor.createRecord();
		int[] positions = current.allRecords();
		for (int i = 0; i < positions.length; i++)
		{
			// The one record is moved to each position and refreshed, in that order, before it is
			// added.
			record.setPosition(positions[i]);
			record.refresh();
			data.addRecord(record);
		}
		data.finish();
		return new ResultSetAdapterRelationData(data.getRd());
	}

	/**
	 * The n largest distinct values of the column over the records of the group, the largest
	 * first; fewer when the group has fewer.
	 */
	public static DbValue[] getTopNValues(int n, String columnName, Group group) throws DSException
	{
		// Nulls are left out, so they never take one of the n places.
		List values = distinctValues(group, columnName, false);
		// Reversing the ascending list puts the largest first; for 3, 1, 3, 2 and n of 2 the list
		// 1, 2, 3 becomes 3, 2, 1 and 3, 2 is returned.
		Collections.reverse(values);
		return first(values, n);
	}

	/**
	 * The n smallest distinct values of the column over the records of the group, the smallest
	 * first; fewer when the group has fewer.
	 */
	public static DbValue[] getBottomNValues(int n, String columnName, Group group) throws DSException
	{
		return first(distinctValues(group, columnName, false), n);
	}

	/**
	 * Copies the first n values; ties take no extra places since the list is distinct.
	 */
	private static DbValue[] first(List values, int n)
	{
		// Clamped to 0 through size: n of 5 over 3 values gives 3, a negative n gives an empty
		// array.
		DbValue[] result = new DbValue[Math.max(0, Math.min(n, values.size()))];
		for (int i = 0; i < result.length; i++)
			result[i] = (DbValue) values.get(i);
		return result;
	}

	/**
	 * The distinct values of the column over the group's records, ascending, null first.
	 */
	private static List distinctValues(Group group, String columnName, boolean includeNull) throws DSException
	{
		// Waits for the group to be whole before its records are read.
		group.waitWholeReady();
		List values = new ArrayList();
		addValues(group.getDbBuffer(), group.allRecords(), columnName, includeNull, values);
		return sortDistinct(values);
	}

	/**
	 * Appends the column's value at each position, skipping nulls unless includeNull is set.
	 */
	private static void addValues(JDbBufferCursor cursor, int[] positions, String columnName, boolean includeNull,
			List values) throws DSException
	{
		// An unknown column gives -1, which throws DSException 5049 with the column name.
		int column = cursor.getRecordModel().indexOfCell(columnName);
		if (column == -1)
			throw new DSException(5049, new Object[] { columnName });
		JRecord record = cursor.createRecord();
		for (int i = 0; i < positions.length; i++)
		{
			record.setPosition(positions[i]);
			record.refresh();
			DbValue value = record.getCell(column);
			if (value.isNull() && !includeNull)
				continue;
			// Cloned, since the cell belongs to the one record reused for every position.
			values.add(value.clone());
		}
	}

	/** Collects the records of the available groups under the group. */
	private static void availRecords(Group group, List positions)
	{
		// A null list of available subgroups marks a leaf, whose records are taken; an empty list
		// adds nothing.
		Vector subgroups = group.getAvailSubgroups();
		if (subgroups == null)
		{
			int[] records = group.allRecords();
			for (int i = 0; i < records.length; i++)
				positions.add(Integer.valueOf(records[i]));
			return;
		}
		for (int i = 0; i < subgroups.size(); i++)
			availRecords((Group) subgroups.elementAt(i), positions);
	}

	private static int[] toArray(List positions)
	{
		int[] result = new int[positions.size()];
		for (int i = 0; i < result.length; i++)
			result[i] = ((Integer) positions.get(i)).intValue();
		return result;
	}

	/** Nulls first, then the values in ascending order. */
	private static int compare(DbValue a, DbValue b)
	{
		// Java null and database null count as equal and sort before any value, so compare of null
		// and 5 is -1.
		if (a == null || a.isNull())
			return b == null || b.isNull() ? 0 : -1;
		if (b == null || b.isNull())
			return 1;
		return a.compareTo(b);
	}

	/**
	 * Sorts the given list in place and removes duplicates from it; the same list is returned.
	 */
	private static List sortDistinct(List values)
	{
		Collections.sort(values, new Comparator()
		{
			public int compare(Object o1, Object o2)
			{
				return GroupTool.compare((DbValue) o1, (DbValue) o2);
			}
		});
		// Walks from the end so a removal does not shift the pairs still to check; for null, 1, 1,
		// 2 it leaves null, 1, 2.
		for (int i = values.size() - 1; i > 0; i--)
		{
			// Equal by compare, so a Java null and a database null count as one value.
			if (compare((DbValue) values.get(i - 1), (DbValue) values.get(i)) == 0)
				values.remove(i);
		}
		return values;
	}
}
