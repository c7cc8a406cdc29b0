package jet.rptservice.api;

import java.util.List;

/**
 * The values an action on a component starts from: the name of the component that was clicked
 * and the business values (IBusinessValue) of its row or header.
 */
public interface IBusinessActionValueInfo
{
	public String getObjectName();

	/**
	 * The elements are IBusinessValue, one for each business column of the clicked row or header.
	 */
	public List getValueList();
}
