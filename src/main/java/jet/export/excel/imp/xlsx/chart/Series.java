/*
 * Base for one chart series: it keeps a name or a cell reference for the name, series-wide fill,
 * border and shadow, and per-index data point and data label settings, and write emits them as one
 * c:ser element. write fixes the element order and calls the four abstract hooks at set points, so
 * subclasses add their own elements and value data without reordering the shared ones. The public
 * setters use a negative index for the whole series and a non-negative one for a single point or
 * label.
 */
package jet.export.excel.imp.xlsx.chart;

import com.mirevo.util.JRLog;

import java.util.Arrays;
import java.util.Hashtable;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.api.FillInfo;
import jet.export.excel.api.chart.LabelInfo;
import jet.export.excel.api.chart.SeriesInfo;
import jet.export.excel.imp.xlsx.NoneRelsPart;
import jet.export.excel.imp.xlsx.XlsxDocumentException;
import jet.export.excel.imp.xlsx.shapeprops.FillStyle;
import jet.export.excel.imp.xlsx.shapeprops.LineStyle;
import jet.export.excel.imp.xlsx.shapeprops.Shadow;
import jet.export.excel.imp.xlsx.shapeprops.TextProps;
import jet.export.excel.imp.xlsx.shapeprops.TextRunProps;

public abstract class Series implements SeriesInfo{
	protected DataLabelGroupProps seriesDataLabelProps;
	/**
	 * Maps an Integer label index to its SingleDataLabelProps; these are written only through the
	 * series-wide group props.
	 */
	private Hashtable singleDataLabelProps = new Hashtable(0);
	private String name;
	private String nameRef;
	/**
	 * Maps an Integer point index to its DataPointProps; write sorts the keys because Hashtable
	 * iteration order is unspecified.
	 */
	private Hashtable dataPointProps = new Hashtable(0);
	/**
	 * Subclasses can clear these two flags to skip writing the data point or data label props.
	 */
	protected boolean hasDataLabelProps =true;
	protected boolean hasDataPointProps =true;
	private LineStyle border;
	private FillStyle fill;
	private Shadow shadow;
	private boolean pointFillSet = false;

	public Series() {
	}
	/**
	 * The name and its reference exclude each other: setting one clears the other, so the last
	 * call decides what write puts in c:tx.
	 */
	public void setName(String name) {
		this.name = name;
		this.nameRef = null;
	}
	public void setNameRef(String nameRef) {
		this.nameRef = nameRef;
		this.name = null;
	}
	public void setFill(FillStyle fill) {
		this.fill = fill;
	}
	LineStyle getBorder() {
		return border;
	}
	public void setBorder(LineStyle border) {
		this.border = border;
	}
	public void setShadow(Shadow shadow) {
		this.shadow = shadow;
	}
	public void setSeriesDataLabelProps(DataLabelGroupProps dataLabelProps) {
		this.seriesDataLabelProps = dataLabelProps; 
	}
	public void setSingleDataLabelProps(SingleDataLabelProps singleDataLabelProps, int dataLabelIndex) {
		// A negative index is ignored and traced only when JRLog.isTrace(6) holds, so the map
		// holds only non-negative keys.
		if(dataLabelIndex < 0) {
			if(JRLog.isTrace(6))
				JRLog.trace(6, "Xlsx API: Invalid parameter "+dataLabelIndex+" (Series.setSingleDataLabelProps(SingleDataLabelProps, int))"); //NON-NLS
			return;
		}
		this.singleDataLabelProps.put(dataLabelIndex, singleDataLabelProps);
	}
	public void setDataPointProps(DataPointProps dataPointProps, int dataPointIndex) {
		if(dataPointIndex < 0) {
			if(JRLog.isTrace(6))
				JRLog.trace(6, "Xlsx API: Invalid parameter "+dataPointIndex+" (Series.setDataPointProps(DataPointProps, int))"); //NON-NLS
			return;
		}
		this.dataPointProps.put(dataPointIndex, dataPointProps);
	}	
	/**
	 * dataItemNo is written as both c:idx and c:order, so the two values always match.
	 */
	void write(XMLStreamWriter sw, NoneRelsPart part, int dataItemNo) throws XlsxDocumentException {
		try {
			sw.writeStartElement("c", "ser", "http://schemas.openxmlformats.org/drawingml/2006/chart");
			sw.writeEmptyElement("c", "idx", "http://schemas.openxmlformats.org/drawingml/2006/chart");
			sw.writeAttribute("val", String.valueOf(dataItemNo));
			sw.writeEmptyElement("c", "order", "http://schemas.openxmlformats.org/drawingml/2006/chart");
			sw.writeAttribute("val", String.valueOf(dataItemNo));
	
			sw.writeStartElement("c", "tx", "http://schemas.openxmlformats.org/drawingml/2006/chart");
			// A reference is written as c:strRef/c:f; otherwise the literal name goes in c:v,
			// which is left empty when no name was set.
			if(nameRef!=null) {
				sw.writeStartElement("c", "strRef", "http://schemas.openxmlformats.org/drawingml/2006/chart");
				sw.writeStartElement("c", "f", "http://schemas.openxmlformats.org/drawingml/2006/chart");
				sw.writeCharacters(nameRef);
				sw.writeEndElement(); // f
				sw.writeEndElement(); // strRef
			} else {
				sw.writeStartElement("c", "v", "http://schemas.openxmlformats.org/drawingml/2006/chart");
				if(name!=null)
					sw.writeCharacters(name);
				sw.writeEndElement(); // v
			}
			sw.writeEndElement(); // tx
	
			// shape properties
			if(fill!=null||border!=null||shadow!=null) {
				// c:spPr is opened only when at least one of fill, border or shadow exists, and
				// they are written in that order.
				sw.writeStartElement("c", "spPr", "http://schemas.openxmlformats.org/drawingml/2006/chart");
				if(fill!=null)
					fill.write(sw, part);
				if(border!=null)
					border.write(sw, part);
				if(shadow!=null)
					shadow.write(sw, part);
				sw.writeEndElement(); // spPr
			}
	
			write1stSpecificProps(sw, part);
	
			if(hasDataPointProps) {
				// Keys are autoboxed Integers, so the sort gives ascending point index; for
				// example, points set as 5 then 2 are written as 2, then 5.
				Object [] keys = dataPointProps.keySet().toArray();
				Arrays.sort(keys);
				for(int i=0; i<keys.length; i++) {
					DataPointProps dpp = (DataPointProps)dataPointProps.get(keys[i]);
					if(dpp!=null)
						dpp.write(sw, part, (Integer)keys[i]);
				}
			}
	
			if(hasDataLabelProps) {
				// Single labels are written only through the group object, so a default group is
				// created when only single labels exist; it stays in the field after write
				// returns.
				if(singleDataLabelProps.size()>0&&seriesDataLabelProps==null)
					seriesDataLabelProps = new DataLabelGroupProps();
	
				if(seriesDataLabelProps!=null)
					seriesDataLabelProps.write(sw, part, singleDataLabelProps);
			}
	
			write2ndSpecificProps(sw, part);
	
			// Value data comes after the second hook and before the third, so subclass elements
			// that must follow the values belong in write3rdSpecificProps.
			writeSeriesData(sw);
	
			write3rdSpecificProps(sw);
			
			sw.writeEndElement(); // ser
		} catch (XMLStreamException e) {
			throw new XlsxDocumentException(e);
		}
	}
	abstract void write1stSpecificProps(XMLStreamWriter sw, NoneRelsPart part) throws XlsxDocumentException;
	abstract void write2ndSpecificProps(XMLStreamWriter sw, NoneRelsPart part) throws XlsxDocumentException;
	abstract void write3rdSpecificProps(XMLStreamWriter sw) throws XlsxDocumentException;
	abstract void writeSeriesData(XMLStreamWriter sw) throws XlsxDocumentException ;

	/**
	 * A reference wins over literal values, and when both are null nothing is written, not even
	 * the tag. Literals become c:numLit with a point count and one c:pt per value, indexed from
	 * zero; a true flag leaves that c:v empty, so valueFlags must be at least as long as values.
	 * For example, {1.5, 2.0} with flags {false, true} give ptCount 2, pt 0 holding 1.5 and pt 1
	 * empty.
	 */
	protected void writeValues(XMLStreamWriter sw, String valuesRef, double [] values, boolean [] valueFlags, String tag) throws XlsxDocumentException  {
		try {
			if(valuesRef!=null) {
				sw.writeStartElement("c", tag, "http://schemas.openxmlformats.org/drawingml/2006/chart");
				sw.writeStartElement("c", "numRef", "http://schemas.openxmlformats.org/drawingml/2006/chart");
				sw.writeStartElement("c", "f", "http://schemas.openxmlformats.org/drawingml/2006/chart");
				sw.writeCharacters(valuesRef);
				sw.writeEndElement(); // f
				sw.writeEndElement(); // numRef
				sw.writeEndElement(); // tag
			} else if(values!=null) {
				sw.writeStartElement("c", tag, "http://schemas.openxmlformats.org/drawingml/2006/chart");
				sw.writeStartElement("c", "numLit", "http://schemas.openxmlformats.org/drawingml/2006/chart");
	
				sw.writeEmptyElement("c", "ptCount", "http://schemas.openxmlformats.org/drawingml/2006/chart");
				sw.writeAttribute("val", String.valueOf(values.length));
	
				for(int i=0; i<values.length; i++) {
					sw.writeStartElement("c", "pt", "http://schemas.openxmlformats.org/drawingml/2006/chart");
					sw.writeAttribute("idx", String.valueOf(i));
					sw.writeStartElement("c", "v", "http://schemas.openxmlformats.org/drawingml/2006/chart");
					if(valueFlags==null||!valueFlags[i])
						sw.writeCharacters(String.valueOf(values[i]));
					sw.writeEndElement(); // v
					sw.writeEndElement(); // pt
				}

				sw.writeEndElement(); // numLit
				sw.writeEndElement(); // tag
			}
		} catch (XMLStreamException e) {
			throw new XlsxDocumentException(e);
		}
	}
	/**
	 * A non-negative index also sets pointFillSet, which stays true afterwards; a later call with
	 * a negative index does not reset it.
	 */
	public void setAreaInfo(int seriesIndex, FillInfo fillInfo) {
		if(seriesIndex < 0) // Default series area
			setFill((FillStyle)fillInfo);
		else {
			getDataPointProps(seriesIndex).setFill((FillStyle)fillInfo);
			pointFillSet = true;
		}
	}
	public void setBorderInfo(int seriesIndex, jet.export.excel.api.LineStyle lineInfo) {
		if(seriesIndex < 0) // Default series border
			setBorder((LineStyle)lineInfo);
		else
			getDataPointProps(seriesIndex).setBorder((LineStyle)lineInfo);
	}
	/**
	 * true installs a new default Shadow on each call; false removes the shadow for the series or
	 * for that point.
	 */
	public void setIsShadow(int seriesIndex, boolean shadow) {
		if(seriesIndex < 0) {
			if(shadow)
				setShadow(Shadow.createDefaultShadow());
			else
				setShadow(null);
		} else {
			DataPointProps p = getDataPointProps(seriesIndex);
			if(shadow)
				p.setShadow(Shadow.createDefaultShadow());
			else
				p.setShadow(null);
		}
	}
	/**
	 * Creates and stores the props on first use, so later setters for the same index change one
	 * shared object. A negative index would get a fresh object that setDataPointProps refuses to
	 * store.
	 */
	protected DataPointProps getDataPointProps(int seriesIndex) {
		DataPointProps p = (DataPointProps)dataPointProps.get(seriesIndex);
		if(p==null) {
			p = new DataPointProps();
			setDataPointProps(p, seriesIndex);
		}
		return p;
	}
	protected SingleDataLabelProps getDataLabelProps(int categIndex) {
		SingleDataLabelProps p = (SingleDataLabelProps)singleDataLabelProps.get(categIndex);
		if(p==null) {
			p = new SingleDataLabelProps();
			setSingleDataLabelProps(p, categIndex);
		}
		return p;
	}
	/**
	 * Copies only what the format sets. Text props are built when a font or a non-automatic
	 * rotation is present, using empty run props when only the rotation is set. A null fill or
	 * border leaves the target's value unchanged.
	 */
	private void copyLabelFormat(DataLabelProps labelProps, DataLabelFormatProps labelFormat) {
		// 32767 means automatic rotation
		if(labelFormat.getFontProps()!=null||labelFormat.getTextRotation()!=32767) {
			TextProps txtProps = null;
			if(labelFormat.getFontProps()!=null)
				txtProps = new TextProps(labelFormat.getFontProps()); 
			else
				txtProps = new TextProps(new TextRunProps());
			if(labelFormat.getTextRotation()!=32767)
				txtProps.setRotation(labelFormat.getTextRotation());
			labelProps.setTextProps(txtProps);
		}
		if(labelFormat.getFill()!=null)
			labelProps.setFill(labelFormat.getFill());
		if(labelFormat.getBorder()!=null)
			labelProps.setBorder(labelFormat.getBorder());
	}
	/**
	 * A negative index formats the series-wide label group, creating it if needed; otherwise only
	 * the label at that index is formatted.
	 */
	public void setDataLabelInfo(int categIndex, LabelInfo labelInfo) {
		if(categIndex < 0) {
			if(seriesDataLabelProps==null)
				seriesDataLabelProps = new DataLabelGroupProps();
			copyLabelFormat(seriesDataLabelProps, (DataLabelFormatProps)labelInfo);
		} else
			copyLabelFormat(getDataLabelProps(categIndex), (DataLabelFormatProps)labelInfo);
	}

	public void setIsShowCat(int categIndex, boolean val) {
		if(categIndex < 0) {
			if(seriesDataLabelProps==null)
				seriesDataLabelProps = new DataLabelGroupProps();
			seriesDataLabelProps.setShowCatName(val);
		} else
			getDataLabelProps(categIndex).setShowCatName(val);
	}
	public void setIsShowSeriesName(int categIndex, boolean val) {
		if(categIndex < 0) {
			if(seriesDataLabelProps==null)
				seriesDataLabelProps = new DataLabelGroupProps();
			seriesDataLabelProps.setShowSerName(val);
		} else
			getDataLabelProps(categIndex).setShowSerName(val);
	}
	public void setIsShowValue(int categIndex, boolean val) {
		if(categIndex < 0) {
			if(seriesDataLabelProps==null)
				seriesDataLabelProps = new DataLabelGroupProps();
			seriesDataLabelProps.setShowValue(val);
		} else
			getDataLabelProps(categIndex).setShowValue(val);
	}
	public void setSeriesNameRef(String nameRef) {
		setNameRef(nameRef);
	}
	/**
	 * Leader lines apply only to the whole label group, so this setter takes no index.
	 */
	public void setShowLeaderLines(boolean showLines) {
		if(seriesDataLabelProps==null)
			seriesDataLabelProps = new DataLabelGroupProps();
		seriesDataLabelProps.setShowLeaderLines(showLines);
	}
	public String getSeriesName() {
		return name;
	}

	public void setSeriesName(String name) {
		setName(name);
	}

	public void setFormat(int index, String format) {
		if(index < 0) {
			if(seriesDataLabelProps==null)
				seriesDataLabelProps = new DataLabelGroupProps();
			seriesDataLabelProps.setNumFormat(format);
		} else
			getDataLabelProps(index).setNumFormat(format);
	}
	
	boolean isPointFillSet() {
		return pointFillSet;
	}
}
