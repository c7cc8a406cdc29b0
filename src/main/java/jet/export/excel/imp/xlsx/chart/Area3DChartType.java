/*
 * Models a 3D area chart for XLSX export, naming its XML element area3DChart through the
 * superclass constructor. It tells callers which axes the chart uses: a Z axis appears only in the
 * standard subtype. It accepts only AreaSeries. It writes a grouping element and an optional
 * gapDepth element in the DrawingML chart namespace. The subType set through setSubType and the
 * gap depth accepted by setGap are the only state these writes read.
 */
package jet.export.excel.imp.xlsx.chart;

import com.mirevo.util.JRLog;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.api.chart.Area3DType;
import jet.export.excel.api.chart.Series1VInfo;
import jet.export.excel.imp.xlsx.NoneRelsPart;
import jet.export.excel.imp.xlsx.XlsxDocumentException;

public class Area3DChartType extends Common3DChartType implements Area3DType
{
	/**
	 * Grouping code: 0 is standard, 2 is stacked and 6 is percentStacked; any other value is
	 * written as standard. It also decides hasZAxis.
	 */
	private byte subType = 0;
	
	/**
	 * -1 means no gap depth was accepted, and write2ndSpecificProps then omits the element.
	 */
	private short gapDepth = -1;
	
	public Area3DChartType() {
		super("area3DChart");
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
	 * Only subtype 0 reports a Z axis; stacked (2), percent-stacked (6) or any other non-zero code
	 * returns false.
	 */
	public boolean hasZAxis()
	{
		if(subType == 0)
			return true;
		else
			return false;
	}	
	
	/**
	 * Maps subType to the grouping val, for example 2 gives val="stacked" and an unknown 5 gives
	 * "standard"; XMLStreamException is wrapped in XlsxDocumentException.
	 */
	void write1stSpecificProps(XMLStreamWriter w, NoneRelsPart p) throws XlsxDocumentException {
		try {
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
			default: w.writeAttribute("val", "standard");
			}
		} catch (XMLStreamException ex) {
			throw new XlsxDocumentException(ex);
		}
	}

	/**
	 * Writes gapDepth only after setGap stored a value, for example setGap(150) yields gapDepth
	 * val="150".
	 */
	void write2ndSpecificProps(XMLStreamWriter w, NoneRelsPart p) throws XlsxDocumentException {
		try {
			if(gapDepth != -1) {
				w.writeEmptyElement("c", "gapDepth", "http://schemas.openxmlformats.org/drawingml/2006/chart");
				w.writeAttribute("val", String.valueOf(gapDepth));
			}			
		} catch (XMLStreamException ex) {
			throw new XlsxDocumentException(ex);
		}
	}

	void prepareWriting() {
	}	
	
	public void setSubType(byte subtype) {
		this.subType = subtype;
	}
	
	public byte getType() {
		return 11;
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
	 * Any series that is not an AreaSeries is dropped without notice.
	 */
	public void addSeries(Series1VInfo info)
	{
		if(info instanceof AreaSeries)
			seriesContainer.add((AreaSeries)info);
	}

	public Series1VInfo getSeries(int i)
	{
		return (AreaSeries)getSeriesByIndex(i);
	}

	/**
	 * Values outside 0..500, such as 600, leave gapDepth unchanged and are only traced at level 6
	 * when that level is enabled.
	 */
	public void setGap(short value)
	{
		if(value < 0 || value > 500) {
			if(JRLog.isTrace(6))
				JRLog.trace(6, "Xlsx API: Invalid parameter " + value + " (Area3DChartType.setGap(short))");
		} else
			this.gapDepth = value;		
			
	}

	public boolean isSeriesAxisUsed()
	{
		return false;
	}
}
