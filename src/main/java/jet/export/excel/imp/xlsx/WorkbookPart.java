/*
 * Produces the workbook main part (xl/workbook.xml) and owns the objects its sheets share: one
 * shared strings part, one style part and one cell block manager. Sheets are linked through this
 * part's relationship part. sheetOrder holds their relationship ids in the order they are listed.
 * Name lookups and reordering resolve those ids back to sheets through the relationship map. write
 * emits the sheets list in that order.
 */
package jet.export.excel.imp.xlsx;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

class WorkbookPart extends NoneRelsPart{
	/**
	 * Relationship ids of registered sheets, in listing order. Only addSheetPart appends;
	 * setSheetOrder only moves entries.
	 */
	private Vector sheetOrder = new Vector();
	private SharedStringsPart sharedStringsPart;
	private StylePart stylePart;
	private CellsBlockManager cellsBlockManager;

	WorkbookPart(OPCPackage opcp){
		super(opcp,"workbook.xml");
		this.cellsBlockManager = new CellsBlockManager(opcp.getTempDirectory(),
				opcp.getPerformanceConfig().getMaxCellsInMem(),
				opcp.getPerformanceConfig().getCellsBlockRowCount());
	}
	
	public int getSheetCount(){
		return sheetOrder.size();
	}
	
	/**
	 * Created once on first use and linked under this part, so every sheet made here adds its
	 * strings to the same table.
	 */
	public SharedStringsPart getSSPart(){
		if(sharedStringsPart == null){
			sharedStringsPart = new SharedStringsPart(pack,pack.getTempDirectory(),true,pack.getPerformanceConfig().getMaxStringsInMem());
			getRelsPart(true).addNoneRelsPart(sharedStringsPart);
		}
		return sharedStringsPart;
	}
	
	public StylePart getStylePart(){
		if(stylePart == null){
			stylePart = new StylePart(pack);
			getRelsPart(true).addNoneRelsPart(stylePart);
		}
		return stylePart;
	}

	public Worksheet createSheetPart(){
		// The sheet number comes from a package-wide counter, so ids and file names stay unique.
		// For example, the third sheet created gets id 3 and sheet3.xml. A number is used up even
		// if the sheet is never added.
		int sheetCount = pack.getSheetCount() + 1;
		pack.setSheetCount(sheetCount);
		Worksheet sPart = new Worksheet(pack,sheetCount);
		sPart.setCellsBlockManager(cellsBlockManager);
		sPart.setSharedStringsPart(getSSPart());
		sPart.setStylePart(getStylePart());
		return sPart;
	}

	public void addSheetPart(Worksheet sheet){
		String relId = getRelsPart(true).addNoneRelsPart(sheet);
		sheetOrder.add(relId);
	}
	
	/**
	 * Matches names without regard to case and skips unnamed sheets. With duplicate names, the
	 * sheet returned depends on hashtable enumeration order. Returns null when nothing matches.
	 */
	public Worksheet getSheetPart(String name){
		Hashtable noneRelsParts = getRelsPart(true).getNoneRelsParts();
	    Enumeration e=noneRelsParts.elements();
	    while(e.hasMoreElements()){
	    	NoneRelsPart nrp=(NoneRelsPart)e.nextElement();
	    	if(nrp instanceof Worksheet){
	    		String s=((Worksheet)nrp).getSheetName();
	    		if(s != null && s.equalsIgnoreCase(name)){
	    			return (Worksheet)nrp;
	    		}
	    	}
	    } 
		return null;
	}
	
	public void setSheetOrder(String name, int order){
		RelsPart relsPart = getRelsPart(false);
		// No relationship part means no sheet was ever added, so there is nothing to move.
		if(relsPart == null) return;
		
		String relId = null;
		Hashtable noneRelsParts = relsPart.getNoneRelsParts();
		Enumeration e=sheetOrder.elements();
	    while(e.hasMoreElements()){
	    	String rid=(String)e.nextElement();
	    	Worksheet sp=(Worksheet)noneRelsParts.get(rid);
	    	String s=sp.getSheetName();
	    	if(s != null && s.equalsIgnoreCase(name)){
	    		relId = rid;
	    		break;
	    	}
	    }
	    // An unknown name leaves the order unchanged.
	    if(relId != null){
	    	// Clamps to a valid position. With three sheets, order 5 becomes 2 (last) and -1
	    	// becomes 0.
	    	if(order<0){
	    		order = 0;
	    	}
	    	else if(order>=sheetOrder.size()){
	    		order = sheetOrder.size() - 1;
	    	}
	    	 // After the removal the list has one entry fewer, so inserting at the old last index
	    	 // still places the sheet at the end.
	    	 sheetOrder.remove(relId);
	    	 sheetOrder.insertElementAt(relId, order);
	    }
	}
	
	public Worksheet getSheet(int order){
		if(order<0 || order > sheetOrder.size()-1){
			return null;
		}
		String relId = (String) sheetOrder.get(order);
		
		RelsPart relsPart = getRelsPart(false);
		if(relsPart == null) return null;
		
		Hashtable nrps = relsPart.getNoneRelsParts();
		return (Worksheet) nrps.get(relId);
	}

	/*
	 * Writes the sheet list in the stored order; the style part is
	 * created first if it does not exist yet.
	 */
	public void write() throws IOException, XMLStreamException, XlsxDocumentException {
		// The style part must be linked before this part's relationship part is written.
		// Workbook.writePart writes that part right after this one, so it is linked here.
		if(stylePart == null){
			stylePart = new StylePart(pack);
			getRelsPart(true).addNoneRelsPart(stylePart);
		}

		XMLStreamWriter w = pack.createXMLStreamWriter();
		try{
			w.writeStartDocument(pack.getEncoding(), "1.0");
			w.setDefaultNamespace("http://schemas.openxmlformats.org/spreadsheetml/2006/main");
			w.setPrefix("r","http://schemas.openxmlformats.org/officeDocument/2006/relationships");

			w.writeStartElement("workbook");
			w.writeDefaultNamespace("http://schemas.openxmlformats.org/spreadsheetml/2006/main");
			w.writeNamespace("r","http://schemas.openxmlformats.org/officeDocument/2006/relationships");
			
			w.writeEmptyElement("fileVersion");
			w.writeAttribute("appName", "xl");
			w.writeAttribute("lastEdited", "4");
			w.writeAttribute("lowestEdited", "4");
			w.writeAttribute("rupBuild", "4506");

			w.writeStartElement("sheets");
			// Unnamed sheets get generated names "SheetN", skipping names already used by any
			// sheet, ignoring case. If the sheets are unnamed, "Sheet1" and unnamed, the first
			// gets Sheet2 (Sheet1 is taken) and the third gets Sheet3. Generated names are not
			// stored on the sheets. The counter only moves forward, so two generated names never
			// repeat.
			int autoSheetId = 1;
			Hashtable noneRelsParts = getRelsPart(true).getNoneRelsParts();
			Enumeration e=sheetOrder.elements();
		    while(e.hasMoreElements()){
		    	String rid = (String) e.nextElement();
		    	Worksheet sp = 
		    		(Worksheet)noneRelsParts.get(rid);
		    	w.writeEmptyElement("sheet");
		    	// sheetId is the sheet's creation number, not its position in this list.
		    	w.writeAttribute("sheetId",String.valueOf(sp.getSheetId()));
		    	String sheetName = sp.getSheetName();
		    	if(sheetName == null){
					sheetName="Sheet" + autoSheetId;
					autoSheetId++;
					while(sheetNameExists(sheetName)){
						sheetName="Sheet" + autoSheetId;
						autoSheetId++;
					}
		    	}
		    	w.writeAttribute("name",sheetName);
		    	w.writeAttribute("r","http://schemas.openxmlformats.org/officeDocument/2006/relationships","id",rid);
		    } 
			w.writeEndElement();

			w.writeEndElement();
			w.writeEndDocument();
		}finally{
			w.close();
		}
	}

	private boolean sheetNameExists(String name){
		RelsPart relsPart = getRelsPart(false);
		if(relsPart != null){
			Hashtable nrps = relsPart.getNoneRelsParts();
			Enumeration e =  nrps.elements();
			while(e.hasMoreElements()){
				NoneRelsPart nrp = (NoneRelsPart)e.nextElement();
				if(nrp instanceof Worksheet){
					String s=((Worksheet)nrp).getSheetName();
					if(s != null && name.equalsIgnoreCase(s)){
						return true;
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * The relationship target is resolved from the package root, whereas the part name carries a
	 * leading slash for content type entries.
	 */
	public String getTargetName() {
		return "xl/"+partNameSuffix;
	}

	public String getTargetType() {
		return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/officeDocument";
	}

	String getPartName() {
		return "/xl/"+partNameSuffix;
	}

	String getZipItemName() {
		return "xl/"+partNameSuffix;
	}

	String getExtension() {
		return "xml";
	}

	String getContentType() {
		return "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet.main+xml";
	}

	public boolean isExternal() {
		return false;
	}
}
