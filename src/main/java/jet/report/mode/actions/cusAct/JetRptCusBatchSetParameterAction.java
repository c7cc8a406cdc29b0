package jet.report.mode.actions.cusAct;

import jet.report.mode.common.cusAction.CusBatchSetParameterAction;

/**
 * The custom action (type 3) that sets the parameters of the objects it applies to, as its parameters
 * (JetRptCusBatchSetParameterActionParam children) say.
 */
public class JetRptCusBatchSetParameterAction extends JetRptCustomAtomicAction implements CusBatchSetParameterAction
{
	public int getCustomizeActionType()
	{
		// Type 3 tells this apart from filter (1), sort (2) and set property (4). The codes must
		// stay distinct.
		return 3;
	}

	public String getInstancePrefix()
	{
		return "CusActSetParameter";
	}
}
