/*
 * Business-view measure whose detail entries are read back typed as business-view details.
 */
package jet.api;

public class BVAggregationInfo extends BLMeasureInfo
{
	public BVAggregationInfo(String refMappingName,String name) {
		super(refMappingName,name);
	}

	public BVDetailInfo[] getDetailInfos()
	{
		BVDetailInfo[] infos = new BVDetailInfo[items.size()];
		for(int i=0; i<infos.length; i++)
		{
			infos[i] = (BVDetailInfo)items.get(i);
		}

		return infos;
	}

	/**
	 * Overloads the inherited adder instead of overriding it, so the static type of the argument
	 * decides which one runs.
	 */
	public void addDetailInfo(BVDetailInfo detailInfo)
	{
		if(detailInfo instanceof BVDetailInfo)
			items.add(detailInfo);
	}

}
