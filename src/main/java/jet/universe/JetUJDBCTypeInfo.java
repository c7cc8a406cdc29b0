/*
 * Holds one row of JDBC type information as named properties, so the type descriptions of a
 * database can be kept like other universe objects. The ResultSet constructor copies the row at
 * the cursor into the properties by column position. createNew copies the property values into a
 * fresh instance.
 */
package jet.universe;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.util.HashVector;

public class JetUJDBCTypeInfo extends JetObject
{
	// Types info to retrieve
	public static final int COL_TYPE_NAME = 1;
	public static final int COL_DATA_TYPE = 2;
	public static final int COL_PRECISION = 3;
	public static final int COL_LITERAL_PREFIX = 4;
	public static final int COL_LITERAL_SUFFIX = 5;
	public static final int COL_CREATE_PARAMS = 6;
	public static final int COL_NULLABLE = 7;
	public static final int COL_CASE_SENSITIVE = 8;
	public static final int COL_SEARCHABLE = 9;
	public static final int COL_UNSIGNED_ATTRIBUTE = 10;
	public static final int COL_FIXED_PREC_SCALE = 11;
	public static final int COL_AUTO_INCREMENT = 12;
	public static final int COL_LOCAL_TYPE_NAME = 13;
	public static final int COL_MINIMUM_SCALE = 14;
	public static final int COL_MAXIMUM_SCALE = 15;
	public static final int COL_SQL_DATA_TYPE = 16;
	public static final int COL_SQL_DATETIME_SUB = 17;
	public static final int COL_NUM_PREC_RADIX = 18;
	
	// same order as in the type info columns
	public JetString TypeName = new JetString(this,"TypeName");
	public JetNumber DataType = new JetNumber(this,"DataType");
	public JetNumber Precision = new JetNumber(this,"Precision");
	public JetString LiteralPrefix = new JetString(this,"LiteralPrefix");
	public JetString LiteralSuffix = new JetString(this,"LiteralSuffix");
	public JetString CreateParams = new JetString(this,"CreateParams");
	public JetNumber Nullable = new JetNumber(this,"Nullable");
	public JetBoolean CaseSensitive = new JetBoolean(this,"CaseSensitive");
	public JetNumber Searchable = new JetNumber(this,"Searchable");
	public JetBoolean UnsignedAttribute = new JetBoolean(this,"UnsignedAttribute");
	public JetBoolean FixedPrecScale = new JetBoolean(this,"FixedPrecScale");
	public JetBoolean AutoIncrement = new JetBoolean(this,"AutoIncrement");
	public JetString LocalTypeName = new JetString(this,"LocalTypeName");
	public JetNumber MinimumScale = new JetNumber(this,"MinimumScale");
	public JetNumber MaximumScale = new JetNumber(this,"MaximumScale");
	public JetNumber SqlDataType = new JetNumber(this,"SqlDataType");
	public JetNumber SqlDatetimeSub = new JetNumber(this,"SqlDatetimeSub");
	public JetNumber NumPrecRadix = new JetNumber(this,"NumPrecRadix");

////////// constructors //////////

	public JetUJDBCTypeInfo ()
	{
		super();
	}

	/**
	 * Reads the row the cursor currently points at, so the caller must have positioned it first,
	 * for example with next(). Short columns are read with getShort, and a SQL NULL in a numeric
	 * or boolean column arrives as 0 or false, as JDBC getters return.
	 */
	public JetUJDBCTypeInfo ( ResultSet rs ) throws SQLException
	{
		this();

		TypeName.set(rs.getString(1));
		DataType.set(rs.getShort(2));
		Precision.set(rs.getInt(3));
		LiteralPrefix.set(rs.getString(4));
		LiteralSuffix.set(rs.getString(5));
		CreateParams.set(rs.getString(6));
		Nullable.set(rs.getShort(7));
		CaseSensitive.set(rs.getBoolean(8));
		Searchable.set(rs.getShort(9));
		UnsignedAttribute.set(rs.getBoolean(10));
		FixedPrecScale.set(rs.getBoolean(11));
		AutoIncrement.set(rs.getBoolean(12));
		LocalTypeName.set(rs.getString(13));
		MinimumScale.set(rs.getShort(14));
		MaximumScale.set(rs.getShort(15));
	}

	public String getInstancePrefix()
	{
		return "JDBCTypeInfo";
	}

	public HashMap getIndecialMap(){ return propertyIndex; }
	
	/**
	 * Maps each property name to its index; this order differs from the order in which the fields
	 * are declared.
	 */
	private static final HashMap propertyIndex = new HashMap(18);
	static {
		propertyIndex.put("LocalTypeName",new Integer(0));
		propertyIndex.put("Nullable",new Integer(1));
		propertyIndex.put("UnsignedAttribute",new Integer(2));
		propertyIndex.put("AutoIncrement",new Integer(3));
		propertyIndex.put("LiteralSuffix",new Integer(4));
		propertyIndex.put("CreateParams",new Integer(5));
		propertyIndex.put("CaseSensitive",new Integer(6));
		propertyIndex.put("LiteralPrefix",new Integer(7));
		propertyIndex.put("DataType",new Integer(8));
		propertyIndex.put("SqlDatetimeSub",new Integer(9));
		propertyIndex.put("MinimumScale",new Integer(10));
		propertyIndex.put("Precision",new Integer(11));
		propertyIndex.put("TypeName",new Integer(12));
		propertyIndex.put("Searchable",new Integer(13));
		propertyIndex.put("NumPrecRadix",new Integer(14));
		propertyIndex.put("SqlDataType",new Integer(15));
		propertyIndex.put("FixedPrecScale",new Integer(16));
		propertyIndex.put("MaximumScale",new Integer(17));
	}

	/**
	 * Turns an empty group list from the superclass into null, so callers get null whenever there
	 * are no groups.
	 */
	public HashVector getPropertyGroups()
	{
		HashVector hv = super.getPropertyGroups();
		if(hv.size() == 0)
			return null;
		else
			return hv;
	}

	/**
	 * Builds an empty instance with the no-argument constructor and lets JetObject.copyProperties
	 * carry this object's property values into it.
	 */
	public JetUJDBCTypeInfo createNew()
	{
		JetUJDBCTypeInfo type = new JetUJDBCTypeInfo();
		JetObject.copyProperties(type, this);
		return type;
	}
}
