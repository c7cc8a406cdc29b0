/*
 * Text cell of type 2 whose string is cleared together with the inherited fields when the cell is
 * marked reusable.
 */
package jet.export.excel.imp.xls.objWrapper;

import jet.export.excel.api.LabelCell;
import jet.export.excel.imp.xls.GlobalWorksheet;

public class LabelCellObj extends BlankCellObj implements LabelCell{

	private String value;

	public LabelCellObj(GlobalWorksheet worksheet) {
		super(worksheet);
	}

	public byte getCellType() {
		return 2;
	}
	
	public void setValue(String value) {		
		this.value=value;
	}
	
	public String getValue(){
		return value;
	}
	
	/**
	 * Clearing the value here keeps a recycled label from carrying its old text.
	 */
	protected void setAsDefault() {
		super.setAsDefault();
		this.value=null;
	}
	
}
