package jet.reportLogic.builder;

import java.util.Arrays;

import jet.ireport.IReport;
import jet.report.JetRptCTCrossTab;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.CrosstableAction;

/**
 * Moves the given aggregations of a crosstab before the aggregation at the target index, the way
 * MoveCTRowsBuilder moves rows. The crosstab's original object, when it is another one, gets the
 * same moves.
 */
public class MoveCTAggregationsBuilder extends EditingActionBuilder {
    private IReport report;
    private JetRptCTCrossTab crossTab;
    private JetRptCTCrossTab originalCrossTab;
    private int[] aggregations;
    private int target;

    public MoveCTAggregationsBuilder(Object report, Object crossTab, int[] aggregations,
            int target) {
        this.report = report == null ? null : (IReport) report;
        this.crossTab = (JetRptCTCrossTab) crossTab;
        this.originalCrossTab = (JetRptCTCrossTab) getOriginalObject(this.report, this.crossTab);
        // The array is cloned before sorting, so the caller's array keeps its order. A null array
        // fails here, and an empty one fails at aggregations[0] below.
        this.aggregations = (int[]) aggregations.clone();
        Arrays.sort(this.aggregations);
        // Each aggregation before the target that is moved shifts the later ones up by one.
        if (target > this.aggregations[0]) {
            for (int i = 1; i < this.aggregations.length; i++) {
                if (this.aggregations[i] < target) {
                    // Subtracting i counts the moved aggregations below this one. For example,
                    // {1,3,4} with target 6 becomes {1,2,2}: once 1 has moved, 3 sits at 2, and
                    // once 3 has moved too, 4 sits at 2.
                    this.aggregations[i] = this.aggregations[i] - i;
                } else {
                    break;
                }
            }
        }
        // The target itself is not adjusted.
        this.target = target;
    }

    public Action build() {
        build(crossTab);
        if (originalCrossTab != crossTab) {
            build(originalCrossTab);
        }
        return getAction();
    }

    private void build(JetRptCTCrossTab target) {
        // The moves run in ascending order, which is the order the shifted indices above assume.
        for (int i = 0; i < aggregations.length; i++) {
            CrosstableAction action = new CrosstableAction();
            action.prepareToMoveAggregation(target, aggregations[i], this.target);
            getAction().addAtomicAction(action);
        }
    }
}
