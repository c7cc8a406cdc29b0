/*
 * Computes a grouping key for each record. exec reads the source cell named by target, maps it
 * through the formula function matching the interval type in info, and writes the result into the
 * colDesc cell. For value-change grouping, the step value and a clone of the key cell are built on
 * the first call and reused for every later record, so one instance carries state across rows.
 */
package jet.formula;

import java.math.BigDecimal;

import jet.connect.DbBigInt;
import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbDateTime;
import jet.connect.DbDecimal;
import jet.connect.DbDouble;
import jet.connect.DbNumber;
import jet.connect.DbValue;

public class SpecFormula extends JetRptFormula {
	
	/**
	 * Must be set through the second constructor before exec runs; getType picks the branch, and
	 * each branch casts it to the matching subclass.
	 */
	SpecFormulaInfo info; 
	DbColDesc target;
	DbNumber one;
	DbNumber  cellCopy;
	
	public SpecFormula() {
		super();
	}
	
	public SpecFormula(SpecFormulaInfo info) {
		super();
		this.info = info;
	}
	
	public DbColDesc getColDesc() {
		return colDesc;
	}
	
	public void setColDesc(DbColDesc colDesc) {
		this.colDesc = colDesc;
	}
	
	public void setTarget(DbColDesc target) {
		this.target = target;
	}
	
	public void exec(JavaFormula jf) {
		
		DbValue dv = jf.rec.getCell(colDesc);
		DbValue key = null;
		try{
			key = jf.rec.getCell(target);
		}catch(ArrayIndexOutOfBoundsException e){
			// try again
			DbValue temp = jf.rec.getCell(target.getColName().toUpperCase());
			// Writing the found index back into target lets later records skip this fallback.
			target.setColIndex(temp.getColDesc().getColIndex());
			key = jf.rec.getCell(target);
		}
		// A null key makes the output null and skips grouping.
		if(key.isNull()){
			dv.bNull = true;
			return;
		}
		
		switch(info.getType()) {
			case SpecFormulaInfo.STRING_INTERVALS:
				if (((SpecFormulaString)info).isIgnorCase()){
					dv.getColDesc().setIgnoreCase(true);
				}
				((DbChar)dv).set(jf.formulafunctions.specKeyString((DbChar)key,(SpecFormulaString)info));
				break;
			
			case SpecFormulaInfo.DATETIME_INTERVALS:
				((DbDateTime)dv).set(jf.formulafunctions.specKeyDateTime((DbDateTime)key,(SpecFormulaDateTime)info));
				break;
			
			case SpecFormulaInfo.NUM_INTERVALS:
				dv.set(jf.formulafunctions.specKeyNum((DbNumber)key,(SpecFormulaNum)info));
				break;
			
			case SpecFormulaInfo.VALUE_CHANGE:
				// Built once per instance from the first non-null key; if initStep meets an
				// unlisted SQL type, one stays null and is tried again on the next call.
				if(one == null){
					initStep(key);
				}
				if(cellCopy == null){
					cellCopy = (DbNumber)jf.rec.getCell(key.getColDesc()).clone();
				}
				dv.set(jf.formulafunctions.specKeyValueChange((DbNumber)key, one, (SpecFormulaValueChange)info,jf.rec,cellCopy));	
				break;
		}
	}
	
	private void initStep(DbValue key) {
		switch (key.getSqlType()) {
			// If the key is an integer, set the step to 1 
			case java.sql.Types.TINYINT:
			case java.sql.Types.INTEGER:
			case java.sql.Types.SMALLINT:
			case java.sql.Types.BIGINT:
				one = new DbBigInt(1L);
				break;
								
			// If the key is a float, set the step to 1.0 
			case java.sql.Types.FLOAT:
			case java.sql.Types.REAL:
			case java.sql.Types.DOUBLE:
				one = new DbDouble(1.0);
				break;
	
			// If the key is a decimal value,
			// then set the step to a decimal 1 
			case java.sql.Types.DECIMAL:
			case java.sql.Types.NUMERIC:
				one = new DbDecimal();
				((DbDecimal)one).set(new BigDecimal(1));
				break;					
		}
	}
	
	/**
	 * Uses the same grouping as initStep: SMALLINT maps to BIGINT, REAL to DOUBLE, DECIMAL to
	 * NUMERIC, and any other type returns 0.
	 */
	public static int getKeyTypeValChan(int sqlType){
		int keyType = 0; 
		switch (sqlType) {
			// integer keys use BIGINT
			case java.sql.Types.TINYINT:	
			case java.sql.Types.INTEGER:
			case java.sql.Types.SMALLINT:					
			case java.sql.Types.BIGINT:
				keyType = java.sql.Types.BIGINT;
				break;
								
			// float keys use DOUBLE
			case java.sql.Types.FLOAT:
			case java.sql.Types.REAL:
			case java.sql.Types.DOUBLE:
				keyType = java.sql.Types.DOUBLE;
				break;

			// decimal keys use NUMERIC
			case java.sql.Types.DECIMAL:
			case java.sql.Types.NUMERIC:  //decimal
				keyType = java.sql.Types.NUMERIC;
				break;
		}
		return keyType;
	}
	public boolean isValueChange()
	{
		return (this.info.getType() == SpecFormulaInfo.VALUE_CHANGE)? true : false;
	}
}
