package com.mirevo.dataservice.expression.relational;

/**
 * How two local relations are united: which one gives the first rows and which the following
 * ones (1 for the first relation handed to the union, 2 for the second), and whether every row is
 * kept (ALL) or each distinct row once (DISTINCT).
 */
public final class LocalUnionInformation
{
	/** Every row of both relations is kept. */
	public static final int ALL = 1;

	/** Each distinct row is kept once. */
	public static final int DISTINCT = 2;

	private final int first;
	private final int second;
	private final int unionType;

	/**
	 * None of the values are checked against 1, 2, ALL or DISTINCT.
	 */
	public LocalUnionInformation(int first, int second, int unionType)
	{
		this.first = first;
		this.second = second;
		this.unionType = unionType;
	}

	public int getFirst()
	{
		return first;
	}

	public int getSecond()
	{
		return second;
	}

	public int getUnionType()
	{
		return unionType;
	}
}
