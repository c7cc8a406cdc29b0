/*
 * Holds the settings of a cross table as plain mutable properties: three layout flags, separate
 * name, sort-field and order-by lists for the X and Y sides, aggregate column names with their
 * functions, and a table kept under cfTable. Nothing is computed or validated; each setter stores
 * the reference it is given and each getter hands that same reference back.
 */
package jet.dataengine.api.query;

import java.util.Hashtable;
import java.util.Vector;

public class CrossTableModel
{
	//~ Instance fields ********************************************************

	private boolean verticalLayout;
	/**
	 * Both total-placement flags, like verticalLayout, start as false until their setters are
	 * called.
	 */
	private boolean rowTotalOnTop;
	private boolean columnTotalOnLeft;

	/**
	 * Each Vector field stays null until its setter runs, so readers must handle a null list.
	 */
	private Vector xColumnNames;
	private Vector xColumnSortFields;
	private Vector xColumnOrderBy;

	private Vector yColumnNames;
	private Vector yColumnSortFields;
	private Vector yColumnOrderBy;

	private Vector aggColumnNames;
	private Vector aggFunctions;

	/**
	 * cfTable also starts as null and is only ever replaced as a whole through setCfTable.
	 */
	private Hashtable cfTable = null;

	//~ Methods ****************************************************************

	public Vector getAggFunctions()
	{
		return aggFunctions;
	}

	/**
	 * Stores the caller's Vector as is, so later changes made through either reference show up in
	 * this model.
	 */
	public void setAggFunctions(Vector vector)
	{
		aggFunctions = vector;
	}

	public Vector getAggColumnNames()
	{
		return aggColumnNames;
	}

	public void setAggColumnNames(Vector vector)
	{
		aggColumnNames = vector;
	}

	public boolean isVerticalLayout()
	{
		return verticalLayout;
	}

	public void setVerticalLayout(boolean b)
	{
		verticalLayout = b;
	}

	public Vector getXColumnOrderBy()
	{
		return xColumnOrderBy;
	}

	public void setXColumnOrderBy(Vector vector)
	{
		xColumnOrderBy = vector;
	}

	/**
	 * Spelled getXColunmNames, unlike getYColumnNames; callers must use this exact spelling.
	 */
	public Vector getXColunmNames()
	{
		return xColumnNames;
	}

	public void setXColunmNames(Vector vector)
	{
		xColumnNames = vector;
	}

	public Vector getYColumnNames()
	{
		return yColumnNames;
	}

	public void setYColumnNames(Vector vector)
	{
		yColumnNames = vector;
	}

	public Vector getYColumnOrderBy()
	{
		return yColumnOrderBy;
	}

	public void setYColumnOrderBy(Vector vector)
	{
		yColumnOrderBy = vector;
	}

	public Vector getXColumnSortFields()
	{
		return xColumnSortFields;
	}

	public void setXColumnSortFields(Vector vector)
	{
		xColumnSortFields = vector;
	}

	public Vector getYColumnSortFields()
	{
		return yColumnSortFields;
	}

	public void setYColumnSortFields(Vector vector)
	{
		yColumnSortFields = vector;
	}

	public Hashtable getCfTable()
	{
		return cfTable;
	}

	public void setCfTable(Hashtable hashtable)
	{
		cfTable = hashtable;
	}

	/**
	 * @return rowTotalOnTop
	 */
	public boolean isRowTotalOnTop()
	{
		return rowTotalOnTop;
	}

	/**
	 * @param b rowTotalOnTop
	 */
	public void setRowTotalOnTop(boolean b)
	{
		rowTotalOnTop = b;
	}

	/**
	 * @return columnTotalOnLeft
	 */
	public boolean isColumnTotalOnLeft()
	{
		return columnTotalOnLeft;
	}

	/**
	 * @param b columnTotalOnLeft
	 */
	public void setColumnTotalOnLeft(boolean b)
	{
		columnTotalOnLeft = b;
	}

}
