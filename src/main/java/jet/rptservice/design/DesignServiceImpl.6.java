package jet.rptservice.design;
import com.mirevo.security.api.Permissions;
import com.mirevo.security.api.exception.InvalidResource;
import com.mirevo.util.JRLog;
import com.mirevo.validation.ValidationException;
import com.mirevo.validation.impl.BasicValidationService;
import java.security.acl.Permission;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import jet.bean.JREngine;
import jet.bean.TextParameter;
import jet.controls.JetColumnName;
import jet.controls.JetObject;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.table.JetRptTableDetail;
import jet.reportLogic.objectLogic.DataContainerLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.validation.ActionValidator;
import jet.rptservice.design.validation.BLSecurityValidationContext;
import jet.rptservice.design.validation.RSDValidationContext;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.JSubRptSetEngine;
import jet.rptservice.engine.infocenter.DataSetCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.pub.MappingFieldContainer;
import jet.rptservice.security.AccessController;
import jet.rptservice.security.AccessControllerFactory;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.universe.JetUQueriable;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.HierarchyInfo;
import jet.universe.businesslogic.JBusinessLogic;
import jet.util.TreeIterater;

public class DesignServiceImpl  implements DesignService {

    private final int ALIGNMENT_HOR_STR_NAMES = 0;
    /**
     * Maps report set id to its JREngine.
     */
    private Hashtable NAME_TYPE_DETAILINFO = new Hashtable();

    // 优先使用已给出的导出参数，否则按各属性构造文本导出参数
    private TextParameter _access$600(Hashtable props) {
        // A supplied export_parameter is returned as is, and none of the other keys are read.
        TextParameter exportParam = (TextParameter) props.get("export_parameter");
        if (exportParam != null)
            return exportParam;

        TextParameter param = new TextParameter();
        // Defaults differ per flag. Normal text, head/foot, Windows export and quote marks pass
        // true, while compress and b_report pass false.
        param.setNormalTextFile(Tools.parseBoolean((String) props.get("b_normal_text"), true));
        param.setHasHeadFoot(Tools.parseBoolean((String) props.get("b_has_head_foot"), true));
        param.setCompress(Tools.parseBoolean((String) props.get("b_compress"), false));
        param.setForWinExport(Tools.parseBoolean((String) props.get("b_for_win"), true));
        param.setRepeat(Tools.parseBoolean((String) props.get("b_report"), false));
        param.setUseQuoteMark(Tools.parseBoolean((String) props.get("quote_mark"), true));
        // Only the first character of delimiter is used, so an empty value throws
        // StringIndexOutOfBoundsException. When the key is absent the delimiter is a space.
        param.setDelimiter(props.containsKey("delimiter")
                ? ((String) props.get("delimiter")).charAt(0) : ' ');
        // Absent numeric keys become -1. Present values must parse as int, or
        // NumberFormatException is thrown.
        param.setResolution(props.containsKey("resolution")
                ? Integer.parseInt((String) props.get("resolution")) : -1);
        param.setUDCHWidth(props.containsKey("udch_width")
                ? Integer.parseInt((String) props.get("udch_width")) : -1);
        param.setUDCHHeight(props.containsKey("udch_height")
                ? Integer.parseInt((String) props.get("udch_height")) : -1);
        return param;
    }

    @Override
    public String[] getAvailableDrillMappingName(String rptSetId, String reportName, JetRptObject component) {
        if (JRLog.isTrace(6))
            JRLog.trace(6, "DesignService.getAvailableDrillMappingName()..., rptSetId: "
                    + rptSetId + " o: " + component);

        // A report set id with no registered engine returns null rather than throwing.
        JREngine engine = (JREngine) NAME_TYPE_DETAILINFO.get(rptSetId);
        if (engine == null) {
            Tools.logTrace(6, "error: can't get JREngine!");
            return null;
        }

        return engine.getAvailableDrillMappingName(reportName, component);
    }

    @Override
    public boolean checkInsertDbfield(String arg0, String arg1, String arg2,
            String arg3, String arg4) {
        // Always true, whatever the arguments.
        return true;
    }

    // 返回component本身或其最近的分组面板祖先
    private JetRptGroupPanel _access$700(JetRptObject component) {
        // The component itself counts. Otherwise the nearest group panel ancestor is returned, or
        // null at the root.
        if (component instanceof JetRptGroupPanel)
            return (JetRptGroupPanel) component;

        JetRptObject parent = (JetRptObject) component.getParent();
        while (parent != null) {
            if (parent instanceof JetRptGroupPanel)
                return (JetRptGroupPanel) parent;
            parent = (JetRptObject) parent.getParent();
        }
        return null;
    }

    @Override
    public Hashtable getAvailableDrillBLName(String rptSetId, String reportName, JetRptObject component) {
        if (JRLog.isTrace(6))
            JRLog.trace(6, "DesignServiceImpl.getAvailableDrillBLName()..., rptSetId: " + rptSetId
                    + " rptName: " + reportName + " o: " + component);

        DataContainerLogic dl = ObjectLogicFactory.getDataContainerLogic();
        JetRptDataContainer dataContainer = dl.getDataContainer(component, true);
        JetRptDataSet dataSet = (JetRptDataSet) dl.getUsedDataSet(dataContainer);
        if (dataSet == null) {
            Tools.logTrace(6, "End of DesignServiceImpl.getAvailableDrillBLName(), "
                    + "data set is null, return null.");
            return null;
        }

        Hashtable descriptions = null;
        Hashtable result = null;
        ReportViewCenter reportViewCenter = null;
        try {
            reportViewCenter = charAt(rptSetId, reportName);
            reportViewCenter = checkOnTheFlyFormulaGrammar(reportViewCenter, null);
        } catch (JRSInvalidParameterException e) {
            return null;
        }
        JetUUniverse universe = reportViewCenter.getReportViewEngine().getReportSetCenter().getRptSetEngine().getUniverse();

        // Only data set types 1 and 4 produce drill names. Any other type falls through to null.
        if (dataSet.getDatasetType() == 1
                || dataSet.getDatasetType() == 4) {

            descriptions = addDisplayName(rptSetId, dataSet);
            // Null and empty are both returned as they are.
            if (descriptions == null || descriptions.isEmpty()) {
                Tools.logTrace(6, "End of DesignServiceImpl.getAvailableDrillBLName(), no available bl name, return null.");
                return descriptions;
            }
            result = null;
            if (component instanceof JetRptCTHdDBField) {
                result = addDimensions(universe, dataSet, (JetRptCTHdDBField) component, descriptions);
            } else {
                // Climbs to the first group panel, detail panel or table detail. With none found,
                // result stays null.
                JetRptObject ancester = component;
                while (ancester != null
                        && !(ancester instanceof JetRptGroupPanel)
                        && !(ancester instanceof JetRptDetailPanel)
                        && !(ancester instanceof JetRptTableDetail))
                    ancester = (JetRptObject) ancester.getParent();

                if (ancester instanceof JetRptDetailPanel
                        || ancester instanceof JetRptTableDetail) {
                    // Inside a detail panel or table detail the result is an empty table. Every
                    // other path without candidates returns null.
                    return new Hashtable();
                } else {
                    if (ancester != null && !(ancester instanceof JetRptReport) && ancester instanceof JetRptGroupPanel) {
                        result = _access$800(universe, dataSet, (JetRptGroupPanel) ancester, descriptions);
                    }
                }
            }

            if (result != null) {
                if (JRLog.isTrace(6))
                    JRLog.trace(6, "End of DesignServiceImpl.getAvailableDrillBLName(), return: " + result);
                return result;
            }
        }
        Tools.logTrace(6, "End of DesignServiceImpl.getAvailableDrillBLName(), return null.");
        return null;
    }

    // 去掉分组面板当前分组字段所对应的业务逻辑名
    private Hashtable _access$800(JetUUniverse universe, JetRptDataSet dataSet, JetRptGroupPanel groupPanel, Hashtable descriptions) {
        Enumeration enum1 = descriptions.keys();
        Hashtable result = new Hashtable();
        String changeByFld = null;
        // Resource type 0 compares upper-cased mapping names taken from groupBy. Other types
        // compare business logic names from blColumnName, exact and case-sensitive.
        if (dataSet.getDataResourceType() == 0) {
            if(groupPanel.groupBy.isChangeByOther()){
                changeByFld = groupPanel.groupBy.getChangeByObjectName();
            }else{
                changeByFld = ((JetColumnName) groupPanel.groupBy).get();
            }
            // A null group field returns the incoming descriptions table itself, unfiltered.
            if (changeByFld == null)
                return descriptions;

            changeByFld = changeByFld.toUpperCase();
            Vector fathers = new Vector();
            fathers = addAll(groupPanel, fathers);
            Vector childs = addDetailInfo(groupPanel);

            // The list named fathers holds the group-by fields of DB fields inside this panel, and
            // childs holds the group fields of its ancestor panels. Filtering happens only when no
            // inner field groups by this panel's field, or when an ancestor also groups by it.
            // Otherwise the result stays empty.
            if (fathers.size() == 0 || !fathers.contains(changeByFld)
                    || fathers.contains(changeByFld) && childs.contains(changeByFld)) {
                while (enum1.hasMoreElements()) {
                    String key = (String) enum1.nextElement();
                    BLNode tempBL = (BLNode) doActionWithOutParamCheck(universe, dataSet.getDataSourceName(), dataSet.getQueryName(), key);
                    // Keys that do not resolve to a DataElementInfo are left out of the result,
                    // not kept.
                    if (!(tempBL instanceof DataElementInfo))
                        continue;

                    String tempStr = ((DataElementInfo) tempBL).getRefMappingName().toUpperCase();
                    // Both sides are upper-cased, so the match ignores case.
                    if (changeByFld.compareTo(tempStr) == 0) {
                    } else {
                        result.put(key, descriptions.get(key));
                    }
                }
            }
        } else {
            if(groupPanel.blColumnName.isChangeByOther()){
                changeByFld = groupPanel.blColumnName.getChangeByObjectName();
            }else{
                changeByFld = groupPanel.blColumnName.get();
            }
            if (changeByFld == null)
                return descriptions;

            while (enum1.hasMoreElements()) {
                String key = (String) enum1.nextElement();
                if (key.compareTo(changeByFld) == 0) {
                } else {
                    result.put(key, descriptions.get(key));
                }
            }
        }
        return result;
    }

    private Vector add(JetRptDataContainer components) {
        ArrayList al = new ArrayList();
        ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(components, JetRptDBField.class, al);
        return new Vector(al);
    }

    /**
     * Appends to Vchild and returns the same vector. It recurses into nested group panels and
     * collects upper-cased, non-blank group-by fields of every DB field. Duplicates are kept.
     */
    private Vector addAll(JetRptGroupPanel gp, Vector Vchild) {
        JetObject comp = null;
        Vector NextChild = gp.getChildren();

        for (int i = 0; i < NextChild.size(); i++) {
            comp = (JetObject) NextChild.elementAt(i);
            if (comp instanceof JetRptDataContainer) {
                Vector vtemp = add((JetRptDataContainer) comp);//存放的是JetRptDBField

                for (int k = 0; k < vtemp.size(); k++) {
                    String temp = ((JetRptDBField) (vtemp.elementAt(k))).getGroupByFld();
                    if (temp == null || temp.trim().length() == 0)
                        continue;
                    else{
                           Vchild.add(temp.toUpperCase());
                    }
                }

            } else if (comp instanceof JetRptGroupPanel) {
                Vchild = addAll((JetRptGroupPanel) comp, Vchild);
            }
        }

        return Vchild;
    }

    /**
     * Starts from the parent, so gp's own group field is not included. Entries are upper-cased.
     */
    private Vector addDetailInfo(JetRptGroupPanel gp) {
        Vector childs = new Vector();
        JetRptObject parent = (JetRptObject) gp.getParent();

        while (parent != null) {
            if (parent instanceof JetRptGroupPanel) {
                String temp=null;
                if(((JetRptGroupPanel) parent).groupBy.isChangeByOther()){
                	temp = ((JetRptGroupPanel) parent).groupBy.getChangeByObjectName();
                }else{
                	temp = ((JetColumnName) ((JetRptGroupPanel) parent).groupBy).get();
                }
                childs.add(temp.toUpperCase());
            }

            parent = (JetRptObject) parent.getParent();
        }

        return childs;
    }

    private Hashtable addDimensions(JetUUniverse universe, JetRptDataSet dataSet, JetRptCTHdDBField ctDBField, Hashtable descriptions) {
        Enumeration enum1 = descriptions.keys();

        while (enum1.hasMoreElements()) {
            String key = (String) enum1.nextElement();
            BLNode tempBL = (BLNode) doActionWithOutParamCheck(universe,
                    dataSet.getDataSourceName(),
                    dataSet.getQueryName(),
                    key);
            if (!(tempBL instanceof DataElementInfo))
                continue;

            // Type 0 matches upper-cased mapping names against columnName. Other types match the
            // key exactly against blColumnName.
            if (dataSet.getDataResourceType() != 0) {
                String str = ((JetRptCTHdDBField) ctDBField).blColumnName.get();

                // A null column ends the loop with nothing removed.
                if (str == null)
                    break;

                if (key.compareTo(str) != 0)
                    continue;
                descriptions.remove(key);
            } else {
                String tempStr = ((DataElementInfo) tempBL).getRefMappingName().toUpperCase();
                String str = ((JetRptCTHdDBField) ctDBField).columnName.get();
                if (str == null)
                    break;
                str = str.toUpperCase();

                if (tempStr.compareTo(str) != 0)
                    continue;
                descriptions.remove(key);
            }
            // At most one key is removed. The loop stops at the first DataElementInfo that
            // matches, and descriptions is changed in place and returned as the same table.
            break;
        }

        return descriptions;
    }

    private Hashtable addDisplayName(String rptSetName, JetRptDataSet dataSet) {
        Hashtable result = new Hashtable();

        JetUQueriable queriable = dataSet.getCurrentUniverse().getQueriableByResourceName(
                dataSet.getDataSourceName(), dataSet.getQueryName());
        JBusinessLogic businessLogic = ObjectLogicFactory.getDataSetLogic().getBusinessLogic(queriable);
        // With no business logic the result is empty. An unknown report set gives null instead,
        // and that check only runs once business logic exists.
        if (businessLogic == null)
            return result;

        JRptSetEngine rseng = ALIGNMENT_HOR_STR_NAMES(rptSetName);
        if (rseng == null) {
            Tools.logTrace(6, "invalid report set id: " + rptSetName);
            return null;
        }

        ActionValidator validator = new ActionValidator();
        AccessController ac = fromBl(rseng);

        BLNode[] childArr = businessLogic.getBLChildren();

        for (int i = 0; i < childArr.length; i++) {
            BLNode topTableBL = childArr[i];

            TreeIterater it = new TreeIterater(topTableBL , false);
            Object child;
            while ((child = it.next()) != null) {
                //1. 不是BLNode, 继续
                if (!(child instanceof BLNode))
                    continue;

                //2. 没有可见权限，就跳过该分支
                BLNode bn = (BLNode) child;
                try{
                    // A node without visible permission hides its whole subtree through
                    // skipBranch, so its descendants are dropped even if they are permitted
                    // themselves.
                    if (!ac.hasPermission(bn.getBLQualifyName(), Permissions.P_VISIBLE)) {
                        it.skipBranch();

                        continue;
                    }
                }catch(InvalidResource ir){
                    JRLog.error(1,ir.getMessage(),ir);
                    continue;
                }

                //3. 不是DataElementInfo, 继续
                int elementType = bn.getElementType();
                // Only element type 4 passes. The DataElementInfo casts below depend on that type.
                if (elementType != 4)
                    continue;

                // For RSD report sets, an element is kept only if its upper-cased mapping name
                // validates against the data set's bind info.
                if (rseng.isRsd()||rseng.isBurstingRsd()) {
                    String refMappingName = ((DataElementInfo) bn).getRefMappingName().toUpperCase();

                    RSDValidationContext rsdValidationContext = addElement(rseng, dataSet.getName(), new String[] {refMappingName});
                    BasicValidationService bvs = new BasicValidationService(rsdValidationContext, validator);
                    try{
                        bvs.validate();
                    }catch(ValidationException ve){
                        Tools.logTrace(6, "mapping name " + refMappingName + " don't in rsd.");
                        continue;
                    }
                }

                result.put(bn.getBLQualifyName(), ((DataElementInfo) bn).getDisplayName());
            }
        }

        return result;
    }



    private RSDValidationContext addElement(JRptSetEngine rptSetEngine,
    										String dataSetName,
											String[] mappingNameArray) {
        JRptSetEngine mainEngine = rptSetEngine;
        if(rptSetEngine instanceof JSubRptSetEngine){
            mainEngine = ((JSubRptSetEngine)rptSetEngine).getMainRptSetEngine();
        }
        RSDValidationContext rvc = null;
        if (mainEngine.isRsd()||mainEngine.isBurstingRsd()) {
            String[][] rsdInfo = null;

            if(mainEngine.isBurstingRsd()){
            	// The bursting key is the sub engine's RSD key, or 0 when the engine is the main
            	// one.
            	int rsdKey = (rptSetEngine instanceof JSubRptSetEngine) ? rptSetEngine.getRSDKey() : 0;
                rsdInfo = mainEngine.getBurstingRSDProvidor().getReportSetEnv(rsdKey).getResultSetProvidor(dataSetName).getBindInfo();
            }else{
                // Non-bursting bind info is read from the given engine, not the main one, and is
                // keyed by data set name.
                rsdInfo = (String[][]) rptSetEngine.getRSDInfoForRptSet().getBindInfo().get(dataSetName);
            }

            rvc = new RSDValidationContext(dataSetName, rsdInfo, mappingNameArray);
        }
        // Null when the main engine is neither RSD nor bursting RSD.
        return rvc;
    }

    private BLSecurityValidationContext addEngineListener(JRptSetEngine rptSetEngine,
    										String[] mappingNameArray, Permission permission) {
        String uid = rptSetEngine.getUserName();

        String universeName = rptSetEngine.getUniverse().getFullFileName();
        if(universeName == null){
        	JetRptReportSet reportSet = rptSetEngine.getReportSet();
        	// For a bundled report set with no universe file name, the report set's file is used.
        	// Otherwise universeName stays null.
        	if(reportSet.isBoundled()){
            	universeName = reportSet.getFullFileName();
            }
        }
        
        AccessController ac = AccessControllerFactory.createAccessController(uid, universeName);
        BLSecurityValidationContext sac = new BLSecurityValidationContext(ac, mappingNameArray, permission);
        return sac;
    }

    @Override
    public HierarchyInfo[] getHierarchy(JetRptObject object){
        DataContainerLogic dl = ObjectLogicFactory.getDataContainerLogic();
        JetRptDataContainer dataContainer = dl.getDataContainer(object, true);
        JetRptDataSet dataSet = (JetRptDataSet) dl.getUsedDataSet(dataContainer);

        if (dataSet==null){
            return new HierarchyInfo[0];
        }

        JetUQueriable queriable = dataSet.getCurrentUniverse().getQueriableByResourceName(dataSet.getDataSourceName(), dataSet.getQueryName());
        JBusinessLogic businessLogic = ObjectLogicFactory.getDataSetLogic().getBusinessLogic(queriable);

        if (businessLogic==null){
            return new HierarchyInfo[0];
        }

        // The checks for a missing data set or business logic come first. An unsupported object
        // therefore gets an empty array in those cases and null otherwise.
        if (!(object instanceof JetRptCTHdDBField) && !(object instanceof JetRptGroupPanel)){
            return null;
        }

        String column=null;

        if (object instanceof JetRptCTHdDBField){
            column = ((JetRptCTHdDBField)object).blColumnName.get();
        }else if (object instanceof JetRptGroupPanel){
            column = ((JetRptGroupPanel)object).blColumnName.get();
        }

        if(column==null){
            return null;
        }

        return businessLogic.getHierarchyContainer().getHierarchies(column);

    }

    /**
     * @param rptSetName   报表集名
     * @param rptName      当前报表名
     * @param dataSetName    数据集名
     * @param onTheFlyFormula    机动公式
     * @return   数据集中的映射字段名及绑定参数名
     * */
    @Override
    public String[] getMappingNamesInDataSet(String rptSetName, String rptName,
            String dataSetName, String onTheFlyFormula) throws JRScheduleException {

        ReportViewCenter reportViewCenter = charAt(rptSetName, rptName);
        reportViewCenter = checkOnTheFlyFormulaGrammar(reportViewCenter, onTheFlyFormula);
        DataSetCenter dataSetCenter = reportViewCenter.getReportViewEngine().getReportSetCenter().getDataSetCenter(dataSetName);
        // An unknown data set name gives an empty array.
        if(dataSetCenter == null)
        	return new String[0];
        // Kinds 0 and 2 are added in that order, without removing duplicates. Formula-like
        // resources are kept here, while the filter variants exclude them.
        String[] mappingNames = dataSetCenter.getMappingNames(0);
        String[] mappingValues = dataSetCenter.getMappingNames(2);
        JetRptDataSet dataSet = (JetRptDataSet) dataSetCenter.getDataSet();
        Vector tempVec = new Vector();

        if (mappingNames != null) {
            int size = mappingNames.length;

            for (int i = 0; i < size; i++) {
                addJoinName(tempVec, dataSet, mappingNames[i], false);
            }
        }

        if (mappingValues != null) {
            int size = mappingValues.length;

            for (int i = 0; i < size; i++) {
                addJoinName(tempVec, dataSet, mappingValues[i], false);
            }
        }
        return (String[]) tempVec.toArray(new String[0]);
    }

    /**
     * @param rptSetName   报表集名
     * @param rptName      当前报表名
     * @param dataSetName    数据集名
     * @param onRecurrence    是否加入调度相关的名字
     * @param onTheFlyFormula    机动公式
     * @return   数据集中的映射字段名及绑定参数名
     * */
    @Override
    public String[] getMappingNamesInDataSetForFilter(String rptSetName, String rptName,
            String dataSetName, boolean onRecurrence, String onTheFlyFormula) throws JRScheduleException {

        ReportViewCenter reportViewCenter = charAt(rptSetName, rptName);
        reportViewCenter = checkOnTheFlyFormulaGrammar(reportViewCenter, onTheFlyFormula);
        DataSetCenter dataSetCenter = reportViewCenter.getReportViewEngine().getReportSetCenter().getDataSetCenter(dataSetName);
        if(dataSetCenter == null)
        	return new String[0];
        String[] mappingNames = dataSetCenter.getMappingNames(0);
        String[] mappingValues = dataSetCenter.getMappingNames(2);
        JetRptDataSet dataSet = (JetRptDataSet) dataSetCenter.getDataSet();
        Vector tempVec = new Vector();

        if (mappingNames != null) {
            int size = mappingNames.length;

            for (int i = 0; i < size; i++) {
                addJoinName(tempVec, dataSet, mappingNames[i], true);
            }
        }

        if (mappingValues != null) {
            int size = mappingValues.length;

            for (int i = 0; i < size; i++) {
                addJoinName(tempVec, dataSet, mappingValues[i], true);
            }
        }

        // Schedule names come after mapping names, in Hashtable key order, which is unspecified.
        if(onRecurrence){
        	Hashtable schedules = addScheduleListeners((JetRptDataSet)dataSetCenter.getDataSet());
            Enumeration names = schedules.keys();

            while (names.hasMoreElements()) {
                tempVec.add(names.nextElement());
            }
        }

        return (String[]) tempVec.toArray(new String[0]);
    }

    /**
     * @param rptSetName   报表集名
     * @param rptName      当前报表名
     * @param componentName    部件名
     * @param onRecurrence    是否加入调度相关的名字
     * @param onTheFlyFormula    机动公式
     * @return   部件的映射字段名及绑定公式名；部件不支持Browse时返回空数组
     * */
    @Override
    public String[] getMappingNamesInComponentForFilter(String rptSetName, String rptName,
            String componentName, boolean onRecurrence, String onTheFlyFormula) throws JRScheduleException {
        ReportViewCenter reportViewCenter = charAt(rptSetName, rptName);
        reportViewCenter = checkOnTheFlyFormulaGrammar(reportViewCenter, onTheFlyFormula);
        JetObject component = (JetObject) reportViewCenter.getReportView().nameToObject(componentName);
        // A component that does not support browse gets an empty array, as does one without a
        // mapping container.
        if (!ReportTools.supportBrowseAction(component))
        {
            if (JRLog.isTrace(5))
                JRLog.trace(5, "can't get mapping in component, object: " + component);

            return new String[0];
        }

        MappingFieldContainer mappingFieldContainer = reportViewCenter.getMappingFieldContainer(componentName);
        if(mappingFieldContainer == null)
        	return new String[0];
        
        // With a null data set, addJoinName adds nothing, so only schedule names can appear.
        DataSet dataSet = ReportTools.getDataSet((JetRptObject) reportViewCenter.getReportView().nameToObject(componentName));

        String[] mappingNames = (String[])mappingFieldContainer.getDbFieldNames().toArray(new String[0]);
        String[] mappingValues = (String[])mappingFieldContainer.getFormulaNames(0).toArray(new String[0]);
        Vector tempVec = new Vector();

        if (mappingNames != null) {
            int size = mappingNames.length;

            for (int i = 0; i < size; i++) {
                addJoinName(tempVec, dataSet, mappingNames[i], true);
            }
        }

        if (mappingValues != null) {
            int size = mappingValues.length;

            for (int i = 0; i < size; i++) {
                addJoinName(tempVec, dataSet, mappingValues[i], true);
            }
        }

        if(onRecurrence){
        	// The component's data set must be a JetRptDataSet for this cast.
        	Hashtable schedules = addScheduleListeners((JetRptDataSet)dataSet);
            Enumeration names = schedules.keys();

            while (names.hasMoreElements()) {
                tempVec.add(names.nextElement());
            }
        }

        return (String[]) tempVec.toArray(new String[0]);

    }

    // 数据集中有该资源时加入名字；多媒体字段不加入，excludeFormulas为true时跳过addOnTheFlyFormula成立的资源
    private void addJoinName(Vector names, DataSet dataSet, String paraName, boolean excludeFormulas) {
        if(dataSet == null) return;
        // Names the data set cannot resolve are dropped.
        Object resource = dataSet.getResourceByName(paraName);
        if (resource != null) {
            if (resource instanceof JetUResourceEntity) {
                if (!((JetUResourceEntity) resource).isMediaField()) {
                	if(excludeFormulas && addOnTheFlyFormula((JetUResourceEntity)resource)) return;
                    names.addElement(paraName);
                }
            } else {
                // Resources that are not entities are always added, whatever the value of
                // excludeFormulas.
                names.addElement(paraName);
            }
        }
    }

}
