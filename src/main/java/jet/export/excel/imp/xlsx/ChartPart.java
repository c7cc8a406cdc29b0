package jet.export.excel.imp.xlsx;

import java.io.IOException;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.imp.xlsx.chart.ChartArea;

/**
 * A chart of the package, stored as /xl/charts/chart&lt;n&gt;.xml and written by its ChartArea.
 */
class ChartPart extends NoneRelsPart {
	/**
	 * Written and released by free(); after free the part can't be written.
	 */
	private ChartArea chart;

	/**
	 * index names the part file, so 3 gives chart3.xml; each chart needs its own index or two
	 * parts share a zip entry name.
	 */
	ChartPart(OPCPackage pack, int index, ChartArea chart) {
		super(pack, "chart" + index + ".xml");
		this.chart = chart;
	}

	void write() throws IOException, XMLStreamException, XlsxDocumentException {
		// Closing the writer only flushes: the package's part stream keeps the zip stream open for
		// the next entry.
		XMLStreamWriter writer = pack.createXMLStreamWriter();
		try {
			chart.write(pack, writer, this);
		} finally {
			writer.close();
		}
	}

	String getPartName() {
		return "/xl/charts/" + partNameSuffix;
	}

	String getZipItemName() {
		return "xl/charts/" + partNameSuffix;
	}

	String getExtension() {
		return "xml";
	}

	String getContentType() {
		return "application/vnd.openxmlformats-officedocument.drawingml.chart+xml";
	}

	/**
	 * Relative target from a drawing's relationship part, which sits one folder away from
	 * xl/charts.
	 */
	public String getTargetName() {
		return "../charts/" + partNameSuffix;
	}

	public String getTargetType() {
		return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/chart";
	}

	public boolean isExternal() {
		return false;
	}

	/**
	 * Drops the chart so its data can be collected once the part has been written.
	 */
	void free() {
		super.free();
		chart = null;
	}
}
