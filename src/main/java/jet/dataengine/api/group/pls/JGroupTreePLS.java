package jet.dataengine.api.group.pls;

import jet.dataengine.api.Group;

/**
 * A group tree, or the part of one below a group, with the page level security of its secured
 * levels, as PLSProcessor reads it.
 */
public class JGroupTreePLS
{
	/**
	 * The getters are package-private, so only classes of this package read the tree and its
	 * security.
	 */
	private final Group top;
	private final PLSInfo[] plsInfos;

	/**
	 * @param top the root of the tree, or the group the part starts at
	 * @param plsInfos the security of the secured levels; null when no level is secured
	 */
	public JGroupTreePLS(Group top, PLSInfo[] plsInfos)
	{
		this.top = top;
		this.plsInfos = plsInfos;
	}

	Group getTop()
	{
		return top;
	}

	/** The security of the level of that group index, or null when the level is not secured. */
	PLSInfo getPLSInfo(int groupIndex)
	{
		// A null array means no level is secured, so every index gives null; when two share an
		// index the first wins.
		for (int i = 0; plsInfos != null && i < plsInfos.length; i++)
		{
			if (plsInfos[i].getGroupIndex() == groupIndex)
			{
				return plsInfos[i];
			}
		}
		return null;
	}
}
