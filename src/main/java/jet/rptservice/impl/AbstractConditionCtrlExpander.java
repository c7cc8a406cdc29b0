/*
 * Expands a report's conditional control object into per-row instances. It checks that the
 * object's conditions lead to a query, builds a raw data query through the subclass's creator,
 * sends it through the data service, and for every result row and every control item creates an
 * item instance whose condition and "changed by other" properties are taken from that row. Names
 * used in conditions are translated to result columns by getMappingNames, which resolves qualified
 * references through the universe's business components, business logics and business views.
 * Subclasses supply the report, universe, parameter descriptions and query creator, and may supply
 * share info, which changes how the query is sent and closed.
 */
package jet.rptservice.impl;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.util.JRLog;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.set.ISortExpression;
import jet.dataengine.api.expression.variable.IQueryInfoFormula;
import jet.dataengine.api.expression.variable.IQueryInfoReference;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataservice.api.JDataService;
import jet.dataservice.api.JQueryFactory;
import jet.dataservice.api.ShareInfo;
import jet.formula.ParamDesc;
import jet.ireport.conditional.ConditionalControlItem;
import jet.ireport.conditional.ConditionalControlObject;
import jet.ireport.conditional.ConditionalInstanceFactory;
import jet.ireport.conditional.ControlledProperty;
import jet.reportset.JetRptReport;
import jet.rptservice.api.IConditionControlExpander;
import jet.rptservice.api.RawDataQueryCreator;
import jet.rptservice.api.exception.JRScheduleException;
import jet.universe.JetUFileQuery;
import jet.universe.JetUProcedure;
import jet.universe.JetUQueriable;
import jet.universe.JetUQuery;
import jet.universe.JetUUniverse;
import jet.universe.JetUUserDataSource;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.businesslogic.JBusinessView;
import jet.universe.businesslogic.impl.DataElement;
import jet.universe.tools.QueryInfo;
import jet.util.IExpressionInitiator;

public abstract class AbstractConditionCtrlExpander
        implements IConditionControlExpander
{

    /**
     * All four are set once by the constructor. The factory, catalog key and sort expression go to
     * the query creator, and the data service sends, reads and closes the query.
     */
    private JDataService dataService;
    private JQueryFactory queryFactory;
    private CatalogKey catalogKey;
    private ISortExpression sortExpression;

    protected AbstractConditionCtrlExpander(
            JDataService dataService,
            JQueryFactory queryFactory,
            CatalogKey catalogKey,
            ISortExpression sortExpression)
    {
        super();

        this.dataService = dataService;
        this.queryFactory = queryFactory;
        this.catalogKey = catalogKey;
        this.sortExpression = sortExpression;
    }


    /**
     * Returns null, without sending any query, when the named object is not found, when no query
     * info can be derived from it, or when the subclass gives no query creator. The query info
     * found here only decides whether to go on, because the query itself comes from the creator.
     */
    public ConditionalControlObject expand(
            String prefix,
            String objName)
            throws DSException,
                   JRScheduleException,
                   ConditionException,
                   SQLException,
                   JRStopEngineException
    {
        ConditionalControlObject conditionalControlObject =
                getConditionalControlObject(getReport(), objName);
        if (conditionalControlObject == null)
        {
            return null;
        }

        QueryInfo queryInfo =
                findQueryInfo(conditionalControlObject);
        if (queryInfo == null)
        {
            return null;
        }

        RawDataQueryCreator rawDataQueryCreator =
                getRawDataQueryCreator(objName);
        if (rawDataQueryCreator == null)
        {
            return null;
        }
        JRawDataQuery rawDataQuery = rawDataQueryCreator.createRawDataQuery(queryFactory, catalogKey, sortExpression);

        // With no share info the query is sent plainly, otherwise as a shared raw query;
        // closeQuery makes the same choice when closing.
        ShareInfo shareInfo = getShareInfo(conditionalControlObject);
        if (shareInfo == null)
        {
            dataService.sendQuery(rawDataQuery);
        }
        else
        {
            dataService.sendRawDataQuery(shareInfo, rawDataQuery);
        }
        int rawDataId = rawDataQuery.getRawDataId();
        try
        {
            ResultSet rst = dataService.getDataResult(rawDataId);
            Hashtable attrRemap = getMappingNames(conditionalControlObject);
            List conditionalControlItems =
                    conditionalControlObject.getConditionalControlItems();
            int count = conditionalControlItems.size();
            // One list per control item keeps the output grouped by item rather than by row, for
            // example items A and B over three rows give A1, A2, A3, B1, B2, B3.
            List[] conditionalControlItemsRef = new List[count];
            for (int i = 0; i < count; i++)
            {
                conditionalControlItemsRef[i] = new Vector();
            }
            while (rst.next() == true)
            {
                for (int i = 0; i < count; i++)
                {
                    ConditionalControlItem conditionalControlItem =
                            (ConditionalControlItem) (conditionalControlItems.get(i));
                    // A new expression is built for each row and item from the item's condition,
                    // the current row, the subclass's parameter descriptions and the name map.
                    IExpression expression = new IExpressionInitiator(
                            conditionalControlItem.getCondition(),
                            rst,
                            getParamDescs(),
                            attrRemap).initiate(rst);
                    List controlledProperties =
                            changeToResultValue(
                                    conditionalControlItem.getControlledProperties(),
                                    rst,
                                    attrRemap);
                    Object conditionalControlItemInst =
                            ConditionalInstanceFactory.createConditionalControlItemInst(
                                    expression,
                                    controlledProperties);
                    conditionalControlItemsRef[i].add(conditionalControlItemInst);
                }
            }

            List newConditionalControlItems =
                    new Vector();
            for (int i = 0; i < count; i++)
            {
                newConditionalControlItems.addAll(conditionalControlItemsRef[i]);
            }
            // Default properties are copied once, not per row, and keep their change-by scope
            // because no row is read for them.
            List newDefaultControlledProperties =
                    cloneControlledPropertyList(conditionalControlObject.getDefaultControlledProperties());
            return ConditionalInstanceFactory.createConditionalControlObjectInst(
                    newConditionalControlItems,
                    newDefaultControlledProperties);
        }
        finally
        {
            // Runs whether building the instances succeeds or throws, so the result set's query is
            // released on every exit after it was sent.
            closeQuery(rawDataId, shareInfo);
        }
    }

    private void closeQuery(
            int rawDataId,
            ShareInfo shareInfo)
    {
        if (shareInfo == null)
        {
            dataService.closeQuery(rawDataId);
        }
        else
        {
            dataService.closeQuery(rawDataId, true);
        }
    }

    protected abstract RawDataQueryCreator getRawDataQueryCreator(String objName)
            throws ConditionException,
                   JRScheduleException;

    protected abstract JetRptReport getReport();

    protected abstract JetUUniverse getUniverse();

    /**
     * The named object must be a ConditionalControlObject, or the cast throws ClassCastException.
     */
    protected ConditionalControlObject getConditionalControlObject(
            JetRptReport report,
            String objName)
    {
        return (ConditionalControlObject) report.nameToObject(objName);
    }

    protected String getDataSourceName(ConditionalControlObject conditionalControlObject)
    {
        QueryInfo queryInfo = findQueryInfo(conditionalControlObject);
        if (queryInfo != null)
        {
            return queryInfo.getDSName();
        }
        return null;
    }

    /**
     * Query types 1, 3 and 4 give the query name and type 2 gives the business component name; any
     * other type, or no query info, gives null.
     */
    protected String getQueryName(ConditionalControlObject conditionalControlObject)
    {
        QueryInfo queryInfo = findQueryInfo(conditionalControlObject);
        if (queryInfo != null)
        {
            switch (queryInfo.getQueryType())
            {
                case 1:
                case 3:
                case 4:
                    return queryInfo.getQueryName();
                case 2:
                    return queryInfo.getBCName();
                default:
                    break;
            }
        }
        return null;
    }

    /**
     * Maps each name used by the conditions and controlled properties to the column name to read
     * from the result set. Formula names and unqualified references map to themselves, while
     * qualified references are resolved through getQueryMappingName. A later item's entry
     * overwrites an earlier one with the same key, and any failed lookup throws
     * JRScheduleException, which stops expand before the result set is read.
     */
    protected Hashtable getMappingNames(ConditionalControlObject conditionalControlObject)
            throws ConditionException,
                   JRScheduleException
    {
        List conditionalControlItems =
                conditionalControlObject.getConditionalControlItems();
        Hashtable attrRemap = new Hashtable();
        // Fetched once per call and shared by every lookup below.
        JetUUniverse universe = getUniverse();
        for (Iterator i = conditionalControlItems.iterator(); i.hasNext();)
        {
            ConditionalControlItem conditionalControlItem =
                    (ConditionalControlItem) i.next();
            Vector variableExpressions =
                    ExpressionToolKit.getQueryInfoChildren(conditionalControlItem.getCondition());
            if (variableExpressions != null)
            {
                for (Iterator j = variableExpressions.iterator(); j.hasNext();)
                {
                    IVariableExpression variableExpression =
                            (IVariableExpression) j.next();
                    switch (variableExpression.expressionType())
                    {
                        case 32896:
                            IQueryInfoFormula queryInfoFormula =
                                    (IQueryInfoFormula) variableExpression;
                            String attrName = queryInfoFormula.getName();
                            attrRemap.put(attrName, attrName);
                            break;
                        case 32800:
                            IQueryInfoReference queryInfoReference =
                                    (IQueryInfoReference) variableExpression;
                            if (queryInfoReference.isQualifyName())
                            {
                                QueryInfo queryInfo =
                                    queryInfoReference.getQueryInfo();
                                String mappingName =
                                        getQueryMappingName(queryInfo, universe, queryInfoReference.getAttributeName());
                                attrRemap.put(queryInfoReference.getAttributeName(),
                                              mappingName);
                            }
                            else
                            {
                                String attributeName =
                                        queryInfoReference.getAttributeName();
                                attrRemap.put(attributeName, attributeName);
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
            for (Iterator j =
                    conditionalControlItem.getControlledProperties().iterator();
                    j.hasNext();)
            {
                ControlledProperty controlledProperty =
                        (ControlledProperty) j.next();
                // Only properties changed by another object and having a scope get an entry, which
                // matches changeToResultValue, the only code that reads such a property from the
                // row.
                if (!controlledProperty.isChangeByOther())
                {
                    continue;
                }
                jet.icontrols.QueryInfo queryInfo = controlledProperty.getChangeByScope();
                if (queryInfo == null)
                {
                    continue;
                }
                String changeObj = controlledProperty.getChangeByObject();
                // Change-by type 2 is resolved to a mapped column name; any other type keeps the
                // object name as the column name.
                if (controlledProperty.getChangeByType() == 2)
                {
                    attrRemap.put(changeObj,
                                  getScopeMappingName(queryInfo, universe,
                            changeObj));
                }
                else
                {
                    attrRemap.put(changeObj, changeObj);
                }
            }
        }
        return attrRemap;
    }

    /**
     * Query type 2 looks up the business component by data source and component name, type 3 finds
     * a business logic and type 4 a business view by query name. Each returns the element's
     * reference mapping name. A missing container is treated like a missing element, and that case
     * or any other query type logs at level 5 and throws JRScheduleException.
     */
    private String getQueryMappingName(QueryInfo queryInfo, JetUUniverse universe, String attributeName)
            throws JRScheduleException
    {
        switch (queryInfo.getQueryType())
        {
            case 2:
                JBusinessLogic bl = universe.getBC(queryInfo.getDSName(),
                        queryInfo.getBCName());
                DataElement element = (bl == null) ? null : (DataElement)bl.get(attributeName);
                if (element != null)
                {
                    return element.getRefMappingName();
                }
                else
                {
                    JRLog.trace(5,
                                "Can not found Mapping name on (BC)" +
                                attributeName);
                    throw new JRScheduleException();
                }
            case 3:
                bl = getBusinessLogic(universe, queryInfo.getDSName(),
                        queryInfo.getQueryName());
                element = (bl == null) ? null : (DataElement)bl.get(attributeName);
                if (element != null)
                {
                    return element.getRefMappingName();
                }
                else
                {
                    JRLog.trace(5,
                                "Can not found Mapping name on (RC)" +
                                attributeName);
                    throw new JRScheduleException();
                }
            case 4:
                JBusinessView bv = getBusinessView(universe, queryInfo.getDSName(),
                        queryInfo.getQueryName());
                element = (bv == null) ? null : (DataElement)bv.get(attributeName);
                if (element != null)
                {
                    return element.getRefMappingName();
                }
                else
                {
                    JRLog.trace(5,
                                "Can not found Mapping name on (BV)" +
                                attributeName);
                    throw new JRScheduleException();
                }
            default:
                JRLog.trace(5,
                            "UnSupport QueryType : " + queryInfo.getQueryType());
                throw new JRScheduleException();
        }
    }

    /**
     * Resource type 1 resolves through a business logic and type 2 through a business view. Any
     * other type, including 0, logs and throws JRScheduleException, as does a missing element or
     * container.
     */
    private String getScopeMappingName(jet.icontrols.QueryInfo queryInfo, JetUUniverse universe, String attributeName)
            throws JRScheduleException
    {
        switch (queryInfo.getDataResoureType())
        {
            case 1:
                JBusinessLogic bl = getBusinessLogic(universe, queryInfo.
                        getDatasourceName(),
                        queryInfo.getQueryName());
                DataElement element = (bl == null) ? null : (DataElement)bl.get(
                        attributeName);
                if (element != null)
                {
                    return element.getRefMappingName();
                }
                else
                {
                    JRLog.trace(5,
                                "Can not found Mapping name on (BLRC)" +
                                attributeName);
                    throw new JRScheduleException();
                }
            case 2:
                JBusinessView bv = getBusinessView(universe, queryInfo.
                        getDatasourceName(),
                        queryInfo.getQueryName());
                element = (bv == null) ? null : (DataElement)bv.get(
                        attributeName);
                if (element != null)
                {
                    return element.getRefMappingName();
                }
                else
                {
                    JRLog.trace(5,
                                "Can not found Mapping name on (BV)" +
                                attributeName);
                    throw new JRScheduleException();
                }
            default:
                JRLog.trace(5,
                            "UnSupport DataResourceType : " +
                            queryInfo.getDataResoureType());
                throw new JRScheduleException();
        }
    }

    /**
     * Resolves the queriable by data source and resource name and takes the view from whichever of
     * the four known kinds it is. Any other kind, or no match, gives null, which the callers treat
     * as a missing element.
     */
    private JBusinessView getBusinessView(
            JetUUniverse universe,
            String dsName,
            String bvName)
    {
        JetUQueriable queriable = universe.getQueriableByResourceName(dsName, bvName);
        if (queriable instanceof JetUQuery)
        {
            return ((JetUQuery) queriable).getBV();
        }
        else if (queriable instanceof JetUFileQuery)
        {
            return ((JetUFileQuery) queriable).getBV();
        }
        else if (queriable instanceof JetUProcedure)
        {
            return ((JetUProcedure) queriable).getBV();
        }
        else if (queriable instanceof JetUUserDataSource)
        {
            return ((JetUUserDataSource) queriable).getBV();
        }
        return null;
    }

    /**
     * Same resolution as getBusinessView, returning the business logic instead; null when the
     * queriable is of none of the four kinds.
     */
    private JBusinessLogic getBusinessLogic(
            JetUUniverse universe,
            String dsName,
            String blName)
    {
        JetUQueriable queriable = universe.getQueriableByResourceName(dsName, blName);
        if (queriable instanceof JetUQuery)
        {
            return ((JetUQuery) queriable).getBL();
        }
        else if (queriable instanceof JetUFileQuery)
        {
            return ((JetUFileQuery) queriable).getBL();
        }
        else if (queriable instanceof JetUProcedure)
        {
            return ((JetUProcedure) queriable).getBL();
        }
        else if (queriable instanceof JetUUserDataSource)
        {
            return ((JetUUserDataSource) queriable).getBL();
        }
        return null;
    }

    /**
     * Scans the items in order. Within an item, the first formula or reference among the
     * condition's query-info children sets the result, overwriting any earlier item's value. Only
     * while nothing has been found does it look at that item's controlled properties, and the
     * first one changed by another object with a scope of resource type 0, 1 or 2 is returned at
     * once. For example, items with references in the second and third conditions yield the third
     * item's info. Each caller rescans, so the list is walked once per call.
     */
    private QueryInfo findQueryInfo(ConditionalControlObject conditionalControlObject)
    {
        List conditionalControlItems =
                conditionalControlObject.getConditionalControlItems();
        QueryInfo queryInfo = null;
        for (Iterator i = conditionalControlItems.iterator(); i.hasNext();)
        {
            ConditionalControlItem conditionalControlItem =
                    (ConditionalControlItem) i.next();
            Vector variableExpressions =
                    ExpressionToolKit.getQueryInfoChildren(
                            conditionalControlItem.getCondition());
            if (variableExpressions != null)
            {
                // stop at the first formula or reference of this item
                scan:
                for (Iterator j = variableExpressions.iterator(); j.hasNext();)
                {
                    IVariableExpression variableExpression =
                            (IVariableExpression) j.next();
                    switch (variableExpression.expressionType())
                    {
                        case 32896:
                            IQueryInfoFormula queryInfoFormula =
                                    (IQueryInfoFormula) variableExpression;
                            queryInfo = queryInfoFormula.getQueryInfo();
                            break scan;
                        case 32800:
                            IQueryInfoReference queryInfoReference =
                                    (IQueryInfoReference) variableExpression;
                            queryInfo = queryInfoReference.getQueryInfo();
                            break scan;
                        default:
                            break;
                    }
                }
            }
            if (queryInfo == null)
            {
                List controlledProperties =
                        conditionalControlItem.getControlledProperties();
                if ((controlledProperties != null))
                {
                    for (Iterator j = controlledProperties.iterator(); j.hasNext();)
                    {
                        ControlledProperty controlledProperty =
                                (ControlledProperty) j.next();
                        if (!controlledProperty.isChangeByOther())
                        {
                            continue;
                        }
                        jet.icontrols.QueryInfo qinfo = controlledProperty.getChangeByScope();
                        if (qinfo != null)
                        {
                            switch (qinfo.getDataResoureType())
                            {
                                // Resource types 0, 1 and 2 become a query, RC or BV instance with
                                // an empty second argument; any other type moves on to the next
                                // property.
                                case 0:
                                    return QueryInfo.getQueryInstance(qinfo.
                                            getDatasourceName(), "",
                                            qinfo.getQueryName());
                                case 1:
                                    return QueryInfo.getRCInstance(qinfo.
                                            getDatasourceName(), "",
                                            qinfo.getQueryName(),
                                            qinfo.getBLName());
                                case 2:
                                    return QueryInfo.getBVInstance(qinfo.
                                            getDatasourceName(), "",
                                            qinfo.getQueryName(),
                                            qinfo.getBLName());
                            }
                        }
                    }
                }
            }
        }
        return queryInfo;
    }

    /**
     * Query type 1 gives 0, types 2 and 3 give 1, type 4 gives 2; any other type, or no query
     * info, gives -1.
     */
    protected int getBLType(ConditionalControlObject conditionalControlObject)
    {
        QueryInfo queryInfo = findQueryInfo(conditionalControlObject);
        if (queryInfo != null)
        {
            switch (queryInfo.getQueryType())
            {
                case 1:
                    return 0;
                case 2:
                case 3:
                    return 1;
                case 4:
                    return 2;
                default:
                    break;
            }
        }
        return -1;
    }

    /**
     * Type 1 has no business name and gives null; types 2, 3 and 4 give the BC, RC and BV names
     * respectively.
     */
    protected String getBLName(ConditionalControlObject conditionalControlObject)
    {
        QueryInfo queryInfo = findQueryInfo(conditionalControlObject);
        if (queryInfo != null)
        {
            switch (queryInfo.getQueryType())
            {
                case 1:
                    return null;
                case 2:
                    return queryInfo.getBCName();
                case 3:
                    return queryInfo.getRCName();
                case 4:
                    return queryInfo.getBVName();
                default:
                    break;
            }
        }
        return null;
    }

    protected abstract ParamDesc[] getParamDescs();

    /**
     * Returns null here, which makes expand send and close the query unshared; subclasses override
     * it to share the data.
     */
    protected ShareInfo getShareInfo(ConditionalControlObject conditionalControlObject)
    {
        return null;
    }

    /**
     * Builds one instance per property for the current row. A property changed by another object
     * and having a scope takes its value from the column that the name map gives for its change-by
     * object, turned into text with String.valueOf, so an SQL NULL becomes "null". A property
     * without a scope keeps its change-by reference, and any other property keeps its fixed unit
     * string value. A null list gives an empty list.
     */
    protected List changeToResultValue(
            List controlledPropertys,
            ResultSet rst,
            Hashtable attrRemap)
            throws SQLException
    {
        int arrayLen =
                controlledPropertys == null ? 0 : controlledPropertys.size();
        List controlledProperties =
                new Vector(arrayLen);
        for (int i = 0; i < arrayLen; i++)
        {
            ControlledProperty controlledProperty =
                    (ControlledProperty) controlledPropertys.get(i);
            if (controlledProperty.isChangeByOther())
            {
                if (controlledProperty.getChangeByScope() != null)
                {
                    Object value =
                            rst.getObject((String) attrRemap.get(controlledProperty.
                            getChangeByObject()));
                    controlledProperties.add(ConditionalInstanceFactory.createControlledPropertyInst(
                            controlledProperty.getPropertyName(),
                            String.valueOf(value)));
                }
                else
                {
                    controlledProperties.add(ConditionalInstanceFactory.createControlledPropertyInst(
                            controlledProperty.getPropertyName(),
                            controlledProperty.getChangeByObject(),
                            true,
                            controlledProperty.getChangeByType(),
                            null));
                }
            }
            else
            {
                controlledProperties.add(ConditionalInstanceFactory.createControlledPropertyInst(
                        controlledProperty.getPropertyName(),
                        controlledProperty.getUnitStringValue()));
            }
        }
        return controlledProperties;
    }

    /**
     * Same three-way split as changeToResultValue but reads no row: properties changed by another
     * object keep their scope instead of getting a value.
     */
    protected List cloneControlledPropertyList(List controlledPropertys)
    {
        int arrayLen =
                controlledPropertys == null ? 0 : controlledPropertys.size();
        List controlledProperties =
                new Vector(arrayLen);
        for (int i = 0; i < arrayLen; i++)
        {
            ControlledProperty controlledProperty =
                    (ControlledProperty) controlledPropertys.get(i);
            if (controlledProperty.isChangeByOther())
            {
                controlledProperties.add(ConditionalInstanceFactory.createControlledPropertyInst(
                        controlledProperty.getPropertyName(),
                        controlledProperty.getChangeByObject(),
                        true,
                        controlledProperty.getChangeByType(),
                        controlledProperty.getChangeByScope()));
            }
            else
            {
                controlledProperties.add(ConditionalInstanceFactory.createControlledPropertyInst(
                        controlledProperty.getPropertyName(),
                        controlledProperty.getUnitStringValue()));
            }
        }
        return controlledProperties;
    }
}
