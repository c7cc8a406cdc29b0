/*
 * Collects the category (x), value (y) and 3D series (z) data of one chart from a report's data
 * buffer. A section or table row supplies the group list, the leaf index and a cursor record.
 * Callers then record positions with addXRecord and addZRecord, or values with addXValue and
 * addZValue. The getX, getZ, getY and getValues methods read cells by moving the shared cursor
 * record to those positions, and turn character values into formatted DbChar through formatChar.
 * For 3D charts, initZ must run after the positions are recorded, because getValues depends on
 * xZIndexes and zValues.
 */
package jet.datastream;

import com.mirevo.util.JRLog;

import java.util.Vector;

import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbNumber;
import jet.connect.DbValue;
import jet.connect.Groupable;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.groupengine.LeafGroupList;
import jet.report.ChartDefine;
import jet.udo.chart.SingleChartDataset;
import jet.util.CharBinaryFormat;
import jet.util.IntVector;
import jet.util.Propertiable;

public class DSChartDataset extends ChartDefine
implements SingleChartDataset
{
	public int recordIndex = -1;    // position of this Chart (report order)
	public int groupLevel  = -1;    // groupLevel of this Chart.
	/**
	 * Read from cell 0 of the section's record; the dhtml paths use it to pick the leaf group out
	 * of groupList.
	 */
	public int leafIndex   = -1;
	/**
	 * Stays -1 unless the template has a "BranchIdx" property.
	 */
	public int branchIndex = -1;
	/**
	 * Element 0 is the first record index. In grouped x, later elements are steps added to a
	 * running index. In plain x, element 1 is the record count. In dhtml plain x, elements 1 and
	 * up are absolute record indexes.
	 */
	IntVector xRecords = new IntVector();	// store record pos for category (x)
	/**
	 * One IntVector per x category, created by addXRecord only for 3D charts, so its indexes match
	 * xRecords.
	 */
	Vector zRecords = null;			// store record pos for 3D series (z)
	public Groupable groupList;
	/**
	 * Each read calls setRecordIndex and then refresh on this one record, so reads share its
	 * position and run one after another.
	 */
	JRecord cursorRecord;
	boolean footer = false;
	/**
	 * When false and the chart is 3D, x and z swap roles: getX returns zValues and getZ returns
	 * the x values.
	 */
	boolean reportOrder = true;
	/**
	 * For each x category, the slot in zValues of each of its z records, in record order;
	 * getValues places y values with it.
	 */
	Vector xZIndexes; // per category (x), indexes into the unique z values

	Object[] zValues; // values for 3d series (z)

	/**
	 * Filled by addZValue; when it is non-null, initZ copies it instead of scanning the records.
	 */
	Vector zUnique; // values for 3d series (z)
	Vector xValues; // values for categories (x)
	Vector zLabels; // labels for 3d series (z)
	Vector xGroupValues;
	public int xGroupIndex = -1;
	public int zGroupIndex = -1;
	boolean sLevel = false; // indicate if only s level in the category (x).
	boolean dhtml = false;
 	CharBinaryFormat formatter;
	/**
	 * Pattern handed to CharBinaryFormat in formatChar; it starts as this default literal.
	 */
	String firstElement = "XXXXXXXXX...";

	/**
	 * default constructor
	 */
	public DSChartDataset()
	{
	}

	/**
	 * 
	 * @param x String
	 * @param y String
	 * @param z String
	 * @param xGroup boolean
	 * @param zGroup boolean
	 * @param b3D boolean
	 * @param owner Object
	 */
	public DSChartDataset(String x, String y, String z, boolean xGroup, boolean zGroup, boolean b3D, Object owner)
	{
		super(x, y, z, xGroup, zGroup, b3D, owner);
	}
    /**
     * 
     * @param cd ChartDefine
     */
	public DSChartDataset(ChartDefine cd)
	{
		// Only the chart definition fields are taken from cd; its collected data is not copied.
		super(cd.x, cd.y, cd.z, cd.xGroup, cd.zGroup, cd.b3D, cd.owner);
	}

	/**
	 * 
	 * @param dss DSSection
	 */
	public DSChartDataset(DSSection dss)
	{
		setDSSection(dss);
	}

	/**
	 * 
	 * @param dss DSSection
	 */
	public void setDSSection(DSSection dss)
	{
		this.recordIndex = dss.recordIndex;
		this.groupLevel = dss.groupLevel;

		JRecord jr = dss.getRecord();

		groupList = jr.getRecordModel().getGroupable();
		// The cast requires cell 0 to hold a DbNumber.
		leafIndex = ( (DbNumber) jr.getCell(0)).intValue();
		try
		{
			// If creation fails, the error is only logged and cursorRecord keeps its previous
			// value.
			cursorRecord = jr.getDependCursor().createRecord();
		}
		catch (DSException ex)
		{
			if (JRLog.isError(2))
			{
				JRLog.error(2, ex);
				JRLog.trace(5, "this dbbufferCursor is:" + jr.getDependCursor());
			}
		}
		// These three object type codes mark the section as a footer.
		footer = (dss.getObjectType() == 518) || (dss.getObjectType() == 516) ||
			(dss.getObjectType() == 2562);
		Propertiable prop = dss.getTemplate().getPropertyByName("BranchIdx");
		if (prop != null)
		{
			// The property value must be an Integer, or the cast throws.
			branchIndex = ( (Integer) prop.getNormalObject()).intValue();
		}

	}

	/**
	 * 
	 * @param dss DSSection
	 */
	public void setDSSection(DSTableRow dss)
	{
		// Does the same as the DSSection overload, but through the row's accessors, with its own
		// footer type codes and with unconditional logging.
		recordIndex = dss.getRecordIndex();
		groupLevel = dss.getGroupLevel();

		JRecord jr = dss.getRecord();
		groupList = jr.getRecordModel().getGroupable();
		leafIndex = ( (DbNumber) jr.getCell(0)).intValue();
		try
		{
			cursorRecord = jr.getDependCursor().createRecord();
		}
		catch (DSException ex)
		{
			JRLog.error(2, ex);
		}
		footer = (dss.getObjectType() == 16777221) || (dss.getObjectType() == 16777219);
		Propertiable prop = dss.getTemplate().getPropertyByName("BranchIdx");
		if (prop != null)
		{
			branchIndex = ( (Integer) prop.getNormalObject()).intValue();
		}
	}

	/**
	 * 
	 * @param flag boolean
	 */
	public void setReportOrder(boolean flag)
	{
		// getX, getZ and getValues branch on this flag, so set it before reading.
		this.reportOrder = flag;
	}

	/**
	 * 
	 * @return boolean
	 */
	public boolean isFooter()
	{
		return footer;
	}

	/**
	 * 
	 * @return boolean
	 */
	public boolean is3D()
	{
		return b3D;
	}

	/**
	 * 
	 * @param firstElement String
	 */
	public void initZ( String firstElement )
	{

		// Stored first, so every formatChar call during the scan below uses the new pattern.
		this.firstElement = firstElement;
		Object[] zRealValues;
		int j, k, idx;
		int rowCount;
		boolean isNew = false;
		if (b3D)
		{
			Vector uniqueValues = zUnique; // values for 3d series (z)
			// If addZValue already built zUnique, no scan happens and xZIndexes stays as addZValue
			// built it.
			if (zUnique == null)
			{
				uniqueValues = new Vector();
				// Only the category count is used here. A null result leaves zValues unset.
				zRealValues = getX(this.firstElement);
				if (zRealValues == null)
				{
					return;
				}
				rowCount = zRealValues.length;
				xZIndexes = new Vector(rowCount);
				for (j = 0; j < rowCount; j++)
				{
					zRealValues = getRecordValues(j, z);
					IntVector row = new IntVector();
					for (k = 0; k < zRealValues.length; k++)
					{
						// Equal values share one slot. Example: categories with z values [A,B] and
						// [B,C] give unique [A,B,C] and rows [0,1] and [1,2].
						idx = uniqueValues.indexOf(zRealValues[k]);
						if (idx == -1)
						{
							isNew = true;
							uniqueValues.addElement(((DbValue) zRealValues[k]).clone());
							idx = uniqueValues.size() - 1;
						}
						row.addElement(idx);
					}
					xZIndexes.addElement(row);
				}
			}
			zValues = new Object[uniqueValues.size()];
			for (j = 0; j < zValues.length; j++)
			{
				zValues[j] = uniqueValues.elementAt(j);
				// Scanned values were already formatted by getRecordValues, so only values taken
				// from zUnique, which hold raw clones, are formatted here.
				if (!isNew && (zValues[j] instanceof DbChar))
				{
					zValues[j] = formatChar(zValues[j]);
				}
			}
		}
	}

	/**
	 * 
	 */
	public void initZ()
	{

		// Same scan as initZ(String), but it keeps the current pattern and formats every DbChar,
		// including ones the scan already formatted.
		Object[] zRealValues;
		int j, k, idx;
		int rowCount;
		if (b3D)
		{
			Vector uniqueValues = zUnique; // values for 3d series (z)
			if (zUnique == null)
			{
				uniqueValues = new Vector();
				zRealValues = getX(firstElement);
				if (zRealValues == null)
				{
					return;
				}
				rowCount = zRealValues.length;
				xZIndexes = new Vector(rowCount);
				for (j = 0; j < rowCount; j++)
				{
					zRealValues = getRecordValues(j, z);
					IntVector row = new IntVector();
					for (k = 0; k < zRealValues.length; k++)
					{
						idx = uniqueValues.indexOf(zRealValues[k]);
						if (idx == -1)
						{
							uniqueValues.addElement(((DbValue) zRealValues[k]).clone());
							idx = uniqueValues.size() - 1;
						}
						row.addElement(idx);
					}
					xZIndexes.addElement(row);
				}
			}
			zValues = new Object[uniqueValues.size()];
			for (j = 0; j < zValues.length; j++)
			{
				zValues[j] = uniqueValues.elementAt(j);
				if ( (zValues[j] instanceof DbChar))
				{
					zValues[j] = formatChar(zValues[j]);
				}
			}
		}
	}

	/**
	 * 
	 * @param dbValue DbValue
	 */
	public void addXValue(DbValue dbValue)
	{
		// Once any value is stored, getX (or getZ in swapped order) returns these values instead
		// of reading the cursor.
		if (xValues == null)
		{
			xValues = new Vector();
		}
		xValues.addElement(dbValue.clone());
	}

	/**
	 * 
	 * @param idx int
	 */
	public void addXRecord(int idx)
	{
		// For 3D, also opens an empty z position list for this category; addZRecord and addZValue
		// index zRecords by the category number.
		xRecords.addElement(idx);
		if (b3D)
		{
			if (zRecords == null)
			{
				zRecords = new Vector();
			}
			zRecords.addElement(new IntVector());
		}
	}

	/**
	 * 
	 * @param xIdx int
	 * @param zIdx int
	 */
	public void addZRecord(int xIdx, int zIdx)
	{
		((IntVector) zRecords.elementAt(xIdx)).addElement(zIdx);
	}

	/**
	 * 
	 * @param xIdx int
	 * @param dbValue DbValue
	 * @param lblValue DbValue
	 */
	public void addZValue(int xIdx, DbValue dbValue, DbValue lblValue)
	{
		int idx;
		if (zUnique == null)
		{
			zUnique = new Vector();
			zLabels = new Vector();
		}
		if (xZIndexes == null)
		{
			xZIndexes = new Vector();
		}
		// At most one list is appended per call, so categories must arrive as 0, 1, 2 and so on,
		// without gaps.
		if (xZIndexes.size() <= xIdx)
		{
			xZIndexes.addElement(new IntVector());
		}
		IntVector zIndex = (IntVector) xZIndexes.elementAt(xIdx);
		idx = zUnique.indexOf(dbValue);
		// Needs zRecords to already have an entry for xIdx, that is, addXRecord must have run for
		// this category on a 3D chart.
		int zRecordSize = ((IntVector) zRecords.elementAt(xIdx)).size();
		// A new slot is opened when the value is unseen, or when this category has more z records
		// than slots exist so far.
		if ( (idx == -1) || (zRecordSize > zUnique.size()))
		{
			zUnique.addElement(dbValue.clone());
			idx = zUnique.size() - 1;
			zLabels.addElement(lblValue.clone());
		}
		else if (zIndex.contains(idx))
		{
			do
			{
				idx = zUnique.indexOf(dbValue, idx + 1);
			}
			while (zIndex.contains(idx));
			if (idx == -1)
			{
				zUnique.addElement(dbValue.clone());
				idx = zUnique.size() - 1;
				zLabels.addElement(lblValue.clone());
			}
		}
		zIndex.addElement(idx);
	}

	/**
	 * 
	 * @param firstElement String
	 * @return Object[]
	 */
	public Object[] getX(String firstElement)
	{

		JRLog.indent("getX");
		// This is a reference comparison, so the stored pattern is kept only when the caller
		// passes that same default literal.
		if (firstElement != "XXXXXXXXX...")
		{
			this.firstElement = firstElement;
		}
		// Categories come from x unless the chart is 3D and not in report order; in that case the
		// z values serve as categories.
		if (reportOrder || !b3D)
		{
			if (xValues != null)
			{

				// Builds a fresh array on each call; the stored xValues elements stay raw, and
				// only the returned copies are formatted.
				Object[] rs = new DbValue[xValues.size()];
				for (int i = 0; i < rs.length; i++)
				{
					rs[i] = xValues.elementAt(i);
					if ( ( (DbValue) rs[i]) instanceof DbChar)
					{
						rs[i] = formatChar(rs[i]);
					}
				}
				JRLog.deIndent("getX");
				return rs;
			}
			JRLog.deIndent("getX");
			// For grouped x, collectValues also caches what it reads into xValues, so later calls
			// take the branch above.
			return collectValues(x);
		}
		JRLog.deIndent("getX");
		// Null until initZ has built zValues.
		return this.zValues;
	}

	/**
	 * 
	 * @param firstElement String
	 * @return Object[]
	 */
	public Object[] getZ(String firstElement)
	{
		JRLog.indent("getZ");
		// Unlike getX, this always replaces the stored pattern.
		this.firstElement = firstElement;
		if (!reportOrder && b3D)
		{
			if (xValues != null)
			{

				Object[] rs = new DbValue[xValues.size()];
				for (int i = 0; i < rs.length; i++)
				{
					rs[i] = xValues.elementAt(i);
					if ( ( (DbValue) rs[i]) instanceof DbChar)
					{
						rs[i] = formatChar(rs[i]);
					}
				}
				JRLog.deIndent("getZ");
				return rs;
			}
			JRLog.deIndent("getZ");
			// Reads through getValuesFor, which caches nothing.
			return getValuesFor(x);
		}
		return zValues;
	}

	/**
	 * 
	 * @param idx int
	 * @return Object[]
	 */
	public Object[] getY(int idx)
	{
		JRLog.indent("getY");
		JRLog.deIndent("getY");
		// The y column name is uppercased before the cell lookup.
		return getValues(idx, y.toUpperCase());
	}

	/**
	 * 
	 * @param idx int
	 * @param seriesName String
	 * @return Object[]
	 */
	public Object[] getValues(int idx, String seriesName)
	{
		if (reportOrder)
		{
			// In report order, idx is a category, and the result holds its y values across the z
			// series.
			Object[] rs = getRecordValues(idx, seriesName);
			if (b3D)
			{
				// Spreads the values into zValues-length slots, and combinations with no record
				// stay null. Example: zValues [A,B,C], row [1,2], y [10,20] gives [null,10,20].
				IntVector position = (IntVector) xZIndexes.elementAt(idx);
				Object[] dummy = new Object[zValues.length];
				for (int j = 0; j < rs.length; j++)
				{
					dummy[position.elementAt(j)] = rs[j];
				}
				rs = dummy;
			}
			return rs;
		}

		// Otherwise idx is a z column, and the result takes that column from every category in
		// turn.
		int xSize = xRecords.size();
		Object[] r = new Object[xSize];
		Object[] dummy;
		for (int i = 0; i < xSize; i++)
		{
			dummy = getRecordValues(i, seriesName);
			if (b3D)
			{
				IntVector position = (IntVector) xZIndexes.elementAt(i);
				Object[] dummy2 = new Object[zValues.length];
				for (int j = 0; j < dummy.length; j++)
				{
					dummy2[position.elementAt(j)] = dummy[j];
				}
				dummy = dummy2;
			}
			r[i] = dummy[idx];
		}
		return r;
	}

	/**
	 * 
	 * @param seriesName String
	 * @return Object[]
	 */
	public Object[] getValues(String seriesName)
	{
		// Returns values in record order, without the 3D placement done by the indexed overload.
		return getValuesFor(seriesName);
	}

	/**
	 * 
	 * @param idx int
	 * @param seriesName String
	 * @return Object[]
	 */
	private Object[] getRecordValues(int idx, String seriesName)
	{
		Object[] rs = null;
		int offset;

		// For 2D, the whole x span is returned and idx is ignored.
		if (!b3D)
		{
			rs = getValuesFor(seriesName);
		}
		else
		{
			IntVector vector = (IntVector) zRecords.elementAt(idx);
			if (zGroup) // sSeries is group
			{

				int size = vector.size();
				// Grouped z starts one past the first element, then adds each step. Example:
				// positions [4,2,3] read records 5, 7 and 10.
				offset = size == 0 ? 0 : vector.firstElement();
				rs = new DbValue[size];
				int investigate = 0;
				for (int j = 0; j < size; j++)
				{
					if (j == 0)
					{
						investigate = offset + 1;
					}
					else
					{
						investigate += vector.elementAt(j);
					}
					cursorRecord.setRecordIndex(investigate); // the first one
					cursorRecord.refresh(false);
					rs[j] = (DbValue) cursorRecord.getCell(seriesName).clone();
					if ( ( (DbValue) rs[j]) instanceof DbChar)
					{
						rs[j] = formatChar(rs[j]);
					}
				}
			}
			else
			{
				int size = vector.size();
				offset = size == 0 ? 0 : vector.firstElement();
				// Plain z uses element 0 as the start and element 1 as the count: [4,3] reads
				// records 4, 5 and 6. In dhtml every element is an absolute index.
				if (!dhtml && (size > 1))
				{
					size = vector.elementAt(1);
				}
				rs = new DbValue[size];
				if (!dhtml)
				{
					for (int j = 0; j < size; j++)
					{
						cursorRecord.setRecordIndex(j + offset);
						cursorRecord.refresh(false);
						rs[j] = (DbValue) cursorRecord.getCell(seriesName).clone();
						if ( ( (DbValue) rs[j]) instanceof DbChar)
						{
							rs[j] = formatChar(rs[j]);
						}
					}
				}
				else
				{
					for (int j = 0; j < size; j++)
					{
						cursorRecord.setRecordIndex(vector.elementAt(j));
						cursorRecord.refresh(false);
						rs[j] = (DbValue) cursorRecord.getCell(seriesName).clone();
						if ( ( (DbValue) rs[j]) instanceof DbChar)
						{
							rs[j] = formatChar(rs[j]);
						}
					}
				}
			}
		}
		return rs;
	}

	/**
	 * 
	 * @param dhtml boolean
	 */
	public void setDhtml(boolean dhtml)
	{
		this.dhtml = dhtml;
	}

	/**
	 * 
	 * @param seriesName String
	 * @return Object[]
	 */
	private Object[] getValuesFor(String seriesName)
	{
		int size = xRecords.size();
		// No categories recorded means there is no data, so null is returned.
		if (size == 0)
		{
			return null;
		}
		if (!dhtml && (!xGroup) && (size > 1))
		{

			size = xRecords.elementAt(1);
		}
		if (dhtml && !xGroup)
		{
			// In dhtml, element 0 is not counted; with only one element, size becomes 0 and an
			// empty array is returned.
			size = size - 1;
		}

		int offset = size == 0 ? 0 : xRecords.firstElement();
		DbValue[] rs = new DbValue[size];

		if ( (seriesName != null) && (seriesName.length() >= 1))
		{
			// Grouped x starts at element 0 itself and adds each step: [4,2,3] reads records 4, 6
			// and 9.
			if (xGroup)
			{
				int investigate = 0;
				for (int j = 0; j < size; j++)
				{
					if (j == 0)
					{
						investigate = offset;
					}
					else
					{
						investigate += xRecords.elementAt(j);
					}
					cursorRecord.setRecordIndex(investigate);
					cursorRecord.refresh(false);
					rs[j] = (DbValue) cursorRecord.getCell(seriesName).clone();
					if ( rs[j] instanceof DbChar)
					{
						rs[j] = formatChar(rs[j]);
					}
				}
			}
			else
			{
				if (!dhtml)
				{
					for (int j = 0; j < size; j++)
					{
						cursorRecord.setRecordIndex(j + offset);
						cursorRecord.refresh(false);
						rs[j] = (DbValue) cursorRecord.getCell(seriesName).clone();
						if ( rs[j] instanceof DbChar)
						{
							rs[j] = formatChar(rs[j]);
						}
					}
				}
				else
				{
					Group lastGroup = (Group) ( (LeafGroupList) groupList).getLeafGroups().elementAt(this.leafIndex);
					// When the cursor works on the leaf group's own buffer, elements 1 to size are
					// absolute indexes; otherwise size consecutive records are read from element
					// 0.
					if (cursorRecord.getDependCursor() == lastGroup.getDbBuffer())
					{

						for (int j = 1; j < size + 1; j++)
						{
							cursorRecord.setRecordIndex(xRecords.elementAt(j));
							cursorRecord.refresh(false);
							rs[j - 1] = (DbValue) cursorRecord.getCell(seriesName).clone();
							if ( rs[j - 1] instanceof DbChar)
							{
								rs[j - 1] = formatChar(rs[j - 1]);
							}
						}
					}
					else
					{
						offset = xRecords.elementAt(0);
						int investigate = -1;
						for (int j = 0; j < size; j++)
						{
							if (0 == j)
							{
								investigate = offset;
							}
							else
							{
								investigate++;
							}
							cursorRecord.setRecordIndex(investigate); // the first one
							cursorRecord.refresh(false);
							rs[j] = (DbValue) cursorRecord.getCell(seriesName).clone();
							if ( rs[j] instanceof DbChar)
							{
								rs[j] = formatChar(rs[j]);
							}
						}
					}
				}
			}
		}
		else
		{
			// Without a series name, grouped x gets a single "Report" label, with the other slots
			// left null; plain x gets labels "0", "1" and so on.
			if (xGroup)
			{
				rs[0] = new DbChar("Report");
				( (DbChar) rs[0]).setColDesc(new DbColDesc( ( (DbChar) rs[0]).get(), 1, 0, 0,
					2));
			}
			else
			{
				for (int j = 0; j < size; j++)
				{
					rs[j] = new DbChar("" + j);
					( (DbChar) rs[j]).setColDesc(new DbColDesc( ( (DbChar) rs[j]).get(), 1, 0, 0,
						2));
				}
			}
		}
		return rs;
	}

	/**
	 * Get values for X or Z series
	 * 
	 * @param seriesName of values
	 * @return Object[] values for series
	 */
	private Object[] collectValues(String seriesName)
	{
		// Reads the same positions as getValuesFor, but for grouped x it also caches the values.
		int size = xRecords.size();
		int i;
		if (size == 0)
		{
			return null;
		}
		if (!dhtml && (!xGroup) && (size > 1))
		{
			size = xRecords.elementAt(1);
		}
		if (dhtml && !xGroup)
		{
			size = size - 1;
		}

		int offset = size == 0 ? 0 : xRecords.firstElement();
		DbValue[] rs = new DbValue[size];

		if ( (seriesName != null) && (seriesName.length() >= 1))
		{
			boolean collectForX = false;
			if (xGroup)
			{
				int investigate = 0;
				if (xValues == null)
				{
					// Caching happens only when no x values are stored yet, so a later call that
					// finds xValues set adds nothing.
					collectForX = true;
					xValues = new Vector();
					xGroupValues = new Vector();
				}
				for (i = 0; i < size; i++)
				{
					if (i == 0)
					{
						investigate = offset;
					}
					else
					{
						investigate += xRecords.elementAt(i);
					}
					cursorRecord.setRecordIndex(investigate);
					cursorRecord.refresh(false);
					rs[i] = (DbValue) cursorRecord.getCell(seriesName).clone();
					if (collectForX)
					{
						// Raw clones go into the cache before formatting, so that getX can format
						// them later with its current pattern.
						xValues.add(rs[i]);
						xGroupValues.add(rs[i]);
					}
					if ( rs[i] instanceof DbChar)
					{
						rs[i] = formatChar(rs[i]);
					}
				}
			}
			else
			{
				if (!dhtml)
				{
					for (i = 0; i < size; i++)
					{
						cursorRecord.setRecordIndex(i + offset);
						cursorRecord.refresh(false);
						rs[i] = (DbValue) cursorRecord.getCell(seriesName).clone();
						if ( rs[i] instanceof DbChar)
						{
							rs[i] = formatChar(rs[i]);
						}
					}
				}
				else
				{
					Group lastGroup = (Group) ( (LeafGroupList) groupList).getLeafGroups().elementAt(this.leafIndex);
					if (cursorRecord.getDependCursor() == lastGroup.getDbBuffer())
					{

						for (i = 1; i < size + 1; i++)
						{
							cursorRecord.setRecordIndex(xRecords.elementAt(i));
							cursorRecord.refresh(false);
							rs[i - 1] = (DbValue) cursorRecord.getCell(seriesName).clone();
							if ( rs[i - 1] instanceof DbChar)
							{
								rs[i - 1] = formatChar(rs[i - 1]);
							}
						}
					}
					else
					{
						offset = xRecords.elementAt(0);
						int investigate = -1;
						for (i = 0; i < size; i++)
						{
							if (0 == i)
							{
								investigate = offset;
							}
							else
							{
								investigate++;
							}
							cursorRecord.setRecordIndex(investigate); // the first one
							cursorRecord.refresh(false);
							rs[i] = (DbValue) cursorRecord.getCell(seriesName).clone();
							if ( rs[i] instanceof DbChar)
							{
								rs[i] = formatChar(rs[i]);
							}
						}
					}
				}
			}
		}
		else
		{
			if (xGroup)
			{
				rs[0] = new DbChar("Report");
				( (DbChar) rs[0]).setColDesc(new DbColDesc( ( (DbChar) rs[0]).get(), 1, 0, 0,
					2));
			}
			else
			{
				for (i = 0; i < size; i++)
				{
					rs[i] = new DbChar("" + i);
					( (DbChar) rs[i]).setColDesc(new DbColDesc( ( (DbChar) rs[0]).get(), 1, 0,
						0, 2));
				}
			}
		}
		return rs;
	}

	/**
	 * 
	 * @param sLevel boolean
	 */
	public void setSLevel(boolean sLevel)
	{

		this.sLevel = sLevel;
	}

	/**
	 * 
	 * @return boolean
	 */
	public boolean getSLevel()
	{
		return sLevel;
	}

	/**
	 * 
	 * @param v Object
	 * @return DbValue
	 */
	private DbValue formatChar(Object v)
	{

		// Builds a new formatter on each call from the current firstElement, so a changed pattern
		// applies at once. The result is a new DbChar that keeps the source's column description.
		formatter = new CharBinaryFormat(firstElement);
		DbValue rs = new DbChar(formatter.format(v.toString()));
		if (v instanceof DbValue)
		{
			( (DbChar) rs).setColDesc( ( (DbValue) v).getColDesc());
		}
		formatter = null;
		return rs;
	}

	/**
	 * 
	 * @return Object[]
	 */
	public Object[] getX()
	{
		// The no-argument accessors return null; data is reached only through the String
		// overloads.
		return null;
	}

	/**
	 * 
	 * @return Object[]
	 */
	public Object[] getZ()
	{
		return null;
	}

	/**
	 * 
	 * @param value DbValue
	 */
	public void addXGroupValue(DbValue value)
	{
		if (xGroupValues == null)
		{
			xGroupValues = new Vector();
		}
		// Stores a clone, so later changes to the caller's value do not reach it.
		xGroupValues.addElement(value.clone());
	}
}
