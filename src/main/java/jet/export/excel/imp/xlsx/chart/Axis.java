/*
 * Base class for chart axes. Setters collect settings, and write emits one element named by
 * tagName. Its children follow the sequence the OOXML chart schema requires: axId, scaling,
 * delete, axis position, gridlines, title, numFmt, tick marks, tick label position, spPr, txPr,
 * crossAx, crossing, then subclass-specific elements. Subclasses supply the position and trailing
 * elements through the two abstract hooks. Optional settings use sentinels or flags, so an element
 * is written only when its value was set.
 */
package jet.export.excel.imp.xlsx.chart;

import com.mirevo.util.JRLog;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.api.ExcelFont;
import jet.export.excel.api.chart.AxisInfo;
import jet.export.excel.imp.xlsx.NoneRelsPart;
import jet.export.excel.imp.xlsx.XlsxDocumentException;
import jet.export.excel.imp.xlsx.shapeprops.LineStyle;
import jet.export.excel.imp.xlsx.shapeprops.TextProps;
import jet.export.excel.imp.xlsx.shapeprops.TextRunProps;

public abstract class Axis implements AxisInfo
{
	/**
	 * POSITION_OPPOSITE makes write emit crosses="max" when no explicit crossing was set.
	 */
	public static final byte POSITION_DEFAULT = 1;
	public static final byte POSITION_OPPOSITE = 2;	
	
	public static final byte CROSSES_AUTO_ZERO = 1;
	public static final byte CROSSES_MAX = 2;
	public static final byte CROSSES_MIN = 3;
	
	private Title title;
	protected byte position = POSITION_DEFAULT;
	private String format;
	private String tagName;
	private LineStyle majorGridLine;
	private LineStyle minorGridLine;
	private LineStyle axisStyle;
	private TextRunProps font;
	/**
	 * -91 lies outside the accepted -90..90 range and means no rotation was set.
	 */
	private short rotation = -91;	

	/**
	 * Tick codes: 0 none, 1 in, 2 out, 3 cross; the defaults give out, none and nextTo.
	 */
	private byte majorTickType = 2;
	private byte minTickType = 0;	
	private byte tickMarkLabel = 3;	
	
	/**
	 * Explicit flags are used because any double is a valid bound, so no sentinel value is free.
	 */
	private double minValue;
	private double maxValue;
	private boolean hasMin = false;
	private boolean hasMax = false;
	/**
	 * -1 means no crossing mode; crossesAt, once set, overrides it.
	 */
	private byte crosses = -1;
	private double crossesAt;
	private boolean crossesAtSet = false;
	private boolean visible = true;	

	/**
	 * id is written as axId; crossAxisId is written as crossAx and should match the id of the
	 * paired axis.
	 */
	private int id;
	private int crossAxisId;
	private boolean reverseOrder = false;
	
	Axis(String tagName) {
		this.tagName = tagName;
	}
	
	public void setId(int id) {
		this.id = id;
	}

	public void setCrossAxisId(int crossAxisId) {
		this.crossAxisId = crossAxisId;
	}
	
	public void setTitle(Title title) {
		this.title = title;
	}
	
	public void setVisible(boolean visible) {
		this.visible = visible;
	}
	
	public void setCrosses(byte crosses) {
		this.crosses = crosses;
	}
	
	public void setCrossesAt(double crossesAt) {
		this.crossesAt = crossesAt;
		crossesAtSet = true;
	}
	
	public void setMinValue(double value) {
		this.minValue = value;
		hasMin = true;
	}
	
	public void setMaxValue(double value) {
		this.maxValue = value;
		hasMax = true;
	}	
	
	public void setFormat(String format) {
		this.format = format;
	}
	
	/**
	 * The argument must be the xlsx LineStyle implementation, or the cast throws
	 * ClassCastException.
	 */
	public void setMajorGridLine(jet.export.excel.api.LineStyle style) {
		this.majorGridLine = (LineStyle)style;
	}
	
	public void setMinorGridLine(jet.export.excel.api.LineStyle style) {
		this.minorGridLine = (LineStyle)style;
	}	
	
	public void setPosition(byte value) {
		this.position = value;
	}
	
	public byte getPosition() {
		return position;
	}
	
	void write(XMLStreamWriter w, NoneRelsPart p) throws XlsxDocumentException {
		try {
			w.writeStartElement("c", tagName, "http://schemas.openxmlformats.org/drawingml/2006/chart");
			w.writeEmptyElement("c", "axId", "http://schemas.openxmlformats.org/drawingml/2006/chart");
			w.writeAttribute("val", String.valueOf(id));
			w.writeStartElement("c", "scaling", "http://schemas.openxmlformats.org/drawingml/2006/chart");
			w.writeEmptyElement("c", "orientation", "http://schemas.openxmlformats.org/drawingml/2006/chart");
			// Reverse order writes maxMin, which flips the direction of the axis.
			w.writeAttribute("val", reverseOrder?"maxMin":"minMax");
			// max is written before min because the scaling sequence in the schema puts max first.
			if(hasMax) {
				w.writeEmptyElement("c", "max", "http://schemas.openxmlformats.org/drawingml/2006/chart");
				w.writeAttribute("val", String.valueOf(maxValue));
			}
			if(hasMin) {
				w.writeEmptyElement("c", "min", "http://schemas.openxmlformats.org/drawingml/2006/chart");	
				w.writeAttribute("val", String.valueOf(minValue));
			}
			w.writeEndElement(); // scaling
			
			// A hidden axis is still written in full and only marked with delete val="1".
			if(!visible) {
				w.writeEmptyElement("c", "delete", "http://schemas.openxmlformats.org/drawingml/2006/chart");
				w.writeAttribute("val", "1");
			}
			
			writePosition(w);
			
			if(majorGridLine != null) {
				w.writeStartElement("c", "majorGridlines", "http://schemas.openxmlformats.org/drawingml/2006/chart");
				w.writeStartElement("c", "spPr", "http://schemas.openxmlformats.org/drawingml/2006/chart");
				majorGridLine.write(w, p);
				w.writeEndElement(); // spPr
				w.writeEndElement(); // majorGridlines				
			}
			
			if(minorGridLine != null) {
				w.writeStartElement("c", "minorGridlines", "http://schemas.openxmlformats.org/drawingml/2006/chart");
				w.writeStartElement("c", "spPr", "http://schemas.openxmlformats.org/drawingml/2006/chart");
				minorGridLine.write(w, p);
				w.writeEndElement(); // spPr
				w.writeEndElement(); // minorGridlines				
			}
			
			if(title != null)
				title.write(w, p);
			
			if(format != null) {
				w.writeEmptyElement("c", "numFmt", "http://schemas.openxmlformats.org/drawingml/2006/chart");
				w.writeAttribute("formatCode", format);
			}
			
			w.writeEmptyElement("c", "majorTickMark", "http://schemas.openxmlformats.org/drawingml/2006/chart");
			switch(majorTickType) {
			case 0: w.writeAttribute("val", "none"); break;
			case 1: w.writeAttribute("val", "in"); break;
			case 2: w.writeAttribute("val", "out"); break;
			case 3: w.writeAttribute("val", "cross"); break;
			default: w.writeAttribute("val", "out");
			}
			
			w.writeEmptyElement("c", "minorTickMark", "http://schemas.openxmlformats.org/drawingml/2006/chart");
			switch(minTickType) {
			case 0: w.writeAttribute("val", "none"); break;
			case 1: w.writeAttribute("val", "in"); break;
			case 2: w.writeAttribute("val", "out"); break;
			case 3: w.writeAttribute("val", "cross"); break;
			default: w.writeAttribute("val", "none");
			}			

			w.writeEmptyElement("c", "tickLblPos", "http://schemas.openxmlformats.org/drawingml/2006/chart");
			switch(tickMarkLabel) {
			case 0: w.writeAttribute("val", "none"); break;
			case 1: w.writeAttribute("val", "low"); break;
			case 2: w.writeAttribute("val", "high"); break;
			case 3: w.writeAttribute("val", "nextTo"); break;
			default: w.writeAttribute("val", "nextTo");
			}			
			
			if(axisStyle != null) {
				w.writeStartElement("c", "spPr", "http://schemas.openxmlformats.org/drawingml/2006/chart");
				axisStyle.write(w, p);
				w.writeEndElement(); // spPr
			}
			
			// txPr is written when either a font or a rotation is set; a rotation of 45 alone uses
			// an empty TextRunProps.
			if(font != null || rotation != -91) {
				TextProps textProps = null;
				if(font != null)
					textProps = new TextProps(font);
				else
					textProps = new TextProps(new TextRunProps());
				if(rotation != -91)
					textProps.setRotation(rotation);
				textProps.write(w, p);
			}
			
			w.writeEmptyElement("c", "crossAx", "http://schemas.openxmlformats.org/drawingml/2006/chart");
			w.writeAttribute("val", String.valueOf(crossAxisId));
			
			// Crossing priority: crossesAt first, then the crosses code, then opposite position.
			// An unknown crosses code such as 4 writes no crossing element.
			if(crossesAtSet) {
				w.writeEmptyElement("c", "crossesAt", "http://schemas.openxmlformats.org/drawingml/2006/chart");
				w.writeAttribute("val", String.valueOf(crossesAt));
			} else if(crosses != -1) {
				switch(crosses) {
				case CROSSES_AUTO_ZERO:
					w.writeEmptyElement("c", "crosses", "http://schemas.openxmlformats.org/drawingml/2006/chart");
					w.writeAttribute("val", "autoZero");
					break;
				case CROSSES_MAX:
					w.writeEmptyElement("c", "crosses", "http://schemas.openxmlformats.org/drawingml/2006/chart");
					w.writeAttribute("val", "max");
					break;					
				case CROSSES_MIN:
					w.writeEmptyElement("c", "crosses", "http://schemas.openxmlformats.org/drawingml/2006/chart");
					w.writeAttribute("val", "min");
					break;					
				}
			} else if(position == Axis.POSITION_OPPOSITE) {
				w.writeEmptyElement("c", "crosses", "http://schemas.openxmlformats.org/drawingml/2006/chart");
				w.writeAttribute("val", "max");
			}
				
			writeSpecificProps(w);			
			
			// Closes the element named by tagName that was opened at the start.
			w.writeEndElement();
		} catch(XMLStreamException ex) {
			throw new XlsxDocumentException(ex);
		}
	}
	
	abstract void writePosition(XMLStreamWriter w) throws XlsxDocumentException;
	
	abstract void writeSpecificProps(XMLStreamWriter w) throws XlsxDocumentException;
	
	public void setAxisStyle(jet.export.excel.api.LineStyle style)
	{
		this.axisStyle = (LineStyle)style;
	}

	public void setFont(ExcelFont exlFont)
	{
		this.font = (TextRunProps)exlFont;
	}

	public void setIsReverseOrder(boolean isReverse)
	{
		this.reverseOrder = isReverse;
	}

	public void setLabelAsUpRight()
	{
	}

	public void setMajorTickType(byte type)
	{
		this.majorTickType = type;
	}

	public void setMinTickType(byte type)
	{
		this.minTickType = type;
	}

	/**
	 * Degrees outside -90..90, for example 120, are only traced, and the rotation stays unset.
	 */
	public void setRotation(short degree)
	{
		if(degree < -90 || degree > 90) {
			if(JRLog.isTrace(6))
				JRLog.trace(6, "Xlsx API: Invalid parameter " + degree + " (Axis.setRotation(short))");
		} else
			this.rotation = degree;		
	}

	public void setTickMarkLabel(byte position)
	{
		this.tickMarkLabel = position;
	}
}
