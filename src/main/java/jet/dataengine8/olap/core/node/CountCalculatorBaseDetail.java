/*
 * Computes counts for one measure column of a node. The plain count is the counter the node
 * already stores. The distinct count opens a relation over only the rows in the node's row ID
 * list, re-reads the column from it and counts distinct values with a method chosen by the SQL
 * type.
 */
package jet.dataengine8.olap.core.node;

import com.mirevo.dataservice.relational.ARelation;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.RIDRelationData;

import java.sql.Types;
import java.util.HashSet;
import java.util.Set;

import jet.dataengine.api.DSException;
import jet.dataengine8.olap.core.ArraysUtil;
import jet.dataengine8.olap.core.ReadRecordValue;
import jet.dataengine8.util.JBoolean;

public class CountCalculatorBaseDetail implements ICountCalculator
{
	private final ReadRecordValue reader = new ReadRecordValue();

	private IRelationData relationData;
	private int dataType;
	private int column;

	public CountCalculatorBaseDetail(IRelationData relationData, int dataType, int column)
	{
		this.relationData = relationData;
		this.dataType = dataType;
		this.column = column;
	}

	public long count(ANode node, int index) throws DSException
	{
		// Returns the counter kept by the node's aggregate calls, so null values are already
		// excluded.
		return node.getCount(index);
	}

	public long distinctCount(ANode node, int index) throws DSException
	{

		// Restricts the source data to the node's row IDs, so the relation below yields only this
		// node's rows.
		RIDRelationData ridRelationData = new RIDRelationData("temp relation data", relationData, node.getRowID());

		ARelation relation = ridRelationData.createRelation();

		try
		{
			switch (dataType)
			{
				case Types.TINYINT:
				case Types.SMALLINT:
				case Types.INTEGER:
				case Types.BIGINT:
					return distinctLongCount(relation, node);
				case Types.FLOAT:
				case Types.REAL:
					return distinctFloatCount(relation, node);
				case Types.DOUBLE:
					return distinctDoubleCount(relation, node);
				case java.sql.Types.VARCHAR:
				case Types.DECIMAL:
				case Types.NUMERIC:
				case Types.DATE:
				case Types.TIME:
				case Types.TIMESTAMP:
					return distinctObjectCount(relation, node);
				case Types.BIT:
					return distinctBooleanCount(relation, node);
				default:
					// Unsupported types throw here, but the finally block still closes the
					// relation and its data.
					throw new RuntimeException();
			}
		}
		finally
		{
			// The relation is closed before the RID relation data it was created from.
			relation.close();
			ridRelationData.close();
		}
	}

	private long distinctLongCount(ARelation relation, ANode node) throws DSException
	{
		// The array holds one slot per row ID, so the relation must not yield more rows than the
		// node lists.
		long[] values = new long[node.getRowID().size()];
		int i = 0;
		while (relation.next())
		{
			values[i++] = reader.readLong(relation, column, dataType);

		}
		return ArraysUtil.distinctCount(values, values.length);
	}

	/**
	 * Null, false and true each count as one distinct value, so the result is 0 to 3; e.g. rows
	 * true, null, true give 2. With no rows the result is 0.
	 */
	private long distinctBooleanCount(ARelation relation, ANode node) throws DSException
	{
		boolean valueNotNull = false;
		boolean trueValue = false;
		boolean falseValue = false;
		boolean nullValue = false;

		while (relation.next())
		{
			valueNotNull = true;

			Comparable value = reader.readComparable(relation, column, dataType);

			if (value == null)
				nullValue = true;
			else if (((JBoolean) value).booleanValue())
				trueValue = true;
			else
				falseValue = true;

		}

		return valueNotNull ? ((nullValue ? 1 : 0) + (falseValue ? 1 : 0) + (trueValue ? 1 : 0)) : 0;
	}

	private long distinctFloatCount(ARelation relation, ANode node) throws DSException
	{
		float[] values = new float[node.getRowID().size()];
		int i = 0;
		while (relation.next())
		{
			values[i++] = reader.readFloat(relation, column, dataType);

		}
		return ArraysUtil.distinctCount(values, values.length);
	}

	private long distinctDoubleCount(ARelation relation, ANode node) throws DSException
	{
		double[] values = new double[node.getRowID().size()];
		int i = 0;
		while (relation.next())
		{
			values[i++] = reader.readDouble(relation, column, dataType);

		}
		return ArraysUtil.distinctCount(values, values.length);
	}

	private long distinctObjectCount(ARelation relation, ANode node) throws DSException
	{
		// Duplicates are merged by equals and hashCode, and a null read counts as one element.
		Set s = new HashSet();
		Object value;
		while (relation.next())
		{
			value = reader.readObject(relation, column, dataType);
			s.add(value);
		}
		return s.size();

	}

}
