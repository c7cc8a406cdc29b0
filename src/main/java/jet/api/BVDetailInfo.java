/*
 * Business-view detail entry that adds nothing to the base detail holder.
 */
package jet.api;

public class BVDetailInfo extends BLDetailInfo
{

	public BVDetailInfo(String refMappingName,String name) {
		super(refMappingName,name);
	}
 }
