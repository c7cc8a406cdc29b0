package jet.report.mode.common.cusAction;

/**
 * A custom action; CustomAtomicAction gives its type code.
 */
public interface CusDoFilterAction extends CustomAtomicAction
{
}
