package jet.report.mode.common.cusAction;

/**
 * A custom action; CustomAtomicAction gives its type code.
 */
public interface CusDoSortAction extends CustomAtomicAction
{
}
