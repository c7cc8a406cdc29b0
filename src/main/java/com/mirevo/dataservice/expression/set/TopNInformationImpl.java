/*
 * Immutable pair of end index and end percentage handed to a top N operator and compared by value;
 * neither number is range-checked here.
 */
package com.mirevo.dataservice.expression.set;

import jet.dataengine.api.expression.OperatorInfoToolkit;
import jet.dataengine.api.expression.info.ITopNInformation;

/**
 * The count of a top N, as an end index and as a percentage of the tuples.
 */
public final class TopNInformationImpl implements ITopNInformation
{
	private final int endIndex;
	private final double endPercentIndex;

	public TopNInformationImpl(int endIndex, double endPercentIndex)
	{
		this.endIndex = endIndex;
		this.endPercentIndex = endPercentIndex;
	}

	public int informationType()
	{
		return OperatorInfoToolkit.TOPN_INFORMATION;
	}

	public int getEndIndex()
	{
		return endIndex;
	}

	public double getEndPercentIndex()
	{
		return endPercentIndex;
	}

	public boolean equals(Object o)
	{
		return o instanceof ITopNInformation && endIndex == ((ITopNInformation) o).getEndIndex()
				&& endPercentIndex == ((ITopNInformation) o).getEndPercentIndex();
	}

	public int hashCode()
	{
		// The cast keeps the low 32 bits of the double's bit pattern; for endIndex 10 and
		// percentage 0.0 the result is 10 * 37 + 0 = 370.
		return endIndex * 37 + (int) Double.doubleToLongBits(endPercentIndex);
	}
}
