/*
 * Holds a drawing's position as a start cell and an end cell, each with an offset inside the cell,
 * and writes them as spreadsheetDrawing from and to elements. The constructor and setters
 * range-check cell indices, logging and ignoring bad input. Offsets are stored as given and
 * converted from points to EMUs on write, at 12700 EMUs per point.
 */
package jet.export.excel.imp.xlsx.shapeprops;

import com.mirevo.util.JRLog;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.api.LocInfo;
import jet.export.excel.imp.xlsx.XlsxDocumentException;

public class TwoCellAnchor implements LocInfo {
	private int top;
	private int bottom;
	/**
	 * Column indices are shorts; the upper bound of 16384 fits in a short, so the casts in setLeft
	 * and setRight keep the value intact.
	 */
	private short left;
	private short right;
	private int leftOffset;
	private int rightOffset;
	private int topOffset;
	private int bottomOffset;
	
	public TwoCellAnchor(int top, int bottom, short left, short right){
		// One bad argument rejects all four, leaving every index at 0 instead of keeping the valid
		// ones.
		if (top < 0 || top > 1048576 || bottom < 0 || bottom > 1048576 || left < 0 || left > 16384 || right < 0 || right > 16384)
        {
            if (JRLog.isTrace(6)){
				JRLog.trace(6, "Xlsx API: Invalid parameter " + top + ", " + bottom + ", " + left + ", " + right + " (TwoCellAnchor(int, int, short, short))");
			}
            return;
        }

		this.top = top;
		this.bottom = bottom;
		this.left = left;
		this.right = right;
	}
	
	public void write (XMLStreamWriter writer) throws XlsxDocumentException {
        try {
        	{        	
			// Each block writes col, colOff, row and rowOff in that order for its corner: from
			// uses left and top, to uses right and bottom.
			writer.writeStartElement("xdr", "from", "http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing");
			
			writer.writeStartElement("xdr", "col", "http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing");
			writer.writeCharacters(String.valueOf(left));
			writer.writeEndElement(); //write left
			
			writer.writeStartElement("xdr", "colOff", "http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing");
			// Converts a point offset to EMUs, so 5 becomes 63500; an offset above 169093
			// overflows the int product.
			writer.writeCharacters(String.valueOf(leftOffset * 12700));
			writer.writeEndElement(); //write leftOffset
						
			writer.writeStartElement("xdr", "row", "http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing");
			writer.writeCharacters(String.valueOf(top));
			writer.writeEndElement(); //write top
			
			writer.writeStartElement("xdr", "rowOff", "http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing");
			writer.writeCharacters(String.valueOf(topOffset * 12700));
			writer.writeEndElement(); //write topOffset						
			
			writer.writeEndElement();
			
        	}
        	{        	
			writer.writeStartElement("xdr", "to", "http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing");
			
			writer.writeStartElement("xdr", "col", "http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing");
			writer.writeCharacters(String.valueOf(right));
			writer.writeEndElement(); //write right
			
			writer.writeStartElement("xdr", "colOff", "http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing");
			writer.writeCharacters(String.valueOf(rightOffset * 12700));
			writer.writeEndElement(); //write rightOffset
						
			writer.writeStartElement("xdr", "row", "http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing");
			writer.writeCharacters(String.valueOf(bottom));
			writer.writeEndElement(); //write bottom
			
			writer.writeStartElement("xdr", "rowOff", "http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing");
			writer.writeCharacters(String.valueOf(bottomOffset * 12700));
			writer.writeEndElement(); //write bottomOffset						

			writer.writeEndElement();
			
        	}			
		} catch (XMLStreamException e) {
            throw new XlsxDocumentException(e);
		}
	}
	
	/**
	 * Offsets are not range-checked; they stay in points and are scaled only when written.
	 */
	public void setBottomOffset(int value) {
		bottomOffset = value;
	}
	public void setLeftOffset(int value) {
		leftOffset = value;
	}
	public void setRightOffset(int value) {
		rightOffset = value;
	}
	public void setTopOffset(int value) {
		topOffset = value;
	}
		
	/**
	 * Getters widen the stored values to int and return 0 until a constructor or setter succeeds.
	 */
	public int getBottom() {
		return bottom;
	}
	public int getLeft() {
		return left;
	}
	public int getRight() {
		return right;
	}
	public int getTop() {
		return top;
	}

	/**
	 * Uses the same row bound as the constructor; a rejected value leaves the previous bottom in
	 * place.
	 */
	public void setBottom(int value) {
		if (value < 0 || value > 1048576)
        {
            if (JRLog.isTrace(6)){
				JRLog.trace(6, "Xlsx API: Invalid parameter " + value + " (TwoCellAnchor.setBottom(int))");
			}
            return;
        }
		
        bottom = value;		
	}
	/**
	 * Column setters take an int but store a short, after checking that the value is from 0 to
	 * 16384.
	 */
	public void setLeft(int value) {
		if (value < 0 || value > 16384)
        {
            if (JRLog.isTrace(6)){
				JRLog.trace(6, "Xlsx API: Invalid parameter " + value + " (TwoCellAnchor.setLeft(int))");
			}
            return;
        }
		
        left = (short)value;		
	}
	public void setRight(int value) {
		if (value < 0 || value > 16384)
        {
            if (JRLog.isTrace(6)){
				JRLog.trace(6, "Xlsx API: Invalid parameter " + value + " (TwoCellAnchor.setRight(int))");
			}
            return;
        }
		
        right = (short)value;		
	}
	public void setTop(int value) {
		if (value < 0 || value > 1048576)
        {
            if (JRLog.isTrace(6)){
				JRLog.trace(6, "Xlsx API: Invalid parameter " + value + " (TwoCellAnchor.setTop(int))");
			}
            return;
        }
		
        top = value;		
	}

}
