package jet.rptengine.layoutManager;

/**
 * The flow layout manager of a subreport object: the subreport's body flows in the space the
 * object takes in its parent.
 */
public class SubReportLayoutManager extends BasicFlowLayoutManager {
}
