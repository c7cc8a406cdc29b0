/*
 * Builds, for a named data set of the running report set, two queries: the raw data query that
 * reads its records and the cube query laid over that raw query. buildRawQuery gives a
 * GeneralRawDataQueryCreator the set engine's universe and the data set's source, query and
 * mapping names. It overrides the creator's hooks to supply formulas, parameter values and special
 * fields, then adds the views' conditional-format formulas to the finished query. buildCubeQuery
 * takes the raw query the set engine shares for the data set and maps the data set's cube model
 * onto it. Both throw message 220028 when the data set has no center, and buildCubeQuery also does
 * so when it has no cube model.
 */
package jet.rptservice.engine;

import com.mirevo.api.objectmanager.CatalogKey;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.set.ISortExpression;
import jet.dataengine.api.query.Dimension;
import jet.dataengine.api.query.JCubeQuery;
import jet.dataengine.api.query.JDataSourceQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.api.query.MeasureMember;
import jet.dataengine.api.query.NormalKey;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine.api.schema.olap.AggregationType;
import jet.dataengine8.query.CubeQuery;
import jet.dataservice.api.JQueryFactory;
import jet.exception.InvalidParameterException;
import jet.formula.ExecutableJavaFormula;
import jet.formula.JavaFormula;
import jet.formula.JavaFormulaContainer;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.reportset.JetRptDataSet;
import jet.rptengine.JReportEngine;
import jet.rptservice.api.IDynamicQueryInfo;
import jet.rptservice.api.IDynamicQueryInfoProvider;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.accessor.cube.CubeModel;
import jet.rptservice.engine.accessor.cube.subject.RptDimension;
import jet.rptservice.engine.accessor.cube.subject.RptMeasure;
import jet.rptservice.engine.infocenter.DataSetCenter;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;
import jet.util.GeneralRawDataQueryCreator;

/**
 * Builds the queries of a data set of a report set: the raw data query of its records, with the
 * names its views use and the set's formulas and parameters, and the cube query over those
 * records.
 */
class DataSetQueryBuilder
{
    /**
     * Function names of catalog summaries are matched against these types, ignoring case, by their
     * toString; a function that matches none of them leaves the measure at SUM.
     */
    private static final AggregationType[] AGGREGATIONS = { AggregationType.SUM, AggregationType.COUNT,
            AggregationType.MINIMUM, AggregationType.MAXIMUM, AggregationType.DISTINCTCOUNT, AggregationType.AVERAGE,
            AggregationType.POPULATIONSTDDEV, AggregationType.POPULATIONVARIANCE, AggregationType.STDDEV,
            AggregationType.VARIANCE };

    private final JRptSetEngine rptSetEngine;

    DataSetQueryBuilder(JRptSetEngine rptSetEngine)
    {
        this.rptSetEngine = rptSetEngine;
    }

    /**
     * Callers never get null: a missing center becomes a JRScheduleException carrying the data set
     * name.
     */
    private DataSetCenter getDataSetCenter(String dataSetName) throws JRScheduleException
    {
        DataSetCenter center = rptSetEngine.getReportSetCenter().getDataSetCenter(dataSetName);
        if (center == null)
            throw new JRScheduleException(220028, new String[] {dataSetName}, null);
        return center;
    }

    /**
     * The raw data query of the data set's query, over the DB fields and formulas its views use.
     * The one caller asks for no data block: a query over a stored data block is not built here.
     */
    JRawDataQuery buildRawQuery(JQueryFactory factory, CatalogKey catalog, String dataSetName, ISortExpression sortExpr, boolean useDataBlock) throws JRScheduleException
    {
        DataSetCenter center = getDataSetCenter(dataSetName);
        JetRptDataSet dataSet = center.getDataSet();
        final String dataSourceName = dataSet.getDataSourceName();
        // The creator calls the overridden hooks below while it builds the query, so they read the
        // set engine's state at build time.
        GeneralRawDataQueryCreator creator = new GeneralRawDataQueryCreator(rptSetEngine.getUniverse(),
                dataSourceName, dataSet.getQueryName(), center.getDbFieldFormulaMappingNames())
        {
            protected JavaFormula getJavaFormula()
            {
                // Starts from the report set's formula for the data source; the hook returns it
                // unchanged when no view has a conditional-format formula.
                JavaFormula formula = rptSetEngine.getReportSetCenter().getJavaFormula(dataSourceName);
                // with the classes the views compiled their conditional formats into
                Vector engines = rptSetEngine.getAllReportViewEngines();
                for (int i = 0; i < engines.size(); i++) {
                    JavaFormula cf = ((JReportEngine) engines.elementAt(i)).getCFJavaFormula(dataSourceName);
                    if (cf == null)
                        continue;
                    // The first view formula found wraps the set's formula in a container, and
                    // later ones join it. For example, set formula F with view formulas A and B
                    // gives the container [F, A, B].
                    if (!formula.isJavaFormulaContainer()) {
                        JavaFormulaContainer container = new JavaFormulaContainer();
                        container.addJavaFormula((ExecutableJavaFormula) formula);
                        formula = container;
                    }
                    ((JavaFormulaContainer) formula).addJavaFormula((ExecutableJavaFormula) cf);
                }
                // Prepared once, after every view formula has been merged in.
                rptSetEngine.getReportSetCenter().prepareJavaFormula(formula);
                return formula;
            }

            protected ParameterValueList getParamValues() throws DSException, InvalidParameterException
            {
                Hashtable params = rptSetEngine.getParamsBuffer();
                // Without a parameter buffer the creator gets no parameter list at all, rather
                // than an empty one.
                if (params == null)
                    return null;
                ParameterValueList list = new ParameterValueList();
                // Each ParamDesc is added in the buffer's enumeration order.
                for (Enumeration e = params.elements(); e.hasMoreElements();)
                    list.addParameterValue((ParamDesc) e.nextElement());
                return list;
            }

            protected SpecialFields getSpecialFields()
            {
                return rptSetEngine.getSpecialFields();
            }

            protected boolean isAllConstantFormula(Hashtable reportFormula)
            {
                // Calls the creator's own overload with its fields; this.dataSourceName is the
                // creator's field here, not the enclosing local.
                return isAllConstantFormula(unv, this.dataSourceName, queryName, reportFormula, mappingNames);
            }
        };
        // The set engine's info (a result-set provider when it runs on a bursting result) comes
        // first. The main engine's provider is asked only when that info is null, and the value
        // may still be null when handed to the creator.
        IDynamicQueryInfo info = rptSetEngine.getUsedDynamicQueryInfo(dataSetName);
        IDynamicQueryInfoProvider provider = rptSetEngine.getMainRptSetEngine().getEngineEnv().getDynamicQueryInfoProvider();
        if (info == null && provider != null)
            info = provider.getDynamicQueryInfo(dataSourceName);
        creator.setDynamicQueryInfo(info);
        JRawDataQuery query = creator.createRawDataQuery(factory, catalog, sortExpr);
        // the formulas of the views' conditional formats over the data set are computed for each record
        Hashtable cfFormulas = new Hashtable();
        Vector engines = rptSetEngine.getAllReportViewEngines();
        // When two views give a formula under the same key, the engine enumerated later replaces
        // the earlier one.
        for (int i = 0; i < engines.size(); i++)
            cfFormulas.putAll(((JReportEngine) engines.elementAt(i)).getReportViewCenter().getCFFormulas(dataSetName));
        try {
            // Only a data source query takes pass-1 formulas, and none are set when no view has a
            // conditional-format formula.
            if (query instanceof JDataSourceQuery && !cfFormulas.isEmpty())
                ((JDataSourceQuery) query).setPass1Formulas((JetRptFormula[]) cfFormulas.values().toArray(new JetRptFormula[cfFormulas.size()]));
        } catch (DSException e) {
            // The data engine failure is wrapped so callers deal with a single exception type.
            throw new JRScheduleException(e);
        }
        return query;
    }

    /**
     * The cube query over the data set's shared raw data query: a dimension for each dimension of
     * the data set's cube model, and a measure for each measure, aggregated by the function of
     * the catalog summary it maps (a sum when it maps none).
     */
    JCubeQuery buildCubeQuery(JQueryFactory factory, String dataSetName) throws JRScheduleException, DSException
    {
        CubeModel model = getDataSetCenter(dataSetName).getCubeModel();
        if (model == null)
            throw new JRScheduleException(220028, new String[] {dataSetName}, null);
        // The shared raw query is built and cached by the set engine; the cube query refers to it
        // only by id through setBaseID.
        JRawDataQuery rawQuery = rptSetEngine.getRawDataQuery(dataSetName, null);
        CubeQuery cubeQuery = (CubeQuery) factory.createCubeQuery();
        cubeQuery.setBaseID(rawQuery.getQueryId());
        RptDimension[] rptDimensions = model.getDimensions();
        Dimension[] dimensions = new Dimension[rptDimensions.length];
        for (int i = 0; i < dimensions.length; i++)
            dimensions[i] = new Dimension(rptDimensions[i].getName(), new NormalKey(rptDimensions[i].getmappingName()), null);
        cubeQuery.setDimensions(dimensions);
        RptMeasure[] rptMeasures = model.getMeasures();
        MeasureMember[] measures = new MeasureMember[rptMeasures.length];
        JetRptDataSet dataSet = getDataSetCenter(dataSetName).getDataSet();
        // These catalog entities, available for the data set's source and query, are searched once
        // for each measure.
        Vector entities = rptSetEngine.getUniverse().getAvailableResourceEntitys(dataSet.getDataSourceName(), dataSet.getQueryName());
        for (int i = 0; i < measures.length; i++)
            measures[i] = new MeasureMember(rptMeasures[i].getName(), rptMeasures[i].getmappingName(),
                    aggregationOf(entities, rptMeasures[i].getmappingName()));
        cubeQuery.setMeasureMembers(measures);
        return cubeQuery;
    }

    private static AggregationType aggregationOf(Vector entities, String mappingName)
    {
        // A null entity list yields SUM. Only summaries are compared, and their resource names are
        // matched to the mapping name ignoring case. A matching summary whose function is unknown
        // does not stop the search, so a later summary with the same name may still decide the
        // result.
        for (int i = 0; entities != null && i < entities.size(); i++)
        {
            JetUResourceEntity entity = (JetUResourceEntity) entities.elementAt(i);
            if (entity instanceof JetUSummary && entity.getResourceName().equalsIgnoreCase(mappingName))
            {
                String function = ((JetUSummary) entity).getFunction();
                for (int j = 0; j < AGGREGATIONS.length; j++)
                    if (AGGREGATIONS[j].toString().equalsIgnoreCase(function))
                        return AGGREGATIONS[j];
            }
        }
        // For example, a measure mapped to a field that no summary names aggregates as SUM.
        return AggregationType.SUM;
    }
}
