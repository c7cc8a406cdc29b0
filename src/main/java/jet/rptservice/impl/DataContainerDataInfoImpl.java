/*
 * Holds a component query id and a browse filter expression through plain setters and getters;
 * until set, the id reads as -1 and the filter as null.
 */
package jet.rptservice.impl;

import jet.dataengine.api.expression.IExpression;
import jet.rptservice.api.DataContainerDataInfo;

public class DataContainerDataInfoImpl implements DataContainerDataInfo {
	private int componentQueryId = -1;
	private IExpression browseFilter = null;
	
	public void setComponentQueryId(int componentQueryId) { this.componentQueryId = componentQueryId; }
	public void setBrowseFilter(IExpression browseFilter) { this.browseFilter = browseFilter; }
	
	public int getComponentQueryId() { return componentQueryId; }
	public IExpression getBrowseFilter() { return browseFilter; }


	
}
