/*
 * Builds an Action that resets one row or column header field of a crosstab and, when a drill
 * filter applies, also sets a drill filter on that crosstab. The constructors store the target and
 * the field description and work out the filter. build() turns the stored properties into a
 * CTHdFldInfo, adds the crosstab reset step, then adds the filter step.
 */
package jet.reportLogic.builder;

import java.util.Enumeration;
import java.util.Hashtable;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.ireport.IReport;
import jet.report.JetRptCTCrossTab;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.convert.CvIExpression;
import jet.report.filter.convert.CvJetExpression;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.ActionException;
import jet.reportLogic.action.CrosstableAction;
import jet.reportLogic.action.DataContainerFilterAction;
import jet.reportLogic.objectInfo.CTHdFldInfo;
import jet.reportLogic.objectLogic.JetFilterExpLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

public class DrillCrosstabToOtherActionBuilder extends DrillingActionBuilder{

    private IReport report;
    
    private JetRptCTCrossTab crossTab;
    private boolean isColumn;
    private int index;
    private String fieldCaption;
    private String fieldName;
    private String columnName;
    private Hashtable properties;
    private JetFilterExpression drillFilter;
    private boolean hasDrillFilter = false;
    public DrillCrosstabToOtherActionBuilder(
            Object report,
            Object crossTab,
            boolean isColumn,
            int index,
            String fieldCaption,
            String fieldName,
            String columnName,
            Hashtable properties,
            IExpression drillFilterExpression
            ) throws ConditionException{
        super(10);
        // report and crossTab arrive as Object and are cast here, so a value of the wrong type
        // fails at construction with ClassCastException rather than later in build().
        this.report = (report == null?null:(IReport)report);
        this.crossTab = (JetRptCTCrossTab) crossTab;
        this.isColumn = isColumn;
        this.index = index;
        this.fieldCaption = fieldCaption;
        this.fieldName = fieldName;
        this.columnName = columnName;
        // A null table is replaced by an empty one, so the key loop in build() simply runs zero
        // times.
        this.properties = (properties == null?new Hashtable():properties)  ;
        // The crosstab's current drill filter is read through the data container logic and
        // converted to an IExpression, so it can be merged with the incoming one.
        IExpression crossTabFilter = new CvJetExpression().cvExpression(((JetFilterExpLogic)ObjectLogicFactory.getDataContainerLogic()).getDrillJetFilterExpression(this.crossTab));  ;
        // Only a non-null incoming expression produces a filter. It is ANDed with the crosstab's
        // existing filter when there is one, then converted back to a JetFilterExpression. With a
        // null argument the crosstab filter goes unused and no filter step is built.
        if(drillFilterExpression != null){
           if(crossTabFilter != null)
               drillFilterExpression =  ExpressionToolKit.buildAndExpression(crossTabFilter,drillFilterExpression);
           this.drillFilter = new CvIExpression().cvIExpresstion(drillFilterExpression);
        }
        if(this.drillFilter != null)
        	hasDrillFilter = true;
    }
    
    public DrillCrosstabToOtherActionBuilder(
            Object report,
            Object crossTab,
            boolean isColumn,
            int index,
            String fieldCaption,
            String fieldName,
            String columnName,
            Hashtable properties,
            IExpression drillFilterExpression,
            boolean justCreateFilterTag) throws ConditionException{
        super(10);
        this.report = (report == null?null:(IReport)report);
        this.crossTab = (JetRptCTCrossTab) crossTab;
        this.isColumn = isColumn;
        this.index = index;
        this.fieldCaption = fieldCaption;
        this.fieldName = fieldName;
        this.columnName = columnName;
        this.properties = (properties == null?new Hashtable():properties)  ;
        // Unlike the other constructor, the given expression is converted as it is, without
        // merging the crosstab's existing filter, and the flag is taken straight from
        // justCreateFilterTag.
        this.drillFilter = new CvIExpression().cvIExpresstion(drillFilterExpression);
        hasDrillFilter = justCreateFilterTag;
    }
    
    @Override
    public Action build() {
        CrosstableAction  crossTabAction = new CrosstableAction ();
        DataContainerFilterAction pageFilterAction = null;
        CTHdFldInfo info = new CTHdFldInfo(fieldName,isColumn,fieldCaption);
        // Only String-valued entries are copied onto the header field info; entries with any other
        // value type are skipped.
        Enumeration enumeration = properties.keys();
        String key;
        Object value;
        while(enumeration.hasMoreElements()){
            key = (String)enumeration.nextElement();
            value = properties.get(key);
            if(value instanceof String)
                info.setProperty(key,(String)value);
        }
        info.set_blColumnName(columnName);
        // isColumn decides whether index addresses a column header or a row header.
        if(isColumn)
            crossTabAction.prepareToResetColumn(crossTab, info, index);
        else
            crossTabAction.prepareToResetRow(crossTab, info, index);
        // The reset step is added before the filter step, so it comes first in the Action.
        getAction().addAtomicAction(crossTabAction);
        if(hasDrillFilter){
            pageFilterAction = new DataContainerFilterAction();
            try {
                pageFilterAction.prepareToSetDrillFilter(crossTab,drillFilter);
            } catch (ActionException e) {
                // A failure surfaces from build() as ActionBuilderException, and the crosstab step
                // already added stays in the Action.
                throw new ActionBuilderException(e);
            }
            getAction().addAtomicAction(pageFilterAction);
        }
        
        return getAction();
    }

}
