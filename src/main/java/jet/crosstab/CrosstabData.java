/*
 * Holds the state used to evaluate a crosstab qualifying formula: the row, column and aggregate
 * qualifier strings, a cache of values by expression, and the group, header cell or x/y nodes for
 * the current cell. getMiddleValue resolves a value from these, falling back to the stored middle
 * value. isFormulaPrepared always answers true and setFormulaPrepared ignores its argument, so the
 * adapter always checks the cache first.
 */
package jet.crosstab;

import com.mirevo.util.JRLog;

import java.util.HashMap;

import jet.connect.DbValue;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.formula.AggDesc;
import jet.util.JRInterruptedException;

/**
 * @desc      定义了Crosstab执行时所需要的数据
 */
public class CrosstabData implements QualifyData

{
	public  DbValue getDbFieldValue(String  colName){
		return null;
	}
	
	
	public  DbValue getAggValue(AggDesc aggDesc){
		return null;
	}
	/**
	 * @see jet.crosstab.QualifyData#setFormulaValue(java.lang.String, jet.connect.DbValue)
	 */
	@Override
	public void setFormulaValue(String qualifyExp, DbValue dvt)
	{
		 // The map is created on the first put; getFormulaValue returns null if
		 // called before any value was stored.
		 if(formulaValues == null)
		 {
		 	formulaValues = new HashMap();
		 	formulaValues.put(qualifyExp, dvt);
		 }
		 else
		 {
		 	formulaValues.put(qualifyExp, dvt);
		 }
	}

	/**
	 * @see jet.crosstab.QualifyData#getFormulaValue(java.lang.String)
	 */
	@Override
	public DbValue getFormulaValue(String qualifyExp)
	{
		return formulaValues == null ? null : (DbValue)formulaValues.get(qualifyExp);
	}
	
	
	@Override
	public DbValue getAggValue(String colName)
	{
		return null;
	}
	
	
	@Override
	public DbValue getDimValue(String colName)
	{
		return null;
	}
	
	
    /**
     * aggQualifyS must be non-null here. A non-empty aggregate qualifier picks an aggregate from
     * the group by index. Otherwise the header cell, or failing that the x and y nodes, are
     * searched for a node named in the row or column qualifier.
     */
    @Override
    public DbValue getMiddleValue()
	{
		Object res = null;
		
		int num = 0;
		
		if (this.aggQualifyS.length() != 0)
		{
			try
			{
				// For example "2" returns group.valAt(2). A non-numeric qualifier such as "sum" is
				// logged and falls back to index 0.
				num = Integer.parseInt(aggQualifyS);
			}catch(JRInterruptedException e){
				if(JRLog.isError(2))
				   JRLog.error(2,"get JRInterruptedException ",e);
				 // Interruption is rethrown so it is not swallowed by the general handler below.
				 throw e ;
			}catch(Exception e)
			{
				if(JRLog.isTrace(3))
				{
					JRLog.error(3,"crosstab condition formula error, the last part not number type, can not get agg index.");
				}
				num = 0;
			}
			
			res = (DbValue)group.valAt(num);
			
			return (DbValue)res;
		}else
		{
			// A header cell takes precedence; the x/y pair is used only when no header cell is set
			// and both nodes are present.
			if (hdrCell != null)
			{
				CTNode node = findNode(hdrCell.getNode());
				
				if (node != null)
				{
					return ((DbValue)node.value);
				}
			}else if(xNode != null && yNode != null)
			{
				 // The x node's ancestry is searched first; the y node is tried only when that
				 // search finds nothing.
				 CTNode node = findNode(xNode);
				 
				 if (node != null)
				 return ((DbValue)node.value);
				 else
				 {
					 node = findNode(yNode);
					 
					 if (node != null)
					 return ((DbValue)node.value);
				 }
			}
		}
		
		// no matching header node: fall back to the middle value
		return middleValue; 
	}

	
	public void setMiddleValue(DbValue mva)
	{
		middleValue = mva;
	}

	
	public String getAggQualifyS() {
		return aggQualifyS;
	}

	
	@Override
	public void setAggQualifyS(String aggQualifyS) {
		this.aggQualifyS = aggQualifyS;
	}

	
	public String getColQualifyS() {
		return colQualifyS;
	}

	
	@Override
	public void setColQualifyS(String colQualifyS) {
		this.colQualifyS = colQualifyS;
	}

	
	public String getRowQualifyS() {
		return rowQualifyS;
	}

	
	@Override
	public void setRowQualifyS(String rowQualifyS) {
		this.rowQualifyS = rowQualifyS;
	}

	
	public void setCtGroup(CTGroup ctg)
	{
		group = ctg;
	}
	
	
	public void setCtHdCell(CTHdrCell ctc)
	{
		hdrCell = ctc;
	}
	
	/**
	 * Walks up the parents until a node's header field name occurs as a substring of either
	 * qualifier, returning null once the root is reached. Both qualifier strings must be non-null.
	 * Because the match is by containment, a field name that is part of a longer name in a
	 * qualifier also matches.
	 */
	private CTNode findNode(CTNode node)
	{
		if (node.isRoot())
		{
			return null;
		}
		
		if ((rowQualifyS.indexOf(node.getHdrDef().getFldName()) != -1) || (colQualifyS.indexOf(node.getHdrDef().getFldName()) != -1))
		{
			return node;
		}else
		{
			return findNode(node.getParent());
		}		
	}
	
	public void setXNode(CTNode node)
	{
		xNode = node;
	}
	
	
	public void setYNode(CTNode node)
	{
		yNode = node;
	}
	
	private HashMap formulaValues;
	
	private String colQualifyS;
	
	private String rowQualifyS;
	
	private String aggQualifyS;
	
	
	private CTHdrCell hdrCell;
	
	
	private CTGroup group;
	
	
	private CTNode xNode;
	
	
	private CTNode yNode;
	
	private DbValue middleValue;

    JRecord record = null;
    
    /**
     * @see jet.crosstab.QualifyData#getRecord()
     */
    @Override
    public JRecord getRecord()
    {
        return record;
    }

    
    public void setRecord(JRecord rcd)
    {
        this.record = rcd;
        
    }
    
    @Override
    public boolean isFormulaPrepared() {
    	return true;
    }
    @Override
    public void setFormulaPrepared(boolean bl) {
    }
}
