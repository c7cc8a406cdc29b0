/*
 * Describes a measure either by a reference mapping name or by an aggregation field and function,
 * plus display text and an ordered list of detail entries. The two constructors fill separate
 * fields, so the fields of the form not chosen stay null until set.
 */
package jet.api;

import java.util.Vector;

public class BLMeasureInfo
{
	/**
	 * Package-visible so the business-view aggregation subclass shares this list.
	 */
	Vector items = new Vector();

	private String displayName;
	private String prompt;
	private String refMappingName;
	private String name;
	private String description;

	private String aggFunction;
	private String aggField;

	public BLMeasureInfo(String refMappingName, String name) {
		this.name = name;
		this.refMappingName = refMappingName;
	}

	/**
	 * In the aggregation form, refMappingName stays null.
	 */
	public BLMeasureInfo(String aggField, String aggFunction, String name) {
		this.aggField = aggField;
		this.aggFunction = aggFunction;
		this.name = name;
	}

	public void setDisplayName(String displayName)
	{
		if(displayName != null)
		{
			this.displayName = displayName;
		}
	}

	public String getDisplayName()
	{
		return displayName;
	}

	public void setDescription(String description)
	{
		if(description != null)
		{
			this.description = description;
		}
	}

	public String getDescription()
	{
		return description;
	}

	public void setPrompt(String prompt)
	{
		if(prompt != null)
		{
			this.prompt = prompt;
		}
	}

	public String getPrompt()
	{
		return prompt;
	}

	public void setName(String name)
	{
		if(name != null)
		{
			this.name = name;
		}
	}

	public String getName()
	{
		return name;
	}

	public void setRefMappingName(String refMappingName)
	{
		if(refMappingName != null)
		{
			this.refMappingName = refMappingName.trim();
		}
	}

	public String getRefMappingName()
	{
		return refMappingName;
	}

	public void setAggFunction(String aggFunction)
	{
		// Unlike the other setters, the aggregation setters accept null and so can clear the
		// value.
		this.aggFunction = aggFunction;
	}

	public String getAggFunction()
	{
		return aggFunction;
	}

	public void setAggField(String aggField)
	{
		this.aggField = aggField;
	}

	public String getAggField()
	{
		return aggField;
	}

	public BLDetailInfo[] getDetailInfos()
	{
		BLDetailInfo[] infos = new BLDetailInfo[items.size()];
		for (int i = 0; i < infos.length; i++)
		{
			infos[i] = (BLDetailInfo)items.get(i);
		}

		return infos;
	}

	public void addDetailInfo(BLDetailInfo detailInfo)
	{
		// There is no null check here, so a null entry is stored and later returned by
		// getDetailInfos.
		items.add(detailInfo);
	}
}
