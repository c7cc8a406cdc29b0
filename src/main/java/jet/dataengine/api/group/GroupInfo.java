package jet.dataengine.api.group;

import jet.connect.DbValue;

/**
 * One level of the group chain of a row: the group's qualified name, the mapping name of its
 * group-by column and the value the group breaks on.
 */
public class GroupInfo
{
	/**
	 * A plain holder: every field starts null until its setter is called.
	 */
	private String qualifiedName;
	private String mappingName;
	/**
	 * A DbValue, so the break value may itself be a database null.
	 */
	private DbValue groupValue;

	public String getQualifiedName()
	{
		return qualifiedName;
	}

	public void setQualifiedName(String qualifiedName)
	{
		this.qualifiedName = qualifiedName;
	}

	public String getMappingName()
	{
		return mappingName;
	}

	public void setMappingName(String mappingName)
	{
		this.mappingName = mappingName;
	}

	public DbValue getGroupValue()
	{
		return groupValue;
	}

	public void setGroupValue(DbValue groupValue)
	{
		this.groupValue = groupValue;
	}
}
