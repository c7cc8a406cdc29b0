/*
 * Describes a 3D surface chart written as c:surface3DChart with category, value and series axes.
 * It keeps an optional wireframe setting and band fills keyed by band index. The first write hook
 * emits the wireframe setting and the second emits the band fills. prepareWriting only checks that
 * at least two series were added. Only SurfaceSeries are accepted, and the constructor turns off
 * data-label and vary-colors output.
 */
package jet.export.excel.imp.xlsx.chart;

import java.util.Arrays;
import java.util.Hashtable;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.api.chart.Series1VInfo;
import jet.export.excel.api.chart.SurfaceType;
import jet.export.excel.imp.xlsx.NoneRelsPart;
import jet.export.excel.imp.xlsx.XlsxDocumentException;
import jet.export.excel.imp.xlsx.shapeprops.FillStyle;

/**
 * The class represent surface type chart
 */
public class Surface3DChartType extends Common3DChartType implements
		SurfaceType {
	private boolean wireframe = false;

	/**
	 * Gates writing: the wireframe element is emitted only while this is true, with val 1 or 0
	 * taken from wireframe.
	 */
	private boolean hasWireframe = false;

	/**
	 * Maps an Integer band index to its FillStyle. Because Hashtable rejects null values, passing
	 * a null fill to setBandFill throws NullPointerException.
	 */
	private Hashtable bandFills = new Hashtable(0);

	/**
	 * Default constructor.
	 * 
	 */
	public Surface3DChartType() {
		super("surface3DChart");
		hasDataLabelProps = false;
		hasVaryColorsProp = false;
	}

	/**
	 * Sets the fill of the band which is at the specified position.
	 * 
	 * @param bandFill
	 * @param index
	 *            - the index of the band
	 */
	public void setBandFill(FillStyle bandFill, int index) {
		// Negative indexes are rejected, and setting the same index again replaces the earlier
		// fill.
		if (index < 0)
			throw new IllegalArgumentException(
					"The parameter index can not be less than 0.");
		bandFills.put(index, bandFill);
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
		return true;
	}

	void write1stSpecificProps(XMLStreamWriter xmlStreamWriter,
			NoneRelsPart drawing) throws XlsxDocumentException {
		try {
			if (hasWireframe) {
				xmlStreamWriter.writeEmptyElement("c", "wireframe",
						"http://schemas.openxmlformats.org/drawingml/2006/chart");
				xmlStreamWriter.writeAttribute("val", wireframe ? "1" : "0");
			}
		} catch (XMLStreamException e) {
			throw new XlsxDocumentException(e);
		}
	}

	void write2ndSpecificProps(XMLStreamWriter xmlStreamWriter,
			NoneRelsPart drawing) throws XlsxDocumentException {
		try {
			// With no band fills, no bandFmts element is written at all.
			if (bandFills.size() > 0) {
				xmlStreamWriter.writeStartElement("c", "bandFmts",
						"http://schemas.openxmlformats.org/drawingml/2006/chart");
				// Keys are sorted so bandFmt elements appear in ascending index order whatever the
				// insertion order. For example, fills set for 3 and then 0 are written as 0, then
				// 3.
				Object[] keys = bandFills.keySet().toArray();
				Arrays.sort(keys);
				for (Object key : keys) {
					FillStyle bandFill = (FillStyle) bandFills.get(key);
					if (bandFill != null) {
						xmlStreamWriter.writeStartElement("c", "bandFmt",
								"http://schemas.openxmlformats.org/drawingml/2006/chart");
						xmlStreamWriter.writeEmptyElement("c", "idx",
								"http://schemas.openxmlformats.org/drawingml/2006/chart");
						xmlStreamWriter.writeAttribute("val", String
								.valueOf(((Integer) key).intValue()));
						xmlStreamWriter.writeStartElement("c", "spPr",
								"http://schemas.openxmlformats.org/drawingml/2006/chart");
						bandFill.write(xmlStreamWriter, drawing);
						xmlStreamWriter.writeEndElement();
						xmlStreamWriter.writeEndElement();
					}
				}
				xmlStreamWriter.writeEndElement();
			}
		} catch (XMLStreamException e) {
			throw new XlsxDocumentException(e);
		}
	}

	public byte getType() {
		return 13;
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
	 * Series that are not SurfaceSeries are ignored without error.
	 */
	public void addSeries(Series1VInfo series) {
		if (series instanceof SurfaceSeries) {
			seriesContainer.add((SurfaceSeries) series);
		}
	}

	public Series1VInfo getSeries(int idx) {
		return (SurfaceSeries) getSeriesByIndex(idx);
	}

	public void setGap(short value) {

	}

	void prepareWriting() {
		// Throws a RuntimeException when fewer than two series were added, for example only one.
		if (seriesContainer.size() < 2) {
			throw new RuntimeException(
					"The total series count can not be less than 2 for 3D surface chart.");
		}
	}
}
