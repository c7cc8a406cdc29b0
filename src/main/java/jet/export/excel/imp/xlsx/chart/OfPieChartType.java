/*
 * Models a pie chart whose extra slices go into a second pie or bar, and writes its settings as
 * DrawingML chart XML through a StAX writer. Setters only record state, with -1, false or null
 * meaning "not set". The two write methods then turn each set field into one optional c: element
 * and wrap writer failures in XlsxDocumentException. The three split methods share one numeric
 * field and one flag, so the split method called last decides both the splitType and the splitPos
 * output. Only PieSeries are accepted, and the type reports no axes.
 */
package jet.export.excel.imp.xlsx.chart;

import com.mirevo.util.JRLog;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.api.chart.PieComboType;
import jet.export.excel.api.chart.Series1VInfo;
import jet.export.excel.imp.xlsx.NoneRelsPart;
import jet.export.excel.imp.xlsx.XlsxDocumentException;
import jet.export.excel.imp.xlsx.shapeprops.LineStyle;

public class OfPieChartType extends CommonChartType implements PieComboType
{
	public OfPieChartType()
	{
		super("ofPieChart");
	}
	
	/**
	 * Internal codes for splitType; write2ndSpecificProps maps each one to its XML string.
	 */
	private static final byte SPLIT_CUST = 2;//cust;
	private static final byte SPLIT_PERCENT = 3;//percent;
	private static final byte SPLIT_POS = 4;//pos;
	private static final byte SPLIT_VAL = 5;//val;
	
	private byte splitType = -1;
	private int[] splitSeriesByPercent;
	/**
	 * Despite its name, this holds the split amount for all three split modes: a position, a value
	 * or a percent.
	 */
	private double splitSeriesByPosition;
	/**
	 * Every split method sets this to true, and this flag alone decides whether splitPos is
	 * written.
	 */
	private boolean splitSeriesByValue = false;
	
	/**
	 * -1 leaves gapWidth out of the output.
	 */
	private short gapWidth = -1;
	
	// 1 => bar, 2 => pie
	private byte ofPieType = 2;
	
	/**
	 * 4 is treated as the default and is not written.
	 */
	private short secondPieSize = 4;
	
	private boolean varyColors = false;
	private boolean hasVaryColors = false;
	
	/**
	 * When null, no serLines element is written.
	 */
	private LineStyle serLinesStyle;

	/**
	 * Function to split series by position
	 * 
	 * @param position split unique series position
	 */
	public void splitSeriesByPosition(int position)
	{
		// A negative position is rejected and logged at trace level 6, and any earlier split
		// settings stay as they were.
		if ( position < 0 )
		{
			if ( JRLog.isTrace(6) ) JRLog.trace(6, "Xlsx API: Invalid parameter " + position + " (OfPieChartType.splitSeriesByPosition(int))"); //$NON-NLS-1$ //$NON-NLS-2$
			return;
		}
		
		splitType = SPLIT_POS;
		// The position is widened to double, so a position of 3 is later written as "3.0".
		splitSeriesByPosition = position;
		splitSeriesByValue = true;
	}

	public void splitSeriesByValue(double value)
	{
		// No range check is done here, so any double, including a negative one, is accepted.
		splitType = SPLIT_VAL;
		splitSeriesByPosition = value;
		splitSeriesByValue = true;
	}
	
	/**
	 * Function to split series by percent
	 * 
	 * @param percent [0,100]
	 */
	public void splitSeriesByPercent(double percent)
	{
		// Both bounds are inclusive: 100 is accepted, while 100.5 is rejected and leaves the
		// earlier split state unchanged.
		if ( percent < 0 || percent > 100 )
		{
			if ( JRLog.isTrace(6) ) JRLog.trace(6, "Xlsx API: Invalid parameter " + percent + " (OfPieChartType.splitSeriesByPercent(double))"); //$NON-NLS-1$ //$NON-NLS-2$
			return;
		}
		splitType = SPLIT_PERCENT;
		splitSeriesByPosition = percent;
		splitSeriesByValue = true;
	}

	/**
	 * Function to set the second pie type
	 * @param ofPieType: 1 => bar, 2 => pie
	 */
	public void setOfPieType(byte ofPieType)
	{
		// No validation is done here; when writing, any value other than 1 or 2 falls to the
		// default branch and comes out as "pie".
		this.ofPieType = ofPieType;
	}
	
	public boolean hasXCategoryAxis()
	{
		return false;
	}

	public boolean hasXValueAxis()
	{
		return false;
	}

	public boolean hasYAxis()
	{
		return false;
	}

	public boolean hasZAxis()
	{
		return false;
	}

	void write1stSpecificProps(XMLStreamWriter ctw, NoneRelsPart relspart) throws XlsxDocumentException
	{
		try
		{
			// ofPieType is always written, and always before the optional varyColors.
			ctw.writeEmptyElement("c", "ofPieType", "http://schemas.openxmlformats.org/drawingml/2006/chart"); //$NON-NLS-1$ //$NON-NLS-2$
			switch (ofPieType)
			{
				case 1:
					ctw.writeAttribute("val", "bar"); //$NON-NLS-1$ //$NON-NLS-2$
					break;
				case 2:
					ctw.writeAttribute("val", "pie"); //$NON-NLS-1$ //$NON-NLS-2$
					break;
				default: ctw.writeAttribute("val", "pie"); //$NON-NLS-1$ //$NON-NLS-2$
					break;
			}
		
			// varyColors
			if (hasVaryColors)
			{
				// Written only when hasVaryColors is true; varyColors then picks "1" or "0".
				ctw.writeEmptyElement("c", "varyColors", "http://schemas.openxmlformats.org/drawingml/2006/chart"); //$NON-NLS-1$ //$NON-NLS-2$
				ctw.writeAttribute("val", varyColors?"1":"0"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
		}
		catch (XMLStreamException e)
		{
			throw new XlsxDocumentException(e);
		}
	}
	
	void write2ndSpecificProps(XMLStreamWriter ctw, NoneRelsPart relspart) throws XlsxDocumentException
	{
		try
		{
			// gapWidth
			if (gapWidth != -1)
			{
				ctw.writeEmptyElement("c", "gapWidth", "http://schemas.openxmlformats.org/drawingml/2006/chart"); //$NON-NLS-1$ //$NON-NLS-2$
				ctw.writeAttribute("val", String.valueOf(gapWidth)); //$NON-NLS-1$
			}

			// -1 means no split was chosen. A code with no matching case writes nothing.
			if (splitType != -1)
			{
				switch (splitType)
				{
					case SPLIT_POS:
						ctw.writeEmptyElement("c", "splitType", "http://schemas.openxmlformats.org/drawingml/2006/chart"); //$NON-NLS-1$ //$NON-NLS-2$
						ctw.writeAttribute("val", "pos"); //$NON-NLS-1$ //$NON-NLS-2$
						break;
					case SPLIT_VAL:
						ctw.writeEmptyElement("c", "splitType", "http://schemas.openxmlformats.org/drawingml/2006/chart"); //$NON-NLS-1$ //$NON-NLS-2$
						ctw.writeAttribute("val", "val"); //$NON-NLS-1$ //$NON-NLS-2$
						break;
					case SPLIT_PERCENT:
						ctw.writeEmptyElement("c", "splitType", "http://schemas.openxmlformats.org/drawingml/2006/chart"); //$NON-NLS-1$ //$NON-NLS-2$
						ctw.writeAttribute("val", "percent"); //$NON-NLS-1$ //$NON-NLS-2$
						break;
					case SPLIT_CUST:
						ctw.writeEmptyElement("c", "splitType", "http://schemas.openxmlformats.org/drawingml/2006/chart"); //$NON-NLS-1$ //$NON-NLS-2$
						ctw.writeAttribute("val", "cust"); //$NON-NLS-1$ //$NON-NLS-2$
						break;
				}
			}
			
			if (splitSeriesByValue)
			{
				// splitPos follows splitType. For example, after splitSeriesByPercent(25) the
				// output is splitType val="percent" followed by splitPos val="25.0".
				ctw.writeEmptyElement("c", "splitPos", "http://schemas.openxmlformats.org/drawingml/2006/chart");
				ctw.writeAttribute("val", String.valueOf(splitSeriesByPosition));
			}
			
			// splitSeries
			if (splitSeriesByPercent != null)
			{
				// custSplit holds one secondPiePt per array entry, in array order; an empty array
				// gives an empty custSplit element.
				ctw.writeStartElement("c", "custSplit", "http://schemas.openxmlformats.org/drawingml/2006/chart"); //$NON-NLS-1$ //$NON-NLS-2$
				
				for (int i = 0; i < splitSeriesByPercent.length; ++i)
				{
					ctw.writeEmptyElement("c", "secondPiePt", "http://schemas.openxmlformats.org/drawingml/2006/chart"); //$NON-NLS-1$ //$NON-NLS-2$
					ctw.writeAttribute("val", String.valueOf(splitSeriesByPercent[i])); //$NON-NLS-1$
				}
				ctw.writeEndElement();
			}
			
			// written only when not the default size
			if ( secondPieSize != 4 )
			{
				ctw.writeEmptyElement("c", "secondPieSize", "http://schemas.openxmlformats.org/drawingml/2006/chart");
				ctw.writeAttribute("val", String.valueOf(secondPieSize));
			}
			
			// Series Lines definitions
			if (serLinesStyle != null)
			{
				// serLines wraps an spPr element whose content LineStyle writes; the two end calls
				// close spPr and then serLines.
				ctw.writeStartElement("c", "serLines", "http://schemas.openxmlformats.org/drawingml/2006/chart"); //$NON-NLS-1$ //$NON-NLS-2$
				ctw.writeStartElement("c", "spPr", "http://schemas.openxmlformats.org/drawingml/2006/chart"); //$NON-NLS-1$ //$NON-NLS-2$
				serLinesStyle.write(ctw, relspart);
				ctw.writeEndElement();
				ctw.writeEndElement();
			}
		}
		catch (XMLStreamException e)
		{
			throw new XlsxDocumentException(e);
		}
	}
	
	public void setSplitPercent(int percent)
	{
		// The int is widened to double and goes through the same inclusive [0,100] check.
		splitSeriesByPercent(percent);
	}
	
	public void setSplitPos(int pos)
	{
		splitSeriesByPosition(pos);
	}

	public void setSplitValue(double value)
	{
		splitSeriesByValue(value);
	}
	
	public byte getType()
	{
		return 3;
	}

	void prepareWriting()
	{
		//nothing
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
	
	public void addSeries(Series1VInfo ser)
	{
		// Any other Series1VInfo implementation is dropped without notice.
		if ( ser instanceof PieSeries )
			seriesContainer.add((PieSeries)ser);
	}

	public Series1VInfo getSeries(int index)
	{
		// The cast holds for series added through addSeries, which stores only PieSeries.
		return (PieSeries)getSeriesByIndex(index);
	}
}
