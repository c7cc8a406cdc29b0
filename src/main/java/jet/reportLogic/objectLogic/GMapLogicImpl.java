/*
 * Converts a report map (JetRptGMap) and its tree of grouping markers to and from
 * GMapInfo/GMarkerInfo value objects. getGMapInfo reads the map's data set, filter, properties,
 * first marker child and, recursively, each marker's first sub-marker and all of its group
 * filters. createGMap builds a fresh map from an info object, and formatGMap edits an existing map
 * in place, where updateGMarker resets old grouping settings before reapplying new ones. Each
 * property travels as a normal value plus an optional change source with a type code (0 other
 * object, 1 format template, 2 BL), and toPropertyValues and applyPropertyValue use the same
 * codes.
 */
package jet.reportLogic.objectLogic;

import com.mirevo.util.JRLog;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.controls.JetColumnName;
import jet.controls.JetCustomerProperty;
import jet.controls.JetMappingTable;
import jet.controls.JetNumber;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.groupengine.GroupConstant;
import jet.dataengine.groupengine.GroupModel;
import jet.dataengine.groupengine.RangGroupBreaker;
import jet.report.JetRptGroupFilter;
import jet.report.JetRptObject;
import jet.report.gmap.JetRptGMap;
import jet.report.gmap.JetRptGMarker;
import jet.report.mode.JetRptMode;
import jet.report.mode.actions.JetRptEventToActionItem;
import jet.report.mode.common.RptEventToActionItem;
import jet.report.mode.common.RptMode;
import jet.report.mode.common.RptRenderer;
import jet.reportLogic.objectInfo.AdvanceOption;
import jet.reportLogic.objectInfo.EventToActionInfo;
import jet.reportLogic.objectInfo.FilterInfo;
import jet.reportLogic.objectInfo.GMapInfo;
import jet.reportLogic.objectInfo.GMarkerInfo;
import jet.reportLogic.objectInfo.SortInfo;
import jet.reportLogic.objectInfo.SpecifieldDesc;
import jet.reportLogic.objectInfo.SpecifieldOption;
import jet.reportset.DataSet;

/**
 *  处理关于地图对象的相关操作。
 */
class GMapLogicImpl extends DataContainerLogicImpl implements GMapLogic {

    /**
     * Builds the info from the map's inherit flag and data set object, then adds the filter, the
     * property values and the marker tree.
     */
    public GMapInfo getGMapInfo(JetRptGMap gMap) {
        GMapInfo gmapInfo;
        boolean inherit = gMap.dataInherit.booleanValue();
        DataSet dataSet = (DataSet) gMap.dataSet.getObject();

        gmapInfo = new GMapInfo(inherit, dataSet);

        // A ConditionException is logged through JRLog, and the info is returned with no filter
        // rather than failing the whole read.
        try {
            gmapInfo.setFilter(getIExpression(gMap));
        } catch (ConditionException ce) {
            JRLog.error(3, ce);
        }

        fillGMapProperties(gmapInfo, gMap.getProperties());

        // Only the first JetRptGMarker child is converted; break stops the scan, so any later
        // marker children are not read.
        for (Object child : gMap.getChildren()) {
            if (child instanceof JetRptGMarker) {
                JetRptGMarker gMarker = (JetRptGMarker) child;
                gmapInfo.setGMarkerInfo(createGMarkerInfo(gMarker));
                break;
            }
        }

        return gmapInfo;
    }

    /**
     * For each property that toPropertyValues accepts, stores the normal value, and stores the
     * change source with its type code only when the property is bound to one.
     */
    private void fillGMapProperties(GMapInfo gmapInfo, Hashtable properties) {
        for (Object o : properties.entrySet()) {
            Map.Entry entry = (Map.Entry) o;
            String propertyName = (String) entry.getKey();
            JetProperty property = (JetProperty) entry.getValue();
            Object[] values = toPropertyValues(property);
            if (values == null) continue;

            gmapInfo.setPropertyNormalValue(propertyName, (String) values[1]);

            if (((Boolean) values[2]).booleanValue())
                gmapInfo.setPropertyChangeByValue(propertyName, (String) values[0],
                        (Integer) values[3]);
        }
    }

    /**
     * Same as fillGMapProperties, but writes into a marker info so each marker in the tree keeps
     * its own property set.
     */
    private void fillGMarkerProperties(GMarkerInfo gmarkerInfo, Hashtable properties) {
        for (Object o : properties.entrySet()) {
            Map.Entry entry = (Map.Entry) o;
            String propertyName = (String) entry.getKey();
            JetProperty property = (JetProperty) entry.getValue();
            Object[] values = toPropertyValues(property);
            if (values == null) continue;

            gmarkerInfo.setPropertyNormalValue(propertyName, (String) values[1]);

            if (((Boolean) values[2]).booleanValue())
                gmarkerInfo.setPropertyChangeByValue(propertyName, (String) values[0],
                        (Integer) values[3]);
        }
    }

    /**
     * Returns null for reference, customer and mapping-table properties so both fill methods skip
     * them. Otherwise it returns [source-or-normal string, normal unit string, Boolean changed,
     * type code]. The checks run in a fixed order: format template (1), then BL (2), then other
     * object (0); -1 means unbound. A property with both a template and an object binding reports
     * type 1 only.
     */
    private Object[] toPropertyValues(JetProperty property) {
        if (property instanceof JetReference ||
                property instanceof JetCustomerProperty ||
                property instanceof JetMappingTable) {
            return null;
        }

        String normalValue = property.toUnitString();
        String realValue = normalValue;
        boolean changed = false;
        Integer type = -1;
        if (property.isChagneByFmtt()) {                //changed by format template
            // String concatenation turns the binding object into its text form for the info
            // object.
            realValue = "" + property.getChangeByFmtt();
            changed = true;
            type = 1;
        } else if (property.isChangeByBL()) {
            realValue = "" + property.getChangeByBL();
            changed = true;
            type = 2;
        } else if (property.isChangeByOther()) {    //changed by other property
            realValue = "" + property.getChangeByObject();
            changed = true;
            type = 0;
        }

        Object[] result = new Object[4];
        result[0] = realValue;
        result[1] = normalValue;
        result[2] = Boolean.valueOf(changed);
        result[3] = type;
        return result;
    }

    /**
     * Reads the marker's group type (0 normal, 1 total on sorted records, 2 specifield) and copies
     * only the options that type uses. It then copies behaviors, all group filter children, and
     * the first nested marker by recursion.
     */
    private GMarkerInfo createGMarkerInfo(JetRptGMarker gMarker) {
        String blGroupBy = (String) gMarker.blColumnName.get();
        String groupBy = ((JetColumnName) gMarker.groupBy).getDispName();
        GMarkerInfo gmarkerInfo = new GMarkerInfo(blGroupBy, groupBy);
        fillGMarkerProperties(gmarkerInfo, gMarker.getProperties());

        Integer groupType = (Integer) gMarker.groupType.get();
        String order = gMarker.groupOrder.get();
        // Specifield grouping has no sort order, so type 2 always yields -1. For example,
        // groupType 2 with order "ascending" still gives -1, while other types convert the order
        // string through GroupConstant.
        int sortType = groupType.intValue() == 2 ? -1 : GroupConstant.getOrderForString(order);
        gmarkerInfo.setSortType(sortType);

        gmarkerInfo.setGroupType(groupType.intValue());
        gmarkerInfo.setSpecialFunction(gMarker.getSpecialFunction());
        switch (groupType.intValue()) {
            case 0: { //Normal grouping
                gmarkerInfo.setAdvOption(createAdvanceOption(gMarker));
                break;
            }
            case 1: { //Total on sorted records
                gmarkerInfo.setAdvOption(createAdvanceOption(gMarker));
                gmarkerInfo.setSortInfos(createSortInfos(gMarker));

                break;
            }
            case 2: { //Specifield grouping
                gmarkerInfo.setSpecOption(createSpecifieldOption(gMarker));
                break;
            }
            default:
                break;
        }

        // Each renderer event item is copied into a plain EventToActionInfo (event type,
        // condition, action) so the info object holds no report-mode items.
        List eventToActionList = gMarker.getEventToActionItemList();
        List eventToActions = new Vector(eventToActionList.size());
        for (Object anEventToActionList : eventToActionList) {
            RptEventToActionItem item = (RptEventToActionItem) anEventToActionList;
            eventToActions.add(new EventToActionInfo(item.getEventType(),
                    item.getCondition(), item.getRefAction()));
        }
        gmarkerInfo.setBehaviorList(eventToActions);

        // The flag lets only the first nested marker be recursed into, which mirrors the
        // single-marker rule in getGMapInfo. Group filters are collected wherever they sit among
        // the children.
        boolean hasSubGMarker = false;
        for (Object child : gMarker.getChildren()) {
            if (child instanceof JetRptGroupFilter) {
                JetRptGroupFilter groupFilter = (JetRptGroupFilter) child;
                gmarkerInfo.addGroupFilterInfo(createFilterInfo(groupFilter));
            } else if (child instanceof JetRptGMarker && !hasSubGMarker) {
                JetRptGMarker subGMarker = (JetRptGMarker) child;
                gmarkerInfo.setSubGMarkerInfo(createGMarkerInfo(subGMarker));
                hasSubGMarker = true;
            }
        }
        return gmarkerInfo;
    }

    /**
     * @label Set gmarker's advance options
     */
    private AdvanceOption createAdvanceOption(JetRptGMarker gMarker) {
        // The others-name is copied only when keepOthers is true, so a stale name on the marker is
        // dropped otherwise.
        AdvanceOption advanceOption = new AdvanceOption();
        String others = (String) gMarker.othersName.get();
        advanceOption.setKeepOthers(((Boolean) gMarker.keepOthers.get()).booleanValue());
        if (advanceOption.isKeepOthers())
            advanceOption.setOtherName(others);

        advanceOption.setSelectType(((Integer) gMarker.selectType.get()).intValue());
        advanceOption.setSelectStartPosition(((Integer) gMarker.selectStartPosition.get()).intValue());

        JetNumber numN = gMarker.selectN;
        String numNParam = null;
        // When N is bound to another object, only the binding name is kept and the numeric N is
        // left at its default. When N is not bound, only the integer is copied.
        if (numN.isChangeByOther()) {
            numNParam = numN.getChangeByObjectName();
            advanceOption.setParameterNameForSelectN(numNParam);
        } else {
            advanceOption.setSelectN(((Integer) numN.get()).intValue());
        }
        return advanceOption;
    }

    /**
     * @label Set Total on sorted records for gmarker
     * set the sort information of the gmarker
     */
    private Vector createSortInfos(JetRptGMarker gMarker) {
        // sortBy, sortOrder and branch are parallel vectors indexed by position. sortOrder must
        // have at least as many entries as sortBy. branch may be null or shorter: with sortBy
        // [a,b] and branch [x], a gets branch x and b gets none.
        Vector sortInfos = new Vector();
        Vector sortBys = (Vector) gMarker.sortBy.get();
        Vector sortOrders = (Vector) gMarker.sortOrder.get();
        Vector branches = (Vector) gMarker.branch.get();
        int len = sortBys.size();
        for (int i = 0; i < len; i++) {
            String fieldName = (String) sortBys.get(i);
            int sortOrder = GroupConstant.getOrderForString(
                    (String) sortOrders.get(i));
            SortInfo sortInfo = new SortInfo(fieldName, sortOrder);
            if (branches != null && i < branches.size()) {
                String branch = (String) branches.get(i);
                sortInfo.setBranch(branch);
            }
            sortInfos.add(sortInfo);
        }
        return sortInfos;
    }

    /**
     * @label Set specifield grouping options for gmarker
     * set the specifield grouping's values.
     */
    private SpecifieldOption createSpecifieldOption(JetRptGMarker gMarker) {
        // The four spec vectors are parallel per group, except operands, which is flat. Each group
        // consumes opNum entries from it in order. For example, names [A,B], opNums ["2","1"] and
        // operands [1,5,9] give A [1,5] and B [9]. A non-numeric count throws
        // NumberFormatException, and too few operands make Vector.get throw.
        String others = null;
        if ((Boolean) gMarker.keepOthers.get()) {
            others = gMarker.othersName.get();
        }
        SpecifieldOption specOption = new SpecifieldOption(others);
        specOption.setKeepOthers(((Boolean) gMarker.keepOthers.get()).booleanValue());

        Vector names = (Vector) gMarker.specNames.get();
        Vector operators = (Vector) gMarker.specOperators.get();
        Vector opNums = (Vector) gMarker.specOpNum.get();
        Vector operands = (Vector) gMarker.specOprands.get();

        Vector specifieldDescs = new Vector();

        // Running offset into the flat operand vector, advanced by each group's count.
        int index = 0;
        for (int i = 0, len = names.size(); i < len; i++) {
            String groupName = (String) names.get(i);
            String operatorStr = (String) operators.get(i);
            int operator = RangGroupBreaker.getOperatorByName(operatorStr);
            int opNum = Integer.parseInt((String) opNums.get(i));

            Vector opnds = new Vector();
            for (int j = 0; j < opNum; j++) {
                opnds.add(operands.get(index + j));
            }
            index += opNum;
            SpecifieldDesc specDesc = new SpecifieldDesc(groupName, operator,
                    opnds);
            specifieldDescs.add(specDesc);
        }
        specOption.setSpecifieldDescs(specifieldDescs);
        return specOption;
    }

    /**
     * The values are read in property order but passed to FilterInfo in constructor order (not,
     * func, dbField, exp1, oper, exp2, more). createGroupFilter maps them back through
     * getFieldName1, getFieldName2 and getValue.
     */
    private FilterInfo createFilterInfo(JetRptGroupFilter groupFilter) {
        boolean not = ((Boolean) groupFilter.not.get()).booleanValue();
        String dbField = (String) groupFilter.dbField.get();
        String exp1 = (String) groupFilter.exp1.get();
        String oper = (String) groupFilter.oper.get();
        String exp2 = (String) groupFilter.exp2.get();
        String func = (String) groupFilter.func.get();
        String more = (String) groupFilter.more.get();

        FilterInfo filterInfo = new FilterInfo(
                not, func, dbField, exp1, oper, exp2, more);
        return filterInfo;
    }

    /**
     * Properties are applied in create mode, which clears BL and template bindings on the fresh
     * map. Inheriting maps get a null data-set name, and the others get the info's data set
     * object. The filter is set only when present, and the marker tree is attached as a child
     * through basicComponentLogic.
     */
    public JetRptGMap createGMap(GMapInfo gmapInfo) {
        JetRptGMap gMap = new JetRptGMap();
        gMap.setEditable();

        applyPropertyValues(gmapInfo.getProperties(), gmapInfo.getPropMarks(), gmapInfo.getPropNormals(),
                gMap, true);

        gMap.dataInherit.set(gmapInfo.isInheritDataSet());
        if (gmapInfo.isInheritDataSet())
            gMap.dataSet.set((String) null);
        else
            gMap.dataSet.setObject(gmapInfo.getDataSet());

        IExpression filter = gmapInfo.getFilter();
        if (filter != null)
            setIExpression(gMap, filter);

        GMarkerInfo gmarkerInfo = gmapInfo.getGMarkerInfo();
        if (gmarkerInfo != null) {
            JetRptGMarker gMarker = createGMarker(gmarkerInfo);
            basicComponentLogic.add(gMap, gMarker); //add grouping map to map
        }
        return gMap;
    }

    /**
     * Looks up each info property by name on the target object. The change mark comes from
     * propMarks under the same name and is null when the property has no binding.
     */
    private void applyPropertyValues(Hashtable properties, Hashtable propMarks, Hashtable propNormals,
            JetRptObject pObj, boolean create) {
        for (Object o : properties.entrySet()) {
            Map.Entry entry = (Map.Entry) o;
            String value = (String) entry.getValue();
            String propertyName = (String) entry.getKey();
            applyPropertyValue(value, (Integer) propMarks.get(propertyName),
                    pObj.nameToProperty(propertyName), create);
        }
    }

    /**
     * Unknown names (null) and the special property kinds are ignored. Without a change mark, the
     * plain value is applied after old bindings are removed: create mode clears BL and template
     * bindings, and format mode clears only the object or BL binding that is currently set. With a
     * mark, the value becomes the binding source and the other two bindings are cleared.
     */
    private void applyPropertyValue(String value, Integer changeMark,
            JetProperty property, boolean create) {
        if (property == null ||
                property instanceof JetReference ||
                property instanceof JetCustomerProperty ||
                property instanceof JetMappingTable) {
            return;
        }

        if (changeMark == null) {
            if (create) {
                property.setChangeByBL(null);
                property.setChangeByFmtt(null);
            } else {
                if (property.isChangeByOther())
                    property.setChangeByObject(null);
                if (property.isChangeByBL())
                    property.setChangeByBL(null);
            }

            property.setUnitValue(value);
        } else {
            // The mark's tens digit selects the binding kind. For example, 21 gives type 2 and
            // unit 1, so the value becomes the BL binding. A tens digit above 2 matches no case,
            // and the property is left as it was.
            int type = changeMark / 10;
            int unit = changeMark % 10;
            switch (type) {
                case 0: { //changed by other object
                    property.setChangeByObject(value);
                    property.setChangeByBL(null);
                    property.setChangeByFmtt(null);
                    break;
                }
                case 1: { //changed by format template
                    property.setChangeByFmtt(value);
                    property.setChangeByBL(null);
                    property.setChangeByObject(null);
                    break;
                }
                case 2: {
                    property.setChangeByBL(value);
                    property.setChangeByFmtt(null);
                    property.setChangeByObject(null);
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Builds a new marker with a new mode object of its own and registers each behavior on that
     * mode's current renderer. A sub-marker info is turned into a child marker by recursion.
     */
    private JetRptGMarker createGMarker(GMarkerInfo gmarkerInfo) {
        JetRptGMarker gMarker = new JetRptGMarker();
        gMarker.setEditable();

        applyPropertyValues(gmarkerInfo.getProperties(),
                gmarkerInfo.getPropMarks(), gmarkerInfo.getPropNormals(),
                gMarker, true);

        applyGroupSettings(gMarker, gmarkerInfo);
        //processed the rendering action
        ModeRendererLogic renderLogic = ObjectLogicFactory.getModeRendererLogic();

        RptMode mode = renderLogic.createMode(16);
        gMarker.getModeProperty().setObject(mode);
        RptRenderer renderer = mode.getCurrentRender();

        List behaviorList = gmarkerInfo.getBehaviorList();
        RptEventToActionItem eventAction;

        int i, size;

        for (i = 0, size = behaviorList.size(); i < size; i++) {
            EventToActionInfo actionInfo = (EventToActionInfo) behaviorList.get(i);
            eventAction = new JetRptEventToActionItem(actionInfo.getEventType(),
                    actionInfo.getCondition(),
                    actionInfo.getAction());
            renderLogic.addEventActionToRenderer(renderer, eventAction);
        }

        GMarkerInfo subInfo = gmarkerInfo.getSubGMarkerInfo();
        if (subInfo != null) {
            JetRptGMarker subGMarker = createGMarker(subInfo);
            basicComponentLogic.add(gMarker, subGMarker);
        }

        return gMarker;
    }

    /**
     * Sort entries are appended, not replaced, so a reused marker must have them cleared first
     * (updateGMarker does this). After the type-specific part, the group-by column, BL column,
     * special function and one new group filter child per FilterInfo are applied.
     */
    private void applyGroupSettings(JetRptGMarker gMarker, GMarkerInfo gmarkerInfo) {
        switch (gmarkerInfo.getGroupType()) {
            case 1: //Total on sorted records
            {
                Vector sortInfos = gmarkerInfo.getSortInfos();
                int sortNum = sortInfos == null ? 0 : sortInfos.size();
                for (int i = 0; i < sortNum; i++) {
                    SortInfo sInfo = (SortInfo) sortInfos.get(i);
                    gMarker.sortBy.add(sInfo.getFieldName());
                    // The numeric sort type is stored back as the order string that
                    // createGMarkerInfo parses with getOrderForString.
                    gMarker.sortOrder.add(GroupConstant.getStringForOrder(sInfo.getSortType()));
                    gMarker.branch.add(sInfo.getBranch());
                }
                applyAdvanceOption(gMarker, gmarkerInfo.getAdvOption());
                gMarker.groupType.set(1);
                break;
            }
            case 2: //Specifield grouping
            {
                // If the info has no specifield entry with a known operator and at least one
                // operand, the marker falls back to normal grouping (type 0). In that case no
                // group order is written.
                if (applySpecifieldOption(gMarker, gmarkerInfo.getSpecOption()))
                    gMarker.groupType.set(2);
                else
                    gMarker.groupType.set(0);
                break;
            }
            default: //Normal grouping
            {
                gMarker.groupOrder.set(GroupConstant.getStringForOrder(gmarkerInfo.getSortType()));
                gMarker.groupType.set(0);
                applyAdvanceOption(gMarker, gmarkerInfo.getAdvOption());
                break;
            }
        }

        gMarker.groupBy.set(gmarkerInfo.getGroupBy());
        gMarker.blColumnName.set(gmarkerInfo.getBLGroupBy());
        gMarker.setSpecialFunction(gmarkerInfo.getSpecialFunction());

        Vector groupFilterInfos = gmarkerInfo.getGroupFilterInfos();
        int filterNum = groupFilterInfos == null ? 0 : groupFilterInfos.size();

        for (int i = 0; i < filterNum; i++) {
            JetRptGroupFilter filter = createGroupFilter((FilterInfo) groupFilterInfos.get(i));
            basicComponentLogic.add(gMarker, filter);
        }
    }

    /**
     * A null option leaves every selection setting untouched.
     */
    private void applyAdvanceOption(JetRptGMarker gMarker, AdvanceOption advanceOption) {
        if (advanceOption == null) {
            return;
        }
        gMarker.othersName.set(advanceOption.getOtherName());
        gMarker.keepOthers.set(advanceOption.isKeepOthers());

        gMarker.selectType.set(advanceOption.getSelectType());
        // The start position is written only for select type 3 and otherwise keeps its current
        // value.
        if (gMarker.selectType.intValue() == 3)
            gMarker.selectStartPosition.set(advanceOption.getSelectStartPosition());

        // A parameter name binds N to that object, and otherwise the fixed number is stored. The
        // two cases follow the same split as createAdvanceOption.
        String numNParameter = advanceOption.getParameterNameForSelectN();
        if (numNParameter != null)
            gMarker.selectN.setChangeByObject(numNParameter);
        else
            gMarker.selectN.set(advanceOption.getSelectN());
    }

    /**
     * Restores the selection defaults (no others name, keepOthers off, select type 0, start 1, N
     * unbound and -1) so settings from the old grouping do not carry over. The binding is cleared
     * before N is set to -1.
     */
    private void resetSelection(JetRptGMarker gMarker) {
        gMarker.othersName.set("");
        gMarker.keepOthers.set(false);
        gMarker.selectType.set(new Integer(0));
        gMarker.selectStartPosition.set(1);
        gMarker.selectN.setChangeByObject(null);
        gMarker.selectN.set(-1);
    }

    /**
     * Returns false when the option is null or has no usable entry. In the latter case othersName
     * and keepOthers have already been written but the spec vectors are not touched. Usable
     * entries rewrite all four vectors in the flat layout that createSpecifieldOption reads.
     */
    private boolean applySpecifieldOption(JetRptGMarker gMarker, SpecifieldOption specifieldOption) {
        if (specifieldOption == null)
            return false;

        String others = specifieldOption.getOtherName();
        if (others != null)
            gMarker.othersName.set(others);
        gMarker.keepOthers.set(specifieldOption.isKeepOthers());

        Vector specifieldDescs = specifieldOption.getSpecifieldDescs();
        Vector validSpecifields = new Vector();

        int i, len = specifieldDescs == null ? 0 : specifieldDescs.size();
        SpecifieldDesc sDesc;
        for (i = 0; i < len; i++) {
            sDesc = (SpecifieldDesc) specifieldDescs.get(i);
            String operatorStr = RangGroupBreaker.getPresentationName(sDesc.getOperator());
            // An entry is usable only if its operator has a presentation name and it has at least
            // one operand.
            int opNum = sDesc.getOperands().size();
            if (operatorStr != null && opNum > 0) {
                validSpecifields.add(sDesc);
            }
        }

        if (validSpecifields.size() > 0) {
            gMarker.specNames.clear();
            gMarker.specOperators.clear();
            gMarker.specOpNum.clear();
            gMarker.specOprands.clear();

            len = validSpecifields.size();
            for (i = 0; i < len; i++) {
                sDesc = (SpecifieldDesc) validSpecifields.get(i);
                String operatorStr = RangGroupBreaker.getPresentationName(sDesc.getOperator());
                Vector operands = sDesc.getOperands();
                int opNum = operands.size();
                gMarker.specNames.add(sDesc.getGroupName());
                gMarker.specOperators.add(operatorStr);
                // The count is stored as a decimal string because createSpecifieldOption reads it
                // back with Integer.parseInt. Each operand is stored through toString.
                gMarker.specOpNum.add("" + opNum);
                for (int j = 0; j < opNum; j++) {
                    gMarker.specOprands.add(operands.get(j).toString());
                }
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Clears the others settings and all four parallel spec vectors, so a fresh specifield setup
     * starts empty.
     */
    private void resetSpecifield(JetRptGMarker gMarker) {
        gMarker.othersName.set("");
        gMarker.keepOthers.set(false);

        gMarker.specNames.clear();
        gMarker.specOperators.clear();
        gMarker.specOpNum.clear();
        gMarker.specOprands.clear();
    }

    /**
     * Reverses createFilterInfo: field name 1 goes to dbField, field name 2 goes to exp1, and the
     * value goes to exp2.
     */
    private JetRptGroupFilter createGroupFilter(FilterInfo filter) {
        boolean not = filter.isNot();
        String dbField = filter.getFieldName1();
        String exp1 = filter.getFieldName2();
        String func = filter.getFunction();
        String more = filter.getMore();
        String oper = filter.getOperator();
        String exp2 = filter.getValue();

        JetRptGroupFilter groupFilter = new JetRptGroupFilter();
        groupFilter.setEditable();
        groupFilter.not.set(not);
        groupFilter.dbField.set(dbField);
        groupFilter.exp1.set(exp1);
        groupFilter.oper.set(oper);
        groupFilter.exp2.set(exp2);
        groupFilter.func.set(func);
        groupFilter.more.set(more);
        return groupFilter;
    }

    /**
     * Works like createGMap but edits the existing map. Properties are applied in format mode, and
     * the filter is set even when it is null. The first marker child is removed when the info has
     * no marker or isDataMatch is false. It is updated in place when it matches, and a new one is
     * created when none exists and the info matches.
     */
    public void formatGMap(JetRptGMap gMap, GMapInfo gmapInfo) {
        applyPropertyValues(gmapInfo.getProperties(), gmapInfo.getPropMarks(), gmapInfo.getPropNormals(),
                gMap, false);

        gMap.dataInherit.set(gmapInfo.isInheritDataSet());
        if (gmapInfo.isInheritDataSet())
            gMap.dataSet.set((String) null);
        else
            gMap.dataSet.setObject(gmapInfo.getDataSet());

        setIExpression(gMap, gmapInfo.getFilter());

        JetRptGMarker gMarker = null;
        for (Object child : gMap.getChildren()) {
            if (child instanceof JetRptGMarker) {
                gMarker = (JetRptGMarker) child;
                break;
            }
        }

        GMarkerInfo gmarkerInfo = gmapInfo.getGMarkerInfo();
        if (gMarker != null) {
            if (gmarkerInfo == null || !gmarkerInfo.isDataMatch()) {
                basicComponentLogic.remove(gMarker);
            } else { //update this gMarker
                updateGMarker(gMarker, gmarkerInfo);
            }
        } else if (gmarkerInfo != null && gmarkerInfo.isDataMatch()) {
            gMarker = createGMarker(gmarkerInfo);
            basicComponentLogic.add(gMap, gMarker);
        }
    }

    /**
     * Old grouping settings are reset according to the marker's current type, because
     * applyGroupSettings appends sort entries and may skip fields. Every group filter child is
     * removed and rebuilt from the info. Behaviors replace the renderer's actions, and the
     * sub-marker chain is trimmed to at most one child that is updated by recursion.
     */
    private void updateGMarker(JetRptGMarker gMarker, GMarkerInfo gmarkerInfo) {
        applyPropertyValues(gmarkerInfo.getProperties(), gmarkerInfo.getPropMarks(),
                gmarkerInfo.getPropNormals(), gMarker, false);

        // The switch uses the old group type, so only the settings that type wrote are cleared
        // before the new type is applied.
        switch (gMarker.groupType.get()) {
            case 1:
                gMarker.sortBy.clear();
                gMarker.sortOrder.clear();
                gMarker.branch.clear();
                resetSelection(gMarker);
                break;
            case 2:
                resetSpecifield(gMarker);
                break;
            default:
                resetSelection(gMarker);
                gMarker.groupOrder.set(GroupModel.getStringForOrder(0));
                break;
        }

        // collect sub gmarkers and drop the group filters; removal shifts later children down
        Vector gMarkerList = new Vector();
        Object child;
        Vector children = gMarker.getChildren();
        int size = children.size();
        int i = 0;
        // i advances only past children that are kept. After a removal, the same index holds the
        // next child, and size shrinks to match.
        while (i < size) {
            child = children.get(i);
            if (child instanceof JetRptGMarker) {
                gMarkerList.add(child);
                i++;
            } else if (child instanceof JetRptGroupFilter) {
                basicComponentLogic.remove((JetRptGroupFilter) child);
                size--;
            } else {
                i++;
            }
        }
        applyGroupSettings(gMarker, gmarkerInfo);

        //processed the rendering action
        ModeRendererLogic renderLogic = ObjectLogicFactory.getModeRendererLogic();

        JetRptMode mode = (JetRptMode) gMarker.getModeProperty().getObject();
        RptRenderer renderer;
        boolean modeNeedExplicitlySet = false;

        if (mode.getRefObjects().size() == 1) { //only the gmarker references to it
            renderer = mode.getCurrentRender();
        } else { //more than one gmarker references to this mode
            // A mode shared with other objects is deep-copied so clearing and re-adding actions
            // does not change the other objects' behaviors. The copy is registered afterwards
            // through addModeToContainer.
            JetRptMode newMode = (JetRptMode) mode.deepDup();
            gMarker.getModeProperty().setObject(newMode);
            renderer = newMode.getCurrentRender();
            modeNeedExplicitlySet = true;
        }

        // All existing actions are removed first, so the renderer ends up holding exactly the
        // info's behavior list.
        renderLogic.removeAllEventActionInRenderer(renderer);
        List behaviorList = gmarkerInfo.getBehaviorList();
        for (int i1 = 0, size1 = behaviorList.size(); i1 < size1; i1++) {
            EventToActionInfo actionInfo = (EventToActionInfo) behaviorList.get(i1);
            RptEventToActionItem eventAction = new JetRptEventToActionItem(actionInfo.getEventType(),
                    actionInfo.getCondition(), actionInfo.getAction());
            renderLogic.addEventActionToRenderer(renderer, eventAction);
        }

        if (modeNeedExplicitlySet) {
            renderLogic.addModeToContainer(gMarker);
        }

        GMarkerInfo subInfo = gmarkerInfo.getSubGMarkerInfo();
        if (gMarkerList.size() == 0) { //no gmarkers currently
            if (subInfo != null) {
                JetRptGMarker subGMarker = createGMarker(subInfo);
                basicComponentLogic.add(gMarker, subGMarker);
            }
        } else { //has gmarkers under current gmarker
            // Extra sub-markers are removed from the last one down to index 1, leaving only the
            // first one to be updated or removed.
            for (int i1 = gMarkerList.size() - 1; i1 >= 1; i1--) {
                JetRptGMarker sGMarker = (JetRptGMarker) gMarkerList.remove(i1);
                basicComponentLogic.remove(sGMarker);
            }

            if (subInfo == null) {
                JetRptGMarker sGMarker = (JetRptGMarker) gMarkerList.remove(0);
                basicComponentLogic.remove(sGMarker);
            } else {
                JetRptGMarker sGMarker = (JetRptGMarker) gMarkerList.get(0);
                updateGMarker(sGMarker, subInfo);
            }
        }
    }
}
