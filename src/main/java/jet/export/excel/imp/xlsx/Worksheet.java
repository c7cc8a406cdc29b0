/*
 * Produces one worksheet part (xl/worksheets/sheetN.xml). Cells are not kept on this object.
 * addCell turns label text into a shared string index and the style into a style index, then
 * stores the cell in the shared block manager under this sheet's id, and write streams those cells
 * back into sheetData. Column widths stay here, while images, shapes and charts go to a drawing
 * part created on first use and linked through this sheet's relationship part. The shared strings,
 * style and block manager setters must be called before cells or row heights are added;
 * WorkbookPart.createSheetPart does this.
 */
package jet.export.excel.imp.xlsx;

import com.mirevo.util.JRLog;

import java.io.IOException;
import java.util.Arrays;
import java.util.Hashtable;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.api.ExcelCell;
import jet.export.excel.api.ExcelImageInfo;
import jet.export.excel.api.ExcelShapeInfo;
import jet.export.excel.api.ExcelWorkSheet;
import jet.export.excel.api.LocInfo;
import jet.export.excel.api.PageInfoSetup;
import jet.export.excel.api.WindowsOptions;
import jet.export.excel.api.chart.ChartInfo;
import jet.export.excel.imp.xlsx.chart.ChartArea;
import jet.export.excel.imp.xlsx.shapeprops.TwoCellAnchor;

public class Worksheet extends NoneRelsPart implements ExcelWorkSheet{
	private String sheetName;
	private int sheetId;
	/**
	 * Maps a column number (Short) to its converted width (Double).
	 */
	private Hashtable colWidths = new Hashtable();
	private WorksheetDrawingPart drawingPart;
	private String drawingRelId;
	private SharedStringsPart sharedStringsPart;
	private StylePart stylePart;
	private CellsBlockManager cellsBlockManager;
	private PageInfoSetupImp pageInfoSetup;
	private WindowsOptionsImp windowsOptions;
	
	Worksheet(OPCPackage opcp,int sheetId){
		super(opcp,"sheet"+sheetId+".xml");
		this.sheetId = sheetId;
		if(JRLog.isTrace(6)){
			JRLog.trace(6, "Xlsx API: A worksheet is created. This worksheet's id is " + sheetId);
		}
	}
	
	public void setSharedStringsPart(SharedStringsPart ssPart){
		this.sharedStringsPart = ssPart;
	}
	
	public void setStylePart(StylePart stylePart){
		this.stylePart = stylePart;
	}
	
	public void setCellsBlockManager(CellsBlockManager cbm){
		this.cellsBlockManager = cbm;	
	}

	/**
	 * Stores width divided by 5.25, so 21 becomes 4.0. A later call for the same column replaces
	 * the earlier value.
	 */
	public void setColWidth(short col, double width){
		//mapping width to OOXML width. 
		colWidths.put(new Short(col),new Double(width/5.25));
	}

	public void setRowHeight(int row, double height) throws XlsxDocumentException{
		try {
			// Row heights are kept by the block manager together with the cells, keyed by sheet
			// id.
			cellsBlockManager.putRowHeight(row, height, sheetId);
		} catch (IOException e) {
			throw new XlsxDocumentException(e);
		}
	}

	public void setSheetName(String name){
		this.sheetName=name;
	}
	
	public String getSheetName(){
		return sheetName;
	}
	
	int getSheetId(){
		return sheetId;
	}

	public void addCell(ExcelCell excelCell) throws XlsxDocumentException{
		Cell cell = (Cell)excelCell;
		try {
			// Only label cells with non-null text get a shared string index; other cells keep
			// their value on the cell itself.
			if(cell instanceof LabelCellImp){
				LabelCellImp lCell = (LabelCellImp) cell;
				String str = lCell.getValue();
				if(str != null){
					int index = sharedStringsPart.addPlainText(str);
					lCell.setSstIndex(index);
				}
			}

			int styleIndex = -1;
			if(cell.getStyle() != null){
				styleIndex = stylePart.addStyle(cell.getStyle());
				cell.setXfIndex(styleIndex);
			}
			// The cell is stored before any filler cells for its span.
			cellsBlockManager.putCell(cell,sheetId);
			if(styleIndex != -1){
				// For a styled cell that spans several rows or columns, every other covered
				// position receives a blank cell with the same style, so the style covers the
				// whole area. A cell at row 2, column 1, spanning 2 by 2 adds blanks at (2,2),
				// (3,1) and (3,2). Unstyled spans get no filler cells.
				if(cell.getRowSpan()>1 || cell.getColSpan()>1){
					int rowNum = cell.getRowNum();
					short colNum = cell.getColNum();
					int rowSpan = cell.getRowSpan();
					short colSpan = cell.getColSpan();
					for(int i=0;i<rowSpan;i++){
						for(int j=0;j<colSpan;j++){
							if(i==0 && j==0) continue;
							Cell bCell = new BlankCellImp(rowNum+i,(short)(colNum+j));
							bCell.setXfIndex(styleIndex);
							cellsBlockManager.putCell(bCell,sheetId);
						}
					}
				}
			}
		} catch (IOException e) {
			throw new XlsxDocumentException(e);
		}
	}

	void write() throws XlsxDocumentException {
		long timestamp=0;
		if(JRLog.isTrace(6)){
			JRLog.trace(6, "Xlsx API: Start writing the worksheet whose id is " + sheetId);
			timestamp = System.currentTimeMillis();
		}
		try{
			XMLStreamWriter w = pack.createXMLStreamWriter();
			try{
				w.writeStartDocument(pack.getEncoding(), "1.0");
				w.setDefaultNamespace("http://schemas.openxmlformats.org/spreadsheetml/2006/main");
				w.setPrefix("r","http://schemas.openxmlformats.org/officeDocument/2006/relationships");

				w.writeStartElement("worksheet");
				w.writeDefaultNamespace("http://schemas.openxmlformats.org/spreadsheetml/2006/main");
				w.writeNamespace("r","http://schemas.openxmlformats.org/officeDocument/2006/relationships");
				// SpreadsheetML fixes the order of worksheet child elements, so page setup, window
				// options, columns, data, merges, links, trailing page setup and drawing are
				// written in this sequence.
				if(pageInfoSetup!=null){
					pageInfoSetup.writeBeforeData(w);
				}
				if(windowsOptions!=null){
					windowsOptions.write(w);
				}
				if(colWidths.size()>0){
					w.writeStartElement("cols");
					// Keys are sorted so the col elements come out in ascending column order.
					Object[] cnums=colWidths.keySet().toArray();
					Arrays.sort(cnums);
					for(Object i:cnums){
						Double d=(Double)colWidths.get(i);
						w.writeEmptyElement("col");
						short colnum=((Short)i).shortValue();
						// Columns are stored zero-based but written one-based; column 0 becomes
						// min="1" max="1".
						w.writeAttribute("min",String.valueOf(colnum+1));
						w.writeAttribute("max",String.valueOf(colnum+1));
						w.writeAttribute("width",d.toString());
						w.writeAttribute("customWidth","1");
					}
					w.writeEndElement();
				}

				URLs urls=new URLs();
		        // Links and merges are gathered while the cells are written and may spill to the
		        // package's temp file past their in-memory limits. Links records hyperlink targets
		        // into urls.
		        Links links =new Links(pack.getMergeLinkTempFile(),pack.getPerformanceConfig().getMaxLinksInMem(),urls);
				Merges merges=new Merges(pack.getMergeLinkTempFile(),pack.getPerformanceConfig().getMaxMergesInMem());
		
				long step1Timestamp = System.currentTimeMillis();
				
				w.writeStartElement("sheetData");
				cellsBlockManager.writeSheetBlocks(w,links,merges,sheetId);
				w.writeEndElement();
				if(JRLog.isTrace(6)){
					JRLog.trace(6, "Xlsx API: Writing cells of the worksheet whose id is " + sheetId 
							+ " spends " + (System.currentTimeMillis()-step1Timestamp) + " ms.");
					step1Timestamp = System.currentTimeMillis();
				}
				
				merges.write(w);
				if(JRLog.isTrace(6)){
					JRLog.trace(6, "Xlsx API: Writing merges of the worksheet whose id is " + sheetId 
							+ " spends " + (System.currentTimeMillis()-step1Timestamp) + " ms.");
					step1Timestamp = System.currentTimeMillis();
				}
				links.write(w);
				if(JRLog.isTrace(6)){
					JRLog.trace(6, "Xlsx API: Writing links of the worksheet whose id is " + sheetId 
							+ " spends " + (System.currentTimeMillis()-step1Timestamp) + " ms.");
				}

				// The collected URLs go to this sheet's relationship part. That part is written
				// after this sheet, so the hyperlink relationships are included.
				if(urls.getCount() > 0){getRelsPart(true).setURLs(urls);}
				if(pageInfoSetup!=null){
					pageInfoSetup.writeAfterData(w);
				}
				// The drawing element appears only when something was added through
				// getDrawingPart.
				if(drawingRelId != null){
					w.writeEmptyElement("drawing");
					w.writeAttribute("r", "http://schemas.openxmlformats.org/officeDocument/2006/relationships", "id", drawingRelId);
				}
				w.writeEndElement();
				w.writeEndDocument();
			}finally{
				w.close();
			}
		} catch (XMLStreamException e) {
			throw new XlsxDocumentException(e);
		} catch (IOException e) {
			throw new XlsxDocumentException(e);
		}

		if(JRLog.isTrace(6)){
			JRLog.trace(6, "Xlsx API: Finish writing the worksheet whose id is " + sheetId + 
					". The time spent is " + (System.currentTimeMillis()-timestamp) + " ms.");
		}
	}
	
	public void addImage(ExcelImageInfo image,LocInfo loc) throws XlsxDocumentException{
		try {
			// The image and location must be this package's PictureShape and TwoCellAnchor, or the
			// casts fail. The same holds for the shape and chart methods below.
			getDrawingPart().addPicture((PictureShape)image,(TwoCellAnchor)loc);
		} catch (IOException e) {
			throw new XlsxDocumentException(e);
		}	
	}
	
	public void addShape(ExcelShapeInfo shape,LocInfo loc) throws XlsxDocumentException{
		try {
			getDrawingPart().addSimpleShape((SimpleShape)shape,(TwoCellAnchor)loc);
		} catch (IOException e) {
			throw new XlsxDocumentException(e);
		}
	}
	
	public void addChart(ChartInfo chartArea,LocInfo loc) throws XlsxDocumentException{
		WorksheetDrawingPart drawingPart = getDrawingPart();
		try {
			drawingPart.addChart((ChartArea)chartArea,(TwoCellAnchor)loc);
		} catch (IOException e) {
			throw new XlsxDocumentException(e);
		}
	}
	
	WorksheetDrawingPart getDrawingPart(){
		if(drawingPart == null){
			// The drawing number comes from a package-wide counter, so each sheet's drawing file
			// name is unique. The relationship id is kept for the drawing element in write.
			int drawingCount = pack.getDrawingCount()+1;
			pack.setDrawingCount(drawingCount);
			drawingPart = new WorksheetDrawingPart(pack,drawingCount);
			drawingRelId = getRelsPart(true).addNoneRelsPart(drawingPart);
		}
		return drawingPart;
	}

	public String getTargetName() {
		return "worksheets/"+partNameSuffix;
	}

	public String getTargetType() {
		return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/worksheet";
	}

	String getPartName() {
		return "/xl/worksheets/"+partNameSuffix;
	}

	String getZipItemName() {
		return "xl/worksheets/"+partNameSuffix;
	}

	String getExtension() {
		return "xml";
	}

	String getContentType() {
		return "application/vnd.openxmlformats-officedocument.spreadsheetml.worksheet+xml";
	}

	public boolean isExternal() {
		return false;
	}

	/**
	 * The argument must be this package's PageInfoSetupImp, or the cast fails. The windows options
	 * setter below likewise needs a WindowsOptionsImp.
	 */
	public void setPageInfo(PageInfoSetup pis) {
		this.pageInfoSetup=(PageInfoSetupImp)pis;
	}

	public void setWindowsOption(WindowsOptions wos) {
		this.windowsOptions=(WindowsOptionsImp)wos;
	}

}
