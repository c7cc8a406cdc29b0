package jet.reportLogic.objectLogic;
import com.mirevo.util.JRLog;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import jet.controls.JetColumnName;
import jet.controls.JetEnumeration;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.dataengine.api.expression.IExpression;
import jet.ireport.IReport;
import jet.naming.EnumerationConstant;
import jet.report.JRObjectTemplate;
import jet.report.JetRptObject;
import jet.report.JetRptSystemField;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupColumn;
import jet.report.table.JetRptTableGroupFooter;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableRowObject;
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.FooterInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportLogic.objectInfo.TableInfo;
import jet.reportset.DataSet;
import jet.util.IntVector;

class TableLogicImpl extends DataContainerLogicImpl implements TableLogic {
    /**
     * Makes the cell's children match newSubObjects. Children absent from it are removed first,
     * then entries not already present are added: templates through addField, others appended at
     * -1.
     */
    private void getRefXIndex(JetRptTableCell selectedCell, Vector newSubObjects) {

        Vector selectedObjects = selectedCell.getChildren();
        for (int i = 0; selectedObjects != null && i < selectedObjects.size(); i++) {
            JetObject jetObject = (JetObject) selectedObjects.elementAt(i);
            if (!newSubObjects.contains(jetObject)) {
                basicComponentLogic.remove(jetObject);
            }
        }


        for (int j = 0; newSubObjects != null && j < newSubObjects.size(); j++) {
            if (!selectedObjects.contains((JetObject) newSubObjects.elementAt(j))) {
                JetObject obj = (JetObject) newSubObjects.elementAt(j);
                if (obj instanceof JRObjectTemplate)
                    addField(selectedCell, (JRObjectTemplate)obj);
                else
                    basicComponentLogic.add(selectedCell, obj,  -1, false);
            }
        }
    }

    private void getRelatedTableCells(JetRptNewTable parent, TableInfo tableInfo) {
        parent.dataSet.setReference(tableInfo.getDataSet());
        setProperty(parent.height, String.valueOf(tableInfo.getHeight()), true);
        setProperty(parent.width, String.valueOf(tableInfo.getWidth()), true);
        setProperty(parent.horizontal, String.valueOf(tableInfo.isHorizontal()), true);
        setProperty(parent.dataInherit, String.valueOf(tableInfo.isInheritDataSet()), true);
    }

    private void getRenderType(JetRptNewTable table, IExpression summaryFormatExpression) {
        setIExpression(table, summaryFormatExpression);
    }


    private void getResourceByName(JetRptNewTable table, JetRptTableRowObject rowObj, HeaderInfo headerInfo) {
        //prevent java.lang.NullPointerException
        if (rowObj == null)
            return;
        if (headerInfo == null)
            return;
        // Non-positive sizes keep the row's current size.
        if (headerInfo.getHeight() > 0)
            setProperty(rowObj.height, String.valueOf(headerInfo.getHeight()), true);
        if (headerInfo.getWidth() > 0)
            setProperty(rowObj.width, String.valueOf(headerInfo.getWidth()), true);

        bottomBorderWidth(rowObj, headerInfo.getProperties(), headerInfo.getMarks(), headerInfo.getFlags(), true);

        JetRptObject parent = (JetRptObject) rowObj.getParent();
        // The label code depends on level: 0 for a header row directly under the table, 3 for one
        // under a group.
        rowObj.label.set(getChangeByFmtt(parent, (parent == table) ? 0 : 3));
    }


    /**
     * Merges newProps into the cell's existing properties. Keys the cell lacks, the cell's key
     * properties and those getAggFunc accepts are left as they are.
     */
    private void getResourceEntity(JetRptTableCell selectedCell, Hashtable newProps) {
        if (selectedCell == null || newProps == null)
            return;
        Hashtable curProps = selectedCell.getProperties();
        for (Enumeration e = newProps.keys(); e.hasMoreElements();) {
            String key = (String) e.nextElement();
            JetProperty curProp = (JetProperty) curProps.get(key);
            if (selectedCell.isTableCellKeyProp(key) || getAggFunc(curProp))
                continue;
            if (curProps.containsKey(key)) {
                Object val = newProps.get(key);
                // String values are set as given. JetProperty values first copy whichever change
                // markers they carry, then their unit string if it is non-null.
                if (val instanceof String)
                    setProperty(curProp, (String) newProps.get(key), true);
                else if (val instanceof JetProperty) {
                    if (((JetProperty) val).isChangeByBL())
                        curProp.setChangeByBL(((JetProperty) val).getChangeByBL());
                    if (((JetProperty) val).isChagneByFmtt())
                        curProp.setChangeByFmtt(((JetProperty) val).getChangeByFmtt());

                    if (((JetProperty) val).isChangeByOther()) {
                        curProp.setChangeByObject(((JetProperty) val).getChangeByObject());
                    }


                    if (((JetProperty) val).toUnitString() != null)
                        setProperty(curProp, ((JetProperty) val).toUnitString(), true);
                }
            }
        }
    }

    private void getResourceNameInUpperCase(JetRptNewTable table, JetRptTableRowObject rowObject, FooterInfo footerInofo) {
        if (rowObject == null)
            return;
        if (footerInofo == null)
            return;
        if (footerInofo.getHeight() > 0)
            setProperty(rowObject.height, String.valueOf(footerInofo.getHeight()), true);
        if (footerInofo.getWidth() > 0)
            setProperty(rowObject.width, String.valueOf(footerInofo.getWidth()), true);

        bottomBorderWidth(rowObject, footerInofo.getProperties(), footerInofo.getMarks(), footerInofo.getFlags(), true);

        JetRptObject parent = (JetRptObject) rowObject.getParent();
        // Footer counterpart of the header codes: 1 at table level, 4 under a group.
        rowObject.label.set(getChangeByFmtt(parent, (parent == table) ? 1 : 4));
    }


    private void getRightBorder(TableRelatedData tableRelatedData, JetRptTableRowObject rowObj, DetailInfo detailInfo, int rowIndex) {
        if (rowObj == null) {
            return;
        }
        // Unlike headers and footers, detail rows take height and width unconditionally, zero
        // included.
        setProperty(rowObj.height, String.valueOf(detailInfo.getHeight()), true);
        setProperty(rowObj.width, String.valueOf(detailInfo.getWidth()), true);
        bottomBorderWidth(rowObj, detailInfo.getProperties(), detailInfo.getMarks(), detailInfo.getFlags(), true);

        // Requires detailInfo to be non-null and to carry an "Invisible" property. Only the exact
        // string "true" passes true.
        addDisplayInfo(tableRelatedData, rowObj, detailInfo.getDisplayInfos(), rowIndex, detailInfo.getProperty("Invisible").equals("true"));
    }


    /**
     * Keeps direct JetRptTableGroup children whose name resolves: from blColumnName when isFromBl
     * is true, otherwise from groupBy, using the referenced object's name when changed by another
     * object. Groups that yield null are logged and dropped.
     */
    private Vector getRowGroup(JetRptObject itobj) {
        Vector yearGroup = new Vector();
        Vector objVector = itobj.getChildren();
        for (int i = 0; i < objVector.size(); i++) {
            JetRptObject obj = (JetRptObject) objVector.elementAt(i);
            if (obj instanceof JetRptTableGroup) {
                String gname = null;
                JetRptTableGroup jrg = (JetRptTableGroup)obj;
                if (ObjectLogicFactory.getDataSetLogic().isFromBl(obj)) {
                    if (jrg.blColumnName.isChangeByOther())
                        gname = jrg.blColumnName.getChangeByObjectName();
                    else
                        gname = jrg.blColumnName.get();
                } else {
                    if (jrg.groupBy.isChangeByOther())
                        gname = jrg.groupBy.getChangeByObjectName();
                    else
                        gname = ((JetColumnName)jrg.groupBy).getDispName();
                }

                if (gname != null)
                    yearGroup.add(obj);
                else
                    JRLog.trace(2, "NPE + group name can not be null");
            }
        }
        return yearGroup;
    }


    /**
     *Returns Hashtable whose key = GroupInfo object, value = JetRptTableGroup
     */
    private Hashtable getRowHeight(JetRptNewTable controlParent, TableInfo tableInfo) {
        Vector rowIndexs = getRowIndex(tableInfo.getChildren(), new Vector());
        Hashtable groupMapping = new Hashtable();
        for (int i = 0; i < rowIndexs.size(); i++) {
            GroupInfo groupInfo = (GroupInfo) rowIndexs.elementAt(i);
            // Infos without an instance name are left out of the map, so they count as new groups.
            if (groupInfo.getInstName() != null) {
                JetRptTableGroup group = (JetRptTableGroup) controlParent.nameToObject(groupInfo.getInstName());
                groupMapping.put(groupInfo, group);
            }
        }
        return groupMapping;
    }

    /**
     * Follows only the first GroupInfo at each level, depth first, so the result is one chain.
     * Children [detail, G1, G2] with G1 holding G3 give [G1, G3], and G2 is never visited. The
     * passed vector is appended to and returned.
     */
    private Vector getRowIndex(Vector groupInfos, Vector rowIndexs) {
        for (int i = 0; i < groupInfos.size(); i++) {
            Object obj = groupInfos.elementAt(i);
            if (obj instanceof GroupInfo) {
                GroupInfo sameGroupInfo = (GroupInfo) obj;
                rowIndexs.add(sameGroupInfo);
                getRowIndex(sameGroupInfo.getChildren(), rowIndexs);
                break;
            }
        }
        return rowIndexs;
    }


    private void getRowInfo(TableRelatedData tableRelatedData, JetRptNewTable table, JetRptObject itobj, Vector groupInfos,
                            Hashtable objInfoMap, int rowCount) {
        Hashtable sameLevelsMap = new Hashtable();
        Vector selectGroupes = new Vector();
        // Order matters. getRowNum matches existing groups and queues new ones, getSortInfos then
        // builds the queued groups, and suppression runs last on the first-group chain.
        getRowNum(tableRelatedData, table, itobj, groupInfos, objInfoMap, sameLevelsMap, selectGroupes, rowCount);
        getSortInfos(tableRelatedData, sameLevelsMap, selectGroupes);

        getSuppressed(table, getRowIndex(groupInfos, new Vector()));
    }

    private void getRowNum(TableRelatedData tableRelatedData, JetRptNewTable table, JetRptObject selectObject, Vector groupInfos, Hashtable objInfoMap,
                           Hashtable sameLevelsMap, Vector selectGroupes, int rowCount) {
        JetRptObject itobj = selectObject;
        Vector detailInfos = new Vector();
        Vector groupInfos2 = new Vector();
        Vector displayInfos = new Vector();
        Vector gHeaderInfos = new Vector();
        createTable(groupInfos, detailInfos, groupInfos2, displayInfos, gHeaderInfos);
        getTableColumnNum(tableRelatedData, itobj, detailInfos, rowCount);

        Vector rowGroup = getRowGroup(selectObject);

        // Each sibling group info is resolved against the object returned for the previous one, so
        // later siblings nest under the earlier ones rather than under selectObject. rowGroup is
        // still the list taken from selectObject before the loop.
        for (int i = 0; i < groupInfos2.size(); i++) {
            GroupInfo groupInfo = (GroupInfo) groupInfos2.elementAt(i);
            itobj = getSelectN(tableRelatedData, itobj, groupInfo, rowGroup, objInfoMap, sameLevelsMap, selectGroupes);
            getRowNum(tableRelatedData, table, itobj, groupInfo.getChildren(), objInfoMap, sameLevelsMap, selectGroupes, rowCount);
        }
    }

    private JetRptObject getSelectN(TableRelatedData tableRelatedData, JetRptObject selectObject, GroupInfo groupInfo, Vector rowGroup,
                                    Hashtable objInfoMap, Hashtable sameLevelsMap, Vector selectGroupes) {
        JetRptNewTable table = tableRelatedData.table;
        JetRptTableGroup group = null;
        JetRptTableGroup groupObject = (JetRptTableGroup) objInfoMap.get(groupInfo);
        // Status 1 marks a group to add, as the trace text below shows. Such groups are only
        // queued here and built later by getSortInfos or getSortContainer. Every other status must
        // map to an existing group in objInfoMap.
        if (groupInfo.getActionStatus() != 1) {
            if (groupObject == null) {
                JRLog.trace(6, new Exception(
                        "GroupInfo operation is not to add, " +
                        groupInfo.toString() +
                        " .Template has no corresponding group."));
                // With no template group for a non-add info, the level stays unchanged, so its
                // child infos are matched against the current object.
                return selectObject;
            }

            if (!rowGroup.contains(groupObject)) {
                Vector vs = getSelectStartPosition(groupObject, groupInfo);

                JetRptObject selectDetailObj = null;
                // The first existing group at this level is the anchor that the new levels are
                // placed above.
                if (rowGroup.size() > 0) {
                    Enumeration enum1 = rowGroup.elements();
                    Object obj = enum1.nextElement();
                    selectDetailObj = (JetRptTableGroup) obj;
                    GroupInfo itMC = (GroupInfo) getShowSummaryColumn(objInfoMap, selectDetailObj);
                }

                if (selectDetailObj != null) {
                    group = getDetailColumnIndex(table, groupObject, vs.size(), (JetRptTableGroup) selectDetailObj, true, tableRelatedData.changed);
                    JetRptTableGroup selectObject1 = (JetRptTableGroup) selectDetailObj;

                    // Walks up from the anchor once per entry in vs, innermost info first. With vs
                    // = [A, B], B maps to the anchor's parent, A to its grandparent, and A's group
                    // becomes the result. This expects getDetailColumnIndex to have placed
                    // vs.size() levels above the anchor.
                    for (int i = vs.size() - 1; i >= 0; i--) {
                        GroupInfo groupInfo2 = (GroupInfo) vs.elementAt(i);
                        selectObject1 = (JetRptTableGroup) selectObject1.getParent();
                        group = selectObject1;
                        objInfoMap.put(groupInfo2, group);
                    }
                    group = clearTitleObject(group, groupInfo);
                }
            } else {
                // The group already sits at this level, so it is reused in place.
                getTableCells(groupObject);
                group = groupObject;
                group = clearTitleObject(group, groupInfo);
            }

            getParent(tableRelatedData, group, groupInfo);
            selectObject = group;
        } else {
            DisplayFieldInfo gHFieldInfo = groupInfo.getGroupFieldInfo();
            gHFieldInfo.setProperty("Bold", "true");
            gHFieldInfo.setProperty("HorizontalAlignment", EnumerationConstant.ALIGNMENT_HOR_STR_NAMES[0]);
            Object reObj = sameLevelsMap.get(selectObject);
            if (reObj != null) {
                // The current object already has a queued new group, so this one is keyed by its
                // parent GroupInfo. getSortInfos and getSortContainer swap that key for the
                // created group once the parent is built, which is how a chain of new groups ends
                // up nested.
                sameLevelsMap.put(groupInfo.getParent(), groupInfo);
                selectGroupes.add(groupInfo.getParent());
            } else {
                sameLevelsMap.put(selectObject, groupInfo);
                selectGroupes.add(selectObject);
            }
        }
        return selectObject;
    }

    // collects the group info and the nested group infos that still match the template group
    private Vector getSelectStartPosition(JetRptTableGroup itObj, GroupInfo groupInfo) {
        Vector positions = new Vector();
        // The given info is always first, so the result is never empty.
        positions.add(groupInfo);

        GroupInfo obj2 = getSelectType(groupInfo);
        while (obj2 != null) {
            JetRptTableGroup obj3 = exportToDHTML(itObj);
            if ((obj3 != null) && (obj2.getInstName() == obj3.getInstNameDirectly())) {
                positions.add(obj2);

                obj2 = getSelectType(obj2);
            } else {
                break;
            }
        }
        return positions;
    }

    /**
     * Returns the first GroupInfo child, or null when there is none.
     */
    private GroupInfo getSelectType(GroupInfo groupInfo) {
        Vector objs = groupInfo.getChildren();
        for (int i = 0; i < objs.size(); i++) {
            if (objs.elementAt(i) instanceof GroupInfo) {
                return (GroupInfo) objs.elementAt(i);
            }
        }
        return null;
    }

    /**
     * Reverse lookup by value. If several keys map to the object, which one is returned depends on
     * Hashtable order. The result is null when the object is absent.
     */
    private Object getShowSummaryColumn(Hashtable objInfoMap, Object selectDetailObj) {
        for (Enumeration e = objInfoMap.keys(); e.hasMoreElements();) {
            Object obj = (Object) e.nextElement();
            Object obj2 = objInfoMap.get(obj);
            if (obj2.equals(selectDetailObj))
                return obj;
        }
        return null;
    }


    /**
     * Same sequence as getRowInfo without detail rows: match and queue, build the queued groups
     * through getColumnIndex, then suppress.
     */
    private void getSimpleComponentLogic(TableRelatedData tableRelatedData, JetRptNewTable table, JetRptObject selectObject, Vector groupInfos, Hashtable objInfoMap) {
        Hashtable sortHash = new Hashtable();
        Vector simpleGKeys = new Vector();
        getSortType(tableRelatedData, selectObject, groupInfos, objInfoMap, sortHash, simpleGKeys);
        getSortContainer(tableRelatedData, sortHash, simpleGKeys);
        getSuppressed(table, getRowIndex(groupInfos, new Vector()));
    }


    private void getSortContainer(TableRelatedData tableRelatedData, Hashtable hashtable, Vector simpleGKeys) {
        JetRptObject selectObject = null;
        JetRptTableGroup itobj = null;
        Vector itOs = new Vector();
        for (int i = 0; i < simpleGKeys.size(); i++) {
            Object obj2 = (Object) simpleGKeys.get(i);
            if (obj2 instanceof JetRptObject) {
                selectObject = (JetRptObject) obj2;
                GroupInfo groupInfo = (GroupInfo) hashtable.get(selectObject);

                // A null or blank display name falls back to the field name for the column title.
                String columnTitle = groupInfo.getGroupFieldInfo().getDisplayName();
                if (columnTitle == null || columnTitle.trim().length() == 0)
                    columnTitle = groupInfo.getGroupFieldInfo().getFieldName();

                itobj = getColumnIndex(selectObject, groupInfo.getGroupFieldInfo().getFieldName(), groupInfo.getGroupFieldInfo().getBLName(), true,
                        -1, true, groupInfo.getGroupNameLocation(), columnTitle, groupInfo.getGroupFieldInfo());
                // Studio processing runs only when the table is marked changed.
                if (tableRelatedData.changed)
                processStudioTableGroup(tableRelatedData.table, itobj);

                // itOs is reused as a one-element list, so getProperty handles one group at a
                // time.
                itOs.add(itobj);
                getProperty(tableRelatedData, itOs);
                itOs.clear();
                getStyle(itobj);
                clearTitleObject(itobj, groupInfo);

                Object reObj = hashtable.get(groupInfo);
                if (reObj != null)
                    hashtable.put(itobj, hashtable.get(groupInfo));

                int index = simpleGKeys.indexOf(groupInfo);
                if (index != -1) {
                    simpleGKeys.remove(index);
                    simpleGKeys.add(index, itobj);
                }
            }
        }
    }


    /*
    * add simple group by header
    */
    private void getSortInfos(TableRelatedData tableRelatedData, Hashtable hashtable, Vector simpleGKeys) {
        DataSet dataset = tableRelatedData.sourceDataSet;
        JetRptTableGroup hasHeader = null;
        Hashtable delayHash = new Hashtable();
        Vector itOs = new Vector();
        JetRptObject selectObject = null;
        for (int i = 0; i < simpleGKeys.size(); i++) {
            Object obj2 = (Object) simpleGKeys.get(i);
            if (obj2 instanceof JetRptObject) {
                selectObject = (JetRptObject) obj2;
                GroupInfo groupInfo = (GroupInfo) hashtable.get(obj2);
                JetRptTableRowObject rowobj = (JetRptTableRowObject)groupInfo.getFirstVisibleRow();

                JetRptTableGroup itobj = addGroup(tableRelatedData, selectObject, groupInfo, dataset, rowobj);
                // Re-keys the queued child info under the created group to match the replaced list
                // entry.
                Object reObj = hashtable.get(groupInfo);
                if (reObj != null)
                    hashtable.put(itobj, hashtable.get(groupInfo));

                // These groups are held back. Their name field is created after the loop, using
                // the first header of the last group built here, and only then do they get parent,
                // properties and style.
                if ((groupInfo.getGroupNameRowLocation() == 1) && (groupInfo.doseCreateWithGroupName())) {
                    delayHash.put(itobj, groupInfo);
                } else {
                    getParent(tableRelatedData, itobj, groupInfo);
                    itOs.add(itobj);
                    getProperty(tableRelatedData, itOs);
                    itOs.clear();
                }
                hasHeader = itobj;

                // A later entry keyed by this GroupInfo is replaced with the new group, so the
                // loop reaches it as a JetRptObject and builds it inside this group. Entries still
                // holding a GroupInfo when reached are skipped.
                int index = simpleGKeys.indexOf(groupInfo);
                if (index != -1) {
                    simpleGKeys.remove(index);
                    simpleGKeys.add(index, itobj);
                }

                if (tableRelatedData.changed)
                    processStudioTableGroup(tableRelatedData.table, itobj);
            }
        }
        JetRptTableRowObject row = null;
        if (hasHeader != null) {
            // Expects the last built group to have at least one header. If no group was built, row
            // stays null.
            row = (JetRptTableRowObject) hasHeader.getHeaders().elementAt(0);
        }
        // Hashtable order, so delayed groups are finished in no fixed order.
        for (Enumeration e = delayHash.keys(); e.hasMoreElements();) {
            JetRptTableGroup targetGroup = (JetRptTableGroup) e.nextElement();
            GroupInfo targetGroupInfo = (GroupInfo) delayHash.get(targetGroup);
            JetRptSystemField retField = createSimpleField(tableRelatedData, targetGroup, true, targetGroupInfo.getGroupFieldInfo(), row);
            if (retField != null) {
                // Without a group column, the name field's DataEvaluationSetting is set to 1.
                if (!targetGroupInfo.isCreateGroupColumn()) {
                    ((JetEnumeration) retField.nameToProperty("DataEvaluationSetting")).set(new Integer(1));
                }
            }
            getParent(tableRelatedData, targetGroup, targetGroupInfo);
            itOs.add(targetGroup);
            getProperty(tableRelatedData, itOs);
            itOs.clear();
            getStyle(targetGroup);
        }
    }

    private void getSortType(TableRelatedData tableRelatedData, JetRptObject selectObject, Vector groupInfos, Hashtable objInfoMap,
                             Hashtable sortHash, Vector simpleGKeys) {
        Vector specs = getSpecOption(groupInfos);

        Vector rowGroup = getRowGroup(selectObject);
        JetRptObject itobj = selectObject;
        for (int i = 0; i < specs.size(); i++) {
            GroupInfo groupInfo = (GroupInfo) specs.elementAt(i);
            itobj = getSelectN(tableRelatedData, itobj, groupInfo, rowGroup, objInfoMap, sortHash, simpleGKeys);
            getSortType(tableRelatedData, itobj, groupInfo.getChildren(), objInfoMap, sortHash, simpleGKeys);
        }
    }

    private Vector getSpecOption(Vector groupInfos) {
        Vector specs = new Vector();
        for (int i = 0; i < groupInfos.size(); i++) {
            Object obj = groupInfos.elementAt(i);
            if (obj instanceof GroupInfo) {
                specs.add(obj);
            }
        }
        return specs;
    }

    private JetRptTableGroup addGroup(TableRelatedData tableRelatedData, JetRptObject selectObject, GroupInfo groupInfo, DataSet dataset,
                                      JetRptTableRowObject titles) {
        getSpecialFunction(tableRelatedData.table, selectObject);

        JetRptTableGroup selectGroup = getDataSourceName(selectObject, groupInfo.getGroupFieldName(), groupInfo.getBLName());

        JetRptTableColumn select1 = getSpecifieldDescs(tableRelatedData.table, selectGroup, -1);
        String staus2 = "true";
        // The flag passed to getId is "false" when a group column is requested and "true"
        // otherwise.
        if (groupInfo.isCreateGroupColumn()) {
            staus2 = "false";
        }

        getId(select1, staus2, false);

        getSumOnFieldName(tableRelatedData, tableRelatedData.table, selectGroup, groupInfo, titles);

        // With name row location 1, the style is not applied here. The delayed groups in
        // getSortInfos get it after their name field exists.
        if (groupInfo.getGroupNameRowLocation() != 1)
            getStyle(selectGroup);

        selectGroup = clearTitleObject(selectGroup, groupInfo);

        return selectGroup;
    }

    private void getSpecialFunction(JetRptNewTable table, JetRptObject selectObject) {
        // The column index is 0 for the table itself and group level + 1 for a group.
        int columnNum = 0;
        if (selectObject.equals(table))
            columnNum = 0;
        else
            columnNum = ((JetRptTableGroup) selectObject).getGroupLevel() + 1;

        getDisplayInfo(table, columnNum, -1, 1);
    }

    private JetRptTableColumn getSpecifieldDescs(JetRptNewTable table, JetRptTableGroup group, int columnNum) {
        JetRptObject obj = getDisplayName(group);
        Vector columns = table.getTableColumns();
        Vector groupColumns = table.getTableGroupColumns();
        int lastGroupColumnIndex = -1;
        if (groupColumns.size() > 0)
            lastGroupColumnIndex = columns.indexOf(groupColumns.elementAt(groupColumns.size() - 1));

        // When the parent is a group, the new column goes at the first of the parent's group
        // columns, or after the last group column when the parent has none.
        if (obj instanceof JetRptTableGroup) {
            JetRptTableColumn select1 = null;
            if (columnNum >= 0) {
                select1 = getBindDataContainer(table, columnNum, true, table.getDefaultColumnWidth(), 0, group, false, false);
            } else {
                Vector tt = table.getTableGroupColumns((JetRptTableGroup) obj);
                int index = table.getColumnIndex((tt.size()>0)?(JetRptObject)tt.elementAt(0):null);
                if (index >= 0) {
                    select1 = getBindDataContainer(table, index, true, table.getDefaultColumnWidth(), 0, group, false, false);
                } else
                    select1 = getBindDataContainer(table, lastGroupColumnIndex, false, table.getDefaultColumnWidth(), 0, group, false, false);
                // Indexes come from the column list read at the start. lastGroupColumnIndex + 1 is
                // appended and select1 put first, so irs and sis end up the same length. With the
                // parent's columns at 1 and group columns at 1 and 2, irs = [1, 2, 3] and sis =
                // [select1, col1, col2].
                int i = columns.indexOf((JetRptTableColumn) table.getTableGroupColumns((JetRptTableGroup) obj).elementAt(0));
                IntVector irs = new IntVector();
                Vector sis = new Vector();
                for (int k = i; k <= lastGroupColumnIndex; k++) {
                    if (columns.elementAt(k) instanceof JetRptTableGroupColumn) {
                        irs.addElement(k);
                        sis.add((JetRptTableGroupColumn) columns.elementAt(k));
                    }
                }
                irs.addElement(lastGroupColumnIndex + 1);
                sis.add(0, (JetRptTableGroupColumn) select1);    //insert select1 at beginning
                getDefaultFormat(table, irs, sis);
            }
            return select1;
        } else {
            JetRptTableColumn select1 = null;
            if (columnNum >= 0) {
                select1 = getBindDataContainer(table, columnNum, true, table.getDefaultColumnWidth(), 0, group, false, false);
            } else if (lastGroupColumnIndex < 0) {
                select1 = getBindDataContainer(table, 0, true, table.getDefaultColumnWidth(), 0, group, false, false);

            } else {
                select1 = getBindDataContainer(table, lastGroupColumnIndex, false, table.getDefaultColumnWidth(), 0, group, false, false);
            }
            return select1;
        }
    }

    private JetRptTableGroup getSqlType(GroupInfo groupInfo, Vector groups, boolean isAscending) {
        for (int i = 0; i < groups.size(); i++) {
            JetRptTableGroup group = (JetRptTableGroup) groups.elementAt(i);
            // Status 2 matches by groupBy name, ignoring case, and tries the old field name first
            // when isAscending. Other statuses go through getTable. The first match wins; the
            // result is null when none matches.
            if (groupInfo.getActionStatus() == 2) {
                if (isAscending) {
                    if (getStringForOrder(groupInfo).equalsIgnoreCase(group.groupBy.get()))
                        return group;
                }
                if (groupInfo.getGroupFieldName().equalsIgnoreCase(group.groupBy.get())) {
                    return group;
                }
            } else if (getTable(groupInfo, group)) {
                return group;
            }
        }
        return null;
    }

    private String getStringForOrder(GroupInfo groupInfo) {
        return  groupInfo.getGroupFieldInfo().getOldFieldName();
    }

    private void getStyle(JetRptTableGroup group) {
        getStyleNameList(group, true);
    }

    private void getStyleNameList(JetRptTableGroup jrg, boolean isInline) {
        JetRptNewTable p = getTable(jrg);
        Vector r = new Vector();
        // Null children count as none. Headers, footers and, when inline, the panels of the
        // group's columns are gathered without duplicates before a single applyStyle call.
        Vector objs = jrg.getChildren() == null ? new Vector() : jrg.getChildren();
        for (int i = 0; i < objs.size(); i++) {
            Object obj = objs.elementAt(i);
            if (obj instanceof JetRptTableGroupHeader || obj instanceof JetRptTableGroupFooter) {
                r.add(obj);
            }
        }

        if (isInline) {
            JetRptTableGroupColumn col;
            Vector cols = p.getTableGroupColumns(jrg);
            Vector dataCells = new Vector();
            for (int i = 0; i < cols.size(); i++) {
                col = (JetRptTableGroupColumn) cols.get(i);
                Vector vs = getInlinePanels(col);
                for (int j = 0; j < vs.size(); j++) {
                    Object obj = (Object) vs.elementAt(j);
                    if (!r.contains(obj))
                        r.add(obj);
                }
            }
        }

        applyStyle(p, r);
    }

    /**
     * State shared by one table update. changed decides whether new groups also go through
     * processStudioTableGroup.
     */
    private class TableRelatedData {
        private DataSet sourceDataSet;
        private DataSet usedDataSet;
        private IReport report;
        private JetRptNewTable table;
        private boolean changed = false;
    }
}
