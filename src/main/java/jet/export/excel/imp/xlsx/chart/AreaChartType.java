/*
 * Models a 2D area chart for XLSX export, named areaChart, that can be combined with other chart
 * types through CombineChartType. It reports category and Y axes but no Z axis, and it is never
 * horizontal. It writes only a grouping element chosen from subType, and it adds no further
 * properties after the series. Series are accepted only as AreaSeries.
 */
package jet.export.excel.imp.xlsx.chart;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.api.chart.AreaType;
import jet.export.excel.api.chart.Series1VInfo;
import jet.export.excel.imp.xlsx.NoneRelsPart;
import jet.export.excel.imp.xlsx.XlsxDocumentException;

public class AreaChartType extends CommonChartType implements CombineChartType, AreaType
{
	/**
	 * Grouping code: 0 standard, 2 stacked, 6 percentStacked; other codes fall back to standard.
	 */
	private byte subType = 0;
	
	public AreaChartType() {
		super("areaChart");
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

	public boolean hasZAxis()
	{
		return false;
	}

	public boolean isHorizontal()
	{
		return false;
	}

	/**
	 * Emits grouping from subType, for example 6 gives val="percentStacked"; stream errors become
	 * XlsxDocumentException.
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
	
	void write2ndSpecificProps(XMLStreamWriter w, NoneRelsPart p) {
		//there are no such properties in area chart
	}

	void prepareWriting() {
	}	
	
	public void setSubType(byte subtype) {
		this.subType = subtype;
	}
	
	public byte getType() {
		return 10;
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
	 * Series of other classes are ignored, so getSeries casts only what this method stored.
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
}
