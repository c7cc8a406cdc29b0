package jet.reportLogic.objectLogic;

import com.mirevo.api.datatypes.Types;
import com.mirevo.datatypes.DataTypeUtils;
import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import jet.JException;
import jet.acl.JetAcl;
import jet.connect.DbColDesc;
import jet.controls.JetBLColumnable;
import jet.controls.JetColumnable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetStringList;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.util.IParseParametersForQuery;
import jet.dataengine.util.ParseParametersForQueryFactory;
import jet.formula.ParamDesc;
import jet.ireport.IReport;
import jet.lc.LCConfiguration;
import jet.naming.EnumerationConstant;
import jet.naming.PropertyNameConstant;
import jet.report.specialFunc.SpecialFunction;
import jet.report.JRUnSupportedSpecialTypeException;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTDBField;
import jet.report.JetRptColAttr;
import jet.report.JetRptColumns;
import jet.report.JetRptDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptField;
import jet.report.JetRptFilterControl;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSystemField;
import jet.report.OnScreenFilter;
import jet.report.chart.JetRptChartPlatform;
import jet.report.dhtmlView.JetRptBLNameNode;
import jet.report.dhtmlView.JetRptDHTMLView;
import jet.report.filter.JetFilterExpression;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.JetRptFlyMeasure;
import jet.report.onTheFlyFormula.Scope;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.objectLogic.resourceLogic.DataContainerInfo;
import jet.reportLogic.objectLogic.resourceLogic.DataContainerInfoFactory;
import jet.reportLogic.objectLogic.resourceLogic.ResourceTool;
import jet.reportset.DataSet;
import jet.reportset.JSecurityEntryException;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptHDSDataSet;
import jet.reportset.JetRptModelingDataSet;
import jet.reportset.JetRptOnDemandDataSet;
import jet.rptservice.util.DataTools;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUDBField;
import jet.universe.JetUDatabase;
import jet.universe.JetUFileQuery;
import jet.universe.JetUFormula;
import jet.universe.JetUFormulaInterface;
import jet.universe.JetUHierDataSource;
import jet.universe.JetUParameter;
import jet.universe.JetUProcedure;
import jet.universe.JetUQueriable;
import jet.universe.JetUQuery;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;
import jet.universe.JetUUniverse;
import jet.universe.JetUUserDataSource;
import jet.universe.businesslogic.BLException;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.businesslogic.JBusinessView;
import jet.universe.businesslogic.MeasureInfo;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindQuery;
import jet.universe.exception.InvalidEntityException;
import jet.util.IntVector;
import jet.util.ReportFormat;
import jet.util.TreeIterater;

/**
 * Calls the inherited helpers isBindDataContainer, getBindDataContainer and getUsedDataSet to
 * decide which components are bound containers and which data set they read. Most lookups go
 * through the data set's universe, data source name and query name rather than through the
 * container tree.
 */
class DataSetLogicImpl extends DataContainerLogicImpl implements DataSetLogic {
    private final int ELEMENT_DATA_CONTAINERS = 0;
    private final int ELEMENT_VER_NAMES = 1;
    private final int ELEMENT_BL_QUALIFY = 2;

    /**
     * Gets the data container that is using this data set.
     *
     * @param dataset the dataset
     * @return the data containers vector that is using this dataset.
     */
    @Override
    public Vector getDataContainers(DataSet dataset) {
        // Only containers that bind the data set directly count: data-inherit containers are
        // dropped and no owning-report filter is applied. Returns an empty vector when nothing
        // references the data set.
        return collectDataContainers(dataset, false, null);
    }

    /**
     * Whether or not this dataset is referenced by any datacontainer.
     *
     * @param dataset the dataset
     * @return true is this dataset is referenced by any datacontainer, else false.
     */
    @Override
    public boolean isBeUsedByDataContainer(DataSet dataset) {
        // firstly, statistic the number of data container of same dataset, if no data containers, then check if
        // refObjects of dataset
        // have parent.
        if (collectDataContainers(dataset, false, null).size() == 0) {
            // No direct container uses the data set, so the reference list decides: the data set
            // counts as used only when some LCConfiguration in it is still attached to a parent. A
            // null or empty list means unused, and the cast requires a JetRptDataSet.
            Vector refObjects = ((JetRptDataSet) dataset).getRefObjects();
            if (refObjects == null || refObjects.size() == 0)
                return false;
            JetObject refObject;
            for (int i = 0; i < refObjects.size(); i++) {
                refObject = (JetObject) refObjects.elementAt(i);
                if ((refObject instanceof LCConfiguration) && (refObject.getParent() != null))
                    return true;
            }
        } else {
            return true;
        }
        return false;
    }

    /**
     * Gets all data containers that use this dataset, include data containers
     * that is data inherit.
     *
     * @param dataset the dataset
     * @return Vector contains data container objects
     */
    @Override
    public Vector getAllDataContainers(DataSet dataset) {
        // Same walk as getDataContainers, but data-inherit containers that reference the data set
        // are kept, and each bound, data-inherit descendant of every matched container is added,
        // so components that take their data from an ancestor are included.
        return collectDataContainers(dataset, true, null);
    }

    /**
     * Scans the objects recorded as referencing the data set and keeps the data containers that
     * really bind it. A container is skipped when it is data-inherit and allFlag is false, when it
     * lives under a different root than the data set, or, if ownerReport is given, when it belongs
     * to another report. With allFlag, the bound data-inherit descendants of each kept container
     * are appended after it.
     */
    private Vector collectDataContainers(DataSet dataset, boolean allFlag, IReport ownerReport) {
        JetRptDataSet rds = (JetRptDataSet) dataset;
        Vector ret = new Vector();
        Object obj;
        Vector dcs = rds.getRefObjects();
        JetObject root = JetObject.getRoot(rds);
        IReport ownerIReport = null;
        // The null check in the loop condition lets a data set with no reference list yield an
        // empty vector.
        for (int i = 0; dcs != null && i < dcs.size(); i++) {
            obj = dcs.elementAt(i);
            if (obj instanceof JetRptDataContainer) {
                JetObject currRoot = JetObject.getRoot((JetObject) obj);
                if ((((JetRptDataContainer) obj).dataInherit.get()) && !allFlag) {
                    continue;
                }
                // Roots are compared by identity, so references held by objects under a different
                // root than the data set are ignored.
                if (currRoot != root) {
                    continue;
                }
                ownerIReport = null;
                // The owning report is the root itself when the root is an IReport, otherwise it
                // is looked up through basicComponentLogic; the comparison with ownerReport is by
                // identity.
                if (ownerReport != null) {
                    if (currRoot instanceof IReport) {
                        ownerIReport = (IReport) currRoot;
                    } else {
                        ownerIReport = basicComponentLogic.getIReportOf(((JetObject) obj));
                    }
                    if (ownerIReport != ownerReport) {
                        continue;
                    }
                }
                //we use nametoObject method to validate the relation of dataset and resource.... (donot use getParent() method)
                if (rds.nameToObject(((JetObject) obj).getInstName()) != null) {
                    ret.add(obj);
                    // find those data inherit components, then statistic them.
                    if (allFlag) {
                        // Walks the matched container's subtree; only bound data containers with
                        // dataInherit set are added, and the contains check stops any container
                        // already in the result, the starting one included, from being listed
                        // twice.
                        TreeIterater ti = new TreeIterater((JetObject) obj, false);
                        JetObject aChild;
                        while ((aChild = (JetObject) ti.next()) != null) {
                            if (aChild instanceof JetRptDataContainer) {
                                if (!(isBindDataContainer((JetRptObject) aChild))) {
                                    continue;
                                }
                            } else {
                                continue;
                            }
                            if (((JetRptDataContainer) aChild).dataInherit.get() && !ret.contains(aChild)) {
                                ret.add(aChild);
                            }
                        }
                    }
                }
            }
        }
        return ret;
    }

    /**
     * gets Used resource entity name with specific name.
     *
     * @param dataset the dataset
     * @param mappingName mapping resource entity name.
     * @return the JetUResourceEntity
     */
    @Override
    public JetUResourceEntity getResourceByName(DataSet dataset, String mappingName) {
        // Resolves the mapping name through the data set itself; the cast assumes whatever it
        // returns is a JetUResourceEntity, and a null result passes through.
        return (JetUResourceEntity) dataset.getResourceByName(mappingName);
    }

    /**
     * Element type 3 asks each container for its database field names, inherited parameters and
     * data-set level fields included; because those land under sub-key 0, flattenNames then drops
     * names the query rejects.
     */
    @Override
    public Vector getUsedDBFildNames(DataSet dataset) {
        return flattenNames(buildElementMap(null, dataset, 3, true, true), true, dataset);
    }

    /**
     * Element type 7 puts business-logic column names under sub-key 1 only, so they skip the query
     * validation in flattenNames. A non-null report keeps only containers owned by that report.
     */
    private Vector getUsedBlColumns(DataSet dataset, IReport report){
        return flattenNames(buildElementMap(report, dataset, 7, true, true), true, dataset);
    }

    /**
     * Collects the BL qualified name of each node from getAllBlNodes, keeping the first occurrence
     * of each, so the result has no repeats and follows tree order.
     */
    private Vector getBlQualifyNames(DataSet dataset){
        Vector fullNames = new Vector();
        Vector blNodes = getAllBlNodes(dataset);
        for (int i = 0;blNodes != null && i < blNodes.size();i++){
            BLNode blNode = (BLNode) blNodes.elementAt(i);
            String fullName = blNode.getBLQualifyName();
            if (!fullNames.contains(fullName)) {
                fullNames.add(fullName);
            }
        }
        return fullNames;
    }

    @Override
    public Vector getAllBlNodes(DataSet dataset) {
        // The queriable is looked up before the switch, so the universe must be present even for
        // resource type 0. Type 1 reads nodes from the business logic, type 2 from the business
        // view, and any other type gives an empty vector.
        JetUUniverse universe = dataset.getCurrentUniverse();
        JetUQueriable qEntity = universe.getQueriableByResourceName(dataset.getDataSourceName(), dataset.getQueryName());
        switch (dataset.getDataResourceType()) {
            case 0:
                return new Vector();
            case 1:
                return getAllBlNodes(getBusinessLogic(qEntity));
            case 2:
                return getBlNodesOfView(getBL(qEntity));
            default:
                return new Vector();
        }
    }

    /**
     * Walks every root node of the view and keeps BLNode objects whose element type is 4, 5 or 7;
     * the returned vector holds nodes, not names. A null view gives an empty vector.
     */
    private Vector getBlNodesOfView(JBusinessView view){
        Vector fullNames = new Vector();
        if (view == null){
            return fullNames;
        }
        BLNode[] rootNodes = view.getBLChildren();
        for (int i = 0;i < rootNodes.length;i++){
            BLNode rootNode = rootNodes[i];
            TreeIterater ti = new TreeIterater(rootNode, false);
            Object obj;
            while ((obj = ti.next()) != null) {
                if (!(obj instanceof BLNode)) {
                    continue;
                }
                final BLNode blNode = (BLNode) obj;
                int elementType = blNode.getElementType();
                switch (elementType){
                    case 4:
                    case 7:
                    case 5:
                        break;
                    default:
                        continue;
                }
                fullNames.add(obj);
            }
        }
        return fullNames;
    }

    @Override
    public Vector getAllBlNodes(JBusinessLogic businessLogic) {
        Vector fullNames = new Vector();
        if (businessLogic == null) {
            return fullNames;
        }
        BLNode[] rootNodes = businessLogic.getBLChildren();
        for (int i = 0; i < rootNodes.length; i++) {
            BLNode rootNode = rootNodes[i];
            TreeIterater ti = new TreeIterater(rootNode, false);
            Object obj;
            while ((obj = ti.next()) != null) {
                if (!(obj instanceof BLNode)) {
                    continue;
                }
                final BLNode blNode = (BLNode) obj;
                int elementType = blNode.getElementType();
                switch (elementType) {
                    case 4:
                    case 7:
                    case 5:
                        break;
                    default:
                        continue;
                }
                fullNames.add(obj);
            }
        }
        return fullNames;
    }

    /**
     * Appends each non-null string of srcNames, upper-cased, to desNames unless desNames already
     * contains it; desNames changes in place and its existing entries keep their case. For example
     * desNames [A] and srcNames [a, b, null, B] give [A, B]: a becomes A and is found, b is added
     * as B, null is skipped with a trace, and the second B is found. A null list makes it a no-op;
     * non-string items fail the cast.
     */
    private void addUpperNames(List desNames, List srcNames) {
        if (desNames == null || srcNames == null) {
            return;
        }
        String name;
        for (int i = 0; i < srcNames.size(); i++) {
            name = (String) srcNames.get(i);
            if (name == null) {
                if (JRLog.isTrace(6)) {
                    JRLog.trace(6, "addNames.......... ,null item.");
                }
                continue;
            }
            name = name.toUpperCase();
            if (!desNames.contains(name))
                desNames.add(name);
        }
    }

    /** {@inheritDoc} */
    @Override
    public Vector getUsedFormulaNames(DataSet dataset) {
        // Element type 2 lists formula names from every using container, data-set level formulas
        // included, filtered by the query validation in flattenNames.
        return flattenNames(buildElementMap(null, dataset, 2, true, true), true, dataset);
    }

    /** {@inheritDoc} */
    @Override
    public Vector getUsedParameterNames(DataSet dataset) {
        // Passes true so cascading parameters that are not set as parameters are still listed.
        return getUsedParameterList(dataset, true);
    }

    /**
     * containInherited reaches getParameterNameList as its containCubeExp argument; when it is
     * false, cascading parameters that are not set as parameters are left out.
     */
    private Vector getUsedParameterList(DataSet dataset, boolean containInherited){
        return flattenNames(buildElementMap(null, dataset, 1, containInherited, true), true, dataset);
    }

    /** {@inheritDoc} */
    @Override
    public Vector getParameterNamesInDataset(DataSet dataset) {
        // Feeds the names the data set references on its own (additional mappings, filter and
        // pre-filter references, HDS where formulas, display-name links) to ResourceTool, which
        // returns the parameter names among them.
        Vector vs = getResourceNamesInDataset(dataset);
        return ResourceTool.getParameterNames(dataset.getCurrentUniverse(), dataset.getDataSourceName(),
                dataset.getQueryName(), false, vs);
    }

    /**
     * Get the Map of the parameters of the dataset.
     * @param dataset the dataset
     * @param addFlag addition flag, if true, also add the parameters found in the query of the dataset.
     * @return the Map of the parameters
     */
    @Override
    public Hashtable getParametersInDataset(DataSet dataset, boolean addFlag) {
        // With addFlag the parameter names parsed from the underlying query are merged in,
        // upper-cased and without repeats, before ResourceTool turns the names into a parameter
        // table.
        Vector vs = getResourceNamesInDataset(dataset);
        if (addFlag) {
            addUpperNames(vs, getParameterNamesFromQuery(dataset));
        }
        return ResourceTool.getParameters(dataset.getCurrentUniverse(), dataset.getDataSourceName(), dataset.getQueryName(), false, vs);
    }

    /**
     * Asks a query parser for the parameter names the data set's query declares. Missing data
     * source or query names, or a parser that cannot be created, give an empty vector.
     */
    private Vector getParameterNamesFromQuery(DataSet dataset) {
        Vector names = new Vector();
        String[] ss = null;
        String dataSourceName = dataset.getDataSourceName();
        String queryName = dataset.getQueryName();
        if (dataSourceName == null || queryName == null) {
            return names;
        }
        JetUUniverse universe = dataset.getCurrentUniverse();
        IParseParametersForQuery para = null;        // the query
        try {
            para = ParseParametersForQueryFactory.CreateParseParametersForQuery(universe, dataSourceName, queryName);
        } catch (DSException ex) {
            JRLog.error(3, 3215001, ex);
            return names;
        }

        String sql = null;
        String sqlName = null;
        String dbTypeString = null;
        // The query kind decides which parser call supplies the names; a logged DSException, or a
        // kind that matches none of the four tests, leaves ss null and the method returns an empty
        // vector.
        if (para.isSQLQuery()) {
            try {
                if (sqlName != null) {
                    ss = para.getParameterNamesInSqlQueryByWherePortionName(sqlName, dbTypeString);
                } else {
                    ss = para.getParameterNamesInSqlQueryByWherePortionString(sql, dbTypeString);
                }
            } catch (DSException e) {
                JRLog.error(3, 3215002, e);
            }
        } else if (para.isProcedureQuery()) {
            ss = para.getParameterNamesInProcedureQuery();
        } else if (para.isUDSQuery()) {
            try {
                ss = para.getParameterNamesInUDSQuery();
            } catch (DSException e) {
                JRLog.error(3, 3215007, e);
            }
        }  else if (para.isHDSQuery()) {
            try {
                ss = para.getParameterNamesInHDSQuery();
            } catch (DSException e) {
                JRLog.error(3, 3215007, e);
            }
        }
        if (ss == null) {
            return names;
        }
        // Names are upper-cased and kept once each, so P1 and p1 from the parser give a single P1.
        for( int i = 0; i < ss.length; i++) {
            String s = ss[i].toUpperCase();
            if( !names.contains(s)) {
                names.addElement(s);
            }
        }
        return names;
    }


    /** {@inheritDoc} */
    @Override
    public Vector getResourceNamesInDataset(DataSet dataset) {
        // Gathers names the data set references apart from its containers. For mapping list types
        // 0 and 1 it starts from an empty vector; otherwise it starts from the data set's addition
        // mapping names and appends to that vector.
        Vector vs = new Vector();
        if (dataset.getMappingListType() != 0
                && dataset.getMappingListType() != 1) {
            vs = dataset.getAdditionMappingNames();
        }
        // Resources referenced by the filter and then by the pre-filter are added upper-cased and
        // without repeats.
        JetFilterExpression fe = dataset.getFilterExp();
        List fs;
        if (fe != null) {
            fs = JetFilterExpressionToolKit.getFilterResourceList(dataset, fe);
            addUpperNames(vs, fs);
        }
        fe = dataset.getPreFilterExp();
        if (fe != null) {
            fs = JetFilterExpressionToolKit.getFilterResourceList(dataset, fe);
            addUpperNames(vs, fs);
        }

        // add the resources in HDataSet which created from whereCU
        if (dataset.getDatasetType() == 3) {
            // For data set type 3 each where formula recorded on the HDS data set is looked up in
            // the hierarchical source, and its referenced database fields, formulas and parameters
            // are added; every key of getFormulaWheres must name a where formula that source can
            // return.
            JetUUniverse universe = dataset.getCurrentUniverse();
            JetUHierDataSource hierSource =
                    (JetUHierDataSource) universe.getQueriableByResourceName(
                    dataset.getDataSourceName(), dataset.getQueryName());
            Map formulaMap = ((JetRptHDSDataSet) dataset).getFormulaWheres();
            Iterator keys = formulaMap.keySet().iterator();
            JetUFormula formula;
            while (keys.hasNext()) {
                String fname = (String) keys.next();
                formula = hierSource.getWhereFormula(fname);
                addUpperNames(vs, formula.getRefDbFld());
                addUpperNames(vs, formula.getRefFormuFld());
                addUpperNames(vs, formula.getRefParamFld());
            }
        }

        Vector nodes;
        Object node;
        int i;
        boolean find = false;
        JetRptColAttr colAttr;
        Vector pas = new Vector();
        nodes = ((JetRptDataSet) dataset).getChildren();
        // Only the first JetRptColumns child is scanned; for each column attribute whose display
        // name is driven by another object, that object's name is collected upper-cased.
        for (i = 0; i < nodes.size(); i++) {
            node = nodes.elementAt(i);
            if (node instanceof JetRptColumns) {
                nodes = ((JetRptColumns) node).getChildren();
                for (i = 0; i < nodes.size(); i++) {
                    node = nodes.elementAt(i);
                    if (node instanceof JetRptColAttr) {
                        colAttr = (JetRptColAttr) node;
                        if (colAttr.displayName.isChangeByOther()) {
                            pas.add((colAttr.displayName.getChangeByObjectName()).toUpperCase());
                        }
                    }
                }
                find = true;
            }
            // The inner loop reuses i and nodes, so the outer loop has to stop right after the
            // first JetRptColumns; the find flag does this.
            if (find) break;        //it can make sure just to find one "columns" in dataset
        }
        addUpperNames(vs, pas);
        return vs;
    }

    /** {@inheritDoc} */
    @Override
    public Vector getUsedResouceNames(DataSet dataset) {
        // allFlag true keeps cascading parameters in the result.
        return getUsedResouceNames(dataset, true);
    }

    /**
     * Maps a mapping kind to an element type: kind 0 uses type 6 (formulas, database fields and
     * parameters under sub-key 0), kinds 1 and 2 use type 7 (business-logic names under sub-key
     * 1), and any other kind leaves the map empty, so the result is an empty vector. allFlag
     * becomes containInherited.
     */
    private Vector getDhtmlViewNames(DataSet dataset, boolean allFlag, int anElementType){
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "getUsedResouceNames...begine" + dataset + ",  " + allFlag);
        }
        Map result = new HashMap();
        switch (anElementType) {
            case 0:
                result = buildElementMap(null, dataset, 6, allFlag, true);
                break;
            case 1:
            case 2:
                result = buildElementMap(null, dataset, 7, allFlag, true);
                break;
            default:
                break;
        }
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "getUsedResouceNames...end.");
        }
        return flattenNames(result, true, dataset);
    }
    /**
     * Gets the resource names used by the data containers of the dataset.
     *
     * @param dataset the dataset
     * @param allFlag the all flag
     * @return the vector
     */
    @Override
    public Vector getUsedResouceNames(DataSet dataset, boolean allFlag) {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "getUsedResouceNames...begine" + dataset + ",  " + allFlag);
        }
        // Element type 0 collects, per container, formula, database field and parameter names
        // under sub-key 0 and dimension, detail and measure names under sub-key 1; flattenNames
        // validates the first list against the query and appends the second as it is.
        Map result = buildElementMap(null, dataset, 0, allFlag, true);
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "getUsedResouceNames...end.");
        }
        return flattenNames(result, true, dataset);
    }

    /**
     * Builds the kind map for a single element type and returns its entry, a map from sub-key to
     * name list. Type 8 is answered with an empty map here, so component formulas are only reached
     * through getUsedResources.
     */
    private Map buildElementMap(IReport report, DataSet dataset,
                                 int elementType, boolean containInherited, boolean containCubeExp) {
        if (elementType == 8) {
            return new HashMap();
        }
        List elementTypes = new ArrayList();
        elementTypes.add(elementType);
        Map all = buildKindMap(report, dataset, elementTypes, containInherited, containCubeExp);
        return (Map) all.get(elementType);
    }

    /**
     * Builds, in one pass over the containers, a map from each requested element type to a sub-key
     * map of name lists. Each direct container from getDataContainers gets one DataContainerInfo
     * merged with its children; each nested container bound to another data set gets its own info,
     * merged without children. A non-null report keeps only containers that report owns.
     */
    private Map buildKindMap(IReport report, DataSet dataset,
                             List elementTypes, boolean containInherited, boolean containCubeExp) {
        Vector drs = getDataContainers(dataset);
        Map result = new HashMap();
        if (elementTypes.size() == 0) {
            return result;
        }
        // Every requested type is seeded with an empty map because mergeJoinPath writes into the
        // map it finds in result and, for types other than 8, does not store a new one.
        for (int i = 0; i < elementTypes.size(); i++){
            int currentElementType = (Integer) elementTypes.get(i);
            if (currentElementType == 8) {
                result.put(currentElementType, new HashMap());
            } else {
                result.put(currentElementType, new HashMap());
            }
        }
        IReport owner = null;
        JetRptDataContainer dr, dr1;
        // When only types 4 and 5 are requested, the container info is created with its last flag
        // false and the nested containers' parent infos are not initialised through the resource
        // util.
        boolean containContainerAndParent = isAppendOnly(elementTypes);
        for (int i = 0; i < drs.size(); i++) {
            dr = (JetRptDataContainer) drs.elementAt(i);
            owner = ObjectLogicFactory.getBasicComponentLogic().getIReportOf(dr);
            // owner is compared with equals, so once a report filter is given the lookup must find
            // a report for every container.
            if (report != null) {
                if (!owner.equals(report)) {
                    continue;
                }
            }
            DataContainerInfo dcu = null;
            if (containContainerAndParent) {
                dcu = DataContainerInfoFactory.newInstance().createDataContainerInfo(dataset.getCurrentUniverse(), report, dr, true, true, false);
            } else {
                dcu = DataContainerInfoFactory.newInstance().createDataContainerInfo(dataset.getCurrentUniverse(), report, dr, true, true, true);
            }
            // Each requested type is merged from the same container info, children included.
            for (int j = 0; j < elementTypes.size(); j++){
                int currentElementType = (Integer) elementTypes.get(j);
                if (currentElementType == 8) {
                    Map drMap = (Map) result.get(8);
                    if (drMap == null) {
                        drMap = new HashMap();
                        result.put(currentElementType, drMap);
                    }
                    mergeJoinPath(result, dcu, containInherited, true, dataset, currentElementType, containCubeExp);
                } else {
                    HashMap partResultMap = (HashMap) result.get(currentElementType);
                    if (partResultMap == null) {
                        partResultMap = new HashMap();
                        result.put(currentElementType, partResultMap);
                    }
                    mergeJoinPath(result, dcu, containInherited, true, dataset, currentElementType, containCubeExp);
                }
            }
            // Nested containers bound to some other data set are described relative to dr, and the
            // parent of each such info is merged with withChild false.
            Vector bds = getBoldContainers(dr, dataset);
            for (int k = 0; k < bds.size(); k++) {
                dr1 = (JetRptDataContainer) bds.elementAt(k);
                DataContainerInfo drcu1 = DataContainerInfoFactory.newInstance().createDataContainerInfo(dr, dr1, false, true, false);
                if (!containContainerAndParent) {
                    DataContainerInfoFactory.newInstance().getResourceUtil().initDataContainer(drcu1.getParent(), true);
                }
                for(int j = 0; j < elementTypes.size(); j++){
                    int currentElementType = (Integer) elementTypes.get(j);
                    if (currentElementType == 8) {
                        Map drMap = (Map) result.get(8);
                        if (drMap == null) {
                            drMap = new HashMap();
                            result.put(currentElementType, drMap);
                        }
                        mergeJoinPath(result, drcu1.getParent(), containInherited, false, dataset, currentElementType, containCubeExp);
                    } else {
                        HashMap partResultMap = (HashMap) result.get(currentElementType);
                        if (partResultMap == null) {
                            partResultMap = new HashMap();
                            result.put(currentElementType, partResultMap);
                        }
                        mergeJoinPath(result, drcu1.getParent(), containInherited, false, dataset, currentElementType, containCubeExp);
                    }
                }
            }
        }
        return result;
    }

    /**
     * True only when every requested type is 4 or 5; for example [4, 5] gives true and [4, 0]
     * gives false. An empty list also gives true, though buildKindMap returns before using it
     * then.
     */
    private boolean isAppendOnly(List flags) {
        for (int i = 0; i < flags.size(); i ++) {
            if (((Integer) flags.get(i) != 4)
                    && ((Integer) flags.get(i) != 5)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Concatenates every list of a sub-key map into one vector. When bl is true the sub-key 0 list
     * is copied and passed through removeWrongColumn first; other lists are appended unchanged.
     * Entries are not deduplicated across sub-keys, and their order follows HashMap iteration.
     */
    private Vector flattenNames(Map infoMap, boolean bl, DataSet dataset){
        Vector names = new Vector();
        for (Iterator i = infoMap.entrySet().iterator();i.hasNext();){
            Map.Entry entry = (Map.Entry)i.next();
            if (bl && (Integer) entry.getKey() == 0){
                Vector children = new Vector();
                for (int j = 0; j < ((List)entry.getValue()).size();j++){
                    children.add(((List)entry.getValue()).get(j));
                }
                Vector vs = removeWrongColumn(dataset, children);
                for (int j = 0; j < vs.size();j++){
                    names.add(vs.get(j));
                }
            } else {
                names.addAll((Collection) entry.getValue());
            }
        }
        return names;
    }

    /**
     * Lets the universe check the names against the data set's query. An InvalidEntityException
     * lists the rejected names, which are removed from the given vector in place; a missing query
     * gives an empty vector; otherwise the vector comes back unchanged.
     */
    private Vector removeWrongColumn(DataSet dataset, Vector names) {
        JetUUniverse universe = dataset.getCurrentUniverse();
        try {
            universe.checkIfMappingFldsValidToQuery(dataset.getDataSourceName(), dataset.getQueryName(), names);
        } catch (InvalidEntityException ex) {
            Map invalids = ex.getInvalidEntities();
            Set keys = invalids.entrySet();
            for (Iterator it = keys.iterator(); it.hasNext();) {
                Map.Entry entry = (Map.Entry) it.next();
                names.remove(entry.getKey());
            }
        } catch (CannotFindQuery cfq){
            return new Vector();
        }
        return names;
    }

    /**
     * Finds the outermost bound containers nested under dr that read their own data. The walk
     * skips dr and non-bound objects but still descends into them; a bound container that is
     * data-inherit or bound to this same data set is skipped with its whole branch, and any other
     * bound container is collected and its branch skipped, so a container inside a collected one
     * is never returned.
     */
    private Vector getBoldContainers(JetRptDataContainer dr, DataSet dataset) {
        Vector bds = new Vector();
        TreeIterater ti = new TreeIterater(dr, false);
        Object anObject;
        while ((anObject = ti.next()) != null) {
            if (anObject.equals(dr)) {
                continue;
            }
            if (!(anObject instanceof JetRptObject)) {
                continue;
            }
            if (!(isBindDataContainer((JetRptObject) anObject))) {
                continue;
            }
            if ((((JetRptDataContainer) anObject).dataInherit.get()) || ((((JetRptDataContainer) anObject).dataSet.getObject() != null) && (((JetRptDataContainer) anObject).dataSet.getObject().equals(dataset)))) {
                ti.skipBranch();
                continue;
            }
            bds.add(anObject);
            ti.skipBranch();
        }
        return bds;
    }

    /**
     * Builds the name lists for one container and one element type and merges them into the entry
     * result holds for that type. Type 8 copies the sub-key 2 map entries across, later containers
     * replacing earlier values for the same key. Other types merge sub-keys 0 and 1: the first
     * container's list is stored as it is, later lists are appended through addUpperNames.
     */
    private void mergeJoinPath(Map result, DataContainerInfo dcu, boolean containInherited, boolean withChild, DataSet containerDataSet, int elementType, boolean considerDataSet) {
        Map partResult = buildJoinPathMap(dcu, containInherited, elementType, withChild, considerDataSet);
        Map partResultMap = (Map) result.get(elementType);
        if (elementType == 8) {
            Map partResultMapPlus = (Map) partResult.get((Integer)2);
            partResultMap = mergeMaps(partResultMap, partResultMapPlus);
            result.put(elementType, partResultMap);
        } else{
            // The new map is not put back into result, so the caller must already have seeded
            // result with a map for this type, as buildKindMap does.
            if (partResultMap == null) {
                partResultMap = new HashMap();
            }
            // Example: a first container giving [AMOUNT] stores that list; a second giving
            // [amount, region] adds only REGION, leaving [AMOUNT, REGION].
            List names = (List) partResult.get((Integer)0);
            List names1 = (List) partResultMap.get((Integer)0);
            if (names1 == null) {
                if (names != null) {
                    partResultMap.put((Integer)0, names);
                }
            } else {
                if (names != null) {
                    addUpperNames(names1, names);
                }
            }
            List bl_names = (List) partResult.get((Integer)1);
            List bl_names1 = (List) partResultMap.get((Integer)1);
            if (bl_names1 == null) {
                if (bl_names != null) {
                    partResultMap.put((Integer)1, bl_names);
                }
            } else {
                if (bl_names != null) {
                    addUpperNames(bl_names1, bl_names);
                }
            }
        }
    }

    /**
     * Copies every entry of sourceMap into targetMap, replacing values for equal keys, and returns
     * targetMap; a null target is replaced by a new map, and a null source leaves the target as it
     * is.
     */
    private Map mergeMaps(Map targetMap, Map sourceMap){
        if (targetMap == null){
            targetMap = new HashMap();
        }
        if (sourceMap == null){
            return targetMap;
        }
        for (Iterator i = sourceMap.keySet().iterator();i.hasNext();){
            Object key = i.next();
            targetMap.put(key, sourceMap.get(key));
        }
        return targetMap;
    }

    /** {@inheritDoc} */
    @Override
    public Vector getUsedResouceNames(DataSet dataset, IReport report) {
        // allFlag true keeps cascading parameters.
        return getUsedResouceNames(dataset, report, true);
    }

    /** {@inheritDoc} */
    @Override
    public Vector getUsedResouceNames(DataSet dataset, IReport report, boolean allFlag) {
        // Like getUsedResouceNames(dataset, allFlag), but only containers owned by report are
        // considered.
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, " getUsedResouceNames...begine." + dataset + ",   " + report);
        }
        Map result = buildElementMap(report, dataset, 0, allFlag, true);
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "getUsedResouceNames...end.");
        }
        return flattenNames(result, true, dataset);
    }

    /**
     * Translates an element type into the name lists one container contributes, keyed 0 for
     * mapping names, 1 for business-logic names and 2 for component formulas. withChild decides
     * whether the container's children count, and considerDataSet adds the names the container's
     * data set defines on its own. An unknown type yields an empty map.
     */
    private Map buildJoinPathMap(DataContainerInfo dcu, boolean containInherited, int elementType, boolean withChild, boolean considerDataSet) {
        Map partResult = new HashMap();
        List names = null;
        switch (elementType) {
        case 0:
            // Type 0 extends the formula-name vector returned by the container info with database
            // fields and parameters; its business-logic list holds dimensions, detail items and
            // measures.
            Vector anvs = dcu.getFmlNames(withChild);
            addUpperNames(anvs, dcu.getDbFields(withChild));
            addUpperNames(anvs, getParameterNameList(dcu, withChild, containInherited, considerDataSet));
            if (considerDataSet) {
                addUpperNames(anvs, dcu.getDataSetFmlNames(withChild));
                addUpperNames(anvs, dcu.getDataSetDbFields(withChild));
            }
            partResult.put(0, anvs);
            names = new ArrayList();
            addUpperNames(names, dcu.getDimensionNames(withChild));

            addUpperNames(names, dcu.getDetailInfoNames(withChild));

            addUpperNames(names, dcu.getMeasureNames(withChild));

            partResult.put(1, names);
            break;
        case 1:
            names = new ArrayList();
            addUpperNames(names, getParameterNameList(dcu, withChild, containInherited, considerDataSet));
            partResult.put(0, names);
            break;
        // Types 2 and 3 return the info's own formula or field list, extended with data-set level
        // names when considerDataSet is set.
        case 2:
            names = dcu.getFmlNames(withChild);
            if (considerDataSet) {
                addUpperNames(names, dcu.getDataSetFmlNames(withChild));
            }
            partResult.put(0, names);
            break;
        case 3:
            names = dcu.getDbFields(withChild);
            if (considerDataSet) {
                addUpperNames(names, dcu.getDataSetDbFields(withChild));
            }
            partResult.put(0, names);
            break;
        // Types 4 and 5 put mapping names under sub-key 0 unchanged; type 5 also adds BL column
        // names, upper-cased, under sub-key 1.
        case 4:
            names = dcu.getMappingNames(withChild);
            partResult.put(0, names);
            break;
        case 5:
            names = dcu.getMappingNames(withChild);
            partResult.put(0, names);
            names = new ArrayList();
            addUpperNames(names, dcu.getBlColumnNames(withChild));
            partResult.put(1, names);
            break;
        // Unlike type 0, every name here goes through addUpperNames into a fresh list, so all
        // entries are upper-cased and unique, and parameters come after the data-set level names.
        case 6:
            names = new ArrayList();
            addUpperNames(names, dcu.getFmlNames(withChild));
            addUpperNames(names, dcu.getDbFields(withChild));
            if (considerDataSet){
                addUpperNames(names, dcu.getDataSetFmlNames(withChild));
                addUpperNames(names, dcu.getDataSetDbFields(withChild));
            }
            addUpperNames(names, getParameterNameList(dcu, withChild, containInherited, considerDataSet));
            partResult.put(0, names);
            break;
        // Type 7 fills only sub-key 1, so no query validation applies to it.
        case 7:
            names = new ArrayList();
            addUpperNames(names, dcu.getDimensionNames(withChild));
            addUpperNames(names, dcu.getDetailInfoNames(withChild));
            addUpperNames(names, dcu.getMeasureNames(withChild));
            partResult.put(1, names);
            break;
        // Type 8 stores whatever getComponentFmlNames returns under sub-key 2; mergeJoinPath reads
        // it back as a map.
        case 8:
            partResult.put(2, dcu.getComponentFmlNames(withChild));
            break;
        default:
            break;
        }
        return partResult;
    }

    /**
     * Collects the keys of the container's parameter table, merged with the data set's parameters
     * when considerDataSet is set, in Hashtable key order and without repeats. With containCubeExp
     * false a parameter is dropped when it is cascading and not set as a parameter; for example P1
     * cascading and P2 plain give [P2]. Names keep their case here; callers upper-case them.
     */
    private List getParameterNameList(DataContainerInfo dcu, boolean willAddChild, boolean containCubeExp, boolean considerDataSet) {
        Vector ret = new Vector();
        Hashtable ps = dcu.getParameters(willAddChild, true);
        // putAll adds the data set's parameters to the table returned by getParameters; a key
        // present in both ends up with the data set's descriptor.
        if (considerDataSet) {
            ps.putAll(dcu.getDataSetParameters(willAddChild));
        }
        Enumeration keyNames = ps.keys();
        Object key;
        while (keyNames.hasMoreElements()) {
            key = keyNames.nextElement();
            ParamDesc pd = (ParamDesc) ps.get(key);
            if ((containCubeExp) || !isCascadingParam(pd)) {
                if (!ret.contains(key)) {
                    ret.add(key);
                }
            }
        }
        return ret;
    }
    /**
     * classify names to DbField, Formula and Parameter.
     *
     * @param dataset the dataset object
     * @param names names to be classified.
     * @param dbflds DbField names.
     * @param fmls formula names.
     * @param parameterNames parameter names.
     */
    public void classifyMappingNames(DataSet dataset, Vector names, Vector dbflds, Vector fmls, Vector parameterNames) {
        // Resolves each name against the data set's data source and query and sorts it by entity
        // class: JetUDBField into dbflds, JetUFormula into fmls, JetUParameter into
        // parameterNames. A null target vector skips that category, names that resolve to nothing
        // land nowhere, and names are appended in their given case.
        JetUUniverse universe = dataset.getCurrentUniverse();
        JetUResourceEntity entity = null;
        int i;
        int len = names.size();
        for (i = 0; i < len; i++) {
            entity = universe.getResourceByName(dataset.getDataSourceName(),
                    dataset.getQueryName(), (String) names.get(i));
            if (dbflds != null) {
                if (entity instanceof JetUDBField) {
                    dbflds.add(names.get(i));
                }
            }
            if (fmls != null) {
                if (entity instanceof JetUFormula)
                    fmls.add(names.get(i));
            }
            if (parameterNames != null) {
                if (!(entity instanceof JetUParameter))
                    continue;
                parameterNames.add(names.get(i));
            }
        }
    }

    public void classifyMappingNames(JetRptModelingDataSet md, Vector names, Vector fmls, Vector parameterNames){
    }

    /**
     * classify names to summaries.
     *
     * @param dataset the dataset object
     * @param names names to be classified.
     * @param calculatedMembersNames calculated member names.
     * @param flyMessageCalcMembers on-the-fly calculated member names.
     * @param aggs summary names.
     */
    public void classifyFormulaNames(DataSet dataset, Vector names, Vector calculatedMembersNames, Vector flyMessageCalcMembers, Vector aggs) {
        JetUUniverse universe = dataset.getCurrentUniverse();
        int i;
        int len = names.size();
        if (calculatedMembersNames != null) {
            for (i = 0; i < len; i++) {
            }
        }
        if (flyMessageCalcMembers != null) {
            for (i = 0; i < len; i++) {
            }
        }
        // Names resolving to a JetUSummary are appended to aggs in their given case and order.
        if (aggs != null) {
            for (i = 0; i < len; i++) {
                Object obj = universe.getResourceByName(dataset.getDataSourceName(),
                        dataset.getQueryName(), (String) names.get(i));
                if (obj instanceof JetUSummary) {
                    aggs.add(names.get(i));
                }
            }
        }
    }

    /**
     * Splits column names into database-field and formula groups according to the data set's
     * resource type. For type 0 the names are mapping names and are looked up directly; for types
     * 1 and 2 each name is first resolved to a BL node whose referenced mapping name is looked up,
     * but the BL column name is what gets appended. Formula matching uses JetUFormulaInterface,
     * and other types leave both vectors untouched.
     */
    private void classifyColumnNames(DataSet dataset, Vector columnNames, Vector dbFieldNames, Vector fmlNames) {
        JetUUniverse universe = dataset.getCurrentUniverse();
        String dataSourceName = dataset.getDataSourceName();
        String queryName = dataset.getQueryName();

        String name = null;
        BLNode node = null;
        String mappingName;
        switch (dataset.getDataResourceType()) {
        case 0:
            JetUResourceEntity entity = null;
            for (int i = 0; i < columnNames.size(); i++) {
                name = (String) columnNames.elementAt(i);
                entity = universe.getResourceByName(dataSourceName, queryName, name);
                if ((dbFieldNames != null) && (entity instanceof JetUDBField)) {
                    dbFieldNames.add(name);
                }
                if ((fmlNames != null) && (entity instanceof JetUFormulaInterface)) {
                    fmlNames.add(name);
                }
            }
            break;
        case 1:
        case 2:
            entity = null;
            for (int i = 0; i < columnNames.size(); i++) {
                name = (String) columnNames.elementAt(i);
                node = getRefDataElement(dataset, name);
                if (node instanceof DataElementInfo) {
                    mappingName = ((DataElementInfo) node).getRefMappingName();
                    entity = universe.getResourceByName(dataSourceName, queryName, mappingName);
                    if ((dbFieldNames != null) && (entity instanceof JetUDBField)) {
                        dbFieldNames.add(name);
                    }
                    if ((fmlNames != null) && (entity instanceof JetUFormulaInterface)) {
                        fmlNames.add(name);
                    }
                }
            }
            break;
        default:
            break;
        }
    }

    @Override
    public Vector getBlColumnNames(DataSet dataset) {
        // Uses the data set's own mapping list type.
        return getBlColumnNames(dataset, dataset.getMappingListType());
    }

    /**
     * Gets BL column names that is used by a data set.
     * @param dataSet the data set
     * @param mappingListType the type indicates which query type will be returned
     * @return the bl column names
     */
    @Override
    public Vector getBlColumnNames(DataSet dataSet, int mappingListType) {
        // A null report means containers of every report count.
        return getBlColumnNames(dataSet, mappingListType, null);
    }

    @Override
    public Vector getBlColumnNames(DataSet dataset, int mappingListType, IReport ireport) {
        // Mapping list type 0 returns the distinct BL qualified names from getAllBlNodes, 1 the BL
        // columns used by the containers (restricted to ireport when given), 2 the used columns
        // plus the additional names upper-cased, and 3 the additional names alone; any other type
        // returns null.
        Vector ret = null;

        switch (mappingListType) {
            case 0:
                ret = getBlQualifyNames(dataset);
                break;
            case 1:
                ret = getUsedBlColumns(dataset, ireport);
                break;
            case 2:
                ret = getUsedBlColumns(dataset, ireport);
                addUpperNames(ret, dataset.getAdditionalNames());
                break;
            case 3:
                ret = dataset.getAdditionalNames();
                break;
            default:
                ret = null;
                break;
        }

        return ret;
    }

    @Override
    public Vector getBlColumnNamesForDbField(DataSet dataset) {
        return getBlColumnNamesForDbField(dataset, dataset.getMappingListType());
    }

    @Override
    public Vector getBlColumnNamesForDbField(DataSet dataset, int mappingListType) {
        // Keeps only the BL columns whose referenced resource is a database field, through
        // classifyColumnNames.
        Vector blColumnNames = getBlColumnNames(dataset, mappingListType);
        Vector blColumnNamesForDbField = new Vector();
        classifyColumnNames(dataset, blColumnNames, blColumnNamesForDbField, null);
        return blColumnNamesForDbField;
    }

    @Override
    public Vector getBlColumnNamesForFml(DataSet dataset) {
        return getBlColumnNamesForFml(dataset, dataset.getMappingListType());
    }

    @Override
    public Vector getBlColumnNamesForFml(DataSet dataset, int mappingListType) {
        // Keeps the BL columns whose referenced resource implements JetUFormulaInterface.
        Vector blColumnNames = getBlColumnNames(dataset, mappingListType);
        Vector blColumnNamesForFml = new Vector();
        classifyColumnNames(dataset, blColumnNames, null, blColumnNamesForFml);
        return blColumnNamesForFml;
    }

    @Override
    public Vector getFormulaNames(DataSet dataset) {
        return getFormulaNames(dataset, dataset.getMappingListType());
    }

    @Override
    public Vector getFormulaNames(DataSet dataset, int mappingListType) {
        // Type 0 lists every formula-interface resource of the query, upper-cased; 1 the formulas
        // used by containers; 2 those plus the additional names that resolve to a JetUFormula,
        // upper-cased; 3 only those additional formula names in their stored case. Any other type
        // returns null. Type 0 matches JetUFormulaInterface while types 2 and 3 match JetUFormula
        // through classifyMappingNames.
        Vector formulaNames = null;
        Vector additionalNames;
        switch (mappingListType) {
            case 0:
                formulaNames = getResourcesByKind(dataset, 2, false);
                break;
            case 1:
                formulaNames = getUsedFormulaNames(dataset);
                break;
            case 2:
                formulaNames = getUsedFormulaNames(dataset);
                additionalNames = new Vector();
                classifyMappingNames(dataset, dataset.getAdditionalNames(), null, additionalNames, null);
                addUpperNames(formulaNames, additionalNames);
                break;
            case 3:
                formulaNames = new Vector();
                classifyMappingNames(dataset, dataset.getAdditionalNames(), null, formulaNames, null);
                break;
            default:
                formulaNames = null;
                break;
        }

        return formulaNames;
    }

    @Override
    public Vector getDbFieldNames(DataSet dataset) {
        return getDbFieldNames(dataset, dataset.getMappingListType());
    }

    @Override
    public Vector getDbFieldNames(DataSet dataset, int mappingListType) {
        // Same four modes as getFormulaNames, for database fields: type 0 lists every JetUDBField
        // of the query upper-cased, types 1 and 2 start from the used field names, and types 2 and
        // 3 take the additional names that resolve to database fields.
        Vector dbFields = null;
        Vector additionalNames;

        switch (mappingListType) {
            case 0:
                dbFields = getResourcesByKind(dataset, 3, false);
                break;
            case 1:
                dbFields = getUsedDBFildNames(dataset);
                break;
            case 2:
                dbFields = getUsedDBFildNames(dataset);
                additionalNames = new Vector();
                classifyMappingNames(dataset, dataset.getAdditionalNames(), additionalNames, null, null);
                addUpperNames(dbFields, additionalNames);
                break;
            case 3:
                dbFields = new Vector();
                classifyMappingNames(dataset, dataset.getAdditionalNames(), dbFields, null, null);
                break;
            default:
                dbFields = null;
                break;
        }
        return dbFields;
    }

    @Override
    public Vector getParameterNames(DataSet dataset) {
        return getParameterNames(dataset, dataset.getMappingListType());
    }

    @Override
    public Vector getParameterNames(DataSet dataset, int mappingListType) {
        // Cascading parameters are kept.
        return getParameterNames(dataset, mappingListType, true);
    }

    /**
     * addCubeCommand false removes cascading parameters that are not set as parameters in every
     * mode: through getResourcesByKind for type 0, through getParameterNameList for the used
     * names, and through getNonInheritedNames for the additional names.
     */
    public Vector getParameterNames(DataSet dataset, int mappingListType, boolean addCubeCommand) {
        Vector parameterNames = null;
        switch (mappingListType) {
            case 0:
                // consider the inherited parameters, such as were set in the dataset
                // associated with report parameter.
                parameterNames = getResourcesByKind(dataset, 1, addCubeCommand);
                break;
            case 1:
                parameterNames = getUsedParameterList(dataset, addCubeCommand);
                break;
            case 2:
                parameterNames = getUsedParameterList(dataset, addCubeCommand);
                Vector mappingNames = new Vector();
                // Additional names are filtered for inheritance first and then classified, so only
                // names that resolve to a JetUParameter are merged in, upper-cased.
                classifyMappingNames(dataset, getNonInheritedNames(dataset, addCubeCommand), null, null, mappingNames);
                addUpperNames(parameterNames, mappingNames);
                break;
            case 3:
                parameterNames = new Vector();
                classifyMappingNames(dataset, getNonInheritedNames(dataset, addCubeCommand), null, null, parameterNames);
                break;
            default:
                parameterNames = null;
                break;
        }
        return parameterNames;
    }

    @Override
    public Vector getResourceNames(DataSet dataset) {
        // A null data set gives an empty vector instead of failing on getMappingListType.
        if (dataset == null) {
            return new Vector(0);
        }
        return getResourceNames(dataset, dataset.getMappingListType());
    }

    @Override
    public Vector getResourceNames(DataSet dataset, int mappingListType) {
        return getResourceNames(dataset, mappingListType, true);
    }

    /** {@inheritDoc} */
    @Override
    public Vector getResourceNames(DataSet dataset, int mappingListType, boolean addCubeCommand) {
        // Mapping kind 0 asks for mapping names rather than BL names.
        return getResourceNamesByType(dataset, mappingListType, addCubeCommand, 0);
    }
    /**
     * Returns the resource names of the mapping kind needed.
     * @param dataSet the data set
     * @param mappingListType the mapping type
     * @param addCubeCommand flag
     * @param mappingkinds the mapping kinds
     * @return Hashtable contained mapping kind and mapping names pairs
     *  */
    private Hashtable getResourceNamesByKeys(DataSet dataSet, int mappingListType, boolean addCubeCommand, int[] mappingkinds) {
        // Returns one vector per requested mapping kind, keyed by the kind; a kind listed twice is
        // computed twice and keeps the later vector. A null data set gives an empty table.
        Hashtable ret = new Hashtable();
        if (dataSet == null) {
            return ret;
        }

        for (int i = 0; i < mappingkinds.length; i++) {
            int kind = mappingkinds[i];
            ret.put(kind, getResourceNamesByType(dataSet, mappingListType, addCubeCommand, kind));
        }
        return ret;
    }

    /**
     * Chooses resource names by mapping list type and mapping kind. Type 0 lists every available
     * resource for kind 0 and the distinct BL qualified names for kinds 1 and 2; type 1 lists the
     * used names; type 2 the used names plus the non-inherited additional names; type 3 the
     * additional names alone; other types return null.
     */
    private Vector getResourceNamesByType(DataSet dataSet, int mappingListType, boolean addCubeCommand, int mappingkind){
        if (dataSet == null) {
            return new Vector(0);
        }

        switch (mappingListType) {
            case 0:
                if (mappingkind == 0) {
                    // consider the inherited parameters, such as were set in the dataset
                    // associated with report parameter.
                    return getResourcesByKind(dataSet, 6, addCubeCommand);
                }
                // Any other kind under type 0 falls through to the used-names path; for example
                // type 0 with kind 3 reaches getDhtmlViewNames, whose switch has no case 3, and
                // returns an empty vector.
                if (mappingkind != 2 && mappingkind != 1) {
                    break;
                }
                return getBlQualifyNames(dataSet);
            case 1:
                break;
            // Additional names are upper-cased and added only when not already present.
            case 2: {
                Vector ret = getDhtmlViewNames(dataSet, addCubeCommand, mappingkind);
                addUpperNames(ret, getNonInheritedNames(dataSet, addCubeCommand));
                return ret;
            }
            // Additional names are returned in their stored case.
            case 3:
                return getNonInheritedNames(dataSet, addCubeCommand);
            default:
                return null;
        }
        return getDhtmlViewNames(dataSet, addCubeCommand, mappingkind);
    }

    /**
     * Filters the data set's additional names, keeping their stored case and order. With
     * addCubeCommand false, a name whose entity is a cascading parameter not set as a parameter is
     * dropped; with true, every name is kept.
     */
    private Vector getNonInheritedNames(DataSet dataset, boolean addCubeCommand){
        Vector resourceNames = dataset.getAdditionalNames();
        Vector nonInheritedResourceNames =  new Vector();
        for (int i = 0; i < resourceNames.size(); i++) {
            String name = (String) resourceNames.elementAt(i);
            JetUResourceEntity entity = getResourceByName(dataset, name);
            //when considering addCubeCommand during getting parameter names, if not add cube
            //command, only non data inherited names will be considered.
            if (!(addCubeCommand) && (isDataInherited(entity))) {
                continue;
            }
            nonInheritedResourceNames.add(name);
        }
        return nonInheritedResourceNames;
    }
    /** {@inheritDoc} */
    @Override
    public Vector getResourceNamesForRLFilter(DataSet dataset, int mappingListType) {
        return getResourceNamesForRLFilter(dataset, mappingListType, true);
    }

    /**{@inheritDoc} */
    @Override
    public Vector getResourceNamesForRLFilter(DataSet dataset, int mappingListType, boolean addCubeCommand) {
        // Narrows the resource names to those usable in a record-level filter: the entity's SQL
        // type must be comparable, summaries are removed, and formulas whose formula type is 101,
        // 102, 103 or 105 are removed. Every name must resolve to an entity with a column
        // descriptor.
        Vector resources = getResourceNames(dataset, mappingListType, addCubeCommand);

        JetUResourceEntity jetUrsourceEntity;
        String name;
        int maxEndIndex = resources.size() - 1;
        int t;
        // Walks from the end so that removing an element never shifts the positions still to be
        // visited.
        for (int i = maxEndIndex; i >= 0; i--) {
            name = (String) resources.elementAt(i);
            jetUrsourceEntity = (JetUResourceEntity) dataset.getResourceByName(name);
            if (!DataTypeUtils.isCompareAble(jetUrsourceEntity.getColDesc().getSqlType())) {
                resources.remove(name);
                continue;
            }

            if (jetUrsourceEntity instanceof JetUSummary) {
                resources.remove(name);
            } else if (jetUrsourceEntity instanceof JetUFormula){
                t = ReportTools.getFormulaType(dataset.getCurrentUniverse(), dataset.getDataSourceName(), (JetUFormula) jetUrsourceEntity);
                if ((t == 105) || (t == 101)
                        || (t == 102)
                        || (t == 103)) {
                    resources.remove(name);
                }
            }
        }

        return resources;
    }

    @Override
    public Vector getResourceNames(DataSet dataset, int mappingListType, IntVector formulaTypes, boolean hasSum) {
        // addCubeCommand true keeps inherited parameters.
        return getResourceNames(dataset, mappingListType, formulaTypes, hasSum, true);
    }

    @Override
    public Vector getResourceNames(DataSet dataset, int mappingListType, IntVector formulaTypes, boolean hasSum, boolean addCubeCommand) {
        if (dataset == null) {
            return new Vector(0);
        }
        // Names are collected with inherited parameters included; addCubeCommand is applied
        // afterwards as a filter.
        Vector resources = getResourceNames(dataset, mappingListType);
        JetUResourceEntity jetUrsourceEntity;
        int t;
        String name;
        int maxEndIndex = resources.size() - 1;
        // When formulaTypes is given, summaries are removed unless hasSum is set and formulas are
        // removed unless their formula type is in formulaTypes; other entities stay. For example
        // [F1 of type 101, S1 a summary, D1 a field] with formulaTypes {101} and hasSum false
        // gives [F1, D1]. A null formulaTypes skips this step.
        for (int i = maxEndIndex; i >= 0; i--) {
            name = (String) resources.elementAt(i);
            jetUrsourceEntity = (JetUResourceEntity) dataset.getResourceByName(name);
            if (formulaTypes != null) {
                if ((jetUrsourceEntity instanceof JetUSummary) && !hasSum) {
                    resources.remove(name);
                } else if (jetUrsourceEntity instanceof JetUFormula) {
                    t = ReportTools.getFormulaType(dataset.getCurrentUniverse(), dataset.getDataSourceName(), (JetUFormula)jetUrsourceEntity);
                    if(!formulaTypes.contains(t))
                       resources.remove(name);
                }
            }
            // Removing a name that was already removed above is a no-op, so both filters can hit
            // the same name.
            if (!(addCubeCommand) && (isDataInherited(jetUrsourceEntity))) {
                resources.remove(name);
                continue;
            }

        }
        return resources;
    }

    /**
     * Gets the resources by kind.
     *
     * @param dataset the dataset
     * @param kind the kind
     * @param addCubeCommand the add cube command
     * @return the resources by kind
     */
    private Vector getResourcesByKind(DataSet dataset, int kind,boolean addCubeCommand) {
        // Lists the available resources of the data set's query by kind, upper-cased, in the
        // universe's order: kind 3 database fields, kind 2 formula-interface entities, kind 1
        // parameters, kind 6 every entity. For kinds 1 and 6, addCubeCommand false drops cascading
        // parameters not set as parameters. A null universe or an unknown kind gives an empty
        // vector.
        Vector vs = new Vector();
        String dsn = dataset.getDataSourceName();
        String qn = dataset.getQueryName();
        JetUUniverse jetUniverse = dataset.getCurrentUniverse();
        if(jetUniverse == null)
        	return vs;
        Vector vb = jetUniverse.getAvailableResourceEntitys(dsn, qn);
        int i;
        JetUResourceEntity re;
        int maxEndIndex = vb.size();
        for (i = 0; i < maxEndIndex; i++) {
            re = (JetUResourceEntity) vb.elementAt(i);
            switch (kind) {
                case 3:
                if (re instanceof JetUDBField) {
                    vs.addElement(re.getResourceNameInUpperCase());
                }
                break;
                case 6:
                // consider the inherited parameters, such as were set in the dataset
                // associated with report parameter.
                if ((!addCubeCommand)&& isDataInherited(re)) {
                    break;
                }
                vs.addElement(re.getResourceNameInUpperCase());
                break;
                case 2:
                if (re instanceof JetUFormulaInterface) {
                    vs.addElement(re.getResourceNameInUpperCase());
                }
                break;
                case 1:
                if ((re instanceof JetUParameter) && ((addCubeCommand) || !(isDataInherited(re)))) {
                    vs.addElement(re.getResourceNameInUpperCase());
                }
                break;
                default:
                break;
            }
        }
        return vs;
    }

    /**
     * Check if a mapping of a dataset is inherited from report parameters.
     *
     * @param entity the entity
     * @return true, if is data inherited
     */
    private boolean isDataInherited(JetUResourceEntity entity) {
        // Only a JetUParameter can count as inherited; any other entity, or null, gives false.
        if (entity instanceof JetUParameter) {
            // use cascading parameters to decide whether the resource is inherited.
            ParamDesc pd = ((JetUParameter) entity).getParamDesc();
            if (isCascadingParam(pd)) {
                return true;
            }
        }
        return false;
    }
    /**
     * Check if a report parameter is reference to a cascading parameter.
     *
     * @param pd the parameter description
     * @return true, if is cascading parameter
     */
    private boolean isCascadingParam(ParamDesc pd) {
        // Example: a descriptor that is cascading but set as a parameter gives false; one that is
        // cascading and not set gives true.
        if (pd.isCascading() && !(pd.isSetAsParameter())) {
            return true;
        }
        return false;
    }
    /**
     * Gets the dhtml views in the dataset.
     *
     * @param dataset the dataset object
     * @return the DHTMLViews
     */
    @Override
    public Vector getDHTMLViews(DataSet dataset) {
        return dataset.getDHTMLViews();
    }

    /**
     * Add a DHTML view to the dataset.
     *
     * @param dataset the dataset
     * @param v the view
     */
    @Override
    public void addDHTMLView(DataSet dataset, JetRptDHTMLView v) {
        dataset.addDHTMLView(v);
    }

    /**
     * Gets the join path of the dataset.
     *
     * @param dataset the dataset
     * @return the string[]
     * @throws JException the j exception
     */
    @Override
    public String[] getJoins(JetRptOnDemandDataSet dataset) throws JException {
        // Checks the data set's stored join names against all its resource names, chosen by its
        // own mapping list type, through DataTools.chkJoinPath and returns the path it gives back;
        // a BLException is rethrown wrapped in a JException.
        String[] joinNames = new String[0];
        String[] joins;
        List jos;
        jos = dataset.getJoinNames();
        joins = (String[]) jos.toArray(new String[0]);
        jos = getResourceNames(dataset);
        String[] resources = (String[]) jos.toArray(new String[0]);
        try {
            joins = DataTools.chkJoinPath(dataset.getCurrentUniverse(), dataset.getDataSourceName(),
                    dataset.getQueryName(), joins, resources);
        } catch (BLException ex) {
            throw new JException(ex);
        }
        return joins;
    }

    /**
     * Gets the ref mapping names of the DHTML views of the dataset.
     *
     * @param dataset the dataset
     * @return the DHTML ref mapping names
     */
    @Override
    public Vector getDHTMLRefMappingNames(DataSet dataset) {
        // Walks every DHTML view of the data set and, for each BL name node whose cubeFlag is set,
        // resolves its BL column to a data element and collects the referenced mapping name. Nodes
        // that do not resolve are skipped, and repeats are kept.
        Vector ret = new Vector();
        JetRptBLNameNode blNameNode;
        BLNode parentNode;
        Vector vs = getDHTMLViews(dataset);
        JetRptDHTMLView dhtmlView;
        for (int i = 0; i < vs.size(); i++) {
            dhtmlView = (JetRptDHTMLView) vs.elementAt(i);
            TreeIterater ti = new TreeIterater(dhtmlView, false);
            Object obj;
            while ((obj = ti.next()) != null) {
                if (!(obj instanceof JetRptBLNameNode)) {
                    continue;
                }
                blNameNode = (JetRptBLNameNode) obj;
                if (blNameNode.cubeFlag.get()) {
                    String fullName = blNameNode.getBLColumnName();
                    parentNode = getRefDataElement(dataset, fullName);
                    if ((parentNode != null) && (parentNode instanceof DataElementInfo)) {
                        ret.add(((DataElementInfo) parentNode).getRefMappingName());
                    }
                }
            }
        }
        return ret;
    }
    /**
     * Gets the corresponding data element of the specified bl column name
     * fullName {table.column}.
     *
     * @param dataset the dataset
     * @param blColumnName bl column name with full name
     * @return the ref data element, the object of type BLNode will be returned
     * if successes or null will be returned if error occurs.
     */
    @Override
    public BLNode getRefDataElement(DataSet dataset, String blColumnName) {
        // A null column name is looked up as an empty string rather than passed on.
        String fullName = blColumnName;
        if (fullName == null) {
            fullName = "";
        }

        return findBlNode(dataset.getCurrentUniverse(), dataset.getDataSourceName(), dataset.getQueryName(), fullName, dataset.getDataResourceType());
    }

    /**
     * Resolves a BL column name inside the business logic (type 1) or business view (type 2) of
     * the queriable named by data source and query. Type 0, any other type, a missing logic or
     * view, or an unknown name gives null, the misses being traced at level 6. The queriable is
     * fetched first, so the universe must be present even for type 0.
     */
    private BLNode findBlNode(JetUUniverse universe, String dataSourceName, String queryName, String blColumnName,
                              int dataSourceType) {
        JetUQueriable queriable = universe.getQueriableByResourceName(dataSourceName, queryName);
        BLNode parentNode = null;
        switch (dataSourceType) {
            case 0:
                return null;
            case 1:
                // The business logic comes from the DataSetLogic returned by ObjectLogicFactory
                // rather than from this instance.
                JBusinessLogic businessLogic = ObjectLogicFactory.getDataSetLogic().getBusinessLogic(queriable);
                if (businessLogic == null) {
                    if (JRLog.isTrace(6)) {
                        JRLog.trace(6, 3215006, new String[]{blColumnName});
                    }
                    return null;
                }
                parentNode = businessLogic.get(blColumnName);
                if (parentNode == null) {
                    if (JRLog.isTrace(6)) {
                        JRLog.trace(6, 3215006, new String[]{blColumnName});
                    }
                    return null;
                }
                return parentNode;
            case 2:
                JBusinessView businessView = getBusinessView(universe, dataSourceName, queryName);
                if (businessView == null) {
                    if (JRLog.isTrace(6)) {
                        JRLog.trace(6, 3215006, new String[]{blColumnName});
                    }
                    return null;
                }
                parentNode = businessView.get(blColumnName);
                if (parentNode == null) {
                    if (JRLog.isTrace(6)) {
                        JRLog.trace(6, 3215006, new String[]{blColumnName});
                    }
                    return null;
                }
                return parentNode;
            default:
                return null;
        }
    }

    @Override
    public Vector getUsedMappingNames(DataSet dataset) {
        // Element type 4 returns mapping names; bl false skips the query validation in
        // flattenNames.
        return flattenNames(buildElementMap(null, dataset, 4, true, true), false, dataset);
    }
    /**
     * Gets a vector contained all possible formats of a DbField.
     * @param dataset the dataset
     * @param fullName the full name
     * @return the data format
     */
    @Override
    public Vector getDataFormat(DataSet dataset, String fullName) {
        // A null data set gives null here, not an empty vector; the name is treated as a mapping
        // name with no aggregation.
        if (dataset == null) {
            return null;
        }
        return getDataFormat(dataset, null, fullName);
    }

    /**
     * Gets a vector contained all possible formats of a DbField.
     *
     * <p>
     * The <code>convertToActualName</code> flag declares that <code>name</code> is a
     * bl column name, not a dbField or Formula.
     *
     * @param dataset the dataset
     * @param name the bl column name or the mapping name
     * @param convertToActualName the convert to actual name
     * @return Vector the Vector that contains the all possible formats
     */
    @Override
    public Vector getDataFormat(DataSet dataset, String name, boolean convertToActualName) {
        if (dataset == null) {
            return null;
        }
        String fullName = "";
        BLNode parentNode = null;
        String fun = null;
        // With convertToActualName the name is a BL column: it is replaced by its referenced
        // mapping name, and for a measure the measure's aggregation function is used.
        if (convertToActualName) {
            parentNode = getRefDataElement(dataset, name);
            if ((parentNode != null) && (parentNode instanceof DataElementInfo)) {
                fullName = ((DataElementInfo) parentNode).getRefMappingName();
                if (parentNode instanceof MeasureInfo) {
                    fun = ((MeasureInfo) parentNode).getAggFunction();
                }
            }
        } else {
            fullName = name;
        }
        return getDataFormat(dataset, fun, fullName);
    }

    @Override
    public Vector getDataFormat(DataSet dataSet, String aggFunc, String fullName) {
        return getDataFormat(dataSet.getCurrentUniverse(), dataSet.getDataSourceName(), dataSet.getQueryName(),
                aggFunc, fullName);
    }

    @Override
    public Vector getDataFormat(JetUUniverse universe, String dataSourceName, String queryName, String aggFunc,
                                String fullName) {
        // An unknown mapping name is traced and gives an empty vector.
        Vector ret = new Vector();

        JetUResourceEntity jetUresourceEntity = universe.getResourceByName(dataSourceName, queryName,
                                                                         fullName);
        if (jetUresourceEntity == null) {
            JRLog.trace(6, new CannotFindEntity(fullName));
            return ret;
        }

        return getDataFormat(jetUresourceEntity, aggFunc);
    }

    @Override
    public Vector getDataFormat(IReport report, JetUUniverse universe, String dataSourceName, String queryName, String blColumnName, int dataSourceType, String fullName, boolean convertToActualName){
        // Like the data set variant, but the BL column is resolved through
        // getRefDataElementByBLQualifyName, which uses the report's Scope when report is given. An
        // unresolved name gives null, while a resolved node whose entity cannot be found gives an
        // empty vector.
        String aggFunc = null;
        BLNode parentNode = null;
        JetUResourceEntity jetUresourceEntity;
        if (convertToActualName){
            parentNode = getRefDataElementByBLQualifyName(universe, report, dataSourceName, queryName, blColumnName, dataSourceType, fullName);
            if ((parentNode != null) && (parentNode instanceof DataElementInfo)) {
                jetUresourceEntity = getResourceEntity(universe, report, dataSourceName, queryName, blColumnName,  dataSourceType, (DataElementInfo)parentNode);
                if (parentNode instanceof MeasureInfo){
                    aggFunc = ((MeasureInfo) parentNode).getAggFunction();
                }
            }else{
                JRLog.trace(6, new CannotFindEntity(fullName));
                return null;
            }
        } else {
            jetUresourceEntity = (JetUResourceEntity) universe.getResourceByName(dataSourceName,
                    queryName, fullName);
            if (jetUresourceEntity == null) {
                JRLog.trace(6, new CannotFindEntity(fullName));
                return null;
            }
        }
        return getDataFormat(jetUresourceEntity, aggFunc);
    }

    /**
     * Gets a vector contained all possible formats of a DbField.
     *
     * @param jetUresourceEntity the JetUResourceEntity object
     * @param aggFunc aggregation function
     * @return all possible following format,
     * sample as <code>"YYYY/MM/DD"</code>, etc.
     */
    @Override
    public Vector getDataFormat(JetUResourceEntity jetUresourceEntity, String aggFunc) {
        // Without an entity or column descriptor the list is empty. With an aggregation function
        // the formats come from the SQL type the function produces from the column type; otherwise
        // they come from the column descriptor directly.
        if (jetUresourceEntity == null) {
            return new Vector();
        }
        DbColDesc colDesc = jetUresourceEntity.getColDesc();
        if (colDesc == null) {
            return new Vector();
        }
        Vector vs = null;
        if (!isBlank(aggFunc)) {
            vs = ReportFormat.getMoreFormat(getFuncSqlType(aggFunc, colDesc.getSqlType()), 100);
        } else {
            vs = ReportFormat.getMoreFormat(colDesc);
        }
        return vs;
    }

    @Override
    public int getDataSqlType(JetUUniverse universe, String dataSourceName, String queryName, boolean isBlColumn, String name) {
        // A BL column is resolved only in the business logic (type 1), never in a business view;
        // when it does not resolve to a data element the name itself is used as the mapping name.
        // Unknown entities give 0, and a measure's type is converted through its aggregation
        // function.
        String mappingName = name;
        int ret = 0;
        BLNode entity = null; //note: dimension will create measure(iRep property dlg).
        JetUResourceEntity jetUresourceEntity;
        if (isBlColumn){
            entity = findBlNode(universe, dataSourceName, queryName, name, 1);
            if ((entity != null) && (entity instanceof DataElementInfo)) {
                mappingName = ((DataElementInfo) entity).getRefMappingName();
            }
        }
        jetUresourceEntity = (JetUResourceEntity) universe.getResourceByName(dataSourceName, queryName, mappingName);
        ret = getSqlTypeOf(jetUresourceEntity);
        if ((entity != null) && (entity instanceof MeasureInfo)) {
            ret = getFuncSqlType(((MeasureInfo)entity).getAggFunction(), ret);
        }
        return ret;
    }

    @Override
    public int getDataSqlType(JetUUniverse universe, Scope scope, DataElementInfo nodeToBeFound){
        // Same rule as the name-based variant, but the entity is found inside the given Scope, so
        // on-the-fly formulas and measures resolve too.
        JetUResourceEntity entity = findEntityInScope(scope, nodeToBeFound);
        int ret = getSqlTypeOf(entity);
        if ((nodeToBeFound != null) && (nodeToBeFound instanceof MeasureInfo))
            ret = getFuncSqlType(((MeasureInfo)nodeToBeFound).getAggFunction(), ret);
        return ret;
    }

    @Override
    public int getDataSqlType(JetUUniverse universe, IReport report, String dataSourceName, String queryName, String blColumnName, int dataSourceType, String fullName, boolean isBlColumn) {
        //use iReport and universe and blName to deduce the caption's type. Caption can refer to function and dimension.
        BLNode parentNode = null;
        JetUResourceEntity jetUResourceEntity;
        // A BL column that cannot be resolved in the report scope, or a mapping name unknown to
        // the query, is traced and gives 0; otherwise the entity's SQL type is returned, converted
        // through the aggregation function for a measure.
        if (isBlColumn) {
            parentNode = getRefDataElementByBLQualifyName(universe, report, dataSourceName, queryName,
                    blColumnName, dataSourceType, fullName);
            if ((parentNode != null) && (parentNode instanceof DataElementInfo)) {
                jetUResourceEntity = getResourceEntity(universe, report, dataSourceName, queryName, blColumnName,  dataSourceType, (DataElementInfo)parentNode);
                if (parentNode instanceof MeasureInfo) {
                    ((MeasureInfo) parentNode).getAggFunction();
                }
            } else {
                JRLog.trace(6, new CannotFindEntity(fullName));
                return 0;
            }
        } else {
            jetUResourceEntity = (JetUResourceEntity) universe.getResourceByName(dataSourceName, queryName, fullName);
            if (jetUResourceEntity == null) {
                JRLog.trace(6, new CannotFindEntity(fullName));
                return 0;
            }
        }
        int ret = getSqlTypeOf(jetUResourceEntity);
        if ((parentNode != null) && (parentNode instanceof MeasureInfo)) {
            ret = getFuncSqlType(((MeasureInfo) parentNode).getAggFunction(), ret);
        }
        return ret;
    }

    @Override
    public JetUResourceEntity getResourceEntity(JetUUniverse universe, IReport report, String dataSourceName, String queryName, String blColumnName, int dataSourceType, String fullName, boolean isBlColumn){
        // For a BL column the node is found by qualified name and turned into an entity by
        // getResourceEntity; otherwise fullName is looked up at database level, not through the
        // query. Unresolved names give null.
        JetUResourceEntity ret = null;
        BLNode dataElementInfo = null;
        if (isBlColumn) {
            dataElementInfo = getRefDataElementByBLQualifyName(universe, report, dataSourceName, queryName,
                    blColumnName, dataSourceType, fullName);
            if ((dataElementInfo != null) && (dataElementInfo instanceof DataElementInfo)) {
                ret = getResourceEntity(universe, report, dataSourceName, queryName, blColumnName,  dataSourceType, (DataElementInfo)dataElementInfo);
            } else {
                ret = null;
            }
        } else {
            ret = universe.getDatabase(dataSourceName).getResourceByName(fullName);
        }
        return ret;
    }
    @Override
    public JetUResourceEntity getResourceEntity(JetUUniverse universe, IReport report, String dataSourceName, String queryName, String blColumnName, int dataSourceType, DataElementInfo nodeToBeFound){
        // Turns a data element into a universe entity. An on-the-fly formula carries its own
        // formula entity; an on-the-fly measure is resolved through the field it is based on,
        // found by display name in the report scope, and the method recurses on that node; any
        // other element is looked up at database level by its referenced mapping name. Without a
        // report the based field cannot be found and the result is null.
        if (nodeToBeFound == null){
            return null;
        }
        JetUResourceEntity ret = null;
        String fullName = null;
        if (nodeToBeFound instanceof JetRptFlyFormula){
            ret = ((JetRptFlyFormula)nodeToBeFound).getJetUFormula();
        }else if (nodeToBeFound instanceof JetRptFlyMeasure){
            fullName = ((JetRptFlyMeasure)nodeToBeFound).getBasedFieldName();
            nodeToBeFound = (DataElementInfo)findBlNodeByDisplayName(universe, report, dataSourceName, queryName, blColumnName, dataSourceType, fullName);
            ret = getResourceEntity(universe, report, dataSourceName, queryName, blColumnName, dataSourceType, (DataElementInfo)nodeToBeFound);
        }else{
            fullName = nodeToBeFound.getRefMappingName();
            ret = universe.getDatabase(dataSourceName).getResourceByName(fullName);
        }
        return ret;
    }
    private JetUResourceEntity findEntityInScope(Scope scope, DataElementInfo nodeToBeFound){
        // Same resolution as getResourceEntity, with the Scope supplying both the based-field
        // lookup and the database, taken from the scope's catalog and data source.
        if (nodeToBeFound == null){
            return null;
        }
        JetUResourceEntity ret = null;
        String fullName = null;
        if (nodeToBeFound instanceof JetRptFlyFormula){
            ret = ((JetRptFlyFormula)nodeToBeFound).getJetUFormula();
        }else if (nodeToBeFound instanceof JetRptFlyMeasure){
            fullName = ((JetRptFlyMeasure)nodeToBeFound).getBasedFieldName();
            nodeToBeFound = (DataElementInfo)findBlNodeInScope(scope, fullName);
            ret = findEntityInScope(scope, nodeToBeFound);
        }else{
            fullName = nodeToBeFound.getRefMappingName();
            ret = scope.getCatalog().getDatabase(scope.getDataSourceName()).getResourceByName(fullName);
        }
        return ret;
    }
    @Override
    public BLNode getRefDataElementByBLQualifyName(JetUUniverse universe, IReport report, String dataSourceName, String queryName, String blColumnName, int dataSourceType, String fullName){
        // Without a report the name is looked up plainly in the data source's business logic or
        // view; with one, a Scope built from the report and query looks it up by BL qualified
        // name. blColumnName only feeds the Scope.
        if (report == null){
            return findBlNode(universe, dataSourceName, queryName, fullName, dataSourceType);
        }else{
            Scope scope = new Scope(report, universe, dataSourceName, queryName, blColumnName, dataSourceType);
            return scope.getBLNodeByBLQualifyName(fullName);
        }
    }
    private BLNode findBlNodeByDisplayName(JetUUniverse universe, IReport report, String dataSourceName, String queryName, String blColumnName, int dataSourceType, String fullName){
        // On-the-fly measures name their based field by display name, which is only resolved
        // inside a report Scope; without a report the result is null.
        if (report == null){
            return null;
        }else{
            Scope scope = new Scope(report, universe, dataSourceName, queryName, blColumnName, dataSourceType);
            return scope.getBLNodeByQualifiedDisplayName(fullName);
        }
    }
    private BLNode findBlNodeInScope(Scope scope, String fullName){
        return scope.getBLNodeByQualifiedDisplayName(fullName);
    }
    private int getSqlTypeOf(JetUResourceEntity resourceEntity){
        // Null entities, and entities whose column descriptor cannot be read, give 0; the failure
        // is traced at level 6 only.
        if (resourceEntity == null){
            return 0;
        }
        DbColDesc colDesc = null;
        try{
            colDesc = resourceEntity.getColDesc();
        }catch(Exception e){
            if(JRLog.isTrace(6)){
                JRLog.trace(6, "Not find database with this resouce entity " + resourceEntity);
            }
        }
        return colDesc == null ? 0 : colDesc.getSqlType();
    }
    /**
     * Gets the sql type resulting from applying an aggregation function.
     * @param fun the aggregation function
     * @param sqlType sql type of measure
     * @return sql type by transforming
     */
    @Override
    public int getFuncSqlType(String fun, int sqlType) {
        return Types.getFuncSqlType(fun, sqlType);

    }

    /**
     * Gets JBusiness logic from dataset.
     *
     * @param dataset the dataset
     * @return JBusinessLogic the JBusinessLogic or <code>null</code> if the dataset has no JBusinessLogic
     */
    @Override
    public JBusinessLogic getBusinessLogic(DataSet dataset) {
        // Resource type 1 returns the business logic and type 2 the business view, which is
        // returned as a JBusinessLogic; any other type gives null.
        String dsn = dataset.getDataSourceName();
        String qn = dataset.getQueryName();
        JetUUniverse universe = dataset.getCurrentUniverse();
        if (dataset.getDataResourceType() == 1) {
            return getBusinessLogic(universe, dsn, qn);
        } else if (dataset.getDataResourceType() == 2) {
            return getBusinessView(universe, dsn, qn);
        }
        return null;
    }

    /**
     * Gets JBusiness logic.
     *
     * @param universe the univers
     * @param dsn the  data source name
     * @param qn the query name
     * @return the business logic
     */
    @Override
    public JBusinessLogic getBusinessLogic(JetUUniverse universe, String dsn, String qn) {
        JetUQueriable queriable = universe.getQueriableByResourceName(dsn, qn);
        return getBusinessLogic(queriable);
    }

    /**
     * Gets business logic from queriable object of universe.
     *
     * @param queriable the universe queriable.
     * @return the business logic
     */
    @Override
    public JBusinessLogic getBusinessLogic(JetUQueriable queriable) {
        // Dispatches on the four queriable kinds; anything else, including null, gives null.
        // getQueryName and getDatabase below follow the same dispatch.
        if (queriable instanceof JetUQuery)
            return ((JetUQuery) queriable).getBL();
        else if (queriable instanceof JetUFileQuery)
            return ((JetUFileQuery) queriable).getBL();
        else if (queriable instanceof JetUProcedure)
            return ((JetUProcedure) queriable).getBL();
        else if (queriable instanceof JetUUserDataSource)
            return ((JetUUserDataSource) queriable).getBL();
        return null;
    }

    @Override
    public String getQueryName(JetUQueriable queriable) {
        if (queriable instanceof JetUQuery)
            return ((JetUQuery) queriable).name.get();
        else if (queriable instanceof JetUFileQuery)
            return ((JetUFileQuery) queriable).name.get();
        else if (queriable instanceof JetUProcedure)
            return ((JetUProcedure) queriable).name.get();
        else if (queriable instanceof JetUUserDataSource)
            return ((JetUUserDataSource) queriable).name.get();
        return null;
    }

    @Override
    public JetUDatabase getDatabase(JetUQueriable queriable) {
        if (queriable instanceof JetUQuery)
            return ((JetUQuery) queriable).getDatabase();
        else if (queriable instanceof JetUFileQuery)
            return ((JetUFileQuery) queriable).getDatabase();
        else if (queriable instanceof JetUProcedure)
            return ((JetUProcedure) queriable).getDatabase();
        else if (queriable instanceof JetUUserDataSource) {
            return ((JetUUserDataSource) queriable).getDatabase();
        }
        return null;
    }

    /**
     * Updates the component format, format's item list, HAlignment.
     *
     * @param dataset the dataset
     * @param comp the component to be set
     */
    @Override
    public void setDataFormat(DataSet dataset, JetRptObject comp) {
        // Resets the data-dependent properties of every field inside comp. Whether names are BL
        // columns is decided once, from the container comp is bound to, and applies to the whole
        // subtree. Cross tabs go to applyCrossTabStyles and charts are left alone, both with their
        // subtrees skipped; among the remaining objects only database fields and system fields are
        // changed.
        JRLog.trace(6, "setDataFormat....dataset:" + dataset + " object:" + comp);
        if (dataset == null) {
            JRLog.trace(6, 3215011);
            return;
        }
        if (comp == null) {
            return;
        }
        // determine the bind dataset, bl
        JetRptDataContainer dc = getBindDataContainer(comp);
        boolean isBl = isFromBl(dc);

        String fullName;
        String aggFunc;
        TreeIterater ti = new TreeIterater(comp, false);
        JetObject obj;
        while ((obj = (JetObject) ti.next()) != null) {
            fullName = "";
            aggFunc = null;

            if (obj instanceof JetRptCTCrossTab) {
                applyCrossTabStyles(dataset, (JetRptCTCrossTab) obj);
                ti.skipBranch();
                continue;
            } else if (obj instanceof JetRptChartPlatform) {
                ti.skipBranch();
                continue;
            } else if ((!(obj instanceof JetRptDBField)) && (!(obj instanceof JetRptSystemField))) {
                continue;
            }
            JetRptField jrf = (JetRptField) obj;
            // A database field is resolved to its mapping name and, for a BL measure, its
            // aggregation function, then styled from the matching entity through setFieldStyle.
            if (obj instanceof JetRptDBField) {
                if (isBl) {
                    BLNode parentNode = getRefDataElement(dataset, ((JetRptDBField) jrf).blColumnName.get());
                    if (parentNode != null && parentNode instanceof DataElementInfo) {
                        fullName = ((DataElementInfo) parentNode).getRefMappingName();
                    }

                    if ((parentNode != null) && (parentNode instanceof MeasureInfo)) {
                        aggFunc = ((MeasureInfo) parentNode).getAggFunction();
                    }
                } else {
                    fullName = ((JetRptDBField) jrf).columnName.get();
                }

                setFieldStyle(dataset, fullName, aggFunc, jrf);
            } else {
                // System field type 9 takes its data from the nearest enclosing group panel that
                // is not the report panel; without such a panel fullName stays empty.
                if (((JetRptSystemField) obj).fieldType.intValue() == 9) {
                    JetObject gp = (JetObject) obj.getParent();
                    while (gp != null) {
                        if ((gp instanceof JetRptGroupPanel) && !(gp instanceof JetRptReportPanel)) {
                            break;
                        }
                        gp = (JetObject) gp.getParent();
                    }
                    if (gp != null) {
                        if (isBl) {
                            BLNode parentNode = getRefDataElement(dataset, ((JetRptGroupPanel) gp).blColumnName.get());
                            if (parentNode != null && parentNode instanceof DataElementInfo) {
                                fullName = ((DataElementInfo) parentNode).getRefMappingName();
                            }

                            if ((parentNode != null) && (parentNode instanceof MeasureInfo)) {
                                aggFunc = ((MeasureInfo) parentNode).getAggFunction();
                            }
                        } else {
                            fullName = ((JetRptGroupPanel) gp).groupBy.get();
                        }
                    }
                    // Bold is left out by the negative filter; when a group panel was found,
                    // applyGroupDefaults sets bold and horizontal alignment last.
                    Vector names = new Vector();
                    names.add(jrf.bold.getName());

                    Hashtable propMap = getFieldStyleProps(dataset, fullName, names, true);
                    setFieldStyleProps(jrf, propMap);

                    // The format list and value are refreshed only when the field has no format
                    // yet or an aggregation function applies, so a format already set on a plain
                    // column is kept.
                    if ((isBlank(jrf.format.get())) || !isBlank(aggFunc)) {
                        Vector vs = getDataFormat(dataset, aggFunc, fullName);
                        jrf.format.setList(vs);
                        jrf.format.set(getDefaultFormat(dataset, fullName, aggFunc));
                    }
                    // Non-positive sizes are replaced by the unit values 6000 and 1037, the same
                    // defaults setFieldStyle uses.
                    if (jrf.width.get() <= 0) {
                        jrf.width.setUnitValue(6000);
                    }
                    if (jrf.height.get() <= 0) {
                        jrf.height.setUnitValue(1037);
                    }
                    if (gp != null) {
                        applyGroupDefaults((JetRptSystemField) jrf);
                    }
                } else {
                    // Other system fields take formats from the column descriptor for their field
                    // type; an unsupported type is logged and the field is left as it is.
                    if ((isBlank(jrf.format.get())) || !isBlank(aggFunc)) {
                        DbColDesc colDesc;
                        try{
                            colDesc = JetRptSystemField.getColDescForType(((JetRptSystemField)jrf).fieldType.intValue());
                        }catch(JRUnSupportedSpecialTypeException e){
                            JRLog.error(3, 3215001, e);
                            continue;
                        }
                        Vector vs = ReportFormat.getMoreFormat(colDesc);
                        jrf.format.setList(vs);
                        jrf.format.set(DataTypeUtils.getDefaultFormat(colDesc.getSqlType()));
                    }
                    if (jrf.width.get() <= 0) {
                        jrf.width.setUnitValue(6000);
                    }
                    if (jrf.height.get() <= 0) {
                        jrf.height.setUnitValue(1037);
                    }
                }
            }
        }
    }

    /**
     * Sets bold on and horizontal alignment to Integer 0; a null field is ignored.
     */
    private void applyGroupDefaults(JetRptSystemField f) {
        if (f != null) {
            f.bold.set(true);
            f.HAlignment.set(new Integer(0));
        }
    }

    @Override
    public void setFieldStyle(DataSet dataset, BLNode node, JetRptField comp) {
        // Reads the referenced mapping name and, for a measure, the aggregation function from
        // node, then styles comp from that entity; a null or non-element node leaves the name
        // null.
        String name = null, aggFunc = null;
        if (node != null) {
            if (node instanceof JetRptFlyFormula) {
            } else if (node instanceof JetRptFlyMeasure) {
            }
        }
        if ((node != null) && (node instanceof DataElementInfo)) {
            name = ((DataElementInfo) node).getRefMappingName();
        }
        if ((node != null) && (node instanceof MeasureInfo)) {
            aggFunc = ((MeasureInfo) node).getAggFunction();
        }
        setFieldStyle(dataset, name, aggFunc, comp);
    }

    @Override
    public String getDefaultFormat(DataSet dataset, String fullName, String aggFunc) {
        // The entity is found at database level by mapping name.
        JetUResourceEntity entity = findFormatEntity(dataset, fullName);
        return getDefaultFormat(entity, aggFunc);
    }

    @Override
    public String getDefaultFormat(JetUResourceEntity entity, String aggFunc){
        //Use the format set on the entity if the aggregation keeps the same default format,
        //else the default format of the resulting sql type.
        Vector names = new Vector();
        String FORMAT_ID = PropertyNameConstant.getNameByID(800);
        names.add(FORMAT_ID);
        Hashtable styles= getFieldStyleProps(entity, names, false);
        int directType = getSqlTypeOf(entity);
        int funcType = directType;
        if (!isBlank(aggFunc)){
            funcType = getFuncSqlType(aggFunc, directType);
        }
        if (isSameStyleKind(funcType, directType, 0) && (styles.get(FORMAT_ID) != null) && ((String)styles.get(FORMAT_ID)).length() != 0){
            return (String)styles.get(FORMAT_ID);
        }else{
            return DataTypeUtils.getDefaultFormat(funcType);
        }
    }

    // style kinds: 0 format, 1 horizontal alignment, 2 vertical alignment
    private boolean isSameStyleKind(int type1, int type2, int style){
        // Compares the DataTypeUtils defaults of the two types for style kind 0, 1 or 2; any other
        // kind gives false.
        switch (style){
            case 0:
                return DataTypeUtils.getDefaultFormat(type1).equals(DataTypeUtils.getDefaultFormat(type2));
            case 1:
                return DataTypeUtils.getDefaultHAlignment(type1) == DataTypeUtils.getDefaultHAlignment(type2);
            case 2:
                return DataTypeUtils.getDefaultVAlignment(type1) == DataTypeUtils.getDefaultVAlignment(type2);
            default:
                return false;
        }
    }
    private JetUResourceEntity findFormatEntity(DataSet dataset, String name) {
        // Looks the name up at database level of the data set's data source; the universe and that
        // database must exist.
        return dataset.getCurrentUniverse().getDatabase(
                dataset.getDataSourceName()).getResourceByName(name);

    }

    @Override
    public String getDefaultHAlignment(DataSet dataset, String fullName, String aggFunc) {
        JetUResourceEntity entity = findFormatEntity(dataset, fullName);
        return getDefaultHAlignment(entity, aggFunc);
    }

    @Override
    public String getDefaultHAlignment(JetUResourceEntity entity, String aggFunc){
        //view format-->Default Format of Column-->Default Format(DataTypeUtils)
        Vector names = new Vector();
        // Same rule as getDefaultFormat for horizontal alignment (property ID 979), except that
        // any non-null stored value counts, even an empty one.
        String ALIGNMENT_HOR_ID = PropertyNameConstant.getNameByID(979);
        names.add(ALIGNMENT_HOR_ID);
        Hashtable styles = getFieldStyleProps(entity, names, false);
        int directType = getSqlTypeOf(entity);
        int funcType = directType;
        if (!isBlank(aggFunc)) {
            funcType = getFuncSqlType(aggFunc, directType);
        }
        if (isSameStyleKind(funcType, directType, 1) && styles.get(ALIGNMENT_HOR_ID) != null) {
            return (String)styles.get(ALIGNMENT_HOR_ID);
        }else{
            return defaultHAlignmentOf(funcType);
        }
    }

    private String defaultHAlignmentOf(int funcType) {
        // The DataTypeUtils default alignment is used as an index into the name array.
        return (String) EnumerationConstant.ALIGNMENT_HOR_STR_NAMES[
                DataTypeUtils.getDefaultHAlignment(funcType)];
    }

    @Override
    public String getDefaultVAlignment(DataSet dataset, String fullName, String aggFunc) {
        JetUResourceEntity entity = findFormatEntity(dataset, fullName);
        return getDefaultVAlignment(entity, aggFunc);
    }

    @Override
    public String getDefaultVAlignment(JetUResourceEntity entity, String aggFunc){
        //view format-->Default Format of Column-->Default Format(DataTypeUtils)
        Vector names = new Vector();
        // Vertical alignment (property ID 1760) follows the same rule as horizontal alignment.
        String ALIGNMENT_VER_ID = PropertyNameConstant.getNameByID(1760);
        names.add(ALIGNMENT_VER_ID);
        Hashtable styles = getFieldStyleProps(entity, names, false);
        int directType = getSqlTypeOf(entity);
        int funcType = directType;
        if (!isBlank(aggFunc)) {
            funcType = getFuncSqlType(aggFunc, directType);
        }
        if (isSameStyleKind(funcType, directType, 2) && styles.get(ALIGNMENT_VER_ID) != null) {
            return (String) styles.get(ALIGNMENT_VER_ID);
        } else {
            return defaultVAlignmentOf(funcType);
        }
    }
    private String defaultVAlignmentOf(int funcType) {
        return (String) EnumerationConstant.ALIGNMENT_VER_STR_NAMES[
                DataTypeUtils.getDefaultVAlignment(funcType)];
    }

    /**
     * Updates the component format, format's item list, HAlignment.
     *
     * @param dataset the DataSet which contains this dbField or Formula
     * @param fullName the full name of the dbField or Formula
     * @param comp the comp
     */
    @Override
    public void setFieldStyle(DataSet dataset, String fullName, JetRptField comp) {
        // No aggregation function.
        setFieldStyle(dataset, fullName, null, comp);
    }

    /**
     *
     * @param dataset the DataSet which contains this dbField or Formula
     * @param fullName the full name of the dbField or Formula
     * @param aggFunc the aggregation function
     * @param comp the comp
     */
    @Override
    public void setFieldStyle(DataSet dataset, String fullName, String aggFunc, JetRptField comp) {
        // The entity is found at database level by mapping name; when that lookup returns null the
        // call changes nothing.
        setFieldStyle(findFormatEntity(dataset, fullName), aggFunc, comp);
    }

    /**
     *
     * @param entity the dbField or Formula entity
     * @param aggFunc the aggregation function
     * @param comp the comp
     */
    @Override
    public void setFieldStyle(JetUResourceEntity entity, String aggFunc, JetRptField comp) {
        // Copies the entity's style onto comp, then settles format and alignment and fixes up
        // geometry. A null entity or component changes nothing.
        if(entity == null || (comp == null)) {
            return;
        }
        Hashtable allProps = entity.getProperties();

        Hashtable obj2Props = comp.getProperties();
        JetProperty prop2;
        // copy properties from dbField or Formula
        for (Enumeration e = allProps.keys(); e.hasMoreElements();) {
            // Only properties comp also has are copied; width, height and column-binding
            // properties (JetColumnable, JetBLColumnable) are skipped by the copy.
            String key = (String) e.nextElement();
            if (!(obj2Props.containsKey(key))) {
                continue;
            }
            if ((key.equals(comp.width.getName())) ||
                (key.equals(comp.height.getName()))) {
                continue;
            }
            prop2 = (JetProperty) obj2Props.get(key);
            if ((prop2 instanceof JetColumnable) || (prop2 instanceof JetBLColumnable)) {
                continue;
            }
            JetProperty prop1 = (JetProperty) allProps.get(key);
            // Values travel as unit strings; a string-list property also takes the entity's item
            // list, so the entity's property must then be a JetStringList too.
            prop2.setUnitValue(prop1.toUnitString());
            if (prop2 instanceof JetStringList) {
                ((JetStringList) prop2).setList(((JetStringList) prop1).getList());
            }
        }
        // When the entity has no format of its own, the format is recomputed from the type
        // unconditionally; when it has one, the copied value is kept unless it is blank or the
        // aggregation changes the format kind. Both alignments follow the same pattern.
        if(allProps.get(comp.format.getName()) == null){
            applyFormat(entity, aggFunc, comp, true);
        }else{
            applyFormat(entity, aggFunc, comp, false);
        }
        if (allProps.get(comp.HAlignment.getName()) == null){
            applyHAlignment(entity, aggFunc, comp, true);
        }else{
            applyHAlignment(entity, aggFunc, comp, false);
        }
        if (allProps.get(comp.VAlignment.getName()) == null){
            applyVAlignment(entity, aggFunc, comp, true);
        }else{
            applyVAlignment(entity, aggFunc, comp, false);
        }
        // Non-positive width and height get the default unit values, and negative paddings are set
        // to 0.
        if (comp.width.get() <= 0) {
            comp.width.setUnitValue(6000);
        }
        if (comp.height.get() <= 0) {
            comp.height.setUnitValue(1037);
        }
        if (comp.topPadding.get() < 0) {
            comp.topPadding.setUnitValue(0);
        }
        if (comp.leftPadding.get() < 0) {
            comp.leftPadding.setUnitValue(0);
        }
        if (comp.rightPadding.get() < 0) {
            comp.rightPadding.setUnitValue(0);
        }
        if (comp.bottomPadding.get() < 0) {
            comp.bottomPadding.setUnitValue(0);
        }
    }

    private boolean isBlank(String str){
        return (str == null) || str.trim().length() == 0;
    }

    /**
     * Update the field properties regard to field data type,
     * only properties formats and Halignment/Valignment are considered here.
     *
     * @param dataset the dataset
     * @param fullName the full name
     * @param aggFunc the aggregation function
     * @param comp the comp
     */
    @Override
    public void setFieldPropertiesWidthDataType(DataSet dataset, String fullName, String aggFunc, JetRptField comp) {
        // Format is refreshed only when it is blank or an aggregation function applies, and each
        // alignment only when it is unset or an aggregation applies. Lookups use the data set's
        // database-level entity.
        if ((isBlank(comp.format.get())) || !isBlank(aggFunc)) {
            Vector v = getDataFormat(dataset, aggFunc, fullName);
            comp.format.setList(v);
            comp.format.set(getDefaultFormat(dataset, fullName, aggFunc));
        }
        if(comp.HAlignment.isNull() || !isBlank(aggFunc))
            comp.HAlignment.set(getDefaultHAlignment(dataset, fullName, aggFunc));
        if(comp.VAlignment.isNull() || !isBlank(aggFunc))
            comp.VAlignment.set(getDefaultVAlignment(dataset, fullName, aggFunc));

    }
    /**
     * Update the field properties regard to field data type, such as allowed
     * formats(list) and default HAlignment, VAlignment.
     *
     * @param entity the entity
     * @param aggFunc the aggregation function
     * @param comp the comp
     */
    @Override
    public void setFieldPropertiesWithDataType(JetUResourceEntity entity, String aggFunc, JetRptField comp){
        // Overrides format and both alignments unconditionally from the entity's type and
        // aggregation.
        applyFormat(entity, aggFunc, comp, true);
        applyHAlignment(entity, aggFunc, comp, true);
        applyVAlignment(entity, aggFunc, comp, true);
    }
    private void applyFormat(JetUResourceEntity entity, String aggFunc, JetRptField field, boolean override) {
        // With override false a non-blank format is kept unless an aggregation function changes
        // the default format kind; a measure whose aggregated type has the same default format as
        // the column keeps its existing format.
        if ((isBlank(field.format.get())) || (override)) {
            Vector vs = getDataFormat(entity, aggFunc);
            field.format.setList(vs);
            field.format.set(getDefaultFormat(entity, aggFunc));
        } else {
            if (!isBlank(aggFunc)) {
                int t = getSqlTypeOf(entity);
                if (!isSameStyleKind(getFuncSqlType(aggFunc, t), t, 0)) {
                    Vector vs = getDataFormat(entity, aggFunc);
                    field.format.setList(vs);
                    field.format.set(getDefaultFormat(entity, aggFunc));
                }
            }
        }
    }
    private void applyHAlignment(JetUResourceEntity entity, String aggFunc, JetRptField field, boolean override) {
        // Same decision for horizontal alignment, using style kind 1.
        if ((field.HAlignment.isNull()) || (override)){
            field.HAlignment.set(getDefaultHAlignment(entity, aggFunc));
        } else {
            if (!isBlank(aggFunc)) {
                int t = getSqlTypeOf(entity);
                if (!isSameStyleKind(getFuncSqlType(aggFunc, t), t, 1)) {
                    field.HAlignment.set(getDefaultHAlignment(entity, aggFunc));
                }
            }
        }
    }

    private void applyVAlignment(JetUResourceEntity entity, String aggFunc, JetRptField field, boolean override){
        // Same decision for vertical alignment, using style kind 2.
        if ((field.VAlignment.isNull()) || (override)) {
            field.VAlignment.set(getDefaultVAlignment(entity, aggFunc));
        } else {
            if (!isBlank(aggFunc)) {
                int t = getSqlTypeOf(entity);
                if (!isSameStyleKind(getFuncSqlType(aggFunc, t), t, 2)) {
                    field.VAlignment.set(getDefaultVAlignment(entity, aggFunc));
                }
            }
        }
    }

    /**
     * Gets the style properties of a dbField or Formula.
     *
     * @param dataset the dataset
     * @param fullName the bl column name of a dbField or Formula
     * @param filterProperties the property names used as filter
     * @param isNegativeFilter if true, the properties in filterProperties will
     * not be returned, or only the properties in filterProperties will be returned.
     * @return Hashtable the Hashtable that contains all the style properties of the dbField or Formula,
     * the Hashtable keys are property name, the Hashtable values are unit strings
     */
    @Override
    public Hashtable getFieldStyleProps(DataSet dataset, String fullName, Vector filterProperties, boolean isNegativeFilter) {
        // The data set's resource type is passed on, so for a type 0 data set no BL node is found
        // and the table is empty.
        if (dataset == null) {
            return new Hashtable();
        }

        return getStylePropsForDisplay(dataset.getCurrentUniverse(), dataset.getDataSourceName(), dataset.getQueryName(),
                fullName, dataset.getDataResourceType(), filterProperties, isNegativeFilter);
    }

    @Override
    public Hashtable getFieldStyleProps(DataSet dataset, String fullName, boolean useBl, Vector filterProperties, boolean isNegativeFilter){
        return getFieldStyleProps(dataset.getCurrentUniverse(), dataset.getDataSourceName(), dataset.getQueryName(), fullName, useBl, filterProperties, isNegativeFilter);
    }

    @Override
    public Hashtable getFieldStyleProps(JetUUniverse universe, String dataSourceName, String queryName, String fullName, boolean fromBl, Vector filterProperties, boolean isNegativeFilter){
        // fromBl selects business logic (type 1); business views are not consulted, and false
        // gives an empty table.
        int dataSourceType = 0;
        if (fromBl){
            dataSourceType = 1;
        }
        return getStylePropsForDisplay(universe, dataSourceName, queryName, fullName, dataSourceType, filterProperties, isNegativeFilter);
    }
    private Hashtable getStylePropsForDisplay(JetUUniverse universe, String dataSourceName, String queryName, String fullName, int dataSourceType, Vector filterProperties, boolean isNegativeFilter){
        Hashtable styleProps = new Hashtable();

        // Resolves fullName as a BL column, reads the referenced entity's filtered properties at
        // database level, and fills in format and alignments. Measures get the format from
        // getDefaultFormat for their aggregation and alignments from the aggregated type,
        // replacing stored values; other elements keep stored values and only missing ones are
        // filled from type defaults. These three entries are present even if the filter excluded
        // them. An unresolved name gives an empty table.
        BLNode parentNode = findBlNode(universe, dataSourceName, queryName, fullName, dataSourceType);
        if (parentNode != null){
            // The node is cast to DataElementInfo, so every resolvable BL column must be a data
            // element.
            String realName = ((DataElementInfo)parentNode).getRefMappingName();
            JetUResourceEntity entity = universe.getDatabase(dataSourceName).getResourceByName(realName);
            styleProps = getFieldStyleProps(entity, filterProperties, isNegativeFilter);
            // getDataSqlType resolves the name again through business logic and applies a
            // measure's aggregation function, so sqlType is already the aggregated type.
            int sqlType = ObjectLogicFactory.getDataSetLogic().getDataSqlType(universe, dataSourceName, queryName, true, fullName);
            if (parentNode instanceof MeasureInfo){
                String defaultFormat = getDefaultFormat(entity, ((MeasureInfo)parentNode).getAggFunction());
                styleProps.put(PropertyNameConstant.getNameByID(800), defaultFormat);
                styleProps.put(PropertyNameConstant.getNameByID(979), EnumerationConstant.ALIGNMENT_HOR_STR_NAMES[DataTypeUtils.getDefaultHAlignment(sqlType)]);
                styleProps.put(PropertyNameConstant.getNameByID(1760), EnumerationConstant.ALIGNMENT_VER_STR_NAMES[DataTypeUtils.getDefaultVAlignment(sqlType)]);
            }else{
                if (styleProps.get(PropertyNameConstant.getNameByID(800)) == null)
                    styleProps.put(PropertyNameConstant.getNameByID(800), DataTypeUtils.getDefaultFormat(sqlType));
                if (styleProps.get(PropertyNameConstant.getNameByID(979)) == null)
                    styleProps.put(PropertyNameConstant.getNameByID(979), EnumerationConstant.ALIGNMENT_HOR_STR_NAMES[DataTypeUtils.getDefaultHAlignment(sqlType)]);
                if (styleProps.get(PropertyNameConstant.getNameByID(1760)) == null)
                    styleProps.put(PropertyNameConstant.getNameByID(1760), EnumerationConstant.ALIGNMENT_VER_STR_NAMES[DataTypeUtils.getDefaultVAlignment(sqlType)]);
            }
        }
        return styleProps;
    }
    /**
     * Gets the style properties of a resource entity.
     *
     * @param entity the resource entity
     * @param names A vector of property names
     * @param negate A flag indicates the <code>names</code> has which meaning,
     * true means these properties will be not returned,
     * false means these properties will be returned only.
     * @return Hashtable the hashtable that contains all the style properties of the entity,
     * the hashtable keys are property name, the hashtable values are unit strings
     */
    @Override
    public Hashtable getFieldStyleProps(JetUResourceEntity entity, Vector names, boolean negate) {
        // Returns the entity's properties as unit strings, never including Name, SQLType and
        // ColumnName. With names null every other property is returned; with negate true the
        // listed names are left out; with negate false only the listed names are kept. A null
        // entity gives an empty table.
        Hashtable props = new Hashtable();
        if (entity == null) {
            return props;
        }

        Hashtable allProps = entity.getProperties();
        for (Enumeration e = allProps.keys(); e.hasMoreElements();) {
            String name = (String) e.nextElement();
            if (name.equals("Name") || name.equals("SQLType") || name.equals("ColumnName") ) { //NOI18N
                continue;
            }
            if(names != null){
                if(negate){
                    if(names.contains(name))
                        continue;
                }else
                    if(!(names.contains(name)))
                        continue;
            }

            JetProperty prop = (JetProperty) allProps.get(name);
            props.put(name, prop.toUnitString());
        }
        return props;
    }

    /**
     * Set the style properties to a component.
     *
     * @param comp the comp
     * @param props a Hashtable contains all the style property names with key
     * and their unit string values with value
     */
    @Override
    public void setFieldStyleProps(JetRptField comp, Hashtable props) {
        // Applies unit-string values to the matching properties of comp; names comp lacks and
        // column-binding properties are ignored.
        Object key, value;
        JetProperty prop;
        for (Enumeration e = props.keys(); e.hasMoreElements();) {
            key = e.nextElement();
            value = props.get(key);
            prop = comp.getProperty((String) key);
            if (prop == null || (prop instanceof JetColumnable) ||
                ((prop instanceof JetBLColumnable))) {
                continue;
            }
            prop.setUnitValue((String) value);
        }
    }

    @Override
    public boolean isFromBl(JetObject jo) {
        // A filter control is judged by its first filter entry alone: no entries gives false,
        // otherwise true when that entry's resource type is not 0. Any other object is judged by
        // the data set of its bound container, and no data set gives false.
        if (jo instanceof JetRptFilterControl) {
            List fes = ((JetRptFilterControl) jo).getFilterEntries();
            if (fes.size() == 0) {
                return false;
            }
            OnScreenFilter.OSFEntry fe = (OnScreenFilter.OSFEntry) fes.get(0);
            return fe.getDataResourceType() != 0;
        }
        DataSet dataSet = getUsedDataSet(getBindDataContainer(jo));
        return (dataSet != null) &&
               (dataSet.getDataResourceType() != 0);
    }

    private void applyCrossTabStyles(DataSet dataset, JetRptCTCrossTab ct){
        // Styles a cross tab in two passes, because an aggregate field takes its mapping name and
        // aggregation function from the aggregate info sharing its index, and the walk may meet
        // fields before their info. The first pass records names and functions per index, collects
        // aggregate fields and styles database fields at once; the second pass styles each
        // collected field.
        TreeIterater treeIter = new TreeIterater(ct, false);
        Hashtable otherInfos = new Hashtable();

        Hashtable fieldNameMaps = new Hashtable();
        Hashtable aggFuns = new Hashtable();
        boolean fromBl = isFromBl(ct);

        JetObject obj;
        while ((obj = (JetObject) treeIter.next()) != null) {
            if (obj instanceof JetRptCTAggInfo) {
                JetRptCTAggInfo aggInfo = (JetRptCTAggInfo) obj;
                String fullName = "";
                BLNode parentNode;
                String columnName;
                String aggFunc = "";

                // BL cross tabs read the data element behind the info's BL column; others use the
                // info's field name and its own aggregation function.
                if (fromBl) {
                    columnName = aggInfo.blColumnName.get();
                    parentNode = getRefDataElement(dataset, columnName);
                    if (parentNode != null && parentNode instanceof DataElementInfo) {
                        fullName = ((DataElementInfo) parentNode).getRefMappingName();

                        if ((parentNode != null) && (parentNode instanceof MeasureInfo)) {
                            aggFunc = ((MeasureInfo) parentNode).getAggFunction();
                        }
                    }
                } else {
                    columnName = aggInfo.field.get();
                    fullName = columnName;
                    aggFunc = aggInfo.aggFunc.get();
                }

                // Infos with a blank column name are ignored.
                if ((columnName == null) || columnName.trim().length() == 0) {
                    continue;
                }
                int index = aggInfo.index.get();
                // The first info seen for an index wins; later infos with the same index do not
                // replace it.
                if (fieldNameMaps.get(new Integer(index)) == null) {
                    fieldNameMaps.put(new Integer(index), fullName);
                }
                if (aggFuns.get(new Integer(index)) == null) {
                    aggFuns.put(new Integer(index), aggFunc);
                }
                continue;
            } else if (obj instanceof JetRptCTAggField) {
                JetRptCTAggField aggField = (JetRptCTAggField) obj;
                int index = aggField.index.get();
                Vector vs = null;
                vs = (Vector) otherInfos.get(new Integer(index));
                if (vs == null) {
                    vs = new Vector();
                    otherInfos.put(new Integer(index), vs);
                }
                vs.add(obj);
                continue;
            } else if (obj instanceof JetRptCTDBField) {
                JetRptCTDBField dbField = (JetRptCTDBField) obj;

                if (fromBl) {
                    setFieldStyle(dataset, getRefDataElement(dataset, dbField.blColumnName.get()), dbField);
                } else {
                    setFieldStyle(dataset, dbField.columnName.get(), dbField);
                }
            }
        }
        // apply to bl field or formula/measure
        Integer key;
        String fullName;
        String aggFunc;
        JetRptCTAggField comp;
        Vector vs;
        // An index with aggregate fields but no recorded info passes a null name and null
        // function; index order follows the Hashtable, and each field is styled on its own.
        for (Enumeration e = otherInfos.keys(); e.hasMoreElements();) {
            key = (Integer) e.nextElement();
            vs = (Vector) otherInfos.get(key);
            fullName = (String) fieldNameMaps.get(key);
            for (int i = 0; i < vs.size(); i++) {
                comp = (JetRptCTAggField) vs.elementAt(i);
                aggFunc = (String) aggFuns.get(key);
                setFieldStyle(dataset, fullName, aggFunc, comp);
            }
        }
    }

    @Override
    public boolean isUniformDataSet(DataSet ds1, DataSet ds2) {
        // Decides whether two data sets describe the same data: the same instance is uniform, one
        // null is not, and otherwise data source, query, resource type, BL name (when ds1 is from
        // BL), mapping list type and condition expression must all match. Two missing expressions
        // count as equal.
        if (ds1 == ds2) {
            return true;
        }
        if (ds1 == null || ds2 == null) {
            return false;
        }
        boolean value = ds1.getDataSourceName().equals(ds2.getDataSourceName()) && ds1.getQueryName().equals(ds2.getQueryName());
        if(value) {
            value = ds1.getDataResourceType() == ds2.getDataResourceType();
        }
        if (value) {
            if (ds1.fromBl()) {
                value = ds1.getBlName().equals(ds2.getBlName());
            }
            value = value && (ds1.getMappingListType() == ds2.getMappingListType());
            if (value) {
                IExpression e1 = null;
                IExpression e2 = null;
                // A ConditionException is logged and leaves any expression not yet fetched null.
                try {
                    e1 = ds1.getIExpression();
                    e2 = ds2.getIExpression();
                } catch (ConditionException ce) {
                    JRLog.error(3, ce);
                }
                if (e1 == e2) {
                    value = true;
                } else if (e1 != null && e2 != null) {
                    value = e1.equals(e2);
                } else {
                    value = false;
                }
            }
        }
        return value;
    }

    @Override
    public Hashtable getUsedParameters(DataSet dataset) {
        // Used parameters are gathered with cascading ones excluded and resolved to descriptors by
        // ResourceTool; any descriptor still cascading and not set as a parameter is then removed.
        // Keys are collected first and removed afterwards, because removing entries while
        // iterating the entry set would break the fail-fast iterator.
        Vector names = getUsedParameterList(dataset, false);
        Hashtable ps = ResourceTool.getParameters(dataset.getCurrentUniverse(), dataset.getDataSourceName(), dataset.getQueryName(), false, names);
        Iterator it = ps.entrySet().iterator();
        List cascadingParameters = new Vector();
        while(it.hasNext()) {
            Map.Entry e = (Map.Entry) it.next();
            if (isCascadingParam((ParamDesc) e.getValue())) {
                cascadingParameters.add(e.getKey());
            }
        }
        it = cascadingParameters.listIterator();
        while (it.hasNext()) {
            ps.remove(it.next());
        }
        return ps;
    }

    @Override
    public boolean hasColSec(DataSet dataset) {
        // A security lookup failure is traced at level 5 and treated as no column-level security.
        JetAcl acl = null;
        try {
            acl = dataset.getAcl();
        } catch (JSecurityEntryException ex) {
            if (JRLog.isTrace(5)) {
                JRLog.trace(5, ex);
            }
        }
        return acl != null && acl.isValidCLS();
    }

    @Override
    public boolean hasRecSec(DataSet dataset) {
        return dataset.hasRecSec();
    }

    @Override
    public JBusinessView getBusinessView(JetUUniverse universe, String dataSourceName, String queryName){
        // Same dispatch as getBusinessLogic, returning the business view of the queriable; other
        // kinds give null.
        JetUQueriable qEntity = universe.getQueriableByResourceName(dataSourceName, queryName);
        return getBL(qEntity);
    }

    private JBusinessView getBL(JetUQueriable queriable) {
        if (queriable instanceof JetUQuery)
            return ((JetUQuery) queriable).getBV();
        else if (queriable instanceof JetUFileQuery)
            return ((JetUFileQuery) queriable).getBV();
        else if (queriable instanceof JetUProcedure)
            return ((JetUProcedure) queriable).getBV();
        else if (queriable instanceof JetUUserDataSource)
            return ((JetUUserDataSource) queriable).getBV();
        return null;
    }

    @Override
    public int getDataSqlTypeForGroupName(JetUUniverse universe, IReport report, JetRptSystemField nameField){
        // Finds the SQL type of a group name system field (field type 9) from its group panel; a
        // null universe, another field type, a null report or no enclosing group panel gives 0.
        if (universe == null){
            return 0;
        }
        if (nameField.getFieldType() != 9){
            return 0;
        }
        JetRptDataContainer basicCom = getBindDataContainer(nameField);

        JetObject gdp = null;
        if ((report != null) &&(nameField != null)){
            // In a JetRptNewTable the table logic locates the group panel; elsewhere the nearest
            // ancestor JetRptGroupPanel is used.
            if (basicCom instanceof JetRptNewTable){
                gdp = ObjectLogicFactory.getTableLogic().getGroupPanelBelongsto(nameField);
            }else{
                gdp = (JetObject) nameField.getParent();
                while (gdp != null){
                    if (gdp instanceof JetRptGroupPanel){
                        break;
                    }
                    gdp = (JetObject) gdp.getParent();
                }
            }
            if (gdp == null){
                return 0;
            }else{
                int sqlType = 0;
                String name;
                JetRptGroupPanel aGroupPanel = (JetRptGroupPanel) gdp;
                SpecialFunction function = aGroupPanel.getSpecialFunction();
                // A panel with a special function reports the fixed type 12; otherwise the group
                // column is resolved as a BL column or as a plain groupBy name, depending on
                // whether the bound data set's resource type is 0, and its entity's SQL type is
                // returned.
                if (function == null){
                    DataSet dataSet = getUsedDataSet(basicCom);
                    boolean fromBl = true;
                    if (dataSet.getDataResourceType() == 0){
                        fromBl = false;
                    }
                    if (fromBl){
                        name = aGroupPanel.blColumnName.get();
                    }else{
                        name = aGroupPanel.groupBy.get();
                    }
                    sqlType = getSqlTypeOf(getResourceEntity(universe, report, dataSet.getDataSourceName(), dataSet.getQueryName(), dataSet.getBlName(), dataSet.getDataResourceType(), name, fromBl));
                }else{
                    sqlType = 12;
                }
                return sqlType;
            }
        }else{
            return 0;
        }
    }

    @Override
    public Map getUsedResources(DataSet dataset, List usedResourceTypes) {
        // Builds all requested types in one pass over the containers. Type 8 keeps its map of
        // component formulas; every other type is flattened into one list that merges all its
        // sub-key lists, upper-cased and without repeats, and without the query validation
        // flattenNames applies.
        Map map = buildKindMap(null, dataset, usedResourceTypes, true, true);
        Map ret = new HashMap();
        for (int i = 0; i < usedResourceTypes.size(); i++) {
            int type = (Integer) usedResourceTypes.get(i);
            if (type == 8) {
                ret.put(type, map.get(type));
            } else {
                Map entry= (Map) map.get(type);
                ret.put(type, getBLChildren(entry));
            }
        }
        return ret;
    }

    /**
     * Merges every name list of a sub-key map into one list through addUpperNames; order follows
     * the map's value iteration.
     */
    @SuppressWarnings("unchecked")
    private List getBLChildren(Map record) {
        List result = new ArrayList();
        Collection names = record.values();
        for (Iterator it = names.iterator(); it.hasNext();) {
            List items = (List) it.next();
            addUpperNames(result, items);
        }
        return result;
    }

}
