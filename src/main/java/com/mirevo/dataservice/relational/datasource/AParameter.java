package com.mirevo.dataservice.relational.datasource;

/**
 * A parameter whose value a query reads, by name.
 */
public abstract class AParameter {
	/**
	 * The query finds the parameter by this name, so it is fixed at construction.
	 */
	protected final String name;

	public AParameter(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * @return the value the query reads
	 */
	public abstract Object getValue();

	/**
	 * @return the data type of the value, see com.mirevo.api.datatypes.Types
	 */
	public abstract int getDataType();
}
