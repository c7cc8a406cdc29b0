/*
 * Builds the xlsx implementation objects behind the generic ExcelFactory API: cells, styles,
 * fonts, fills, anchors, links, pictures and shapes. It owns a single Workbook, created from the
 * output file and performance settings, and sheet creation is delegated to it. Generic arguments
 * are converted to the forms these classes take. Column numbers are narrowed to short, pattern and
 * dash codes are narrowed as well, and location arguments are reordered. The chart factory is
 * built lazily from this factory.
 */
package jet.export.excel.imp.xlsx;

import java.awt.Color;
import java.awt.Image;
import java.io.File;

import jet.export.excel.api.BlankCell;
import jet.export.excel.api.BooleanCell;
import jet.export.excel.api.CellPattern;
import jet.export.excel.api.CellStyle;
import jet.export.excel.api.ColorFillInfo;
import jet.export.excel.api.DocumentException;
import jet.export.excel.api.ExcelFactory;
import jet.export.excel.api.ExcelFont;
import jet.export.excel.api.ExcelImageInfo;
import jet.export.excel.api.ExcelShapeInfo;
import jet.export.excel.api.ExcelWorkBook;
import jet.export.excel.api.ExcelWorkSheet;
import jet.export.excel.api.FormulaCell;
import jet.export.excel.api.GradientInfo;
import jet.export.excel.api.HyperLink;
import jet.export.excel.api.LabelCell;
import jet.export.excel.api.LineStyle;
import jet.export.excel.api.LocInfo;
import jet.export.excel.api.NumberCell;
import jet.export.excel.api.PageInfoSetup;
import jet.export.excel.api.PatternFillInfo;
import jet.export.excel.api.PerformanceConfig;
import jet.export.excel.api.WindowsOptions;
import jet.export.excel.api.chart.ChartFactory;
import jet.export.excel.imp.xlsx.chart.XMLChartFactory;
import jet.export.excel.imp.xlsx.shapeprops.GradientFill;
import jet.export.excel.imp.xlsx.shapeprops.NoFill;
import jet.export.excel.imp.xlsx.shapeprops.PatternFill;
import jet.export.excel.imp.xlsx.shapeprops.SolidFill;
import jet.export.excel.imp.xlsx.shapeprops.TwoCellAnchor;

public class XmlFactory extends ExcelFactory{

	private Workbook workbook;
	private XMLChartFactory chartFactory;

	public XmlFactory(File outfile, PerformanceConfig config){
		// Every sheet made through createSheet belongs to this one workbook, and getWorkBook
		// returns that same instance.
		workbook = new Workbook(outfile, config);
	}

	/* (non-Javadoc)
	 * @see jet.export.excel.api.ExcelFactory#createNumberCell(int, int)
	 */
	@Override
	public NumberCell createNumberCell(int row, int col) {
		// The column is cast to short, so values above 32767 wrap to negative numbers; the other
		// cell factories do the same.
		return new NumberCellImp(row, (short)col);
	}

	/* (non-Javadoc)
	 * @see jet.export.excel.api.ExcelFactory#createBlankCell(int, int)
	 */
	@Override
	public BlankCell createBlankCell(int row, int col) {
		return new BlankCellImp(row, (short)col);
	}

	/* (non-Javadoc)
	 * @see jet.export.excel.api.ExcelFactory#createCellPattern(java.awt.Color)
	 */
	@Override
	public CellPattern createCellPattern(Color foreColor) {
		// A null colour yields no pattern at all rather than an empty one.
		if(foreColor == null)
			return null;
		CellPatternFill pattern = new CellPatternFill();
		// Pattern 1 is the solid pattern here; the given colour is stored as its foreground
		// colour.
		pattern.setPattern((short)1);
		pattern.setForegroundColor(foreColor.getRGB());
		return pattern;
	}

	/* (non-Javadoc)
	 * @see jet.export.excel.api.ExcelFactory#createCellPattern(int, java.awt.Color, java.awt.Color)
	 */
	@Override
	public CellPattern createCellPattern(int pattern, Color foreColor,
			Color backColor) {
		CellPatternFill cellPattern = null;
		// For pattern 1 the back colour becomes the fill's foreground and foreColor is ignored;
		// with a null backColor the method returns null. For any other pattern, such as 3 with red
		// and blue, both colours that are not null are set.
		if(pattern == 1){
			if(backColor != null){cellPattern = new CellPatternFill();cellPattern.setPattern((short)pattern);
			cellPattern.setForegroundColor(backColor.getRGB());}
		}else{
			cellPattern = new CellPatternFill();
			cellPattern.setPattern((short)pattern);
			if(foreColor != null)
				cellPattern.setForegroundColor(foreColor.getRGB());
			if(backColor != null)
				cellPattern.setBackgroundColor(backColor.getRGB());
		}
		return cellPattern;
	}

	/* (non-Javadoc)
	 * @see jet.export.excel.api.ExcelFactory#createFont(java.lang.String, double)
	 */
	@Override
	public ExcelFont createFont(String name, double size) {
		CellFont font = new CellFont();
		font.setName(name);
		font.setSize(size);
		return font;
	}

	/* (non-Javadoc)
	 * @see jet.export.excel.api.ExcelFactory#createFormulaCell(int, int, java.lang.String)
	 */
	@Override
	public FormulaCell createFormulaCell(int row, int col, String formula) {
		FormulaCellImp cell = new FormulaCellImp(row, (short)col);
		cell.setFormula(formula);
		return cell;
	}

	/* (non-Javadoc)
	 * @see jet.export.excel.api.ExcelFactory#createHyperLink(java.lang.String, java.lang.String, int)
	 */
	@Override
	public HyperLink createHyperLink(String address, String tooltip, int type) {
		// The tooltip is set even when it is null.
		Link link = new Link(address, type);
		link.setTooltip(tooltip);
		return link;
	}

	/* (non-Javadoc)
	 * @see jet.export.excel.api.ExcelFactory#createImageInfo(java.awt.Image)
	 */
	@Override
	public ExcelImageInfo createImageInfo(Image image) {
		return new PictureShape(image);
	}

	/* (non-Javadoc)
	 * @see jet.export.excel.api.ExcelFactory#createLabelCell(int, int)
	 */
	@Override
	public LabelCell createLabelCell(int row, int col) {
		return new LabelCellImp(row, (short)col);
	}

	/* (non-Javadoc)
	 * @see jet.export.excel.api.ExcelFactory#createLineStyle(int)
	 */
	@Override
	public LineStyle createLineStyle(int dashType) {
		jet.export.excel.imp.xlsx.shapeprops.LineStyle lineStyle = new jet.export.excel.imp.xlsx.shapeprops.LineStyle();
		// dashType is narrowed to a byte, so only values from -128 to 127 survive unchanged.
		lineStyle.setDashType((byte)dashType);
		return lineStyle;
	}

	/* (non-Javadoc)
	 * @see jet.export.excel.api.ExcelFactory#createLocInfo(int, int, int, int)
	 */
	@Override
	public LocInfo createLocInfo(int col1, int row1, int col2, int row2) {
		// The API passes columns before rows, but TwoCellAnchor takes both rows first; for
		// example, createLocInfo(2, 5, 4, 9) builds TwoCellAnchor(5, 9, 2, 4).
		return new TwoCellAnchor(row1, row2, (short)col1, (short)col2);
	}

	/* (non-Javadoc)
	 * @see jet.export.excel.api.ExcelFactory#createShapeInfo(int, jet.export.excel.api.LineStyle)
	 */
	@Override
	public ExcelShapeInfo createShapeInfo(int presetType,
			jet.export.excel.api.LineStyle border) {
		SimpleShape shape = new SimpleShape(presetType);
		// The border must be a LineStyle produced by createLineStyle here, or the cast throws
		// ClassCastException; a null border passes the cast.
		shape.setBorder((jet.export.excel.imp.xlsx.shapeprops.LineStyle)border);
		return shape;
	}

	/* (non-Javadoc)
	 * @see jet.export.excel.api.ExcelFactory#getChartFactory()
	 */
	@Override
	public ChartFactory getChartFactory() {
		// Created on first request and then reused, so all charts share one XMLChartFactory bound
		// to this factory.
		if(this.chartFactory == null)
			this.chartFactory = new XMLChartFactory(this);
		return this.chartFactory;
	}

	/* (non-Javadoc)
	 * @see jet.export.excel.api.ExcelFactory#getWorkBook()
	 */
	@Override
	public ExcelWorkBook getWorkBook() {
		return workbook;
	}

	/* (non-Javadoc)
	 * @see jet.export.excel.api.ExcelFactory#createColorFill(java.awt.Color)
	 */
	@Override
	public ColorFillInfo createColorFill(Color color) {
		// A null colour gives an explicit no-fill object instead of null, so callers always
		// receive a fill.
		if(color == null)
			return new NoFill();
		else
			return new SolidFill(color.getRGB());
	}

	/* (non-Javadoc)
	 * @see jet.export.excel.api.ExcelFactory#createGradientFill(byte)
	 */
	@Override
	public GradientInfo createGradientFill(byte type) {
		GradientFill gradient = null;
		// 1-4: linear gradients, 9-13: rectangular gradients
		switch(type){
		case 1:
			gradient = new GradientFill((byte)1);
			gradient.setLinearAngle(45.0);
			break;
		case 2:
			gradient = new GradientFill((byte)1);
			gradient.setLinearAngle(90.0);
			break;
		case 3:
			gradient = new GradientFill((byte)1);
			gradient.setLinearAngle(135.0);
			break;
		case 4:
			gradient = new GradientFill((byte)1);
			gradient.setLinearAngle(0.0);
			break;
		case 9:
			gradient = new GradientFill((byte)2);
			gradient.setRectangle(100.0, 100.0, 0.0, 0.0);
			break;
		case 10:
			gradient = new GradientFill((byte)2);
			gradient.setRectangle(0.0, 100.0, 100.0, 0.0);
			break;
		case 11:
			gradient = new GradientFill((byte)2);
			gradient.setRectangle(50.0, 50.0, 50.0, 50.0);
			break;
		case 12:
			gradient = new GradientFill((byte)2);
			gradient.setRectangle(100.0, 0.0, 0.0, 100.0);
			break;
		case 13:
			gradient = new GradientFill((byte)2);
			gradient.setRectangle(0.0, 0.0, 100.0, 100.0);
			break;
		default:
			// Types 5 to 8 and any other unlisted value fall back to a linear gradient with no
			// angle set.
			gradient = new GradientFill((byte)1);
		}
		return gradient;
	}

	/* (non-Javadoc)
	 * @see jet.export.excel.api.ExcelFactory#createCellStyle()
	 */
	@Override
	public CellStyle createCellStyle() {
		return new CellStyleImp();
	}

	/* (non-Javadoc)
	 * @see jet.export.excel.api.ExcelFactory#createPatternFill(int)
	 */
	@Override
	public PatternFillInfo createPatternFill(int presetType) {
		PatternFill pattern = new PatternFill();
		// The preset code is passed through unchanged, with no range check here.
		pattern.setPresetPattern(presetType);
		return pattern;
	}

	/* (non-Javadoc)
	 * @see jet.export.excel.api.ExcelFactory#createBooleanCell(int, int)
	 */
	@Override
	public BooleanCell createBooleanCell(int row, int col) {
		return new BooleanCellImp(row, (short)col);
	}

	/* (non-Javadoc)
	 * @see jet.export.excel.api.ExcelFactory#createSheet(java.lang.String)
	 */
	@Override
	public ExcelWorkSheet createSheet(String name)
			throws DocumentException {
		// Any DocumentException raised by the workbook while creating the sheet propagates to the
		// caller.
		return workbook.createSheet(name);
	}

	/* (non-Javadoc)
	 * @see jet.export.excel.api.ExcelFactory#creatPageInfoSetup()
	 */
	@Override
	public PageInfoSetup creatPageInfoSetup() {
		return new PageInfoSetupImp();
	}

	/* (non-Javadoc)
	 * @see jet.export.excel.api.ExcelFactory#createWindowsOptions()
	 */
	@Override
	public WindowsOptions createWindowsOptions() {
		return new WindowsOptionsImp();
	}

}
