package jet.report;

import jet.controls.JetObject;
import jet.controls.JetQualifyReference;

/**
 * The data source that a field or a panel takes its records from: a reference, by qualified name,
 * to a JetRptDataSource.
 */
public class JetRptDataSourceProperty extends JetQualifyReference
{
	public JetRptDataSourceProperty(JetObject parent, String name)
	{
		super(parent, name);
	}

	/**
	 * Refers to the data source.
	 */
	public void set(JetRptDataSource dataSource)
	{
		setObject(dataSource);
	}

	/**
	 * @return the data source referred to, or null
	 */
	public JetRptDataSource get()
	{
		// The cast throws ClassCastException if the reference resolves to another type.
		return (JetRptDataSource) getObject();
	}
}
