/*
 * Models one cell of a report table grid as a data container whose place and span are kept in
 * numeric properties: the first grid column and row it occupies, and how many columns and rows it
 * covers. Both constructors create the property objects through initFields before anything reads
 * them, then init sets the inner border width and the object type. getIndecialMap appends the
 * cell's property names after the parent's indices in one map shared by all cells. The editable
 * property groups are built once from the parent's groups and reused, and cells spanning fewer
 * than two rows get a copy without TextFormat.
 */
package jet.report.table;

import guitools.toolkit.Unit;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.controls.JetStringList;
import jet.naming.PropertyNameConstant;
import jet.report.JetRptDataContainer;
import jet.report.JetRptLineWidth;
import jet.util.HashVector;

public class JetRptTableCell extends JetRptDataContainer {
  /**
   * tableCellId Jet属性，标识表格格子的id
   * xIndex Jet属性，标识表格格子所在的x轴第一格号
   * yIndex Jet属性，标识表格格子所在的y轴第一格号
   * colNum Jet属性，格子的宽度所占的总共的格数
   * rowNum Jet属性，格子的高度所占的总共的格数
   */
  private JetNumber tableCellId;
  private JetNumber xIndex;
  private JetNumber yIndex;
  private JetNumber colNum;
  private JetNumber rowNum;

  /**
   * Accessibility and alignment properties; scope is limited in initFields to None, Column or Row
   * and defaults to None.
   */
  public JetStringList scope;  
  public JetString abbr;
  public JetString headers;
  public JetString axis;
  public JetEnumeration vAlignment;
  public JetEnumeration hAlignment;
  
  /**
   * Both flags are fixed in initFields so business logic, format templates and other objects
   * cannot change them; joiningMerge starts false and repeat starts true.
   */
  private JetBoolean joiningMerge;
  private JetBoolean repeat;
  
  public int getId() {
    return tableCellId.get();
  }
  
  public void setId(int id) {
    tableCellId.set(id);
  }

  public int getColNum() {
    return colNum.get();
  }
  
  public void setColNum(int colNum) {
    this.colNum.set(colNum);
  }

  public int getRowNum() {
    return rowNum.get();
  }
  
  public void setRowNum(int rowNum) {
    this.rowNum.set(rowNum);
  }

  public int getXIndex() {
    return xIndex.get();
  }
   
  public void setXIndex(int xIndex) {
    this.xIndex.set(xIndex);
  }

  public int getYIndex() {
    return yIndex.get();
  }
  
  public void setYIndex(int yIndex) {
    this.yIndex.set(yIndex);
  }

  /**
   * Worked example: a cell spanning 3 columns and 2 rows gives 6.
   */
  public int getGridCellNum(){//求该格所占总格子数
      return getRowNum()*getColNum();
  }


  /**
   * Returns true only for the five names that place and size the cell in the grid; matching is
   * exact, so a name in another case, or null, gives false.
   */
  public boolean isTableCellKeyProp(String key) {
    if (!("tableCellId".equals(key) ||"xIndex".equals(key) || "yIndex".equals(key) 
      || "colNum".equals(key) ||"rowNum".equals(key) )) {
      return false;
    }
    return true;
  }

  public String getInstancePrefix() {
    return "TableCell";
  }
  
  /**
   * initFields must run before init and before any getter, because they all dereference the
   * property fields it creates.
   */
  public JetRptTableCell() {
    initFields();
    init(); 
    
    setObjectType(262180);

  }
  
  /**
   * Sets place and span once the fields exist; for example (2, 0, 3, 1) starts the cell at column
   * 2, row 0, three columns wide and one row high, covering 3 grid cells.
   */
  public JetRptTableCell(int xIndex, int yIndex, int colNum, int rowNum) {
    initFields();
    
    setXIndex(xIndex);
    setYIndex(yIndex);
    setColNum(colNum);
    setRowNum(rowNum);

    init(); 
  }
  
  /**
   * Shared by both constructors: the inner border width becomes one pixel in report units, and the
   * object type is set.
   */
  private void init() {
    iNBorderWidth = Unit.convertPixelToUnit(1);
    setObjectType(262180);
  }
  
  /**
   * Editing needs a border width property: one is created if absent, otherwise the existing one is
   * reset to one pixel in report units.
   */
  public void setEditable() {
    super.setEditable();
    if (borderWidth == null) {
      borderWidth = new JetRptLineWidth(this, "BorderWidth");
    }
    else {
      borderWidth.setUnitValue(Unit.convertPixelToUnit(1));
    }
    
  }
  
  /**
   * Built once per class and shared by every cell; the second null test inside the class lock
   * stops a thread that waited on the lock from building the map again.
   */
  private static HashMap cachedIndecialMap = null;  
  public HashMap getIndecialMap() {
    if (cachedIndecialMap == null) {
      synchronized (getClass()) {
        if (cachedIndecialMap == null) {
          HashMap v = new HashMap();
          HashMap hs = super.getIndecialMap();
          v.putAll(hs);
          
          // New indices continue after the parent's: with a 40-entry parent map, Abbr gets 40 and
          // Repeat gets 52.
          int size = hs.size();
          v.put("Abbr", new Integer(size++));
          v.put("VerticalAlignment", new Integer(size++));
          v.put("Axis", new Integer(size++));
          v.put("colNum", new Integer(size++));
          v.put("rowNum", new Integer(size++));
          v.put("xIndex", new Integer(size++));
          v.put("HorizontalAlignment", new Integer(size++));
          v.put("Scope", new Integer(size++));
          v.put("yIndex", new Integer(size++));
          v.put("Headers", new Integer(size++));              
          v.put("tableCellId", new Integer(size++));
          v.put("JoiningMerge", new Integer(size++));
          v.put("Repeat", new Integer(size++));
          
          cachedIndecialMap=v;
        }
      }
    }
    return cachedIndecialMap;
  }
  
  
  private void initFields() {
    tableCellId = new JetNumber(this, "tableCellId");
    xIndex= new JetNumber(this, "xIndex");
    yIndex= new JetNumber(this, "yIndex");
    colNum= new JetNumber(this, "colNum");
    rowNum= new JetNumber(this, "rowNum");

    scope = new JetStringList(this, "Scope");
    abbr = new JetString(this, "Abbr");
    headers = new JetString(this, "Headers");
    axis = new JetString(this, "Axis");
    
    // Each side border width is set to 70 report units before the cell's own property objects are
    // configured.
    bottomBorderWidth.setUnitValue(70);
    rightBorderWidth.setUnitValue(70);
    topBorderWidth.setUnitValue(70);
    leftBorderWidth.setUnitValue(70);

    Vector scopeVec = new Vector();
    scopeVec.add("None");
    scopeVec.add("Column");
    scopeVec.add("Row");
    scope.setList(scopeVec);
    scope.setEditorType(JetStringList.CHOICE_EDITOR);
    scope.setDefault("None");
    scope.setCanChangeByOthers(false);
    vAlignment = new JetEnumeration(this, PropertyNameConstant.getNameByID(1760), 6);
    vAlignment.set(new Integer(1));
    hAlignment = new JetEnumeration(this, PropertyNameConstant.getNameByID(979), 3);
    hAlignment.set(new Integer(0));
    joiningMerge = new JetBoolean(this, "JoiningMerge", false);
    // JoiningMerge不能改
    joiningMerge.setCanChangeByBL(false);
    joiningMerge.setCanChangeByOthers(false);
    joiningMerge.setCanChangeByFmtt(false);
    
    repeat = new JetBoolean(this, "Repeat", true);
    // Repeat不能改
    repeat.setCanChangeByBL(false);
    repeat.setCanChangeByOthers(false);
    repeat.setCanChangeByFmtt(false);
  }

  private static HashVector cachedPropGrpsDesc = null;
  
  /**
   * Returns null when not editable. For cells spanning fewer than two rows the shared cached
   * groups are copied before TextFormat is removed, so the shared description keeps TextFormat for
   * taller cells.
   */
  public HashVector getPropGrpsDesc() {
    if (bEditable) {
     if (rowNum.intValue()<2) {
       HashVector hs = duplicatePropGrpsDesc(buildPropGrpsDesc());
       hs.remove("TextFormat");        
       return hs;
     }
     else {
       return buildPropGrpsDesc();
     }
    }else {
       return null;
    }
  }
  
  /**
   * Built on first use and then reused by every cell, so the edits below run once, on the copy
   * made by duplicatePropGrpsDesc rather than on the parent's own description. Others, Geometry
   * and Accessibility are read without a null check, so the parent description must contain those
   * groups.
   */
  private HashVector buildPropGrpsDesc() {
    if (bEditable) {
      if (cachedPropGrpsDesc != null) {
        return cachedPropGrpsDesc;
      }
      HashVector propGrpsDesc = super.getPropGrpsDesc();
      cachedPropGrpsDesc = duplicatePropGrpsDesc(propGrpsDesc);
      if (cachedPropGrpsDesc == null) {
        cachedPropGrpsDesc = new HashVector();
      }

      String sGrpName = "Others";
      List grp = (List)cachedPropGrpsDesc.get(sGrpName);
      grp.remove("position");
      grp.remove("Suppressed");
      grp.add("JoiningMerge");
      grp.add(PropertyNameConstant.getNameByID(979));
      grp.add(PropertyNameConstant.getNameByID(1760));
      grp.remove("Invisible");
      grp.add("Repeat");

      sGrpName = "Geometry";
      grp = (List)cachedPropGrpsDesc.get(sGrpName);
      grp.remove("X");
      grp.remove("Y");
      
      cachedPropGrpsDesc.remove("Excel");
      
      sGrpName = "Accessibility";
      grp = (List)cachedPropGrpsDesc.get(sGrpName);
      grp.add("ExternalID");
      grp.add("Abbr");
      grp.add("Axis");
      grp.add("Headers");
      grp.add("Scope");
      cachedPropGrpsDesc.remove(sGrpName);
      cachedPropGrpsDesc.put(sGrpName, grp);
      

      return cachedPropGrpsDesc;
    }else {
      return null;
    }
  }

  /**
   * Formats as id(x,y,cols,rows) followed by the width and height units in brackets; for example a
   * cell with id 5 at (2,0) spanning 3 by 1 starts with 5(2,0,3,1).
   */
  public String toString(){
    return (getId()+"("+getXIndex()+","+getYIndex()+","
     +getColNum()+","+getRowNum()+")"+"["+width.getUnit()+","+height.getUnit()+"]");
  }
}
