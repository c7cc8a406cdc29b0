/*
 * Row cursor for the extend/project output: each output column is read either from the source
 * tuple or from a FunctionTuple that a formula executor fills. Construction creates a source tuple
 * from the source relation data, then initExecutors groups the computed columns by executor and
 * gives each group its own FunctionTuple, writing tuple and functionColumn into the shared mapping
 * entries. init moves the source tuple to a position and reruns every executor into its
 * FunctionTuple, so it must come before computed columns are read. Getters record in
 * lastFromExecutor and lastIndex where the last value came from, which wasNull uses. close returns
 * the source tuple to the relation data.
 */
package com.mirevo.dataservice.relational.extendproject;

import com.mirevo.api.datatypes.Array;
import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.dataservice.relational.RelationMetaData;
import com.mirevo.dataservice.relational.extendproject.function.FunctionTuple;
import com.mirevo.dataservice.relational.extendproject.function.jreportformula.RptFormulaFunctionExecutor;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import jet.dataengine.api.DSException;

class ExtendProjectTuple
  implements ITuple
{
  private IRelationData relationData;
  private ITuple sourceTuple;
  private ExtendProjectRelationData.MapingInformation[] mappings;
  private JRelationMetaData sourceMetaData;
  private JRelationMetaData outputMetaData;
  /**
   * True when the last getter read a computed column; wasNull uses it to choose between this
   * tuple's isNull and the source tuple's wasNull.
   */
  private boolean lastFromExecutor = false;
  /**
   * Output index of the last computed column read; meaningful only while lastFromExecutor is true.
   */
  private int lastIndex;
  private RptFormulaFunctionExecutor[] executors;
  private FunctionTuple[] functionTuples;
  /**
   * Stays 0 when initExecutors returns early, so init then only positions the source tuple.
   */
  private int executorCount;
  
  ExtendProjectTuple(IRelationData relationData, ExtendProjectRelationData.MapingInformation[] mappings, JRelationMetaData outputMetaData)
    throws DSException
  {
    this.relationData = relationData;
    this.sourceTuple = relationData.createTuple();
    this.sourceMetaData = relationData.getMetaData();
    this.mappings = mappings;
    this.outputMetaData = outputMetaData;
    initExecutors();
  }
  
  private void initExecutors()
    throws DSException
  {
    // A length below 2 means only the unused slot 0 exists, so there are no columns; executors and
    // functionTuples then stay null.
    if (this.mappings.length < 2) {
      return;
    }
    // group computed columns that share the same executor
    List groups = new ArrayList();
    for (int i = 1; i < this.mappings.length; i++) {
      if (this.mappings[i].computed) {
        int j = 0;
        // Linear scan that compares against each group's first member by identity; computed
        // columns 2 and 4 with executor E and column 3 with executor F give groups [2, 4] and [3].
        while (true) {
          if (j >= groups.size())
          {
            List group = new ArrayList();
            group.add(this.mappings[i]);
            groups.add(group);
            break;
          }
          if (this.mappings[i].executor == ((ExtendProjectRelationData.MapingInformation)((List)groups.get(j)).get(0)).executor)
          {
            ((List)groups.get(j)).add(this.mappings[i]);
            break;
          }
          j++;
        }
      }
    }
    // Executors and function tuples are parallel arrays: group i uses executors[i] and writes into
    // functionTuples[i].
    this.executors = new RptFormulaFunctionExecutor[groups.size()];
    this.functionTuples = new FunctionTuple[this.executors.length];
    for (int i = 0; i < this.executors.length; i++)
    {
      List group = (List)groups.get(i);
      JAttribute[] oMetaAttrs = new JAttribute[group.size()];
      for (int j = 0; j < group.size(); j++) {}
      // The same metadata object goes to the executor and to its FunctionTuple, so the positions
      // the executor writes match the positions the getters read.
      RelationMetaData metaData = new RelationMetaData(oMetaAttrs);
      
      this.executors[i] = ((ExtendProjectRelationData.MapingInformation)group.get(0)).executor;
      this.executors[i].setExecutableFunctions(metaData);
      // The executor receives the source metadata so that execute can read the source tuple's
      // columns.
      this.executors[i].initMetaData(this.sourceMetaData);
      
      this.functionTuples[i] = new FunctionTuple(metaData);
      for (int j = 0; j < group.size(); j++)
      {
        ((ExtendProjectRelationData.MapingInformation)group.get(j)).tuple = this.functionTuples[i];
        ((ExtendProjectRelationData.MapingInformation)group.get(j)).functionColumn = (j + 1);
      }
      // Clearing empties only the working lists; the mapping entries keep their references to the
      // FunctionTuple.
      group.clear();
    }
    groups.clear();
    this.executorCount = this.executors.length;
  }
  
  @Override
  public void init(int initPosition)
    throws DSException
  {
    // The source tuple is positioned first because the executors read the current source row; each
    // FunctionTuple is reset before its executor writes that row's results.
    this.sourceTuple.init(initPosition);
    for (int i = 0; i < this.executorCount; i++)
    {
      this.functionTuples[i].reset();
      this.executors[i].execute(this.sourceTuple, this.functionTuples[i]);
    }
  }
  
  @Override
  public JRelationMetaData getMetaData()
    throws DSException
  {
    return this.outputMetaData;
  }
  
  @Override
  public int dataType(int inputIndex)
    throws DSException
  {
    // The type comes from the output metadata, so a renamed column reports the type copied from
    // its source column.
    return this.outputMetaData.getColumnType(inputIndex);
  }
  
  @Override
  public BigDecimal getBigDecimal(int inputIndex)
    throws DSException
  {
    // A computed column reads its group's FunctionTuple at functionColumn; other columns read the
    // source tuple at sourceColumn. The flags are set before reading so that wasNull can answer
    // for this value.
    if (this.mappings[inputIndex].computed)
    {
      this.lastFromExecutor = true;
      this.lastIndex = inputIndex;
      return this.mappings[inputIndex].tuple.getBigDecimal(this.mappings[inputIndex].functionColumn);
    }
    this.lastFromExecutor = false;
    return this.sourceTuple.getBigDecimal(this.mappings[inputIndex].sourceColumn);
  }
  
  public BigInteger getBigInteger(int inputIndex)
    throws DSException
  {
    if (this.mappings[inputIndex].computed)
    {
      this.lastFromExecutor = true;
      this.lastIndex = inputIndex;
      return null;
    }
    this.lastFromExecutor = false;
    return null;
  }
  
  @Override
  public Blob getBlob(int inputIndex)
    throws DSException
  {
    // Computed columns cannot supply a Blob; the flag is set before the exception is thrown.
    if (this.mappings[inputIndex].computed) {
      this.lastFromExecutor = true;
      throw new UnsupportedOperationException();
    }
    this.lastFromExecutor = false;
    return this.sourceTuple.getBlob(this.mappings[inputIndex].sourceColumn);
  }
  
  @Override
  public boolean getBoolean(int inputIndex)
    throws DSException
  {
    if (this.mappings[inputIndex].computed)
    {
      this.lastFromExecutor = true;
      this.lastIndex = inputIndex;
      return this.mappings[inputIndex].tuple.getBoolean(this.mappings[inputIndex].functionColumn);
    }
    this.lastFromExecutor = false;
    return this.sourceTuple.getBoolean(this.mappings[inputIndex].sourceColumn);
  }
  
  @Override
  public byte getByte(int inputIndex)
    throws DSException
  {
    if (this.mappings[inputIndex].computed)
    {
      this.lastFromExecutor = true;
      this.lastIndex = inputIndex;
      return this.mappings[inputIndex].tuple.getByte(this.mappings[inputIndex].functionColumn);
    }
    this.lastFromExecutor = false;
    return this.sourceTuple.getByte(this.mappings[inputIndex].sourceColumn);
  }
  
  @Override
  public byte[] getBytes(int inputIndex)
    throws DSException
  {
    if (this.mappings[inputIndex].computed)
    {
      this.lastFromExecutor = true;
      this.lastIndex = inputIndex;
      return this.mappings[inputIndex].tuple.getBytes(this.mappings[inputIndex].functionColumn);
    }
    this.lastFromExecutor = false;
    return this.sourceTuple.getBytes(this.mappings[inputIndex].sourceColumn);
  }
  
  @Override
  public Clob getClob(int inputIndex)
    throws DSException
  {
    // Computed columns cannot supply a Clob either.
    if (this.mappings[inputIndex].computed) {
      this.lastFromExecutor = true;
      throw new UnsupportedOperationException();
    }
    this.lastFromExecutor = false;
    return this.sourceTuple.getClob(this.mappings[inputIndex].sourceColumn);
  }
  
  @Override
  public Date getDate(int inputIndex)
    throws DSException
  {
    if (this.mappings[inputIndex].computed)
    {
      this.lastFromExecutor = true;
      this.lastIndex = inputIndex;
      return this.mappings[inputIndex].tuple.getDate(this.mappings[inputIndex].functionColumn);
    }
    this.lastFromExecutor = false;
    return this.sourceTuple.getDate(this.mappings[inputIndex].sourceColumn);
  }
  
  @Override
  public double getDouble(int inputIndex)
    throws DSException
  {
    if (this.mappings[inputIndex].computed)
    {
      this.lastFromExecutor = true;
      this.lastIndex = inputIndex;
      return this.mappings[inputIndex].tuple.getDouble(this.mappings[inputIndex].functionColumn);
    }
    this.lastFromExecutor = false;
    return this.sourceTuple.getDouble(this.mappings[inputIndex].sourceColumn);
  }
  
  @Override
  public float getFloat(int inputIndex)
    throws DSException
  {
    if (this.mappings[inputIndex].computed)
    {
      this.lastFromExecutor = true;
      this.lastIndex = inputIndex;
      return this.mappings[inputIndex].tuple.getFloat(this.mappings[inputIndex].functionColumn);
    }
    this.lastFromExecutor = false;
    return this.sourceTuple.getFloat(this.mappings[inputIndex].sourceColumn);
  }
  
  @Override
  public int getInt(int inputIndex)
    throws DSException
  {
    if (this.mappings[inputIndex].computed)
    {
      this.lastFromExecutor = true;
      this.lastIndex = inputIndex;
      return this.mappings[inputIndex].tuple.getInt(this.mappings[inputIndex].functionColumn);
    }
    this.lastFromExecutor = false;
    return this.sourceTuple.getInt(this.mappings[inputIndex].sourceColumn);
  }
  
  @Override
  public long getLong(int inputIndex)
    throws DSException
  {
    if (this.mappings[inputIndex].computed)
    {
      this.lastFromExecutor = true;
      this.lastIndex = inputIndex;
      return this.mappings[inputIndex].tuple.getLong(this.mappings[inputIndex].functionColumn);
    }
    this.lastFromExecutor = false;
    return this.sourceTuple.getLong(this.mappings[inputIndex].sourceColumn);
  }
  
  @Override
  public Object getObject(int inputIndex)
    throws DSException
  {
    if (this.mappings[inputIndex].computed)
    {
      this.lastFromExecutor = true;
      this.lastIndex = inputIndex;
      return this.mappings[inputIndex].tuple.getObject(this.mappings[inputIndex].functionColumn);
    }
    this.lastFromExecutor = false;
    return this.sourceTuple.getObject(this.mappings[inputIndex].sourceColumn);
  }
  
  @Override
  public short getShort(int inputIndex)
    throws DSException
  {
    if (this.mappings[inputIndex].computed)
    {
      this.lastFromExecutor = true;
      this.lastIndex = inputIndex;
      return this.mappings[inputIndex].tuple.getShort(this.mappings[inputIndex].functionColumn);
    }
    this.lastFromExecutor = false;
    return this.sourceTuple.getShort(this.mappings[inputIndex].sourceColumn);
  }
  
  @Override
  public String getString(int inputIndex)
    throws DSException
  {
    if (this.mappings[inputIndex].computed)
    {
      this.lastFromExecutor = true;
      this.lastIndex = inputIndex;
      return this.mappings[inputIndex].tuple.getString(this.mappings[inputIndex].functionColumn);
    }
    this.lastFromExecutor = false;
    return this.sourceTuple.getString(this.mappings[inputIndex].sourceColumn);
  }
  
  @Override
  public Time getTime(int inputIndex)
    throws DSException
  {
    if (this.mappings[inputIndex].computed)
    {
      this.lastFromExecutor = true;
      this.lastIndex = inputIndex;
      return this.mappings[inputIndex].tuple.getTime(this.mappings[inputIndex].functionColumn);
    }
    this.lastFromExecutor = false;
    return this.sourceTuple.getTime(this.mappings[inputIndex].sourceColumn);
  }
  
  @Override
  public Timestamp getTimeStamp(int inputIndex)
    throws DSException
  {
    if (this.mappings[inputIndex].computed)
    {
      this.lastFromExecutor = true;
      this.lastIndex = inputIndex;
      return this.mappings[inputIndex].tuple.getTimeStamp(this.mappings[inputIndex].functionColumn);
    }
    this.lastFromExecutor = false;
    return this.sourceTuple.getTimeStamp(this.mappings[inputIndex].sourceColumn);
  }
  
  @Override
  public boolean isNull(int inputIndex)
    throws DSException
  {
    // Unlike the getters, this leaves lastFromExecutor and lastIndex unchanged, so wasNull can
    // call it without disturbing that state.
    if (this.mappings[inputIndex].computed) {
      return this.mappings[inputIndex].tuple.isNull(this.mappings[inputIndex].functionColumn);
    }
    return this.sourceTuple.isNull(this.mappings[inputIndex].sourceColumn);
  }
  
  /**
   * Answers only for the last getter called on this tuple; calls to isNull alone do not change
   * what it reports.
   */
  @Override
  public boolean wasNull()
    throws DSException
  {
    // After a computed value this asks whether that column's result is null.
    return this.lastFromExecutor ? isNull(this.lastIndex) : this.sourceTuple.wasNull();
  }
  
  @Override
  public IRelationData getRelationData(int inputIndex)
    throws DSException
  {
    // Computed columns cannot supply nested relation data.
    if (this.mappings[inputIndex].computed) {
      this.lastFromExecutor = true;
      throw new UnsupportedOperationException();
    }
    this.lastFromExecutor = false;
    return this.sourceTuple.getRelationData(this.mappings[inputIndex].sourceColumn);
  }
  
  @Override
  public void close()
    throws DSException
  {
    // References are dropped first; the source tuple is then closed and removed from the relation
    // data that created it in the constructor, in that order.
    this.mappings = null;
    this.executors = null;
    this.functionTuples = null;
    this.sourceTuple.close();
    this.relationData.removeTuple(this.sourceTuple);
  }
  
  @Override
  public Array getArray(int inputIndex)
    throws DSException
  {
    return null;
  }
}
