/*
 * Business-view category that reuses the base items list but accepts only business-view groups,
 * aggregations, details and sub-categories. The four inherited base adders are overridden to do
 * nothing, so entries must go through the addBV methods. Each getter filters the shared list by
 * type into a trimmed array in insertion order. Because groups, aggregations and details are
 * subtypes of the base types, the inherited getDimensions, getMeasures and getDetailInfos also
 * return them. The inherited getCategories returns none of the sub-categories.
 */
package jet.api;

public class BusinessViewCategoryInfo extends BLCategoryInfo
{
	public BusinessViewCategoryInfo(String name) {
		super(name);
	}

	/**
	 * BusinessViewCategoryInfo 不可以添加BLDimensionInfo 请使用addBVGroup
	 * @param dimensionInfo BLDimensionInfo
	 */
	public void addDimension(BLDimensionInfo dimensionInfo)
	{
		// do nothing
	}

	public void addBVGroup(BVGroupInfo bvGroupInfo)
	{
		// A null argument is stored, but the typed getters skip it because instanceof is false for
		// null.
		items.add(bvGroupInfo);
	}

	public BVGroupInfo[] getGroups()
	{
		BVGroupInfo[] groups = new BVGroupInfo[items.size()];
		int count = 0;
		// For example, items [group, detail, group] yield count 2 and a two-element array.
		for(int i = 0;i<items.size();i++)
		{
			if(items.get(i) instanceof BVGroupInfo)
			{
				groups[count] = (BVGroupInfo)items.get(i);
				count ++;
			}
		}

		BVGroupInfo[] result = new BVGroupInfo[count];
		System.arraycopy(groups,0,result,0,count);

		return result;
	}

	/**
	 * BusinessViewCategoryInfo不可以添加BLMeasureInfo，请使用addBVAggregation
	 * @param measureInfo BLMeasureInfo
	 */
	public void addMeasure(BLMeasureInfo measureInfo)
	{
		// do nothing
	}

	public void addBVAggregation(BVAggregationInfo aggregationInfo)
	{
		items.add(aggregationInfo);
	}

	public BVAggregationInfo[] getAggregation()
	{
		BVAggregationInfo[] aggregations = new BVAggregationInfo[items.size()];
		int count = 0;
		for(int i=0; i<items.size(); i++)
		{
			if(items.get(i) instanceof BVAggregationInfo)
			{
				aggregations[count] = (BVAggregationInfo)items.get(i);
				count++;
			}
		}

		BVAggregationInfo[] result = new BVAggregationInfo[count];
		System.arraycopy(aggregations,0,result,0,count);

		return result;
	}

	/**
	 * BusinessViewCategoryInfo不可以添加BLDetailInfo,请使用addBVDetail
	 * @param detailInfo BLDetailInfo
	 */
	public void addDetailInformation(BLDetailInfo detailInfo)
	{
		// do nothing
	}

	public void addBVDetail(BVDetailInfo detailInfo)
	{
		items.add(detailInfo);
	}

	public BVDetailInfo[] getBVDetailInfos()
	{
		BVDetailInfo[] detailInfos = new BVDetailInfo[items.size()];
		int count = 0;
		for(int i=0; i<items.size(); i++)
		{
			if(items.get(i) instanceof BVDetailInfo)
			{
				detailInfos[count] = (BVDetailInfo)items.get(i);
				count++;
			}
		}

		BVDetailInfo[] result = new BVDetailInfo[count];
		System.arraycopy(detailInfos,0,result,0,count);

		return result;
	}

	/**
	 * BusinessViewCategoryInfo 不可以添加BLCategoryInfo,请使用addBVCategory
	 * @param categoryInfo BLCategoryInfo
	 */
	public void addCategory(BLCategoryInfo categoryInfo)
	{
		// do nothing
	}

	public void addBVCategory(BusinessViewCategoryInfo categoryInfo)
	{
		items.add(categoryInfo);
	}

	public BusinessViewCategoryInfo[] getBVCategories()
	{
		BusinessViewCategoryInfo[] categoryInfos = new BusinessViewCategoryInfo[items.size()];
		int count = 0;

		for(int i=0; i<items.size(); i++)
		{
			// Only sub-categories added through addBVCategory can match, because the base
			// addCategory is disabled here.
			if(items.get(i) instanceof BusinessViewCategoryInfo)
			{
				categoryInfos[count] = (BusinessViewCategoryInfo)items.get(i);
				count++;
			}
		}

		BusinessViewCategoryInfo[] result = new BusinessViewCategoryInfo[count];
		System.arraycopy(categoryInfos,0,result,0,count);

		return result;
	}
}
