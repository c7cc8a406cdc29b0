package jet.report.mode.common.jsAction;

import jet.report.mode.common.RptAtomicAction;

/**
 * An atomic action that calls a JavaScript function with its parameters.
 */
public interface JSAction extends RptAtomicAction
{
}
