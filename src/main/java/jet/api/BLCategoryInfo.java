/*
 * Holds a named category whose dimensions, measures, detail entries and nested categories share
 * one ordered items list. Each getter scans that list by type and returns a trimmed array of the
 * matches, in the order they were added. The setters for name, display name and description ignore
 * null, so a value once set cannot be cleared through them. Business-view categories are kept out
 * on both the add side and the read side.
 */
package jet.api;

import java.util.Vector;

public class BLCategoryInfo
{
	/**
	 * Package-visible so that the business-view subclass and other code in the package can add and
	 * read entries directly.
	 */
	Vector items = new Vector();
	private String displayName;
	private String name;
	private String description;

	public BLCategoryInfo(String name) {
		this.name = name;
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

	public void addDimension(BLDimensionInfo dimensionInfo)
	{
		items.add(dimensionInfo);
	}

	public BLDimensionInfo[] getDimensions()
	{
		BLDimensionInfo[] dimensionInfos = new BLDimensionInfo[items.size()];
		int count = 0;
		// The array is sized for the whole list, and only matching entries are packed to the
		// front. For example, items [dimension, measure, dimension] give count 2 and a two-element
		// result.
		for(int i=0; i<items.size(); i++)
		{
			if(items.get(i) instanceof BLDimensionInfo)
			{
				dimensionInfos[count] = (BLDimensionInfo)items.get(i);
				count++;
			}
		}

		// trim to the matched entries
		BLDimensionInfo[] result = new BLDimensionInfo[count];
		System.arraycopy(dimensionInfos,0,result,0,count);

		return result;
	}

	public void addMeasure(BLMeasureInfo measureInfo)
	{
		items.add(measureInfo);
	}

	public BLMeasureInfo[] getMeasures()
	{
		BLMeasureInfo[] measureInfos = new BLMeasureInfo[items.size()];
		int count = 0;
		for (int i = 0; i < items.size(); i++)
		{
			if(items.get(i) instanceof BLMeasureInfo)
			{
				measureInfos[count] = (BLMeasureInfo)items.get(i);
				count++;
			}
		}
		// trim to the matched entries
		BLMeasureInfo[] result = new BLMeasureInfo[count];
		System.arraycopy(measureInfos,0,result,0,count);

		return result;
	}

	public void addDetailInformation(BLDetailInfo detailInfo)
	{
		items.add(detailInfo);
	}

	public BLDetailInfo[] getDetailInfos()
	{
		BLDetailInfo[] infos = new BLDetailInfo[items.size()];
		int count = 0;
		for (int i = 0; i < items.size(); i++)
		{
			if(items.get(i) instanceof BLDetailInfo)
			{
				infos[count] = (BLDetailInfo)items.get(i);
				count++;
			}
		}
		// trim to the matched entries
		BLDetailInfo[] result = new BLDetailInfo[count];
		System.arraycopy(infos,0,result,0,count);

		return result;
	}

	public void addCategory(BLCategoryInfo categoryInfo)
	{
		// A business-view category passed here is silently dropped.
		if(!(categoryInfo instanceof BusinessViewCategoryInfo))
		{
			items.add(categoryInfo);
		}
	}

	public BLCategoryInfo[] getCategories()
	{
		BLCategoryInfo[] categoryInfos = new BLCategoryInfo[items.size()];
		int count = 0;
		for(int i=0; i<items.size(); i++)
		{
			// The second test skips business-view categories that a subclass added to items
			// through addBVCategory.
			if(items.get(i) instanceof BLCategoryInfo && !(items.get(i) instanceof BusinessViewCategoryInfo))
			{
				categoryInfos[count] = (BLCategoryInfo)items.get(i);
				count++;
			}
		}

		// trim to the matched entries
		BLCategoryInfo[] result = new BLCategoryInfo[count];
		System.arraycopy(categoryInfos,0,result,0,count);

		return result;
	}

	Vector getItems()
	{
		return this.items;
	}
}
