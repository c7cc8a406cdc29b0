/*
 * One sort key, compared by value so that sort operators holding equal keys compare equal; the
 * class has no setters, so a key keeps the values it was built with.
 */
package com.mirevo.dataservice.expression.set;

import jet.dataengine.api.expression.OperatorInfoToolkit;
import jet.dataengine.api.expression.info.ISortInformation;
import jet.dataengine.api.expression.variable.IReference;

/**
 * One sort column: the reference sorted by, the sort type and whether case is ignored.
 */
public final class SortInformationImpl implements ISortInformation
{
	/**
	 * Null when built with the no-argument constructor, which also leaves sortType 0 and
	 * ignoreCase false.
	 */
	private IReference reference;
	private int sortType;
	private boolean ignoreCase;

	/**
	 * Sort information with no column yet.
	 */
	public SortInformationImpl()
	{
	}

	public SortInformationImpl(IReference reference, int sortType, boolean ignoreCase)
	{
		this.reference = reference;
		this.sortType = sortType;
		this.ignoreCase = ignoreCase;
	}

	public int informationType()
	{
		return OperatorInfoToolkit.SORT_INFORMATION;
	}

	public IReference getReference()
	{
		return reference;
	}

	public int getSortType()
	{
		return sortType;
	}

	public boolean isIgnoreCase()
	{
		return ignoreCase;
	}

	public boolean equals(Object o)
	{
		if (!(o instanceof ISortInformation))
			return false;
		ISortInformation info = (ISortInformation) o;
		// Any ISortInformation implementation can match, and two null references count as equal.
		return (reference == null ? info.getReference() == null : reference.equals(info.getReference()))
				&& sortType == info.getSortType() && ignoreCase == info.isIgnoreCase();
	}

	public int hashCode()
	{
		// Worked value: null reference, sort type 2 and ignoreCase true give (0 * 37 + 2) * 37 + 0
		// = 74; with ignoreCase false it is 75.
		return ((reference == null ? 0 : reference.hashCode()) * 37 + sortType) * 37 + (ignoreCase ? 0 : 1);
	}
}
