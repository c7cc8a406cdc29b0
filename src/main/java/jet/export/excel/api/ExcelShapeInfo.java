package jet.export.excel.api;

/**
 * A simple shape (line, rectangle, ellipse, rounded box) placed on a sheet.
 */
public interface ExcelShapeInfo
{
	void setFill(FillInfo fill);

	/**
	 * The corner size of a rounded box shape.
	 */
	void setRoundBoxCorner(double corner);
}
