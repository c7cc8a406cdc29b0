package com.mirevo.dataservice.api.schema;

/**
 * The kinds of objects a data schema holds; a schema object container files its elements in one
 * name space per kind, so two elements of different kinds may share a name.
 */
public final class DataSchemaObjectType {

	public static final DataSchemaObjectType CUBE = new DataSchemaObjectType("CUBE");

	public static final DataSchemaObjectType DIMENSION = new DataSchemaObjectType("DIMENSION");

	public static final DataSchemaObjectType MEASURE = new DataSchemaObjectType("MEASURE");

	public static final DataSchemaObjectType DETAILINFORMATION = new DataSchemaObjectType("DETAILINFORMATION");

	public static final DataSchemaObjectType LEVELHIERARCHY = new DataSchemaObjectType("LEVELHIERARCHY");

	public static final DataSchemaObjectType MEMBERSELECTION = new DataSchemaObjectType("MEMBERSELECTION");

	private final String name;

	/**
	 * The constructor is private, so the constants above are the only instances and can be
	 * compared with ==. Each constant's name is also its toString.
	 */
	private DataSchemaObjectType(String name) {
		this.name = name;
	}

	public String toString() {
		return name;
	}
}
