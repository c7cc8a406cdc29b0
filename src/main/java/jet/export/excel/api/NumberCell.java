/*
 * An ExcelCell whose value is set and read as a double.
 */
package jet.export.excel.api;

public interface NumberCell extends ExcelCell
{
	
	void setValue(double value);

	double getValue();
	 
}
