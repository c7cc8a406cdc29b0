/*
 * Builds the Action that moves a set of crosstab rows in front of a target row. It appends one
 * CrosstableAction per row for the current crosstab, and repeats the moves on the original
 * crosstab when that is a different object. The target is stored as given, and only the moved rows
 * are re-indexed.
 */
package jet.reportLogic.builder;

import java.util.Arrays;

import jet.ireport.IReport;
import jet.report.JetRptCTCrossTab;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.CrosstableAction;

/**
 * 交叉表对象移动指定行之前的Action的Builder
 * 
 */
public class MoveCTRowsBuilder extends EditingActionBuilder {
    /**
     * 报表对象
     */
    private IReport report;

    /**
     * 交叉表对象
     */
    private JetRptCTCrossTab crossTab;

    /**
     * 原始的交叉表对象
     */
    private JetRptCTCrossTab originalCrossTab;

    /**
     * 被移动行数组
     */
    private int[] rows;
    
    /**
     * 目标行索引
     */
    private int target;

    /**
     * 构造函数
     * 
     * @param report Object
     * @param crossTab Object
     * @param rows int[]
     * @param target int
     */
    public MoveCTRowsBuilder(Object report, Object crossTab, int[] rows,
            int target) {
        super();
        this.report = report == null ? null : (IReport) report;
        this.crossTab = (JetRptCTCrossTab) crossTab;
        this.originalCrossTab = (JetRptCTCrossTab) getOriginalObject(this.report, this.crossTab);
        //行数组
        this.rows = new int[rows.length];
        // Rows are copied and sorted so the caller's array is unchanged. The array must hold at
        // least one row, because element 0 is read below.
        System.arraycopy(
                rows,
                0,
                this.rows,
                0,
                rows.length);
        Arrays.sort(this.rows);
        //目标之前的行，因前面的行被移走，索引依次上移
        if(target > this.rows[0]){
            for(int i = 1; i < this.rows.length; i++){
                if(this.rows[i] < target){
                    this.rows[i] = this.rows[i] - i;
                }else{
                    break;
                }
            }
        }
        //目标行索引
        this.target = target;
    }

    @Override
    public Action build() {
        for(int i = 0; i < rows.length; i++){
            CrosstableAction action = new CrosstableAction();
            action.prepareToMoveRow(
                    crossTab,
                    rows[i],
                    target);
            getAction().addAtomicAction(action);
        }
        //如果最原始的视图与当前视图对象不相同，需要另外处理一遍
        if (originalCrossTab != crossTab) {
            for(int i = 0; i < rows.length; i++){
                CrosstableAction action = new CrosstableAction();
                action.prepareToMoveRow(
                        originalCrossTab,
                        rows[i],
                        target);
                getAction().addAtomicAction(action);
            }
        }
        return getAction();
    }

}
