/*
 * Finds which catalog resources a catalog, report or business-logic object refers to, and carries
 * a rename through the objects that refer to a renamed one. A static table gives each resource
 * class an integer type code, and that code drives the type tests, resolveReferObject and
 * isRequired. getReferringObj sends each kind of object to its own collector. Most collectors
 * gather mapping names from SQL parts, expressions or business-logic nodes and pass them to
 * resolveNames, which looks each name up in a JetUDatabase. renameReferredEntities puts formulas
 * first, and then renameObject picks a RenameTool call by the exact class of each referring
 * object.
 */
package jet.universe;

import java.io.File;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.controls.JetObject;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedMultiExpression;
import jet.dataengine.util.StringTools;
import jet.formula.ParamDesc;
import jet.jetc.ReadFailureException;
import jet.jetc.WriteFailureException;
import jet.log.JRLogger;
import jet.report.JetRptDataContainer;
import jet.report.JetRptSection;
import jet.report.table.JetRptTableCell;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.ReportSetLogic;
import jet.reportLogic.objectLogic.resourceLogic.DataContainerInfo;
import jet.reportLogic.objectLogic.resourceLogic.DataContainerInfoFactory;
import jet.reportset.DataSet;
import jet.reportset.JetRptReportSet;
import jet.universe.businesslogic.CategoryInfo;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.DetailInformation;
import jet.universe.businesslogic.DimensionInfo;
import jet.universe.businesslogic.FilterInfo;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.businesslogic.MeasureInfo;
import jet.universe.businesslogic.impl.Aggregation;
import jet.universe.businesslogic.impl.BCFilter;
import jet.universe.businesslogic.impl.BLNodeImpl;
import jet.universe.businesslogic.impl.BusinessLogic;
import jet.universe.businesslogic.impl.BusinessView;
import jet.universe.businesslogic.impl.Category;
import jet.universe.businesslogic.impl.DataElement;
import jet.universe.businesslogic.impl.Detail;
import jet.universe.businesslogic.impl.DetailInfo;
import jet.universe.businesslogic.impl.Dimension;
import jet.universe.businesslogic.impl.Group;
import jet.universe.businesslogic.impl.Measure;
import jet.universe.businesslogic.impl.Prefilter;
import jet.util.ReferObject;
import jet.util.ReferRelationConstants;

import toolkit.db.DbTools;
import toolkit.db.PsqlJoin;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;
import toolkit.db.PsqlUnion;

public final class ReferTool extends ReferRelationConstants {
    /**
     * Keyed by exact Class, so getType(Class) does not find a subclass that is not listed here.
     * Several classes share a code: the five field classes listed first get 0, JetUHierDataSource
     * and JetUHDSTable share 6, and each business-logic implementation class shares the code of
     * its counterpart (Group 12, Aggregation 13, Detail 14, BusinessView 17).
     */
    private static final Hashtable typeIdByClass = new Hashtable();

    /**
     * isSupportReportType and searchReportByCatPath treat a file as a report when its name ends
     * with one of these suffixes, compared ignoring case.
     */
    public static final String[] supportReportType = {".cls"};

    /**
     * The single shared instance; the constructor is private and the static block creates it after
     * filling the type table.
     */
    private static ReferTool instance;

    private static JRLogger logger = JRLogger.getLogger(ReferTool.class.getName());

    static {
        // Code 0 marks a field. isRequired(Class) does not test 0 itself; instead it maps each
        // field class to the codes of the resources that own such fields.
        typeIdByClass.put(JetUField.class, new Integer(0));
        typeIdByClass.put(JetUFileQueryField.class, new Integer(0));
        typeIdByClass.put(JetUUDSField.class, new Integer(0));
        typeIdByClass.put(JetUHDSField.class, new Integer(0));
        typeIdByClass.put(JetUProcField.class, new Integer(0));

        // Codes 1 to 11 are the values the type tests below compare against: 1 and 2 in
        // isTableOrView, 3 to 7 in isJetUQueriable and 11 in isReport.
        typeIdByClass.put(JetUTable.class, new Integer(1));
        // Registered as 2, but getType(JetObject) takes a JetUTableView's code from its table
        // type, so a JetUTableView instance can still be coded 1.
        typeIdByClass.put(JetUTableView.class, new Integer(2));
        typeIdByClass.put(JetUProcedure.class, new Integer(3));
        typeIdByClass.put(JetUFileQuery.class, new Integer(4));
        typeIdByClass.put(JetUUserDataSource.class, new Integer(5));
        typeIdByClass.put(JetUHierDataSource.class, new Integer(6));
        typeIdByClass.put(JetUHDSTable.class, new Integer(6));
        typeIdByClass.put(JetUQuery.class, new Integer(7));
        typeIdByClass.put(JetUFormula.class, new Integer(8));
        typeIdByClass.put(JetUSummary.class, new Integer(9));
        typeIdByClass.put(JetUParameter.class, new Integer(10));
        typeIdByClass.put(RefReport.class, new Integer(11));

        // Codes 12 to 19 are the kinds that isDataContainerType accepts, and resolveReferObject
        // resolves them through a queriable's business logic or business view instead of by
        // resource name.
        typeIdByClass.put(Dimension.class, new Integer(12));
        typeIdByClass.put(Measure.class, new Integer(13));
        typeIdByClass.put(DetailInfo.class, new Integer(14));
        typeIdByClass.put(Category.class, new Integer(16));
        typeIdByClass.put(JetUDemandQuery.class, new Integer(15));
        typeIdByClass.put(BusinessLogic.class, new Integer(17));
        typeIdByClass.put(BCFilter.class, new Integer(18));
        typeIdByClass.put(Prefilter.class, new Integer(19));

        // These implementation classes reuse the codes of the classes above them, so a Group and a
        // Dimension count as the same type for isRequired and resolveReferObject.
        typeIdByClass.put(Group.class, new Integer(12));
        typeIdByClass.put(Aggregation.class, new Integer(13));
        typeIdByClass.put(Detail.class, new Integer(14));

        typeIdByClass.put(BusinessView.class, new Integer(17));
        // Code 20 is tested by isDatabaseType, and resolveReferObject resolves it through the
        // universe rather than through the given database.
        typeIdByClass.put(JetUDatabase.class, new Integer(20));

        instance = new ReferTool();
    }

    private ReferTool() {
    }

    /**
     * Returns the one instance built in the static block. The class has no instance fields, so
     * every caller shares the same lookup behaviour.
     */
    public static ReferTool getInstance() {
        return instance;
    }

    /**
     * Code 3 is a procedure, 4 a file query, 5 a user data source, 6 a hierarchical data source or
     * its table, and 7 a query, as registered in the static block. resolveReferObject looks all of
     * these up with getQueriableByResourceName.
     */
    public boolean isJetUQueriable(ReferObject object) {
        int type = object.getType();
        if ((type == 4) || (type == 6) ||
                (type == 3) || (type == 7) || (type == 5))
            return true;
        return false;
    }

    /**
     * Code 1 is a table and 2 a view; resolveReferObject finds both by connection name plus
     * resource name.
     */
    public boolean isTableOrView(ReferObject object) {
        int type = object.getType();
        if ((type == 1) || (type == 2))
            return true;
        return false;
    }

    /**
     * Code 11 is RefReport. resolveReferObject turns such an entry into a new RefReport built from
     * the universe file path and the entry name.
     */
    public boolean isReport(ReferObject object) {
        if (object.getType() == 11)
            return true;
        return false;
    }

    /**
     * A JetUTableView is coded by its getTableType value, not its class: table type 1 gives 1,
     * type 2 gives 2, and any other value throws. For example, a JetUTableView with table type 1
     * returns 1 even though its class is registered as 2. Every other object is coded by its exact
     * class through getType(Class).
     */
    public Integer getType(JetObject object) throws RefResourceException {
        Integer entityType = null;

        if (object instanceof JetUTableView) {
            int theType = ((JetUTableView) object).getTableType();
            if (theType == 1)
                entityType = new Integer(1);
            else if (theType == 2)
                entityType = new Integer(2);
            else
                throw new RefResourceException("UNKNOWN TABLEVIEW TYPE");
        } else {
            entityType = getType(object.getClass());
        }
        return entityType;
    }

    /**
     * Throws instead of returning null, so a caller such as isRequired(Class) must catch the
     * exception to turn an unregistered class into false.
     */
    public Integer getType(Class c) throws RefResourceException {
        if (!typeIdByClass.containsKey(c))
            throw new RefResourceException("Not Found Defined Class: " + c);
        return (Integer) typeIdByClass.get(c);
    }

    /**
     * The first instanceof test that matches picks the collector, so an object of more than one of
     * these types takes the earlier branch. Tables and views return their own field lists,
     * hierarchical sources return their children, and a database returns a one-element vector
     * holding itself. An unknown node throws.
     */
    private Vector getTreeNodeReferrers(JetUDBTreeNode object) throws RefResourceException {
        if (object instanceof JetUUserDataSource) {
            return getUserDataSourceReferrers((JetUUserDataSource) object);
        } else if (object instanceof JetUHierDataSource) {
            return getHierDataSourceReferrers((JetUHierDataSource) object);
        } else if (object instanceof JetUQuery) {
            return getQueryReferrers((JetUQuery) object);

        } else if (object instanceof JetUSummary) {
            return getSummaryReferrers((JetUSummary) object);

        } else if (object instanceof JetUParameter) {
            return getParameterReferrers((JetUParameter) object);

        } else if (object instanceof JetUFormula) {
            return getFormulaReferrers((JetUFormula) object);

        } else if (object instanceof JetUTable) {
            return getTableFields((JetUTable) object);

        } else if (object instanceof JetUTableView) {
            return getViewFields((JetUTableView) object);

        } else if (object instanceof JetUFileQuery) {
            return getFileQueryReferrers((JetUFileQuery) object);

        } else if (object instanceof JetUHDSTable) {
            return getHdsTableReferrers((JetUHDSTable) object);

        } else if (object instanceof JetUProcedure) {
            return getProcedureReferrers((JetUProcedure) object);
        } else if (object instanceof JetUDatabase) {
            Vector items = new Vector();
            items.addElement((JetUDatabase) object);
            return items;
        } else
            throw new RefResourceException("!!!WARNING: Unknown JetUDBTreeNode!: " + object);
    }

    /**
     * Public entry point. Reports, catalog tree nodes, report data containers and business-logic
     * nodes each go to their own collector, and anything else throws RefResourceException. The
     * universe is passed on only for business-logic nodes.
     */
    public Vector getReferringObj(JetObject referObj, JetUUniverse universe, JetRptReportSet reportSet) throws RefResourceException {
        if (referObj instanceof RefReport)
            return getReportReferrers((RefReport) referObj);
        else if (referObj instanceof JetUDBTreeNode)
            return getTreeNodeReferrers((JetUDBTreeNode) referObj);
        else if (referObj instanceof JetRptDataContainer)
            return getDataContainerReferrers((JetRptDataContainer) referObj);
        else if (referObj instanceof BLNodeImpl) {
            return getBLNodeReferrers(universe, (BLNodeImpl) referObj);
        } else {
            throw new RefResourceException("!!!WARNING: Unknown JetObject!: " + referObj);
        }
    }

    /**
     * Returns the catalog objects that a business-logic node depends on, and the result can be
     * empty. A Category always yields an empty vector, because its branch adds nothing.
     */
    private Vector getBLNodeReferrers(JetUUniverse universe, BLNodeImpl bLNodeImpl) {
        Vector items = new Vector();
        String dbName = null;
        if (bLNodeImpl instanceof DataElement) {
            String refMapName = ((DataElement) bLNodeImpl).getRefMappingName();
            // The database name comes from the business logic's query when that query is a
            // JetUQueriable; otherwise dbName stays null and the universe lookup below receives
            // that null.
            JetObject query = bLNodeImpl.getBusinessLogic().getQuery();
            JetUQueriable queriable = null;
            if (query instanceof JetUQueriable) {
                queriable = (JetUQueriable) query;
                JetUDatabase database = (JetUDatabase) queriable.getDatabase();
                dbName = database.name.get();
            }
            // Resolves the element's mapping name in the universe with a null second argument; if
            // nothing is found, nothing is added.
            JetUResourceEntity obj = universe.getResourceByName(dbName, null, refMapName);
            if (obj != null)
                items.add(obj);
        } else if (bLNodeImpl instanceof BusinessLogic) {
            BusinessLogic blogic = (BusinessLogic) bLNodeImpl;
            JetObject query = blogic.getQuery();
            JetUQueriable queriable = null;
            if (query instanceof JetUQueriable) {
                queriable = (JetUQueriable) query;
                // Here the name comes from getResourceName, whereas the DataElement branch above
                // reads the database's name field.
                dbName = queriable.getDatabase().getResourceName();
            }
            JetUDatabase udb = universe.getDatabase(dbName);
            if (udb != null) {
                // Looks the business logic's query up by resource name and reuses
                // getQueryReferrers, so a business logic refers to whatever its query refers to. A
                // query that is not found contributes nothing.
                JetUQuery myJetUQuery = udb.GetQueryByResourceName(queriable.getResourceName());
                Vector returnItems = new Vector();
                if ((myJetUQuery != null) && (myJetUQuery instanceof JetUQuery))
                    returnItems = getQueryReferrers((JetUQuery) myJetUQuery);
                if (returnItems.size() != 0)
                    items.addAll(returnItems);
            }
        } else if (bLNodeImpl instanceof Category) {
            Category category = (Category) bLNodeImpl;

        } else if (bLNodeImpl instanceof FilterInfo) {
            FilterInfo filterInfo = (FilterInfo) bLNodeImpl;
            // The vector returned by getReferredResourceEntities becomes the result itself, and
            // the filter's referred data elements are appended to it.
            items = filterInfo.getReferredResourceEntities();
            items.addAll(filterInfo.getReferredDataElements());
        }
        return items;
    }

    /**
     * Collects the catalog objects that one report data container uses: the resources named by its
     * mappings, the tables that own any resolved fields, and the queriable of its data set. A
     * container with no data set yields an empty vector.
     */
    private Vector getDataContainerReferrers(JetRptDataContainer dataContainer) {
        Vector refObjs = new Vector();

        DataSet dataSet = ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(dataContainer);
        if (dataSet == null)
            return refObjs;

        JetUUniverse universe = dataSet.getCurrentUniverse();
        JetUDatabase udb = universe.getDatabase(dataSet.getDataSourceName());

        DataContainerInfoFactory factory = DataContainerInfoFactory.newInstance();
        DataContainerInfo dataContainerInfo = factory.createDataContainerInfo(dataContainer, false, false);
        // The HashSet merges the container's own mapping names with its sub-link mapping names, so
        // a name used in both places is resolved once. The order of the names, and so of the
        // results, follows the set's iteration order.
        HashSet mappingSet = new HashSet(dataContainerInfo.getMappingNames(false));
        mappingSet.addAll(dataContainerInfo.getSubLinkMappingNames());
        // If no database matches the data set's source name, no names are resolved and only the
        // queriable added below is returned.
        if (udb != null) {
            Vector objs = resolveNames(udb, new Vector(mappingSet));
            refObjs.addAll(objs);
            refObjs.addAll(getTablesOfFields(objs));
        }
        // The data set's queriable, looked up by data source name and query name, is appended
        // last.
        refObjs.add(universe.getQueriableByResourceName(dataSet.getDataSourceName(), dataSet.getQueryName()));
        return refObjs;
    }

    /**
     * Gathers what every report in a report set uses by visiting the data containers of each
     * report and merging their referrers. Duplicates are dropped as judged by contains, which uses
     * equals.
     */
    private Vector getReportReferrers(RefReport reportItem) {
        Vector dataRender = new Vector();
        // These two classes are the renderer kinds passed to getDataContainers for each report.
        dataRender.add(JetRptSection.class);
        dataRender.add(JetRptTableCell.class);

        Vector _refVector = new Vector();
        JetRptReportSet reportSet = reportItem.getReport();
        ReportSetLogic reportSetLogic = ObjectLogicFactory.getReportSetLogic();
        String[] reportNames = reportSet.getAllReportsName();

        for (int i = 0; i < reportNames.length; i++) {
            // Each report is fetched from the set by the names returned by getAllReportsName.
            Vector dataContainers = reportSetLogic.getDataContainers(reportSet.getReport(reportNames[i]), dataRender);
            for (int j = 0, m = dataContainers.size(); j < m; j++) {
                Vector refObjs = getDataContainerReferrers((JetRptDataContainer) dataContainers.get(j));
                for (Iterator iter = refObjs.iterator(); iter.hasNext(); ) {
                    Object element = iter.next();
                    // contains scans the vector linearly, so merging cost grows with the square of
                    // the number of referrers; an object keeps the position of its first
                    // occurrence.
                    if (!_refVector.contains(element))
                        _refVector.add(element);
                }
            }
        }
        return _refVector;
    }

    /**
     * The procedure's output fields are returned as they are. Its parameters are collected by name
     * and resolved in the procedure's database, so a parameter name that matches a catalog
     * resource yields that resource. Children of any other kind are only logged.
     */
    private Vector getProcedureReferrers(JetUProcedure procedure) {
        Vector items = new Vector();
        Vector paramMappingNames = new Vector();
        JetObject item;
        Vector childs = procedure.getChildren();
        for (int i = 0; i < childs.size(); i++) {
            item = (JetObject) childs.get(i);
            if (item instanceof JetUProcField)
                items.add(item);
            else if (item instanceof JetUProcParameter)
                paramMappingNames.add(((JetUProcParameter) item).name.get());
            else if (logger.isErrorEnabled())
                logger.error("UNKNOWN TYPE IN JetUProcedure: " + procedure);
        }
        // The parameter names are resolved in one call after the loop, so their results follow all
        // the output fields.
        items.addAll(resolveNames(procedure.getDatabase(), paramMappingNames));
        return items;
    }

    /**
     * Joins the three vectors in the order fields, formulas, parameters and resolves them by name,
     * so each vector must hold strings. Names that resolve to nothing are dropped.
     */
    private Vector getSummaryReferrers(JetUSummary summary) {
        Vector fields = summary.getRefDbFld();
        Vector formulas = summary.getRefFormuFld();
        Vector parameters = summary.getRefParamFld();

        Vector items = new Vector();
        items.addAll(fields);
        items.addAll(formulas);
        items.addAll(parameters);

        return resolveNames(summary.getDatabase(), items);
    }

    /**
     * The file query's fields are returned as objects. DbTools scans the raw SQL text for mapping
     * names, and those names are resolved in the file query's database.
     */
    private Vector getFileQueryReferrers(JetUFileQuery fileQuery) {
        Vector items = new Vector();
        items.addAll(fileQuery.getFields());
        String sql = fileQuery.getSQLString();
        items.addAll(resolveNames(fileQuery.getDatabase(), DbTools.getMappingNamesInRawSql(sql)));
        return items;
    }

    /**
     * Resolves the parameter's column list, plus its single column when one is set, by name in the
     * parameter's database.
     */
    private Vector getParameterReferrers(JetUParameter parameter) {
        ParamDesc paramDesc = parameter.getParamDesc();
        String column = paramDesc.getColumn();
        // Cloned, so appending the single column below leaves the list held by the ParamDesc as it
        // was.
        Vector columns = (Vector) paramDesc.getColumns().clone();
        if (column != null && column != "")
            columns.add(column);
        return resolveNames(parameter.getDatabase(), columns);
    }

    /**
     * A hierarchical data source's referrers are the children vector that getChildren returns.
     */
    private Vector getHierDataSourceReferrers(JetUHierDataSource hierDataSource) {
        return hierDataSource.getChildren();
    }

    /**
     * An HDS table's referrers are likewise its children vector.
     */
    private Vector getHdsTableReferrers(JetUHDSTable hdsTable) {
        return hdsTable.getChildren();
    }

    /**
     * Gathers everything a query uses: the sources of its fields, its formulas, its tables and
     * views, names in its search conditions, its union queries, parameters in column conditions,
     * and join columns. The groups are appended in the order listed here, which differs from the
     * order in which they are computed, and duplicates across groups are kept.
     */
    private Vector getQueryReferrers(JetUQuery query) {
        Vector result = new Vector();

        Vector refObjs;
        Vector fielditems = getQueryFieldReferrers(refObjs = query.getDBFields());
        Vector tableViewitems = getTableViewReferrers(query);
        Vector formuItems = getFormulas(query.getFormulas());
        Vector searchitems = getSearchConditionReferrers(query);
        Vector unionitems = getUnionReferrers(query);
        Vector conditionParams = getConditionParameterReferrers(query);
        Vector joinitems = getJoinReferrers(query);

        result.addAll(fielditems);
        result.addAll(formuItems);
        result.addAll(tableViewitems);
        result.addAll(searchitems);
        result.addAll(unionitems);
        result.addAll(conditionParams);
        result.addAll(joinitems);
        return result;
    }

    /**
     * Resolves each element's mapping name in the universe under the given connection and appends
     * the result to retVector in place. Names that resolve to null and entities already present
     * are skipped. Every element must be a DataElementInfo, or the cast fails.
     */
    private void addResolvedEntities(Vector retVector, String connectionName, JetUUniverse universe, Vector entities) {
        String mappingName;
        JetUResourceEntity entity;
        int size = entities.size();
        for (int i = 0; i < size; ++i) {
            mappingName = ((DataElementInfo) entities.get(i)).getRefMappingName();
            entity = universe.getResourceByName(connectionName, null, mappingName);
            if (entity != null && !retVector.contains(entity))
                retVector.add(entity);
        }
    }

    /**
     * Appends this category's details and then, depth-first, the details of each subcategory to
     * retVector, and returns that same vector. For a category A with detail d1 and subcategory B
     * with detail d2, the vector gains d1 and then d2.
     */
    public Vector getDetailInfo(CategoryInfo categoryInfo, Vector retVector) {
        DetailInformation[] details = categoryInfo.getDetailInfos();
        if (details != null) {
            for (DetailInformation detail : details) {
                retVector.add(detail);
            }
        }

        CategoryInfo[] subCategoryInfos = categoryInfo.getCategories();
        if (subCategoryInfos != null) {
            for (CategoryInfo element : subCategoryInfos) {
                getDetailInfo(element, retVector);
            }
        }
        return retVector;
    }

    /**
     * The same depth-first walk as getDetailInfo(CategoryInfo, Vector), collecting measures
     * instead; a null measure array or null subcategory array is skipped.
     */
    public Vector getMeasure(CategoryInfo categoryInfo, Vector retVector) {

        MeasureInfo[] measures = categoryInfo.getMeasures();
        if (measures != null) {
            for (MeasureInfo measure : measures) {
                retVector.add(measure);
            }
        }

        CategoryInfo[] subCategoryInfos = categoryInfo.getCategories();
        if (subCategoryInfos != null) {
            for (CategoryInfo element : subCategoryInfos) {
                getMeasure(element, retVector);
            }
        }
        return retVector;
    }

    /**
     * The same walk again, this time for dimensions; the caller's vector is filled and returned.
     */
    public Vector getDimension(CategoryInfo categoryInfo, Vector retVector) {

        DimensionInfo[] dimensions = categoryInfo.getDimensions();
        if (dimensions != null) {
            for (DimensionInfo dimension : dimensions) {
                retVector.add(dimension);
            }
        }

        CategoryInfo[] subCategoryInfos = categoryInfo.getCategories();
        if (subCategoryInfos != null) {
            for (CategoryInfo element : subCategoryInfos) {
                getDimension(element, retVector);
            }
        }
        return retVector;
    }

    /**
     * Starts a new vector with the business logic's top-level details, then adds the details from
     * every category tree below it, depth-first.
     */
    public Vector getDetailInfo(JBusinessLogic businessLogic) {
        Vector retVector = new Vector();

        DetailInformation[] details = businessLogic.getDetailInfos();
        if (details != null) {
            for (DetailInformation detail : details) {
                retVector.add(detail);
            }
        }

        CategoryInfo[] subCategoryInfos = businessLogic.getCategories();
        if (subCategoryInfos != null) {
            for (CategoryInfo element : subCategoryInfos) {
                getDetailInfo(element, retVector);
            }
        }
        return retVector;
    }

    /**
     * Adds the business logic's own measures first, then those found in its categories, in
     * depth-first order.
     */
    public Vector getMeasure(JBusinessLogic businessLogic) {
        Vector retVector = new Vector();

        MeasureInfo[] measures = businessLogic.getMeasures();
        if (measures != null) {
            for (MeasureInfo measure : measures) {
                retVector.add(measure);
            }
        }
        CategoryInfo[] subCategoryInfos = businessLogic.getCategories();
        if (subCategoryInfos != null) {
            for (CategoryInfo element : subCategoryInfos) {
                getMeasure(element, retVector);
            }
        }
        return retVector;
    }

    /**
     * Adds the business logic's own dimensions first, then those found in its categories.
     */
    public Vector getDimension(JBusinessLogic businessLogic) {
        Vector retVector = new Vector();

        DimensionInfo[] dimensions = businessLogic.getDimensions();
        if (dimensions != null) {
            for (DimensionInfo dimension : dimensions) {
                retVector.add(dimension);
            }
        }

        CategoryInfo[] subCategoryInfos = businessLogic.getCategories();
        if (subCategoryInfos != null) {
            for (CategoryInfo element : subCategoryInfos) {
                getDimension(element, retVector);
            }
        }
        return retVector;
    }

    /**
     * Flattens all categories under the business logic into one vector in pre-order; the business
     * logic itself is not included.
     */
    public Vector getCategory(JBusinessLogic businessLogic) {
        Vector retVector = new Vector();

        CategoryInfo[] categoryInfos = businessLogic.getCategories();
        if (categoryInfos != null) {
            for (CategoryInfo element : categoryInfos) {
                getCategory(element, retVector);
            }
        }
        return retVector;
    }

    /**
     * Adds the category before descending, so a parent always comes before its subcategories: for
     * A containing B, which holds B1, and then C, the vector gains A, B, B1, C.
     */
    public Vector getCategory(CategoryInfo categoryInfo, Vector retVector) {
        retVector.add(categoryInfo);
        CategoryInfo[] subCategoryInfos = categoryInfo.getCategories();
        if (subCategoryInfos != null) {
            for (CategoryInfo element : subCategoryInfos) {
                getCategory(element, retVector);
            }
        }
        return retVector;
    }

    /**
     * Looks up each table of the parsed query as a catalog table or view, by that table's
     * connection and mapping name. Tables not found in the query's database are skipped.
     */
    private Vector getTableViewReferrers(JetUQuery query) {
        JetUDatabase udb = query.getDatabase();
        Vector tableViewVector = new Vector();

        Vector psqlTables = query.psqlQuery.vTables;
        for (int i = 0; i < psqlTables.size(); i++) {
            PsqlTable pt = (PsqlTable) psqlTables.get(i);
            JetUTableView utv = udb.GetTableOrViewByResourceName(pt.connection, pt.mappingName);
            if (utv != null)
                tableViewVector.add(utv);
        }
        return tableViewVector;
    }

    /**
     * Collects the mapping names at both ends of each join, skipping null or empty ones, and
     * resolves them in the query's database. With no joins or no usable names, it returns an empty
     * vector without calling resolveNames.
     */
    private Vector getJoinReferrers(JetUQuery query) {
        Vector nameVector = new Vector();
        Vector joinConditions = query.psqlQuery.vPsqlJoin;
        if (joinConditions != null) {
            for (int i = 0; i < joinConditions.size(); i++) {
                PsqlJoin joinCondition = (PsqlJoin) joinConditions.get(i);
                String columnFrom = joinCondition.getColumnFrom().getMappingName();
                String columnTo = joinCondition.getColumnTo().getMappingName();
                if ((columnFrom != null) && (!columnFrom.equals(""))) nameVector.add(columnFrom);
                if ((columnTo != null) && (!columnTo.equals(""))) nameVector.add(columnTo);
            }
        }
        Vector resultVector = new Vector();
        if (nameVector.size() > 0) {
            resultVector = resolveNames(query.getDatabase(), nameVector);
        }
        return resultVector;
    }

    /**
     * Takes only the first parameter of each condition string, because
     * getFirstParameterNameInString is called once per string, unlike the loop in
     * parseParameterNames.
     */
    private Vector getConditionParameterReferrers(JetUQuery query) {
        Vector selCols = query.psqlQuery.getSelColsVector();
        Vector paramNames = new Vector();

        for (int i = 0; i < selCols.size(); i++) {
            Vector psqlConditions = ((PsqlSelColumn) selCols.get(i)).vConditions;
            for (int k = 0; k < psqlConditions.size(); k++) {
                // Condition entries are cast to String, and a null entry is skipped before a
                // StringBuffer is built from it.
                String conditionString = (String) psqlConditions.get(k);
                if (conditionString == null)
                    continue;
                StringBuffer stringBuffer = new StringBuffer(conditionString);
                StringBuffer paramKey = new StringBuffer();
                String param;
                if ((param = DbTools.getFirstParameterNameInString(stringBuffer, paramKey)) != null) {
                    paramNames.add(param);
                }
            }
        }

        Vector resultVector = new Vector();
        if (paramNames.size() > 0) {
            resultVector = resolveNames(query.getDatabase(), paramNames);
        }
        return resultVector;
    }

    /**
     * Resolves each union's query name to a queriable in the query's database and adds the lookup
     * result as returned, one entry per union.
     */
    private Vector getUnionReferrers(JetUQuery query) {
        Vector unions = query.psqlQuery.vUnion;
        Vector items = new Vector();
        JetUDatabase database = query.getDatabase();

        for (int i = 0; i < unions.size(); i++) {
            PsqlUnion union = (PsqlUnion) unions.get(i);
            items.add(database.getQueriableByResourceName(union.getUnionQuery()));
        }
        return items;
    }

    /**
     * Collects the objects named in the query's parsed search condition and in its sAndExpression
     * text.
     */
    private Vector getSearchConditionReferrers(JetUQuery query) {
        Vector mappingNames = new Vector();
        Vector resultVector = new Vector();

        JetUDatabase database = query.getDatabase();
        IExpression expression = query.psqlQuery.getSearchConditionGroups();
        if (expression != null) {
            try {
                IExpression[] exps = null;
                // A multi-expression is split into its sub-expressions and each one's string form
                // is parsed; any other expression is parsed whole.
                if (expression instanceof IUnCheckedMultiExpression) {
                    exps = ExpressionToolKit.getSubExpsofMultiExp((IUnCheckedMultiExpression) expression);
                    for (int i = 0; i < exps.length; i++) {
                        Vector vector = parseReferences(exps[i].getStringValue(true), database);
                        for (int j = 0; j < vector.size(); j++) {
                            mappingNames.add(vector.get(j));
                        }
                    }
                } else {
                    mappingNames = parseReferences(expression.getStringValue(true), database);
                }
                // A ConditionException thrown before this line skips this resolution and is only
                // logged.
                resultVector.addAll(resolveNames(database, mappingNames));
            } catch (ConditionException e) {
                logger.error(e.getMessage());
            }
        }
        // sAndExpression is scanned for parameter names; when it is non-empty, those names replace
        // the search names held in mappingNames.
        String expressionStr = query.psqlQuery.sAndExpression;
        if (expressionStr != null && !expressionStr.equals("")) {
            mappingNames = parseParameterNames(expressionStr);
        }
        // Resolves whatever mappingNames holds at this point: the sAndExpression parameter names
        // when that text was non-empty, otherwise the names gathered from the search condition.
        resultVector.addAll(resolveNames(database, mappingNames));

        return resultVector;
    }

    /**
     * Returns the owning table or view of each JetUField in objs, in the same order. Other
     * objects, and fields without a table, add nothing; a table that owns several fields appears
     * once per field.
     */
    private Vector getTablesOfFields(Vector objs) {
        Vector tables = new Vector();
        for (int i = 0; i < objs.size(); i++) {
            if (objs.elementAt(i) instanceof JetUField) {
                JetUTableView table = ((JetUField) objs.elementAt(i)).getTable();
                if (table != null)
                    tables.add(table);
            }
        }
        return tables;
    }

    /**
     * A table's referrers are the fields its getFields returns.
     */
    private Vector getTableFields(JetUTable table) {
        return table.getFields();
    }

    /**
     * A view's referrers are likewise the fields its getFields returns.
     */
    private Vector getViewFields(JetUTableView view) {
        return view.getFields();
    }

    /**
     * Returns the data source's fields, followed by the objects named as parameters in its
     * parameter string, resolved in its database.
     */
    private Vector getUserDataSourceReferrers(JetUUserDataSource uds) {
        Vector items = new Vector();

        Vector refFields = uds.getFields();
        String uri = uds.getParameter();
        Vector refParams = new Vector();
        refParams = parseParameterNames(uri);
        Vector referredByUris = resolveNames(uds.getDatabase(), refParams);
        items.addAll(refFields);
        items.addAll(referredByUris);
        return items;
    }

    /**
     * Calls getFirstParameterNameInString on the same two buffers until it returns null,
     * collecting the names in the order returned. A string with no parameter yields an empty
     * vector.
     */
    private Vector parseParameterNames(String parameterName) {
        Vector refParams = new Vector();
        StringBuffer sb = new StringBuffer(parameterName);
        StringBuffer token = new StringBuffer();
        String param = null;
        while ((param = DbTools.getFirstParameterNameInString(sb, token)) != null) {
            refParams.add(param);
        }
        return refParams;
    }

    /**
     * Joins the formula's referred field, formula and parameter names in that order and resolves
     * them in its database; names that match nothing are dropped.
     */
    private Vector getFormulaReferrers(JetUFormula uff) {
        Vector refFields = uff.getRefDbFld();
        Vector refFormulas = uff.getRefFormuFld();
        Vector refParams = uff.getRefParamFld();

        Vector items = new Vector();
        items.addAll(refFields);
        items.addAll(refFormulas);
        items.addAll(refParams);

        return resolveNames(uff.getDatabase(), items);
    }

    /**
     * Maps each query field to what it is built on. A computed column contributes the objects
     * named in its expression, and a field query field contributes its referenced catalog field
     * when that is set. Any other field type is logged as an error.
     */
    private Vector getQueryFieldReferrers(Vector queryFields) {
        JetUField referredFields = null;
        Vector referredObjs = new Vector();
        for (int j = 0; j < queryFields.size(); j++) {
            JetUQueryField field = (JetUQueryField) queryFields.elementAt(j);
            if (field instanceof JetUCompColQueryField) {
                referredObjs.addAll(getCompColReferrers((JetUCompColQueryField) field));
            } else if (field instanceof JetUFldQueryField) {
                referredFields = ((JetUFldQueryField) field).getRefField();
                if (referredFields != null)
                    referredObjs.add(referredFields);
            } else if (logger.isErrorEnabled()) {
                Exception exception = new Exception("\n!!!WARNING: Unknown JetUQueryField: " + field);
                logger.error(exception);
            }
        }
        return referredObjs;
    }

    /**
     * Parses the computed column's expression for references and resolves the names in the
     * column's own database.
     */
    private Vector getCompColReferrers(JetUCompColQueryField compColumn) {
        JetUDatabase udb = compColumn.getDatabase();
        return resolveNames(udb, parseReferences(compColumn.getExpression(), udb));
    }

    /**
     * Scans an expression and returns the names it refers to, in order, keeping duplicates. It
     * reads three forms: @ followed by a double-quoted name or an identifier; a dot or colon
     * followed by a back-quoted name; and a dot or colon followed by an identifier, where the run
     * before the separator is taken as a table name. Any other character is stepped over, and a
     * null expression yields an empty vector.
     */
    private Vector parseReferences(String exp, JetUDatabase uDB) {
        int i = 0;
        Vector objNames = new Vector();
        if (exp == null)
            return objNames;
        int length = exp.length();
        StringBuffer sb = new StringBuffer();
        while (i < length) {
            char ch;
            // Example: in @"Unit Price"*T.qty the first branch adds Unit Price, then the dot
            // branch finds field qty of table T and adds that field's resource name.
            switch (exp.charAt(i)) {
                case '@':
                    ++i;
                    if (i < length) {
                        char ch1;
                        ch1 = exp.charAt(i);
                        sb.setLength(0);
                        // A quoted name is added exactly as written, spaces included; an
                        // unterminated quote adds nothing and the scan runs to the end of the
                        // text.
                        if (ch1 == '\"') {
                            ++i;
                            // scan string constant
                            while (i < length) {
                                ch = exp.charAt(i);
                                // The index moves past each character before it is tested, so
                                // after the closing quote the scan resumes just beyond it.
                                ++i;
                                // finish scan
                                if (ch == '\"') {
                                    objNames.add(sb.toString());
                                    break;
                                } else
                                    sb.append(ch);
                            }
                        } else {
                            // An identifier is made of ASCII letters, digits and underscores and
                            // may not start with a digit. Scanning stops at the first other
                            // character, which the next pass of the outer loop handles. For @1x
                            // nothing is added, because the digit stops the scan at once.
                            int startPoint = i;
                            while (i < length) {
                                ch = exp.charAt(i);
                                if ((i == startPoint && ch >= '0' && ch <= '9') || !(
                                        (ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z')
                                                || ch == '_' || (ch >= '0' && ch <= '9'))) {
                                    break;
                                }
                                ++i;
                                sb.append(ch);
                            }
                            if (sb.length() > 0)
                                objNames.add(sb.toString());
                        }
                    }
                    break;

                // Dot and colon are both treated as the separator between a table name and a field
                // name.
                case '.':
                case ':':
                    ++i;
                    // to next character
                    if (i < length) {
                        // get its right side character
                        char ch1 = exp.charAt(i);
                        sb.setLength(0);
                        // A back-quoted name is added as written. The loop stops on the closing
                        // quote without moving past it, so the outer loop's default case steps
                        // over that quote next.
                        if (ch1 == '`') {
                            ++i;
                            // scan string constant
                            while (i < length) {
                                ch = exp.charAt(i);

                                // finish scan
                                if (ch == '`') {
                                    objNames.add(sb.toString());
                                    break;
                                } else
                                    sb.append(ch);
                                ++i;
                            }
                        } else {
                            // The table name is read backwards from the separator by
                            // tableNameBefore, which accepts any Unicode letter or digit, while
                            // the field name after the separator accepts only ASCII characters.
                            int startPoint = i;
                            String table;
                            // get table name
                            table = tableNameBefore(exp, startPoint - 1);
                            // scan name
                            while (i < length) {
                                ch = exp.charAt(i);
                                if ((i == startPoint && ch >= '0' && ch <= '9') || !(
                                        (ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z')
                                                || ch == '_' || (ch >= '0' && ch <= '9'))) {
                                    break;
                                }
                                sb.append(ch);
                                ++i;
                            }
                            // A found field name is looked up as a field of that table or view
                            // under the database's connection, and the field's catalog resource
                            // name is added when found.
                            if (sb.length() > 0) {
                                String field = sb.toString();
                                JetUField ufield = null;
                                String refField = null;
                                // The connection is cast to JetUConnection to read its name, which
                                // selects the table of that name in that connection.
                                String connectName = ((JetUConnection) uDB.getConnection()).name.get();
                                JetUTableView uTable = uDB.GetTableOrViewByResourceName(connectName, table);
                                if (uTable != null) {
                                    ufield = uTable.getFieldByFieldName(field);
                                    if (ufield != null) {
                                        refField = ufield.getResourceName();
                                    }
                                }

                                // When the table or field is not found, or its resource name is
                                // empty, the raw field text is added instead and the miss is
                                // logged, so resolveNames may still match the text by resource
                                // name.
                                if (refField == null || refField.length() <= 0) {
                                    objNames.add(sb.toString());
                                    if (logger.isErrorEnabled())
                                        logger.error(new RefResourceException("Can't find JetUField: " + table + "." + field + " in UDB" + uDB.getResourceName()));
                                } else
                                    objNames.add(refField);
                                break;
                            }
                            // No identifier followed the separator, as in 1.5, where 5 cannot
                            // start a name. The outer loop continues at the same index and steps
                            // over that character next.
                            continue;
                        }
                    }
                    // Reached when the separator is the last character, or after a back-quoted
                    // name.
                    break;

                default:
                    ++i;
                    break;
            }
        }
        return objNames;
    }

    /**
     * Walks left from the character before dotIndex while it is a letter, digit or underscore, and
     * returns that run. For SUM(Orders.amt) with dotIndex 10, the walk stops at the parenthesis at
     * index 3 and returns Orders. A separator at the start of the text, or right after a non-name
     * character, gives an empty string.
     */
    private String tableNameBefore(String exp, int dotIndex) {
        int start = dotIndex;
        while (start > 0) {
            char c = exp.charAt(start - 1);
            if (!(Character.isLetterOrDigit(c) || c == '_'))
                break;
            start--;
        }
        return exp.substring(start, dotIndex);
    }

    /**
     * Tries each name in turn as a resource of the database, then as a query, then as a queriable,
     * and last as a field of the first queriable that has a field with that resource name. Names
     * that match nothing are dropped, duplicates are kept, and each element must be a String.
     */
    private Vector resolveNames(JetUDatabase udb, List names) {
        Vector items = new Vector();

        Object resolvedObj = null;
        String resolveName = null;
        for (int i = 0; i < names.size(); ++i) {
            resolveName = (String) names.get(i);
            resolvedObj = udb.getResourceByName(resolveName);

            if (resolvedObj == null)
                resolvedObj = udb.GetQueryByResourceName(resolveName);

            if (resolvedObj == null)
                resolvedObj = udb.getQueriableByResourceName(resolveName);

            if (resolvedObj == null) {
                Vector queriables = udb.getQueriables();
                JetUQueriable queriable;
                // The loop stops at the first queriable that has the field, so queriables earlier
                // in the getQueriables order take precedence.
                for (int j = 0; j < queriables.size(); j++) {
                    queriable = (JetUQueriable) queriables.get(j);
                    resolvedObj = queriable.getFieldByResourceName(resolveName);
                    if (resolvedObj != null) {
                        // A field query field found this way is replaced by the catalog field it
                        // refers to, so callers receive the underlying field; if that reference is
                        // null, the name is dropped.
                        if (resolvedObj instanceof JetUFldQueryField)
                            resolvedObj = ((JetUFldQueryField) resolvedObj).getRefField();
                        break;
                    }
                }

            }
            if (resolvedObj != null)
                items.add(resolvedObj);
        }
        return items;
    }

    /**
     * Unwraps each query formula field to its JetUFormula; every element must be a
     * JetUFmlQueryField.
     */
    private Vector getFormulas(Vector queryFormulas) {
        Vector formulas = new Vector();
        for (int i = 0; i < queryFormulas.size(); i++) {
            JetUFormula formula = ((JetUFmlQueryField) queryFormulas.elementAt(i)).getFormula();
            formulas.add(formula);
        }
        return formulas;
    }

    private JetObject newRefReport(String resourcePath, String fileName) {
        return new RefReport(resourcePath, fileName);
    }

    /**
     * Turns stored references back into live catalog objects. A reference that cannot be resolved
     * is logged and skipped, so the result can be shorter than the input and its positions need
     * not line up with the input's.
     */
    public Vector convertReferObjectToJetObject(Vector referredObjs, JetUDatabase udb) {
        Vector refTableViews = new Vector();
        ReferObject refObj = null;
        JetObject jObj = null;
        for (int i = 0; i < referredObjs.size(); i++) {
            refObj = (ReferObject) referredObjs.elementAt(i);
            try {
                jObj = resolveReferObject(refObj, udb);
                refTableViews.add(jObj);
            } catch (RefResourceException ex) {
                if (logger.isErrorEnabled())
                    logger.error("", ex);
                continue;
            }
        }
        return refTableViews;
    }

    /**
     * Tests the type code in this order: report, queriable, table or view, business-logic kind,
     * database. Anything else is looked up as a resource by name. A null result from any branch
     * becomes a RefResourceException naming the reference.
     */
    private JetObject resolveReferObject(ReferObject refObj, JetUDatabase udb) throws RefResourceException {
        JetObject jObj = null;
        String connectName = null;
        String queryName = null;
        String columnName = null;
        if (isReport(refObj))
            jObj = newRefReport(udb.getUniverse().getFilePath(), refObj.getName());
        else if (isJetUQueriable(refObj))
            jObj = (JetObject) udb.getQueriableByResourceName(refObj.getName());
        else if (isTableOrView(refObj)) {
            connectName = ((JetUConnection) udb.getConnection()).name.get();
            jObj = udb.GetTableOrViewByResourceName(connectName, refObj.getName());
        } else if (isDataContainerType(refObj)) {
            // The name is split on dots. For a.b.c.d, the first try uses queriable b with the key
            // c.d; if no queriable b exists, queriable c is used with the key d.
            queryName = getQueryName(refObj.getName());
            columnName = getUniverseName(refObj.getName());
            JetUQueriable item = udb.getQueriableByResourceName(queryName);
            if (item == null) {
                connectName = getConnectionName(refObj.getName());
                columnName = getColumnName(refObj.getName());
                item = udb.getQueriableByResourceName(connectName);
            }
            // The business logic's entries are searched first, and the business view's only when
            // that gives nothing; both come from ReferenceResource and are read with the same key.
            if (ReferenceResource.getBusinessLogic(item) != null)
                jObj = (JetObject) ReferenceResource.getBusinessLogic(item).get(columnName);
            if (jObj == null && ReferenceResource.getBusinessView(item) != null)
                jObj = (JetObject) ReferenceResource.getBusinessView(item).get(columnName);
        } else if (isDatabaseType(refObj)) {
            String databaseName = refObj.getName();
            // A database is found by name through the universe, so the reference may point to a
            // database other than udb.
            jObj = udb.getUniverse().getDatabase(databaseName);
        } else
            jObj = udb.getResourceByName(refObj.getName());
        if (jObj == null)
            throw new RefResourceException("Not Found Corresponding Object " + refObj.getName() + " in JetUDatabase: " + udb);
        return jObj;
    }

    private boolean isDatabaseType(ReferObject refObj) {
        if (refObj.getType() == 20)
            return true;
        return false;
    }

    /**
     * Drops the text up to and including each of the first three dots, so a.b.c.d gives d. When a
     * dot is missing, indexOf gives -1 and that step keeps the whole remainder, so a.b gives b.
     * Blank input gives null.
     */
    private String getColumnName(String mappingName) {
        String udbName = null;
        if (!StringTools.isEmptyStringWithTrim(mappingName)) {
            int index = mappingName.indexOf(".");
            udbName = mappingName.substring(index + 1);
            index = udbName.indexOf(".");
            udbName = udbName.substring(index + 1);
            index = udbName.indexOf(".");
            udbName = udbName.substring(index + 1);
        }
        return udbName;
    }

    /**
     * Keeps the text between the second and third dots, so a.b.c.d gives c. Blank input gives
     * null.
     */
    private String getConnectionName(String mappingName) {
        String udbName = null;
        if (!StringTools.isEmptyStringWithTrim(mappingName)) {
            int index = mappingName.indexOf(".");
            udbName = mappingName.substring(index + 1);
            index = udbName.indexOf(".");
            udbName = udbName.substring(index + 1);
            index = udbName.indexOf(".");
            udbName = udbName.substring(0, index);
        }
        return udbName;
    }

    /**
     * Drops the text through the first two dots, so a.b.c.d gives c.d and a.b gives b. Blank input
     * gives null.
     */
    private String getUniverseName(String mappingName) {
        String udbName = null;
        if (!StringTools.isEmptyStringWithTrim(mappingName)) {
            int index = mappingName.indexOf(".");
            udbName = mappingName.substring(index + 1);
            index = udbName.indexOf(".");
            udbName = udbName.substring(index + 1);
        }
        return udbName;
    }

    /**
     * Keeps the text between the first and second dots, so a.b.c.d gives b. With no second dot,
     * the rest after the first dot is kept, so a.b gives b, and a name without dots comes back
     * whole.
     */
    private String getQueryName(String mappingName) {
        String udbName = null;
        int index = -1;
        if (!StringTools.isEmptyStringWithTrim(mappingName)) {
            index = mappingName.indexOf(".");
            udbName = mappingName.substring(index + 1);
            index = udbName.indexOf(".");
            if (index != -1) {
                udbName = udbName.substring(0, index);
            }
        }
        return udbName;
    }

    /**
     * Codes 12 to 19 are the business-logic kinds registered in the static block, including 15 for
     * JetUDemandQuery.
     */
    private boolean isDataContainerType(ReferObject refObj) {
        int type = refObj.getType();
        if ((type == 12) || (type == 13) || (type == 14) ||
                (type == 16) || (type == 17) || (type == 15) || (type == 19) || (type == 18))
            return true;
        return false;
    }

    /**
     * Returns the bare file names, not paths, of the report files directly inside the folder. A
     * missing path, a plain file, or a listing that File.list cannot produce all give an empty
     * vector.
     */
    public Vector searchReportByCatPath(String catPath) {
        Vector names = new Vector();
        File dir = new File(catPath);
        String[] fileNames = null;
        if (dir.exists() && dir.isDirectory()) {
            fileNames = dir.list();
        }
        if (fileNames == null)
            return names;
        String name = null;
        for (int i = 0; i < fileNames.length; ++i) {
            name = fileNames[i];
            if (isSupportReportType(name))
                names.add(name);
        }
        return names;
    }

    /**
     * Compares ignoring case, so Sales.CLS counts as a report.
     */
    public boolean isSupportReportType(String resourceName) {
        String sufix = null;
        for (int i = 0; i < supportReportType.length; i++) {
            sufix = supportReportType[i];
            if (resourceName.toLowerCase().endsWith(sufix.toLowerCase()))
                return true;
        }
        return false;
    }

    /**
     * Builds the file path by plain concatenation, so catPath must already end with any separator
     * that is needed: catPath cat/ with suffix x checks cat/x_ref.script. Only an existing regular
     * file counts.
     */
    public boolean isEverCreatedDB(String catPath, String dbSuffix) {
        String dbName = catPath + dbSuffix + DB_FILE_SUFFIX;

        File file = new File(dbName);
        if (file.exists() && file.isFile())
            return true;
        return false;
    }

    /**
     * Applies one rename to one referring object, choosing the RenameTool call by the exact class
     * of updateObj, so a subclass not named here falls through to the end. The object is returned
     * once its branch is entered, even if the renamed object's kind made no change. Reports and
     * unmatched pairs return null, and renameReferredEntities keeps only non-null results.
     */
    private Object renameObject(RenameTool renameTool, JetObject renamedObj, JetObject updateObj,
                                String newName, String oldName, Hashtable rptSetTable) {
        if (updateObj.getClass().equals(JetUFormula.class)) {
            renameTool.updateFormula((JetUFormula) updateObj, oldName, newName);
            return updateObj;
        } else if (updateObj.getClass().equals(JetUFileQuery.class)) {
            JetUFileQuery queriable = (JetUFileQuery) updateObj;
            // A field of this same file query is renamed as a field; any other renamed object,
            // including a field of another query, updates the query as a whole instead.
            if (renamedObj instanceof JetUFileQueryField) {
                if (renamedObj.getParent().equals(queriable)) {
                    renameTool.updateFileQueryField(queriable, oldName, newName);
                    return updateObj;
                }
            }
            renameTool.updateFileQuery(queriable, oldName, newName);
            return updateObj;
        } else if (updateObj.getClass().equals(JetUSummary.class)) {
            renameTool.updateSummary((JetUSummary) updateObj, oldName, newName);
            return updateObj;
        } else if (updateObj.getClass().equals(JetUQuery.class) ||
                updateObj.getClass().equals(JetUDemandQuery.class)) {
            // Both query classes go through updateQueryReference, which picks the change from the
            // renamed object's class.
            updateQueryReference(renameTool, renamedObj, (JetUQuery) updateObj, oldName, newName);
            return updateObj;
        } else if (updateObj.getClass().equals(JetUUserDataSource.class) &&
                renamedObj.getClass().equals(JetUParameter.class)) {
            renameTool.updateUDSParameter((JetUUserDataSource) updateObj, oldName, newName);
            return updateObj;
        } else if (updateObj.getClass().equals(JetUProcedure.class) &&
                renamedObj.getClass().equals(JetUParameter.class)) {
            renameTool.updateProcedureParameter((JetUProcedure) updateObj, oldName, newName);
            return updateObj;
        }
        else if (updateObj.getClass().equals(Dimension.class)) {
            // When a field or formula is renamed, the dimension's mapping name is set to newName
            // and the same rename is pushed into the query behind its business logic. The measure,
            // detail info, group, aggregation and detail branches below repeat this pattern.
            if (renamedObj instanceof JetUField ||
                    renamedObj instanceof JetUFormula ||
                    renamedObj instanceof JetUFileQueryField ||
                    renamedObj instanceof JetUUDSField ||
                    renamedObj instanceof JetUProcField) {
                    Dimension dimension = (Dimension) updateObj;
                    dimension.setRefMappingName(newName);

                    JetObject oldParent = dimension.getBusinessLogic().getQuery();
                    updateBCParent(renameTool, oldParent, oldName, newName);
            }
            return updateObj;
        } else if (updateObj.getClass().equals(Measure.class)) {
            if (renamedObj instanceof JetUField ||
                    renamedObj instanceof JetUFormula ||
                    renamedObj instanceof JetUFileQueryField ||
                    renamedObj instanceof JetUUDSField ||
                    renamedObj instanceof JetUProcField) {
                    Measure measure = (Measure) updateObj;
                    measure.setRefMappingName(newName);

                    JetObject oldParent = measure.getBusinessLogic().getQuery();
                    updateBCParent(renameTool, oldParent, oldName, newName);
            }
            return updateObj;
        } else if (updateObj.getClass().equals(DetailInfo.class)) {
            if (renamedObj instanceof JetUField ||
                    renamedObj instanceof JetUFormula ||
                    renamedObj instanceof JetUFileQueryField ||
                    renamedObj instanceof JetUUDSField ||
                    renamedObj instanceof JetUProcField) {
                    DetailInfo detailInfo = (DetailInfo) updateObj;
                    detailInfo.setRefMappingName(newName);

                    JetObject oldParent = detailInfo.getBusinessLogic().getQuery();
                    updateBCParent(renameTool, oldParent, oldName, newName);
            }
            return updateObj;
        } else if (updateObj.getClass().equals(Category.class)) {
            if (renamedObj instanceof Category) {
                Category category = (Category) updateObj;
                // Errors from the category update are logged at debug level and not rethrown, and
                // the category is returned either way.
                try {
                    renameTool.updateCategory(category, oldName, newName);
                } catch (Exception e) {
                    logger.debug("update category error.", e);
                }
            }
            return updateObj;
        } else if (updateObj.getClass().equals(BusinessLogic.class)) {
            if (renamedObj instanceof BusinessLogic) {
                BusinessLogic bLogic = (BusinessLogic) updateObj;
                try {
                    // As with categories, a failure here is logged at debug level and the business
                    // logic is still returned.
                    renameTool.updateBusinessLogic(bLogic, oldName, newName);
                } catch (Exception e) {
                    logger.debug("update businesslogic error ", e);
                }
            }
            // A field, formula or table rename also updates the query behind the business logic.
            // The query is updated only when it is a JetUQuery.
            if (renamedObj instanceof JetUField ||
                    renamedObj instanceof JetUFormula ||
                    renamedObj instanceof JetUFileQueryField ||
                    renamedObj instanceof JetUUDSField ||
                    renamedObj instanceof JetUProcField ) {
                JetObject oldParent = ((BusinessLogic)updateObj).getQuery();
                updateQueryReference(renameTool, renamedObj, oldParent, oldName, newName);
            }
            // A renamed table or view is pushed into the business logic's query the same way,
            // where updateQueryReference turns it into a table rename.
            if (renamedObj instanceof JetUTableView) {
                JetObject oldParent = ((BusinessLogic)updateObj).getQuery();
                updateQueryReference(renameTool, renamedObj, oldParent, oldName, newName);
            }
            return updateObj;
        }   else if (updateObj instanceof FilterInfo) {
                    ((FilterInfo) updateObj).updateReferenceName(oldName, newName);
            return updateObj;
        } else if (updateObj.getClass().equals(Group.class)) {
            if (renamedObj instanceof JetUField ||
                    renamedObj instanceof JetUFormula ||
                    renamedObj instanceof JetUFileQueryField ||
                    renamedObj instanceof JetUUDSField ||
                    renamedObj instanceof JetUProcField ) {
                    Group group = (Group) updateObj;
                    group.setRefMappingName(newName);

                    JetObject oldParent = group.getBusinessLogic().getQuery();
                    updateBCParent(renameTool, oldParent, oldName, newName);
            }
            return updateObj;
        } else if (updateObj.getClass().equals(Aggregation.class)) {
            if (renamedObj instanceof JetUField ||
                    renamedObj instanceof JetUFormula ||
                    renamedObj instanceof JetUFileQueryField ||
                    renamedObj instanceof JetUUDSField ||
                    renamedObj instanceof JetUProcField ) {
                    Aggregation aggregation = (Aggregation) updateObj;
                    aggregation.setRefMappingName(newName);

                    JetObject oldParent = aggregation.getBusinessLogic().getQuery();
                    updateBCParent(renameTool, oldParent, oldName, newName);
            }
            return updateObj;
        } else if (updateObj.getClass().equals(Detail.class)) {
            if (renamedObj instanceof JetUField ||
                    renamedObj instanceof JetUFormula ||
                    renamedObj instanceof JetUFileQueryField ||
                    renamedObj instanceof JetUUDSField ||
                    renamedObj instanceof JetUProcField ) {
                    Detail detail = (Detail) updateObj;
                    detail.setRefMappingName(newName);

                    JetObject oldParent = detail.getBusinessLogic().getQuery();
                    updateBCParent(renameTool, oldParent, oldName, newName);
            }
            return updateObj;
        } else if (updateObj.getClass().equals(BusinessView.class)) {
            // Handled like BusinessLogic, except that a renamed table or view is not pushed into
            // the view's query.
            if (renamedObj instanceof BusinessView) {
                BusinessView bLogic = (BusinessView) updateObj;
                try {
                    renameTool.updateBusinessLogic(bLogic, oldName, newName);
                } catch (Exception e) {
                    logger.debug("update businessView error. ", e);
                }
            }
            if (renamedObj instanceof JetUField ||
                    renamedObj instanceof JetUFormula ||
                    renamedObj instanceof JetUFileQueryField ||
                    renamedObj instanceof JetUUDSField ||
                    renamedObj instanceof JetUProcField ) {
                JetObject oldParent = ((BusinessView)updateObj).getQuery();
                updateQueryReference(renameTool, renamedObj, oldParent, oldName, newName);
            }
            return updateObj;
        }
        else if (updateObj.getClass().equals(JetUDatabase.class))
        {
            // The database is renamed before updateQueryDBName runs, so that call already sees the
            // new name on udb.
            JetUDatabase udb = (JetUDatabase) updateObj;
            udb.rename(newName);
            renameTool.updateQueryDBName(udb, newName);
            return updateObj;

        } else if (updateObj.getClass().equals(RefReport.class)) {
            RefReport reportItem = (RefReport) updateObj;
            // When the caller passes a loaded report set under this file name, it is attached so
            // the replacement works on that in-memory set instead of the file.
            if (rptSetTable.containsKey(reportItem.getFileName()))
                reportItem.setReport((JetRptReportSet) rptSetTable
                        .get(reportItem.getFileName()));
            try {
                replaceInReport(renameTool, renamedObj, reportItem, oldName,
                        newName);
            } catch (RefResourceException ex) {
                if (logger.isErrorEnabled())
                    logger.error("Rename ReferredBy Report failed: " + reportItem);
            }
            // Reports are never added to the result vector, even when the replacement succeeds.
            return null;
        } else if (!renamedObj.getParent().equals(updateObj)) {
            if (logger.isErrorEnabled())
                logger.error("UNKNOWN Type To Rename, renamedObj: " + renamedObj + " ,updateObj: " + updateObj);
            return null;
        }
        return null;
    }

    /**
     * Without an attached report set, the report is changed through its full file name; otherwise
     * the loaded set is changed. isRename is true only when the renamed object is a JetUQuery.
     * Read and write failures are rethrown as RefResourceException carrying the file name.
     */
    private void replaceInReport(RenameTool renameTool, JetObject renamedObj, RefReport refReport, String oldName, String newName) throws RefResourceException {
        JetRptReportSet reportSet = refReport.getReport();
        try {
            boolean isRename;
            if (renamedObj instanceof JetUQuery)
                isRename = true;
            else
                isRename = false;
            if (reportSet == null)
                renameTool.replace(refReport.getFullName(), Boolean.valueOf(isRename),
                        oldName, newName);
            else
                renameTool.replace(reportSet, Boolean.valueOf(isRename), oldName, newName);

        } catch (ReadFailureException ex) {
            throw new RefResourceException("save report failed: " + refReport.getFullName());
        } catch (WriteFailureException ex) {
            throw new RefResourceException("save report failed: " + refReport.getFullName());
        }
    }

    /**
     * Does nothing unless the target is a JetUQuery. Formulas, fields, parameters, tables and
     * views each get their own change, chosen by the renamed object's exact class. Any other
     * queriable is treated as a union member when its name appears among the query's unions, and
     * as a subquery otherwise.
     */
    private void updateQueryReference(RenameTool renameTool, JetObject renamedObj, JetObject query,
                                      String oldName, String newName) {
        if (!(query instanceof JetUQuery))
            return;
        JetUQuery updateQuery = (JetUQuery) query;
        if (renamedObj.getClass().equals(JetUFormula.class)) {
            renameTool.updateQueryFormula(updateQuery, oldName, newName);
        } else if (renamedObj.getClass().equals(JetUField.class)) {
            renameTool.updateQueryField(updateQuery, oldName, newName);
        } else if (renamedObj.getClass().equals(JetUParameter.class)) {
            renameTool.updateQueryParameter(updateQuery, oldName, newName);
        } else if (renamedObj.getClass().equals(JetUTableView.class) ||
                renamedObj.getClass().equals(JetUTable.class)) {
            renameTool.updateQueryTable(updateQuery, oldName, newName);
        } else if (renamedObj instanceof JetUQueriable) {
            if (isUnionOf(renamedObj, updateQuery))
                renameTool.updateQueryUnion(updateQuery, oldName, newName);
            else
                renameTool.updateQuerySubquery(updateQuery, oldName, newName);
        } else {
            if (logger.isErrorEnabled())
                logger.error("Rename ReferredBy JetUQuery, Unknown type: " + renamedObj);
        }
    }

    /**
     * Only a renamed JetUQuery can count as a union member; its name is compared, ignoring case,
     * with each union query name of updateQuery.
     */
    private boolean isUnionOf(JetObject renamedObj, JetUQuery updateQuery) {
        if (!(renamedObj instanceof JetUQuery))
            return false;
        JetUQuery renamedQuery = (JetUQuery) renamedObj;
        Vector unions = updateQuery.psqlQuery.vUnion;
        for (int i = 0; i < unions.size(); i++) {
            PsqlUnion psqlUnion = (PsqlUnion) unions.get(i);
            String unionQueryName = psqlUnion.getUnionQuery();
            if (unionQueryName.equalsIgnoreCase(renamedQuery.name.get()))
                return true;
        }
        return false;
    }

    /**
     * Tells whether the object's type code appears in excludeItems, a vector of Integer codes.
     * Table views are judged by table type, other objects by class, and null gives false.
     */
    public boolean isRequired(JetObject renameObj, Vector excludeItems) {
        if (renameObj == null)
            return false;
        if (renameObj instanceof JetUTableView)
            return isTableViewRequired((JetUTableView) renameObj, excludeItems);
        else
            return isRequired(renameObj.getClass(), excludeItems);
    }

    /**
     * Table type 1 checks code 1, type 2 checks code 2, and any other table type gives false.
     */
    private boolean isTableViewRequired(JetUTableView tv, Vector excludeItems) {
        int type = tv.getTableType();
        if (type == 1)
            return isRequired(1, excludeItems);
        else if (type == 2)
            return isRequired(2, excludeItems);
        else
            return false;
    }

    /**
     * contains relies on Integer.equals, which compares values, so a fresh Integer matches a
     * stored one of the same value.
     */
    public boolean isRequired(int _type, Vector excludeItems) {
        return excludeItems.contains(new Integer(_type));
    }

    /**
     * An unregistered class gives false. A field class (code 0) is tested against the codes of the
     * resources that own such fields, and every other class against its own code.
     */
    public boolean isRequired(Class c, Vector excludeItems) {
        Integer ObjType = null;
        try {
            ObjType = getType(c);
        } catch (RefResourceException e) {
            return false;
        }
        if (ObjType.equals(new Integer(0))) {
            try {
                return isFieldRequired(c, excludeItems);
            } catch (RefResourceException e2) {
                return false;
            }
        } else
            return isRequired(ObjType.intValue(), excludeItems);
    }

    /**
     * Maps a field class to the codes of its owners: a catalog field counts when tables, views or
     * queries (1, 2, 7) are listed, a procedure field when 3 is, a file query field when 4 is, a
     * user data source field when 5 is, and an HDS field when 6 is. For a JetUField with
     * excludeItems holding 7, the answer is true. Any other class throws.
     */
    private boolean isFieldRequired(Class c, Vector excludeItems) throws RefResourceException {
        if (c.equals(JetUField.class) || c.equals(JetUFldQueryField.class)) {
            if (isRequired(1, excludeItems) || isRequired(2, excludeItems) ||
                    isRequired(7, excludeItems))
                return true;
            else
                return false;
        } else if (c.equals(JetUProcField.class)) {
            if (isRequired(3, excludeItems))
                return true;
            else
                return false;
        } else if (c.equals(JetUFileQueryField.class)) {
            if (isRequired(4, excludeItems))
                return true;
            else
                return false;
        } else if (c.equals(JetUUDSField.class)) {
            if (isRequired(5, excludeItems))
                return true;
            else
                return false;
        } else if (c.equals(JetUHDSField.class)) {
            if (isRequired(6, excludeItems))
                return true;
            else
                return false;
        } else
            throw new RefResourceException("Not support Field Type: " + c);
    }

    /**
     * Runs a rename across every object that refers to the renamed one and returns the objects
     * that were updated, leaving reports out. One RenameTool bound to udb serves the whole run.
     */
    public Vector renameReferredEntities(JetObject renamedObj, Vector updateObjs, String oldMappingName,
                                         String newMappingName, JetUDatabase udb, Hashtable rptSetTable) {
        Vector infoVector = new Vector();
        Object retObj;
        JetObject updateObj;

        RenameTool renameTool = new RenameTool(udb);

        updateObjs = orderForRename(updateObjs);

        for (int i = 0; i < updateObjs.size(); i++) {
            // updateObj is assigned inside the condition, and the result is kept only when
            // renameObject returns non-null.
            if ((retObj = renameObject(renameTool, renamedObj, updateObj = (JetObject) updateObjs.elementAt(i),
                                oldMappingName,
                                newMappingName,
                                rptSetTable)) != null)
                        infoVector.add(retObj);
        }
        return infoVector;
    }

    /**
     * Moves every formula ahead of the other objects. Each formula is inserted at index 0, so the
     * formulas end up in reverse input order while the rest keep theirs: Q, F1, T, F2 becomes F2,
     * F1, Q, T. With no formula, the original vector is returned.
     */
    private Vector orderForRename(Vector updateObjs) {
        // Put formulas first so that they are renamed first.
        Vector sortedObjs = new Vector();
        boolean isHasFormula = false;
        for (int i = 0; i < updateObjs.size(); i++) {
            Object obj = updateObjs.get(i);
            if (obj instanceof JetUFormula) {
                isHasFormula = true;
                sortedObjs.insertElementAt(obj, 0);
            } else
                sortedObjs.add(obj);
        }

        if (isHasFormula)
            updateObjs = sortedObjs;
        return updateObjs;
    }

    /**
     * Removes one trailing occurrence of theTail: report.cls with .cls gives report, and a string
     * that does not end in theTail comes back as it is. A null string or a null tail returns
     * theString unchanged.
     */
    public String cutStringTail(String theString, String theTail) {
        if (theString == null || theString == "")
            return theString;
        if (theTail == null || theTail == "")
            return theString;
        if (theString.endsWith(theTail))
            theString = theString.substring(0, theString.length() - theTail.length());
        return theString;
    }

    /**
     * Pushes a field rename into the parent query of a business-logic entry: a JetUQuery gets
     * updateQueryField, a JetUFileQuery gets updateFileQueryField, and any other parent is left as
     * it is.
     */
    public void updateBCParent(RenameTool renameTool, JetObject oldParent, String oldName, String newName) {
        if (oldParent instanceof JetUQuery)
            renameTool.updateQueryField((JetUQuery) oldParent, oldName, newName);
        else if (oldParent instanceof JetUFileQuery)
            renameTool.updateFileQueryField((JetUFileQuery) oldParent, oldName, newName);
    }

    /**
     * isEverCreatedDB appends this to build the reference script file name.
     */
    public static final String DB_FILE_SUFFIX = "_ref.script";
}
