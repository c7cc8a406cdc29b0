package jet.report.mode.actions.cusAct;

import jet.report.mode.common.cusAction.CusDoSortAction;

/**
 * The custom action (type 2) that sorts the objects it applies to, as its parameters
 * (JetRptCusDoSortActionParam children) say.
 */
public class JetRptCusDoSortAction extends JetRptCustomAtomicAction implements CusDoSortAction
{
	public int getCustomizeActionType()
	{
		// Type 2 tells this apart from filter (1), set parameter (3) and set property (4).
		return 2;
	}

	public String getInstancePrefix()
	{
		return "CusActSort";
	}
}
