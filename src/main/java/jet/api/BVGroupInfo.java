/*
 * Business-view dimension whose detail entries are read back typed as business-view details.
 */
package jet.api;

public class BVGroupInfo extends BLDimensionInfo
{
	public BVGroupInfo(String refMappingName,String name) {
		super(refMappingName,name);
	}

	public BVDetailInfo[] getDetailInfos()
	{
		BVDetailInfo[] infos = new BVDetailInfo[items.size()];
		for (int i = 0; i < infos.length; i++)
		{
			infos[i] = (BVDetailInfo)items.get(i);
		}

		return infos;
	}

	/**
	 * Overload of the base adder; a null argument is skipped by the instanceof test.
	 */
	public void addDetailInfo(BVDetailInfo detailInfo)
	{
		if(detailInfo instanceof BVDetailInfo)
			items.add(detailInfo);
	}

}
