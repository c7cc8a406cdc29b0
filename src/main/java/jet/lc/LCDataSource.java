/*
 * Declares a data source element that can hold children and exposes its resource type and its data
 * sets by index.
 */
package jet.lc;

import jet.controls.JetContainable;
import jet.reportset.DataSet;

public interface LCDataSource extends LCElement, JetContainable
{
	public int getDataResourceType();
	public int getDataSetsCount();
	public DataSet getChildAt(int idx);
}
