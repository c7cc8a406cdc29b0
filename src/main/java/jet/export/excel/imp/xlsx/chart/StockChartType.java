/*
 * Describes a stock chart written as c:stockChart, with one category axis and one value axis and
 * only line series. prepareWriting chooses the variant from the series count (3 for
 * high-low-close, 4 for open-high-low-close) and fills in default borders and markers.
 * write2ndSpecificProps then always writes hiLowLines, and writes up and down bars only for the
 * four-series variant.
 */
package jet.export.excel.imp.xlsx.chart;

import java.util.Hashtable;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.api.chart.Series1VInfo;
import jet.export.excel.api.chart.StockType;
import jet.export.excel.imp.xlsx.NoneRelsPart;
import jet.export.excel.imp.xlsx.XlsxDocumentException;
import jet.export.excel.imp.xlsx.shapeprops.LineStyle;
import jet.export.excel.imp.xlsx.shapeprops.NoFill;
import jet.export.excel.imp.xlsx.shapeprops.SolidFill;

/**
 * A class represent stock type chart.
 */
public class StockChartType extends CommonChartType implements
		CombineChartType, StockType {
	private Hashtable table = new Hashtable(0);

	public final static byte TYPE_HIGH_LOW_CLOSE = 1;

	public final static byte TYPE_OPEN_HIGH_LOW_CLOSE = 2;

	/**
	 * Stays 0 until prepareWriting sets it. Before then neither constant matches, so no up/down
	 * bars are written.
	 */
	private byte stockVariant;

	/**
	 * Default constructor.
	 * 
	 */
	public StockChartType() {
		super("stockChart");
		hasVaryColorsProp = false;
	}

	public boolean hasXCategoryAxis() {
		return true;
	}

	public boolean hasXValueAxis() {
		return false;
	}

	public boolean hasYAxis() {
		return true;
	}

	public boolean hasZAxis() {
		return false;
	}

	void write1stSpecificProps(XMLStreamWriter xmlStreamWriter,
			NoneRelsPart drawing) {

	}

	public boolean isHorizontal() {
		return false;
	}

	void write2ndSpecificProps(XMLStreamWriter xmlStreamWriter,
			NoneRelsPart drawing) throws XlsxDocumentException {
		try {
			xmlStreamWriter.writeEmptyElement("c", "hiLowLines",
					"http://schemas.openxmlformats.org/drawingml/2006/chart");
			if (stockVariant == TYPE_OPEN_HIGH_LOW_CLOSE) {
				xmlStreamWriter.writeStartElement("c", "upDownBars",
						"http://schemas.openxmlformats.org/drawingml/2006/chart");
				xmlStreamWriter.writeEmptyElement("c", "upBars",
						"http://schemas.openxmlformats.org/drawingml/2006/chart");
				xmlStreamWriter.writeEmptyElement("c", "downBars",
						"http://schemas.openxmlformats.org/drawingml/2006/chart");
				xmlStreamWriter.writeEndElement();
			}
		} catch (XMLStreamException e) {
			throw new XlsxDocumentException(e);
		}
	}

	public byte getType() {
		return 15;
	}

	public boolean is1VSeriesChartType() {
		return true;
	}

	public boolean is2VSeriesChartType() {
		return false;
	}

	public boolean is3VSeriesChartType() {
		return false;
	}

	/**
	 * Series that are not LineSeries are ignored without error.
	 */
	public void addSeries(Series1VInfo series1V) {
		if (series1V instanceof LineSeries) {
			seriesContainer.add((LineSeries) series1V);
		}
	}

	public Series1VInfo getSeries(int idx) {
		return (LineSeries) getSeriesByIndex(idx);
	}

	void prepareWriting() {
		// The series count alone picks the variant. Any other count, for example 2 or 5, throws a
		// RuntimeException before any defaults are applied.
		if (getSeriesNum() == 4) {
			stockVariant = TYPE_OPEN_HIGH_LOW_CLOSE;
		} else if (getSeriesNum() == 3) {
			stockVariant = TYPE_HIGH_LOW_CLOSE;
		} else {
			throw new RuntimeException(
					"The total series count must be 4 for open-high-low-close stock chart, or 3 for high-low-close stock chart.");
		}
		for (int i = 0; i < seriesContainer.size(); ++i) {
			LineSeries seriesLine = (LineSeries) seriesContainer.get(i);
			// A series without a border gets a line style with NoFill, and an existing border is
			// left untouched.
			if (seriesLine.getBorder() == null) {
				LineStyle lineStyle = new LineStyle();
				lineStyle.setFill(new NoFill());
				seriesLine.setBorder(lineStyle);
			}
			if (seriesLine.getMarker() == null) {
				Marker marker = new Marker();
				// In the three-series variant the series at index 2 gets a type 6 marker of size
				// 10 with SolidFill(0). Every other series lacking a marker gets type 0, and
				// existing markers are kept.
				if (i == 2 && stockVariant == TYPE_HIGH_LOW_CLOSE) {
					marker.setType((byte) 6);
					marker.setSize((short) 10);
					marker.setFill(new SolidFill(0));
				} else {
					marker.setType((byte) 0);
				}
				seriesLine.setMarker(marker);
			}
		}
	}
}
