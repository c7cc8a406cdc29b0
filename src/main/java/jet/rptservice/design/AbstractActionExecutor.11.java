package jet.rptservice.design;
import com.mirevo.validation.ValidationException;
import com.mirevo.validation.impl.BasicValidationService;

import guitools.toolkit.Unit;

import java.security.acl.Permission;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.report.JetRptDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptField;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptSort;
import jet.report.JetRptSortContainer;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.convert.CvIExpression;
import jet.report.gmap.JetRptGMap;
import jet.report.onTheFlyFormula.Scope;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupColumn;
import jet.reportLogic.action.ActionException;
import jet.reportLogic.objectInfo.GMapInfo;
import jet.reportLogic.objectInfo.IExpressionInfo;
import jet.reportLogic.objectLogic.JetFilterExpressionToolKit;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.TableLogic;
import jet.reportLogic.service.ActionManagerForService;
import jet.reportLogic.service.CreateObjectService;
import jet.reportLogic.service.EditObjectService;
import jet.reportLogic.service.InsertObjectService;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.IActionParameter;
import jet.rptservice.api.exception.JRInvalidActionException;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.api.infocenter.IReportViewCenter;
import jet.rptservice.design.validation.ActionValidator;
import jet.rptservice.design.validation.BLSecurityValidationContext;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.security.AccessController;
import jet.rptservice.security.AccessControllerFactory;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;

public abstract class AbstractActionExecutor {
    protected ActionParameter actionParam = null;
    protected ActionManagerForService am = null;
    protected IReportViewCenter rptViewCenter = null;
    protected Hashtable props = null;
    protected JetRptReport report = null;
    protected JetRptReport view = null;
    protected static EditObjectService editService;
    private static InsertObjectService FLOW_POSITION;
    private static CreateObjectService ALIGNMENT_VER_STR_NAMES;

    /**
     * Inserts a new GMap into the container named by "parent_container", at the pixel position
     * given by "x" and "y". Both must parse as ints, and each is converted to report units before
     * use.
     */
    private Vector getDataSet() throws ActionException, JRScheduleException {
        String parent = (String)this.props.get("parent_container");
        String x = (String)this.props.get("x");
        String y = (String)this.props.get("y");
        String userName = (String)this.props.get("security_name");
        GMapInfo info = (GMapInfo)this.props.get("object_info");
        JetRptObject obj = (JetRptObject)this.view.nameToObject(parent);
        // The parent must be able to hold children; otherwise the action is rejected with its
        // name.
        if (!(obj instanceof JetContainable)) {
            throw new JRSInvalidParameterException(250004, new String[] { parent }, null);
        } else {
            DataSetInfo dsInfo = this.error(obj, true);
            DataSet dataSet = dsInfo.dataSet;
            DataSet bakDataSet = dsInfo.backupDataSet;
            InsertingInfo insertInfo = this.expressionType(obj);
            JetRptDataContainer olePro = this.createOLEObject(obj);
            boolean b = this.build(olePro, bakDataSet, dataSet);
            int posX = Integer.parseInt(x);
            int posY = Integer.parseInt(y);
            Vector ret = null;
            if (null != info) {
                // When build reports true, the GMap is pointed at the backup data set, and the
                // requesting user name is stored on that data set.
                if (b) {
                    info.setUsedDataSet(false, bakDataSet);
                    ((JetRptDataSet)bakDataSet).secuName.set(userName);
                }

                JetRptGMap newObj = (JetRptGMap)ALIGNMENT_VER_STR_NAMES.createGMap(info);
                IncreasingContainerInfo incContainerInfo = this.fieldType();
                // Without replace, the new object goes in at insertInfo.index. With replace, one
                // object is swapped across parents: sourceIndex is passed as the new index and
                // targetIndex as the old one.
                if (!insertInfo.replace) {
                    ret = FLOW_POSITION.insertOtherObject(this.am, this.report, obj, newObj, insertInfo.index, Unit.convertPixelToUnit(posX), Unit.convertPixelToUnit(posY), false, incContainerInfo.increaseContainer, this.rptViewCenter);
                } else {
                    Vector newObjs = new Vector();
                    newObjs.add(obj);
                    Vector newobj = new Vector();
                    newobj.add(newObj);
                    Vector indexs = new Vector();
                    Vector oldIndexs = new Vector();
                    indexs.add(Integer.valueOf(insertInfo.sourceIndex));
                    oldIndexs.add(Integer.valueOf(insertInfo.targetIndex));
                    ret = FLOW_POSITION.replaceObjectsInDifferentParents(this.am, this.report, newObjs, newobj, indexs, oldIndexs, false, incContainerInfo.increaseContainer, this.rptViewCenter);
                }

                return ret;
            } else {
                throw new JRSInvalidParameterException(250004, new Object[] { info }, null);
            }
        }
    }

    /**
     * Applies a new GMap format to the GMap named by "comp_name". A missing
     * "modify_pre_expression" is parsed with true as the fallback.
     */
    private Vector getDataSetCenter() throws ActionException, JRScheduleException {
        String compName = (String)this.props.get("comp_name");
        GMapInfo info = (GMapInfo)this.props.get("object_info");
        IExpressionInfo preInfo = (IExpressionInfo)this.props.get("pre_expression");
        boolean enablePreExpression = Tools.parseBoolean((String)this.props.get("modify_pre_expression"), true);
        JetRptGMap gmap = (JetRptGMap)this.view.nameToObject(compName);
        IncreasingContainerInfo incContainerInfo = this.fieldType();
        return editService.formatGMap(this.am, this.report, gmap, info, preInfo, enablePreExpression, incContainerInfo.increaseContainer, this.rptViewCenter);
    }

    /**
     * Validation runs in a fixed order and stops at the first failure: the security contexts
     * first, then the browse filter check, then the browse sort check, then the per-op rules. A
     * resource found in a browse filter is therefore reported ahead of one found only in a sort.
     */
    public void validateAction(int op, ActionParameter actionParam, ActionParser parser) throws ValidationException, JRScheduleException {
        this.getDataSetIds(parser);
        Vector ret = this.getActionRscNames(op, actionParam.getProperties(), this.rptViewCenter.getOriReportView());
        RscNameInfo info = this.getDataSetLogic(ret);
        if (info != null) {
            throw new JRInvalidActionException(250027, new Object[] { info.displayName }, null);
        } else {
            info = this.getDataSourceName(ret);
            if (info != null) {
                throw new JRInvalidActionException(250027, new Object[] { info.displayName }, null);
            } else if (76 == op && !this.getDatabase(actionParam.getProperties())) {
                throw new JRInvalidActionException(250028, null);
            } else {
                List subActionParams;
                int i;
                // Op 125 carries its sub actions under "sub_action_params". The list must be
                // non-empty, and each sub op must be one of the nine listed codes; otherwise the
                // whole action is rejected.
                if (125 == op) {
                    subActionParams = (List)this.actionParam.getProperties().get("sub_action_params");
                    if (subActionParams == null || subActionParams.size() == 0) {
                        throw new JRSInvalidParameterException(250004, new String[] { "sub actions can't be null." }, null);
                    }

                    for(i = 0; i < subActionParams.size(); ++i) {
                        IActionParameter subActionParam = (IActionParameter)subActionParams.get(i);
                        int subop = subActionParam.getOp();
                        if (84 != subop && 82 != subop && 123 != subop && 124 != subop && 11 != subop && 115 != subop && 57 != subop && 58 != subop && 97 != subop) {
                            throw new JRSInvalidParameterException(250004, new String[] { " op: " + subop }, null);
                        }
                    }
                }

            }
        }
    }

    /**
     * The user name comes from getUniverse(). The report set's own file name is used only when
     * that name is null and the report set is bundled.
     */
    protected BLSecurityValidationContext genNormalaBlSecurityValidationContext(String opName, JetRptReportSet reportSet, String[] dataSetIds, Permission perm) {
        String userName = this.getUniverse().getFullFileName();
        if (userName == null && reportSet.isBoundled()) {
            userName = reportSet.getFullFileName();
        }

        AccessController ac = AccessControllerFactory.createAccessController(opName, userName);
        BLSecurityValidationContext context = new BLSecurityValidationContext(ac, dataSetIds, perm);
        return context;
    }

    protected abstract List genValidationContexts(ActionParser parser);

    /**
     * Builds the validation contexts from the subclass and validates them all. The first failure
     * surfaces as a ValidationException before any resource checks run.
     */
    private void getDataSetIds(ActionParser parser) throws ValidationException {
        List contexts = this.genValidationContexts(parser);
        BasicValidationService validationService = new BasicValidationService(contexts, new ActionValidator());
        validationService.validate();
    }

    /**
     * resourceName is never set in this class; only qualifiedName and displayName are filled.
     */
    protected class RscNameInfo {
        String qualifiedName;
        String resourceName;
        String displayName;
    }

    /**
     * Returns an empty Vector when "comp_name" is missing, the component has no data container or
     * data set, or the op is not 63, 64, 74, 76 or 98. In every such case nothing is checked
     * later.
     */
    protected Vector getActionRscNames(int op, Hashtable props, JetRptReport rpt) throws JRScheduleException {
        String compName = null;
        Object compNames = props.get("comp_name");
        // "comp_name" may be a single String or a String[]; for an array only the first element is
        // used.
        if (compNames instanceof String) {
            compName = (String)compNames;
        } else if (compNames instanceof String[]) {
            compName = ((String[])((String[])compNames))[0];
        }

        if (compName == null) {
            return new Vector();
        } else {
            JetRptObject rptObj = (JetRptObject)rpt.nameToObject(compName);
            JetRptDataContainer c = ReportTools.getDataContainer(rptObj, true);
            if (c == null) {
                return new Vector();
            } else {
                DataSet ds = ReportTools.getDataSet(c);
                if (ds == null) {
                    return new Vector();
                } else {
                    int type = ds.getDataResourceType();
                    Vector ret = new Vector();
                    Vector usedResources = null;
                    Vector usedBLNames;
                    switch(op) {
                        case 63:
                        case 64:
                            usedBLNames = this.getNamesOfRemoveGP(rpt, props, type);
                            usedResources = usedBLNames;
                            break;
                        case 74:
                            usedBLNames = this.getNamesOfRemoveDbs(rpt, props, type);
                            usedResources = usedBLNames;
                            break;
                        case 76:
                        case 98:
                            usedBLNames = this.getNamesOfRemoveTCol(rpt, props, type);
                            usedResources = usedBLNames;
                            break;
                        default:
                            return new Vector();
                    }

                    Scope scope = new Scope(rpt, ds);
                    Vector list = new Vector();
                    RscNameInfo info;
                    Iterator iterator;
                    // Resource type 0 uses the raw name as both the qualified and display name.
                    // Types 1 and 2 look up the display name through the Scope. Any other type
                    // yields an empty list even when names were collected.
                    switch(type) {
                        case 0:
                            for(iterator = usedResources.iterator(); iterator.hasNext(); list.add(info)) {
                                String name = (String)iterator.next();
                                info = new RscNameInfo();
                                info.qualifiedName = name;
                                info.displayName = name;
                            }
                            break;
                        case 1:
                        case 2:
                            iterator = usedResources.iterator();

                            while(iterator.hasNext()) {
                                String qualifiedName = (String)iterator.next();
                                info = new RscNameInfo();
                                info.qualifiedName = qualifiedName;
                                info.displayName = scope.getBLNodeByBLQualifyName(qualifiedName).getDisplayName();
                                list.add(info);
                            }
                    }

                    return list;
                }
            }
        }
    }

    /**
     * "field_names" must be present. Fields that are not JetRptDBField are skipped, and resource
     * types other than 0, 1 and 2 add nothing.
     */
    protected Vector getNamesOfRemoveDbs(JetRptReport rpt, Hashtable props, int type) {
        String[] fieldNames = (String[])((String[])props.get("field_names"));
        Vector list = new Vector();

        for(int j = 0; j < fieldNames.length; ++j) {
            JetRptField field = (JetRptField)rpt.nameToObject(fieldNames[j]);
            if (field instanceof JetRptDBField) {
                switch(type) {
                    case 0:
                        list.add(((JetRptDBField)field).columnName.get());
                        break;
                    case 1:
                    case 2:
                        list.add(((JetRptDBField)field).blColumnName.get());
                }
            }
        }

        return list;
    }

    /**
     * "column_index" must parse as an int. A group column contributes only its group's column
     * name. Any other column contributes the DB fields found in its detail cells; cells in other
     * sections are ignored.
     */
    protected Vector getNamesOfRemoveTCol(JetRptReport rpt, Hashtable props, int type) {
        Vector list = new Vector();
        String compName = (String)props.get("comp_name");
        int index = Integer.parseInt((String)props.get("column_index"));
        JetRptNewTable tbl = (JetRptNewTable)rpt.nameToObject(compName);
        TableLogic tl = ObjectLogicFactory.getTableLogic();
        JetRptTableColumn column = tbl.getTableColumn(index);
        if (column instanceof JetRptTableGroupColumn) {
            JetRptTableGroup group = tbl.getTableGroup(((JetRptTableGroupColumn)column).getBindGroupLevel());
            switch(type) {
                case 0:
                    list.add(group.groupBy.get());
                    break;
                case 1:
                case 2:
                    list.add(group.blColumnName.get());
            }
        } else {
            Vector cells = tl.getTableCells(column);

            for(int j = 0; j < cells.size(); ++j) {
                JetRptTableCell cell = (JetRptTableCell)cells.elementAt(j);
                if (cell.getParent() instanceof JetRptTableDetail) {
                    Vector tmd = ObjectLogicFactory.getTableLogic().getObjectTemplate(cell);

                    for(int i = 0; i < tmd.size(); ++i) {
                        Object element = tmd.elementAt(i);
                        if (element instanceof JetRptDBField) {
                            switch(type) {
                                case 0:
                                    list.add(((JetRptDBField)element).columnName.get());
                                    break;
                                case 1:
                                case 2:
                                    list.add(((JetRptDBField)element).blColumnName.get());
                            }
                        }
                    }
                }
            }
        }

        return list;
    }

    /**
     * The component named by "header_name" must sit directly inside a JetRptGroupPanel, since its
     * parent is cast to one. The panel's grouping column is the single name returned.
     */
    protected Vector getNamesOfRemoveGP(JetRptReport rpt, Hashtable props, int type) {
        Vector list = new Vector();
        String compName = (String)props.get("comp_name");
        String headerName = (String)props.get("header_name");
        JetRptObject rptObj = (JetRptObject)rpt.nameToObject(headerName);
        Object obj = null;
        JetRptGroupPanel panel = (JetRptGroupPanel)rptObj.getParent();
        switch(type) {
            case 0:
                list.add(panel.groupBy.get());
                break;
            case 1:
            case 2:
                list.add(panel.blColumnName.get());
        }

        return list;
    }

    /**
     * Returns the first entry, in list order, whose qualified name appears in any browse filter,
     * or null if none does.
     */
    private RscNameInfo getDataSetLogic(Vector qualifiedNames) {
        for(int i = 0; i < qualifiedNames.size(); ++i) {
            if (this.getDataSetNames(((RscNameInfo)qualifiedNames.get(i)).qualifiedName)) {
                return (RscNameInfo)qualifiedNames.get(i);
            }
        }

        return null;
    }

    /**
     * Only filters keyed by a data container are searched, and names match case-insensitively. If
     * converting one filter fails, the result is false at once and the remaining containers are
     * not searched.
     */
    private boolean getDataSetNames(String qualifiedName) {
        JetRptReport rpt = this.rptViewCenter.getOriReportView();
        Map filters = this.rptViewCenter.getBrowseFilters();
        if (filters == null) {
            return false;
        } else {
            String[] containers = (String[])((String[])filters.keySet().toArray(new String[0]));

            for(int i = 0; i < containers.length; ++i) {
                JetObject obj = rpt.nameToObject(containers[i]);
                if (obj != null && obj instanceof JetRptDataContainer) {
                    IBooleanExpression blExp = this.rptViewCenter.getBrowseFilter(containers[i]);
                    CvIExpression cv = new CvIExpression();
                    JetFilterExpression jetExp = null;

                    try {
                        jetExp = cv.cvIExpresstion(blExp);
                    } catch (ConditionException e) {
                        return false;
                    }

                    List fieldNames = JetFilterExpressionToolKit.getFilterResourceList(jetExp);

                    for(int j = 0; j < fieldNames.size(); ++j) {
                        if (qualifiedName.equalsIgnoreCase((String)fieldNames.get(j))) {
                            return true;
                        }
                    }
                }
            }

            return false;
        }
    }

    /**
     * Returns the first entry, in list order, whose qualified name is a sort column in a browse
     * sort container, or null if none is.
     */
    private RscNameInfo getDataSourceName(Vector qualifiedNames) {
        for(int i = 0; i < qualifiedNames.size(); ++i) {
            if (this.getDataSqlType(((RscNameInfo)qualifiedNames.get(i)).qualifiedName)) {
                return (RscNameInfo)qualifiedNames.get(i);
            }
        }

        return null;
    }

    /**
     * Only containers accepted by ReportTools.supportBrowseAction are searched, and column names
     * match case-insensitively. A null sort map means nothing is in use.
     */
    private boolean getDataSqlType(String qualifiedName) {
        JetRptReport rpt = this.rptViewCenter.getOriReportView();
        Map sorts = this.rptViewCenter.getRptSortContainers();
        if (sorts != null && sorts != null) {
            String[] containers = (String[])((String[])sorts.keySet().toArray(new String[0]));
            JetRptSortContainer sortCont = null;

            for(int i = 0; i < containers.length; ++i) {
                JetObject obj = rpt.nameToObject(containers[i]);
                if (ReportTools.supportBrowseAction(obj)) {
                    sortCont = this.rptViewCenter.getBrowseSortContainer(containers[i]);

                    for(int j = 0; sortCont != null && j < sortCont.size(); ++j) {
                        Object eleObj = sortCont.elementAt(j);
                        if (eleObj instanceof JetRptSort && ((JetRptSort)eleObj).getColumn().equalsIgnoreCase(qualifiedName)) {
                            return true;
                        }
                    }
                }
            }

            return false;
        } else {
            return false;
        }
    }

    /**
     * For example, a table with 1 column returns false, and a table with 3 returns true.
     */
    private boolean getDatabase(Hashtable props) {
        String compName = (String)props.get("comp_name");
        JetRptReport rpt = this.rptViewCenter.getOriReportView();
        JetObject object = rpt.nameToObject(compName);
        return object instanceof JetRptNewTable ? ((JetRptNewTable)object).getColumNum() > 1 : true;
    }

    /**
     * By default the container may grow and columns do not.
     */
    private class IncreasingContainerInfo {
        boolean increaseContainer = true;
        boolean increaseColumns = false;
    }

    private class DataSetInfo {
        DataSet dataSet;
        DataSet backupDataSet;
        boolean changed;
    }

    /**
     * Defaults to inserting; replace switches getDataSet to the cross-parent replace path.
     */
    private class InsertingInfo {
        boolean replace = false;
        int index;
        int sourceIndex;
        int targetIndex;
    }
}
