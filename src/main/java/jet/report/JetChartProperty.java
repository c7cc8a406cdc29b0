package jet.report;

import jet.controls.JetObject;
import jet.controls.JetProperty;

/**
 * The definition of a chart of a report made before version 8: a property whose value is a
 * ChartDefine (the category, value and series columns the chart shows).
 */
public class JetChartProperty extends JetProperty
{
	public JetChartProperty(JetObject owner, String name)
	{
		super(owner, name);
	}

	public ChartDefine get()
	{
		// Any value but a ChartDefine or null makes this cast throw ClassCastException.
		return (ChartDefine) getObject();
	}

	public void set(ChartDefine define)
	{
		setObject(define);
	}
}
