/*
 * Describes a 3-D line chart (element name line3DChart) for the shared 3-D chart base. It reports
 * category X, Y and Z axes and one-value series, and it accepts only LineSeries. Its
 * chart-specific output is a fixed "standard" grouping, plus a gap depth when one was set through
 * setGap.
 */
package jet.export.excel.imp.xlsx.chart;

import com.mirevo.util.JRLog;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.api.chart.Line3DType;
import jet.export.excel.api.chart.Series1VInfo;
import jet.export.excel.imp.xlsx.NoneRelsPart;
import jet.export.excel.imp.xlsx.XlsxDocumentException;

public class Line3DChartType extends Common3DChartType implements Line3DType {

	public Line3DChartType() {
		super("line3DChart"); //$NON-NLS-1$
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean hasXCategoryAxis() {
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean hasXValueAxis() {
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean hasYAxis() {
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean hasZAxis() {
		return true;
	}

	void write1stSpecificProps(XMLStreamWriter writer, NoneRelsPart part) throws XlsxDocumentException {
		try {
			// Grouping is always "standard" here because this type has no subtype setting.
			writer.writeEmptyElement("c", "grouping", "http://schemas.openxmlformats.org/drawingml/2006/chart"); //$NON-NLS-1$ //$NON-NLS-2$
			writer.writeAttribute("val", "standard"); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (XMLStreamException e) {
			throw new XlsxDocumentException(e);
		}
	}

	/**
	 * -1 marks no gap set. setGap accepts only 0..500, so c:gapDepth is written only after a valid
	 * setGap call.
	 */
	private short gap = -1;

	void write2ndSpecificProps(XMLStreamWriter writer, NoneRelsPart part) throws XlsxDocumentException {
		try {
			if (gap != -1) {
				writer.writeEmptyElement("c", "gapDepth", "http://schemas.openxmlformats.org/drawingml/2006/chart"); //$NON-NLS-1$ //$NON-NLS-2$
				writer.writeAttribute("val", String.valueOf(gap)); //$NON-NLS-1$
			}
		} catch (XMLStreamException e) {
			throw new XlsxDocumentException(e);
		}
	}

	void prepareWriting() {
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public byte getType() {
		return 8;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean is1VSeriesChartType() {
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean is2VSeriesChartType() {
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean is3VSeriesChartType() {
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void addSeries(Series1VInfo si) {
		// Series of any other implementation are silently dropped, not rejected.
		if (si instanceof LineSeries) {
			seriesContainer.add((LineSeries) si);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Series1VInfo getSeries(int idx) {
		// The cast relies on stored series being LineSeries, which addSeries ensures for series
		// added through it.
		return (LineSeries) getSeriesByIndex(idx);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setGap(short gap) {
		// Values outside 0..500, such as 600, are logged at trace level 6 and leave the previous
		// gap in place.
		if (gap < 0 || gap > 500) {
			if (JRLog.isTrace(6)) {
				JRLog.trace(6,
						"Xlsx API: Invalid parameter " + gap + " (Line3DChartType.setGap(short))"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
			return;
		}
		this.gap = gap;
	}
}
