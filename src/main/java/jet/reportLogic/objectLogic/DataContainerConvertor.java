package jet.reportLogic.objectLogic;

import chart.ChartDefinition;

import com.mirevo.util.JRLog;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.controls.JetBLColumnName;
import jet.controls.JetBLColumnVector;
import jet.controls.JetBLColumnable;
import jet.controls.JetColumnName;
import jet.controls.JetColumnVector;
import jet.controls.JetColumnable;
import jet.controls.JetContainable;
import jet.controls.JetMappingTable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetVector;
import jet.report.JetChartProperty;
import jet.report.JetLink;
import jet.report.JetRptArea;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTDBField;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptContainer;
import jet.report.JetRptDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptFilterControl;
import jet.report.JetRptGeometryObject;
import jet.report.JetRptGroupFilter;
import jet.report.JetRptGroupFooterPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptMap;
import jet.report.JetRptMsgToActionItem;
import jet.report.JetRptParamLink;
import jet.report.JetRptParameterField;
import jet.report.JetRptRefParameterField;
import jet.report.JetRptSection;
import jet.report.JetRptSectionFooter;
import jet.report.JetRptSectionHeader;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSectionPagePanel;
import jet.report.JetRptSubLink;
import jet.report.JetRptSubLinkContainer;
import jet.report.JetRptSubReport;
import jet.report.JetRptSubReturnValueContainer;
import jet.report.JetRptTextField;
import jet.report.Renderable;
import jet.report.SubReportLinks;
import jet.report.chart.JetChartDefinition;
import jet.report.chart.JetRptChartLabel;
import jet.report.chart.JetRptChartLegend;
import jet.report.chart.JetRptChartPaper;
import jet.report.chart.JetRptChartPlatform;
import jet.report.chart.JetRptChartShowValueFuncContainer;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.JetRptTypedFilterExpression;
import jet.report.filter.variable.JetReferenceExpression;
import jet.report.filter.variable.JetVariableExpression;
import jet.report.gmap.JetRptGMap;
import jet.report.gmap.JetRptGMarker;
import jet.report.specialFunc.SpecialFunction;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableFooter;
import jet.report.table.JetRptTableGrid;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableHeader;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptOnDemandDataSet;
import jet.reportset.JetRptQueryDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUFileQuery;
import jet.universe.JetUFormula;
import jet.universe.JetUParameter;
import jet.universe.JetUProcedure;
import jet.universe.JetUQueriable;
import jet.universe.JetUQuery;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;
import jet.universe.JetUUserDataSource;
import jet.universe.businesslogic.AggregationInfo;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.CategoryInfo;
import jet.universe.businesslogic.DTInformation;
import jet.universe.businesslogic.DetailInformation;
import jet.universe.businesslogic.DimensionInfo;
import jet.universe.businesslogic.GroupInfo;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.businesslogic.JBusinessView;
import jet.universe.businesslogic.MeasureInfo;
import jet.util.LinkPar;
import jet.util.TreeIterater;

/**
 * Convert BL or BV data for a data container.
 */
public class DataContainerConvertor {

    DataContainerLogic dataContainerLogic = ObjectLogicFactory.getDataContainerLogic();

    private static DataContainerConvertor instance = null;
    // datacontainer type
    public static final int TYPE_QUERY = 0;
    public static final int TYPE_BLBC = 1;
    public static final int TYPE_BLRC = 2;
    public static final int TYPE_BV = 3;
    public static final int TYPE_BLANK = 4;
    public static final int TYPE_MIX = 5;
    public static final int TYPE_ERROR = -1;

    // resource kinds returned by getResourceKind
    private static final int KIND_ZERO = 0;
    private static final int KIND_ONE = 1;
    private static final int KIND_TWO = 2;
    /**
     * NO_LIMIT uses Integer.MAX_VALUE so it can never equal KIND_ZERO, KIND_ONE or KIND_TWO.
     * Callers tell it apart by equality.
     */
    private static final int NO_LIMIT = Integer.MAX_VALUE;

    /**
     * Singleton pattern: a singleton instance of DataContainerConvertor should exist
     * 
     * @return the instance of DataContainerConvertor
     */
    public static synchronized DataContainerConvertor getConvertInstant() {
        // The method is synchronized, so concurrent first callers share one instance.
        if (instance == null)
            instance = new DataContainerConvertor();
        return instance;
    }

    /**
     * Check the data kind of a data container from the type of its data set and the columns used by its components.
     * 
     * @param dc
     *            Data container
     * @param appear
     *            The object set has converted to BL. So we should ignor them when check data kind.
     * @param dataSet
     *            The dataset used by the Data container.
     * @return data kind of the data container
     */
    private int getDataKind(JetRptDataContainer dc, Vector appear, DataSet dataSet) {
        if (dataSet == null) {
            // no dataset define
            return DataContainerConvertor.TYPE_BLANK;
        }

        int dataSetType = -1;

        // Data resource type 0 maps to query, 1 to BL, and 2 to BV. Within type 1, on-demand data
        // sets are split off as TYPE_BLBC. Any other value ends the check at once with TYPE_ERROR,
        // before any component is looked at.
        switch (dataSet.getDataResourceType()) {
        case 0:
            dataSetType = DataContainerConvertor.TYPE_QUERY;
            break;
        case 1:
            // On demand data sets are considered as BLBC.
            if (dataSet instanceof JetRptOnDemandDataSet) {
                dataSetType = DataContainerConvertor.TYPE_BLBC;
            } else {
                dataSetType = DataContainerConvertor.TYPE_BLRC;
            }
            break;
        case 2:
            dataSetType = DataContainerConvertor.TYPE_BV;
            break;
        default:
            return DataContainerConvertor.TYPE_ERROR;
        }

        boolean hasQuery = false;
        boolean hasNoneQuery = false;

        if (dc instanceof JetRptChartPlatform) {
            if (((JetRptChartPlatform) dc).isBVData.get()) {
                hasQuery = true;
            } else {
                hasNoneQuery = true;
            }
        } else {
            // The tree walk starts at the container itself, so the first next() returns the root.
            // The second call moves to its first descendant, which keeps the root's own properties
            // out of the scan.
            TreeIterater iter = new TreeIterater(dc, false);
            JetObject obj = (JetObject) iter.next();
            obj = (JetObject) iter.next();
            while (obj != null) {
                if (obj instanceof JetRptDataContainer) {
                    // Component classes listed in appear count as already converted. Their whole
                    // subtree is skipped so its columns do not affect the data kind.
                    if (appear.contains(obj.getClass())) {
                        // This kind of component has converted to BL.
                        iter.skipBranch();
                        obj = (JetObject) iter.next();
                        continue;
                    }
                    // A nested container with its own data set does not share this data set's
                    // columns. Its branch is skipped and it adds to neither flag.
                    if (!((JetRptDataContainer) obj).dataInherit.booleanValue()) {
                        // The datacontainer uses its own dataset.
                        iter.skipBranch();
                    } else if (obj instanceof JetRptChartPlatform) {
                        if (((JetRptChartPlatform) obj).isBVData.get()) {
                            hasQuery = true;
                        } else {
                            hasNoneQuery = true;
                        }
                        // All nodes of the chart are converted or ignored as a part of it.
                        iter.skipBranch();
                    } else if (obj instanceof JetRptMap) {
                        // A map only marks non-query use when it has at least one summary. With
                        // zero summaries the flags stay as they were.
                        hasNoneQuery = (hasNoneQuery || (((JetRptMap) obj).getSummaries().length > 0));
                        // All nodes of the map are converted or ignored as a part of it.
                        iter.skipBranch();
                    }
                } else if (obj instanceof JetRptFilterControl) {
                    // skip this treenode.
                    iter.skipBranch();
                } else {
                    JetProperty pro;
                    String value = null;
                    for (Iterator it = obj.getProperties().values().iterator(); it.hasNext(); ) {
                        pro = (JetProperty) it.next();
                        // A plain column property with a non-blank value (any non-blank vector
                        // entry or a non-empty string) sets hasQuery. A BL column property with a
                        // non-blank value sets hasNoneQuery.
                        if (pro instanceof JetColumnable) {
                            if (pro instanceof JetColumnVector) {
                                Vector v = ((JetColumnVector) pro).get();
                                hasQuery = (hasQuery || hasNonBlank(v));
                            } else {
                                value = pro.toUnitString();
                                hasQuery = (hasQuery || (value != null && value.length() > 0));
                            }
                        } else if (pro instanceof JetBLColumnable) {
                            if (pro instanceof JetBLColumnVector) {
                                Vector v = ((JetBLColumnVector) pro).get();
                                hasNoneQuery = (hasNoneQuery || hasNonBlank(v));
                            } else {
                                value = pro.toUnitString();
                                hasNoneQuery = (hasNoneQuery || (value != null && value.length() > 0));
                            }
                        }

                        // Once both flags are set the answer is TYPE_MIX and cannot change, so
                        // both the property loop and the tree walk stop early.
                        if (hasQuery && hasNoneQuery) {
                            // should break
                            break;
                        }
                    }
                }
                if (hasQuery && hasNoneQuery) {
                    // should break
                    break;
                }
                // not any condition, next
                obj = (JetObject) iter.next();
            } // end while
        } // end else
        // Mixed use wins over the data set type. Use with neither flag set is reported as blank
        // even when the data set itself has a known type.
        if (hasQuery && hasNoneQuery) {
            return DataContainerConvertor.TYPE_MIX;
        }
        if (!hasQuery && !hasNoneQuery) {
            return DataContainerConvertor.TYPE_BLANK;
        }
        return dataSetType;
    }

    /**
     * check whether a string vector has nun-blank elements.
     */
    private boolean hasNonBlank(Vector v) {
        int size = v.size();
        boolean hasNonBlank = false;
        String element = null;
        for (int i = 0; i < size; i++) {
            element = (String) v.get(i);
            if (element != null && element.length() > 0) {
                hasNonBlank = true;
                break;
            }
        }
        return hasNonBlank;
    }

    /**
     * Get the resource kind for a resource by name. IF the resource is a dynamic summary, we should consider its
     * GroupByField.
     * 
     * @param rsName
     *            Resource name
     * @param dataSet
     *            The dataset to get the resource
     * @return resorce type of a resource name
     */
    private int getResourceKind(String rsName, DataSet dataSet) {
        // An empty or null name is not a restriction, so callers that pass an unset column get
        // NO_LIMIT rather than a failure.
        if (rsName == null || rsName.length() == 0) {
            return DataContainerConvertor.NO_LIMIT;
        }

        JetUResourceEntity resource = (JetUResourceEntity) dataSet.getResourceByName(rsName);
        if (resource instanceof JetUSummary) {
            // For a dynamic summary the group-by field must parse as the integer 0 to be accepted.
            // Any other number, or a value that does not parse, is logged and treated as
            // KIND_ZERO, which callers reject.
            if (ReportTools.isUseDynamicSummary((JetUSummary) resource)) {
                String groupByFld = ((JetUSummary) resource).getGroupByFld();
                try {
                    int type = Integer.parseInt(groupByFld);
                    if (type == 0) {
                        return DataContainerConvertor.NO_LIMIT;
                    } else {
                        JRLog.error(3, 3210508, rsName);
                        return DataContainerConvertor.KIND_ZERO;
                    }
                } catch (NumberFormatException nfe) {
                    JRLog.error(3, 3210508, rsName);
                    return DataContainerConvertor.KIND_ZERO;
                }
            } else {
                return DataContainerConvertor.KIND_ONE;
            }
        } else if (resource instanceof JetUFormula) {
            // Formulas whose type is 105, 103 or 101 are rejected as KIND_ZERO. All other formula
            // types are unrestricted.
            int type = ReportTools.getFormulaType(dataSet.getCurrentUniverse(), dataSet.getDataSourceName(),
                    (JetUFormula) resource);
            boolean isBVSummFormula = type == 105;
            boolean isPresentation = type == 103;
            boolean isBVFormula = type == 101;
            if (isBVSummFormula || isPresentation || isBVFormula) {
                JRLog.error(3, 3210509, rsName);
                return DataContainerConvertor.KIND_ZERO;
            } else {
                return DataContainerConvertor.NO_LIMIT;
            }
        } else if (resource instanceof JetUParameter) {
            // Parameters return KIND_TWO. checkColumnName accepts this kind as-is, while the chart
            // and group-by checks reject it.
            return DataContainerConvertor.KIND_TWO;
        } else if (resource != null) {
            // Any other resource that was found is unrestricted. A name the data set does not know
            // falls through to KIND_ZERO, so unknown names fail every check.
            return DataContainerConvertor.NO_LIMIT;
        } else {
            return DataContainerConvertor.KIND_ZERO;
        }
    }

    /**
     * Get business logic used in a data set
     * 
     * @param dataSet
     *            data set
     * @return business logic, null if data set is not use BL or an error occurs
     */
    private synchronized JBusinessLogic getBusinessLogic(DataSet dataSet) {
        JBusinessLogic bl = null;
        if (dataSet == null) {
            JRLog.error(3, 3210508);
            return null;
        }

        // hasQueriable separates "no supported query resource" from "supported resource with no
        // BL", so each case is logged with its own code.
        boolean hasQueriable = false;
        JetUQueriable uQrb = dataSet.getCurrentUniverse().getQueriableByResourceName(
                dataSet.getDataSourceName(), dataSet.getQueryName());

        if (uQrb instanceof JetUQuery) {
            bl = ((JetUQuery) uQrb).getBL();
            hasQueriable = true;
        } else if (uQrb instanceof JetUUserDataSource) {
            bl = ((JetUUserDataSource) uQrb).getBL();
            hasQueriable = true;
        } else if (uQrb instanceof JetUFileQuery) {
            bl = ((JetUFileQuery) uQrb).getBL();
            hasQueriable = true;
        } else if (uQrb instanceof JetUProcedure) {
            bl = ((JetUProcedure) uQrb).getBL();
            hasQueriable = true;
        } else {
            // unsupported query resource chosen
            JRLog.error(3, 3210509);
        }
        if (bl == null && hasQueriable) {
            // queryResource is set, but cannot get BL
            JRLog.error(3, 3210510);
        }
        return bl;
    }

    /**
     * Get business view used in a data set
     * 
     * @param dataSet
     *            dataSet
     * @return business view of the query resource used by the data set
     */
    private synchronized JBusinessView getBusinessView(DataSet dataSet) {
        JBusinessView bv = null;
        JetUQueriable uQrb = dataSet.getCurrentUniverse().getQueriableByResourceName(
                dataSet.getDataSourceName(), dataSet.getQueryName());
        // Unlike getBusinessLogic, this takes no null data set and no null queriable. Callers must
        // already have a resolved data set.
        bv = uQrb.getBV();
        return bv;
    }

    /**
     * Traverse the business logic or view tree to collect elements. Categories (type 3) are traversed, elements of
     * type 4, 5 and 7 are recorded in lists keyed by their type.
     * 
     * @param isBL
     *            true if we are dealing with BL
     * @param node
     *            business logic node or business view node
     * @param nameMap
     *            a map to record the elements, type:list of nodes
     */
    private synchronized void collectElements(boolean isBL, CategoryInfo node, Map nameMap) {
        int type;
        List nodeList;
        BLNode[] children;
        int size;
        BLNode cur;
        if (isBL) {
            // Only categories (type 3) are searched further. Types 4, 5 and 7 are appended in tree
            // order to a list stored under their type. Lookups later return the first match, so
            // the earlier element wins when names are duplicated.
            children = node.getBLChildren();
            size = children.length;
            for (int i = 0; i < size; i++) {
                cur = children[i];
                type = children[i].getElementType();
                switch (type) {
                case 4:
                case 5:
                case 7:
                    // The list is put back after each add so that the first element of a type
                    // creates the entry in the map.
                    nodeList = (List) nameMap.get(new Integer(type));
                    if (nodeList == null)
                        nodeList = new Vector();
                    nodeList.add(cur);
                    nameMap.put(new Integer(type), nodeList);
                    break;
                case 3:
                    this.collectElements(true, (CategoryInfo) cur, nameMap);
                    break;
                default:
                    break;
                }
            }
        } else {
            children = node.getBLChildren();
            size = children.length;
            for (int i = 0; i < size; i++) {
                cur = children[i];
                type = cur.getElementType();
                switch (type) {
                case 4:
                case 5:
                case 7:
                    nodeList = (List) nameMap.get(new Integer(type));
                    if (nodeList == null)
                        nodeList = new Vector();
                    nodeList.add(cur);
                    nameMap.put(new Integer(type), nodeList);
                    break;
                case 3:
                    this.collectElements(false, (CategoryInfo) cur, nameMap);
                    break;
                default:
                    break;
                }
            }
        }
    }

    /**
     * get BL Qualify name of a dimension (BL) or group (BV) from old name.
     * 
     * @param isBL
     *            if it is BL
     * @param oldName
     *            old name
     * @param nameMap
     *            type:list of nodes map.
     * @return the qualify name of the found node
     */
    private String getQualifyName(boolean isBL, String oldName, Map nameMap) {
        List potentialElements;
        if (isBL) {
            potentialElements = (List) nameMap.get(new Integer(4));
            int size = potentialElements == null ? 0 : potentialElements.size();
            for (int i = 0; i < size; i++) {
                DimensionInfo element = (DimensionInfo) potentialElements.get(i);
                // Matching on the reference mapping name ignores case, because callers pass names
                // that are upper-cased in some places and left as-is in others.
                if (element.getRefMappingName().equalsIgnoreCase(oldName)) {
                    return element.getBLQualifyName();
                }
            }
        } else {
            potentialElements = (List) nameMap.get(new Integer(4));
            int size = potentialElements == null ? 0 : potentialElements.size();
            for (int i = 0; i < size; i++) {
                GroupInfo element = (GroupInfo) potentialElements.get(i);
                if (element.getRefMappingName().equalsIgnoreCase(oldName)) {
                    return element.getBLQualifyName();
                }
            }
        }
        return null;
    }

    /**
     * get BL Qualify name of a measure (BL) or aggregation (BV) from old name.
     * 
     * @param isBL
     *            if it is BL
     * @param oldName
     *            old name
     * @param fun
     *            the aggregation function of the field
     * @param nameMap
     *            type:list of nodes map.
     * @return the qualify name of the found node
     */
    private String getMeasureQualifyName(boolean isBL, String oldName, String fun, Map nameMap) {
        List potentialElements;
        if (isBL) {
            potentialElements = (List) nameMap.get(new Integer(5));
            int size = potentialElements == null ? 0 : potentialElements.size();
            for (int i = 0; i < size; i++) {
                MeasureInfo element = (MeasureInfo) potentialElements.get(i);
                // A measure matches only when the mapped field name (ignoring case) and the
                // aggregation function (exact, case-sensitive) both match. For example, the same
                // field under SUM and COUNT gives two separate measures.
                if (element.getRefMappingName().equalsIgnoreCase(oldName)
                        && element.getAggFunction().equals(fun)) {
                    return element.getBLQualifyName();
                }
            }
        } else {
            potentialElements = (List) nameMap.get(new Integer(5));
            int size = potentialElements == null ? 0 : potentialElements.size();
            for (int i = 0; i < size; i++) {
                AggregationInfo element = (AggregationInfo) potentialElements.get(i);
                if (element.getRefMappingName().equalsIgnoreCase(oldName)
                        && element.getAggFunction().equals(fun)) {
                    return element.getBLQualifyName();
                }
            }
        }
        return null;
    }

    /**
     * get BL Qualify name of a detail element from old name.
     * 
     * @param isBL
     *            if it is BL
     * @param oldName
     *            old name
     * @param nameMap
     *            type:list of nodes map.
     * @return the qualify name of the found node
     */
    private String getDetailQualifyName(boolean isBL, String oldName, Map nameMap) {
        List potentialElements;
        if (isBL) {
            potentialElements = (List) nameMap.get(new Integer(7));
            int size = potentialElements == null ? 0 : potentialElements.size();
            for (int i = 0; i < size; i++) {
                DetailInformation element = (DetailInformation) potentialElements.get(i);
                if (element.getRefMappingName().equalsIgnoreCase(oldName)) {
                    return element.getBLQualifyName();
                }
            }
        } else {
            potentialElements = (List) nameMap.get(new Integer(7));
            int size = potentialElements == null ? 0 : potentialElements.size();
            for (int i = 0; i < size; i++) {
                DTInformation element = (DTInformation) potentialElements.get(i);
                if (element.getRefMappingName().equalsIgnoreCase(oldName)) {
                    return element.getBLQualifyName();
                }
            }
        }
        return null;
    }

    /**
     * Check if a sql type(java.sql.Types) is a supported numeric type.
     * 
     * @param type
     *            sqlType to check.
     * @return true if type is supported
     */
    private boolean isSqlTypeSupported(int type) {
        switch (type) {
        case Types.TINYINT:
        case Types.BIGINT:
        case Types.NUMERIC:
        case Types.DECIMAL:
        case Types.INTEGER:
        case Types.SMALLINT:
        case Types.FLOAT:
        case Types.REAL:
        case Types.DOUBLE:
            return true;

        default:
            return false;
        }
    }

    /**
     * Test whether a datacontainer can be converted to BL/RC.
     * 
     * @param dc
     *            Data container
     * @return true if the data container can be converted to BL/RC
     */
    public boolean isCanConvertDataContainerToBLRC(JetRptDataContainer dc) {
        // Only a container with its own data set can be converted. An inheriting container is
        // handled as part of its parent's conversion.
        if (dc.dataInherit.booleanValue()) {
            // dataset inherited, return false
            JRLog.error(3, 3210500, dc.getInstNameDirectly());
            return false;
        }
        DataSet dataSet = dataContainerLogic.getUsedDataSet(dc);
        Vector appear = new Vector();
        int dataKind = getDataKind(dc, appear, dataSet);
        if (dataKind == TYPE_ERROR) {
            // other kind
            JRLog.error(3, 3210501, dc.getInstNameDirectly());
            return false;
        }
        // Mixed content is reported as convertible here. doConvertDataContainerToBLRC still
        // refuses TYPE_MIX, so this answer alone does not lead to a conversion.
        if (dataKind == TYPE_MIX) {
            // common value & bv value defined
            JRLog.error(3, 3210501, dc.getInstNameDirectly());
            return true;
        }
        if (dataKind == TYPE_BV) {
            // bv dataset, return false
            JRLog.error(3, 3210502, dc.getInstNameDirectly());
            return false;
        }
        if (dataKind == TYPE_BLBC) {
            // on demand dataset, return false
            JRLog.error(3, 3210503, dc.getInstNameDirectly());
            return false;
        }
        // Blank and already-BL containers pass this check, but doConvertDataContainerToBLRC
        // returns false for both, so nothing is rewritten.
        if (dataKind == TYPE_BLANK) {
            // blank data set, return true
            JRLog.error(3, 3210504, dc.getInstNameDirectly());
            return true;
        }
        if (dataKind == TYPE_BLRC) {
            // common BL already, return true
            JRLog.error(3, 3210505, dc.getInstNameDirectly());
            return true;
        }
        // Only TYPE_QUERY reaches here. It needs the name-level check against the business logic's
        // elements.
        return convertByLogic(dc, appear, dataSet);
    }

    /**
     * Convert datacontainer from a query to BL/RC.
     * 
     * @param dc
     *            Data container
     * @param doChange
     *            True if the new data set should be added to the parent of the old one
     * @return true if convert succeed
     */
    public boolean doConvertDataContainerToBLRC(JetRptDataContainer dc, boolean doChange) {
        JRLog.trace(5, 5210570, dc.getInstNameDirectly());
        if (isCanConvertDataContainerToBLRC(dc)) {
            DataSet dataSet = dataContainerLogic.getUsedDataSet(dc);
            // The data kind is worked out again with an empty appear list, so every nested
            // component is counted this time, not only the ones skipped during the check.
            int dataKind = getDataKind(dc, new Vector(), dataSet);
            if (dataKind == TYPE_ERROR) {
                // other kind
                return false;
            }
            if (dataKind == TYPE_BV) {
                // bv dataset, return false
                return false;
            }
            if (dataKind == TYPE_BLBC) {
                // on demand dataset, return false
                return false;
            }
            if (dataKind == TYPE_BLANK) {
                // blank data set, return false
                JRLog.trace(5, 5210575, dc.getInstNameDirectly());
                return false;
            }
            if (dataKind == TYPE_BLRC) {
                // common BL already, return false
                JRLog.trace(5, 5210575, dc.getInstNameDirectly());
                return false;
            }
            if (dataKind == TYPE_MIX) {
                // common value & bv value defined
                JRLog.trace(5, 5210575, dc.getInstNameDirectly());
                return false;
            }
            return convertMainColumn(dc, dataSet, doChange);
        } else {
            JRLog.trace(5, 5210571, dc.getInstNameDirectly());
            return false;
        }
    }

    /**
     * Check whether field resources can be converted to BL
     * 
     * @param dc
     *            data container instance
     * @param appear
     *            object set which have been converted for dc
     * @param dataSet
     *            the dataset used by dc
     * @return whether the data container can be converted to BL
     */
    private boolean convertByLogic(JetRptDataContainer dc, Vector appear, DataSet dataSet) {
        JBusinessLogic bl = getBusinessLogic(dataSet);
        // Element type 0 marks a business logic root. Any other root, or a missing BL, makes the
        // container unconvertible.
        if (bl != null && bl.getElementType() == 0) {
            Hashtable nodeMap = new Hashtable();
            collectElements(true, bl, nodeMap);
            // The data set's own columns and children are checked before the container tree. The
            // first failure decides the result.
            return checkDataSetColumns(true, dataSet, nodeMap) && dispatchDataSet(true, dc, appear, dataSet, nodeMap, false);
        }
        JRLog.error(3, 3210506, dc.getInstNameDirectly());
        return false;
    }

    /**
     * Convert columns of a data container and its dataset to BL resources
     * 
     * @param dc
     *            data container to convert
     * @param dataSet
     *            the dataset used by dc
     * @param applyToDataSet
     *            equals boolean parameter "doChange"
     * @return true if convert succeed
     */
    private boolean convertMainColumn(JetRptDataContainer dc, DataSet dataSet, boolean applyToDataSet) {
        JRLog.trace(5, 5210572, dc.getInstNameDirectly());
        JBusinessLogic bl = getBusinessLogic(dataSet);
        Hashtable nodeMap = new Hashtable();
        collectElements(true, bl, nodeMap);
        // The container is rewritten in place first. The data set is duplicated and converted only
        // if that step reports success, and the original data set is left untouched.
        boolean hasConverted = dispatchBvConversion(true, dc, dataSet, nodeMap);
        JRLog.trace(5, 5210573, dc.getInstNameDirectly());
        if (hasConverted) {
            JRLog.trace(5, 5210572, ((JetRptDataSet) dataSet).getInstNameDirectly());
            JetRptDataSet newDataSet = (JetRptDataSet) ((JetRptDataSet) dataSet).deepDup();
            newDataSet.setCurrentUniverse(dataSet.getCurrentUniverse());
            // The copy is switched to BL (resource type 1) and named after the BL before its
            // columns are rewritten, and it is then attached to the container as its own data set.
            newDataSet.setBlName(bl.getName());
            newDataSet.setDataResourceType(1);
            applyInheritedData(true, newDataSet, nodeMap);
            JRLog.trace(5, 5210573, ((JetRptDataSet) dataSet).getInstNameDirectly());
            dc.dataSet.setObject(newDataSet);
            dc.dataInherit.set(false);
            // With doChange the copy is also added beside the original under the same parent.
            // Otherwise only the container refers to it.
            if (applyToDataSet) {
                ObjectLogicFactory.getBasicComponentLogic().add(((JetRptDataSet) dataSet).getParent(), newDataSet);
            }
            hasConverted = true;
        }
        JRLog.trace(5, 5210574, dc.getInstNameDirectly());
        return hasConverted;
    }

    /**
     * Test whether a datacontainer can be converted to BV.
     * 
     * @param dc
     *            Data container instance
     * @param appear
     *            object set which have been converted for dc
     * @param skipInheritCheck
     *            true if the check of inherit data should be skipped
     * @return true if the data container can be converted to BV
     */
    public boolean isCanConvertDataContainerToBV(JetRptDataContainer dc, Vector appear, boolean skipInheritCheck) {
        // A null appear list is treated as empty, so nothing counts as already converted.
        if (appear == null) {
            appear = new Vector();
        }
        // skipInheritCheck lets a nested, inheriting container be tested with its parent's data
        // set.
        if ((!skipInheritCheck) && dc.dataInherit.booleanValue()) {
            // dataset inherited, return false
            JRLog.error(3, 3210520, dc.getInstNameDirectly());
            return false;
        }
        DataSet dataSet = dataContainerLogic.getUsedDataSet(dc);
        int dataKind = getDataKind(dc, appear, dataSet);

        if (dataKind == TYPE_ERROR) {
            // other kind
            JRLog.error(3, 3210521, dc.getInstNameDirectly());
            return false;
        }
        if (dataKind == TYPE_MIX) {
            // common value & bv value defined
            JRLog.error(3, 3210521, dc.getInstNameDirectly());
            return false;
        }
        if (dataKind == TYPE_BV) {
            // bv dataset already, return true
            JRLog.error(3, 3210522, dc.getInstNameDirectly());
            return true;
        }
        if (dataKind == TYPE_BLBC) {
            // on demand dataset, return false
            JRLog.error(3, 3210523, dc.getInstNameDirectly());
            return false;
        }

        if (dataKind == TYPE_BLANK) {
            // blank data set, return true
            JRLog.error(3, 3210524, dc.getInstNameDirectly());
            return true;
        }

        // Data already on BL goes through a separate path that maps BL qualified names to BV names
        // instead of raw column names.
        if (dataKind == TYPE_BLRC) {
            // common BL, check formulas
            return getBvRecordset(dc, appear, dataSet);
        }
        return convertByView(dc, appear, dataSet);
    }

    /**
     * Convert datacontainer to BV.
     * 
     * @param dc
     *            Data container instance
     * @return true if convert successful
     */
    public boolean doConvertDataContainerToBV(JetRptDataContainer dc) {
        return convertToBV(dc, false);
    }

    /**
     * Actual BV convertion process of data containers
     * 
     * @param dc
     *            Data container instance
     * @param isXRT
     *            True if the new data set should be added to the parent of the old one
     * @return true if convert successful
     */
    private boolean convertToBV(JetRptDataContainer dc, boolean isXRT) {
        JRLog.trace(5, 5210560, new String[] { dc.getInstNameDirectly(), String.valueOf(isXRT) });
        if (!isCanConvertDataContainerToBV(dc, null, false)) {
            JRLog.trace(5, 5210561, dc.getInstNameDirectly());
            return false;
        }

        DataSet dataSet = dataContainerLogic.getUsedDataSet(dc);
        int dataKind = getDataKind(dc, new Vector(), dataSet);

        if (dataKind == TYPE_ERROR) {
            // other kind
            JRLog.trace(5, 5210561, dc.getInstNameDirectly());
            return false;
        }
        if (dataKind == TYPE_BV) {
            // bv dataset
            JRLog.trace(5, 5210576, dc.getInstNameDirectly());
            return true;
        }
        if (dataKind == TYPE_BLBC) {
            // on demand dataset
            JRLog.trace(5, 5210561, dc.getInstNameDirectly());
            return false;
        }
        if (dataKind == TYPE_MIX) {
            // common value & bv value defined
            JRLog.trace(5, 5210561, dc.getInstNameDirectly());
            return false;
        }
        if (dataKind == TYPE_BLANK) {
            // blank data set, return false
            JRLog.trace(5, 5210576, dc.getInstNameDirectly());
            return false;
        }
        if (dataKind == TYPE_BLRC) {
            // common BL, check formulas
            return convertFormula(dc, dataSet, isXRT);
        }

        // The name convertToBlRc is kept, but this path actually converts a query data set to a
        // BV.
        return convertToBlRc(dc, dataSet, isXRT);
    }

    /**
     * Check whether field resources can be converted to BV
     * 
     * @param dc
     *            data container instance
     * @param appear
     *            object set which have been converted for dc
     * @param dataSet
     *            the dataset used by dc
     * @return whether the data container can be converted to BV
     */
    private boolean convertByView(JetRptDataContainer dc, Vector appear, DataSet dataSet) {
        JBusinessView bv = getBusinessView(dataSet);
        // Element type 1 marks a business view root. Anything else is rejected and logged.
        if (bv != null && bv.getElementType() == 1) {
            Hashtable nodeMap = new Hashtable();
            collectElements(false, bv, nodeMap);
            return checkDataSetColumns(false, dataSet, nodeMap) && dispatchDataSet(false, dc, appear, dataSet, nodeMap, false);
        }
        JRLog.error(3, 3210525, dc.getInstNameDirectly());
        return false;
    }

    /**
     * Convert datacontainer from a query to BV.
     * 
     * @param dc
     *            Data container
     * @param dataSet
     *            DataSet of the data container
     * @param isXRT
     *            True if the new data set should be added to the parent of the old one
     * @return true if convert succeed
     */
    private boolean convertToBlRc(JetRptDataContainer dc, DataSet dataSet, boolean isXRT) {
        JRLog.trace(5, 5210562, dc.getInstNameDirectly());
        JBusinessView bv = getBusinessView(dataSet);
        Hashtable nodeMap = new Hashtable();
        collectElements(false, bv, nodeMap);
        dispatchBvConversion(false, dc, dataSet, nodeMap);
        JRLog.trace(5, 5210563, dc.getInstNameDirectly());
        JRLog.trace(5, 5210562, ((JetRptDataSet) dataSet).getInstNameDirectly());
        // Here the data set is always duplicated, whatever dispatchBvConversion returned, and is
        // then marked as BV (resource type 2).
        JetRptDataSet newDataSet = (JetRptDataSet) ((JetRptDataSet) dataSet).deepDup();
        newDataSet.setCurrentUniverse(dataSet.getCurrentUniverse());
        applyInheritedData(false, newDataSet, nodeMap);
        JRLog.trace(5, 5210563, ((JetRptDataSet) dataSet).getInstNameDirectly());
        dc.dataSet.setObject(newDataSet);
        dc.dataInherit.set(false);
        newDataSet.setBlName(bv.getName());
        newDataSet.setDataResourceType(2);
        if (isXRT) {
            ObjectLogicFactory.getBasicComponentLogic().add(((JetRptDataSet) dataSet).getParent(), newDataSet);
        }
        JRLog.trace(5, 5210564, dc.getInstNameDirectly());
        return true;
    }

    /**
     * Check whether the columns of the dataset and its children can be converted.
     * 
     * @param isBL
     *            true if current field is BL
     * @param xrtDataSet
     *            the dataset to be checked.
     * @param names
     *            the name mapping info.
     * @return true if the check pass.
     */
    private boolean checkDataSetColumns(boolean isBL, DataSet xrtDataSet, Map names) {
        String displayName = ((JetRptDataSet) xrtDataSet).getInstNameDirectly();
        JRLog.trace(4, 4210524, displayName);
        // Main column attribute check
        boolean isSuccess = checkColumns(isBL, (JetRptDataSet) xrtDataSet, xrtDataSet, names);
        Vector children = ((JetRptDataSet) xrtDataSet).getChildren();
        int size = children.size();
        JetObject obj;
        Vector appear = new Vector(0);
        // The loop stops at the first child that fails. Container children are checked through
        // their subtree, all others one object at a time.
        for (int i = 0; i < size && isSuccess; i++) {
            obj = (JetObject) children.get(i);
            if (obj instanceof JetRptContainer) {
                isSuccess = checkObjectChildren(isBL, obj, appear, xrtDataSet, names);
            } else {
                isSuccess = checkObject(isBL, obj, xrtDataSet, names);
            }
        }
        JRLog.trace(4, 4210525, new String[] { displayName, String.valueOf(isSuccess) });
        return isSuccess;
    }

    /**
     * do conversion in dataset
     * 
     * @param isBL
     *            true if current field is BL
     * @param xrtDataSet
     *            the dataset to be processed.
     * @param names
     *            the name mapping info.
     * @return always true
     */
    private boolean applyInheritedData(boolean isBL, DataSet xrtDataSet, Map names) {
        JRLog.trace(4, 4210524, ((JetRptDataSet) xrtDataSet).getInstNameDirectly());
        applyBLColumns(isBL, (JetRptDataSet) xrtDataSet, xrtDataSet, names);
        Vector children = ((JetRptDataSet) xrtDataSet).getChildren();
        int size = children.size();
        JetObject obj;
        for (int i = 0; i < size; i++) {
            obj = (JetObject) children.get(i);
            if (obj instanceof JetRptContainer) {
                applyContainerDispatch(isBL, obj, xrtDataSet, names);
            } else {
                // Non-container children have their column references rewritten here.
                applyDbFieldBL(isBL, obj, xrtDataSet, names);
            }
        }
        return true;
    }

    /**
     * Decide how to check data containers
     * 
     * @param isBL
     *            true if we are dealing with BL
     * @param dc
     *            data container
     * @param appear
     *            previously checked components
     * @param xrtDataSet
     *            the dataset to be copied.
     * @param names
     *            the name mapping info.
     * @param isS
     *            true if the data container exists in a section
     * @return true if the check pass.
     */
    private boolean dispatchDataSet(boolean isBL, JetRptDataContainer dc, Vector appear, DataSet xrtDataSet, Map names, boolean isS) {
        if (dc instanceof JetRptChartPlatform) {
            // An inheriting chart found inside a section is refused outright; only a top-level or
            // non-inheriting chart is checked.
            if (isS && ((JetRptChartPlatform) dc).dataInherit.booleanValue()) {
                JRLog.error(3, 3210507, dc.getInstNameDirectly());
                return false;
            } else {
                return checkChartPlatform(isBL, (JetRptChartPlatform) dc, xrtDataSet, names);
            }
        } else if (dc instanceof JetRptCTCrossTab) {
            return checkCrossTab(isBL, (JetRptCTCrossTab) dc, xrtDataSet, names);
        } else if (dc instanceof JetRptNewTable) {
            return checkNewTable(isBL, (JetRptNewTable) dc, appear, xrtDataSet, names);
        } else if (dc instanceof JetRptGMap) {
            // GMaps can only go to a BV. For BL they always fail, both in the check and in the
            // conversion.
            if (isBL) {
                return false;
            } else {
                return checkGMapChildren(isBL, (JetRptGMap) dc, xrtDataSet, names);
            }

        } else if (dc instanceof JetRptSectionObject) {
            return checkSectionObject(isBL, (JetRptSectionObject) dc, appear, xrtDataSet, names);
        } else if (dc instanceof JetRptMap || dc instanceof JetRptArea) {
            JRLog.trace(4, 4210520, dc.getInstNameDirectly());
            JRLog.trace(4, 4210521, new String[] { dc.getInstNameDirectly(), "false" });
            return false;
        } else if (dc instanceof JetRptSubReport) {
            return checkSubReport(isBL, (JetRptSubReport) dc, xrtDataSet, names);
        } else {
            // Any container type not matched above is checked generically: its own columns first,
            // then each child by kind. Nested containers are followed only when they inherit this
            // data set.
            return checkDataContainer(isBL, dc, appear, xrtDataSet, names, isS);
        }
    }

    /**
     * Dispatch conversion for data containers
     * 
     * @param isBL
     *            true if we are dealing with BL
     * @param dc
     *            data container
     * @param dataSet
     *            the dataset to be copied.
     * @param names
     *            the name mapping info.
     * @return true if the conversion succeed.
     */
    private boolean dispatchBvConversion(boolean isBL, JetRptDataContainer dc, DataSet dataSet, Map names) {
        if (dc instanceof JetRptChartPlatform) {
            return convertChartPlatform(isBL, (JetRptChartPlatform) dc, dataSet, names);
        } else if (dc instanceof JetRptCTCrossTab) {
            return applyCrossTab(isBL, (JetRptCTCrossTab) dc, dataSet, names);
        } else if (dc instanceof JetRptNewTable) {
            return applyNewTable(isBL, (JetRptNewTable) dc, dataSet, names);
        } else if (dc instanceof JetRptGMap) {
            if (isBL) {
                return false;
            } else {
                return applyGMap(isBL, (JetRptGMap) dc, dataSet, names);
            }
        } else if (dc instanceof JetRptSectionObject) {
            return applySectionObject(isBL, (JetRptSectionObject) dc, dataSet, names);
        } else if (dc instanceof JetRptMap || dc instanceof JetRptArea) {
            return false;
        } else if (dc instanceof JetRptSubReport) {
            // Sub-reports pass the check but have nothing rewritten in this path.
            return true;
        } else {
            return applyContainerBL(isBL, dc, dataSet, names);
        }
    }

    /**
     * Check if we can convert chart platform either to BV or BL
     * 
     * @param isBL
     *            true if we are dealing with BL
     * @param chartPlatform
     *            chart platform to be checked
     * @param xrtDataSet
     *            the dataset to be copied.
     * @param names
     *            the name mapping info.
     * @return true if the convertion is workable
     */
    private boolean checkChartPlatform(boolean isBL, JetRptChartPlatform chartPlatform, DataSet xrtDataSet, Map names) {

        // main column check
        String instName = chartPlatform.getInstNameDirectly();
        JRLog.trace(4, 4210500, instName);
        ChartDefinition chartDef = chartPlatform.getChartDefinition();
        // Series and category must come out as NO_LIMIT resources that map to a dimension or
        // group. Summaries, parameters and unknown names all fail.
        int resourceKind = KIND_ONE;
        // series
        String series = chartDef.getSeries();
        if (series != null) {
            // Resource lookup uses the upper-cased name, while the qualified-name lookup uses the
            // original, because that match ignores case.
            resourceKind = getResourceKind(series.toUpperCase(), xrtDataSet);
            if (resourceKind == KIND_ZERO) {
                JRLog.trace(4, 4210502, new String[] { instName, "false" });
                return false;
            } else if (resourceKind == KIND_TWO) {
                JRLog.error(3, 3210510, series);
                JRLog.trace(4, 4210502, new String[] { instName, "false" });
                return false;
            } else if (resourceKind == KIND_ONE) {
                // summary
                JRLog.error(3, 3210511, series);
                JRLog.trace(4, 4210502, new String[] { instName, "false" });
                return false;
            } else if (getQualifyName(isBL, series, names) == null) {
                JRLog.error(3, 3210512, series);
                JRLog.trace(4, 4210502, new String[] { instName, "false" });
                return false;
            }
        }
        // category
        String category = chartDef.getCategory();
        if (category != null) {
            resourceKind = getResourceKind(category.toUpperCase(), xrtDataSet);
            if (resourceKind == KIND_ZERO) {
                JRLog.trace(4, 4210502, new String[] { instName, "false" });
                return false;
            } else if (resourceKind == KIND_TWO) {
                JRLog.error(3, 3210510, category);
                JRLog.trace(4, 4210502, new String[] { instName, "false" });
                return false;
            } else if (resourceKind == KIND_ONE) {
                // summary
                JRLog.error(3, 3210511, category);
                JRLog.trace(4, 4210502, new String[] { instName, "false" });
                return false;
            } else if (getQualifyName(isBL, category, names) == null) {
                JRLog.error(3, 3210512, category);
                JRLog.trace(4, 4210502, new String[] { instName, "false" });
                return false;
            }
        }
        // show value
        boolean isDetail = chartDef.isDetail();
        if (!checkDataSetMapping(isBL, isDetail, xrtDataSet, chartDef.getY1Datasets(), names)) {
            JRLog.trace(4, 4210502, new String[] { instName, "false" });
            return false;
        }
        if (!checkDataSetMapping(isBL, isDetail, xrtDataSet, chartDef.getY2Datasets(), names)) {
            JRLog.trace(4, 4210502, new String[] { instName, "false" });
            return false;
        }

        // Attribute check
        boolean isSuccess = checkColumns(isBL, chartPlatform, xrtDataSet, names);
        if (!isSuccess) {
            JRLog.trace(4, 4210502, new String[] { instName, "false" });
            return false;
        }
        Vector children = chartPlatform.getChildren();
        for (Iterator iter = children.iterator(); iter.hasNext();) {
            JetObject element = (JetObject) iter.next();
            if (element instanceof JetRptChartPaper || element instanceof JetRptChartLegend
                    || element instanceof JetRptChartLabel) {
                // Paper, legend and label are checked for columns. Action items and any non-empty
                // show-value function list block conversion, and every other child must be a
                // filter or a sub link.
                isSuccess = isSuccess && checkColumns(isBL, element, xrtDataSet, names);
            } else if (element instanceof JetRptMsgToActionItem) {
                JRLog.error(3, 3210516, element.getClass());
                isSuccess = false;
            } else if (element instanceof JetRptChartShowValueFuncContainer) {
                Vector funcs = ((JetRptChartShowValueFuncContainer) element).getChildren();
                isSuccess = isSuccess && (funcs.size() == 0);
                if (funcs.size() > 0) {
                    JRLog.error(3, 3210516, element.getClass());
                }
            } else {
                isSuccess = isSuccess && checkFilterObject(isBL, element, xrtDataSet, names);
            }
        }
        JRLog.trace(4, 4210502, new String[] { chartPlatform.getInstNameDirectly(),
                String.valueOf(isSuccess) });
        return isSuccess;
    }

    /**
     * Check show value mapping of the data set information of chart.
     * 
     * @param isBL
     *            if is BL
     * @param isDetailChart
     *            if the chart is detailChart. (used to check if the dataset is summary)
     * @param xrtDataSet
     *            the dataset
     * @param datasets
     *            name->datasetInfo item of Y1/Y2 datasets.
     * @param names
     *            type:list of nodes map.
     * @return true if the mapping info is valid base on the dataset resources
     */
    private boolean checkDataSetMapping(boolean isBL, boolean isDetailChart, DataSet xrtDataSet, Map datasets,
            Map names) {
        int resourceKind;
        for (Iterator iter = datasets.entrySet().iterator(); iter.hasNext();) {
            Map.Entry entry = (Map.Entry) iter.next();
            List valueList = (List) entry.getValue();
            for (int i = 0; i < valueList.size(); i++) {
                String[] array = (String[]) valueList.get(i);
                // Entries whose first element is "1" are not resource references and are skipped.
                // Index 2 holds the resource name for the remaining entries.
                if (array[0].equals(String.valueOf(1))) {
                    continue;
                }
                String name = array[2];
                resourceKind = getResourceKind(name.toUpperCase(), xrtDataSet);
                if (resourceKind == KIND_ZERO) {
                    return false;
                } else if (resourceKind == KIND_TWO) {
                    JRLog.error(3, 3210510, name);
                    return false;
                } else if (resourceKind == KIND_ONE) {
                    // summary
                    if (isDetailChart) {
                        // summaries cannot be used in a detail chart
                        JRLog.error(3, 3210511, name);
                        return false;
                    } else {
                        JetUResourceEntity uResource = (JetUResourceEntity) xrtDataSet.getResourceByName(name);
                        if (getMeasureQualifyName(isBL, ((JetUSummary) uResource).getFieldName(), ((JetUSummary) uResource).getFunction(), names) == null) {
                            JRLog.error(3, 3210513, name);
                            JRLog.error(3, 3210514,
                                    new String[] { ((JetUSummary) uResource).getFieldName(),
                                            ((JetUSummary) uResource).getFunction() }, null);
                            return false;
                        }
                    }
                } else {
                    JetUResourceEntity uResource = (JetUResourceEntity) xrtDataSet.getResourceByName(name);
                    // Detail values must have one of the numeric SQL types listed in
                    // isSqlTypeSupported, and must map to a detail element.
                    boolean isSupportedType = isSqlTypeSupported(uResource.getColDesc().getSqlType());
                    if (!isSupportedType) {
                        return false;
                    }
                    if (getDetailQualifyName(isBL, name, names) == null) {
                        JRLog.error(3, 3210515, name);
                        return false;
                    }
                }
            } // for all Y1/Y2
        } // for each entry in map
        return true;
    }

    /**
     * Convert chart properties to BL/BV.
     * 
     * @param isBL
     *            true if we are dealing with BL
     * @param chartObject
     *            Chart data container
     * @param dataSet
     *            the dataset used by the chart
     * @param names
     *            type:list of nodes map.
     * @return false if the chart already uses BV data, true otherwise
     */
    private boolean convertChartPlatform(boolean isBL, JetRptChartPlatform chartObject, DataSet dataSet,
            Map names) {
        // main column check
        String instName = chartObject.getInstNameDirectly();
        JRLog.trace(5, 5210554, instName);
        ChartDefinition chartDef = chartObject.getChartDefinition();
        // A chart already on BV data is left alone and reported as not converted.
        if (chartObject.isBVData.booleanValue()) {
            JRLog.trace(5, 5210556, instName);
            return false;
        }

        // series
        String series = chartDef.getSeries();
        if (series != null) {
            String defaultName = getQualifyName(isBL, series, names);
            JRLog.trace(5, 5210550, new String[] { instName, "series", series, defaultName });
            chartDef.setSeries(defaultName);
        }
        // category
        String category = chartDef.getCategory();
        if (category != null) {
            String defaultName = getQualifyName(isBL, category, names);
            JRLog.trace(5, 5210550, new String[] { instName, "category", category, defaultName });
            chartDef.setCategory(defaultName);
        }
        // show value
        updateChartValues(isBL, chartDef, dataSet, false, names);
        // Y1 and Y2 values are both rewritten before the definition is stored back and the chart
        // is flagged as BV data.
        updateChartValues(isBL, chartDef, dataSet, true, names);

        // for commonly used chart attributes(in JetChartPlatform)
        applyBLColumns(isBL, chartObject, dataSet, names);
        // also update chart definition
        chartObject.setDefinition(chartDef);
        chartObject.isBVData.set(true);

        // update legend/paper/show value content
        Vector children = chartObject.getChildren();
        for (Iterator iter = children.iterator(); iter.hasNext();) {
            JetObject element = (JetObject) iter.next();
            if (element instanceof JetRptChartPaper || element instanceof JetRptChartLegend
                    || element instanceof JetRptChartLabel) {
                applyBLColumns(isBL, element, dataSet, names);
            } else if (element instanceof JetRptMsgToActionItem) {
                JRLog.trace(5, 5210555, element.getClass().getName());
                continue;
            } else if (element instanceof JetRptChartShowValueFuncContainer) {
                JRLog.trace(5, 5210555, element.getClass().getName());
                continue;
            } else {
                applyObjectFields(isBL, element, dataSet, names);
            }
        }
        JRLog.trace(5, 5210556, chartObject.getInstNameDirectly());

        return true;
    }

    /**
     * convert chart datasets.
     * 
     * @param isBL
     *            if is BL
     * @param chartDef
     *            chart definition
     * @param dataSet
     *            dataset definition
     * @param isY2Dataset
     *            whether the dataset is Y2Series
     * @param names
     *            type:list of nodes map.
     */
    private void updateChartValues(boolean isBL, ChartDefinition chartDef, DataSet dataSet, boolean isY2Dataset,
            Map names) {
        Map datasets = isY2Dataset ? chartDef.getY2Datasets() : chartDef.getY1Datasets();
        List newSetList;
        String qualifyName;
        for (Iterator iter = datasets.keySet().iterator(); iter.hasNext();) {
            String datasetName = (String) iter.next();
            List valueList = (List) datasets.get(datasetName);
            newSetList = new ArrayList(valueList.size());
            for (int i = 0; i < valueList.size(); i++) {
                String[] array = (String[]) valueList.get(i);
                // Non-reference entries are copied through unchanged. The rest are rebuilt with
                // index 2 replaced by the qualified name, which may be null if no match exists.
                if (array[0].equals(String.valueOf(1))) {
                    newSetList.add(array);
                    continue;
                }
                String name = array[2];
                JetUResourceEntity uResource = (JetUResourceEntity) dataSet.getResourceByName(name);

                // Summaries map to a measure by field and function, all other resources to a
                // detail element.
                if (uResource instanceof JetUSummary) {
                    String fun = ((JetUSummary) uResource).getFunction();
                    String oldField = ((JetUSummary) uResource).getFieldName();
                    qualifyName = getMeasureQualifyName(isBL, oldField, fun, names);
                    JRLog.trace(5, 5210552, new String[] { "chart", "showvalue", oldField, qualifyName });
                } else {
                    qualifyName = getDetailQualifyName(isBL, name, names);
                    JRLog.trace(5, 5210551, new String[] { "chart", "showvalue", name, qualifyName });
                }
                newSetList.add(new String[] { array[0], array[1], qualifyName });
            } // for each dataset
            if (isY2Dataset) {
                chartDef.resetY2Dataset(datasetName, newSetList);
            } else {
                chartDef.resetY1Dataset(datasetName, newSetList);
            }
        } // for each series
    }

    /**
     * Check if we can convert cross tab either to BV or BL
     * 
     * @param isBL
     *            true if we are dealing with BL
     * @param crossTab
     *            crossTab to be checked
     * @param xrtDataSet
     *            the dataset to be copied.
     * @param names
     *            the name mapping info.
     * @return true if the convertion is workable
     */
    private boolean checkCrossTab(boolean isBL, JetRptCTCrossTab crossTab, DataSet xrtDataSet, Map names) {
        // main column check
        String instName = crossTab.getInstNameDirectly();
        JRLog.trace(4, 4210504, instName);

        boolean isSuccess = checkColumns(isBL, crossTab, xrtDataSet, names);

        Vector children = crossTab.getChildren();
        int size = children.size();
        JetObject element;
        int resourceKind;
        int myKindNoLimit = NO_LIMIT;

        for (int i = 0; i < size && isSuccess; i++) {
            element = (JetObject) children.get(i);
            if (element instanceof JetRptTextField) {
                isSuccess = checkColumns(isBL, element, xrtDataSet, names);
            } else if (element instanceof JetRptCTHdDBField) {
                isSuccess = checkColumns(isBL, element, xrtDataSet, names);
                // column name
                if (isSuccess) {
                    String rsName = ((JetRptCTHdDBField) element).columnName.get();
                    resourceKind = getResourceKind(rsName, xrtDataSet);
                    // Header fields must use an unrestricted resource that maps to a dimension or
                    // group. Summaries are logged, and other kinds fail silently.
                    if (resourceKind == myKindNoLimit) {
                        String qualifyName = getQualifyName(isBL, rsName, names);
                        if (qualifyName == null) {
                            JRLog.error(3, 3210512, rsName);
                            isSuccess = false;
                        } else {
                            isSuccess = true;
                        }
                    } else if (resourceKind == KIND_ONE) {
                        JRLog.error(3, 3210511, rsName);
                        isSuccess = false;
                    } else {
                        isSuccess = false;
                    }
                }
            } else if (element instanceof JetRptCTAggField) {
                isSuccess = checkColumns(isBL, element, xrtDataSet, names);
            } else if (element instanceof JetRptCTAggInfo) {
                String field = ((JetRptCTAggInfo) element).field.get();
                String func = ((JetRptCTAggInfo) element).aggFunc.get();

                resourceKind = getResourceKind(field, xrtDataSet);
                // An aggregation field that is not unrestricted ends the whole check at once,
                // without the trailing trace.
                if (resourceKind != myKindNoLimit) {
                    return false;
                } else {
                    String opName = getMeasureQualifyName(isBL, field, func, names);
                    isSuccess = (opName != null);
                }
            } else {
                isSuccess = checkFilterObject(isBL, element, xrtDataSet, names);
            }
        }
        JRLog.trace(4, 4210505, new String[] { instName, String.valueOf(isSuccess) });
        return isSuccess;
    }

    /**
     * Update field resources in cross tab
     * 
     * @param isBL
     *            true if we are dealing with BL
     * @param crossTab
     *            crossTab to be changed
     * @param xrtDataSet
     *            the dataset to be copied.
     * @param names
     *            the name mapping info.
     * @return always true
     */
    private boolean applyCrossTab(boolean isBL, JetRptCTCrossTab crossTab, DataSet xrtDataSet, Map names) {
        // main column check
        String qualifyName;
        String field;
        JRLog.trace(5, 5210554, crossTab.getInstNameDirectly());
        applyBLColumns(isBL, crossTab, xrtDataSet, names);

        Vector children = crossTab.getChildren();
        int size = children.size();
        JetObject element;
        for (int i = 0; i < size; i++) {
            element = (JetObject) children.get(i);
            if (element instanceof JetRptTextField) {
                applyBLColumns(isBL, element, xrtDataSet, names);
            } else if (element instanceof JetRptCTHdDBField) {
                applyBLColumns(isBL, element, xrtDataSet, names);
                String rsName = ((JetRptCTHdDBField) element).columnName.get();
                qualifyName = getQualifyName(isBL, rsName, names);
                JRLog.trace(5, 5210550, new String[] { element.getInstNameDirectly(), "ColumnName", rsName, qualifyName });
                ((JetRptCTHdDBField) element).columnName.set("");
                ((JetRptCTHdDBField) element).blColumnName.set(qualifyName);
            } else if (element instanceof JetRptCTAggField) {
                applyBLColumns(isBL, element, xrtDataSet, names);
                ((JetRptCTAggField) element).columnName.set("");
            } else if (element instanceof JetRptCTAggInfo) {
                field = ((JetRptCTAggInfo) element).field.get();
                String func = ((JetRptCTAggInfo) element).aggFunc.get();
                qualifyName = getMeasureQualifyName(isBL, field, func, names);
                JRLog.trace(5, 5210552, new String[] { element.getInstNameDirectly(), "RelativeField", field, qualifyName });
                ((JetRptCTAggInfo) element).blColumnName.set(qualifyName);
                ((JetRptCTAggInfo) element).field.set("");
            } else {
                applyObjectFields(isBL, element, xrtDataSet, names);
            }
        }

        JRLog.trace(5, 5210553, crossTab.getInstNameDirectly());
        return true;
    }

    /**
     * Check if we can convert table either to BV or BL
     * 
     * @param isBL
     *            true if we are dealing with BL
     * @param tableObject
     *            tableObject to be checked
     * @param appear
     *            previously checked components
     * @param xrtDataSet
     *            the dataset to be copied.
     * @param names
     *            the name mapping info.
     * @return true if the convertion is workable
     */
    private boolean checkNewTable(boolean isBL, JetRptNewTable tableObject, Vector appear, DataSet xrtDataSet,
            Map names) {
        // main column check
        String instName = tableObject.getInstNameDirectly();
        JRLog.trace(4, 4210506, instName);
        boolean isSuccess = checkColumns(isBL, tableObject, xrtDataSet, names);
        Vector children = tableObject.getChildren();
        int size = children.size();
        JetObject element;
        for (int i = 0; i < size && isSuccess; i++) {
            element = (JetObject) children.get(i);
            if (element instanceof JetRptTableGroup) {
                // dynamic groupby. -- means changinglayout
                isSuccess = checkGroupPanel(isBL, (JetRptTableGroup) element, appear, xrtDataSet, names, false);
            } else if (element instanceof JetRptTableGrid || element instanceof JetRptTableHeader
                    || element instanceof JetRptTableFooter || element instanceof JetRptTableDetail) {
                isSuccess = checkColumns(isBL, element, xrtDataSet, names);

                for (Iterator iter = element.getChildren().iterator(); iter.hasNext();) {
                    JetObject child = (JetObject) iter.next();
                    isSuccess = isSuccess && checkAttributeName(isBL, child, appear, xrtDataSet, names, false);
                }
            } else if (appear.contains(element.getClass())) {
                continue;
            } else {
                isSuccess = checkFilterObject(isBL, element, xrtDataSet, names);
            }
        }
        JRLog.trace(4, 4210507, new String[] { instName,
                String.valueOf(isSuccess) });
        return isSuccess;
    }

    /**
     * Update field resources in table
     * 
     * @param isBL
     *            true if we are dealing with BL
     * @param tableObject
     *            tableObject to be changed
     * @param xrtDataSet
     *            the dataset to be copied.
     * @param names
     *            the name mapping info.
     * @return always true
     */
    private boolean applyNewTable(boolean isBL, JetRptNewTable tableObject, DataSet xrtDataSet, Map names) {
        // main column check
        JetObject element;
        Vector children;
        JRLog.trace(5, 5210554, tableObject.getInstNameDirectly());
        applyBLColumns(isBL, tableObject, xrtDataSet, names);
        children = tableObject.getChildren();
        int size = children.size();
        for (int i = 0; i < size; i++) {
            element = (JetObject) children.get(i);
            if (element instanceof JetRptTableGroup) {
                // dynamic groupby. -- means changinglayout
                applyGroupPanel(isBL, (JetRptTableGroup) element, xrtDataSet, names);
            } else if (element instanceof JetRptTableGrid || element instanceof JetRptTableHeader
                    || element instanceof JetRptTableFooter || element instanceof JetRptTableDetail) {
                applyBLColumns(isBL, element, xrtDataSet, names);
                for (Iterator iter = element.getChildren().iterator(); iter.hasNext();) {
                    JetObject child = (JetObject) iter.next();
                    applyBL(isBL, child, xrtDataSet, names);
                }
            } else {
                applyObjectFields(isBL, element, xrtDataSet, names);
            }
        }
        JRLog.trace(5, 5210556, tableObject.getInstNameDirectly());
        return true;
    }

    /**
     * Check if we can convert section object either to BV or BL
     * 
     * @param isBL
     *            true if we are dealing with BL
     * @param sectionObject
     *            sectionObject to be checked
     * @param appear
     *            previously checked components
     * @param xrtDataSet
     *            the dataset to be copied.
     * @param names
     *            the name mapping info.
     * @return true if the convertion is workable
     */
    private boolean checkSectionObject(boolean isBL, JetRptSectionObject sectionObject, Vector appear,
            DataSet xrtDataSet, Map names) {
        // main column check
        JRLog.trace(4, 4210518, sectionObject.getInstNameDirectly());
        boolean isSuccess = checkColumns(isBL, sectionObject, xrtDataSet, names);
        Vector children = sectionObject.getChildren();
        int size = children.size();
        JetObject element;
        for (int i = 0; i < size && isSuccess; i++) {
            element = (JetObject) children.get(i);
            if (element instanceof JetRptSectionHeader || element instanceof JetRptSectionFooter) {
                isSuccess = checkColumns(isBL, element, xrtDataSet, names);
                for (Iterator iter = element.getChildren().iterator(); iter.hasNext();) {
                    JetObject child = (JetObject) iter.next();
                    isSuccess = isSuccess && checkAttributeName(isBL, child, appear, xrtDataSet, names, true);
                }
            } else if (element instanceof JetRptSectionPagePanel) {
                isSuccess = checkColumns(isBL, element, xrtDataSet, names);
                // If a page panel fails, its group contents are not checked. The loop condition
                // then ends the scan.
                if (!isSuccess) {
                    continue;
                }
                // group by -- means contents in groupby situtuaion
                // dynamic groupby -- means changing layout at run time.
                for (Iterator iter = ((JetRptSectionPagePanel) element).getChildren().iterator(); iter.hasNext();) {
                    JetObject child = (JetObject) iter.next();
                    if (child instanceof JetRptGroupPanel) {
                        isSuccess = isSuccess
                                && checkGroupPanel(isBL, (JetRptGroupPanel) child, appear, xrtDataSet, names, true);
                    } else {
                        // Page-panel children that are not group panels are cast to JetRptSection,
                        // so any other child type would throw.
                        isSuccess = isSuccess && checkColumns(isBL, (JetRptSection) child, xrtDataSet, names);
                        Vector l = ((JetRptSection) child).getChildren();
                        for (Iterator iter1 = l.iterator(); iter1.hasNext();) {
                            JetObject sectionChild = (JetObject) iter1.next();
                            isSuccess = isSuccess && checkAttributeName(isBL, sectionChild, appear, xrtDataSet, names, true);
                        }
                    }
                }
            } else if (element instanceof JetRptGeometryObject) {
                isSuccess = checkColumns(isBL, element, xrtDataSet, names);
            } else {
                isSuccess = checkFilterObject(isBL, element, xrtDataSet, names);
            }
        }
        JRLog.trace(4, 4210518, new String[] {
                sectionObject.getInstNameDirectly(), String.valueOf(isSuccess) });
        return isSuccess;
    }

    /**
     * Update field resources in section object
     * 
     * @param isBL
     *            true if we are dealing with BL
     * @param sectionObject
     *            sectionObject to be changed
     * @param xrtDataSet
     *            the dataset to be copied.
     * @param names
     *            the name mapping info.
     * @return always true
     */
    private boolean applySectionObject(boolean isBL, JetRptSectionObject sectionObject, DataSet xrtDataSet, Map names) {
        // main column check
        JetObject element;
        Vector children;
        JRLog.trace(5, 5210554, sectionObject.getInstNameDirectly());
        applyBLColumns(isBL, sectionObject, xrtDataSet, names);
        children = sectionObject.getChildren();
        int size = children.size();
        for (int i = 0; i < size; i++) {
            element = (JetObject) children.get(i);
            if (element instanceof JetRptSectionHeader || element instanceof JetRptSectionFooter) {
                applyBLColumns(isBL, element, xrtDataSet, names);
                for (Iterator iter = element.getChildren().iterator(); iter.hasNext();) {
                    JetObject child = (JetObject) iter.next();
                    applyBL(isBL, child, xrtDataSet, names);
                }
            } else if (element instanceof JetRptSectionPagePanel) {
                applyBLColumns(isBL, element, xrtDataSet, names);
                // group by -- means contents in groupby situtuaion
                // dynamic groupby -- means changing layout at run time.
                for (Iterator iter = ((JetRptSectionPagePanel) element).getChildren().iterator(); iter.hasNext();) {
                    JetObject child = (JetObject) iter.next();
                    if (child instanceof JetRptGroupPanel) {
                        applyGroupPanel(isBL, (JetRptGroupPanel) child, xrtDataSet, names);
                    } else {
                        applyBLColumns(isBL, (JetRptSection) child, xrtDataSet, names);
                        Vector l = ((JetRptSection) child).getChildren();
                        for (Iterator iter1 = l.iterator(); iter1.hasNext();) {
                            JetObject sectionChild = (JetObject) iter1.next();
                            applyBL(isBL, sectionChild, xrtDataSet, names);
                        }
                    }
                }
            } else if (element instanceof JetRptGeometryObject) {
                applyBLColumns(isBL, element, xrtDataSet, names);
            } else {
                applyObjectFields(isBL, element, xrtDataSet, names);
            }
        }
        JRLog.trace(5, 5210556, sectionObject.getInstNameDirectly());
        return true;
    }

    /**
     * Check filter object in report for any references
     * 
     * @param isBL
     *            true if we are dealing with BL
     * @param filterObject
     *            filterObject to be checked
     * @param xrtDataSet
     *            the dataset to be copied.
     * @param names
     *            the name mapping info.
     * @return true if the convertion is work able
     */
    private boolean checkFilterObject(boolean isBL, JetObject filterObject, DataSet xrtDataSet, Map names) {
        if (filterObject instanceof JetRptTypedFilterExpression) {
            // A typed filter is checked through the filter expression it wraps. Any object that is
            // not a filter, typed filter or sub link fails the check.
            return checkColumns(isBL, ((JetRptTypedFilterExpression) filterObject).getJetFilterExpression(), xrtDataSet, names);
        } else if (filterObject instanceof JetFilterExpression) {
            return checkColumns(isBL, (JetFilterExpression) filterObject, xrtDataSet, names);
        } else if (filterObject instanceof JetRptSubLink) {
            return checkColumns(isBL, (JetRptSubLink) filterObject, xrtDataSet, names);
        } else {
            JRLog.error(3, 3210516, filterObject.getClass()
                    .getName());
            return false;
        }
    }

    /**
     * Update filter object in report for any references
     * 
     * @param isBL
     *            true if we are dealing with BL
     * @param filterObject
     *            filterObject to be changed
     * @param xrtDataSet
     *            the dataset to be copied.
     * @param names
     *            the name mapping info.
     */
    private void applyObjectFields(boolean isBL, JetObject filterObject, DataSet xrtDataSet, Map names) {
        if (filterObject instanceof JetRptTypedFilterExpression) {
            applyBLColumns(isBL, ((JetRptTypedFilterExpression) filterObject).getJetFilterExpression(), xrtDataSet, names);
        } else if (filterObject instanceof JetFilterExpression) {
            applyBLColumns(isBL, (JetFilterExpression) filterObject, xrtDataSet, names);
        } else if (filterObject instanceof JetRptSubLink) {
            applyBLColumns(isBL, (JetRptSubLink) filterObject, xrtDataSet, names);
        } else {
            JRLog.trace(5, 5210555, filterObject
                    .getClass().getName());
        }
    }

    /**
     * Check group panel for all kinds of indicators.
     * 
     * @param isBL
     *            true if we are dealing with BL
     * @param gPanel
     *            Group panel
     * @param appear
     *            previously checked components
     * @param xrtDataSet
     *            the dataset to be copied.
     * @param names
     *            the name mapping info.
     * @param isS
     *            if the group panel exists in section.
     * @return true if the group panel can be converted
     */
    private boolean checkGroupPanel(boolean isBL, JetRptGroupPanel gPanel, Vector appear, DataSet xrtDataSet, Map names,
            boolean isS) {
        String instName = gPanel.getInstNameDirectly();

        JRLog.trace(4, 4210508, instName);

        Vector children;
        boolean isSuccess = true;
        if (checkColumns(isBL, gPanel, xrtDataSet, names)) {
            // A group panel with a special function cannot be converted, and neither can one whose
            // group-by has no matching dimension or group.
            if (gPanel.getSpecialFunction() != null) {
                JRLog.error(3, 3210518, instName);
                isSuccess = false;
            } else {
                if (getQualifyName(isBL, gPanel.groupBy.get(), names) == null) {
                    JRLog.error(3, 3210512,
                            gPanel.groupBy.get());
                    isSuccess = false;
                }
            }
        } else {
            isSuccess = false;
        }

        // extract children
        children = gPanel.getChildren();
        for (Iterator iter = children.iterator(); iter.hasNext();) {
            JetObject element = (JetObject) iter.next();
            isSuccess = isSuccess && checkPosterity(isBL, element, appear, xrtDataSet, names, gPanel.groupBy.get(),
                    isS);
        }
        JRLog.trace(4, 4210509, new String[] {
                instName, String.valueOf(isSuccess) });
        return isSuccess;
    }

    /**
     * Update group panels for all kinds of indicators.
     * 
     * @param isBL
     *            true if we are dealing with BL
     * @param gPanel
     *            Group panel
     * @param xrtDataSet
     *            the dataset to be copied.
     * @param names
     *            the name mapping info.
     */
    private void applyGroupPanel(boolean isBL, JetRptGroupPanel gPanel, DataSet xrtDataSet, Map names) {
        applyBLColumns(isBL, gPanel, xrtDataSet, names);
        Vector children;
        // extract children
        children = gPanel.getChildren();
        for (Iterator iter = children.iterator(); iter.hasNext();) {
            JetObject element = (JetObject) iter.next();
            applyVariableExpressions(isBL, element, xrtDataSet, names);
        }
    }

    /**
     * Check group panel items for all kinds of indicators.
     * 
     * @param isBL
     *            true if we are dealing with BL
     * @param pObject
     *            Group panel item
     * @param appear
     *            previously checked components
     * @param xrtDataSet
     *            the dataset to be copied.
     * @param names
     *            the name mapping info.
     * @param groupBy
     *            groupby attribute
     * @param isS
     *            if the group panel exists in section.
     * @return true if the item can be converted
     */
    private boolean checkPosterity(boolean isBL, JetObject pObject, Vector appear, DataSet xrtDataSet, Map names,
            String groupBy, boolean isS) {
        String instName = pObject.getClass().getName() + ":" + pObject.getInstancePrefix();
        JRLog.trace(4, 4210510, instName);
        if (pObject instanceof JetRptGroupHeaderPanel || pObject instanceof JetRptGroupFooterPanel
                || pObject instanceof JetRptDetailPanel) {
            // extract children
            boolean isSuccess = checkColumns(isBL, pObject, xrtDataSet, names);
            // Special functions and group filters are checked only by their columns. Their content
            // gets no further checks.
            if (pObject instanceof SpecialFunction || pObject instanceof JetRptGroupFilter) {
                // nothing more to check
            } else if (isSuccess) {
                if (pObject instanceof JetRptDBField) {
                    String name = ((JetRptDBField) pObject).columnName.get();
                    int rsKind = getResourceKind(name, xrtDataSet);
                    // A summary inside a group may only be used when its group-by field matches
                    // this panel's group-by, ignoring case.
                    if (rsKind == KIND_ONE) {
                        String groupField = ((JetUSummary) xrtDataSet.getResourceByName(name)).getGroupByFld();
                        if (!groupBy.equalsIgnoreCase(groupField)) {
                            JRLog.error(3, 3210519, name);
                            isSuccess = false;
                        }
                    } else if (rsKind != NO_LIMIT) {
                        isSuccess = false;
                    }

                    if (isSuccess) {
                        // A database field passes if its name maps to either a detail element or a
                        // dimension/group.
                        if (getDetailQualifyName(isBL, name, names) == null
                                && getQualifyName(isBL, name, names) == null) {
                            JRLog.error(3, 3210515, name);
                            JRLog.error(3, 3210512, name);
                            isSuccess = false;
                        }
                    }
                }

                if (pObject instanceof JetContainable && isSuccess) {
                    Vector children = ((JetContainable) pObject).getChildren();
                    for (Iterator iter = children.iterator(); iter.hasNext();) {
                        Object element = iter.next();
                        if (element instanceof JetRptDataContainer) {
                            if (appear.contains(element.getClass())) {
                                continue;
                            }
                            // Nested containers are checked only when they inherit the data set.
                            // Those with their own data set pass without a check.
                            if (((JetRptDataContainer) element).dataInherit.booleanValue()) {
                                isSuccess = isSuccess
                                        && dispatchDataSet(isBL, (JetRptDataContainer) element, appear, xrtDataSet,
                                                names, isS);
                            }
                        } else {
                            isSuccess = isSuccess
                                    && checkPosterity(isBL, (JetObject) element, appear, xrtDataSet, names, groupBy, isS);
                        }
                    }
                }
            }
            JRLog.trace(4, 4210511, new String[] {
                    instName, String.valueOf(isSuccess) });
            return isSuccess;
        } else if (pObject instanceof JetRptGroupPanel) {
            boolean isSuccess = checkGroupPanel(isBL, (JetRptGroupPanel) pObject, appear, xrtDataSet, names, isS);
            JRLog.trace(4, 4210511, new String[] {
                    instName, String.valueOf(isSuccess) });
            return isSuccess;
        } else if (pObject instanceof JetRptDataContainer) {
            // usually will not meet.
            if (appear.contains(pObject.getClass())) {
                return true;
            }

            if (((JetRptDataContainer) pObject).dataInherit.booleanValue()) {
                boolean isSuccess = dispatchDataSet(isBL, (JetRptDataContainer) pObject, appear, xrtDataSet, names,
                        isS);
                JRLog.trace(4, 4210511, new String[] {
                        instName, String.valueOf(isSuccess) });
                return isSuccess;
            }
            return true;
        } else if (pObject instanceof JetRptFilterControl) {
            // it does nt has property, skip it.
            JRLog.trace(4, 4210511, new String[] {
                    instName, "Not need[TRUE]" });
            return true;
        } else {
            // check children
            boolean isSuccess = checkColumns(isBL, pObject, xrtDataSet, names);
            if (pObject instanceof SpecialFunction || pObject instanceof JetRptGroupFilter) {
            } else if (!isSuccess) {
                JRLog.trace(4, 4210511, new String[] {
                        instName, String.valueOf(isSuccess) });
                return false;
            } else {
                if (pObject instanceof JetRptDBField) {
                    String name = ((JetRptDBField) pObject).columnName.get();
                    int rsKind = getResourceKind(name, xrtDataSet);
                    if (rsKind == KIND_ONE) {
                        String groupField = ((JetUSummary) xrtDataSet.getResourceByName(name)).getGroupByFld();
                        if (!groupBy.equalsIgnoreCase(groupField)) {
                            JRLog.error(3, 3210519, name);
                            isSuccess = false;
                        }
                    } else if (rsKind != NO_LIMIT) {
                        isSuccess = false;
                    }

                    if (isSuccess) {
                        if (getDetailQualifyName(isBL, name, names) == null
                                && getQualifyName(isBL, name, names) == null) {
                            JRLog.error(3, 3210515, name);
                            JRLog.error(3, 3210512, name);
                            isSuccess = false;
                        }
                    }
                }

                if (pObject instanceof JetContainable && isSuccess) {
                    Vector children = ((JetContainable) pObject).getChildren();
                    for (Iterator iter = children.iterator(); iter.hasNext();) {
                        Object element = iter.next();
                        if (element instanceof JetRptDataContainer) {
                            if (appear.contains(element.getClass())) {
                                continue;
                            }
                            if (((JetRptDataContainer) element).dataInherit.booleanValue()) {
                                isSuccess = isSuccess
                                        && dispatchDataSet(isBL, (JetRptDataContainer) element, appear, xrtDataSet,
                                                names, isS);
                            }
                        } else {
                            isSuccess = isSuccess
                                    && checkPosterity(isBL, (JetObject) element, appear, xrtDataSet, names, groupBy, isS);
                        }
                    }
                }
            }
            JRLog.trace(4, 4210511, new String[] {
                    instName, String.valueOf(isSuccess) });
            return isSuccess;
        }
    }

    /**
     * Convert the column references of group panel items
     * 
     * @param isBL
     *            true if we are dealing with BL
     * @param pObject
     *            Group panel item
     * @param xrtDataSet
     *            the dataset to be copied.
     * @param names
     *            the name mapping info.
     */
    private void applyVariableExpressions(boolean isBL, JetObject pObject, DataSet xrtDataSet, Map names) {
        if (!(pObject instanceof JetRptGroupHeaderPanel || pObject instanceof JetRptGroupFooterPanel
                || pObject instanceof JetRptDetailPanel)) {
            if (pObject instanceof JetRptGroupPanel) {
                applyGroupPanel(isBL, (JetRptGroupPanel) pObject, xrtDataSet, names);
                return;
            } else if (pObject instanceof JetRptDataContainer) {
                if (((JetRptDataContainer) pObject).dataInherit.booleanValue()) {
                    dispatchBvConversion(isBL, (JetRptDataContainer) pObject, xrtDataSet, names);
                }
                return;
            } else if (pObject instanceof JetRptFilterControl) {
                // it does nt has property, skip it.
                return;
            }
        }
        applyBLColumns(isBL, pObject, xrtDataSet, names);
        // Special functions and group filters get their columns rewritten, but their children are
        // not visited.
        if (pObject instanceof SpecialFunction || pObject instanceof JetRptGroupFilter) {
            return;
        }
        if (pObject instanceof JetRptDBField) {
            String name = ((JetRptDBField) pObject).columnName.get();
            // A detail match is preferred. The dimension/group name is used only when no detail
            // element matches.
            String qualifyname = getDetailQualifyName(isBL, name, names);
            if (qualifyname != null) {
                JRLog.trace(5, 5210551,
                        new String[] { pObject.getInstNameDirectly(), "ColumName", name, qualifyname });
            } else {
                qualifyname = getQualifyName(isBL, name, names);
                JRLog.trace(5, 5210550,
                        new String[] { pObject.getInstNameDirectly(), "ColumName", name, qualifyname });
            }

            ((JetRptDBField) pObject).columnName.set("");
            ((JetRptDBField) pObject).blColumnName.set(qualifyname);
        } else if (pObject instanceof JetContainable) {
            Vector children = ((JetContainable) pObject).getChildren();
            for (Iterator iter = children.iterator(); iter.hasNext();) {
                Object element = iter.next();
                if (element instanceof JetRptDataContainer) {
                    if (((JetRptDataContainer) element).dataInherit.booleanValue()) {
                        dispatchBvConversion(isBL, (JetRptDataContainer) element, xrtDataSet, names);
                    }
                } else if (element instanceof JetRptFilterControl) {
                    continue;
                } else {
                    applyVariableExpressions(isBL, (JetObject) element, xrtDataSet, names);
                }
            }
        }
    }

    /**
     * Check attribute validity for a data container instance
     * 
     * @param isBL
     *            true if we are dealing with BL
     * @param generalObject
     *            component to be checked
     * @param appear
     *            previously checked components
     * @param xrtDataSet
     *            the dataset to be copied.
     * @param names
     *            the name mapping info.
     * @param isS
     *            if the attribute exists in section.
     * @return true if the attributes are valid for convertion
     */
    private boolean checkAttributeName(boolean isBL, JetObject generalObject, Vector appear, DataSet xrtDataSet,
            Map names, boolean isS) {
        String instName = generalObject.getClass().getName() + ":" + generalObject.getInstancePrefix();
        JRLog.trace(4, 4210512, instName);
        boolean isSuccess;
        if (generalObject instanceof JetRptFilterControl) {
            // it does nt has property, skip it.
            JRLog.trace(4, 4210513, new String[] {
                    instName, "Not need[TRUE]" });
            return true;
        } else if (generalObject instanceof JetRptDataContainer) {
            // usually will not meet.
            if (appear.contains(generalObject.getClass())) {
                return true;
            }

            if (((JetRptDataContainer) generalObject).dataInherit.booleanValue()) {
                isSuccess = dispatchDataSet(isBL, (JetRptDataContainer) generalObject, appear, xrtDataSet, names, isS);
                JRLog.trace(4, 4210513,
                        new String[] { instName, String.valueOf(isSuccess) });
                return isSuccess;
            }
            // go on check attribute list
        }
        // check children
        isSuccess = checkColumns(isBL, generalObject, xrtDataSet, names);
        if (!isSuccess) {
            JRLog.trace(4, 4210513,
                    new String[] { instName, "false" });
            return false;
        } else if (generalObject instanceof JetRptDBField) {
            String name = ((JetRptDBField) generalObject).columnName.get();
            isSuccess = checkColumnName(isBL, name, xrtDataSet, names);
            JRLog.trace(4, 4210513,
                    new String[] { instName, String.valueOf(isSuccess) });
            return isSuccess;
        } else {
            // The isSuccess test is always true here, because a failed check returned earlier.
            if (generalObject instanceof JetContainable && isSuccess) {
                Vector children = ((JetContainable) generalObject).getChildren();
                for (Iterator iter = children.iterator(); iter.hasNext();) {
                    Object element = iter.next();
                    if (element instanceof JetRptDataContainer) {
                        if (appear.contains(element.getClass())) {
                            continue;
                        }
                        if (((JetRptDataContainer) element).dataInherit.booleanValue()) {
                            isSuccess = isSuccess
                                    && dispatchDataSet(isBL, (JetRptDataContainer) element, appear, xrtDataSet, names,
                                            isS);
                        }
                    } else {
                        isSuccess = isSuccess
                                && checkAttributeName(isBL, (JetObject) element, appear, xrtDataSet, names, isS);
                    }
                }
            }
        }
        JRLog.trace(4, 4210513, new String[] {
                instName, String.valueOf(isSuccess) });
        return isSuccess;
    }

    /**
     * Apply attribute conversion for components
     * 
     * @param isBL
     *            true if we are dealing with BL
     * @param generalObject
     *            target component instance
     * @param xrtDataSet
     *            the dataset to be copied.
     * @param names
     *            the name mapping info.
     */
    private void applyBL(boolean isBL, JetObject generalObject, DataSet xrtDataSet, Map names) {
        if (generalObject instanceof JetRptFilterControl) {
            // it does nt has property, skip it.
            return;
        } else if (generalObject instanceof JetRptDataContainer) {
            // usually will not meet.
            if (((JetRptDataContainer) generalObject).dataInherit.booleanValue()) {
                dispatchBvConversion(isBL, (JetRptDataContainer) generalObject, xrtDataSet, names);
            }
            return;
        }
        applyBLColumns(isBL, generalObject, xrtDataSet, names);
        if (generalObject instanceof JetRptDBField) {
            String name = ((JetRptDBField) generalObject).columnName.get();
            String qualifyName = getDetailQualifyName(isBL, name, names);
            if (qualifyName != null) {
                JRLog.trace(5, 5210551,
                        new String[] { generalObject.getInstNameDirectly(), "ColumName", name, qualifyName });
            } else {
                qualifyName = getQualifyName(isBL, name, names);
                JRLog.trace(5, 5210550,
                        new String[] { generalObject.getInstNameDirectly(), "ColumName", name, qualifyName });
            }

            ((JetRptDBField) generalObject).columnName.set("");
            ((JetRptDBField) generalObject).blColumnName.set(qualifyName);
            return;
        } else if (generalObject instanceof JetContainable) {
            Vector children = ((JetContainable) generalObject).getChildren();
            for (Iterator iter = children.iterator(); iter.hasNext();) {
                Object element = iter.next();
                if (element instanceof JetRptDataContainer) {
                    if (((JetRptDataContainer) element).dataInherit.booleanValue()) {
                        dispatchBvConversion(isBL, (JetRptDataContainer) element, xrtDataSet, names);
                    }
                } else if (element instanceof JetRptFilterControl) {
                    continue;
                } else {
                    applyBL(isBL, (JetObject) element, xrtDataSet, names);
                }
            }
        }
    }

    /**
     * Check validity of GMap attributes
     * 
     * @param isBL
     *            true if we are dealing with BL
     * @param gmap
     *            target component instance
     * @param xrtDataSet
     *            the dataset to be copied.
     * @param names
     *            the name mapping info.
     * @return true if all attribute can be converted
     */
    private boolean checkGMapChildren(boolean isBL, JetRptGMap gmap, DataSet xrtDataSet, Map names) {
        JRLog.trace(4, 4210514, gmap.getInstNameDirectly());

        boolean isSuccess = checkColumns(isBL, gmap, xrtDataSet, names);

        Vector children = gmap.getChildren();
        int size = children.size();
        JetObject element;
        for (int i = 0; i < size && isSuccess; i++) {
            element = (JetObject) children.get(i);
            if (element instanceof JetRptGMarker) {
                isSuccess = checkMarker(isBL, (JetRptGMarker) element, xrtDataSet, names);
            } else {
                isSuccess = checkFilterObject(isBL, element, xrtDataSet, names);
            }
        }
        JRLog.trace(4, 4210514,
                new String[] { gmap.getInstNameDirectly(), String.valueOf(isSuccess) });
        return isSuccess;
    }

    /**
     * Apply GMap attribute conversion
     * 
     * @param isBL
     *            true if we are dealing with BL
     * @param gmap
     *            target component instance
     * @param xrtDataSet
     *            the dataset to be copied.
     * @param names
     *            the name mapping info.
     * @return always true
     */
    private boolean applyGMap(boolean isBL, JetRptGMap gmap, DataSet xrtDataSet, Map names) {
        JRLog.trace(5, 5210554, gmap.getInstNameDirectly());
        applyBLColumns(isBL, gmap, xrtDataSet, names);

        Vector children = gmap.getChildren();
        int size = children.size();
        JetObject element;
        for (int i = 0; i < size; i++) {
            element = (JetObject) children.get(i);
            if (element instanceof JetRptGMarker) {
                applyMarker(isBL, (JetRptGMarker) element, xrtDataSet, names);
            } else {
                applyObjectFields(isBL, element, xrtDataSet, names);
            }
        }
        JRLog.trace(5, 5210556, gmap.getInstNameDirectly());
        return true;
    }

    /**
     * Check marker validity
     * 
     * @param isBL
     *            true if we are dealing with BL
     * @param markerObject
     *            target marker instance
     * @param xrtDataSet
     *            the dataset to be copied.
     * @param names
     *            the name mapping info.
     * @return true if all attribute can be converted
     */
    private boolean checkMarker(boolean isBL, JetRptGMarker markerObject, DataSet xrtDataSet, Map names) {
        // main column check
        boolean isSuccess = checkColumns(isBL, markerObject, xrtDataSet, names);
        // properties check
        JetRptGMarker subMarker = markerObject.getSubGroupMarker();
        if (subMarker != null) {
            // Sub-group markers are checked recursively, so every level of marker nesting must
            // pass.
            return isSuccess && checkMarker(isBL, subMarker, xrtDataSet, names);
        } else {
            return isSuccess;
        }
    }

    /**
     * Apply marker attribute conversion
     * 
     * @param isBL
     *            true if we are dealing with BL
     * @param markerObject
     *            target marker instance
     * @param xrtDataSet
     *            the dataset to be copied.
     * @param names
     *            the name mapping info.
     */
    private void applyMarker(boolean isBL, JetRptGMarker markerObject, DataSet xrtDataSet, Map names) {
        // main column check
        applyBLColumns(isBL, markerObject, xrtDataSet, names);

        // properties check
        JetRptGMarker subMarker = markerObject.getSubGroupMarker();
        if (subMarker != null) {
            applyMarker(isBL, subMarker, xrtDataSet, names);
        }
    }

    /**
     * Check validity of subreport attributes
     * 
     * @param isBL
     *            true if we are dealing with BL
     * @param subReport
     *            target component instance
     * @param xrtDataSet
     *            the dataset to be copied.
     * @param names
     *            the name mapping info.
     * @return true if all attribute can be converted
     */
    private boolean checkSubReport(boolean isBL, JetRptSubReport subReport, DataSet xrtDataSet, Map names) {
        JRLog.trace(4, 4210516,
                subReport.getInstNameDirectly());
        // basic property check
        boolean isSuccess = checkColumns(isBL, subReport, xrtDataSet, names);

        Vector children = subReport.getChildren();
        int size = children.size();
        JetObject element;
        for (int i = 0; i < size && isSuccess; i++) {
            element = (JetObject) children.get(i);
            if (element instanceof JetRptSubLinkContainer) {
                for (Iterator iter = ((JetRptSubLinkContainer) element).getChildren().iterator(); iter.hasNext();) {
                    JetObject child = (JetObject) iter.next();
                    isSuccess = isSuccess && checkColumns(isBL, child, xrtDataSet, names);
                }
            } else if (element instanceof JetRptSubReturnValueContainer) {
                for (Iterator iter = ((JetRptSubReturnValueContainer) element).getChildren().iterator(); iter.hasNext();) {
                    JetObject child = (JetObject) iter.next();
                    isSuccess = isSuccess && checkColumns(isBL, child, xrtDataSet, names);
                }
            } else if (element instanceof JetRptParamLink) {
                isSuccess = checkColumns(isBL, element, xrtDataSet, names);
            } else {
                isSuccess = checkFilterObject(isBL, element, xrtDataSet, names);
            }
        }
        JRLog.trace(4, 4210517, new String[] {
                subReport.getInstNameDirectly(), String.valueOf(isSuccess) });
        return isSuccess;
    }

    /**
     * Apply attribute conversion of subreport
     * 
     * @param isBL
     *            true if we are dealing with BL
     * @param subReport
     *            target component instance
     * @param xrtDataSet
     *            the dataset to be copied.
     * @param names
     *            the name mapping info.
     */
    private void applySubReportChildren(boolean isBL, JetRptSubReport subReport, DataSet xrtDataSet, Map names) {
        JRLog.trace(5, 5210556,
                subReport.getInstNameDirectly());
        applyBLColumns(isBL, subReport, xrtDataSet, names);

        Vector children = subReport.getChildren();
        int size = children.size();
        JetObject element;
        for (int i = 0; i < size; i++) {
            element = (JetObject) children.get(i);
            if (element instanceof JetRptSubLinkContainer) {
                for (Iterator iter = ((JetRptSubLinkContainer) element).getChildren().iterator(); iter.hasNext();) {
                    JetObject child = (JetObject) iter.next();
                    applyBLColumns(isBL, child, xrtDataSet, names);
                }
            } else if (element instanceof JetRptSubReturnValueContainer) {
                for (Iterator iter = ((JetRptSubReturnValueContainer) element).getChildren().iterator(); iter.hasNext();) {
                    JetObject child = (JetObject) iter.next();
                    applyBLColumns(isBL, child, xrtDataSet, names);
                }
            } else if (element instanceof JetRptParamLink) {
                applyBLColumns(isBL, element, xrtDataSet, names);
            } else {
                applyObjectFields(isBL, element, xrtDataSet, names);
            }
        }
        JRLog.trace(5, 5210556,
                subReport.getInstNameDirectly());
    }

    /**
     * Check the data container children can be converted or not
     * 
     * @param isBL
     *            true if we are dealing with BL
     * @param dc
     *            target component instance
     * @param appear
     *            objects that have been converted
     * @param xrtDataSet
     *            the dataset to be copied.
     * @param names
     *            the name mapping info.
     * @param isS
     *            true if the data container exists in a section
     * @return true if all attribute can be converted
     */
    private boolean checkDataContainer(boolean isBL, JetRptDataContainer dc, Vector appear, DataSet xrtDataSet,
            Map names, boolean isS) {
        // A container whose class is in appear passes without a check.
        if (appear.contains(dc.getClass())) {
            return true;
        }
        JRLog.trace(4, 4210522, dc.getInstNameDirectly());
        // main column check
        boolean isSuccess = checkColumns(isBL, dc, xrtDataSet, names);
        // properties check
        Vector children = dc.getChildren();
        int size = children.size();
        JetObject element;
        for (int i = 0; i < size && isSuccess; i++) {
            element = (JetObject) children.get(i);
            if (element instanceof JetRptDataContainer) {
                if (appear.contains(element.getClass())) {
                    continue;
                }
                if (((JetRptDataContainer) element).dataInherit.booleanValue()) {
                    isSuccess = dispatchDataSet(isBL, (JetRptDataContainer) element, appear, xrtDataSet, names,
                            isS);
                }
            } else if (element instanceof JetRptTypedFilterExpression) {
                isSuccess = checkColumns(isBL, ((JetRptTypedFilterExpression) element).getJetFilterExpression(),
                        xrtDataSet, names);
            } else if (element instanceof JetFilterExpression) {
                isSuccess = checkColumns(isBL, (JetFilterExpression) element, xrtDataSet, names);
            } else if (element instanceof JetRptSubLink) {
                isSuccess = checkColumns(isBL, (JetRptSubLink) element, xrtDataSet, names);
            } else if (element instanceof JetRptContainer) {
                isSuccess = checkObjectChildren(isBL, element, appear, xrtDataSet, names);
            } else {
                isSuccess = checkObject(isBL, element, xrtDataSet, names);
            }

        }
        JRLog.trace(4, 4210523, new String[] {
                dc.getInstNameDirectly(), String.valueOf(isSuccess) });
        return isSuccess;
    }

    /**
     * Apply field conversion function for data container children attributes and properties
     * 
     * @param isBL
     *            true if we are dealing with BL
     * @param dc
     *            target component instance
     * @param xrtDataSet
     *            the dataset to be copied.
     * @param names
     *            the name mapping info.
     * @return always true
     */
    private boolean applyContainerBL(boolean isBL, JetRptDataContainer dc, DataSet xrtDataSet, Map names) {
        JRLog.trace(5, 5210554, dc.getInstNameDirectly());
        applyBLColumns(isBL, dc, xrtDataSet, names);

        Vector children = dc.getChildren();
        int size = children.size();
        JetObject element;
        for (int i = 0; i < size; i++) {
            element = (JetObject) children.get(i);
            if (element instanceof JetRptDataContainer) {
                if (((JetRptDataContainer) element).dataInherit.booleanValue()) {
                    dispatchBvConversion(isBL, (JetRptDataContainer) element, xrtDataSet, names);
                }
            } else if (element instanceof JetRptTypedFilterExpression) {
                applyBLColumns(isBL, ((JetRptTypedFilterExpression) element).getJetFilterExpression(), xrtDataSet,
                        names);
            } else if (element instanceof JetFilterExpression) {
                applyBLColumns(isBL, (JetFilterExpression) element, xrtDataSet, names);
            } else if (element instanceof JetRptSubLink) {
                applyBLColumns(isBL, (JetRptSubLink) element, xrtDataSet, names);
            } else if (element instanceof JetRptContainer) {
                applyContainerDispatch(isBL, element, xrtDataSet, names);
            } else {
                applyDbFieldBL(isBL, element, xrtDataSet, names);
            }

        }
        JRLog.trace(5, 5210556, dc.getInstNameDirectly());
        return true;
    }

    /**
     * Check the children of a container for validity of replacement
     * 
     * @param isBL
     *            true if we are dealing with BL
     * @param comp
     *            target component instance
     * @param appear
     *            objects that have been converted
     * @param xrtDataSet
     *            the dataset to be copied.
     * @param names
     *            the name mapping info.
     * @return true if all attribute can be converted
     */
    private boolean checkObjectChildren(boolean isBL, JetObject comp, Vector appear, DataSet xrtDataSet, Map names) {
        if (comp instanceof JetRptGroupPanel) {
            return checkGroupPanel(isBL, (JetRptGroupPanel) comp, appear, xrtDataSet, names, false);
        }
        boolean isSuccess = checkColumns(isBL, comp, xrtDataSet, names);
        Vector children = comp.getChildren();
        for (Iterator iter = children.iterator(); iter.hasNext();) {
            JetObject element = (JetObject) iter.next();
            isSuccess = isSuccess && checkAttributeName(isBL, element, appear, xrtDataSet, names, false);
        }
        return isSuccess;
    }

    /**
     * Apply field conversions based on component logical types
     * 
     * @param isBL
     *            true if we are dealing with BL
     * @param comp
     *            target component instance
     * @param xrtDataSet
     *            the dataset to be copied.
     * @param names
     *            the name mapping info.
     * @return always true
     */
    private boolean applyContainerDispatch(boolean isBL, JetObject comp, DataSet xrtDataSet, Map names) {
        boolean isSuccess = true;
        if (comp instanceof JetRptGroupPanel) {
            applyGroupPanel(isBL, (JetRptGroupPanel) comp, xrtDataSet, names);
        } else {
            // applyBL rewrites the component's own columns and then its children.
            applyBL(isBL, comp, xrtDataSet, names);
        }
        return isSuccess;
    }

    /**
     * Check the validity of replacing field info for a component
     * 
     * @param isBL
     *            true if we are dealing with BL
     * @param comp
     *            target component instance
     * @param xrtDataSet
     *            the dataset to be copied.
     * @param names
     *            the name mapping info.
     * @return true if all attribute can be converted
     */
    private boolean checkObject(boolean isBL, JetObject comp, DataSet xrtDataSet, Map names) {
        boolean isSuccess = checkColumns(isBL, comp, xrtDataSet, names);

        if (comp instanceof JetRptDBField) {
            String columnName = ((JetRptDBField) comp).columnName.get();
            isSuccess = checkColumnName(isBL, columnName, xrtDataSet, names);
        }
        return isSuccess;
    }

    /**
     * Replace field info of a component
     * 
     * @param isBL
     *            true if we are dealing with BL
     * @param comp
     *            target component instance
     * @param xrtDataSet
     *            the dataset to be copied.
     * @param names
     *            the name mapping info.
     */
    private void applyDbFieldBL(boolean isBL, JetObject comp, DataSet xrtDataSet, Map names) {
        applyBLColumns(isBL, comp, xrtDataSet, names);

        if (comp instanceof JetRptDBField) {
            String columnName = ((JetRptDBField) comp).columnName.get();
            String qualifyname = getDetailQualifyName(isBL, columnName, names);
            if (qualifyname != null) {
                JRLog.trace(5, 5210551,
                        new String[] { comp.getInstNameDirectly(), "ColumName", columnName, qualifyname });
            } else {
                qualifyname = getQualifyName(isBL, columnName, names);
                JRLog.trace(5, 5210550,
                        new String[] { comp.getInstNameDirectly(), "ColumName", columnName, qualifyname });
            }

            ((JetRptDBField) comp).columnName.set("");
            ((JetRptDBField) comp).blColumnName.set(qualifyname);
        }

    }

    /**
     * Check whether attributes of an object can be converted to BV/BL
     * 
     * @param isBL
     *            true if we are dealing with BL
     * @param generalObject
     *            target component instance
     * @param xrtDataSet
     *            the dataset to be copied.
     * @param names
     *            the name mapping info.
     * @return true if all attribute can be converted
     */
    private boolean checkColumns(boolean isBL, JetObject generalObject, DataSet xrtDataSet, Map names) {
        String instName = generalObject.getClass().getName() + ":" + generalObject.getInstNameDirectly();
        JRLog.trace(4, 4210502, instName);
        Iterator iter;
        int iIndex;
        boolean isSuccess = true;
        if (generalObject instanceof JetRptSubLink) {
            String name = ((JetRptSubLink) generalObject).getMainColumn();
            // The sub link's main column is upper-cased before the check. This matches how it is
            // looked up during conversion.
            isSuccess = checkColumnName(isBL, name.toUpperCase(), xrtDataSet, names);
            JRLog.trace(4, 4210503, new String[] {
                    instName, String.valueOf(isSuccess) });
            return isSuccess;
        } else if (generalObject instanceof JetRptGroupFilter) {
            isSuccess = checkColumnName(isBL, ((JetRptGroupFilter) generalObject).dbField.get(), xrtDataSet, names);
            String exp1 = ((JetRptGroupFilter) generalObject).exp1.get();
            // exp1 is empty when the filter compares with a value; it then needs no mapping.
            isSuccess = isSuccess && (exp1 == null || exp1.length() == 0 || checkColumnName(isBL, exp1, xrtDataSet, names));
            if (isSuccess) {
                String exp2 = ((JetRptGroupFilter) generalObject).exp2.get();
                // A leading '@' or ':' marks a reference. One pair of surrounding double quotes is
                // then stripped. For example, @"AMOUNT" becomes AMOUNT. The name is checked only
                // if the data set knows it.
                if (exp2.startsWith("@") || exp2.startsWith(":")) {
                    exp2 = exp2.substring(1);
                    if (exp2.startsWith("\"") && exp2.endsWith("\"")) {
                        exp2 = exp2.substring(1, exp2.length() - 1);
                    }
                }
                if (xrtDataSet.getResourceByName(exp2) != null) {
                    isSuccess = checkColumnName(isBL, exp2, xrtDataSet, names);
                }
            }
            JRLog.trace(4, 4210503, new String[] {
                    instName, String.valueOf(isSuccess) });
            // This branch returns the computed result.
            return isSuccess;
        } else if (generalObject instanceof JetRptGroupPanel) {
            String name = ((JetRptGroupPanel) generalObject).groupBy.get();
            int rsKind = getResourceKind(name, xrtDataSet);
            if (rsKind == KIND_TWO) {
                JRLog.error(3, 3210517, name);
                isSuccess = false;
            } else if (rsKind == KIND_ONE) {
                JRLog.error(3, 3210511, name);
            } else {
                isSuccess = (rsKind == NO_LIMIT);
            }

            if (!isSuccess) {
                JRLog.trace(4, 4210503, new String[] {
                        instName, "false" });
                return false;
            }

            if (getQualifyName(isBL, name, names) == null) {
                JRLog.error(3, 3210512, name);
                JRLog.trace(4, 4210503, new String[] {
                        instName, "false" });
                return false;
            }
        } else if (generalObject instanceof JetFilterExpression) {
            List[] groupedList = JetFilterExpressionToolKit.getFilterGroupedResourceListDetail((JetFilterExpression) generalObject);
            for (Iterator iterator = groupedList[JetFilterExpressionToolKit.RES_FORMULA].iterator(); iterator.hasNext();) {
                String value = (String) iterator.next();
                isSuccess = isSuccess && checkColumnName(isBL, value, xrtDataSet, names);
            }
            for (Iterator iterator = groupedList[JetFilterExpressionToolKit.RES_DBFIELD].iterator(); iterator.hasNext();) {
                String value = (String) iterator.next();
                isSuccess = isSuccess && checkColumnName(isBL, value, xrtDataSet, names);
            }
            JRLog.trace(4, 4210503, new String[] {
                    instName, String.valueOf(isSuccess) });
            return isSuccess;
        } else if (generalObject instanceof SpecialFunction) {
            JRLog.trace(4, 4210503, new String[] {
                    instName, "true" });
            return true;
        } else if (generalObject instanceof JetRptTableColumn) {
            String temp = ((JetRptTableColumn) generalObject).getBindDataName().toUpperCase();
            // An empty bind name is allowed. Any other bind name is upper-cased and must resolve.
            isSuccess = temp.length() == 0 || checkColumnName(isBL, temp, xrtDataSet, names);
        }

        // traverse all
        Object o;
        boolean required = false;

        for (iter = generalObject.getProperties().values().iterator(); iter.hasNext() && isSuccess;) {
            o = iter.next();
            if (required) {
                System.out.println(((JetProperty) o).getName());
            }

            // Properties that are driven by BL or formatting, or that hold chart definitions, are
            // skipped. Properties driven by another object pass only when that object is
            // unrestricted or is a parameter.
            if (o instanceof JetChartDefinition || o instanceof JetChartProperty
                    || ((JetProperty) o).isChangeByBL() || ((JetProperty) o).isChagneByFmtt()) {
                continue;
            } else if (((JetProperty) o).isChangeByOther()) {
                // check this reference obj(without '@')
                iIndex = getResourceKind(String.valueOf(((JetProperty) o).getChangeByObject()).toUpperCase(),
                        xrtDataSet);
                isSuccess = (iIndex == NO_LIMIT || iIndex == KIND_TWO);
            } else if (o instanceof JetColumnName) {
                if (generalObject instanceof JetRptDBField) {
                    if (((JetProperty) o).getName().equals("ColumnName")) {
                        // this is the BL db field, skip;
                    }
                } else {
                    String temp = ((JetColumnName) o).get();
                    if (temp != null && temp.length() != 0) {
                        isSuccess = checkColumnName(isBL, temp, xrtDataSet, names);
                    }
                }
            } else if (o instanceof JetColumnVector) {
                Vector v = ((JetVector) o).get();

                for (int i = 0; i < v.size(); i++) {
                    String temp = v.elementAt(i).toString().toUpperCase();
                    if (temp != null && temp.length() != 0) {
                        // The result is folded into isSuccess, so one bad entry fails the whole
                        // vector even when later entries are fine.
                        iIndex = checkColumnName(isBL, temp.toUpperCase(), xrtDataSet, names) ? 0 : -1;
                        isSuccess = isSuccess && (iIndex == 0);
                    }
                }
            } else if (o instanceof JetLink) {
                isSuccess = checkLink(isBL, generalObject, (JetLink) o, xrtDataSet, names);
            }
        }

        // A renderable component is also checked through the renderer it currently uses.
        if (generalObject instanceof Renderable) {
            JetObject renderer = (JetObject) ((Renderable) generalObject).getCurrentUsedRenderer();
            isSuccess = isSuccess && checkColumns(isBL, renderer, xrtDataSet, names);
        }
        JRLog.trace(4, 4210503, new String[] {
                instName, String.valueOf(isSuccess) });

        return isSuccess;
    }

    /**
     * Check the validity of the resource
     * 
     * @param isBL
     *            true if we are dealing with BL
     * @param columnName
     *            resource name to check
     * @param xrtDataSet
     *            the dataset to be copied.
     * @param names
     *            the name mapping info.
     * @return true if the resource is a valid field
     */
    private boolean checkColumnName(boolean isBL, String columnName, DataSet xrtDataSet, Map names) {
        int rsKind = getResourceKind(columnName, xrtDataSet);
        boolean isSuccess = true;
        if (rsKind == NO_LIMIT) {
            String qualifyname = getDetailQualifyName(isBL, columnName, names);
            if (qualifyname == null) {
                qualifyname = getQualifyName(isBL, columnName, names);
            }

            if (qualifyname == null) {
                JRLog.error(3, 3210515, columnName);
                JRLog.error(3, 3210512, columnName);
                isSuccess = false;
            }
        } else if (rsKind == KIND_TWO) {
            // Parameters are accepted as-is; they need no BL mapping.
            isSuccess = true;
        } else if (rsKind == KIND_ONE) {
            JRLog.error(3, 3210511, columnName);
            isSuccess = false;
        } else {
            isSuccess = false;
        }
        return isSuccess;
    }

    /**
     * Test a JetLink for validity of attribute conversion
     * 
     * @param isBL
     *            true if we are dealing with BL
     * @param companion
     *            companion component object
     * @param link
     *            JetLink object
     * @param xrtDataSet
     *            the dataset to be copied.
     * @param names
     *            the name mapping info.
     * @return true if the link is valid
     */
    private boolean checkLink(boolean isBL, JetObject companion, JetLink link, DataSet xrtDataSet, Map names) {
        if (link.getLinkType() == 0 || link.getLinkType() == 2) {
            SubReportLinks subLinks = link.getLink();
            if (subLinks != null && subLinks.links != null) {
                Vector js = subLinks.links;
                String oldName;
                for (int i = 0; i < js.size(); i++) {
                    oldName = ((JetRptSubLink) js.elementAt(i)).getMainColumn();
                    // ignore link with the pattern [A][B]
                    if (oldName.startsWith("[") && oldName.endsWith("]") && oldName.indexOf("][") > 0) {
                        continue;
                    }
                    if (!checkColumnName(isBL, oldName.toUpperCase(), xrtDataSet, names)) {
                        return false;
                    }
                }
            }
            // add check to crosstable links.
            boolean isCrostTab = (companion instanceof JetRptCTDBField);
            JetMappingTable map;
            String newCondition;
            LinkPar lp;
            // add check to crosstable TargetCondition.
            map = (JetMappingTable) companion.nameToProperty("LinkTargetCompCondition");
            if (map != null) {
                Map mappingHash = map.getMappingHash();
                for (Iterator iterator = mappingHash.entrySet().iterator(); iterator.hasNext();) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    List valueList = (List) entry.getValue();
                    for (int j = 0; j < valueList.size(); j++) {
                        newCondition = (String) valueList.get(j);
                        if (newCondition != null && newCondition.trim().length() != 0) {
                            lp = new LinkPar(newCondition);
                            // For cross-tab fields, link conditions whose left side starts with
                            // '[' are skipped. All other conditions must resolve their left side.
                            if (!isCrostTab || !lp.left.startsWith("[")) {
                                if (!checkColumnName(isBL, lp.left.toUpperCase(), xrtDataSet, names)) {
                                    return false;
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // links like '[A]'itemized link.
            String columnName = link.getColumnName();
            if (columnName != null && columnName.length() > 0) {
                if (!checkColumnName(isBL, columnName.toUpperCase(), xrtDataSet, names)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Apply object field conversions
     * 
     * @param isBL
     *            true if we are dealing with BL
     * @param generalObject
     *            target component instance
     * @param xrtDataSet
     *            the dataset to be copied.
     * @param names
     *            the name mapping info.
     */
    private void applyBLColumns(boolean isBL, JetObject generalObject, DataSet xrtDataSet, Map names) {
        JRLog.trace(5, 5210557,
                generalObject.getInstNameDirectly());
        String instName = generalObject.getInstNameDirectly();
        if (generalObject instanceof JetRptSubLink) {
            String name = ((JetRptSubLink) generalObject).getMainColumn().toUpperCase();
            if (getResourceKind(name, xrtDataSet) == NO_LIMIT) {
                String qualifyName = getDetailQualifyName(isBL, name, names);
                if (qualifyName != null) {
                    JRLog.trace(5, 5210551,
                            new String[] { instName, "MainColumn", name, qualifyName });
                } else {
                    qualifyName = getQualifyName(isBL, name, names);
                    JRLog.trace(5, 5210550,
                            new String[] { instName, "MainColumn", name, qualifyName });
                }
                ((JetRptSubLink) generalObject).blMainColumn.set(qualifyName);
                ((JetRptSubLink) generalObject).mainColumn.set("");
            }
            JRLog.trace(5, 5210559,
                    generalObject.getInstNameDirectly());
            return;
        } else if (generalObject instanceof JetRptGroupPanel) {
            // groupby. -- means changinglayout
            String name = ((JetRptGroupPanel) generalObject).groupBy.get();

            String qualify = getQualifyName(isBL, name, names);
            JRLog.trace(5, 5210550,
                    new String[] { instName, "MainColumn", name, qualify });
            ((JetRptGroupPanel) generalObject).blColumnName.set(qualify);
            ((JetRptGroupPanel) generalObject).groupBy.set("");
        } else if (generalObject instanceof JetFilterExpression) {
            List vriableList = JetFilterExpressionToolKit.getAllVariableExpressions((JetFilterExpression) generalObject);
            for (Iterator iterator = vriableList.iterator(); iterator.hasNext();) {
                JetVariableExpression jetVariableExpression = (JetVariableExpression) iterator.next();
                if (jetVariableExpression instanceof JetReferenceExpression) {
                    if (!((JetReferenceExpression) jetVariableExpression).isQualifyName()) {
                        String temp = ((JetReferenceExpression) jetVariableExpression).getAtrributeName();
                        String qualify = getDetailQualifyName(isBL, temp, names);
                        if (qualify != null) {
                            JRLog.trace(5, 5210551,
                                    new String[] { instName, "AttributeName", temp, qualify });
                        } else {
                            qualify = getQualifyName(isBL, temp, names);
                            JRLog.trace(5, 5210550,
                                    new String[] { instName, "AttributeName", temp, qualify });
                        }

                        ((JetReferenceExpression) jetVariableExpression).setAttributeName(qualify);
                        ((JetReferenceExpression) jetVariableExpression).setName(qualify);
                        ((JetReferenceExpression) jetVariableExpression).setIsQualifyName(true);
                    }
                }
            }
            JRLog.trace(5, 5210559,
                    generalObject.getInstNameDirectly());
            return;
        } else if (generalObject instanceof JetRptGroupFilter) {
            JRLog.trace(5, 5210558, generalObject
                    .getInstNameDirectly());
            return;
        } else if (generalObject instanceof SpecialFunction) {
            JRLog.trace(5, 5210558, generalObject
                    .getInstNameDirectly());
            return;
        } else if (generalObject instanceof JetRptFilterControl) {
            JRLog.trace(5, 5210558, generalObject
                    .getInstNameDirectly());
            return;
        } else if (generalObject instanceof JetRptTableColumn) {
            String name = ((JetRptTableColumn) generalObject).getBindDataName().toUpperCase();
            if (name.length() > 0 && getResourceKind(name, xrtDataSet) == NO_LIMIT) {
                String qualifyName = getDetailQualifyName(isBL, name, names);
                if (qualifyName != null) {
                    JRLog.trace(5, 5210551,
                            new String[] { instName, "BindDataName", name, qualifyName });
                } else {
                    qualifyName = getQualifyName(isBL, name, names);
                    JRLog.trace(5, 5210550,
                            new String[] { instName, "BindDataName", name, qualifyName });
                }
                ((JetRptTableColumn) generalObject).setBindDataName(qualifyName);
            }
        }
        // first collect all properties and update.
        List sortedProperty = new Vector();
        Map propertyMap = new Hashtable();
        JetProperty pro;
        // string-- property name(BLxxx)... JetBlColumn.

        for (Iterator it = generalObject.getProperties().values().iterator(); it.hasNext();) {
            pro = (JetProperty) it.next();
            if (pro instanceof JetChartDefinition || pro instanceof JetChartProperty || pro.isChangeByBL()
                    || pro.isChagneByFmtt() || pro.isChangeByOther()) {
                continue;
            } else if (pro instanceof JetLink) {
                applyLink(isBL, pro.getParent(), (JetLink) pro, xrtDataSet, names);
            } else if (pro.getName().equals("MasterJoin")
                    || pro.getName().equals("DetailJoin")
                    || pro.getName().equals("DetailCols")
                    || pro.getName().equals("MasterCols")) {
            } else if (pro.getName().equals("Parameter") && (generalObject instanceof JetRptParameterField)) {
            } else if (pro.getName().equals("Parameter") && (generalObject instanceof JetRptRefParameterField)) {
            } else if (pro instanceof JetColumnable) {
                sortedProperty.add((JetColumnable) pro);
            } else if (pro instanceof JetBLColumnable) {
                propertyMap.put(pro.getName(), (JetBLColumnable) pro);
            }
        }
        JetColumnable sourceCol;
        JetBLColumnable destCol;
        String propertyName;

        for (Iterator it = sortedProperty.iterator(); it.hasNext();) {
            sourceCol = (JetColumnable) it.next();
            propertyName = ((JetProperty) sourceCol).getName();
            // Each plain column property is paired with the BL property named "BL" plus its name,
            // with "Bl" as the fallback. Properties that have no partner are left unchanged.
            destCol = (JetBLColumnable) propertyMap.get("BL" + propertyName);

            if (destCol == null) {
                destCol = (JetBLColumnable) propertyMap.get("Bl" + propertyName);
            }
            if (destCol == null) {
                continue;
            }

            if (sourceCol instanceof JetColumnName) {
                // The column name of a database field is skipped here; it is converted separately
                // by its callers.
                if (generalObject instanceof JetRptDBField && propertyName.equals("ColumnName")) {
                    // db field need not save it
                } else if (destCol instanceof JetBLColumnName) {
                    String strValue = ((JetColumnName) sourceCol).get();
                    if (strValue != null && strValue.length() != 0) {
                        String qualifyName = getDetailQualifyName(isBL, strValue, names);
                        if (qualifyName != null) {
                            JRLog.trace(5, 5210551,
                                    new String[] { instName, propertyName, strValue, qualifyName });
                        } else {
                            qualifyName = getQualifyName(isBL, strValue, names);
                            JRLog.trace(5, 5210550,
                                    new String[] { instName, propertyName, strValue, qualifyName });
                        }
                        ((JetBLColumnName) destCol).set(qualifyName);
                        ((JetColumnName) sourceCol).set("");
                    }
                }
            } else if (destCol instanceof JetBLColumnVector) {
                Vector strList = ((JetColumnVector) sourceCol).get();
                Vector result = new Vector();
                String column;
                for (Iterator it2 = strList.iterator(); it2.hasNext();) {
                    column = (String) it2.next();
                    if (column != null && column.length() != 0) {
                        String qualifyName = getDetailQualifyName(isBL, column, names);
                        if (qualifyName == null) {
                            qualifyName = getQualifyName(isBL, column, names);
                        }
                        result.add(qualifyName);
                    } else {
                        result.add("");
                    }
                }
                JRLog.trace(5, 5210553, new String[] {
                        instName, propertyName, strList.toString(), result.toString() });
                ((JetColumnVector) sourceCol).set(new Vector());
                ((JetBLColumnVector) destCol).set(result);
            }
        }
        // process special components.
        if (generalObject instanceof Renderable) {
            JetObject renderer = (JetObject) ((Renderable) generalObject).getCurrentUsedRenderer();
            applyBLColumns(isBL, renderer, xrtDataSet, names);
        }
        JRLog.trace(5, 5210559,
                generalObject.getInstNameDirectly());
    }

    /**
     * apply Link's values update
     * 
     * @param isBL
     *            true if we are dealing with BL
     * @param companion
     *            companion component object
     * @param link
     *            JetLink object
     * @param xrtDataSet
     *            the dataset to be copied.
     * @param names
     *            the name mapping info.
     */
    private void applyLink(boolean isBL, JetObject companion, JetLink link, DataSet xrtDataSet, Map names) {
        if (link.getLinkType() == 0 || link.getLinkType() == 2) {
            SubReportLinks subLinks = link.getLink();
            String qualifyname;
            if (subLinks != null && subLinks.links != null) {
                Vector js = subLinks.links;
                JetRptSubLink subLink;
                String oldName;
                for (int i = 0; i < js.size(); i++) {
                    subLink = (JetRptSubLink) js.elementAt(i);
                    oldName = subLink.getMainColumn();
                    if (oldName.startsWith("[") && oldName.endsWith("]") && oldName.indexOf("][") > 0) {
                        continue;
                    }
                    oldName = oldName.toUpperCase();
                    qualifyname = getDetailQualifyName(isBL, oldName, names);
                    if (qualifyname != null) {
                        JRLog.trace(5, 5210551,
                                new String[] { companion.getInstNameDirectly(), "Link", oldName, qualifyname });
                    } else {
                        qualifyname = getQualifyName(isBL, oldName, names);
                        JRLog.trace(5, 5210550,
                                new String[] { companion.getInstNameDirectly(), "Link", oldName, qualifyname });
                    }
                    subLink.blMainColumn.set(qualifyname);
                    subLink.mainColumn.set("");
                }
            }
            // add conversion to crosstable links.
            boolean isCrostTab = (companion instanceof JetRptCTDBField);
            JetMappingTable lkTable;
            String oldCondition, oldLeft;
            LinkPar lp;
            // add conversion to crosstable TargetCondition.
            lkTable = (JetMappingTable) companion.nameToProperty("LinkTargetCompCondition");
            if (lkTable != null) {
                Map mappingHash = lkTable.getMappingHash();
                // A new map is built and then set in one step, instead of changing the lists while
                // iterating over them.
                Map newMappingHash = new Hashtable();

                for (Iterator iterator = mappingHash.entrySet().iterator(); iterator.hasNext();) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    List valueList = (List) entry.getValue();
                    List newValueList = new Vector(valueList.size());
                    for (int i = 0; i < valueList.size(); i++) {
                        oldCondition = (String) valueList.get(i);
                        if (oldCondition != null && oldCondition.trim().length() != 0) {
                            lp = new LinkPar(oldCondition);
                            // As in the check, cross-tab conditions starting with '[' keep their
                            // left side. All others move it to blLeft and clear left.
                            if (!isCrostTab || !lp.left.startsWith("[")) {
                                oldLeft = lp.left.toUpperCase();
                                qualifyname = getDetailQualifyName(isBL, oldLeft, names);
                                if (qualifyname != null) {
                                    JRLog.trace(5, 5210551,
                                            new String[] { companion.getInstNameDirectly(), "LinkTargetCompCondition",
                                                    oldLeft, qualifyname });
                                } else {
                                    qualifyname = getQualifyName(isBL, oldLeft, names);
                                    JRLog.trace(5, 5210550,
                                            new String[] { companion.getInstNameDirectly(), "LinkTargetCompCondition",
                                                    oldLeft, qualifyname });
                                }
                                lp.blLeft = qualifyname;
                                lp.left = "";
                            }
                            newValueList.add(lp.toString());
                        } else {
                            newValueList.add("");
                        }
                    }
                    newMappingHash.put(entry.getKey(), newValueList);
                }
                lkTable.setMappingHash(newMappingHash);
            }

        } else {
            // links like '[A]'itemized link.
            String columnName = link.getColumnName();
            if (columnName != null && columnName.length() > 0) {
                columnName = columnName.toUpperCase();
                String qualifyname = getDetailQualifyName(isBL, columnName, names);
                if (qualifyname != null) {
                    JRLog.trace(5, 5210551,
                            new String[] { companion.getInstNameDirectly(), "Link", columnName, qualifyname });
                } else {
                    qualifyname = getQualifyName(isBL, columnName, names);
                    JRLog.trace(5, 5210550,
                            new String[] { companion.getInstNameDirectly(), "Link", columnName, qualifyname });
                }

                link.setURLColumnName("");
                link.setURLBlColumnName(qualifyname);
            }
        }
    }

    /**
     * Look up the BV qualify name matching a BL node.
     * 
     * @param node
     *            the BL node to be looked up.
     * @param names
     *            BV elements grouped by type.
     * @return the BV qualify name, null if not found
     */
    private String lookupResourceName(BLNode node, Map names) {
        // A BL name that is not in the map yields a null node and therefore a null BV name.
        if (node == null) {
            return null;
        }

        int type = node.getElementType();
        switch (type) {
        case 4:
            return getQualifyName(false, ((DimensionInfo) node).getRefMappingName(), names);
        case 5:
            return getMeasureQualifyName(false, ((MeasureInfo) node).getRefMappingName(), ((MeasureInfo) node).getAggFunction(), names);
        case 7:
            return getDetailQualifyName(false, ((DetailInformation) node).getRefMappingName(), names);
        default:
            return null;
        }
    }

    /**
     * collect the BL nodes by their qualify names.
     * 
     * @param node
     *            the blnode to be processed.
     * @param names
     *            used to record qualify name->node
     */
    private synchronized void collectQualifyNames(CategoryInfo node, Map names) {
        BLNode[] children = node.getBLChildren();
        int size = children.length;
        BLNode cur;
        int type;
        for (int i = 0; i < size; i++) {
            cur = children[i];
            type = children[i].getElementType();
            switch (type) {
            case 4:
            case 5:
            case 7:
                // Keys are qualified names, so a later duplicate name replaces an earlier node.
                names.put(cur.getBLQualifyName(), cur);
                break;
            case 3:
                this.collectQualifyNames((CategoryInfo) cur, names);
                break;
            default:
                break;
            }
        }
    }

    /**
     * Check whether a data container using BL/RC can be converted to BV
     * 
     * @param dc
     *            data container
     * @param appear
     *            previously checked components
     * @param dataSet
     *            data set used by the data container
     * @return true if the data container can be converted to BV
     */
    private boolean getBvRecordset(JetRptDataContainer dc, Vector appear, DataSet dataSet) {
        JRLog.error(3, 3210526);
        JBusinessView bv = getBusinessView(dataSet);
        if (bv != null && bv.getElementType() == 1) {
            Hashtable bvNodes = new Hashtable();
            collectElements(false, bv, bvNodes);
            JBusinessLogic bl = getBusinessLogic(dataSet);
            Hashtable blNodes = new Hashtable();
            collectQualifyNames(bl, blNodes);
            // The data set must pass before the container tree is checked.
            return checkDataSetFields(dataSet, blNodes, bvNodes)
                    && checkFunction(dc, appear, dataSet, blNodes, bvNodes);
        } else {
            JRLog.error(3, 3210525, dc.getInstNameDirectly());
            return false;
        }
    }

    /**
     * Check data set fields
     * 
     * @param dataSet
     *            data set
     * @param names
     *            BL nodes by qualify name
     * @param nodes
     *            BV nodes
     * @return true if the datasource can be used as a view resource
     */
    private boolean checkDataSetFields(DataSet dataSet, Map names, Map nodes) {
        String instName = ((JetRptDataSet) dataSet).getInstNameDirectly();
        JRLog.trace(4, 4210574, instName);

        boolean isCanBv = checkBvObject((JetRptDataSet) dataSet, dataSet, names, nodes);
        Vector children = ((JetRptDataSet) dataSet).getChildren();
        int size = children.size();
        JetObject obj;
        Vector appear = new Vector(0);
        for (int i = 0; i < size && isCanBv; i++) {
            obj = (JetObject) children.get(i);
            if (obj instanceof JetRptContainer) {
                isCanBv = checkContainerReports(obj, appear, dataSet, names, nodes);
            } else {
                isCanBv = checkBvObject(obj, dataSet, names, nodes);
            }
        }
        JRLog.trace(4, 4210575, new String[] {
                instName, String.valueOf(isCanBv) });
        return isCanBv;
    }

    /**
     * Convert the data set and its children to BV
     * 
     * @param ds
     *            data set
     * @param names
     *            BL nodes by qualify name
     * @param nodes
     *            BV nodes
     */
    private void applyDataSetChildren(DataSet ds, Map names, Map nodes) {
        applyBvObject((JetRptDataSet) ds, ds, names, nodes);
        Vector flds = ((JetRptDataSet) ds).getChildren();
        int size = flds.size();
        JetObject obj;
        for (int i = 0; i < size; i++) {
            obj = (JetObject) flds.get(i);
            if (obj instanceof JetRptContainer) {
                applyContainerReports(obj, ds, names, nodes);
            } else {
                applyBvObject(obj, ds, names, nodes);
            }
        }
    }

    /**
     * Convert a data container using BL/RC to BV
     * 
     * @param dc
     *            data container instance
     * @param ds
     *            data set used by the data container
     * @param isXRT
     *            True if the new data set should be added to the parent of the old one
     * @return always true
     */
    private boolean convertFormula(JetRptDataContainer dc, DataSet ds, boolean isXRT) {
        JRLog.trace(5, 5210565, dc.getInstNameDirectly());
        JBusinessView bv = getBusinessView(ds);
        Hashtable bvNodes = new Hashtable();
        collectElements(false, bv, bvNodes);
        JBusinessLogic bl = getBusinessLogic(ds);
        Hashtable blNodes = new Hashtable();
        collectQualifyNames(bl, blNodes);

        // convert groupby information.
        applyGroupBy(dc, ds, blNodes, bvNodes);

        JRLog.trace(5, 5210566, dc.getInstNameDirectly());
        JRLog.trace(5, 5210565,
                ((JetRptDataSet) ds).getInstNameDirectly());

        // create a new dataset for the BV.
        JetRptDataSet dsObj = null;
        // The BV data set is a fresh query data set with copied properties and duplicated
        // children, so the original BL data set keeps its own children.
        dsObj = new JetRptQueryDataSet();
        JetRptDataSet.copyProperties(dsObj, (JetRptDataSet) ds);

        dsObj.setBlName(bv.getName());
        dsObj.setDataResourceType(2);
        dsObj.setCurrentUniverse(ds.getCurrentUniverse());
        Vector children = ((JetRptDataSet) ((JetRptDataSet) ds).deepDup()).getChildren();
        for (Iterator iterator = children.iterator(); iterator.hasNext();) {
            JetObject element = (JetObject) iterator.next();
            dsObj.getChildren().add(element);
            // Each moved child is re-parented to the new data set before its names are rewritten.
            element.setParentDirectly(dsObj);
        }
        applyDataSetChildren(dsObj, blNodes, bvNodes);

        JRLog.trace(5, 5210566,
                ((JetRptDataSet) ds).getInstNameDirectly());
        dc.dataSet.setObject(dsObj);
        dc.dataInherit.set(false);
        if (isXRT) {
            ObjectLogicFactory.getBasicComponentLogic().add(((JetRptDataSet) ds).getParent(), dsObj);
        }
        JRLog.trace(5, 5210567,
                dc.getInstNameDirectly());
        return true;
    }

    /**
     * Check whether a data container can be converted to BV
     * 
     * @param dc
     *            data container instance
     * @param appear
     *            previously checked components
     * @param ds
     *            data set used by the data container
     * @param names
     *            BL nodes by qualify name
     * @param nodes
     *            BV nodes
     * @return true if BV convertion is workable
     */
    private boolean checkFunction(JetRptDataContainer dc, Vector appear, DataSet ds, Map names, Map nodes) {
        if (dc instanceof JetRptChartPlatform) {
            return checkChartPlatformBL((JetRptChartPlatform) dc, ds, names, nodes);
        } else if (dc instanceof JetRptCTCrossTab) {
            return checkCrossTabLinks((JetRptCTCrossTab) dc, ds, names, nodes);
        } else if (dc instanceof JetRptNewTable) {
            return checkNewTableColumns((JetRptNewTable) dc, appear, ds, names, nodes);
        } else if (dc instanceof JetRptGMap) {
            return checkGMap((JetRptGMap) dc, ds, names, nodes);
        } else if (dc instanceof JetRptSectionObject) {
            return checkSectionObjectChildren((JetRptSectionObject) dc, appear, ds, names, nodes);
        } else if (dc instanceof JetRptMap || dc instanceof JetRptArea) {
            JRLog.trace(4, 4210570, dc
                    .getInstNameDirectly());
            JRLog.trace(4, 4210571, new String[] {
                    dc.getInstNameDirectly(), "false" });
            return false;
        } else if (dc instanceof JetRptSubReport) {
            return checkSubReportValues((JetRptSubReport) dc, ds, names, nodes);
        } else {
            return checkDataContainerChildren(dc, appear, ds, names, nodes);
        }
    }

    /**
     * Convert the columns of a data container to BV
     * 
     * @param dc
     *            data container instance
     * @param ds
     *            dataset instance
     * @param names
     *            BL nodes by qualify name
     * @param nodes
     *            BV nodes
     */
    private void applyGroupBy(JetRptDataContainer dc, DataSet ds, Map names, Map nodes) {
        if (dc instanceof JetRptChartPlatform) {
            applyChartPlatform((JetRptChartPlatform) dc, ds, names, nodes);
        } else if (dc instanceof JetRptCTCrossTab) {
            applyCrossTabBL((JetRptCTCrossTab) dc, ds, names, nodes);
        } else if (dc instanceof JetRptNewTable) {
            applyNewTableBL((JetRptNewTable) dc, ds, names, nodes);
        } else if (dc instanceof JetRptGMap) {
            applyGMapBL((JetRptGMap) dc, ds, names, nodes);
        } else if (dc instanceof JetRptSectionObject) {
            applySectionBL((JetRptSectionObject) dc, ds, names, nodes);
        } else if (dc instanceof JetRptMap || dc instanceof JetRptArea) {
            // skipped.
        } else if (dc instanceof JetRptSubReport) {
            // skipped.
        } else {
            applyContainerChildren(dc, ds, names, nodes);
        }
    }

    /**
     * Check chart for BV conversion
     * 
     * @param chart
     *            chart instance to check
     * @param ds
     *            data set
     * @param names
     *            BL nodes by qualify name
     * @param nodes
     *            BV nodes
     * @return true if the chart can be converted to BV
     */
    private boolean checkChartPlatformBL(JetRptChartPlatform chart, DataSet ds, Map names, Map nodes) {
        // main column check
        String instName = chart.getInstNameDirectly();
        JRLog.trace(4, 4210550, instName);
        ChartDefinition chartDef = chart.getChartDefinition();
        boolean isSuccess = true;
        // series
        String series = chartDef.getSeries();
        if (series != null) {
            // Series and category already hold BL qualified names, and each must map to a BV
            // element.
            if (lookupResourceName((BLNode) names.get(series), nodes) != null) {
            } else {
                JRLog.error(3, 3210527, series);
                JRLog.trace(4, 4210551,
                        new String[] { instName, "false" });
                return false;
            }
        }
        // category
        String category = chartDef.getCategory();
        if (category != null) {
            if (lookupResourceName((BLNode) names.get(category), nodes) != null) {
            } else {
                JRLog.error(3, 3210527, category);
                JRLog.trace(4, 4210551,
                        new String[] { instName, "false" });
                return false;
            }
        }
        // show value
        if (!checkChartDatasets(ds, chartDef.getY1Datasets(), names, nodes)) {
            JRLog.trace(4, 4210551, new String[] {
                    instName, "false" });
            return false;
        }
        if (!checkChartDatasets(ds, chartDef.getY2Datasets(), names, nodes)) {
            JRLog.trace(4, 4210551, new String[] {
                    instName, "false" });
            return false;
        }
        // Attribute check
        isSuccess = checkBvObject(chart, ds, names, nodes);
        if (!isSuccess) {
            JRLog.trace(4, 4210551, new String[] {
                    instName, "false" });
            return false;
        }
        Vector children = chart.getChildren();
        for (Iterator iter = children.iterator(); iter.hasNext() && isSuccess;) {
            JetObject element = (JetObject) iter.next();
            if (element instanceof JetRptChartPaper || element instanceof JetRptChartLegend
                    || element instanceof JetRptChartLabel) {
                isSuccess = isSuccess && checkBvObject(element, ds, names, nodes);
            } else if (element instanceof JetRptMsgToActionItem) {
                isSuccess = false;
            } else if (element instanceof JetRptChartShowValueFuncContainer) {
                Vector funcs = ((JetRptChartShowValueFuncContainer) element).getChildren();
                isSuccess = isSuccess && (funcs.size() == 0);
            } else {
                isSuccess = isSuccess && checkSummaries(element, ds, names, nodes);
            }
        }
        JRLog.trace(4, 4210551, new String[] {
                chart.getInstNameDirectly(), String.valueOf(isSuccess) });
        return isSuccess;
    }

    /**
     * Check chart dataset mappings
     * 
     * @param ds
     *            data set
     * @param datasets
     *            Y1 or Y2 datasets of the chart
     * @param names
     *            BL nodes by qualify name
     * @param nodes
     *            BV nodes
     * @return true if datasets can be converted to BV
     */
    private boolean checkChartDatasets(DataSet ds, Map datasets, Map names, Map nodes) {
        for (Iterator iter = datasets.entrySet().iterator(); iter.hasNext();) {
            Map.Entry entry = (Map.Entry) iter.next();
            List valueList = (List) entry.getValue();
            for (int i = 0; i < valueList.size(); i++) {
                String[] array = (String[]) valueList.get(i);
                if (array[0].equals(String.valueOf(1))) {
                    continue;
                }
                String name = array[2];
                if (lookupResourceName((BLNode) names.get(name), nodes) == null) {
                    return false;
                }
            } // for all Y1/Y2
        } // for each entry in map
        return true;
    }

    /**
     * Convert the columns of the chart platform to BV.
     */
    private boolean applyChartPlatform(JetRptChartPlatform chart, DataSet ds, Map names, Map nodes) {
        // main column check
        String blColumn;
        String instName = chart.getInstNameDirectly();
        JRLog.trace(5, 5210565, instName);
        ChartDefinition chartDef = chart.getChartDefinition();
        // series
        String series = chartDef.getSeries();
        if (series != null) {
            blColumn = lookupResourceName((BLNode) names.get(series), nodes);
            JRLog.trace(5, 5210568,
                    new String[] { instName, "series", series, blColumn });
            chartDef.setSeries(blColumn);
        }
        // category
        String category = chartDef.getCategory();
        if (category != null) {
            blColumn = lookupResourceName((BLNode) names.get(category), nodes);
            JRLog.trace(5, 5210568,
                    new String[] { instName, "category", category, blColumn });
            chartDef.setCategory(blColumn);
        }
        // show value
        updateChartKeys(chartDef, ds, false, names, nodes);
        updateChartKeys(chartDef, ds, true, names, nodes);
        // for commonly used chart attributes(in JetChartPlatform)
        applyBvObject(chart, ds, names, nodes);
        // also update chart definition
        chart.setDefinition(chartDef);
        chart.isBVData.set(true);
        // update legend/paper/show value content
        Vector children = chart.getChildren();
        for (Iterator iter = children.iterator(); iter.hasNext();) {
            JetObject element = (JetObject) iter.next();
            if (element instanceof JetRptChartPaper || element instanceof JetRptChartLegend
                    || element instanceof JetRptChartLabel) {
                applyBvObject(element, ds, names, nodes);
            } else if (element instanceof JetRptMsgToActionItem || element instanceof JetRptChartShowValueFuncContainer) {
            } else {
                applyUsedDataSet(element, ds, names, nodes);
            }
        }
        JRLog.trace(5, 5210567, instName);
        return true;
    }

    /**
     * Map names in chart datasets to BV names
     * 
     * @param chartDef
     *            chart definition
     * @param xrtDataSet
     *            data set
     * @param isY2Dataset
     *            whether the dataset is Y2Series
     * @param names
     *            BL nodes by qualify name
     * @param nodes
     *            BV nodes
     */
    private void updateChartKeys(ChartDefinition chartDef, DataSet xrtDataSet, boolean isY2Dataset, Map names, Map nodes) {
        Map datasets = isY2Dataset ? chartDef.getY2Datasets() : chartDef.getY1Datasets();
        List newValueList;
        String qualifyName;
        for (Iterator iter = datasets.keySet().iterator(); iter.hasNext();) {
            String datasetName = (String) iter.next();
            List valueList = (List) datasets.get(datasetName);
            newValueList = new ArrayList(valueList.size());
            for (int i = 0; i < valueList.size(); i++) {
                String[] array = (String[]) valueList.get(i);
                if (array[0].equals(String.valueOf(1))) {
                    newValueList.add(array);
                    continue;
                }
                String name = array[2];
                qualifyName = lookupResourceName((BLNode) names.get(name), nodes);
                JRLog.trace(5, 5210568,
                        new String[] { "Chart", "showvalue", name, qualifyName });
                newValueList.add(new String[] { array[0], array[1], qualifyName });
            } // for each dataset
            if (isY2Dataset) {
                chartDef.resetY2Dataset(datasetName, newValueList);
            } else {
                chartDef.resetY1Dataset(datasetName, newValueList);
            }
        } // for each series
    }

    /**
     * Check CrossTab for BV conversion
     * 
     * @param crossTab
     *            the cross tab instance
     * @param ds
     *            data set
     * @param names
     *            BL nodes by qualify name
     * @param nodes
     *            BV nodes
     * @return true if the cross tab can be converted to BV
     */
    private boolean checkCrossTabLinks(JetRptCTCrossTab crossTab, DataSet ds, Map names, Map nodes) {
        // main column check
        JRLog.trace(4, 4210554, crossTab
                .getInstNameDirectly());

        boolean isSuccess = checkBvObject(crossTab, ds, names, nodes);

        Vector children = crossTab.getChildren();
        int size = children.size();
        JetObject obj;
        for (int i = 0; i < size && isSuccess; i++) {
            obj = (JetObject) children.get(i);
            if (obj instanceof JetRptTextField) {
                isSuccess = checkBvObject(obj, ds, names, nodes);
            } else if (obj instanceof JetRptCTHdDBField) {
                isSuccess = checkBvObject(obj, ds, names, nodes);
            } else if (obj instanceof JetRptCTAggField) {
                isSuccess = checkBvObject(obj, ds, names, nodes);
            } else if (obj instanceof JetRptCTAggInfo) {
                isSuccess = isBvResource(((JetRptCTAggInfo) obj).blColumnName.get(), names, nodes);
            } else {
                isSuccess = checkSummaries(obj, ds, names, nodes);
            }
        }
        JRLog.trace(4, 4210555, new String[] {
                crossTab.getInstNameDirectly(), String.valueOf(isSuccess) });
        return isSuccess;
    }

    /**
     * Convert the columns of a cross tab to BV
     */
    private boolean applyCrossTabBL(JetRptCTCrossTab crossTab, DataSet ds, Map names, Map nodes) {
        // main column check
        String instName = crossTab.getInstNameDirectly();
        JRLog.trace(5, 5210565, instName);
        applyBvObject(crossTab, ds, names, nodes);

        Vector children = crossTab.getChildren();
        int size = children.size();
        JetObject obj;
        String blColumnName;
        for (int i = 0; i < size; i++) {
            obj = (JetObject) children.get(i);
            if (obj instanceof JetRptTextField) {
                applyBvObject(obj, ds, names, nodes);
            } else if (obj instanceof JetRptCTHdDBField) {
                applyBvObject(obj, ds, names, nodes);
            } else if (obj instanceof JetRptCTAggField) {
                applyBvObject(obj, ds, names, nodes);
            } else if (obj instanceof JetRptCTAggInfo) {
                String oldField = ((JetRptCTAggInfo) obj).blColumnName.get();
                blColumnName = lookupResourceName((BLNode) names.get(oldField), nodes);
                JRLog.trace(5, 5210568, new String[] {
                        obj.getInstNameDirectly(), "BLColumnName", oldField, blColumnName });
                ((JetRptCTAggInfo) obj).blColumnName.set(blColumnName);
            } else {
                applyUsedDataSet(obj, ds, names, nodes);
            }
        }
        JRLog.trace(5, 5210567, instName);
        return true;
    }

    /**
     * Check columns of a table
     * 
     * @param table
     *            table
     * @param appear
     *            objects that have been converted
     * @param ds
     *            data set
     * @param names
     *            BL nodes by qualify name
     * @param nodes
     *            BV nodes
     * @return true if the convertion can be done
     */
    private boolean checkNewTableColumns(JetRptNewTable table, Vector appear, DataSet ds, Map names, Map nodes) {
        // main column check
        JRLog.trace(4, 4210556, table
                .getInstNameDirectly());
        boolean isSuccess = checkBvObject(table, ds, names, nodes);
        Vector children = table.getChildren();
        int size = children.size();
        JetObject obj;
        for (int i = 0; i < size && isSuccess; i++) {
            obj = (JetObject) children.get(i);
            if (obj instanceof JetRptTableGroup) {
                // dynamic groupby. -- means changinglayout
                isSuccess = checkReports((JetRptTableGroup) obj, appear, ds, names, nodes);
            } else if (obj instanceof JetRptTableGrid || obj instanceof JetRptTableHeader
                    || obj instanceof JetRptTableFooter || obj instanceof JetRptTableDetail) {
                isSuccess = checkBvObject(obj, ds, names, nodes);
                for (Iterator iter = obj.getChildren().iterator(); iter.hasNext();) {
                    JetObject child = (JetObject) iter.next();
                    isSuccess = isSuccess && checkSqlType(child, appear, ds, names, nodes);
                }
            } else {
                isSuccess = checkSummaries(obj, ds, names, nodes);
            }
        }
        JRLog.trace(4, 4210557, new String[] {
                table.getInstNameDirectly(), String.valueOf(isSuccess) });
        return isSuccess;
    }

    /**
     * Convert the columns of a table to BV
     * 
     * @param table
     *            table
     * @param ds
     *            data set
     * @param names
     *            BL nodes by qualify name
     * @param nodes
     *            BV nodes
     * @return always true
     */
    private boolean applyNewTableBL(JetRptNewTable table, DataSet ds, Map names, Map nodes) {
        // main column check
        String instName = table.getInstNameDirectly();
        JRLog.trace(5, 5210565, instName);
        applyBvObject(table, ds, names, nodes);
        JetObject obj;
        Vector children = table.getChildren();
        int size = children.size();
        for (int i = 0; i < size; i++) {
            obj = (JetObject) children.get(i);
            if (obj instanceof JetRptTableGroup) {
                // dynamic groupby. -- means changinglayout
                applyResourceByName((JetRptTableGroup) obj, ds, names, nodes);
            } else if (obj instanceof JetRptTableGrid || obj instanceof JetRptTableHeader
                    || obj instanceof JetRptTableFooter || obj instanceof JetRptTableDetail) {
                applyBvObject(obj, ds, names, nodes);
                for (Iterator iter = obj.getChildren().iterator(); iter.hasNext();) {
                    JetObject child = (JetObject) iter.next();
                    applySubGroupMarker(child, ds, names, nodes);
                }
            } else {
                applyUsedDataSet(obj, ds, names, nodes);
            }
        }
        JRLog.trace(5, 5210567, instName);
        return true;
    }

    /**
     * Function to check GMap for BV conversion
     */
    private boolean checkGMap(JetRptGMap gmap, DataSet ds, Map names, Map nodes) {
        // main column check
        String instName = gmap.getInstNameDirectly();
        JRLog.trace(4, 4210564, instName);
        boolean isSuccess = checkBvObject(gmap, ds, names, nodes);
        Vector children = gmap.getChildren();
        int size = children.size();
        JetObject obj;
        for (int i = 0; i < size && isSuccess; i++) {
            obj = (JetObject) children.get(i);
            if (obj instanceof JetRptGMarker) {
                isSuccess = checkMarkerRecursive((JetRptGMarker) obj, ds, names, nodes);
            } else {
                isSuccess = checkSummaries(obj, ds, names, nodes);
            }
        }
        JRLog.trace(4, 4210565, new String[] {
                instName, String.valueOf(isSuccess) });
        return isSuccess;
    }

    /**
     * Convert the columns of a GMap to BV
     */
    private boolean applyGMapBL(JetRptGMap gmap, DataSet ds, Map names, Map nodes) {
        // main column check
        String instName = gmap.getInstNameDirectly();
        JRLog.trace(5, 5210565, instName);
        applyBvObject(gmap, ds, names, nodes);

        Vector children = gmap.getChildren();
        int size = children.size();
        JetObject obj;
        for (int i = 0; i < size; i++) {
            obj = (JetObject) children.get(i);
            if (obj instanceof JetRptGMarker) {
                applyMarkerRecursive((JetRptGMarker) obj, ds, names, nodes);
            } else {
                applyUsedDataSet(obj, ds, names, nodes);
            }
        }
        JRLog.trace(5, 5210567, instName);
        return true;
    }

    /**
     * Function to check whether markers can be converted to BV
     * 
     * @param marker
     *            marker instance
     * @param ds
     *            data set
     * @param names
     *            BL nodes by qualify name
     * @param nodes
     *            BV nodes
     * @return true if marker can be converted to BV
     */
    private boolean checkMarkerRecursive(JetRptGMarker marker, DataSet ds, Map names, Map nodes) {
        // main column check
        boolean isSuccess = checkBvObject(marker, ds, names, nodes);
        if (!isSuccess) {
            return false;
        }

        // properties check
        JetRptGMarker subMarker = marker.getSubGroupMarker();
        if (subMarker != null) {
            return checkMarkerRecursive(subMarker, ds, names, nodes);
        } else {
            return isSuccess;
        }
    }

    /**
     * Set BV fields for markers
     * 
     * @param marker
     *            marker instance
     * @param ds
     *            data set
     * @param names
     *            BL nodes by qualify name
     * @param nodes
     *            BV nodes
     */
    private void applyMarkerRecursive(JetRptGMarker marker, DataSet ds, Map names, Map nodes) {
        // main column check
        applyBvObject(marker, ds, names, nodes);

        // properties check
        JetRptGMarker subMarker = marker.getSubGroupMarker();
        if (subMarker != null) {
            applyMarkerRecursive(subMarker, ds, names, nodes);
        }
    }

    /**
     * Function to check if a section object can be converted to BV
     * 
     * @param sectionObject
     *            section object instance
     * @param appear
     *            objects that have been converted
     * @param ds
     *            data set
     * @param names
     *            BL nodes by qualify name
     * @param nodes
     *            BV nodes
     * @return true if a section can be converted to BV
     */
    private boolean checkSectionObjectChildren(JetRptSectionObject sectionObject, Vector appear, DataSet ds, Map names,
            Map nodes) {
        // main column check
        JRLog.trace(4, 4210568, sectionObject
                .getInstNameDirectly());
        boolean isSuccess = checkBvObject(sectionObject, ds, names, nodes);
        Vector children = sectionObject.getChildren();
        int size = children.size();
        JetObject obj;
        for (int i = 0; i < size && isSuccess; i++) {
            obj = (JetObject) children.get(i);
            if (obj instanceof JetRptSectionHeader || obj instanceof JetRptSectionFooter) {
                isSuccess = checkBvObject(obj, ds, names, nodes);
                for (Iterator iter = obj.getChildren().iterator(); iter.hasNext();) {
                    JetObject child = (JetObject) iter.next();
                    isSuccess = isSuccess && checkSqlType(child, appear, ds, names, nodes);
                }
            } else if (obj instanceof JetRptSectionPagePanel) {
                isSuccess = checkBvObject(obj, ds, names, nodes);
                if (!isSuccess) {
                    continue;
                }
                // group by -- means contents in groupby situtuaion
                // dynamic groupby -- means changing layout at run time.
                for (Iterator iter = ((JetRptSectionPagePanel) obj).getChildren().iterator(); iter.hasNext();) {
                    JetObject child = (JetObject) iter.next();
                    if (child instanceof JetRptGroupPanel) {
                        isSuccess = isSuccess && checkReports((JetRptGroupPanel) child, appear, ds, names, nodes);
                    } else {
                        isSuccess = isSuccess && checkBvObject((JetRptSection) child, ds, names, nodes);

                        Vector l = ((JetRptSection) child).getChildren();
                        for (Iterator iter1 = l.iterator(); iter1.hasNext();) {
                            JetObject sectionChild = (JetObject) iter1.next();
                            isSuccess = isSuccess && checkSqlType(sectionChild, appear, ds, names, nodes);
                        }
                    }
                }
            } else if (obj instanceof JetRptGeometryObject) {
                isSuccess = checkBvObject(obj, ds, names, nodes);
            } else {
                isSuccess = checkSummaries(obj, ds, names, nodes);
            }
        }
        JRLog.trace(4, 4210569, new String[] {
                sectionObject.getInstNameDirectly(), String.valueOf(isSuccess) });
        return isSuccess;
    }

    /**
     * Function to set BV fields for section objects
     * 
     * @param sectionObject
     *            section object instance
     * @param ds
     *            data set
     * @param names
     *            BL nodes by qualify name
     * @param nodes
     *            BV nodes
     * @return always true
     */
    private boolean applySectionBL(JetRptSectionObject sectionObject, DataSet ds, Map names, Map nodes) {
        // main column check
        String instName = sectionObject.getInstNameDirectly();
        JRLog.trace(5, 5210565, instName);
        applyBvObject(sectionObject, ds, names, nodes);

        JetObject obj;
        Vector children = sectionObject.getChildren();
        int size = children.size();
        for (int i = 0; i < size; i++) {
            obj = (JetObject) children.get(i);
            if (obj instanceof JetRptSectionHeader || obj instanceof JetRptSectionFooter) {
                applyBvObject(obj, ds, names, nodes);
                for (Iterator iter = obj.getChildren().iterator(); iter.hasNext();) {
                    JetObject child = (JetObject) iter.next();
                    applySubGroupMarker(child, ds, names, nodes);
                }
            } else if (obj instanceof JetRptSectionPagePanel) {
                applyBvObject(obj, ds, names, nodes);
                // group by -- means contents in groupby situtuaion
                // dynamic groupby -- means changing layout at run time.
                for (Iterator iter = ((JetRptSectionPagePanel) obj).getChildren().iterator(); iter.hasNext();) {
                    JetObject child = (JetObject) iter.next();
                    if (child instanceof JetRptGroupPanel) {
                        applyResourceByName((JetRptGroupPanel) child, ds, names, nodes);
                    } else {
                        applyBvObject((JetRptSection) child, ds, names, nodes);

                        Vector l = ((JetRptSection) child).getChildren();
                        for (Iterator iter1 = l.iterator(); iter1.hasNext();) {
                            JetObject sectionChild = (JetObject) iter1.next();
                            applySubGroupMarker(sectionChild, ds, names, nodes);
                        }
                    }
                }
            } else if (obj instanceof JetRptGeometryObject) {
                applyBvObject(obj, ds, names, nodes);
            } else {
                applyUsedDataSet(obj, ds, names, nodes);
            }
        }
        JRLog.trace(5, 5210567, instName);
        return true;
    }

    /**
     * Function to check whether group panels can be converted to BV
     * 
     * @param gPanel
     *            group panel instance
     * @param appear
     *            objects that have been converted
     * @param ds
     *            data set
     * @param names
     *            BL nodes by qualify name
     * @param nodes
     *            BV nodes
     * @return true if group panels can be converted to BV
     */
    private boolean checkReports(JetRptGroupPanel gPanel, Vector appear, DataSet ds, Map names, Map nodes) {
        String instName = gPanel.getInstNameDirectly();
        JRLog.trace(4, 4210558, instName);

        Vector children;
        boolean isSuccess = true;
        if (checkBvObject(gPanel, ds, names, nodes)) {
            if (gPanel.getSpecialFunction() != null) {
                JRLog.error(3, 3210529, gPanel
                        .getInstNameDirectly());
                isSuccess = false;
            }
        } else {
            isSuccess = false;
        }

        // extract children
        children = gPanel.getChildren();
        for (Iterator iter = children.iterator(); iter.hasNext();) {
            JetObject element = (JetObject) iter.next();
            isSuccess = isSuccess && checkSeries(element, appear, ds, names, nodes);
        }
        JRLog.trace(4, 4210559, new String[] {
                instName, String.valueOf(isSuccess) });
        return isSuccess;
    }

    /**
     * Function to set BV field names and column names for group panel
     */
    private void applyResourceByName(JetRptGroupPanel gPanel, DataSet ds, Map names, Map nodes) {
        applyBvObject(gPanel, ds, names, nodes);

        Vector children = gPanel.getChildren();
        for (Iterator iter = children.iterator(); iter.hasNext();) {
            JetObject element = (JetObject) iter.next();
            applySpecialFunction(element, ds, names, nodes);
        }
    }

    /**
     * Function to check if group panel items can be converted or not
     * 
     * @param pObject
     *            container object instance
     * @param appear
     *            objects that have been converted
     * @param ds
     *            data set
     * @param names
     *            BL nodes by qualify name
     * @param nodes
     *            BV nodes
     * @return true if the convertion can be done
     */
    private boolean checkSeries(JetObject pObject, Vector appear, DataSet ds, Map names, Map nodes) {
        String instName = pObject.getClass().getName() + ":" + pObject.getInstancePrefix();
        JRLog.trace(4, 4210560, instName);
        if (pObject instanceof JetRptGroupHeaderPanel || pObject instanceof JetRptGroupFooterPanel
                || pObject instanceof JetRptDetailPanel) {
            // extract children
            boolean isSuccess = checkBvObject(pObject, ds, names, nodes);
            if (pObject instanceof SpecialFunction || pObject instanceof JetRptGroupFilter) {
                JRLog.trace(4, 4210561, new String[] {
                        instName, String.valueOf(isSuccess) });
                return isSuccess;
            }
            if (pObject instanceof JetContainable && isSuccess) {
                Vector children = ((JetContainable) pObject).getChildren();
                for (Iterator iter = children.iterator(); iter.hasNext();) {
                    Object element = iter.next();
                    if (element instanceof JetRptDataContainer) {
                        if (appear.contains(element.getClass())) {
                            continue;
                        }
                        if (((JetRptDataContainer) element).dataInherit.booleanValue()) {
                            isSuccess = isSuccess
                                    && checkFunction((JetRptDataContainer) element, appear, ds, names, nodes);
                        }
                    } else if (element instanceof JetRptFilterControl) {
                        continue;
                    } else {
                        isSuccess = isSuccess && checkSeries((JetObject) element, appear, ds, names, nodes);
                    }
                }
            }
            JRLog.trace(4, 4210561, new String[] {
                    instName, String.valueOf(isSuccess) });
            return isSuccess;
        } else if (pObject instanceof JetRptGroupPanel) {
            boolean isSuccess = checkReports((JetRptGroupPanel) pObject, appear, ds, names, nodes);
            JRLog.trace(4, 4210561, new String[] {
                    instName, String.valueOf(isSuccess) });
            return isSuccess;
        } else if (pObject instanceof JetRptDataContainer) {
            // usually will not meet.
            if (appear.contains(pObject.getClass())) {
                return true;
            }
            if (((JetRptDataContainer) pObject).dataInherit.booleanValue()) {
                boolean isSuccess = checkFunction((JetRptDataContainer) pObject, appear, ds, names, nodes);
                JRLog.trace(4, 4210561, new String[] {
                        instName, String.valueOf(isSuccess) });
                return isSuccess;
            }
            JRLog.trace(4, 4210561, new String[] {
                    instName, "true" });
            return true;
        } else if (pObject instanceof JetRptFilterControl) {
            // it does nt has property, skip it.
            JRLog.trace(4, 4210561, new String[] {
                    instName, "Not Need[TRUE]" });
            return true;
        } else {
            // check children
            boolean isSuccess = checkBvObject(pObject, ds, names, nodes);
            if (pObject instanceof SpecialFunction || pObject instanceof JetRptGroupFilter) {
                JRLog.trace(4, 4210561, new String[] {
                        instName, String.valueOf(isSuccess) });
                return isSuccess;
            }
            if (pObject instanceof JetContainable && isSuccess) {
                Vector children = ((JetContainable) pObject).getChildren();
                for (Iterator iter = children.iterator(); iter.hasNext();) {
                    Object element = iter.next();
                    if (element instanceof JetRptDataContainer) {
                        if (appear.contains(element.getClass())) {
                            continue;
                        }
                        if (((JetRptDataContainer) element).dataInherit.booleanValue()) {
                            isSuccess = isSuccess
                                    && checkFunction((JetRptDataContainer) element, appear, ds, names, nodes);
                        }
                    } else if (element instanceof JetRptFilterControl) {
                        continue;
                    } else {
                        isSuccess = isSuccess && checkSeries((JetObject) element, appear, ds, names, nodes);
                    }
                }
            }
            JRLog.trace(4, 4210561, new String[] {
                    instName, String.valueOf(isSuccess) });
            return isSuccess;
        }
    }

    /**
     * Function to convert group panel items to BV
     */
    private void applySpecialFunction(JetObject pObject, DataSet ds, Map names, Map nodes) {
        if (!(pObject instanceof JetRptGroupHeaderPanel || pObject instanceof JetRptGroupFooterPanel
                || pObject instanceof JetRptDetailPanel)) {
            if (pObject instanceof JetRptGroupPanel) {
                applyResourceByName((JetRptGroupPanel) pObject, ds, names, nodes);
                return;
            } else if (pObject instanceof JetRptDataContainer) {
                if (((JetRptDataContainer) pObject).dataInherit.booleanValue()) {
                    applyGroupBy((JetRptDataContainer) pObject, ds, names, nodes);
                }
                return;
            } else if (pObject instanceof JetRptFilterControl) {
                // it does nt has property, skip it.
                return;
            }
        }
        applyBvObject(pObject, ds, names, nodes);
        if (pObject instanceof SpecialFunction || pObject instanceof JetRptGroupFilter) {
            return;
        }

        if (pObject instanceof JetContainable) {
            Vector children = ((JetContainable) pObject).getChildren();
            for (Iterator iter = children.iterator(); iter.hasNext();) {
                Object element = iter.next();
                if (element instanceof JetRptDataContainer) {
                    if (((JetRptDataContainer) element).dataInherit.booleanValue()) {
                        applyGroupBy((JetRptDataContainer) element, ds, names, nodes);
                    }
                } else if (element instanceof JetRptFilterControl) {
                    continue;
                } else {
                    applySpecialFunction((JetObject) element, ds, names, nodes);
                }
            }
        }
    }

    /**
     * Function to check whether a component and its children can be converted to BV
     * 
     * @param pObject
     *            container object instance
     * @param appear
     *            objects that have been converted
     * @param ds
     *            data set
     * @param names
     *            BL nodes by qualify name
     * @param nodes
     *            BV nodes
     * @return true if the convertion can be performed
     */
    private boolean checkSqlType(JetObject pObject, Vector appear, DataSet ds, Map names, Map nodes) {
        String instName = pObject.getClass().getName() + ":" + pObject.getInstancePrefix();
        JRLog.trace(4, 4210562, instName);
        if (pObject instanceof JetRptFilterControl) {
            // it does nt has property, skip it.
            JRLog.trace(4, 4210563, new String[] {
                    instName, "Not need[TRUE]" });
            return true;
        } else if (pObject instanceof JetRptDataContainer) {
            // usually will not meet.
            if (appear.contains(pObject.getClass())) {
                return true;
            }
            if (((JetRptDataContainer) pObject).dataInherit.booleanValue()) {
                boolean isSuccess = checkFunction((JetRptDataContainer) pObject, appear, ds, names, nodes);
                JRLog.trace(4, 4210563, new String[] {
                        instName, String.valueOf(isSuccess) });
                return isSuccess;
            }
        }
        // check children
        boolean isSuccess = checkBvObject(pObject, ds, names, nodes);
        if (!isSuccess) {
            return false;
        }

        if (pObject instanceof JetContainable && isSuccess) {
            Vector children = ((JetContainable) pObject).getChildren();
            for (Iterator iter = children.iterator(); iter.hasNext();) {
                Object element = iter.next();
                if (element instanceof JetRptDataContainer) {
                    if (appear.contains(element.getClass())) {
                        continue;
                    }
                    if (((JetRptDataContainer) element).dataInherit.booleanValue()) {
                        isSuccess = isSuccess && checkFunction((JetRptDataContainer) element, appear, ds, names, nodes);
                    }
                } else if (element instanceof JetRptFilterControl) {
                    continue;
                } else {
                    isSuccess = isSuccess && checkSqlType((JetObject) element, appear, ds, names, nodes);
                }
            }
        }
        JRLog.trace(4, 4210563, new String[] {
                instName, String.valueOf(isSuccess) });
        return isSuccess;
    }

    /**
     * Function to convert a component and its children to BV
     */
    private void applySubGroupMarker(JetObject pObject, DataSet ds, Map names, Map nodes) {
        if (pObject instanceof JetRptFilterControl) {
            // it does nt has property, skip it.
            return;
        } else if (pObject instanceof JetRptDataContainer) {
            // usually will not meet.
            if (((JetRptDataContainer) pObject).dataInherit.booleanValue()) {
                applyGroupBy((JetRptDataContainer) pObject, ds, names, nodes);
            }
            return;
        }
        applyBvObject(pObject, ds, names, nodes);

        if (pObject instanceof JetContainable) {
            Vector children = ((JetContainable) pObject).getChildren();
            for (Iterator iter = children.iterator(); iter.hasNext();) {
                Object element = iter.next();
                if (element instanceof JetRptDataContainer) {
                    if (((JetRptDataContainer) element).dataInherit.booleanValue()) {
                        applyGroupBy((JetRptDataContainer) element, ds, names, nodes);
                    }
                } else if (element instanceof JetRptFilterControl) {
                    continue;
                } else {
                    applySubGroupMarker((JetObject) element, ds, names, nodes);
                }
            }
        }
    }

    /**
     * Function to check filter and link objects for BV conversion
     * 
     * @param obj
     *            object to be checked
     * @param ds
     *            dataset which contains the object
     * @param names
     *            BL nodes by qualify name
     * @param nodes
     *            BV nodes
     * @return true if the object can be converted to BV
     */
    private boolean checkSummaries(JetObject obj, DataSet ds, Map names, Map nodes) {
        if (obj instanceof JetRptTypedFilterExpression) {
            return checkBvObject(((JetRptTypedFilterExpression) obj).getJetFilterExpression(), ds, names, nodes);
        } else if (obj instanceof JetFilterExpression) {
            return checkBvObject(((JetFilterExpression) obj), ds, names, nodes);
        } else if (obj instanceof JetRptSubLink) {
            return checkBvObject(((JetRptSubLink) obj), ds, names, nodes);
        } else {
            JRLog.error(3, 3210528, obj.getClass().getName());
            return false;
        }
    }

    /**
     * Function to convert filter and link objects to BV
     * 
     * @param obj
     *            filter object or sub link object
     * @param ds
     *            data set corresponding to the object
     * @param names
     *            BL nodes by qualify name
     * @param nodes
     *            BV nodes
     */
    private void applyUsedDataSet(JetObject obj, DataSet ds, Map names, Map nodes) {
        if (obj instanceof JetRptTypedFilterExpression) {
            applyBvObject(((JetRptTypedFilterExpression) obj).getJetFilterExpression(), ds, names, nodes);
        } else if (obj instanceof JetFilterExpression) {
            applyBvObject((JetFilterExpression) obj, ds, names, nodes);
        } else if (obj instanceof JetRptSubLink) {
            applyBvObject((JetRptSubLink) obj, ds, names, nodes);
        }
    }

    /**
     * Function to check subreport values for BV convertion
     * 
     * @param subReport
     *            subreport instance
     * @param ds
     *            dataset corresponding to the subreport
     * @param names
     *            BL nodes by qualify name
     * @param nodes
     *            BV nodes
     * @return true if subreport can be converted to BV
     */
    private boolean checkSubReportValues(JetRptSubReport subReport, DataSet ds, Map names, Map nodes) {
        // main column check
        JRLog.trace(4, 4210566, subReport
                .getInstNameDirectly());

        // basic property check
        boolean isSuccess = checkBvObject(subReport, ds, names, nodes);

        Vector children = subReport.getChildren();
        int size = children.size();
        JetObject obj;
        for (int i = 0; i < size && isSuccess; i++) {
            obj = (JetObject) children.get(i);
            if (obj instanceof JetRptSubLinkContainer) {
                for (Iterator iter = ((JetRptSubLinkContainer) obj).getChildren().iterator(); iter.hasNext();) {
                    JetObject child = (JetObject) iter.next();
                    isSuccess = isSuccess && checkBvObject(child, ds, names, nodes);
                }
            } else if (obj instanceof JetRptSubReturnValueContainer) {
                for (Iterator iter = ((JetRptSubReturnValueContainer) obj).getChildren().iterator(); iter.hasNext();) {
                    JetObject child = (JetObject) iter.next();
                    isSuccess = isSuccess && checkBvObject(child, ds, names, nodes);
                }
            } else if (obj instanceof JetRptParamLink) {
                isSuccess = checkBvObject(obj, ds, names, nodes);
            } else {
                isSuccess = checkSummaries(obj, ds, names, nodes);
            }
        }
        JRLog.trace(4, 4210567, new String[] {
                subReport.getInstNameDirectly(), String.valueOf(isSuccess) });
        return isSuccess;
    }

    /**
     * Function to convert the columns of a subreport to BV
     * 
     * @param subReport
     *            subreport instance
     * @param ds
     *            dataset instance
     * @param names
     *            BL nodes by qualify name
     * @param nodes
     *            BV nodes
     */
    private void applySubReportBL(JetRptSubReport subReport, DataSet ds, Map names, Map nodes) {
        // main column check
        String instName = subReport.getInstNameDirectly();
        JRLog.trace(5, 5210565, instName);
        applyBvObject(subReport, ds, names, nodes);

        JetObject obj;
        Vector children = subReport.getChildren();
        int size = children.size();
        for (int i = 0; i < size; i++) {
            obj = (JetObject) children.get(i);
            if (obj instanceof JetRptSubLinkContainer) {
                for (Iterator iter = ((JetRptSubLinkContainer) obj).getChildren().iterator(); iter.hasNext();) {
                    JetObject child = (JetObject) iter.next();
                    applyBvObject(child, ds, names, nodes);
                }
            } else if (obj instanceof JetRptSubReturnValueContainer) {
                for (Iterator iter = ((JetRptSubReturnValueContainer) obj).getChildren().iterator(); iter.hasNext();) {
                    JetObject child = (JetObject) iter.next();
                    applyBvObject(child, ds, names, nodes);
                }
            } else if (obj instanceof JetRptParamLink) {
                applyBvObject(obj, ds, names, nodes);
            } else {
                applyUsedDataSet(obj, ds, names, nodes);
            }
        }
        JRLog.trace(5, 5210567, instName);
    }

    /**
     * Check whether data container fields can be set to BV or not
     * 
     * @param dc
     *            DataContainer instance
     * @param appear
     *            objects that have been converted
     * @param ds
     *            dataset corresponding to the object
     * @param names
     *            BL nodes by qualify name
     * @param nodes
     *            BV nodes
     * @return true if data container contents can be converted to BV
     */
    private boolean checkDataContainerChildren(JetRptDataContainer dc, Vector appear, DataSet ds, Map names, Map nodes) {
        // main column check
        JRLog.trace(4, 4210572, dc
                .getInstNameDirectly());
        boolean isSuccess = checkBvObject(dc, ds, names, nodes);
        // properties check
        Vector children = dc.getChildren();
        int size = children.size();
        JetObject obj;
        for (int i = 0; i < size && isSuccess; i++) {
            obj = (JetObject) children.get(i);
            if (obj instanceof JetRptDataContainer) {
                if (appear.contains(obj.getClass())) {
                    continue;
                }
                if (((JetRptDataContainer) obj).dataInherit.booleanValue()) {
                    isSuccess = checkFunction((JetRptDataContainer) obj, appear, ds, names, nodes);
                }
            } else if (obj instanceof JetRptTypedFilterExpression) {
                isSuccess = checkBvObject(((JetRptTypedFilterExpression) obj).getJetFilterExpression(), ds, names,
                        nodes);
            } else if (obj instanceof JetFilterExpression) {
                isSuccess = checkBvObject(((JetFilterExpression) obj), ds, names, nodes);
            } else if (obj instanceof JetRptSubLink) {
                isSuccess = checkBvObject((JetRptSubLink) obj, ds, names, nodes);
            } else if (obj instanceof JetRptContainer) {
                isSuccess = checkContainerReports(obj, appear, ds, names, nodes);
            } else {
                isSuccess = checkBvObject(obj, ds, names, nodes);
            }
        }
        JRLog.trace(4, 4210573, new String[] {
                dc.getInstNameDirectly(), String.valueOf(isSuccess) });
        return isSuccess;
    }

    /**
     * Convert the columns of a data container and its children to BV
     * 
     * @param dc
     *            data container instance
     * @param ds
     *            dataset corresponding to the dc
     * @param names
     *            BL nodes by qualify name
     * @param nodes
     *            BV nodes
     * @return always true
     */
    private boolean applyContainerChildren(JetRptDataContainer dc, DataSet ds, Map names, Map nodes) {
        // main column check
        String instName = dc.getInstNameDirectly();
        JRLog.trace(5, 5210565, instName);
        applyBvObject(dc, ds, names, nodes);

        JetObject obj;
        Vector children = dc.getChildren();
        int size = children.size();
        for (int i = 0; i < size; i++) {
            obj = (JetObject) children.get(i);
            if (obj instanceof JetRptDataContainer) {
                if (((JetRptDataContainer) obj).dataInherit.booleanValue()) {
                    applyGroupBy((JetRptDataContainer) obj, ds, names, nodes);
                }
            } else if (obj instanceof JetRptTypedFilterExpression) {
                applyBvObject(((JetRptTypedFilterExpression) obj).getJetFilterExpression(), ds, names,
                        nodes);
            } else if (obj instanceof JetFilterExpression) {
                applyBvObject((JetFilterExpression) obj, ds, names, nodes);
            } else if (obj instanceof JetRptSubLink) {
                applyBvObject((JetRptSubLink) obj, ds, names, nodes);
            } else if (obj instanceof JetRptContainer) {
                applyContainerReports(obj, ds, names, nodes);
            } else {
                applyBvObject(obj, ds, names, nodes);
            }
        }
        JRLog.trace(5, 5210567, instName);
        return true;
    }

    /**
     * Check a container and its children for BV conversion
     * 
     * @param pObject
     *            Container object instance
     * @param appear
     *            objects that have been converted
     * @param ds
     *            Data set corresponding to the pObject
     * @param names
     *            BL nodes by qualify name
     * @param nodes
     *            BV nodes
     * @return true if the convertion can be done
     */
    private boolean checkContainerReports(JetObject pObject, Vector appear, DataSet ds, Map names, Map nodes) {
        if (pObject instanceof JetRptGroupPanel) {
            return checkReports((JetRptGroupPanel) pObject, appear, ds, names, nodes);
        } else {
            boolean isSuccess = checkBvObject(pObject, ds, names, nodes);
            Vector children = pObject.getChildren();
            for (Iterator iter = children.iterator(); iter.hasNext();) {
                JetObject element = (JetObject) iter.next();
                isSuccess = isSuccess && checkSqlType(element, appear, ds, names, nodes);
            }
            return isSuccess;
        }
    }

    /**
     * Convert a container to BV
     * 
     * @param pObject
     *            container object instance
     * @param ds
     *            dataset instance corresponding to the object
     * @param names
     *            BL nodes by qualify name
     * @param nodes
     *            BV nodes
     * @return always true
     */
    private boolean applyContainerReports(JetObject pObject, DataSet ds, Map names, Map nodes) {
        boolean isSuccess = true;
        if (pObject instanceof JetRptGroupPanel) {
            applyResourceByName((JetRptGroupPanel) pObject, ds, names, nodes);
        } else {
            applyBvObject(pObject, ds, names, nodes);
            applySubGroupMarker(pObject, ds, names, nodes);
        }

        return isSuccess;
    }

    /**
     * Check whether the attributes of an object can be converted to BV
     * 
     * @param generalObject
     *            general object instance
     * @param ds
     *            dataset corresponding to the object
     * @param names
     *            BL nodes by qualify name
     * @param nodes
     *            BV nodes
     * @return true if the object can be converted to BV
     */
    private boolean checkBvObject(JetObject generalObject, DataSet ds, Map names, Map nodes) {
        String instName = generalObject.getClass().getName() + ":" + generalObject.getInstNameDirectly();
        JRLog.trace(4, 4210552, instName);
        Iterator iter;
        boolean isSuccess = true;
        if (generalObject instanceof JetRptSubLink) {
            isSuccess = isBvResource(((JetRptSubLink) generalObject).blMainColumn.get(), names, nodes);
            JRLog.trace(4, 4210553, new String[] {
                    instName, String.valueOf(isSuccess) });
            return isSuccess;
        } else if (generalObject instanceof JetRptGroupFilter) {
            isSuccess = isBvResource(((JetRptGroupFilter) generalObject).blDBField.get(), names, nodes);
            String exp1 = ((JetRptGroupFilter) generalObject).blExp1.get();
            isSuccess = isSuccess && isBvResource(exp1, names, nodes);
            if (isSuccess) {
                String exp2 = ((JetRptGroupFilter) generalObject).exp2.get();
                if (exp2.startsWith("@") || exp2.startsWith(":")) {
                    exp2 = exp2.substring(1);
                    if (exp2.startsWith("\"") && exp2.endsWith("\"")) {
                        exp2 = exp2.substring(1, exp2.length() - 1);
                    }
                }
                if (ds.getResourceByName(exp2) != null) {
                    isSuccess = isBvResource(exp2, names, nodes);
                }
            }
            JRLog.trace(4, 4210553, new String[] {
                    instName, String.valueOf(isSuccess) });
            return isSuccess;
        } else if (generalObject instanceof JetFilterExpression) {
            List[] objs = JetFilterExpressionToolKit.getFilterGroupedResourceListDetail((JetFilterExpression) generalObject);
            for (iter = objs[JetFilterExpressionToolKit.REF_DBFIELD_QUALIFED].iterator(); iter.hasNext();) {
                String value = (String) iter.next();
                String blGrpName = lookupResourceName((BLNode) names.get(value), nodes);
                if (blGrpName == null) {
                    JRLog.error(3, 3210527, value);
                    JRLog.trace(4, 4210553,
                            new String[] { instName, "false" });
                    return false;
                }
            }
            JRLog.trace(4, 4210553, new String[] {
                    instName, "true" });
            return true;
        } else if (generalObject instanceof SpecialFunction) {
            JRLog.trace(4, 4210553, new String[] {
                    instName, "true" });
            return true;
        } else if (generalObject instanceof JetRptTableColumn) {
            String temp = ((JetRptTableColumn) generalObject).getBindDataName();
            isSuccess = temp.length() == 0 || isBvResource(temp, names, nodes);
        }

        // traverse all
        Object o;
        int iIndex;
        boolean required = false;

        for (iter = generalObject.getProperties().values().iterator(); iter.hasNext() && isSuccess;) {
            o = iter.next();
            if (required) {
                System.out.println(((JetProperty) o).getName());
            }

            if (o instanceof JetChartDefinition || o instanceof JetChartProperty
                    || ((JetProperty) o).isChangeByOther()) {
                continue;
            } else if (((JetProperty) o).isChagneByFmtt()) {
                // Any formatting-driven property blocks BV conversion for the whole object.
                return false;
            } else if (((JetProperty) o).isChangeByBL()) {
                // For a property driven by BL, its source name must also resolve in the BV.
                iIndex = isBvResource(String.valueOf(((JetProperty) o).getChangeByBL()), names, nodes) ? 0 : -1;
                isSuccess = isSuccess && (iIndex == 0);
            } else if (o instanceof JetBLColumnName) {
                isSuccess = isBvResource(((JetBLColumnName) o).get(), names, nodes);
            } else if (o instanceof JetBLColumnVector) {
                Vector v = ((JetVector) o).get();

                for (int i = 0; i < v.size() && isSuccess; i++) {
                    String temp = v.elementAt(i).toString().toUpperCase();
                    if (temp != null && temp.length() != 0) {
                        iIndex = isBvResource(temp, names, nodes) ? 0 : -1;
                        isSuccess = isSuccess && (iIndex == 0);
                    }
                }
            } else if (o instanceof JetLink) {
                isSuccess = checkLinkBL(generalObject, (JetLink) o, ds, names, nodes);
            }
        }

        if (isSuccess && generalObject instanceof Renderable) {
            JetObject renderer = (JetObject) ((Renderable) generalObject).getCurrentUsedRenderer();
            isSuccess = isSuccess && checkBvObject(renderer, ds, names, nodes);
        }
        JRLog.trace(4, 4210553, new String[] {
                instName, String.valueOf(isSuccess) });

        return isSuccess;
    }

    /**
     * Check resource name
     * 
     * @param rsName
     *            resource name
     * @param names
     *            BL nodes by qualify name
     * @param nodes
     *            BV nodes
     * @return true if the resource is empty or has a matching BV element
     */
    private boolean isBvResource(String rsName, Map names, Map nodes) {
        // Empty names need no mapping and always pass.
        if (rsName == null || rsName.length() == 0) {
            return true;
        }

        String blGrpName = lookupResourceName((BLNode) names.get(rsName), nodes);
        if (blGrpName == null) {
            JRLog.error(3, 3210527, rsName);
            return false;
        }
        return true;
    }

    /**
     * Check BL links
     * 
     * @param companion
     *            companion component
     * @param link
     *            link instance
     * @param ds
     *            dataset instance
     * @param names
     *            BL nodes by qualify name
     * @param nodes
     *            BV nodes
     * @return true if the link can be converted to BV
     */
    private boolean checkLinkBL(JetObject companion, JetLink link, DataSet ds, Map names, Map nodes) {
        if (link.getLinkType() == 0 || link.getLinkType() == 2) {
            SubReportLinks subLinks = link.getLink();
            if (subLinks != null && subLinks.links != null) {
                Vector js = subLinks.links;
                String oldName;
                for (int i = 0; i < js.size(); i++) {
                    oldName = ((JetRptSubLink) js.elementAt(i)).blMainColumn.get();
                    // ignore link with the pattern [A][B]
                    if (oldName.startsWith("[") && oldName.endsWith("]") && oldName.indexOf("][") > 0) {
                        continue;
                    }
                    if (!isBvResource(oldName, names, nodes)) {
                        return false;
                    }
                }
            }
            // add check to crosstable links.
            boolean isCrostTab = (companion instanceof JetRptCTDBField);
            JetMappingTable map;
            String newCondition;
            LinkPar lp;
            // add check to crosstable TargetCondition.
            map = (JetMappingTable) companion.nameToProperty("LinkTargetCompCondition");
            if (map != null) {
                Map mappingHash = map.getMappingHash();
                for (Iterator iterator = mappingHash.entrySet().iterator(); iterator.hasNext();) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    List valueList = (List) entry.getValue();
                    for (int j = 0; j < valueList.size(); j++) {
                        newCondition = (String) valueList.get(j);
                        if (newCondition != null && newCondition.trim().length() != 0) {
                            lp = new LinkPar(newCondition);
                            if (!isCrostTab || !lp.left.startsWith("[")) {
                                if (!isBvResource(lp.blLeft.toUpperCase(), names, nodes)) {
                                    return false;
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // links like '[A]'itemized link.
            String columnName = link.getColumnName();
            if (columnName != null && columnName.length() > 0
                    && lookupResourceName((BLNode) names.get(columnName), nodes) == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * Helper function to convert object attributes to BV
     * 
     * @param generalObject
     *            general object instance
     * @param ds
     *            data set instance
     * @param names
     *            BL nodes by qualify name
     * @param nodes
     *            BV nodes
     */
    private void applyBvObject(JetObject generalObject, DataSet ds, Map names, Map nodes) {
        if (generalObject instanceof JetRptSubLink) {
            String temp = ((JetRptSubLink) generalObject).blMainColumn.get();
            String blColumn = lookupResourceName((BLNode) names.get(temp), nodes);
            JRLog.trace(5, 5210568, new String[] {
                    generalObject.getInstNameDirectly(), "BLMainColumn", temp, blColumn });
            ((JetRptSubLink) generalObject).blMainColumn.set(blColumn);
            return;
        } else if (generalObject instanceof JetFilterExpression) {
            List vriableList = JetFilterExpressionToolKit.getAllVariableExpressions((JetFilterExpression) generalObject);
            for (Iterator iterator = vriableList.iterator(); iterator.hasNext();) {
                JetVariableExpression jetVariableExpression = (JetVariableExpression) iterator.next();
                if (jetVariableExpression instanceof JetReferenceExpression) {
                    // Only references already holding a qualified name are rewritten. Plain
                    // references are left as-is.
                    if (((JetReferenceExpression) jetVariableExpression).isQualifyName()) {
                        String temp = ((JetReferenceExpression) jetVariableExpression).getAtrributeName();
                        String blName = lookupResourceName((BLNode) names.get(temp), nodes);
                        JRLog.trace(5, 5210568,
                                new String[] { generalObject.getInstNameDirectly(), "AttributeName", temp, blName });
                        ((JetReferenceExpression) jetVariableExpression).setAttributeName(blName);
                        ((JetReferenceExpression) jetVariableExpression).setName(blName);
                    }
                }
            }
            return;
        } else if (generalObject instanceof SpecialFunction) {
            return;
        } else if (generalObject instanceof JetRptGroupFilter) {
            return;
        } else if (generalObject instanceof JetRptFilterControl) {
            // it does nt has property, skip it.
            return;
        } else if (generalObject instanceof JetRptTableColumn) {
            String temp = ((JetRptTableColumn) generalObject).getBindDataName();
            if (temp.length() > 0) {
                String blName = lookupResourceName((BLNode) names.get(temp), nodes);
                JRLog.trace(5, 5210568,
                        new String[] { generalObject.getInstNameDirectly(), "BindDataName", temp, blName });
                ((JetRptTableColumn) generalObject).setBindDataName(blName);
            }
        }

        // traverse all
        Object o;
        List l = new Vector();

        for (Iterator iter = generalObject.getProperties().values().iterator(); iter.hasNext();) {
            o = iter.next();

            if (o instanceof JetChartDefinition || o instanceof JetChartProperty
                    || ((JetProperty) o).isChangeByBL() || ((JetProperty) o).isChagneByFmtt()
                    || ((JetProperty) o).isChangeByOther()) {
                continue;
            } else if (o instanceof JetLink) {
                applyLinkBL(generalObject, (JetLink) o, ds, names, nodes);
            } else if (((JetProperty) o).getName().equals("BLMasterJoin")
                    || ((JetProperty) o).getName().equals("BLDetailJoin")
                    || ((JetProperty) o).getName().equals("BLDetailCols")
                    || ((JetProperty) o).getName().equals("BLMasterCols")) {
            } else if (o instanceof JetBLColumnable) {
                l.add((JetBLColumnable) o);
            }
        }
        JetBLColumnable df = null;

        for (Iterator it = l.iterator(); it.hasNext();) {
            df = (JetBLColumnable) it.next();
            if (df instanceof JetBLColumnName) {
                String temp = ((JetBLColumnName) df).get();
                if (temp != null && temp.length() != 0) {
                    String blName = lookupResourceName((BLNode) names.get(temp), nodes);
                    JRLog.trace(5, 5210568,
                            new String[] { generalObject.getInstNameDirectly(), ((JetBLColumnName) df).getName(),
                                    temp, blName });
                    // Every BL column is also printed to standard output, including empty ones.
                    System.out.println("set " + generalObject.getInstNameDirectly() + "'s"
                            + ((JetBLColumnName) df).getName() + ":" + temp + "->" + blName);
                    ((JetBLColumnName) df).set(blName);
                } else {
                    System.out.println("set " + generalObject.getInstNameDirectly() + "'s"
                            + ((JetBLColumnName) df).getName() + ":" + temp + "->(empty)");
                }
            } else if (df instanceof JetBLColumnVector) {
                Vector strList = ((JetBLColumnVector) df).get();
                Vector result = new Vector();
                for (Iterator it2 = strList.iterator(); it2.hasNext();) {
                    String column = (String) it2.next();
                    if (column != null && column.length() != 0) {
                        String blColumn = lookupResourceName((BLNode) names.get(column), nodes);
                        result.add(blColumn);
                    } else {
                        result.add("");
                    }
                }
                ((JetBLColumnVector) df).set(result);
                JRLog.trace(5, 5210569,
                        new String[] { generalObject.getInstNameDirectly(), ((JetBLColumnVector) df).getName(),
                                strList.toString(), result.toString() });
            }
        }

        if (generalObject instanceof Renderable) {
            JetObject renderer = (JetObject) ((Renderable) generalObject).getCurrentUsedRenderer();
            applyBvObject(renderer, ds, names, nodes);
        }
    }

    /**
     * Apply BV changes to links
     * 
     * @param cur
     *            current object
     * @param link
     *            link instance
     * @param ds
     *            data set instance
     * @param names
     *            BL nodes by qualify name
     * @param nodes
     *            BV nodes
     */
    private void applyLinkBL(JetObject cur, JetLink link, DataSet ds, Map names, Map nodes) {
        if (link.getLinkType() == 0 || link.getLinkType() == 2) {
            SubReportLinks subLinks = link.getLink();
            if (subLinks != null && subLinks.links != null) {
                Vector js = subLinks.links;
                JetRptSubLink subLink;
                String oldName, blColumn;
                for (int i = 0; i < js.size(); i++) {
                    subLink = (JetRptSubLink) js.elementAt(i);
                    oldName = subLink.blMainColumn.get();
                    // ignore link with the pattern [A][B]
                    if (oldName.startsWith("[") && oldName.endsWith("]") && oldName.indexOf("][") > 0) {
                        continue;
                    }
                    blColumn = lookupResourceName((BLNode) names.get(oldName), nodes);
                    JRLog.trace(5, 5210568,
                            new String[] { cur.getInstNameDirectly(), "Link", oldName, blColumn });
                    subLink.blMainColumn.set(blColumn);
                }
            }
            // add conversion to crosstable links.
            boolean isCrostTab = (cur instanceof JetRptCTDBField);
            JetMappingTable lkTable;
            String oldCondition;

            LinkPar lp;
            // add conversion to crosstable TargetCondition.
            lkTable = (JetMappingTable) cur.nameToProperty("LinkTargetCompCondition");
            if (lkTable != null) {
                Map mappingHash = lkTable.getMappingHash();
                Map newMappingHash = new Hashtable();
                for (Iterator iterator = mappingHash.entrySet().iterator(); iterator.hasNext();) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    List valueList = (List) entry.getValue();
                    List newValueList = new Vector(valueList.size());
                    for (int i = 0; i < valueList.size(); i++) {
                        oldCondition = (String) valueList.get(i);
                        if (oldCondition != null && oldCondition.trim().length() != 0) {
                            lp = new LinkPar(oldCondition);
                            // The BV left side is resolved from blLeft upper-cased, unless the
                            // field is a cross-tab field and blLeft starts with '['.
                            if (!isCrostTab || !lp.blLeft.startsWith("[")) {
                                lp.blLeft = lookupResourceName((BLNode) names.get(lp.blLeft.toUpperCase()), nodes);
                            }
                            newValueList.add(lp.toString());
                        } else {
                            newValueList.add("");
                        }
                    }

                    JRLog.trace(5, 5210569,
                            new String[] { cur.getInstNameDirectly(), "LinkTargetCompCondition",
                                    valueList.toString(), newValueList.toString() });
                    newMappingHash.put(entry.getKey(), newValueList);
                }
                lkTable.setMappingHash(newMappingHash);
            }
        } else {
            // links like '[A]'itemized link.
            String blColumnName = link.getBLColumnName();
            if (blColumnName != null && blColumnName.length() > 0) {
                link.setURLBlColumnName(lookupResourceName((BLNode) names.get(blColumnName), nodes));
            }
        }
    }

    /**
     * Check if a data container can be converted to BL/RC.
     * 
     * @param dc
     *            Data container
     * @return true if datacontainer can be converted to BL/RC
     * @see #isCanConvertDataContainerToBLRC(JetRptDataContainer)
     */
    public boolean isCanConvertDataContainer(JetRptDataContainer dc) {
        return isCanConvertDataContainerToBLRC(dc);
    }

    /**
     * Convert a datacontainer to BL/RC.
     * 
     * @param dc
     *            Data container
     * @return true if datacontainer is converted to BL/RC
     * @see #doConvertDataContainerToBLRC(JetRptDataContainer, boolean)
     */
    public boolean doConvertDataContainer(JetRptDataContainer dc) {
        return doConvertDataContainerToBLRC(dc, true);
    }

    /**
     * Convert all convertable datacontainers into BL/RC.
     * 
     * @param rpt
     *            Report
     * @return number of converted data containers
     */
    public int doConvertDataContainerInReport(JetRptReport rpt) {
        List l = new Vector();
        ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(rpt, JetRptDataContainer.class, l);
        int size = l.size();
        int count = 0;
        for (int i = 0; i < size; i++) {
            // Every data container in the report is tried. The new data sets are added beside the
            // originals, and only successes are counted.
            if (doConvertDataContainerToBLRC((JetRptDataContainer) l.get(i), true)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Iterate through all reports in report set and convert their data containers into BL/RC.
     * 
     * @param rptSet
     *            Report set
     * @return number of converted datacontainers.
     */
    public int doConvertDataContainerInReportSet(JetRptReportSet rptSet) {
        Vector list = rptSet.getReports().getChildren();
        int allnum = 0;
        for (Iterator it = list.iterator(); it.hasNext();) {
            JetRptReport report = (JetRptReport) it.next();
            // Reports whose initRptCube is false are skipped.
            if (report.initRptCube.booleanValue()) {
                allnum += doConvertDataContainerInReport(report);
            }
        }
        return allnum;
    }

}
