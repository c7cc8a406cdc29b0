/*
 * Converts a legacy table report object to the newer table layout in place and returns the same
 * instance. upgrade runs a fixed sequence: it turns AutoExpands off, replaces each data column
 * with a summary or detail column chosen from the data behind the first DB field in that column's
 * cells, lets the table logic process groups, moves loose fields and pictures in every cell into
 * replace elements of a paragraph, turns on header repetition for Excel, text and XML, and finally
 * recomputes the table's width and height. The size update runs last so it measures the converted
 * rows and columns.
 */
package jet.upgrade;

import java.util.Iterator;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetProperty;
import jet.naming.EnumerationConstant;
import jet.report.JRObjectTemplate;
import jet.report.JetRptDBField;
import jet.report.JetRptField;
import jet.report.JetRptObject;
import jet.report.JetRptPicture;
import jet.report.paragraph.build.JetRptParaReplaceElement;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableDetailColumn;
import jet.report.table.JetRptTableHeader;
import jet.report.table.JetRptTableSummaryColumn;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.ParagraphLogic;
import jet.reportset.DataSet;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUFormula;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.MeasureInfo;
import jet.util.IntKeyHashtable;
import jet.util.IntVector;

/**
 * <p>Title: UpgradeTableTo10Impl</p>
 * <p>Description:
 * Upgrade the table to new logic</p>
 */
public class UpgradeTableTo10Impl implements UpgradeRpt {

  @Override
  public JetRptObject upgrade(JetRptObject toUpgrade) {
    JetRptNewTable t1 = (JetRptNewTable) toUpgrade;

    JetProperty prop = t1.nameToProperty("AutoExpands");
    prop.setUnitValue("false");

    //first step, convert old column to detail/summary column object.
    DataSet ds = ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(t1);
    // Column conversion resolves each column's DB field against this data set, so ds must be
    // fetched before it.
    convertColumns(t1, ds);
    processTableGroups(t1);

    //second step, wrap up all JetRptFields and JetRptPictures in paragraphs.
    wrapFieldsInParagraphs(t1);

    Vector headers = t1.getTableHeaders();
    // A null or empty header list skips the loop; otherwise every header gets all three repeat
    // flags set to true.
    if (null != headers && headers.size() > 0) {
      JetRptTableHeader header;
      for (Iterator iter = headers.iterator(); iter.hasNext(); ) {
        header = (JetRptTableHeader) iter.next();
        header.getProperty("RepeatHeaderForExcel").setUnitValue("true");
        header.getProperty("RepeatHeaderForTxt").setUnitValue("true");
        header.getProperty("RepeatHeaderForXML").setUnitValue("true");
      }
    }

    updateTableSize(t1);

    return toUpgrade;
  }


  /**
   * Width is the sum of all column widths plus the left and right border widths, and height is the
   * sum of all row heights plus the top and bottom border widths. For example, columns 100 and 150
   * with borders 1 and 1 give width 252. Each dimension is written and pushed through the view
   * logic only when it differs from the current unit value.
   */
  private void updateTableSize(JetRptNewTable jrnt) {
    int columNum = jrnt.getColumNum();
    int colsSum = 0;
    for(int j = 0; j < columNum; j++){
      colsSum += jrnt.getColumWidth(j).getUnit();
    }
    // border positions: 0 top, 1 bottom, 2 left, 3 right
    int w = colsSum
        + ObjectLogicFactory.getTableLogic().getTableBorderWidth(jrnt, 2)
        + ObjectLogicFactory.getTableLogic().getTableBorderWidth(jrnt, 3);
    if (jrnt.width.getUnit() != w) {
      jrnt.width.setUnitValue(String.valueOf(w));
      ObjectLogicFactory.getViewLogic().setProperty(jrnt, jrnt.width, true);
    }
    int rowNum = jrnt.getRowNum();
    int rowsSum = 0;
    for (int i = 0; i < rowNum; i++) {
      rowsSum += jrnt.getRowHeight(i).getUnit();
    }
    int h = rowsSum
        + ObjectLogicFactory.getTableLogic().getTableBorderWidth(jrnt, 0)
        + ObjectLogicFactory.getTableLogic().getTableBorderWidth(jrnt, 1);
    if (jrnt.height.getUnit() != h) {
      jrnt.height.setUnitValue(String.valueOf(h));
      ObjectLogicFactory.getViewLogic().setProperty(jrnt, jrnt.height, true);
    }
  }

  private void processTableGroups(JetRptNewTable jrnt) {
    ObjectLogicFactory.getTableLogic().processGroups(jrnt);
  }

  /**
   * Skips the leading column positions whose count equals the number of inline panels. With
   * universe data, a formula whose formula type is 103 becomes a summary column and any other
   * resource becomes a detail column. With business view data, a MeasureInfo element becomes a
   * summary column and anything else becomes a detail column.
   */
  private void convertColumns(JetRptNewTable jrnt, DataSet ds) {
    Vector columns = jrnt.getTableColumns();
    JetRptDBField dbf;
    JetRptTableColumn tc;
    JetUResourceEntity resource;
    BLNode blData;
    for (int i = jrnt.getInlinePanels().size(); i < columns.size(); i++) {
      tc = (JetRptTableColumn) columns.elementAt(i);
      dbf = findDBField((Vector)(jrnt.getTableCells(tc)));
      int colType = -1;
      String retType = "";
      String blName = "";

      if (null != dbf) {
        // 0: data from universe, 1: data from business view
        if (ds.getDataResourceType() == 0) {
          resource = (JetUResourceEntity) ds.getResourceByName(dbf.columnName.get());
          // An unresolved resource name leaves this column unchanged and moves on to the next one.
          if (resource == null) continue;
          retType = resource.name.get();
          if (resource instanceof JetUSummary) {
            int index = 0;
          }

          if (resource instanceof JetUFormula) {
            if (ReportTools.getFormulaType(ds.getCurrentUniverse(),
                                           ds.getDataSourceName(), (
                JetUFormula) resource) ==
                103) {
              colType = 0;
            }
            else {
              colType = 1;
            }
          }
          else {
            colType = 1;
          }
        }
        else if (ds.getDataResourceType() == 1) {
          blName = dbf.blColumnName.get();
          blData = ObjectLogicFactory.getDataSetLogic().getRefDataElement(ds, blName);
          if(blData == null) continue;
          if (blData instanceof MeasureInfo) {
            colType = 0;
          }
          else {
            colType = 1;
          }
        }
        // With any other resource type, colType stays -1 and replaceColumn returns without
        // touching the column. The universe branch passes the resource name and an empty business
        // view name; the business view branch does the reverse.
        replaceColumn(jrnt, tc, colType, retType, blName, columns);
      }
    }
  }

  /**
   * Names the new column after modelColumn, or after blColumn when modelColumn is null or blank.
   */
  private void replaceColumn(JetRptNewTable jrnt, JetRptTableColumn old,
                             int colType, String modelColumn, String blColumn,
                             Vector others) {
    JetRptTableColumn tc;
    String mColumn = null;
    if (modelColumn == null || modelColumn.trim().length() == 0) {
      mColumn = blColumn;
    } else {
      mColumn = modelColumn;
    }

    switch (colType) {
      case 0:
        tc = new JetRptTableSummaryColumn(mColumn);
        break;
      case 1:
        tc = new JetRptTableDetailColumn(mColumn);
        break;
      default:
        return;
    }

    JetContainable parent = old.getParent();

    //copy properties : width, visibility, suppression.
    copyColumnAttributes(tc, old);

    // The index is read before the add so the new column takes the old column's slot in the
    // parent; the old column is removed only afterwards.
    int pos = others.indexOf(old);
    ObjectLogicFactory.getBasicComponentLogic().add(parent, tc, pos);
    ObjectLogicFactory.getBasicComponentLogic().remove(old);
  }

  /**
   * Copies width, the hidden flag and the suppressed flag; for both flags the change-by bindings
   * are loaded before the plain values are set.
   */
  private void copyColumnAttributes(JetRptTableColumn newTC,
                                    JetRptTableColumn oldTC) {

    newTC.colWidth.set(oldTC.colWidth.get());
    newTC.getInvisible().loadFullChangeBy(oldTC.hide.saveFullChangeBy());
    newTC.getInvisible().set( oldTC.hide.get());
    newTC.suppressed.loadFullChangeBy(oldTC.suppressed.saveFullChangeBy());
    newTC.suppressed.set(oldTC.suppressed.get());

  }

  /**
   * find a JetRptDBField in all the cells of the column.
   * @param cells Vector the cells of the column
   * @return JetRptDBField
   */
  private JetRptDBField findDBField(Vector cells){
    JetRptTableCell cell;
    JetRptDBField retVal = null;
    // Cells are searched in list order and the first hit wins; null means no cell in the column
    // holds a DB field.
    for (int i=0; i<cells.size(); i++) {
      cell = (JetRptTableCell)cells.elementAt(i);
      retVal = findDBFieldInCell(cell);
      if(null != retVal) {
        break;
      }
    }
    return retVal;
  }

  /**
   * Finds a DB field either placed directly in the cell or wrapped in a replace element of a
   * paragraph child, and stops at the first child that yields one.
   */
  private JetRptDBField findDBFieldInCell(JetRptTableCell cell){
    JetRptDBField retVal = null;
    JetRptParagraph para;
    Vector children = cell.getChildren();
    JetRptObject child;
    for (int i=0; i<children.size(); i++) {
      child = (JetRptObject)children.elementAt(i);
      if(child instanceof JetRptParagraph) {
        para = (JetRptParagraph)child;
        retVal = findDBFieldInParagraph(para);
        if (null != retVal) {
          break;
        }
      } else if(child instanceof JetRptDBField) {
        retVal = (JetRptDBField)child;
        break;
      }
    }
    return retVal;
  }

  /**
   * Looks only at replace elements whose wrapped object is a DB field; a null child list yields
   * null.
   */
  private JetRptDBField findDBFieldInParagraph(JetRptParagraph para){
    JetRptDBField retVal = null;
    Vector children = para.getChildren();
    for (int i=0; (null!=children) && (i < children.size()); ++i) {
      if (children.get(i) instanceof JetRptParaReplaceElement) {
          JetRptParaReplaceElement ele = (JetRptParaReplaceElement)children.get(i);
          if(ele.getObject() instanceof JetRptDBField){
          retVal = (JetRptDBField)ele.getObject();
          break;
        }
      }
    }
    return retVal;
  }

  /**
   * For every cell in the table's cell map, moves each JetRptField or JetRptPicture child into a
   * new editable replace element inserted at position 0 of the cell's first paragraph. A paragraph
   * is created and added to the cell only when the cell has none and at least one such child
   * exists.
   */
  private void wrapFieldsInParagraphs(JetRptNewTable jrnt) {
    ParagraphLogic pl = ObjectLogicFactory.getParagraphLogic();
    BasicComponentLogic bcl = ObjectLogicFactory.getBasicComponentLogic();

    IntKeyHashtable cells = jrnt.getTableCells();
    IntVector vec = cells.keys();
    JetRptTableCell cell;
    Vector children;
    JetRptParagraph para = null;
    Object child;
    JetRptParaReplaceElement ele;
    for (int i = 0; i < vec.size(); ++i) {
      cell = (JetRptTableCell) cells.get(vec.elementAt(i));
      children = cell.getChildren();
      para = (JetRptParagraph) findParagraph(cell);
      for (int j = 0; j < children.size(); ) {
        child = children.elementAt(j);
        if (child instanceof JetRptField ||
            child instanceof JetRptPicture) {
          if (null == para) {
            para = pl.createParagraphObject();
            bcl.add(cell, para);
          }

          JetProperty pos = ((JRObjectTemplate)child).position;
          // Each moved object's position is set to a flow position constant and applied through
          // the view logic before it is wrapped.
          pos.set(EnumerationConstant.FLOW_POSITION[2]);
          ObjectLogicFactory.getViewLogic().setProperty( (JetRptObject)pos.getParent(), pos  );

          ele = new JetRptParaReplaceElement();
          ele.setEditable();
          pl.insertReplaceObjectAtPosition(para, ele, 0);
          JetRptObject obj = (JetRptObject)child;
          if(obj instanceof JRObjectTemplate) {
            ((JRObjectTemplate)obj).display.set(Integer.valueOf(1));
          }
          obj.setParentDirectly(ele);
          // the child leaves the cell, so the next one moves to index j
          children.remove(obj);
          ele.getChildren().add(obj);
        } else {
          ++j;
        }
      }
    }
  }

  /**
   * Returns the cell's first paragraph child, or null when it has none, which makes
   * wrapFieldsInParagraphs create one.
   */
  private JetRptParagraph findParagraph(JetRptTableCell cell) {
    JetRptParagraph retVal = null;
    Vector children = cell.getChildren();
    for (int i = 0; i < children.size(); ++i) {
      if (children.elementAt(i) instanceof JetRptParagraph) {
        retVal = (JetRptParagraph) children.elementAt(i);
        break;
      }
    }
    return retVal;
  }

}
