package jet.rptservice.api;

import jet.connect.DbValue;

/**
 * A value of a business column that a drill or a go-to starts from: the column's qualified name,
 * the name it is mapped under in the data, and the value it holds there.
 */
public interface IBusinessValue
{
	public String getQualifyName();

	public String getMappingName();

	/**
	 * The value the column holds in the row or header the action starts from.
	 */
	public DbValue getValue();
}
