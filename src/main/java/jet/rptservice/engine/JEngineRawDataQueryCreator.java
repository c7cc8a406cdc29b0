/*
 * Supplies the engine-specific inputs that GeneralRawDataQueryCreator needs to build a raw data
 * query: report formulas, a combined Java formula, parameter values and special fields. All of
 * these are taken from the given JReportEngine and its report set engine. The constructor also
 * fetches dynamic query info for the data source when a provider exists. addJavaFormula decides
 * whether on-the-fly formulas are collected, and addParameterValue, when set, adds one more
 * on-the-fly Java formula.
 */
package jet.rptservice.engine;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Vector;

import jet.dataengine.api.DSException;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.api.query.SpecialFields;
import jet.exception.InvalidParameterException;
import jet.formula.ExecutableJavaFormula;
import jet.formula.JavaFormula;
import jet.formula.JavaFormulaContainer;
import jet.formula.ParamDesc;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.Scope;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;
import jet.rptengine.JReportEngine;
import jet.rptservice.api.IDynamicQueryInfoProvider;
import jet.rptservice.api.exception.JRScheduleException;
import jet.universe.JetUFormula;
import jet.util.GeneralRawDataQueryCreator;

public class JEngineRawDataQueryCreator extends GeneralRawDataQueryCreator{
    private JReportEngine engine;
    private final int addJavaFormula;
    private String addParameterValue = null;

    public JEngineRawDataQueryCreator(JReportEngine engine,
                                      String dataSourceName,
                                      String queryName,
                                      String[] mappingNames, int addJavaFormula, String addParameterValue) {
        super(engine.getRptSetEngine().getUniverse(), dataSourceName, queryName,
              mappingNames);
        this.engine = engine;
        this.addJavaFormula = addJavaFormula;
        this.addParameterValue = addParameterValue;
        // When no provider is configured, dqInfo keeps whatever value the superclass gave it.
        IDynamicQueryInfoProvider provider = engine.getRptSetEngine().getMainRptSetEngine().getEngineEnv().getDynamicQueryInfoProvider();
        if(provider != null){
            dqInfo = provider.getDynamicQueryInfo(dataSourceName);
        }
    }

    @Override
    protected Hashtable getReportFormulas() {
        // Only the values 1 and 2 collect on-the-fly formulas, and any other value yields null.
        // The same value is also passed into Scope.
        if (addJavaFormula == 2
            || addJavaFormula == 1) {
            JetRptReport report = engine.getReportViewCenter().getOriReportView();
            Scope scope = new Scope(report, unv, dataSourceName, queryName, addParameterValue, addJavaFormula);
            Vector<JetRptFlyFormula> list = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic().getJetRptFlyFormulaList(scope);
            Hashtable reportFormulas = null;
            // A null or empty list gives null, not an empty table. Keys are uppercased mapping
            // names, so names that differ only in case collide and the later formula replaces the
            // earlier one.
            if(list != null && !list.isEmpty()){
                reportFormulas = new Hashtable();
                for (JetRptFlyFormula flyFmla : list) {
                    JetUFormula formula = flyFmla.getJetUFormula();
                    reportFormulas.put(flyFmla.getMappingName().toUpperCase(), formula);
                }
            }
            return reportFormulas;
        }else{
            return null;
        }

    }
    @Override
    protected JavaFormula getJavaFormula() throws JRScheduleException {
        // Formulas are added in a fixed order: the data source's own formula first, then the one
        // from getCFJavaFormula, then the on-the-fly one. prepareJavaFormula runs only after all
        // of them are in the container, so it sees the full set.
        JavaFormula javaFormula = null;
        JRptSetEngine rptSetEngine = engine.getRptSetEngine();
        JavaFormula origJavaFormula = rptSetEngine.getReportSetCenter().getJavaFormula(dataSourceName);
        JavaFormulaContainer javaFormulaContainer = new JavaFormulaContainer();
        javaFormulaContainer.addJavaFormula((ExecutableJavaFormula)origJavaFormula);
        javaFormula = javaFormulaContainer;

        JavaFormula cfJavaFormula = engine.getCFJavaFormula(dataSourceName);
        if (cfJavaFormula != null) {
            javaFormulaContainer.addJavaFormula((ExecutableJavaFormula) cfJavaFormula);
        }

        // The on-the-fly formula is only requested when addParameterValue is set, and it is
        // skipped if the engine returns none.
        if(addParameterValue != null){
            JavaFormula flyJavaFormula = engine.getFlyJavaFormula(dataSourceName, queryName, addParameterValue);
            if(flyJavaFormula != null) {
                javaFormulaContainer.addJavaFormula((ExecutableJavaFormula) flyJavaFormula);
            }
        }

        rptSetEngine.getReportSetCenter().prepareJavaFormula(javaFormulaContainer);
        return javaFormula;
    }
    @Override
    protected ParameterValueList getParamValues() throws DSException,
            InvalidParameterException {
        Hashtable paramTable = engine.getParameters();
        // A null table gives null, but an empty table gives an empty ParameterValueList.
        if(paramTable == null){
            return null;
        }
        ParameterValueList paramValueList = new ParameterValueList();
        for (Object element : paramTable.values()) {
            ParamDesc paramDesc = (ParamDesc) element;
            paramValueList.addParameterValue(paramDesc);
		}
        return paramValueList;
    }
    @Override
    protected SpecialFields getSpecialFields() {
        return engine.getRptSetEngine().getSpecialFields();
    }

    @Override
    protected boolean isAllConstantFormula(Hashtable condTable) {
        // Forwards to the inherited overload, passing this creator's universe, data source, query
        // and mapping names.
        return this.isAllConstantFormula(unv, dataSourceName, queryName, condTable, mappingNames);
    }
}
