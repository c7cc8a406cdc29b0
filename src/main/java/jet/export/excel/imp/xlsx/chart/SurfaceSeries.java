package jet.export.excel.imp.xlsx.chart;

import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.api.chart.SurfaceTypeSeriesInfo;
import jet.export.excel.imp.xlsx.NoneRelsPart;

/**
 * One-value series of a surface chart; a surface series has no properties of its own beside the
 * common ones.
 */
public class SurfaceSeries extends Series1V implements SurfaceTypeSeriesInfo
{
	/**
	 * All three hooks are empty on purpose, so a surface series writes only the common series
	 * properties.
	 */
	void write1stSpecificProps(XMLStreamWriter w, NoneRelsPart p) {
		//no such prop
	}

	void write2ndSpecificProps(XMLStreamWriter w, NoneRelsPart p) {
		//no such prop
	}

	void write3rdSpecificProps(XMLStreamWriter w) {
		//no such prop
	}
}
