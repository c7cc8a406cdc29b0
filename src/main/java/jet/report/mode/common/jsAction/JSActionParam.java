package jet.report.mode.common.jsAction;

import jet.report.mode.common.RptAtomicParam;

/**
 * An argument of a JavaScript action: its name, type and value.
 */
public interface JSActionParam extends RptAtomicParam
{
}
