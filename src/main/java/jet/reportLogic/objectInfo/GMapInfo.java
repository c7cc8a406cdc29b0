/*
 * Settings of a map object: whether it inherits its data set or uses its own, an optional filter
 * expression (null means no filter), and the marker group shown on it. Width and height are kept
 * as string properties through the inherited property store.
 */
package jet.reportLogic.objectInfo;

import jet.dataengine.api.expression.IExpression;
import jet.reportset.DataSet;

public class GMapInfo  extends AbstractObjectInfo {
	private boolean inheritDataSet = true;
	private DataSet dataSet = null;
	//default no filter
	private IExpression filter;
	
	private GMarkerInfo gMarkerInfo;
	
	
	
	public GMapInfo(boolean inheritPageds,DataSet pws){
		setUsedDataSet(inheritPageds, pws);
	}
	
	
	public IExpression getFilter() {
		return filter;
	}
	
	
	public void setFilter(IExpression filter) {
		this.filter = filter;
	}

	public void setUsedDataSet(boolean inheritPageds, DataSet pws){
		inheritDataSet = inheritPageds;
		dataSet = pws;
	}
	
	public boolean isInheritDataSet(){
		return inheritDataSet;
	}
	
	public DataSet getDataSet(){
		return dataSet;
	}
	
	public void setGMarkerInfo(GMarkerInfo gMarkerInfo) {
		this.gMarkerInfo = gMarkerInfo;
	}
	public GMarkerInfo getGMarkerInfo() {
		return gMarkerInfo;
	}
	
	
	public int getWidth(){
		Object[] value = this.getPropertyValue("Width");
		// When the second element of the stored value is true, -1 is returned instead of parsing
		// the first element. getHeight follows the same rule.
		if (((Boolean)value[1]).booleanValue()){
			return -1;
		}
		return Integer.parseInt((String)value[0]); 
	}
	
	public int getHeight(){
		Object[] value = this.getPropertyValue("Height");
		if (((Boolean)value[1]).booleanValue()){
			return -1;
		}
		return Integer.parseInt((String)value[0]); 
	}
	
	public void setWidth(int width){
		this.setPropertyValue("Width", String.valueOf(width), false, -1);
	}
	
	public void setHeight(int height){
		this.setPropertyValue("Height", String.valueOf(height), false, -1);
	}
}
