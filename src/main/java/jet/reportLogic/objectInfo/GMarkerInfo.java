/*
 * Group info for map markers. It can chain to a nested sub-marker group and keeps a list of
 * behaviors.
 */
package jet.reportLogic.objectInfo;

import java.util.List;
import java.util.Vector;

public class GMarkerInfo extends AbstractGroupInfo {
	
	private GMarkerInfo subGMarkerInfo;
	private Vector behaviorList = new Vector();
	public GMarkerInfo(String name,String groupName) {
		super(name,groupName);
	}
	
	public GMarkerInfo getSubGMarkerInfo() {
		return subGMarkerInfo;
	}
	public void setSubGMarkerInfo(GMarkerInfo chartGroupInfo) {
		this.subGMarkerInfo = chartGroupInfo;
	}
	
	public List getBehaviorList(){
		return behaviorList;
	}
	
	public void setBehaviorList(List behaviorList){
		// The given list is copied into the internal vector; null just empties it.
		this.behaviorList.clear();
		if (behaviorList != null){
			this.behaviorList.addAll(behaviorList);
		}
	}
	
	public static int[] getSupportEventTypes(){
		// A new array is built on each call, so callers may change it freely.
		return new int[]{17};
	}
	
}
