/*
 * Describes a dimension by name, reference mapping name, display name, prompt and description, and
 * keeps an ordered list of detail entries under it. The null-guarded setters keep earlier values,
 * and setRefMappingName trims while the constructor does not.
 */
package jet.api;

import java.util.Vector;

public class BLDimensionInfo
{
	/**
	 * Package-visible so the business-view group subclass reads and fills the same list.
	 */
	Vector items = new Vector();

	private String displayName;
	private String prompt;
	private String refMappingName;
	private String name;
	private String description;

	public BLDimensionInfo(String refMappingName, String name) {
		this.name = name;
		this.refMappingName = refMappingName;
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

	/**
	 * Copies the list into an array of the same size, keeping insertion order.
	 */
	public BLDetailInfo[] getDetailInfos()
	{
		BLDetailInfo[] detailInfos = new BLDetailInfo[items.size()];
		for (int i = 0; i < detailInfos.length; i++)
		{
			detailInfos[i] = (BLDetailInfo)items.get(i);
		}

		return detailInfos;
	}

	public void addDetailInfo(BLDetailInfo detailInfo)
	{
		// The instanceof test is false only for null, so this just skips null entries.
		if(detailInfo instanceof BLDetailInfo)
			items.add(detailInfo);
	}
}
