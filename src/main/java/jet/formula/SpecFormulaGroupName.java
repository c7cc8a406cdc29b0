/*
 * Produces the display name of the group a record falls into, as text alongside the key that
 * SpecFormula computes. exec reads the target cell, finding its index again by the upper-cased
 * column name when the stored index is out of range. It writes a string into the colDesc cell
 * through the name function for the interval type; value-change groups use the key's own text.
 */
package jet.formula;

import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbDateTime;
import jet.connect.DbNumber;
import jet.connect.DbValue;

public class SpecFormulaGroupName extends JetRptFormula {
	
	SpecFormulaInfo info; 
	DbColDesc target;
		
	public SpecFormulaGroupName() {
		super();
	}
	
	public SpecFormulaGroupName(SpecFormulaInfo info) {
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
			target.setColIndex(temp.getColDesc().getColIndex());
			key = jf.rec.getCell(target);
		}
		// Null keys get the info's other-group name, "Others" by default, rather than a null
		// output.
		if(key.isNull()){
			((DbChar)dv).set(info.getOtherGroupName());
			return;
		}
		
		switch(info.getType()) {
			case SpecFormulaInfo.STRING_INTERVALS:
				((DbChar)dv).set(jf.formulafunctions.specNameString((DbChar)key, (SpecFormulaString)info));
				break;
			
			case SpecFormulaInfo.DATETIME_INTERVALS:
				((DbChar)dv).set(jf.formulafunctions.specNameDateTime((DbDateTime)key,(SpecFormulaDateTime)info));
				break;
			
			case SpecFormulaInfo.NUM_INTERVALS:
				((DbChar)dv).set(jf.formulafunctions.specNameNum((DbNumber)key,(SpecFormulaNum)info));
				break;
			
			case SpecFormulaInfo.VALUE_CHANGE:
				((DbChar)dv).set(key.toString());
				break;
		}
	}
}
