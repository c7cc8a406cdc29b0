/*
 * Holds the naming and typing details of one resource: its name, mapping and display names,
 * business-logic column and display names, SQL types, data format, an optional BLNode and whether
 * it comes from a formula. The kind of resource is fixed at construction from the nameType
 * constants and has no setter; every other field is set afterwards through plain setters, with
 * basedOnFormula starting false and node starting null.
 */
package jet.rptservice.design;

import java.util.List;

import jet.universe.businesslogic.BLNode;

public class ResourceNameInfo {
	private String name;
	private String mappingName; //the mappingName is that produce the field/
	private String displayName;
	private String blColumnName;
	private String blDisplayName;
	private int sqlType;
	private List dataFormat;
	private int baseSqlType;
	private int nameType; //是measure、detailInfo还是dimension
	private boolean basedOnFormula = false;
	
	/**
	 * The kind codes run from -1 for unknown to 4 for special field; getNameType returns whichever
	 * one was passed to the constructor.
	 */
	public static int UNKNOWN = -1;
	public static int MEASURE = 0;
	public static int DETAILINFO = 1;
	public static int DIMENSION = 2;
	public static int PARAMETER = 3;
	public static int SPECIALFIELD = 4;
	
	private BLNode node = null;
	
	/**
	 * Takes any int without checking it against the kind codes, so a value outside -1 to 4 is kept
	 * as given.
	 */
	public ResourceNameInfo(int nameType) {
		this.nameType = nameType;		
	}

	

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getBaseSqlType() {
		return baseSqlType;
	}

	public void setBaseSqlType(int baseSqlType) {
		this.baseSqlType = baseSqlType;
	}


	public String getBlColumnName() {
		return blColumnName;
	}

	public void setBlColumnName(String blColumnName) {
		this.blColumnName = blColumnName;
	}

	public String getBlDisplayName() {
		return blDisplayName;
	}

	public void setBlDisplayName(String blDisplayName) {
		this.blDisplayName = blDisplayName;
	}

	public List getDataFormat() {
		return dataFormat;
	}

	public void setDataFormat(List dataFormat) {
		this.dataFormat = dataFormat;
	}

	


	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getMappingName() {
		return mappingName;
	}

	public void setMappingName(String mappingName) {
		this.mappingName = mappingName;
	}

	public int getSqlType() {
		return sqlType;
	}

	public void setSqlType(int sqlType) {
		this.sqlType = sqlType;
	}


	public int getNameType() {
		return nameType;
	}


	public boolean isBasedOnFormula() {
		return basedOnFormula;
	}



	public void setBasedOnFormula(boolean basedOnFormula) {
		this.basedOnFormula = basedOnFormula;
	}


	public BLNode getNode() {
		return node;
	}

	public void setNode(BLNode node) {
		this.node = node;
	}

}
