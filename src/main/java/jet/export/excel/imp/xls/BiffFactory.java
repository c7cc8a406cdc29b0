/*
 * Implements the ExcelFactory API for BIFF workbooks. The constructor opens a Workbook for the
 * given file path and version, and the cells, fonts, styles, sheets and chart factory it builds
 * all receive that workbook's GlobalWorksheet. Chart fills and line styles are passed on to a
 * ChartFactoryImp bound to the same global sheet. The cell, pattern, hyperlink and image creators
 * each keep one cached instance. They hand that instance out again only while its reuse flag is
 * set, and clear the flag when they do. So the next call builds a fresh object unless the flag has
 * been set back in between.
 */
package jet.export.excel.imp.xls;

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
import jet.export.excel.api.HyperLink;
import jet.export.excel.api.LabelCell;
import jet.export.excel.api.LineStyle;
import jet.export.excel.api.LocInfo;
import jet.export.excel.api.NumberCell;
import jet.export.excel.api.PageInfoSetup;
import jet.export.excel.api.PatternFillInfo;
import jet.export.excel.api.WindowsOptions;
import jet.export.excel.api.chart.ChartFactory;
import jet.export.excel.imp.xls.chartInfo.ChartFactoryImp;
import jet.export.excel.imp.xls.objWrapper.BlankCellObj;
import jet.export.excel.imp.xls.objWrapper.BooleanCellObj;
import jet.export.excel.imp.xls.objWrapper.FormulaCellObj;
import jet.export.excel.imp.xls.objWrapper.LabelCellObj;
import jet.export.excel.imp.xls.objWrapper.NumberCellObj;

public class BiffFactory extends ExcelFactory
{
    /**
     * Passed to the cells, fonts, styles, sheets, image info and chart factory built here, so they
     * all work against the same workbook.
     */
    private Workbook workbook;
    private GlobalWorksheet globalSheet;
    private ChartFactory chartFactory;

    /**
     * Cached cell instances; each is marked reusable in the constructor, so the first create call
     * of each kind returns it without allocating.
     */
    private BlankCellObj blankCell;
    private LabelCellObj labelCell;
    private NumberCellObj numberCell;
    private BooleanCellObj booleanCell;
    private FormulaCellObj formulaCell;

    private HyperLinkInfo hyperLink;

    /**
     * Two separate caches, so the single-color and the two-color pattern overloads never return
     * the same cached instance.
     */
    private CellPatternImp cellPattern;
    private CellPatternImp cellPatternWithColors;

    private ImgInfo imageInfo;

    public BiffFactory(File file,int version) throws DocumentException
    {
        workbook=new Workbook(version,file.getAbsolutePath());
        globalSheet=workbook.getGlobalWorksheet();
        // Black and white go into the global sheet's colors before any other object is built here,
        // so they are added ahead of any color later objects add.
        globalSheet.addColor(Color.black);
        globalSheet.addColor(Color.white);
        chartFactory=new ChartFactoryImp(globalSheet);

        blankCell=new BlankCellObj(globalSheet);
        blankCell.setCanBeReuse(true);
        labelCell=new LabelCellObj(globalSheet);
        labelCell.setCanBeReuse(true);
        numberCell=new NumberCellObj(globalSheet);
        numberCell.setCanBeReuse(true);
        booleanCell=new BooleanCellObj(globalSheet);
        booleanCell.setCanBeReuse(true);
        formulaCell=new FormulaCellObj(globalSheet);
        formulaCell.setCanBeReuse(true);

        cellPattern=new CellPatternImp();
        cellPatternWithColors=new CellPatternImp();

        // The cached hyperlink starts with no target or location; createHyperLink fills these in
        // when it reuses this instance.
        hyperLink=new HyperLinkInfo(null,null,0);
        hyperLink.setCanBeReuse(true);

        imageInfo=new ImgInfo(null,globalSheet);
    }

    /**
     * Returns the cached cell if it is still flagged reusable and clears the flag; otherwise it
     * replaces the cache with a new object. Either way the row and column are set on the returned
     * cell, so two calls in a row give two distinct objects.
     */
    public NumberCell createNumberCell(int row,int col)
    {
        if(numberCell.canBeReuse())
            numberCell.setCanBeReuse(false);
        else
            numberCell=new NumberCellObj(globalSheet);
        numberCell.setRowCol(row,col);
        return numberCell;
    }

    public BlankCell createBlankCell(int row,int col)
    {
        if(blankCell.canBeReuse())
            blankCell.setCanBeReuse(false);
        else
            blankCell=new BlankCellObj(globalSheet);
        blankCell.setRowCol(row,col);
        return blankCell;
    }

    public CellPattern createCellPattern(Color foreground)
    {
        if(cellPattern.canBeReuse())
            cellPattern.setCanBeReuse(false);
        else
            cellPattern=new CellPatternImp();
        cellPattern.setFill(globalSheet,foreground);
        return cellPattern;
    }

    /**
     * patternType is narrowed to a short; only the instance cached for this overload is affected.
     */
    public CellPattern createCellPattern(int patternType,Color foreground,Color background)
    {
        if(cellPatternWithColors.canBeReuse())
            cellPatternWithColors.setCanBeReuse(false);
        else
            cellPatternWithColors=new CellPatternImp();
        cellPatternWithColors.setFill(globalSheet,(short)patternType,foreground,background);
        return cellPatternWithColors;
    }

    public ColorFillInfo createColorFill(Color fillColor)
    {
        return chartFactory.createColorFill(fillColor);
    }

    public ExcelFont createFont(String fontName,double fontSize)
    {
        BFont f = new BFont(globalSheet);
        f.setFontName(fontName);
        // Heights are kept in twentieths of a point, so 10.5 becomes 210. A negative size is
        // clamped to 0 first, so a negative height is never passed on.
        if (fontSize < 0) 
        {
            fontSize = 0;
        }
        f.setFontHeight((short) (fontSize * 20));
        return f;
    }

    public FormulaCell createFormulaCell(int row,int col,String formulaStr)
    {
        if(formulaCell.canBeReuse())
            formulaCell.setCanBeReuse(false);
        else
            formulaCell=new FormulaCellObj(globalSheet);
        formulaCell.setRowCol(row,col);
        formulaCell.setFormulaStr(formulaStr);
        return formulaCell;
    }

    public jet.export.excel.api.GradientInfo createGradientFill(byte gradientStyle)
    {
        return chartFactory.createGradientFill(gradientStyle);
    }

    public HyperLink createHyperLink(String targetfilename,String location,int fileLinkOrUrl)
    {
        // On reuse each field is reset explicitly, with location stored as the tooltip and
        // fileLinkOrUrl as the type.
        if(hyperLink.isReusable())
        {
            hyperLink.setCanBeReuse(false);
            hyperLink.setLinkString(targetfilename);
            hyperLink.setToolTip(location);
            hyperLink.setType(fileLinkOrUrl);
        }
        else
            hyperLink=new HyperLinkInfo(targetfilename,location,fileLinkOrUrl);
        return hyperLink;
    }

    public ExcelImageInfo createImageInfo(Image image)
    {
        // Only the image is replaced on reuse; any other settings on the cached object stay as
        // they were.
        if(imageInfo.isReusable())
        {
            imageInfo.setReusable(false);
            imageInfo.setImage(image);
        }
        else
            imageInfo=new ImgInfo(image,globalSheet);
        return imageInfo;
    }

    public LabelCell createLabelCell(int row,int col)
    {
        if(labelCell.canBeReuse())
        {
            labelCell.setCanBeReuse(false);
        }
        else
        {
            labelCell=new LabelCellObj(globalSheet);
        }
        labelCell.setRowCol(row,col);
        return labelCell;
    }

    public LineStyle createLineStyle(int lineStyle)
    {
        return chartFactory.createLineStyle(lineStyle);
    }

    /**
     * Columns are narrowed to short while rows stay int; note the argument order is column before
     * row for each corner.
     */
    public LocInfo createLocInfo(int col1,int row1,int col2,int row2)
    {
        return new LocInfoImp((short)col1,row1,(short)col2,row2);
    }

    public ExcelShapeInfo createShapeInfo(int shapeType,LineStyle lineStyle)
    {
        return new ShapesInfo(shapeType,lineStyle);
    }

    public ChartFactory getChartFactory()
    {
        return chartFactory;
    }

    public ExcelWorkBook getWorkBook()
    {
        return workbook;
    }

    public PatternFillInfo createPatternFill(int patternType)
    {
        return chartFactory.createPatternFill(patternType);
    }

    public CellStyle createCellStyle()
    {
        return new Xf(globalSheet);
    }

    public BooleanCell createBooleanCell(int row, int col)
    {
        if(booleanCell.canBeReuse())
            booleanCell.setCanBeReuse(false);
        else
            booleanCell=new BooleanCellObj(globalSheet);
        booleanCell.setRowCol(row,col);
        return booleanCell;
    }

    public ExcelWorkSheet createSheet(String name) throws DocumentException
    {
        Worksheet ws=new Worksheet(globalSheet);
        // A null or empty name is ignored, leaving the Worksheet with whatever name its
        // constructor gave it.
        if(name != null && name.length() != 0)
        {
            ws.setSheetName(name);
        }
        return ws;
    }

    public PageInfoSetup creatPageInfoSetup()
    {
        return new Setup();
    }

    public WindowsOptions createWindowsOptions()
    {
        return new Window2(globalSheet);
    }
}
