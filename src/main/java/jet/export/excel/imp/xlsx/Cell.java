/*
 * Base for XLSX cells: it keeps position, span, style or format index and hyperlink, and writes
 * itself as a c element. write reports merged ranges and links to the collectors passed in and
 * leaves the value to subclasses through writeValue. dump and load write and read the same fields
 * in the same order, value first, so a cell can be saved to and restored from a binary stream.
 * Head and tail references are set and read by package code.
 */
package jet.export.excel.imp.xlsx;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.api.CellStyle;
import jet.export.excel.api.ExcelCell;
import jet.export.excel.api.HyperLink;
import jet.export.excel.imp.xlsx.util.Util;

public abstract class Cell implements ExcelCell{

	private int rowNum;
	private short colNum;
	private CellStyleImp style;
	/**
	 * -1 means no format index was assigned, and then no s attribute is written.
	 */
	private int xfIndex=-1;
	private int rowSpan=1;
	private short colSpan=1;
	private Link hyperLink;	
	private boolean loaded=false;	
	private Cell headCell;
	private Cell tailCell;
		
	public Cell(int rowNum,short colNum){
		this.rowNum=rowNum;
		this.colNum=colNum;
	}

	void setHeadCell(Cell cell){
		headCell=cell;		
	}
	
	Cell getHeadCell(){
		return headCell;
	}
	
	void setTailCell(Cell cell){
		tailCell=cell;
	}
	
	Cell getTailCell(){
		return tailCell;
	}
	
	public short getColSpan() {
		return this.colSpan;
	}
	
	public int getRowSpan() {
		return this.rowSpan;
	}
	
	public void merge(int rowSpan,short colSpan){
		this.rowSpan=rowSpan;
		this.colSpan=colSpan;
	}	
		
	public void setHyperLink(Link link){
		this.hyperLink=link;
	}		
	
	public HyperLink getHyperLink(){
		return this.hyperLink;
	}
	
	public CellStyleImp getStyle(){
		return this.style;
	}
	
	/**
	 * Assigning an index drops the style object, so from then on the index, not getStyle, carries
	 * the formatting.
	 */
	void setXfIndex(int xfIdx){
		this.xfIndex=xfIdx;
		style=null;
	}
	
	public int getRowNum(){
		return this.rowNum;
	}
	
	public short getColNum(){
		return this.colNum;
	}	
	
	void write(XMLStreamWriter sw,Links links,Merges merges,boolean cr)throws XlsxDocumentException{
		try{
			// The merged range is inclusive: rowNum 2 with rowSpan 3 and colNum 1 with colSpan 2
			// adds rows 2 to 4 and columns 1 to 2.
			if(rowSpan>1||colSpan>1)
				merges.add(new Object[]{new int[]{this.rowNum,this.rowNum+rowSpan-1},new short[]{this.colNum,(short)(this.colNum+colSpan-1)}});
			if(hyperLink!=null){			
				links.add(new Object[]{Integer.valueOf(rowNum),Short.valueOf(colNum),hyperLink});
			}			
			sw.writeStartElement("c");
			// The reference is the column string from Util.colNumToStr followed by rowNum plus 1,
			// because rowNum is zero-based.
			if(cr) sw.writeAttribute("r",Util.colNumToStr(colNum)+(rowNum+1));//index starts from 1
			if(xfIndex!=-1) sw.writeAttribute("s",String.valueOf(xfIndex));
			writeValue(sw);
			sw.writeEndElement();
		}catch(XMLStreamException e){
			throw new XlsxDocumentException(e);
		}catch(IOException e){
			throw new XlsxDocumentException(e);
		}
	}
	
	/**
	 * The field order here must match load and skip exactly, or every later read is shifted.
	 */
	void dump(DataOutput os)throws IOException{
		this.dumpValue(os);
		os.writeInt(xfIndex);
		os.writeInt(rowSpan);
		os.writeShort(colSpan);
		if(hyperLink!=null){
			os.writeBoolean(true);
			hyperLink.dump(os);
		}else{
			os.writeBoolean(false);
		}
	}
	
	void load(DataInput is)throws IOException{
		this.loadValue(is);
		xfIndex=is.readInt();
		rowSpan=is.readInt();
		colSpan=is.readShort();
		if(is.readBoolean()){
			hyperLink=new Link();
			hyperLink.load(is);
		}
		loaded = true;
	}
	
	/**
	 * Consumes only the fields that follow the value, so the value's own bytes must be read or
	 * skipped before this is called.
	 */
	static void skip(DataInput is)throws IOException{
		is.readInt();
		is.readInt();
		is.readShort();
		if(is.readBoolean()){
			Link.skip(is);
		}
	}
	
	boolean isLoaded(){
		return loaded;
	}
	
	abstract void writeValue(XMLStreamWriter sw)throws XMLStreamException;
	abstract void dumpValue(DataOutput os)throws IOException;
	abstract void loadValue(DataInput is)throws IOException;

	public void setCellStyle(CellStyle style) {		
		this.style=(CellStyleImp)style;
	}

	public void setColSpan(int colSpan) {		
		this.colSpan=(short)colSpan;
	}

	public void setHyperLink(HyperLink link) {		
		this.hyperLink=(Link)link;
	}

	public void setRowSpan(int rowSpan) {		
		this.rowSpan=rowSpan;
	}

	public CellStyle getCellStyle() {		
		return this.style;
	}

	public int getCol() {		
		return this.colNum;
	}

	public int getRow() {		
		return this.rowNum;
	}
	
}
