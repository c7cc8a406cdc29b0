/*
 * Writes the series axis of a chart, passing the element name serAx to the shared Axis base and
 * supplying two hooks: writePosition emits the axis position, and writeSpecificProps emits the
 * label and tick-mark skip intervals. The two setters validate and store those intervals, and the
 * write hook reads them back later.
 */
package jet.export.excel.imp.xlsx.chart;

import com.mirevo.util.JRLog;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.api.chart.SeriesAxisInfo;
import jet.export.excel.imp.xlsx.XlsxDocumentException;

public class SeriesAxis extends Axis implements SeriesAxisInfo {
	/**
	 * Zero means unset: writeSpecificProps emits tickLblSkip only when this is above 0, and the
	 * setter never stores 0, so a value once set cannot be cleared back to unset.
	 */
	private int labelInterval = 0;
	private int tickMarkInterval = 0;

	/**
	 * Construct method.
	 */
	public SeriesAxis() {
		super("serAx");
	}

	void writePosition(XMLStreamWriter xmlStreamWriter)
			throws XlsxDocumentException {
		try {
			xmlStreamWriter
					.writeEmptyElement("c", "axPos", "http://schemas.openxmlformats.org/drawingml/2006/chart");
			// A position of 1 writes r, and any other value writes l.
			if (position == 1) {
				xmlStreamWriter.writeAttribute("val", "r");
			} else {
				xmlStreamWriter.writeAttribute("val", "l");
			}
		} catch (XMLStreamException e) {
			throw new XlsxDocumentException(e);
		}
	}

	void writeSpecificProps(XMLStreamWriter xmlStreamWriter)
			throws XlsxDocumentException {
		try {
			if (labelInterval > 0) {
				xmlStreamWriter.writeEmptyElement("c", "tickLblSkip",
						"http://schemas.openxmlformats.org/drawingml/2006/chart");
				xmlStreamWriter.writeAttribute("val",
						String.valueOf(labelInterval));
			}
			if (tickMarkInterval > 0) {
				xmlStreamWriter.writeEmptyElement("c", "tickMarkSkip",
						"http://schemas.openxmlformats.org/drawingml/2006/chart");
				xmlStreamWriter.writeAttribute("val",
						String.valueOf(tickMarkInterval));
			}
		} catch (XMLStreamException e) {
			throw new XlsxDocumentException(e);
		}
	}

	public void setLabelInterval(int param) {

		// Accepts only 1 through 31999. For example, 0 or 32000 is logged at trace level 6 and
		// leaves the previously stored interval unchanged.
		if (param < 1 || param > 31999) {
			if (JRLog.isTrace(6)) {
				JRLog
						.trace(6, "Xlsx API: Invalid parameter "
								+ param
								+ " (SeriesAxis.setLabelInterval(int))");
			}
			return;
		} else {
			labelInterval = param;
		}
	}

	public void setTickMarkInterval(int param) {

		// Same range rule as setLabelInterval. A rejected value keeps the earlier tick-mark
		// interval, and a value that was never set stays 0, which is not written.
		if (param < 1 || param > 31999) {
			if (JRLog.isTrace(6)) {
				JRLog
						.trace(6, "Xlsx API: Invalid parameter "
								+ param
								+ " (SeriesAxis.setTickMarkInterval(int))");
			}
			return;
		} else {
			tickMarkInterval = param;
		}
	}
}
