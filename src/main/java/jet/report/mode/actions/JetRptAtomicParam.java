package jet.report.mode.actions;

import jet.report.JetRptContainer;
import jet.report.mode.common.RptAtomicParam;

/**
 * The base of the parameters of atomic actions: a container whose children are the argument
 * expressions of the parameter.
 */
public abstract class JetRptAtomicParam extends JetRptContainer implements RptAtomicParam
{
	/**
	 * Every atomic parameter inherits false unless a subclass overrides this.
	 */
	public boolean canBeBrowse()
	{
		return false;
	}
}
