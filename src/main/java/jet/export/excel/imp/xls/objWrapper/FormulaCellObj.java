/*
 * Cell of type 3 that keeps a formula string next to a numeric value; the two are set
 * independently and neither is checked against the other.
 */
package jet.export.excel.imp.xls.objWrapper;

import jet.export.excel.api.FormulaCell;
import jet.export.excel.imp.xls.GlobalWorksheet;

public class FormulaCellObj extends BlankCellObj implements FormulaCell{

	private double value;
	private String formulaStr;
	
	public FormulaCellObj(GlobalWorksheet worksheet){
		super(worksheet);
	}
	
	public void setValue(double value) {
		this.value=value;
	}
	
	public double getValue(){
		return value;
	}
	
	public void setFormulaStr(String formulaStr){
		this.formulaStr = formulaStr;		
	}
	
	public String getFormulaStr(){
		return this.formulaStr;
	}
	
	public byte getCellType(){
		return 3;
	}
	
}
