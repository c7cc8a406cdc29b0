package jet.reportLogic.objectLogic;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import jet.controls.JetBLColumnable;
import jet.controls.JetColumnable;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.dataengine.groupengine.GroupConstant;
import jet.dataengine.groupengine.RangGroupBreaker;
import jet.ireport.IReport;
import jet.report.JRObjectTemplate;
import jet.report.JetRptDBField;
import jet.report.JetRptField;
import jet.report.JetRptGroupFilter;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptParameterField;
import jet.report.JetRptSystemField;
import jet.report.JetRptTextField;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableHeader;
import jet.report.table.JetRptTableRowObject;
import jet.reportLogic.objectInfo.AdvanceOption;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.FilterInfo;
import jet.reportLogic.objectInfo.FooterInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportLogic.objectInfo.SortInfo;
import jet.reportLogic.objectInfo.SpecifieldDesc;
import jet.reportLogic.objectInfo.SpecifieldOption;
import jet.reportset.DataSet;
import jet.universe.JetUResourceEntity;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.MeasureInfo;

class TableLogicImpl extends DataContainerLogicImpl implements TableLogic {
    @Override
    public void setFieldProps(JetRptField field, Hashtable props, Hashtable propOwners, boolean autoCalcSize) {
        setObjectProperties(field, props, propOwners, null, autoCalcSize);
    }

    private JetRptTableGroup applyGroupInfo(JetRptTableGroup newTableGroup, GroupInfo groupInfo) {
        setObjectProperties(newTableGroup, groupInfo.getProperties(), null, null, false);
        newTableGroup.groupBy.set(groupInfo.getGroupFieldName());
        newTableGroup.blColumnName.set(groupInfo.getBLName());
        // Type 1 rebuilds the sort lists from the sort infos. groupType is set to 1 here only when
        // at least one sort info exists.
        if (groupInfo.getGroupType() == 1) {
            Vector sortInfos = groupInfo.getSortInfos();
            newTableGroup.sortBy.clear();
            newTableGroup.sortOrder.clear();
            if (sortInfos.size() > 0) {
                for (int i = 0; i < sortInfos.size(); i++) {
                    SortInfo sortInfo = (SortInfo) sortInfos.get(i);
                    newTableGroup.sortBy.add(sortInfo.getFieldName());
                    String sortType = GroupConstant.getStringForOrder(sortInfo.getSortType());
                    newTableGroup.sortOrder.add(sortType);
                }
                newTableGroup.groupType.set(1);
            }
            // Specified-group lists from an earlier grouping are cleared so they do not stay
            // beside the advance options.
            clearSpecifiedGroups(newTableGroup);
            applyAdvanceOption(newTableGroup, groupInfo.getAdvOption());
        } else if (groupInfo.getGroupType() == 2) {
            // Advance options are reset before the specified option is applied, so a previous
            // select-N setting does not carry over.
            resetAdvanceOption(newTableGroup);
            applySpecifiedOption(newTableGroup, groupInfo.getSpecOption());
        } else {
            String groupOrder = GroupConstant.getStringForOrder(groupInfo.getSortType());
            newTableGroup.groupOrder.set(groupOrder);
            newTableGroup.groupType.set(0);
            clearSpecifiedGroups(newTableGroup);
            applyAdvanceOption(newTableGroup, groupInfo.getAdvOption());
        }
        newTableGroup.setSpecialFunction(groupInfo.getSpecialFunction());
        Vector filterInfos = groupInfo.getGroupFilterInfos();
        int filterNum = filterInfos.size();
        // Filters are only added; this method removes none of the group's existing filters.
        for (int i = 0; i < filterNum; i++) {
            FilterInfo filterInfo = (FilterInfo) filterInfos.get(i);
            JetRptGroupFilter groupFilter = createGroupFilter(filterInfo);
            basicComponentLogic.add(newTableGroup, groupFilter);
        }
        updateGroupNameField(newTableGroup, groupInfo);
        // The column title is rewritten only for infos with action status 2.
        if (groupInfo.getActionStatus() == 2) {
            updateGroupColumnTitle(newTableGroup, groupInfo);
        }
        // Whatever groupType the branches above set (1, 0, or 2 inside applySpecifiedOption), it
        // always ends equal to the info's group type, and it is refreshed below with the rest.
        newTableGroup.groupType.set(groupInfo.getGroupType());
        Vector v = new Vector();
        v.add(newTableGroup.othersName);
        v.add(newTableGroup.keepOthers);
        v.add(newTableGroup.selectType);
        v.add(newTableGroup.selectN);
        v.add(newTableGroup.selectStartPosition);

        v.add(newTableGroup.specFunc);
        v.add(newTableGroup.specNames);
        v.add(newTableGroup.specOperators);
        v.add(newTableGroup.specOpNum);
        v.add(newTableGroup.specOprands);
        v.add(newTableGroup.groupType);
        v.add(newTableGroup.groupOrder);
        v.add(newTableGroup.sortBy);
        v.add(newTableGroup.sortOrder);
        // The values above were written with set(), so each property is passed through the view
        // logic with its parent object; this also covers the advance and specified options, which
        // do not refresh themselves.
        refreshProperties(v);
        applyHeaderFooterInfos(newTableGroup, groupInfo);
        return newTableGroup;
    }


    /**
     * Holds the data set, report and table needed while updating table rows.
     */
    private class TableRelatedData {
        private DataSet dataSet;
        private DataSet usedDataSet;
        private IReport report;
        private JetRptNewTable table;
        private boolean changed = false;
    }

    private void updateRowFields(TableRelatedData relatedData, JetRptTableRowObject rowObject, Vector fieldInfos) {
        JetRptNewTable newTable = relatedData.table;
        IReport report = relatedData.report;
        int fieldNum = fieldInfos.size();
        // Lookups use the data set taken from the table, not the one held in the related data.
        DataSet dataSet = getUsedDataSet(newTable);
        Hashtable rowFields = getRowFieldTable(rowObject);
        // Only the first cell is measured; an empty row gives 0, so the first added field starts
        // at the top.
        int nextY = getFieldsBottom(rowObject);
        Vector instNames = getInstNames(fieldInfos);
        for (int i = 0; i < fieldNum; i++) {
            DisplayFieldInfo fieldInfo = (DisplayFieldInfo) fieldInfos.elementAt(i);
            if (fieldInfo.getFieldType() != 9 && fieldInfo.getFieldType() != 37) {
                String instName = fieldInfo.getInstName();
                if (fieldInfo.getActionStatus() == 1) {
                    String fieldName = fieldInfo.getFieldName();
                    String qualifyName = fieldName;
                    // With a non-zero resource type, lookups go through the business-layer name
                    // rather than the column name.
                    if (dataSet.getDataResourceType() != 0)
                        qualifyName = fieldInfo.getBLName();
                    JetUResourceEntity entity = null;
                    String aggFunction = "";
                    if (dataSet.getDataResourceType() != 0) {
                        BLNode node = ObjectLogicFactory.getDataSetLogic()
                                .getRefDataElementByBLQualifyName(dataSet.getCurrentUniverse(), report,
                                dataSet.getDataSourceName(), dataSet.getQueryName(), dataSet.getBlName(),
                                dataSet.getDataResourceType(), qualifyName);
                        if (node != null && node instanceof DataElementInfo) {
                            entity = ObjectLogicFactory.getDataSetLogic()
                                    .getResourceEntity(dataSet.getCurrentUniverse(), report,
                                    dataSet.getDataSourceName(), dataSet.getQueryName(),
                                    dataSet.getBlName(), dataSet.getDataResourceType(),
                                    (DataElementInfo) node);
                        }
                        // Only measures carry an aggregate function; other nodes keep the empty
                        // string.
                        if (node instanceof MeasureInfo)
                            aggFunction = ((MeasureInfo) node).getAggFunction();
                    } else {
                        entity = dataSet.getCurrentUniverse().getDatabase(dataSet.getDataSourceName())
                                .getResourceByName(fieldName);
                    }
                    initFieldInfo(fieldInfo, entity, aggFunction);
                    JetRptField field = createDisplayField(fieldInfo);
                    // New fields stack downward from the lowest existing field. For example, with
                    // an existing bottom of 40 and a field height of 20, the field goes at y 40
                    // and the next one at 60.
                    setProperty(field.y, String.valueOf(nextY), false);
                    nextY += field.height.getUnit();
                    addField((JetRptTableCell) getRowCells(rowObject).elementAt(0), field);
                    int fieldBottom = field.height.getUnit() + field.y.getUnit();
                    // Grow the table by the overflow before raising the row, because the
                    // difference is taken from the old row height. For example, row 50, table 300
                    // and field bottom 60 give table 310 and row 60.
                    if (rowObject.height.getUnit() < fieldBottom) {
                        setProperty(newTable.height,
                                String.valueOf(newTable.height.getUnit() + fieldBottom - rowObject.height.getUnit()),
                                true);
                        setProperty(rowObject.height, String.valueOf(fieldBottom), true);
                    }
                } else if (fieldInfo.getActionStatus() == 2) {
                    JetRptField field = (JetRptField) rowFields.get(instName);
                    if (field instanceof JetRptDBField || field instanceof JetRptParameterField) {
                        // The resource entity is looked up again only when the SQL type differs
                        // from the one the field has now.
                        if (fieldInfo.getSqlType() != getFieldSqlType(relatedData, field)) {
                            JetUResourceEntity entity = null;
                            String aggFunction = "";
                            if (dataSet.getDataResourceType() != 0) {
                                String blName = fieldInfo.getBLName();
                                BLNode node = ObjectLogicFactory.getDataSetLogic()
                                        .getRefDataElementByBLQualifyName(dataSet.getCurrentUniverse(), report,
                                        dataSet.getDataSourceName(), dataSet.getQueryName(),
                                        dataSet.getBlName(), dataSet.getDataResourceType(), blName);
                                if (node != null && node instanceof DataElementInfo) {
                                    entity = ObjectLogicFactory.getDataSetLogic()
                                            .getResourceEntity(dataSet.getCurrentUniverse(), report,
                                            dataSet.getDataSourceName(), dataSet.getQueryName(),
                                            dataSet.getBlName(), dataSet.getDataResourceType(),
                                            (DataElementInfo) node);
                                }
                                if (node instanceof MeasureInfo)
                                    aggFunction = ((MeasureInfo) node).getAggFunction();
                            } else {
                                entity = dataSet.getCurrentUniverse().getDatabase(dataSet.getDataSourceName())
                                        .getResourceByName(fieldInfo.getFieldName());
                            }
                            updateFieldInfo(fieldInfo, entity, aggFunction);
                        }
                        if (field instanceof JetRptDBField) {
                            ((JetRptDBField) field).columnName.set(fieldInfo.getFieldName());
                            ((JetRptDBField) field).displayName.set(fieldInfo.getDisplayName());
                            ((JetRptDBField) field).blColumnName.set(fieldInfo.getBLName());
                        } else {
                            ((JetRptParameterField) field).param.set(fieldInfo.getFieldName());
                            ((JetRptParameterField) field).displayName.set(fieldInfo.getDisplayName());
                        }
                        setObjectProperties(field, fieldInfo.getProperties(), fieldInfo.getMarks(),
                                fieldInfo.getFlags(), true);
                    }
                } else {
                    // A field is removed in this branch only when it has no data match, no old
                    // name and is not a summary.
                    JetRptField field = (JetRptField) rowFields.get(instName);
                    if (field != null && !fieldInfo.isDataMatch() && fieldInfo.getOldFieldName() == null
                            && !fieldInfo.isSummary()
                            && fieldInfo.getFieldType() != 9 && fieldInfo.getFieldType() != 37) {
                        removeObject(field);
                    }
                }
            } else if (fieldInfo.getInstName() != null) {
                instNames.add(fieldInfo.getInstName());
            }
        }
        // 删除没有对应字段信息的数据字段和参数字段
        Enumeration e = rowFields.keys();
        while (e.hasMoreElements()) {
            String key = (String) e.nextElement();
            Object obj = rowFields.get(key);
            // Precedence makes this (not a DB field and not a parameter field) or listed: text and
            // system fields are always skipped, and DB or parameter fields are skipped only when
            // some field info still names them.
            if (!(obj instanceof JetRptDBField) && !(obj instanceof JetRptParameterField) || instNames.contains(key))
                continue;
            removeObject((JetRptField) obj);
        }
    }


    private JetRptTableGroup createTableGroup() {

        JetRptTableGroup newTableGroup = new JetRptTableGroup();
        // The group is made editable before callers fill in its properties.
        newTableGroup.setEditable();
        return newTableGroup;
    }

    private Vector getDataFields(JetRptTableRowObject objectOwner, Vector fields) {
        Vector v = new Vector();
        Vector Row = getRowCells(objectOwner);
        for (int i = 0; i < Row.size(); i++) {
            Vector objTemplates = getObjectTemplate((JetRptTableCell) Row.elementAt(i));
            for (int m = 0; m < objTemplates.size(); m++) {
                Object objTemplate = objTemplates.elementAt(m);
                if (objTemplate instanceof JetRptDBField || objTemplate instanceof JetRptParameterField) {
                    if (fields.contains(((JetRptField) objTemplate).getInstNameDirectly()))
                        v.add((JetRptField) objTemplate);
                }
            }
        }
        return v;
    }

    private Vector getInstNames(Vector fieldInfos) {
        Vector v = new Vector();
        for (int i = 0; i < fieldInfos.size(); i++) {
            DisplayFieldInfo fieldInfo = (DisplayFieldInfo) fieldInfos.elementAt(i);
            if (fieldInfo.getInstName() != null)
                v.add(fieldInfo.getInstName());
        }
        return v;
    }

    private Hashtable getRowFieldTable(JetRptTableRowObject rowObject) {
        Hashtable ht = new Hashtable();
        Vector row = getRowCells(rowObject);
        for (int i = 0; i < row.size(); i++) {
            Vector objTemplates = getObjectTemplate((JetRptTableCell) row.elementAt(i));
            for (int m = 0; m < objTemplates.size(); m++) {
                Object objTemplate = objTemplates.elementAt(m);
                if ((objTemplate instanceof JetRptDBField)
                        || (objTemplate instanceof JetRptTextField)
                        || (objTemplate instanceof JetRptParameterField)
                        || objTemplate instanceof JetRptSystemField) {
                    // Keyed by instance name, so of two fields with the same name the later cell's
                    // field wins.
                    ht.put(((JetRptObject) objTemplate).getInstName(), objTemplate);
                }
            }
        }
        return ht;
    }


    private int getFieldsBottom(JetRptTableRowObject rowObj) {
        int returnValue = 0;
        Vector row = getRowCells(rowObj);
        if (row.size() > 0) {
            Vector objTemplates = getObjectTemplate((JetRptTableCell) row.elementAt(0));
            for (int m = 0; m < objTemplates.size(); m++) {
                Object objTemplate = objTemplates.elementAt(m);
                if ((objTemplate instanceof JetRptTextField)
                        || (objTemplate instanceof JetRptDBField)
                        || (objTemplate instanceof JetRptParameterField)
                        || objTemplate instanceof JetRptSystemField) {
                    int temp = ((JetRptField) objTemplate).y.getUnit() + ((JetRptField) objTemplate).height.getUnit();
                    if (temp > returnValue) returnValue = temp;
                }
            }
        }
        return returnValue;
    }

    /**
     * 逻辑中的对象模版列表，它们主要是JetRptTextField, JetRptDBField, JetRptParameterField, JetRptSystemField
     */
    @Override
    public Vector getObjectTemplate(JetRptTableCell cell) {
        // Paragraphs are flattened into their templates in child order; other children that are
        // not templates are dropped.
        Vector paraObj = new Vector();
        Vector objs = cell.getChildren();
        for (int i = 0; i < objs.size(); i++) {
            JetRptObject obj = (JetRptObject) objs.elementAt(i);
            if (obj instanceof JetRptParagraph) {
                Vector paras = getParagraphTemplates((JetRptParagraph) obj);
                paraObj.addAll(paras);
            } else if (obj instanceof JRObjectTemplate) {
                paraObj.add((JRObjectTemplate) obj);
            }
        }
        return paraObj;
    }

    private void setObjectProperties(JetRptObject objectOwner, Hashtable props,
                                     Hashtable propsTemplate, Hashtable propsSource,
                                     boolean calcSize) {
        if (props == null)
            return;

        Hashtable properties = objectOwner.getProperties();
        Enumeration e = props.keys();
        String key = null;
        JetProperty p;
        while (e.hasMoreElements()) {
            key = (String) e.nextElement();
            p = (JetProperty) properties.get(key);
            // Keys the object lacks, and column, reference and business-layer column properties,
            // are never written from the table.
            if (p == null
                    || (p instanceof JetColumnable)
                    || (p instanceof JetReference)
                    || (p instanceof JetBLColumnable))
                continue;

            // A true mark keeps the value as an override whose source comes from the flags. A
            // missing flag or 0 records it as set by the object, 2 as set by the business layer,
            // and any other flag records nothing.
            if (propsTemplate != null) {
                Boolean src = (Boolean) propsTemplate.get(key);
                if (src != null && src.booleanValue() == true) {

                    int cs = 0;
                    if (propsSource != null && propsSource.get(key) != null) {
                        cs = ((Integer) propsSource.get(key)).intValue();
                    }
                    if (cs == 0) {
                        p.setChangeByObject(props.get(key));
                    } else if (cs == 2) {
                        p.setChangeByBL(props.get(key));
                    }
                } else {
                    p.setUnitValue((String) props.get(key));
                    p.setChangeByBL(null);
                    p.setChangeByFmtt(null);
                    p.setChangeByObject(null);
                }
            } else {
                p.setUnitValue((String) props.get(key));
                p.setChangeByBL(null);
                p.setChangeByFmtt(null);
                p.setChangeByObject(null);
            }
            if (calcSize)
                ObjectLogicFactory.getViewLogic().setProperty(objectOwner, p);
        }
    }

    /**
     * 将属性表中各属性的值拷贝到对象的同名属性
     *
     * @param objectOwner JetRptObject
     * @param props Hashtable
     */
    private void copyObjectProperties(JetRptObject objectOwner, Hashtable props, boolean calcSize) {
        if (props == null)
            return;
        Hashtable properties = objectOwner.getProperties();
        Enumeration e = props.keys();
        String key = null;
        JetProperty p;
        while (e.hasMoreElements()) {
            key = (String) e.nextElement();
            p = (JetProperty) properties.get(key);
            if (p == null
                    || (p instanceof JetColumnable)
                    || (p instanceof JetReference)
                    || (p instanceof JetBLColumnable))
                continue;
            JetProperty prop = ((JetProperty) props.get(key));
            // A property with no unit string leaves the object's current value and override
            // sources untouched.
            if (prop.toUnitString() == null)
                continue;
            p.setUnitValue(prop.toUnitString());
            p.setChangeByObject(prop.getChangeByObject());
            p.setChangeByBL(prop.getChangeByBL());
            p.setChangeByFmtt(prop.getChangeByFmtt());
            if (calcSize)
                ObjectLogicFactory.getViewLogic().setProperty(objectOwner, p);
        }
    }


    private void updateGroupColumnTitle(JetRptTableGroup tableGroup, GroupInfo groupInfo) {
        JetRptNewTable newTable = getTable(tableGroup);
        Vector groupCells = newTable.getTableGroupColumns(tableGroup);
        // The title goes in the header cell of the first group column; a group with no columns
        // changes nothing.
        if (groupCells.size() > 0) {
            int col = newTable.getColumnIndex((JetRptObject) groupCells.elementAt(0));
            DisplayFieldInfo groupField = groupInfo.getGroupFieldInfo();
            setHeaderTitle(newTable, col, groupField);
        }
    }


    private void setHeaderTitle(JetRptNewTable newTable, int column, DisplayFieldInfo groupField) {
        JetRptTableHeader headerObject = newTable.getTableHeader();
        if (headerObject == null)
            return;

        Vector headers = getHeaders(newTable);
        int rowIndex = headers.indexOf(headerObject);
        JetRptTableCell cell = getTableCell(newTable, rowIndex, column);
        Vector objs = null;
        if (cell != null)
            objs = getObjectTemplate(cell);
        for (int m = 0; objs != null && m < objs.size(); m++) {
            Object obj = objs.get(m);
            if (obj instanceof JetRptTextField) {
                String dname = groupField.getDisplayName();
                // An empty or blank display name falls back to the field name.
                if (dname == null || dname.trim().length() == 0)
                    dname = groupField.getFieldName();
                setProperty(((JetRptTextField) obj).displayName, dname, true);
                setProperty(((JetRptTextField) obj).text, dname, true);
                // Only the first text field in the header cell is updated.
                break;
            }
        }
    }

    private void applyHeaderFooterInfos(JetRptTableGroup newTableGroup, GroupInfo groupInfo) {
        JetRptNewTable newTable = getTable(newTableGroup);
        Vector headers = newTableGroup.getHeaders();
        Vector infos = groupInfo.getHeaderInfos();
        // Rows and infos are paired by index; extra rows or extra infos on either side are
        // ignored.
        for (int i = 0; i < headers.size(); i++) {
            if (i < infos.size())
                applyHeaderInfo(newTable, (JetRptTableRowObject) headers.get(i), (HeaderInfo) infos.get(i));
        }
        Vector footers = newTableGroup.getFooters();
        infos = groupInfo.getFooterInfos();
        for (int i = 0; i < footers.size(); i++) {
            if (i < infos.size())
                applyFooterInfo(newTable, (JetRptTableRowObject) footers.get(i), (FooterInfo) infos.get(i));
        }
    }


    private void updateGroupNameField(JetRptTableGroup newTableGroup, GroupInfo groupInfo) {
        JetRptSystemField newTitleField = getGroupName(newTableGroup);
        if (newTitleField == null)
            return;


        newTitleField.displayName.set(groupInfo.getGroupFieldInfo().getDisplayName());
        if (newTitleField != null
                && groupInfo.getGroupFieldInfo().getProperties() != null) {
            Hashtable properties = groupInfo.getGroupFieldInfo().getProperties();
            Enumeration titleEnum = properties.keys();
            while (titleEnum.hasMoreElements()) {
                String key = (String) titleEnum.nextElement();
                JetProperty p = newTitleField.nameToProperty(key);
                if (p != null) {
                    Object value = groupInfo.getGroupFieldInfo().getProperty(key);
                    String v = null;
                    // Values stored as properties are copied by unit string; anything else is
                    // copied by its string form.
                    if (value instanceof JetProperty) {
                        v = ((JetProperty) value).toUnitString();
                    } else v = value.toString();
                    p.setUnitValue(v);
                    ObjectLogicFactory.getViewLogic().setProperty(newTitleField, p);
                }
            }
        }
    }


    private void applyTableAdvanceOption(JetRptNewTable newTable, AdvanceOption advOption) {
        if (advOption == null)
            return;
        String selectN = advOption.getParameterNameForSelectN();
        // A parameter name binds selectN to that parameter and leaves its numeric value as it was;
        // otherwise the override is dropped and the number is written.
        if (selectN != null) {
            newTable.selectN.setChangeByObject(selectN);
        } else {
            int i = advOption.getSelectN();
            // i 为负数的时候，也要重新设置
            newTable.selectN.setChangeByObject(null);
            newTable.selectN.set(i);

        }

        newTable.selectType.set(advOption.getSelectType());
        newTable.selectStartPosition.set(advOption.getSelectStartPosition());

        Vector v = new Vector();
        v.add(newTable.selectN);
        v.add(newTable.selectStartPosition);
        v.add(newTable.selectType);
        refreshProperties(v);
    }


    private void refreshProperties(Vector props) {
        for (int i = 0; i < props.size(); i++) {
            JetProperty prop = (JetProperty) props.elementAt(i);
            ObjectLogicFactory.getViewLogic().setProperty((JetRptObject) prop.getParent(), prop);
        }

    }

    /**
     * 将高级选项拷贝到分组面板 <p/>
     * keep others, others name, selectType, selectN, selectStartPosition
     *
     * @param newTableGroup  JetRptGroupPanel
     * @param advOption AdvanceOption
     */
    private void applyAdvanceOption(JetRptGroupPanel newTableGroup, AdvanceOption advOption) {
        // This does not refresh the view; applyGroupInfo refreshes these properties afterwards.
        if (advOption == null)
            return;
        newTableGroup.keepOthers.set(advOption.isKeepOthers());
        newTableGroup.othersName.set(advOption.getOtherName());
        String selectN = advOption.getParameterNameForSelectN();
        newTableGroup.selectType.set(advOption.getSelectType());
        if (selectN != null) {
            newTableGroup.selectN.setChangeByObject(selectN);
        } else {
            int i = advOption.getSelectN();
            // i 为负数的时候，也要重新设置
            newTableGroup.selectN.setChangeByObject(null);

            newTableGroup.selectN.set(i);

        }

        newTableGroup.selectStartPosition.set(advOption.getSelectStartPosition());
    }

    /**
     * 重置高级选项 <p>
     * others name 置 ""
     * selectType : 0
     * selectN : -1
     * selectStartPosition: -1
     *
     * @param newTableGroup JetRptGroupPanel
     */
    private void resetAdvanceOption(JetRptGroupPanel newTableGroup) {
        newTableGroup.othersName.set("");
        newTableGroup.selectType.set(new Integer(0));
        // The override is cleared only if another source set selectN; keepOthers is not reset
        // here.
        if (newTableGroup.selectN.isChangeByOther()) {
            newTableGroup.selectN.setChangeByObject(null);
        }
        newTableGroup.selectN.set(-1);
        newTableGroup.selectStartPosition.set(-1);
    }

    /**
     * 拷贝自定义分组选项到分组面板
     *
     * @param newTableGroup JetRptGroupPanel
     * @param spec SpecifieldOption
     */
    private void applySpecifiedOption(JetRptGroupPanel newTableGroup, SpecifieldOption spec) {
        if (spec == null)
            return;

        String othersName = spec.getOtherName();
        newTableGroup.keepOthers.set(spec.isKeepOthers());
        newTableGroup.othersName.set(othersName);
        Vector descs = spec.getSpecifieldDescs();
        // groupOrder is cleared only when descriptors exist. A null spec leaves all earlier
        // specified lists in place.
        if (descs != null && descs.size() > 0) {
            newTableGroup.groupOrder.set("");
            newTableGroup.groupType.set(2);
        }

        newTableGroup.specNames.clear();
        newTableGroup.specOperators.clear();
        newTableGroup.specOpNum.clear();
        newTableGroup.specOprands.clear();

        // The lists are not index-aligned. An operator is added only when its presentation name is
        // non-null, and a count only for descriptors that have operands. specOprands is flat:
        // descriptors with 1 and 2 operands give specOpNum "1","2" and three operands.
        int descNum = descs == null ? 0 : descs.size();
        for (int i = 0; i < descNum; i++) {
            SpecifieldDesc desc = (SpecifieldDesc) descs.get(i);
            newTableGroup.specNames.add(desc.getGroupName());
            String op = RangGroupBreaker.getPresentationName(desc.getOperator());
            if (op != null)
                newTableGroup.specOperators.add(op);
            Vector values = desc.getOperands();
            int operands = values.size();
            if (operands > 0) {
                newTableGroup.specOpNum.add(Integer.toString(operands));
                for (int j = 0; j < operands; j++) {
                    newTableGroup.specOprands.add(values.get(j).toString());
                }
            }
        }
    }

    private void clearSpecifiedGroups(JetRptGroupPanel newTableGroup) {
        newTableGroup.specNames.clear();
        newTableGroup.specOperators.clear();
        newTableGroup.specOpNum.clear();
        newTableGroup.specOprands.clear();
    }

    /**
     * 根据过滤器信息创建分组过滤器
     *
     * @param filter FilterInfo
     * @return JetRptGroupFilter
     */
    private JetRptGroupFilter createGroupFilter(FilterInfo filter) {
        boolean isNot = filter.isNot();
        String name = filter.getFieldName1();
        // The second field name becomes exp1 and the value becomes exp2.
        String exp = filter.getFieldName2();
        String func = filter.getFunction();
        String more = filter.getMore();
        String oper = filter.getOperator();
        String value = filter.getValue();
        JetRptGroupFilter groupFilter = new JetRptGroupFilter();
        groupFilter.setEditable();
        groupFilter.not.set(isNot);
        groupFilter.dbField.set(name);
        groupFilter.exp1.set(exp);
        groupFilter.oper.set(oper);
        groupFilter.exp2.set(value);
        groupFilter.func.set(func);
        groupFilter.more.set(more);
        return groupFilter;
    }

  
}
