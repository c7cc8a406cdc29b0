/*
 * Plain holder for a detail entry's name, reference mapping name, display name, prompt and
 * description. Each setter leaves the value unchanged when given null.
 */
package jet.api;

public class BLDetailInfo
{
	private String displayName;
	private String prompt;
	private String refMappingName;
	private String name;
	private String description;

	public BLDetailInfo(String refMappingName,String name) {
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

	public void setRefMappingName(String refMappingName)
	{
		if(refMappingName != null)
		{
			// Only this setter trims. The constructor stores the mapping name exactly as passed,
			// so a name given with surrounding spaces keeps them until it is reset here.
			this.refMappingName = refMappingName.trim();
		}
	}

	public String getRefMappingName()
	{
		return refMappingName;
	}

}
