/*
 * Collects which data source names and which object type codes a cross-reference lookup covers.
 * Type codes are the int constants 0 to 19. Both lists are kept free of repeats and are created on
 * the first add if null. The public getters hand out array copies that are null when the list was
 * never set, while the package methods expose the live vectors. The default type list leaves out
 * the field, table, view and report codes.
 */
package jet.api;

import java.util.Vector;

public class CrossReferenceConfigure
{
	public static final int FIELD_TYPE = 0;
	public static final int TABLE_TYPE = 1;
	public static final int VIEW_TYPE = 2;
	public static final int PROCEDURE_TYPE = 3;
	public static final int SQLFILE_TYPE = 4;
	public static final int UDS_TYPE = 5;
	public static final int HDS_TYPE = 6;
	public static final int QUERY_TYPE = 7;
	public static final int FORMULA_TYPE = 8;
	public static final int SUMMARY_TYPE = 9;
	public static final int PARAMETER_TYPE = 10;
	public static final int REPORT_TYPE = 11;
	public static final int DIMENSION_TYPE = 12;
	public static final int MEASURE_TYPE = 13;
	public static final int DETAILINFO_TYPE = 14;
	public static final int DEMANDQUERY_TYPE = 15;
	public static final int CATEGORY_TYPE = 16;
	public static final int BUSINESSLOGIC_TYPE = 17;
	public static final int BUSINESSLOGIC_BCFILTER_TYPE = 18;
	public static final int BUSINESSLOGIC_PREFILTER_TYPE = 19;

	Vector datasourceNames;
	Vector referedTypes;

	/**
	 * Stores the given vectors themselves, not copies, so later adds and removes edit the caller's
	 * vectors.
	 */
	CrossReferenceConfigure(Vector datasourceNames, Vector referedTypes) {
		this.datasourceNames = datasourceNames;
		this.referedTypes = referedTypes;
	}

	/**
	 * Returns a new Vector of 16 codes: every code from 0 to 19 except 0, 1, 2 and 11.
	 */
	static Vector getDefaultTypeIds(){
		Vector types = new Vector();
		types.add(new Integer(PROCEDURE_TYPE));
		types.add(new Integer(SQLFILE_TYPE));
		types.add(new Integer(UDS_TYPE));
		types.add(new Integer(HDS_TYPE));
		types.add(new Integer(QUERY_TYPE));
		types.add(new Integer(BUSINESSLOGIC_TYPE));
		types.add(new Integer(BUSINESSLOGIC_PREFILTER_TYPE));
		types.add(new Integer(BUSINESSLOGIC_BCFILTER_TYPE));
		types.add(new Integer(DEMANDQUERY_TYPE));
		types.add(new Integer(CATEGORY_TYPE));
		types.add(new Integer(DIMENSION_TYPE));
		types.add(new Integer(MEASURE_TYPE));
		types.add(new Integer(DETAILINFO_TYPE));
		types.add(new Integer(FORMULA_TYPE));
		types.add(new Integer(SUMMARY_TYPE));
		types.add(new Integer(PARAMETER_TYPE));
		return types;
	}

	public void addType(int type)
	{
		// Rejects codes outside the declared constants, so addType(20) or addType(-1) changes
		// nothing.
		if(type < 0 || type > 19)
			return;
		if(referedTypes == null)
		{
			referedTypes = new Vector();
			referedTypes.add(new Integer(type));
		}
		// After a fresh list is created with the code, this contains test is true, so the code is
		// not added twice.
		if(!referedTypes.contains(new Integer(type)))
			referedTypes.add(new Integer(type));
	}
	public void removeType(int type)
	{
		if(type < 0 || type > 19)
			return;
		if(referedTypes == null)
			return;
		int i = 0;
		// Boxed Integers compare by value, so a new Integer finds the stored one.
		if((i = referedTypes.indexOf(new Integer(type))) != -1)
			referedTypes.removeElementAt(i);
	}

	public int[] getReferedTypes()
	{
		// Stays null when no list exists, so callers must tell null apart from an empty array.
		int[] types = null;
		if(referedTypes != null)
		{
			types = new int[referedTypes.size()];
			for(int i = 0; i < types.length ; i++)
				types[i] = ((Integer)referedTypes.get(i)).intValue();
		}
		return types;
	}
	Vector getReferedTypesList()
	{
		return referedTypes;
	}
	public void addDatasourceName(String datasourceName)
	{
		if(datasourceNames == null)
		{
			datasourceNames = new Vector();
			datasourceNames.add(datasourceName);
		}
		if(!datasourceNames.contains(datasourceName))
			datasourceNames.add(datasourceName);
	}
	public void removeDatasourceName(String datasourceName)
	{
		if(datasourceNames == null)
			return;
		int i = 0;
		if((i = datasourceNames.indexOf(datasourceName)) != -1)
			datasourceNames.removeElementAt(i);
	}
	public String[] getReferedDatasourceNames()
	{
		String[] datasources = null;
		if(datasourceNames != null)
		{
			datasources = new String[datasourceNames.size()];
			// copyInto fills the fresh array, so changing the array does not touch the stored
			// list.
			datasourceNames.copyInto(datasources);
		}
		return datasources;
	}

	Vector getDatasourceNameList()
	{
		return datasourceNames;
	}
}
