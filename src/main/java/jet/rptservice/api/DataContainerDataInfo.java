/*
 * Exposes a data container's browse filter and its component query id.
 */
package jet.rptservice.api;

import jet.dataengine.api.expression.IExpression;

public interface DataContainerDataInfo
{
	public IExpression getBrowseFilter();
	public int getComponentQueryId();
}
