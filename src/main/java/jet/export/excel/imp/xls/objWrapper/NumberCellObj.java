/*
 * Numeric cell of type 1 that adds a single double value to the fields inherited from
 * BlankCellObj.
 */
package jet.export.excel.imp.xls.objWrapper;

import jet.export.excel.api.NumberCell;
import jet.export.excel.imp.xls.GlobalWorksheet;

public class NumberCellObj extends BlankCellObj implements NumberCell
{

	private double value;

	public NumberCellObj(GlobalWorksheet worksheet) {
		super(worksheet);
	}	

	public double getValue() {
		return value;
	}

	public void setValue(double value) {
		this.value=value;
	}
	
	public byte getCellType(){
		return 1;
	}
	
}
