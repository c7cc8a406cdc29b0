/*
 * Holds the names and metadata of the columns an extend adds, as two arrays paired by position.
 * Two instances are equal when both arrays match by content.
 */
package com.mirevo.dataservice.expression.relational;

import java.util.Arrays;

import com.mirevo.dataservice.api.expression.relational.IExtendInformation;
import com.mirevo.dataservice.api.schema.relational.JAttribute;

import jet.dataengine.api.expression.OperatorInfoToolkit;

/**
 * The columns an extend adds: their names and, at the same positions, their metadata.
 */
public final class ExtendInformationImpl implements IExtendInformation
{
	private final String[] extendNames;
	private final JAttribute[] extendMetas;

	public ExtendInformationImpl(String[] extendNames, JAttribute[] extendMetas)
	{
		this.extendNames = extendNames;
		this.extendMetas = extendMetas;
	}

	public int informationType()
	{
		return OperatorInfoToolkit.EXTEND_INFORMATION;
	}

	public String[] getExtendNames()
	{
		return extendNames;
	}

	public JAttribute[] getExtendMetas()
	{
		return extendMetas;
	}

	public boolean equals(Object o)
	{
		// Arrays.equals compares element by element and treats two null arrays as equal.
		return o instanceof ExtendInformationImpl
				&& Arrays.equals(extendNames, ((ExtendInformationImpl) o).extendNames)
				&& Arrays.equals(extendMetas, ((ExtendInformationImpl) o).extendMetas);
	}

	public int hashCode()
	{
		// Hashing only the names stays consistent with equals, because equal objects always have
		// equal name arrays.
		return Arrays.hashCode(extendNames);
	}
}
