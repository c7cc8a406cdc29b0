package jet.report.mode.actions.cusAct;

import jet.report.mode.common.cusAction.CusDoFilterAction;

/**
 * The custom action (type 1) that filters the objects it applies to, as its parameters
 * (JetRptCusDoFilterActionParam children) say.
 */
public class JetRptCusDoFilterAction extends JetRptCustomAtomicAction implements CusDoFilterAction
{
	public int getCustomizeActionType()
	{
		// Type 1 tells this apart from sort (2), set parameter (3) and set property (4).
		return 1;
	}

	public String getInstancePrefix()
	{
		return "CusActFilter";
	}
}
