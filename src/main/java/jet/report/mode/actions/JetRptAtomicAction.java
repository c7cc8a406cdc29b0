package jet.report.mode.actions;

import jet.report.JetRptContainer;
import jet.report.mode.common.RptAtomicAction;

/**
 * The base of the atomic actions: a container whose children are the action's parameters and
 * argument expressions.
 */
public abstract class JetRptAtomicAction extends JetRptContainer implements RptAtomicAction
{
	/**
	 * Every atomic action inherits false unless a subclass overrides this.
	 */
	public boolean canBeBrowse()
	{
		return false;
	}

	/**
	 * A deep copy, children included, that shares nothing with this action.
	 */
	public RptAtomicAction cloneThis()
	{
		return (RptAtomicAction)deepDup();
	}
}
