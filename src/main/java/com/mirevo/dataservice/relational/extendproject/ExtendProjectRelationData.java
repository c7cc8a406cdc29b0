/*
 * Builds the output side of an extend/project step over a source relation: it derives output
 * metadata from the source metadata and the operator information, then records for each output
 * column whether it copies a source column or is computed by a function. The constructor first
 * snapshots the source column names into oldColumn, then calls buildMetaData, then fills one
 * MapingInformation per output column, all indexed from 1 with slot 0 unused. createTupleReal
 * hands the mappings and output metadata to an ExtendProjectTuple that reads rows from the source
 * relation's data. onClose closes the source relation.
 */
package com.mirevo.dataservice.relational.extendproject;

import com.mirevo.dataservice.api.expression.relational.IExtendProjectOperatorInformation;
import com.mirevo.dataservice.api.expression.relational.IRptFormulaExtendFunction;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.expression.context.IContext;
import com.mirevo.dataservice.relational.ARelation;
import com.mirevo.dataservice.relational.ARelationData;
import com.mirevo.dataservice.relational.Attribute;
import com.mirevo.dataservice.relational.IRowID;
import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.dataservice.relational.RelationMetaData;
import com.mirevo.dataservice.relational.extendproject.function.jreportformula.RptFormulaFunctionExecutor;

import java.util.Arrays;
import java.util.Map;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExtendFunction;

public class ExtendProjectRelationData
  extends ARelationData
{
  private JRelationMetaData outputMetaData = null;
  private ARelation relation = null;
  /**
   * Indexed by 1-based output column with slot 0 left null; the same array and entries are handed
   * to every tuple, whose initExecutors writes tuple and functionColumn into the entries.
   */
  private MapingInformation[] mappings = null;
  /**
   * Source column names at 1-based positions, slot 0 unused, so the index columnIndex finds here
   * is the source metadata index.
   */
  private String[] oldColumn = null;
  
  public ExtendProjectRelationData(ARelation srcRelation, String id, IExtendProjectOperatorInformation info, IContext context)
    throws DSException
  {
    super(id);
    Map projectExtendFunctionNameMap = info.getProjectFunctionNameMap();
    Map projectRenameNameMap = info.getProjectMetaDataNameMap();
    Map otherExtendFunctionNamesMap = info.getExtendNameMap();
    
    JRelationMetaData oldMetaData = srcRelation.getMetaData();
    this.relation = srcRelation;
    // Length is count + 1 so that position i matches metadata column i; for example, 3 source
    // columns give length 4 with names in slots 1 to 3.
    this.oldColumn = new String[oldMetaData.getColumnCount() + 1];
    for (int i = 1; i < this.oldColumn.length; i++) {
      this.oldColumn[i] = oldMetaData.getColumnName(i);
    }
    // Metadata is built before the mappings because the number of mapping slots comes from its
    // column count.
    this.outputMetaData = buildMetaData(oldMetaData, info);
    this.mappings = new MapingInformation[this.outputMetaData.getColumnCount() + 1];
    for (int i = 1; i < this.mappings.length; i++) {
      this.mappings[i] = new MapingInformation();
    }
    // In project mode an output name is looked up in the rename map first, then in the extend map,
    // and otherwise in the project function map; that last branch sets computed even when the
    // lookup gives null.
    if (info.isProject()) {
      for (int i = 1; i < this.mappings.length; i++)
      {
        String newColName = this.outputMetaData.getColumnName(i);
        if (projectRenameNameMap.containsKey(newColName))
        {
          // The rename map goes from output name to source name, so an output "total" mapped to
          // "amount" reads the source index of "amount".
          String oldColName = (String)projectRenameNameMap.get(newColName);
          this.mappings[i].computed = false;
          this.mappings[i].sourceColumn = columnIndex(oldColName);
        }
        else if (otherExtendFunctionNamesMap.containsKey(newColName))
        {
          IRptFormulaExtendFunction func = (IRptFormulaExtendFunction)otherExtendFunctionNamesMap.get(newColName);
          this.mappings[i].computed = true;
          
          // The executor stays null here; ExtendProjectTuple groups computed columns by this
          // field.
          this.mappings[i].executor = null;
          this.mappings[i].function = func;
        }
        else
        {
          IRptFormulaExtendFunction func = (IRptFormulaExtendFunction)projectExtendFunctionNameMap.get(newColName);
          
          this.mappings[i].computed = true;
          this.mappings[i].executor = null;
          this.mappings[i].function = func;
        }
      }
    }
    else
    {
      // Without projection every source column passes through under its own name, unless the
      // extend map claims that name for a function.
      for (int i = 1; i < this.mappings.length; i++)
      {
        String newColName = this.outputMetaData.getColumnName(i);
        if (otherExtendFunctionNamesMap.containsKey(newColName))
        {
          IRptFormulaExtendFunction func = (IRptFormulaExtendFunction)otherExtendFunctionNamesMap.get(newColName);
          this.mappings[i].computed = true;
          
          this.mappings[i].executor = null;
          this.mappings[i].function = func;
        }
        else
        {
          this.mappings[i].computed = false;
          this.mappings[i].sourceColumn = columnIndex(newColName);
        }
      }
    }
  }
  
  @Override
  protected ITuple createTupleReal()
    throws DSException
  {
    // Each tuple gets a fresh source tuple from the source relation data, but all tuples share the
    // mappings array.
    return new ExtendProjectTuple(this.relation.getRelationData(), this.mappings, this.outputMetaData);
  }
  
  @Override
  protected void onClose()
    throws DSException
  {
    // After this the source relation reference is gone, so createTupleReal and createRowID must
    // not be called again.
    this.relation.close();
    this.relation = null;
  }
  
  @Override
  public JRelationMetaData getMetaData()
    throws DSException
  {
    return this.outputMetaData;
  }
  
  @Override
  public IRowID createRowID()
    throws DSException
  {
    // Output row IDs wrap source row IDs, since each output row is read at the same position as
    // its source row.
    return new ExtendProjectRowID(this.relation.getRelationData().createRowID());
  }
  
  @Override
  public int getType()
    throws DSException
  {
    return 67108874;
  }
  
  @Override
  public boolean isEmpty()
    throws DSException
  {
    // Reports non-empty without asking the source relation.
    return false;
  }
  
  /**
   * Describes where an output column gets its value: either from a source
   * column or from a computed function result.
   */
  static class MapingInformation
  {
    /**
     * Set by ExtendProjectTuple.initExecutors to the FunctionTuple that holds the results for this
     * column's executor group.
     */
    ITuple tuple;
    IExtendFunction function;
    boolean computed;
    /**
     * 1-based position of this column inside that FunctionTuple; used only when computed is true.
     */
    int functionColumn;
    /**
     * 1-based source column index found by columnIndex; used only when computed is false.
     */
    int sourceColumn;
    RptFormulaFunctionExecutor executor;
  }
  
  /**
   * Each projects entry is a pair of source name and output name; a function registered under the
   * output name supplies the attribute, otherwise the source column's type, precision, scale,
   * size, nullability and currency flag are copied under the new name. Without projection all
   * source attributes are copied in order. Extend functions are then appended in
   * getExtendFunctions order.
   */
  private JRelationMetaData buildMetaData(JRelationMetaData oldMetaData, IExtendProjectOperatorInformation info)
    throws DSException
  {
    Object dummyAttr = null;
    JAttribute[] attributes = new Attribute[info.getColumnCount()];
    int idx = 0;
    if (info.isProject())
    {
      String[][] projects = info.getProjects();
      Map functionMap = info.getProjectFunctionNameMap();
      for (int i = 0; i < projects.length; i++)
      {
        IExtendFunction function = (IExtendFunction)functionMap.get(projects[i][1]);
        if (function != null) {
          JAttribute attribute = resultAttribute(projects[i][1], function);
          if (attribute != null)
          {
            // idx advances only for attributes actually produced, so a function without a result
            // attribute takes no slot.
            attributes[(idx++)] = attribute;
          }
        } else {
          int oldIndex = oldMetaData.findColumn(projects[i][0]);
          attributes[(idx++)] = new Attribute(projects[i][1], oldMetaData.getColumnType(oldIndex), oldMetaData.getPrecision(oldIndex), oldMetaData.getScale(oldIndex), oldMetaData.getColumnDisplaySize(oldIndex), oldMetaData.isNullable(oldIndex), oldMetaData.isCurrency(oldIndex));
        }
      }
    }
    else
    {
      int colCount = oldMetaData.getColumnCount();
      for (int i = 1; i <= colCount; i++) {
        attributes[(idx++)] = oldMetaData.getAttribute(i);
      }
    }
    IExtendFunction[] extendFunctions = info.getExtendFunctions();
    Map extendNameMap = info.getExtendNameMap();
    for (int i = 0; i < extendFunctions.length; i++) {
      IExtendFunction function = extendFunctions[i];
      String name = null;
      // Reverse lookup from function to name, comparing by identity; if one function is stored
      // under two names, whichever key iteration meets first is used.
      for (Object key : extendNameMap.keySet()) {
        if (extendNameMap.get(key) == function) {
          name = (String)key;
          break;
        }
      }
      // An extend function with no name in the map adds no column.
      if (name != null) {
        JAttribute attribute = resultAttribute(name, function);
        if (attribute != null)
        {
          attributes[(idx++)] = attribute;
        }
      }
    }
    return new RelationMetaData(attributes);
  }
  
  /**
   * The function's result attribute under the given name, or null when the function has none or
   * throws ConditionException.
   */
  private static JAttribute resultAttribute(String name, IExtendFunction function)
  {
    try
    {
      // A ConditionException from this call is swallowed and the method returns null, so the
      // caller skips the column instead of failing.
      JAttribute attribute = function.getResultAttribute();
      if (attribute != null)
      {
        return new Attribute(name, attribute.getDataType(), attribute.getPrecision(), attribute.getScale(), attribute.getLength(), attribute.isNullable(), attribute.isCurrency());
      }
    }
    catch (ConditionException e) {}
    return null;
  }
  
  /**
   * Linear, case-sensitive search starting at 1; with oldColumn [null, "a", "b"], "b" returns 2.
   * An unknown name throws IllegalStateException listing all names, slot 0 showing as null.
   */
  private int columnIndex(String col)
  {
    int length = this.oldColumn.length;
    for (int i = 1; i < length; i++) {
      if (this.oldColumn[i].equals(col)) {
        return i;
      }
    }
    throw new IllegalStateException(col + " don't in metadata columns " + Arrays.asList(this.oldColumn));
  }
  
  @Override
  public long getIOTime()
  {
    return 0L;
  }
}
