/*
 * Cell of type 4 that stores either a boolean as 1 or 0 or an error code in one byte, with a
 * second byte recording which of the two setters ran last.
 */
package jet.export.excel.imp.xls.objWrapper;

import jet.export.excel.api.BooleanCell;
import jet.export.excel.imp.xls.GlobalWorksheet;

public class BooleanCellObj extends BlankCellObj implements BooleanCell{

	private byte value;
	private byte valueKind;
	
	public BooleanCellObj(GlobalWorksheet worksheet){
		super(worksheet);
	}
	
	public void setBooleanValue(boolean value) {		
		this.value=(byte)(value?1:0);
		this.valueKind=0;
	}

	public void setErrorValue(byte value) {		
		this.value=value;
		this.valueKind=1;
	}
	
	public byte getBooleanValue(){
		return value;
	}
	
	/**
	 * Returns the kind byte, 0 after setBooleanValue and 1 after setErrorValue, not the stored
	 * value.
	 */
	public byte getErrorValue(){
		return valueKind;
	}

	public byte getCellType(){
		return 4;
	}
}
