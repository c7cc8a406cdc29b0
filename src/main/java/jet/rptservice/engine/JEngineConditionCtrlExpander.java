/*
 * Supplies the report engine's report, universe, parameters and data service to the inherited
 * conditional-control expansion logic. It also creates raw data query creators for named
 * conditional control objects. Each getter asks the engine again on every call instead of caching
 * the value.
 */
package jet.rptservice.engine;

import java.util.Hashtable;

import jet.dataengine.api.expression.ConditionException;
import jet.formula.ParamDesc;
import jet.ireport.conditional.ConditionalControlObject;
import jet.reportset.JetRptReport;
import jet.rptengine.JReportEngine;
import jet.rptservice.api.RawDataQueryCreator;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.impl.AbstractConditionCtrlExpander;
import jet.universe.JetUUniverse;

public class JEngineConditionCtrlExpander extends AbstractConditionCtrlExpander
{
    private JReportEngine reportEngine;
    public JEngineConditionCtrlExpander(JReportEngine engine)
    {
        super(engine.getDataService(), engine.getDataService().getQueryFactory(), engine.getRptSetEngine().getCatalogKey(), null);
        reportEngine = engine;
    }

    @Override
    protected RawDataQueryCreator getRawDataQueryCreator(String name)
            throws ConditionException, JRScheduleException {
        // Returns null when the control object has no mapping names. Otherwise the table's values,
        // not its keys, become the mapping names, in Hashtable iteration order.
        ConditionalControlObject conditionCtrlObj = getConditionalControlObject(getReport(), name);
        Hashtable<String, String> t = getMappingNames(conditionCtrlObj);
        JEngineRawDataQueryCreator creator = null;
        if (t != null && !t.isEmpty()) {
            creator = new JEngineRawDataQueryCreator(reportEngine,
                    getDataSourceName(conditionCtrlObj),
                    getQueryName(conditionCtrlObj),
                    t.values().toArray(new String[0]),
                    getBLType(conditionCtrlObj), getBLName(conditionCtrlObj));
        }
        return creator;
    }
    @Override
    protected JetUUniverse getUniverse() {
        return reportEngine.getUniverse();
    }
    @Override
    protected JetRptReport getReport(){
        return reportEngine.getReport();
    }
    @Override
    protected ParamDesc[] getParamDescs(){
        Hashtable paramTable = reportEngine.getParameters();
        // A missing parameter table and an empty one both give null rather than an empty array.
        return paramTable == null || paramTable.isEmpty() ? null : (ParamDesc[])paramTable.values().toArray(new ParamDesc[0]);
    }
}
