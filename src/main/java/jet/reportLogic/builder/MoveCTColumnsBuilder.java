/*
 * Builds the Action that moves a set of crosstab columns in front of a target column. It records
 * one CrosstableAction per column on the current crosstab, and repeats the same moves on the
 * original crosstab when that is a different object. The constructor copies, sorts and re-indexes
 * the columns so that moves applied one after another land on the intended columns.
 */
package jet.reportLogic.builder;

import java.util.Arrays;

import jet.ireport.IReport;
import jet.report.JetRptCTCrossTab;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.CrosstableAction;

/**
 * 创建“交叉表对象移动指定列之前”的ActionBuilder
 * 
 */
public class MoveCTColumnsBuilder extends EditingActionBuilder {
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
     * 被移动列数组
     */
    private int[] columns;
    
    /**
     * 目标列索引
     */
    private int target;

    /**
     * 构造函数
     * 
     * @param report Object
     * @param crossTab Object
     * @param columns int[]
     * @param target int
     */
    public MoveCTColumnsBuilder(Object report, Object crossTab, int[] columns,
            int target) {
        super();
        this.report = report == null ? null : (IReport) report;
        this.crossTab = (JetRptCTCrossTab) crossTab;
        this.originalCrossTab = (JetRptCTCrossTab) getOriginalObject(this.report, this.crossTab);
        //列数组
        this.columns = new int[columns.length];
        // The array is copied before sorting, so the caller's array keeps its order. It must be
        // non-null and non-empty, because element 0 is read below.
        System.arraycopy(
                columns,
                0,
                this.columns,
                0,
                columns.length);
        Arrays.sort(this.columns);
        //目标之前的列，因前面的列被移走，索引依次向前调整
        if(target > this.columns[0]){
            for(int i = 1; i < this.columns.length; i++){
                if(this.columns[i] < target){
                    this.columns[i] = this.columns[i] - i;
                } else{
                    break;
                }
            }
        }
        //目标索引
        this.target = target;
    }

    @Override
    public Action build() {
        for(int i = 0; i < columns.length; i++){
            CrosstableAction action = new CrosstableAction();
            action.prepareToMoveColumn(
                    crossTab,
                    columns[i],
                    target);
            getAction().addAtomicAction(action);
        }
        //如果最原始的视图与当前视图对象不相同，需要另外处理一遍
        if (originalCrossTab != crossTab) {
            for(int i = 0; i < columns.length; i++){
                CrosstableAction action = new CrosstableAction();
                action.prepareToMoveColumn(
                        originalCrossTab,
                        columns[i],
                        target);
                getAction().addAtomicAction(action);
            }
        }
        return getAction();
    }

}
