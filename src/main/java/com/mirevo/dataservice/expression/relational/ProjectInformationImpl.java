/*
 * Holds the projected column entries as a two-level string array and compares them by content.
 */
package com.mirevo.dataservice.expression.relational;

import java.util.Arrays;

import com.mirevo.dataservice.api.expression.relational.IProjectInformation;

import jet.dataengine.api.expression.OperatorInfoToolkit;

/**
 * The columns a project keeps, one entry for each column of the result.
 */
public final class ProjectInformationImpl implements IProjectInformation
{
	private final String[][] projectInfo;

	public ProjectInformationImpl(String[][] projectInfo)
	{
		this.projectInfo = projectInfo;
	}

	public int informationType()
	{
		return OperatorInfoToolkit.PROJECT_INFORMATION;
	}

	public boolean equals(Object o)
	{
		// deepEquals compares the nested arrays entry by entry rather than by reference.
		return o instanceof ProjectInformationImpl
				&& Arrays.deepEquals(projectInfo, ((ProjectInformationImpl) o).projectInfo);
	}

	public int hashCode()
	{
		// deepHashCode matches deepEquals, so equal projections hash alike.
		return Arrays.deepHashCode(projectInfo);
	}
}
