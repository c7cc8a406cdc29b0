/*
 * Models a 3D bar or column chart for XLSX export, named bar3DChart. barDirection chooses bar or
 * column, and subType chooses the grouping, including clustered. It writes barDir and grouping
 * first, then optional gapWidth, gapDepth and shape elements. Each optional element is omitted
 * while its field still holds the -1 sentinel. Setters reject gap values outside 0..500. Only
 * BarSeries are accepted, and a Z axis is reported only for subtype 0.
 */
package jet.export.excel.imp.xlsx.chart;

import com.mirevo.util.JRLog;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.api.chart.BarColumn3DType;
import jet.export.excel.api.chart.Series1VInfo;
import jet.export.excel.imp.xlsx.NoneRelsPart;
import jet.export.excel.imp.xlsx.XlsxDocumentException;

public class Bar3DChartType extends Common3DChartType implements BarColumn3DType
{
	/**
	 * Grouping code: 0 standard, 2 stacked, 6 percentStacked, 7 clustered; others fall back to
	 * standard.
	 */
	private byte subType = 0;
	
	/**
	 * 1 means horizontal bars; any other value, including the default 2, writes col.
	 */
	private byte barDirection = 2;
	
	private short gapDepth = -1;
	private short gapWidth = -1;
	/**
	 * Shape codes 1..6 map to box, pyramid, pyramidToMax, cylinder, cone and coneToMax; -1 means
	 * unset.
	 */
	private byte shape = -1;
	
	public Bar3DChartType() {
		super("bar3DChart");
	}

	public void setBarDirection(byte b)
	{
		this.barDirection = b;
	}

	public void setShape(byte shape)
	{
		this.shape = shape;
	}

	public boolean hasXCategoryAxis()
	{
		return true;
	}

	public boolean hasXValueAxis()
	{
		return false;
	}

	public boolean hasYAxis()
	{
		return true;
	}

	/**
	 * Only subtype 0 reports a Z axis; the clustered subtype 7 does not.
	 */
	public boolean hasZAxis()
	{
		if(subType == 0)
			return true;
		else
			return false;
	}	
	
	/**
	 * barDir is written before grouping, for example barDirection 1 with subType 7 gives bar and
	 * clustered.
	 */
	void write1stSpecificProps(XMLStreamWriter w, NoneRelsPart p) throws XlsxDocumentException {
		try {
			w.writeEmptyElement("c", "barDir", "http://schemas.openxmlformats.org/drawingml/2006/chart");
			if(barDirection == 1)
				w.writeAttribute("val", "bar");
			else
				w.writeAttribute("val", "col");
			w.writeEmptyElement("c", "grouping", "http://schemas.openxmlformats.org/drawingml/2006/chart");
			switch(subType) {
			case 0:
				w.writeAttribute("val", "standard");
				break;
			case 2:
				w.writeAttribute("val", "stacked");
				break;
			case 6:
				w.writeAttribute("val", "percentStacked");
				break;
			case 7:
				w.writeAttribute("val", "clustered");
				break;	
			default: w.writeAttribute("val", "standard");				
			}
		} catch (XMLStreamException ex) {
			throw new XlsxDocumentException(ex);
		}
	}

	/**
	 * Writes gapWidth, then gapDepth, then shape, each only if set, for example shape 4 gives
	 * val="cylinder".
	 */
	void write2ndSpecificProps(XMLStreamWriter w, NoneRelsPart p) throws XlsxDocumentException {
		try {
			if(gapWidth != -1) {
				w.writeEmptyElement("c", "gapWidth", "http://schemas.openxmlformats.org/drawingml/2006/chart");
				w.writeAttribute("val", String.valueOf(gapWidth));
			}
			if(gapDepth != -1) {
				w.writeEmptyElement("c", "gapDepth", "http://schemas.openxmlformats.org/drawingml/2006/chart");
				w.writeAttribute("val", String.valueOf(gapDepth));
			}
			if(shape != -1) {
				w.writeEmptyElement("c", "shape", "http://schemas.openxmlformats.org/drawingml/2006/chart");
				switch (shape) {
				case 1: w.writeAttribute("val", "box"); break;
				case 2: w.writeAttribute("val", "pyramid"); break;
				case 3: w.writeAttribute("val", "pyramidToMax"); break;
				case 4: w.writeAttribute("val", "cylinder"); break;
				case 5: w.writeAttribute("val", "cone"); break;
				case 6: w.writeAttribute("val", "coneToMax"); break;
				}
			}
		} catch (XMLStreamException ex) {
			throw new XlsxDocumentException(ex);
		}
	}

	void prepareWriting() {
	}	
	
	/**
	 * After the 0..500 check the cast to short cannot overflow; rejected values keep the earlier
	 * width.
	 */
	public void setGapWidth(int degree)
	{
		if(degree < 0 || degree > 500) {
			if(JRLog.isTrace(6))
				JRLog.trace(6, "Xlsx API: Invalid parameter " + degree + " (Bar3DChartType.setGapWidth(int))");
		} else
			this.gapWidth = (short)degree;		
	}


	public void setSubType(byte subtype) {
		this.subType = subtype;
	}
	
	public byte getType() {
		return 6;
	}
	
	public boolean is1VSeriesChartType()
	{
		return true;
	}

	public boolean is2VSeriesChartType()
	{
		return false;
	}

	public boolean is3VSeriesChartType()
	{
		return false;
	}

	/**
	 * Non-BarSeries arguments are ignored.
	 */
	public void addSeries(Series1VInfo info)
	{
		if(info instanceof BarSeries)
			seriesContainer.add((BarSeries)info);
	}

	public Series1VInfo getSeries(int i)
	{
		return (BarSeries)getSeriesByIndex(i);
	}

	/**
	 * Same 0..500 rule as setGapWidth, applied to gapDepth.
	 */
	public void setGap(short value)
	{
		if(value < 0 || value > 500) {
			if(JRLog.isTrace(6))
				JRLog.trace(6, "Xlsx API: Invalid parameter " + value + " (Bar3DChartType.setGap(short))");
		} else
			this.gapDepth = value;		
			
	}

	/**
	 * True only for barDirection 1, which matches the bar value written in barDir.
	 */
	public boolean isBar()
	{
		if(barDirection == 1)
			return true;
		else 
			return false;
	}
}
