/*
 * Builds an xlsx package and streams it out as a zip. The constructor creates the package in a
 * working directory, a root relationship part, and the workbook part linked under it. Sheets come
 * from the workbook part and are listed in the workbook only after addSheet. output writes the
 * root relationship part and then, recursively, every part reachable from it, collecting content
 * types on the way and writing them last. free walks the same part graph, releases each part and
 * then the package.
 */
package jet.export.excel.imp.xlsx;

import com.mirevo.util.JRLog;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.zip.ZipEntry;

import javax.xml.stream.XMLStreamException;

import jet.export.excel.api.ExcelWorkBook;
import jet.export.excel.api.ExcelWorkSheet;
import jet.export.excel.api.PerformanceConfig;

public class Workbook implements ExcelWorkBook {
	private OPCPackage opcPackage;
	private RelsPart rootRelsPart;
	private CorePropertiesPart corePropertiesPart;
	private WorkbookPart workbookPart;
	
	/**
	 * A null config falls back to defaults. The directory is used only if it exists and is a
	 * directory; otherwise the JVM working directory is used.
	 */
	public Workbook(File dir, PerformanceConfig pConfig){
		if(pConfig==null){
			pConfig = new PerformanceConfig();
		}
		String dirPath=null;
		if(dir != null && dir.isDirectory())
			dirPath = dir.getAbsolutePath();
		else
			dirPath = System.getProperty("user.dir");
		opcPackage = new OPCPackage(dirPath,pConfig);
		rootRelsPart = new RelsPart(opcPackage,null);
		workbookPart = new WorkbookPart(opcPackage);
		// Linking the workbook part here makes it reachable from the root, so writePart and
		// freePart visit it and, through it, the sheets.
		rootRelsPart.addNoneRelsPart(workbookPart);
	}

	/**
	 * The sheet gets its id, shared strings, style and cell storage, but it is not listed in the
	 * workbook until it is passed to addSheet.
	 */
	public Worksheet createSheet(String name){
		Worksheet sheet= workbookPart.createSheetPart();
		sheet.setSheetName(name);
		return sheet;
	}
	
	public void setSheetOrder(String name, int order){
		workbookPart.setSheetOrder(name, order);
	}
	
	public Worksheet getSheet(String name){
		return workbookPart.getSheetPart(name);
	}

	public void output(OutputStream out) throws XlsxDocumentException{
		long timestamp=0;
		if(JRLog.isTrace(6)){
			timestamp = System.currentTimeMillis();
			JRLog.trace(6, "Xlsx API: Start writing the entire workbook.");
		}

		// Adds an empty sheet named "Sheet1" when none was registered, so the written workbook has
		// at least one sheet.
		if(workbookPart.getSheetCount() == 0){
			addSheet(createSheet("Sheet1"));
		}

		try{
			opcPackage.startOutput(out);
			try{
				write();
			}finally{
				opcPackage.finishOutput();
			}
		}catch(IOException ex){
			throw new XlsxDocumentException(ex);
		}catch(XMLStreamException ex){
			throw new XlsxDocumentException(ex);
		}
		if(JRLog.isTrace(6)){
			JRLog.trace(6, "Xlsx API: Finish writing the entire workbook.");
			JRLog.trace(6, "Xlsx API: The total time cost to write the entire workbook is " + (System.currentTimeMillis()-timestamp) + " ms.");
		}
	}

	void write() throws IOException, XlsxDocumentException, XMLStreamException{
		ContentTypes cts = new ContentTypes();
		// Content types are gathered while the parts are written, so cts.write has to come after
		// this traversal.
		writePart(rootRelsPart,cts);
		cts.write(opcPackage);
		opcPackage.getOutputStream().flush();
	}
	
	// Writes the part as a zip entry, then recursively the parts it refers to.
	private void writePart(Part part,ContentTypes cts) throws IOException, XlsxDocumentException, XMLStreamException{
		// Parts reachable by more than one path are written once. The flag is set before the
		// recursion, so a reference back to an already written part ends the walk.
		if(part.getIsWriten())return;
		cts.addContentType(part);
		// Each part's zip entry is opened and its content flushed before the parts it refers to
		// are written.
		opcPackage.getZipOutputStream().putNextEntry(new ZipEntry(part.getZipItemName()));
		part.write();
		opcPackage.getOutputStream().flush();
		part.setIsWriten(true);
		if(part instanceof RelsPart){
			Hashtable noneRelsParts = ((RelsPart)part).getNoneRelsParts();
			Enumeration e = noneRelsParts.elements();
			while(e.hasMoreElements()){
				NoneRelsPart nrPart = (NoneRelsPart) e.nextElement();
				writePart(nrPart,cts);
			}
		}
		else if(part instanceof NoneRelsPart){
			// For a plain part the walk continues into its own relationship part, if one exists.
			// That part in turn leads to the parts it links.
			RelsPart relsPart = ((NoneRelsPart)part).getRelsPart(false); //NoneRelsPart generaly does not have rels part, so parameter here is false.
			if(relsPart != null){
				writePart(relsPart,cts);
			}
		}
	}

	/**
	 * Clears the package reference, so the workbook cannot be used again afterwards.
	 */
	public void free() throws XlsxDocumentException {
		freePart(rootRelsPart);
		opcPackage.free();
		opcPackage = null;
	}
	
	private void freePart(Part part){
		// Follows the same graph as writePart, with its own flag so that each part is freed once.
		if(part.getIsFreed())return;
		part.free();
		part.setIsFreed(true);
		if(part instanceof RelsPart){
			Hashtable noneRelsParts = ((RelsPart)part).getNoneRelsParts();
			Enumeration e = noneRelsParts.elements();
			while(e.hasMoreElements()){
				NoneRelsPart nrPart = (NoneRelsPart) e.nextElement();
				freePart(nrPart);
			}
		}
		else if(part instanceof NoneRelsPart){
			RelsPart relsPart = ((NoneRelsPart)part).getRelsPart(false); //NoneRelsPart generaly does not have rels part, so parameter here is false.
			if(relsPart != null){
				freePart(relsPart);
			}
		}
	}
	
	/**
	 * The core properties part is created and linked on the first metadata setter call only, so a
	 * workbook without metadata has no such part.
	 */
	private CorePropertiesPart getCoreProperties(){
		if(corePropertiesPart == null){
			corePropertiesPart = new CorePropertiesPart(opcPackage);
			rootRelsPart.addNoneRelsPart(corePropertiesPart);
		}
		return corePropertiesPart;
	}

	public void setCreator(String value) {
		getCoreProperties().setCreator(value);
	}

	public void setTitle(String value) {
		getCoreProperties().setTitle(value);
	}
	
	public void registerColor(Color clr) {
	}
	
	public void setSubject(String value) {
		getCoreProperties().setSubject(value);
	}

	public void setDescription(String value) {
		getCoreProperties().setDescription(value);
	}

	public int getSheetSize() {
		return this.workbookPart.getSheetCount();
	}

	/**
	 * n is a position in the sheet order, not a sheet id. The result is null when n is out of
	 * range.
	 */
	public ExcelWorkSheet getSheet(int n) {
		return this.workbookPart.getSheet(n);
	}

	/**
	 * The argument must be a Worksheet from this package; other ExcelWorkSheet implementations
	 * fail the cast.
	 */
	public void addSheet(ExcelWorkSheet clonedSheet) throws XlsxDocumentException {
		this.workbookPart.addSheetPart((Worksheet)clonedSheet);
	}

	public void registerFinished() {
	}
}
