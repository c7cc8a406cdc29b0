/*
 * Keeps scratch layout data for table rendering, with each map keyed by the row, cell or report
 * object it describes. Data-stream state (row infos, spans and a FIFO of break inline tables) is
 * cleared by clearDSMem; coordinate state is cleared separately by clearRPTMem, so coordinates can
 * outlive one data pass. A coordinate entry exists only after setRowTemInfo or setCellTemInfo has
 * created it. After that, the setTemp* methods change that same CoordinateInfo in place, and the
 * getTem* methods read it. For an object that was never registered, the getters return 0 and the
 * setters do nothing.
 */
package jet.table;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import jet.datastream.DSTableCell;
import jet.datastream.DSTableRow;
import jet.report.JetRptObject;

public class TemContainer {
	/**
	 * Holds one RowInfo per data-stream row; calling setRowMap again for the same row replaces the
	 * earlier entry.
	 */
	private Hashtable rowInfos = new Hashtable();
	/**
	 * Maps a report object to the CoordinateInfo built by setRowTemInfo or setCellTemInfo.
	 */
	private Hashtable coordinates = new Hashtable();
	/**
	 * Holds both row spans and cell spans in a single table, each stored as an Integer keyed by
	 * the row or cell object.
	 */
	private Hashtable spans = new Hashtable();
	/**
	 * Queue in arrival order: setBreakInline appends, and getBreakInline takes from the front.
	 */
	private List breakInlines = new ArrayList();
	/**
	 * adds a break inline table to the queue
	 * @param inline break inline table to add
	 */
	public void setBreakInline(Hashtable inline) {
		breakInlines.add(inline);
	}

	/**
	 * returns and removes the first queued break inline table, or null if there is none
	 */
	public Hashtable getBreakInline() {
		Hashtable inline = null;
		if(breakInlines.size()>0){
			// Reads index 0 and then removes it, so the remaining entries shift forward and the
			// next call gets the next table queued.
			inline = (Hashtable)breakInlines.get(0);
			breakInlines.remove(0);
		}
		return inline;
	}

	public void setRowMap(DSTableRow row,RowInfo RowInfo){
		rowInfos.put(row,RowInfo);
	}
	
	public RowInfo getRowInfo(DSTableRow row){
		return (RowInfo)rowInfos.get(row);
	}
	
	public void setSpan(DSTableRow row,int span){
		spans.put(row, new Integer(span));
	}
	
	public int getSpan(DSTableRow row){
		// The row must have been given a span through setSpan first; otherwise the lookup yields
		// null and unboxing it throws NullPointerException.
		return ((Integer)spans.get(row)).intValue();
	}
	
	public void setSpan(DSTableCell cell,int span){
		spans.put(cell,new Integer(span));
	}
	
	public int getSpan(DSTableCell cell){
		// Has the same precondition as the row version: a cell with no stored span makes the
		// unboxing throw.
		return ((Integer)spans.get(cell)).intValue();
	}

	
	/**
	 * Registers a row with only its size and position; colSpan, rowSpan, gridX and gridY are not
	 * set on the new info.
	 */
	public void setRowTemInfo(JetRptObject obj,int width , int height,int x, int y) 
	{
		CoordinateInfo info = new CoordinateInfo();
		// The info is stored before its fields are filled, which works because the map holds this
		// same instance; any earlier info for obj is replaced.
		coordinates.put(obj, info);
		info.setWidth(width);
		info.setHeight(height);
		info.setX(x);
		info.setY(y);
	}
	
	/**
	 * Registers a cell with size, position, its column and row spans, and its grid coordinates.
	 */
	public void setCellTemInfo(JetRptObject obj,int width , int height,int x, int y,int colSpan,int rowSpan,int gridX,int gridY) 
	{
		CoordinateInfo info = new CoordinateInfo();
		coordinates.put(obj, info);
		info.setWidth(width);
		info.setHeight(height);
		info.setX(x);
		info.setY(y);
		info.setColSpan(colSpan);
		info.setRowSpan(rowSpan);
		info.setGridX(gridX);
		info.setGridY(gridY);

	}
	
	public int getTemHeight(JetRptObject obj){
		CoordinateInfo info = (CoordinateInfo)coordinates.get(obj);
		// An unregistered object reads as height 0, so callers cannot tell it apart from a real
		// zero height.
		if(info!=null) return info.getHeight();
		else return 0;
	}
	
	public void setTempHeight(JetRptObject obj,int height){
		CoordinateInfo info = (CoordinateInfo)coordinates.get(obj);
		// Does nothing unless obj was registered first, so the coordinate entry must be created
		// before it can be resized.
		if(info!=null) info.setHeight(height);
	}
	
	public int getTemWidth(JetRptObject obj){
		CoordinateInfo info = (CoordinateInfo)coordinates.get(obj);
		if(info!=null) return info.getWidth();
		else return 0;
	}
	
	
	public void setTempWidth(JetRptObject obj,int width){
		CoordinateInfo info = (CoordinateInfo)coordinates.get(obj);
		if(info!=null) info.setWidth(width);
	}
	
	
	public int getTemX(JetRptObject obj){
		CoordinateInfo info = (CoordinateInfo)coordinates.get(obj);
		if(info!=null) return info.getX();
		else return 0;
	}
	
	
	public void setTempX(JetRptObject obj,int x){
		CoordinateInfo info = (CoordinateInfo)coordinates.get(obj);
		if(info!=null) info.setX(x);
	}
	
	
	public int getTemY(JetRptObject obj){
		CoordinateInfo info = (CoordinateInfo)coordinates.get(obj);
		if(info!=null) return info.getY();
		else return 0;
		
	}
	
	public void setTempY(JetRptObject obj,int y){
		CoordinateInfo info = (CoordinateInfo)coordinates.get(obj);
		if(info!=null) info.setY(y);
	}

	/**
	 * Returns 0 both for an unregistered object and for a row registered through setRowTemInfo,
	 * which never sets spans explicitly.
	 */
	public int getTemRowSpan(JetRptObject obj){
		CoordinateInfo info = (CoordinateInfo)coordinates.get(obj);
		if(info!=null) return info.getRowSpan();
		else return 0;
	}
	public void setTempRowSpan(JetRptObject obj,int rowSpan){
		CoordinateInfo info = (CoordinateInfo)coordinates.get(obj);
		if(info!=null) info.setRowSpan(rowSpan);
	}
	public int getTemColSpan(JetRptObject obj){
		CoordinateInfo info = (CoordinateInfo)coordinates.get(obj);
		if(info!=null) return info.getColSpan() ;
		else return 0;
	}
	public void setTempColSpan(JetRptObject obj,int colSpan){
		CoordinateInfo info = (CoordinateInfo)coordinates.get(obj);
		if(info!=null) info.setColSpan(colSpan);
	}
	public int getTemGridX(JetRptObject obj){
		CoordinateInfo info = (CoordinateInfo)coordinates.get(obj);
		if(info!=null) return info.getGridX() ;
		else return 0;
	}
	public int getTemGridY(JetRptObject obj){
		CoordinateInfo info = (CoordinateInfo)coordinates.get(obj);
		if(info!=null) return info.getGridY();
		else return 0;
	}	
	/**
	 * Clears only the data-stream maps and the queue; coordinates stay until clearRPTMem, so the
	 * two can be reset on different cycles.
	 */
	public void clearDSMem(){
		breakInlines.clear();
		spans.clear();
		rowInfos.clear();		
	}
	public void clearRPTMem(){
		coordinates.clear();		
	}
}
