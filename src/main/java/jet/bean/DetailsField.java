package jet.bean;

import toolkit.db.gui.MappingSQLType;

/*
 * This is the information about fields queried only.
 */
public class DetailsField {
	/**
	 * Name and type of one queried field.
	 */
	String fieldName;
	int dataType;

	public DetailsField(String fieldName, int dataType) {
		this.fieldName = fieldName;
		this.dataType = dataType;
	}

	// Return the field name.
	public String getFieldName() {
		return fieldName;
	}

	// Return a int that is the field data type,
	// using java.sql.Types.
	public int getDataType() {
		return dataType;
	}

	// Return a mapped string corresponding to number getDataType.
	public String mappingIntToSQLType() {
		// The mapping is static; the instance made here plays no part in the result.
		MappingSQLType mapSQL = new MappingSQLType();
		return MappingSQLType.mapSQLTypeToString(dataType);
	}
}
