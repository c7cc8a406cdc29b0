package jet.report.mode.actions.cusAct;

import jet.report.mode.common.cusAction.CusBatchSetPropertyAction;

/**
 * The custom action (type 4) that sets the properties of the objects it applies to, as its parameters
 * (JetRptCusBatchSetPropertyActionParam children) say.
 */
public class JetRptCusBatchSetPropertyAction extends JetRptCustomAtomicAction implements CusBatchSetPropertyAction
{
	public int getCustomizeActionType()
	{
		// Type 4 tells this apart from filter (1), sort (2) and set parameter (3). The codes must
		// stay distinct.
		return 4;
	}

	public String getInstancePrefix()
	{
		return "CusActSetProperty";
	}
}
