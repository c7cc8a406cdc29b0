package jet.reportLogic.objectLogic;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.controls.JetColumnName;
import jet.controls.JetContainable;
import jet.controls.JetProperty;
import jet.dataengine.groupengine.GroupConstant;
import jet.ireport.IReport;
import jet.report.JetRptDBField;
import jet.report.JetRptGroupFilter;
import jet.report.JetRptObject;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableDetailColumn;
import jet.report.table.JetRptTableFooter;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupColumn;
import jet.report.table.JetRptTableGroupFooter;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableHeader;
import jet.report.table.JetRptTableRowObject;
import jet.report.table.JetRptTableSummaryColumn;
import jet.reportLogic.objectInfo.ColumnInfo;
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.FilterInfo;
import jet.reportLogic.objectInfo.FooterInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportLogic.objectInfo.TableInfo;
import jet.reportset.DataSet;
import jet.universe.JetUFormula;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.MeasureInfo;

class TableLogicImpl extends DataContainerLogicImpl implements TableLogic {

  private class TableRelatedData {
    private JetRptNewTable table;
    private DataSet dataSet;
    private DataSet usedDataSet;
    private IReport report;
    private boolean changed = false;
  }

  private class DefaultTableStatus {
    private boolean detailInvisible = true;
    private boolean createGroupColumn = true;
    private boolean combineGroupHeader = true;
    private boolean createGroupFooter = true;
    private Vector details = new Vector();
    private Vector detailColumns = new Vector();
    private Vector groupColumns = new Vector();
    private JetRptTableDetail detail = null;
  }
  
  private class TableContents {
    Vector groups = new Vector();
    Vector details = new Vector();
    Vector displays = new Vector();
    Vector headers = new Vector();
    Vector footers = new Vector();
    Vector footerCells = new Vector();
    int detailCount = 0;
    int columnIndex = 0;
    int borderWidth = 0;
    boolean alignVertically = false;
    boolean alignHorizontally = false;
  }

  /**
   * Resolves the SQL type of a bound field. When the field has no BL column name, it is looked up
   * by column name in the data source; otherwise it is looked up through the business-logic node.
   * If the entity is found but has no column descriptor, the type is 0.
   */
  private int getUnit(TableRelatedData data, JetRptDBField field) {
    DataSet dataSet = data.dataSet;
    IReport report = data.report;
    
    // returned unchanged when no data set or field is available
    int type = -26803;
    if (dataSet == null || field == null)
      return type;
    JetUResourceEntity entity = null;
    String func = "";
    if (field.blColumnName.get() == null || field.blColumnName.get().trim().length() == 0) {
      entity = dataSet.getCurrentUniverse().getDatabase(dataSet.getDataSourceName()).getResourceByName(field.columnName.get());
      if (entity instanceof JetUSummary)
        func = ((JetUSummary)entity).getFunction();
    } else {
      BLNode node = ObjectLogicFactory.getDataSetLogic().getRefDataElementByBLQualifyName(
      dataSet.getCurrentUniverse(), report, dataSet.getDataSourceName(), dataSet.getQueryName(), dataSet.getBlName(), dataSet.getDataResourceType(), field.blColumnName.get());
      if (node != null && node instanceof DataElementInfo) 
        entity = ObjectLogicFactory.getDataSetLogic().getResourceEntity(dataSet.getCurrentUniverse() , report, dataSet.getDataSourceName(), dataSet.getQueryName(), dataSet.getBlName(), 
        dataSet.getDataResourceType(), (DataElementInfo)node); 
      // The aggregate function is taken from a measure even when no entity was resolved, so
      // getFuncSqlType may then receive the initial type unchanged.
      if (node instanceof MeasureInfo) 
        func = ((MeasureInfo)node).getAggFunction();
    }
    if (entity != null) {
      DbColDesc colDesc = entity.getColDesc();
      type = (colDesc == null)? 0 : colDesc.getSqlType();
    }
    // A non-blank summary or aggregate function overrides the column type with the type the
    // function yields for that input type.
    if (func != null && func.trim().length() != 0) 
      type = ObjectLogicFactory.getDataSetLogic().getFuncSqlType(func, type);
    return type;
  }
  
  /**
   * Fills the summary and formula flags of the display field from the bound resource. It does
   * nothing when the field or the data set is missing.
   */
  private void getUsedDataSet(DisplayFieldInfo field, JetRptDBField fld, TableRelatedData data) {
    DataSet dataSet = data.dataSet;
    IReport report = data.report;
    if (fld == null || dataSet == null) return;
    Object obj = null;
    if (fld.blColumnName.get() == null || fld.blColumnName.get().trim().length() == 0) {
      obj = dataSet.getResourceByName(fld.columnName.get());
      if (obj instanceof JetUSummary) {
        field.setSummaryInfo(true, ((JetUSummary)obj).getFunction(), ((JetUSummary)obj).getGroupByFld());
        field.setSumOnFieldName(((JetUSummary)obj).getFieldName());
      }
      if (obj instanceof JetUFormula)
        field.setFormula(true);
    } else {
      BLNode node = ObjectLogicFactory.getDataSetLogic().getRefDataElementByBLQualifyName(
      dataSet.getCurrentUniverse(), report, dataSet.getDataSourceName(), dataSet.getQueryName(), dataSet.getBlName(), dataSet.getDataResourceType(), fld.blColumnName.get());
      if (node != null && node instanceof DataElementInfo) {
        if (node instanceof MeasureInfo) {
          // Measures carry no group-by field, so null is passed where a summary passes its
          // group-by field.
          field.setSummaryInfo(true, ((MeasureInfo)node).getAggFunction(), null);
          field.setSumOnFieldName(((MeasureInfo)node).getRefMappingName());
        } else if (node instanceof JetRptFlyFormula) {
          field.setFormula(true);
        }
      }   
    }
  }
  
  /**
   * Copies every property of the object into the field as a unit string. When a property is driven
   * by another object or by BL, the field is marked, and the value becomes that object's or BL's
   * name. BL wins when both apply, and gets flag 2. Entries with a null key or value are skipped.
   */
  private void getValue(DisplayFieldInfo field, JetRptObject obj) {
    Hashtable table = obj.getProperties();
    Enumeration enums = table.keys();
    while (enums.hasMoreElements()) {
      String key = (String)enums.nextElement();
      JetProperty property = (JetProperty)table.get(key);
      String value = property.toUnitString();
      if (property.isChangeByOther() || property.isChangeByBL()) {
        field.setMark(key, true);
        value = property.getChangeByObjectName();
        if (property.isChangeByBL()) {
          field.setFlag(key, 2);
          value = property.getChangeByBLName();
        }
      }
      if (key != null && value != null)
        field.setProperty(key, value);
    }
  }
  
  private FilterInfo getViewLogic(JetRptGroupFilter filter) {
    return new FilterInfo(filter.not.get(), filter.func.get(), filter.dbField.get(), filter.exp1.get(), filter.oper.get(), filter.exp2.get(), filter.more.get());
  }
  
  private GroupInfo getWidth(TableRelatedData data, JetRptTableGroup group, TableInfo table) {
    // Group type 2 ignores groupOrder and always gets sort type -1.
    int sortType = (group.groupType.get() == 2) ? -1 : GroupConstant.getOrderForString(group.groupOrder.get());
    String value = "";
    String bl = "";
    // Only one of the two names is filled: the BL name when the data resource type is non-zero,
    // the group-by display name otherwise. The other stays an empty string.
    if (data.dataSet.getDataResourceType() != 0) {
      if (group.blColumnName.isChangeByOther()) {
        bl = group.blColumnName.getChangeByObjectName();
      } else {
        bl = group.blColumnName.get();
      }
    } else {
      if (group.groupBy.isChangeByOther()) {
        value = group.groupBy.getChangeByObjectName(); 
      } else {
        value = ((JetColumnName)group.groupBy).getDispName(); 
      }
    }
    GroupInfo gInfo = new GroupInfo(bl, value, sortType, group.getSpecialFunction());
    gInfo.setGroupType(group.groupType.get());
    // Children, headers, footers and options must be loaded before the title field is bound below,
    // and the action status is reset last.
    getX(data, gInfo, group, table);
    DisplayFieldInfo dInfo = getTitleAttachingPlace(data, getGroupName(group));
    if (dInfo != null) {
      String fName = gInfo.getGroupFieldName(); 
      String blN = gInfo.getBLName();
      dInfo.setFieldName(fName);
      dInfo.setBLName(blN);
      gInfo.setGroupFieldInfo(dInfo);
    }
    gInfo.setInstName(group.getInstName());
    gInfo.setActionStatus(0);
    return gInfo;
  }
  
  /**
   * Walks the group's children in order. Nested groups recurse through getWidth and details go
   * through getTableInfo, so the GroupInfo tree mirrors the table's row tree.
   */
  private void getX(TableRelatedData data, GroupInfo gInfo, JetRptTableGroup group, TableInfo table) {
    Vector children = group.getChildren();
    Vector headers = new Vector();
    Vector footers = new Vector();
    Vector filters = new Vector();
    for (int i = 0; i < children.size(); i++) {
      JetRptObject obj = (JetRptObject)children.elementAt(i);
      if (obj instanceof JetRptTableGroupHeader) {
        headers.add(getTableHeader(data, (JetRptTableGroupHeader)obj));
      } else if (obj instanceof JetRptTableGroupFooter) {
        footers.add(getTableHeaders(data, (JetRptTableGroupFooter)obj));
      } else if (obj instanceof JetRptTableGroup) {
        gInfo.addChild(getWidth(data, (JetRptTableGroup)obj, table));
      } else if (obj instanceof JetRptTableDetail) {
        gInfo.addChild(getTableInfo(data, (JetRptTableDetail)obj));
      } else if (obj instanceof JetRptGroupFilter) {
        filters.add(getViewLogic((JetRptGroupFilter)obj));
      }
    }
    gInfo.setHeaderInfos(headers);
    gInfo.setFooterInfos(footers);
    // Exactly one of the two options is set: the special option for group type 2, the advanced
    // option for every other type.
    if (group.groupType.get() == 2) {
      gInfo.setSpecOption(getTabularCell(group, table)); 
      gInfo.setAdvOption(null);
    } else {
      gInfo.setAdvOption(getTabular(group));
      gInfo.setSpecOption(null);
    }
    gInfo.setGroupFilterInfos(filters);    
    gInfo.setSortInfos(getTableSummaryColumns(group));
  }
  
  private Vector getXIndex(JetRptNewTable object) {
    DataSet dataSet = getUsedDataSet(object);
    Vector clms = new Vector();
    Vector elements = object.getTableColumns();
    for (int i = 0; i < elements.size(); i++) { 
      clms.add(getY(dataSet, (JetRptTableColumn)elements.elementAt(i), i));
    }
    return clms;
  }

  /**
   * The column kind follows the column class: 0 group, 1 detail, 2 summary, 3 anything else.
   */
  private ColumnInfo getY(DataSet dataSet, JetRptTableColumn element, int i) {
    ColumnInfo clmInfo = null;
    Object columnData = null;
    if (element instanceof JetRptTableGroupColumn) {
      clmInfo = new ColumnInfo(0);
    } else if (element instanceof JetRptTableDetailColumn) {
      clmInfo = new ColumnInfo(1);
    } else if (element instanceof JetRptTableSummaryColumn) {
      clmInfo = new ColumnInfo(2);
    } else {
      clmInfo = new ColumnInfo(3);
    }
    clmInfo.setBindDataName(element.getBindDataName());
    clmInfo.setClmIndex(i);
    getYIndex(clmInfo, element);
    return clmInfo;
  }
    
  /**
   * Unlike getValue, a property driven by another object takes precedence over BL here. Header,
   * footer and detail infos get flag 0 or 2 to record which applied. Column infos are only marked,
   * and other object types are ignored.
   */
  private void getYIndex(Object object, JetRptObject obj) {
    Hashtable table = obj.getProperties();
    Enumeration enums = table.keys();
    while (enums.hasMoreElements()) {
      String key = (String)enums.nextElement();
      JetProperty property = (JetProperty)table.get(key);
      String value = property.toUnitString();
      if (property.isChangeByOther()) {
        value = property.getChangeByObjectName();
      } else if (property.isChangeByBL()) {
        value = property.getChangeByBLName();
      }
      if (value == null)
        continue;
      if (object instanceof ColumnInfo) {
        ((ColumnInfo)object).setProperty(key, value);
        if (property.isChangeByOther() || property.isChangeByBL())
          ((ColumnInfo)object).setMark(key, true);
      } else {
        if (object instanceof HeaderInfo) {
          ((HeaderInfo)object).setProperty(key, value);
          if (property.isChangeByOther()) {
            ((HeaderInfo)object).setMark(key, true);
            ((HeaderInfo)object).setFlag(key, 0);
          } else if (property.isChangeByBL()) {
            ((HeaderInfo)object).setMark(key, true);
            ((HeaderInfo)object).setFlag(key, 2);            
          }
        } else if (object instanceof FooterInfo) {
          ((FooterInfo)object).setProperty(key, value);
          if (property.isChangeByOther()) {
            ((FooterInfo)object).setMark(key, true);
            ((FooterInfo)object).setFlag(key, 0);
          } else if (property.isChangeByBL()) {
            ((FooterInfo)object).setMark(key, true); 
            ((FooterInfo)object).setFlag(key, 2);            
          }
        } else if (object instanceof DetailInfo) {
          ((DetailInfo)object).setProperty(key, value);
          if (property.isChangeByOther()) {
            ((DetailInfo)object).setMark(key, true);
            ((DetailInfo)object).setFlag(key, 0);
          } else if (property.isChangeByBL()) {
            ((DetailInfo)object).setMark(key, true);
            ((DetailInfo)object).setFlag(key, 2);            
          }
        }
      }
    }
  }

  /**
   * The first detail's Invisible property decides whether the table is treated as having no
   * visible detail. Only a change against the stored default status touches columns and detail
   * rows. Otherwise, the detail rows take back their stored Invisible and Suppressed values.
   */
  private void gotoDetail(TableInfo info, JetRptNewTable table) {
    DefaultTableStatus desc = getPresentationName(table);
    TableContents contents = isUseDynamicSummary(info);
    boolean createGroupFooter = desc.createGroupFooter;
    JetRptTableDetail groupFooterInst = desc.detail;
    Vector details = contents.details;
    if (details.size() > 0) {  
      boolean isNoGroup = false;
      DetailInfo detailInfo = (DetailInfo)details.elementAt(0);
      if (detailInfo.getProperty("Invisible") != null && detailInfo.getProperty("Invisible").equals("true")) 
        isNoGroup = true;
      if (isNoGroup != desc.detailInvisible) {
        createGroupFooter = isNoGroup;
        // When details become visible again, group names must be placed relative to the table
        // footer row found among the rows.
        groupFooterInst = isNoGroup ? (JetRptTableDetail)null : getTableFooter(table.getAllRows());
        Vector detailColumns = desc.detailColumns;
        for (int i = 0; i < detailColumns.size(); i++) {
          JetRptTableDetailColumn clm = (JetRptTableDetailColumn)detailColumns.elementAt(i);
          if (isNoGroup) {
            Vector cells = getInstName(clm);
            // hide the column only when none of its cells outside header, footer and detail rows has content
            int invisible = 0;
            for (invisible = 0; invisible < cells.size(); invisible++) {
              JetRptTableCell cell = (JetRptTableCell)cells.elementAt(invisible);
              JetContainable container = cell.getParent();
              if (!(container instanceof JetRptTableHeader) && !(container instanceof JetRptTableFooter) && 
                  !(container instanceof JetRptTableDetail) && cell.getChildren().size() != 0)
                break;
            }
            // The loop ran to the end only when no such cell was found. An early break leaves the
            // index below the size and keeps the column visible.
            if (invisible == cells.size())
              setProperty(clm.getInvisible(), String.valueOf(isNoGroup), true);
          } else {
            if (clm.isInvisible() != isNoGroup) 
              setProperty(clm.getInvisible(), String.valueOf(isNoGroup), true);
          }
        }
        // Invisible and Suppressed are always switched together so a hidden detail row also stops
        // producing output.
        for (int i = 0; i < details.size(); i++) {
          detailInfo = (DetailInfo)details.elementAt(i);
          boolean detailIn = false;
          if (detailInfo.getProperty("Invisible") != null && detailInfo.getProperty("Invisible").equals("true")) 
            detailIn = true;
          if (detailIn != isNoGroup) {
            detailInfo.setProperty("Invisible", String.valueOf(isNoGroup));
            detailInfo.setProperty("Suppressed", String.valueOf(isNoGroup));
          }
        }
      } else {
        for (int i = 0; i < details.size(); i++) {
          detailInfo = (DetailInfo)details.elementAt(i);
          // Detail rows beyond those in the stored status keep their current values.
          if (i < desc.details.size()) {
            detailInfo.setProperty("Invisible", 
            String.valueOf(((JetRptTableDetail)desc.details.get(i)).invisible.get()));
            detailInfo.setProperty("Suppressed", 
            String.valueOf(((JetRptTableDetail)desc.details.get(i)).suppressed.get()));
          }
        }
      }
    }
          
    Vector groups = contents.groups;
    if (groups.size() > 0) {  
      GroupInfo groupInfo = (GroupInfo)groups.elementAt(0);
      if (groupInfo.isCreateGroupColumn() != desc.createGroupColumn) {
        Vector groupColumns = desc.groupColumns;
        for (int i = 0; i < groupColumns.size(); i++) {
          JetRptTableGroupColumn clm = (JetRptTableGroupColumn)groupColumns.elementAt(i);
          // A group column is switched only when its visibility disagrees with the first group's
          // create-group-column setting.
          if (clm.isInvisible() == groupInfo.isCreateGroupColumn())
            setProperty(clm.getInvisible(), String.valueOf(!groupInfo.isCreateGroupColumn()), true);
        }
      } 
      if (groupInfo.isCombineGroupHeader()) {
        // Group names go into the last group's first header row when it has one and that group is
        // not in action status 1. The row stays null when that group has no header.
        if (createGroupFooter || groupFooterInst == null) {
          GroupInfo lastGroup = (GroupInfo)groups.elementAt(groups.size() - 1);
          JetRptTableRowObject groupHeader = null;
          if (lastGroup.getActionStatus() != 1) { 
            JetRptTableGroup lastGrp = (JetRptTableGroup)table.nameToObject(lastGroup.getInstName());
            Vector headers = lastGrp.getHeaders();
            if (headers.size() > 0) 
              groupHeader = (JetRptTableRowObject)headers.elementAt(0);
          } 
          for (int i = 0; i < groups.size(); i++) {
            GroupInfo grp = (GroupInfo)groups.elementAt(i);
            // The last group is treated the other way round from the groups above it: headers get
            // false and footers get true.
            if (i != groups.size() - 1) {
              loadFullChangeBy(grp.getHeaderInfos(), true); 
              merge(grp.getFooterInfos(), false);
            } else { 
              loadFullChangeBy(grp.getHeaderInfos(), false); 
              merge(grp.getFooterInfos(), true);
            }
            if (grp.getActionStatus() == 1) { 
              if (lastGroup.getActionStatus() != 1) {
                grp.setGroupNameRowLocation(2);
                grp.setFirstVisibleRow(groupHeader);
              } else {
                grp.setGroupNameRowLocation(1);
              }
            }
          }
        } else {
          // With a visible detail and an existing footer row, every group is treated like an inner
          // group, and status-1 groups point at that footer row.
          for (int i = 0; i < groups.size(); i++) {
            GroupInfo grp = (GroupInfo)groups.elementAt(i);
            loadFullChangeBy(grp.getHeaderInfos(), true);
            merge(grp.getFooterInfos(), false);
            if (grp.getActionStatus() == 1) {
              grp.setGroupNameRowLocation(2);
              grp.setFirstVisibleRow(groupFooterInst);
            }
          }
        }
      }        
    }
  }
  
  @Override
  public void count(TableInfo table) {
    groupBy(table);
  }

  /**
   * The result is cached on the TableInfo, so while a cached value is present, later changes to
   * the table are not laid out again.
   */
  private TableContents groupBy(TableInfo table) {
    if (table.getCountedTableContents() != null)
      return (TableContents)table.getCountedTableContents();
    TableContents con = groupOrder(table);
    keepOthers(con);
    table.setCountedTableContents(con);
    return con;
  }

  private TableContents groupOrder(TableInfo info) {
    TableContents contents = isTrace(info);
    // Details come first in this list so the first pass can collect all detail displays and
    // columns before headers and footers are placed against them.
    Vector elements = new Vector();
    elements.addAll(contents.details);
    elements.addAll(contents.headers);
    elements.addAll(contents.footers);
    int groupNum = contents.groups.size();
    int footerColumns = elements.size();
   
    Vector detailColumns = new Vector();
    // A clone, so adding the detail displays leaves the footer cell list unchanged.
    Vector displays = (Vector)contents.footerCells.clone();
    int detailCount = elements.size();
    for (int i = 0; i < detailCount; i++) {
      Object object = elements.get(i);
      if (object instanceof DetailInfo) {
        displays.addAll(groupType(info, (DetailInfo)object, groupNum));
        // Each detail overwrites this, so headers and footers are placed against the columns of
        // the last detail.
        detailColumns = insertRow((DetailInfo)object);
      }
    }
    for (int i = 0; i < detailCount; i++) {
      Object object = elements.get(i);
      if (object instanceof DetailInfo) {
      } else if (object instanceof HeaderInfo) {
        // A header directly under the table may yield an extra header from moveColumnGroup. That
        // header is laid out before the header itself.
        if (((HeaderInfo)object).getParent().equals(info)) {
          HeaderInfo moveColumnGroup = moveColumnGroup(info, (HeaderInfo)object);
          if (moveColumnGroup != null) {
            if (info.isAlignSummaryVertically())
              hide(info, moveColumnGroup, contents.groups); 
            else
              hasMoreElements(info, moveColumnGroup, detailColumns, displays, contents.groups);
          }
        }
        if (info.isAlignSummaryVertically())
          hide(info, (HeaderInfo)object, contents.groups); 
        else
          hasMoreElements(info, (HeaderInfo)object, detailColumns, displays, contents.groups);
      } else if (object instanceof FooterInfo) {
        if (info.isAlignSummaryVertically())
          horizontal(info, (FooterInfo)object, contents.groups);
        else
          insertElementAt(info, (FooterInfo)object, detailColumns, displays, contents.groups);
      }
    }
    int firstRow = info.getTableDetailWidth();
    isInheritDataSet(info, info.getChildren(), 
      (firstRow == 0 ) ? 6000 : firstRow, 0, 0);
    return contents;
  }
  
  private Vector groupType(TableInfo info, DetailInfo detail, int groupCount) {
    Vector displays = new Vector(0);
    Vector inFields = detail.getDisplayInfos();
    // This runs before the empty check, so it is also reached with a null or empty list.
    isDataMatch(inFields);
    // Detail fields are numbered after one column per group. With 2 groups and 3 fields, the
    // indexes are 2, 3 and 4.
    int clmIndex = groupCount;
    if (inFields == null || inFields.size() == 0)
      return displays;
    DisplayFieldInfo inField = null;
    int topx = 0, topy = 0, nx = 0, ny = 0;
    for (int j = 0; j < inFields.size(); j++) {
      inField = (DisplayFieldInfo)inFields.get(j);
      inField.setRefClmIndex(clmIndex);
      // Fields are stacked by cumulative height when horizontal, otherwise by cumulative width.
      // With widths 100, 150 and 80, X becomes 0, 100 and 250.
      if (info.isHorizontal()) {
        isMergable(inField, topx, topy, inField.getWidth(), inField.getHeight());
        inField.setLocationY(ny);
        ny += inField.getHeight();
      } else {
        isMergable(inField, topx, topy, inField.getWidth(), inField.getHeight());
        inField.setLocationX(nx);
        nx += inField.getWidth();
      }
      // fields whose title sits in another row get a title display there
      if (inField.getTitleAttachingPlace() != detail && inField.getTitleAttachingPlace() != null) {
        DisplayFieldInfo title = null;
        if (inField.getTitle() != null)
          title = inField.getTitle();
        else {
          title = new DisplayFieldInfo(null, null, inField.getDisplayName(),
          null, inField.getWidth(), inField.getHeight(), inField.getX(), inField.getY());
          title.setFieldType(9);
          title.setProperties(isDynamicSummary(inField));
        }
        // A title placed in any other kind of row is still returned and numbered, but is not added
        // to a row.
        if (inField.getTitleAttachingPlace() instanceof HeaderInfo)
          ((HeaderInfo)inField.getTitleAttachingPlace()).addDisplayInfo(title);
        else if (inField.getTitleAttachingPlace() instanceof FooterInfo)
          ((FooterInfo)inField.getTitleAttachingPlace()).addDisplayInfo(title);
        title.setRefClmIndex(clmIndex);
        displays.add(title);
      }
      clmIndex++;
    }
    return displays;
  }
}
