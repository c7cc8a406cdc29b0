/*
 * Holds the state used to evaluate a qualifying formula in the web crosstab: qualifier strings, a
 * per-expression value cache, lists of x and y header values, an array of aggregate values and a
 * prepared flag. getMiddleValue returns the plain middle value until the flag is raised. After
 * that, a numeric aggregate qualifier indexes aggValues; otherwise the first header value whose
 * column name appears in a qualifier is returned, with x values checked before y values.
 */
package jet.crosstab;

import com.mirevo.util.JRLog;

import java.util.HashMap;
import java.util.List;

import jet.connect.DbValue;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.formula.AggDesc;
import jet.util.DbValueable;
import jet.util.JRInterruptedException;

/**
 * @desc      定义了Crosstab执行时所需要的数据
 */
public class WCrosstabData implements QualifyData
{
	/**
	 * Created lazily on the first setFormulaValue; lookups before then return null.
	 */
	private HashMap			formulaValues;
	
	private String			colQualifyS;
	
	private String			rowQualifyS;
	
	private String			aggQualifyS;
	
	
	private List			xHdValues	= null;
	
	
	private List			yHdValues	= null;
	
	private DbValueable[]	aggValues;
	
	/**
	 * Starts false; CrosstabDataAdapter raises it on the first lookup through getCell.
	 */
	private boolean formulaPrepared = false;
	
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
		if (formulaValues == null)
		{
			return null;
		}
		return (DbValue)formulaValues.get(qualifyExp);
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
	
	
	@Override
	public DbValue getMiddleValue()
	{
		// Before preparation the qualifier strings may still be unset, so they are not read at
		// all.
		if (!isFormulaPrepared())
		{
			return middleValue;
		}
		Object res = null;
		
		int num = 0;
		
		if (this.aggQualifyS.length() != 0)
		{
			try
			{
				// For example "1" selects aggValues[1]; a non-numeric qualifier is logged and
				// falls back to index 0.
				num = Integer.parseInt(aggQualifyS);
			}catch(JRInterruptedException e){
				 if(JRLog.isError(2))
				 JRLog.error(2,"get JRInterruptedException ",e);
				 throw e ;
			}catch(Exception e)
			{
				if(JRLog.isTrace(3))
				{
					JRLog.error(3,"web crosstab condition formula error, the last part not number type, can not get agg index.");
				}
				num = 0;
			}
			
			// The parsed index must lie within aggValues, which must be set through setAggValues
			// before this point.
			res = (DbValue)aggValues[num];
			
			return (DbValue)res;
		}
		else
		{
			// When neither list is set, or no entry matches, control falls through to the middle
			// value.
			if (xHdValues != null || yHdValues != null)
			{	
				DbValue dvt = matchHdValue();
				
				if(dvt != null)
				{
					return dvt;
				}
			}
		}
		
		// no matching header value: fall back to the middle value
		return middleValue;
	}
	
	
	public void setMiddleValue(DbValue mva)
	{
		middleValue = mva;
	}
	
	
	public String getAggQualifyS()
	{
		return aggQualifyS;
	}
	
	
	@Override
	public void setAggQualifyS(String aggQualifyS)
	{
		this.aggQualifyS = aggQualifyS;
	}
	
	
	public String getColQualifyS()
	{
		return colQualifyS;
	}
	
	
	@Override
	public void setColQualifyS(String colQualifyS)
	{
		this.colQualifyS = colQualifyS;
	}
	
	
	public String getRowQualifyS()
	{
		return rowQualifyS;
	}
	
	
	@Override
	public void setRowQualifyS(String rowQualifyS)
	{
		this.rowQualifyS = rowQualifyS;
	}
	
	
	/**
	 * Scans x header values, then y header values, and returns the first whose column name occurs
	 * as a substring of the row or column qualifier, or null if none does. Both qualifier strings
	 * must be non-null.
	 */
	private DbValue matchHdValue()
	{
		if (xHdValues != null)
		{
			int size = xHdValues.size();
			
			for (int i = 0; i < size; i++)
			{
				DbValue dvt = (DbValue)xHdValues.get(i);
				
				// Both the column name and the qualifiers are upper-cased, so the match ignores
				// case: a column "Region" matches a qualifier containing "REGION".
				String str = ((DbValue)xHdValues.get(i)).getColDesc().getColName().toUpperCase();
				
				if ((this.rowQualifyS.toUpperCase().indexOf(str) != -1) || (this.colQualifyS.toUpperCase().indexOf(str) != -1))
				{
					return dvt;
				}
			}
		}
		
		if (yHdValues != null)
		{
			int size = yHdValues.size();
			
			for (int i = 0; i < size; i++)
			{
				DbValue dvt = (DbValue)yHdValues.get(i);
				
				String str = ((DbValue)yHdValues.get(i)).getColDesc().getColName().toUpperCase();
				
				if ((this.rowQualifyS.toUpperCase().indexOf(str) != -1) || (this.colQualifyS.toUpperCase().indexOf(str) != -1))
				{
					return dvt;
				}
			}
		}
		
		return null;
	}
	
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
	
	public void setAggValues(DbValueable[] aggValues) {
		this.aggValues = aggValues;
	}
	
	public List getXHdValues() {
		return xHdValues;
	}

	
	public void setXHdValues(List hdValues) {
		xHdValues = hdValues;
	}
	
	
	public List getYHdValues() {
		return yHdValues;
	}

	
	public void setYHdValues(List hdValues) {
		yHdValues = hdValues;
	}

	
	@Override
	public boolean isFormulaPrepared() {
		return formulaPrepared;
	}

	
	@Override
	public void setFormulaPrepared(boolean formulaPrepared) {
		this.formulaPrepared = formulaPrepared;
	}
}
