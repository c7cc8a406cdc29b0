/*
 * Configures error bars for a series and writes them as a c:errBars element. The constructor fixes
 * the bar type, and each value setter picks one value kind, so the last setter called wins.
 * Direction and line style are optional. write emits errDir, errBarType, errValType with either
 * custom plus and minus literals or a single val, then an spPr around the line style. It uses
 * defaults when the type, direction or value kind is unset or unrecognized.
 */
package jet.export.excel.imp.xlsx.chart;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.imp.xlsx.NoneRelsPart;
import jet.export.excel.imp.xlsx.XlsxDocumentException;
import jet.export.excel.imp.xlsx.shapeprops.LineStyle;

public class ErrorBarsProp
{
    /**
     * Bar type codes for the constructor; write turns any other byte into "both".
     */
    public static final byte TYPE_BOTH = 0x1;
    public static final byte TYPE_MINUS = 0x2;
    public static final byte TYPE_PLUS = 0x3;

    /**
     * Direction codes for setDirection. Any other value except -1 is written as "x".
     */
    public static final byte DIRECTION_X = 0x1;
    public static final byte DIRECTION_Y = 0x2;

    private byte type;
    /**
     * -1 until a value setter runs. In that case write falls back to stdErr with a value of 10.
     */
    private byte valueType = -1;

    /**
     * One private kind code per errValType. Each value setter stores one of these codes, and write
     * uses it to choose the branch.
     */
    private static final byte VALUE_CUSTOM = 0x1;
    private static final byte VALUE_FIXED = 0x2;
    private static final byte VALUE_PERCENT = 0x3;
    private static final byte VALUE_STD_DEVIATION = 0x4;
    private static final byte VALUE_STD_ERROR = 0x5;

    /**
     * The arrays are used only by the custom kind and value only by the other kinds. Switching
     * kind leaves the old data in place, but write ignores it.
     */
    private double[] plusValues, minusValues;
    private double value;
    /**
     * -1 leaves out the errDir element.
     */
    private byte direction = -1;
    private LineStyle lineStyle;

    public ErrorBarsProp(byte type)
    {
        this.type = type;
    }

    /**
     * Either array may be null, and its element is then omitted. Both arrays are kept by
     * reference, so changes made to them before write show up in the output.
     */
    public void setCustomValue(double[] plusValues, double[] minusValues)
    {
        valueType = VALUE_CUSTOM;
        this.plusValues = plusValues;
        this.minusValues = minusValues;
    }

    public void setFixedValue(double value)
    {
        // Each value setter overwrites valueType, so calling setFixedValue after setCustomValue
        // turns off the custom arrays in the output.
        valueType = VALUE_FIXED;
        this.value = value;
    }

    public void setPercentValue(double value)
    {
        valueType = VALUE_PERCENT;
        this.value = value;
    }

    public void setStandardDeviationValue(double standardDeviationValue)
    {
        valueType = VALUE_STD_DEVIATION;
        this.value = standardDeviationValue;
    }

    public void setStandardErrorValue(double value)
    {
        valueType = VALUE_STD_ERROR;
        this.value = value;
    }

    public void setDirection(byte direction)
    {
        this.direction = direction;
    }

    public void setLineStyle(LineStyle lineStyle)
    {
        this.lineStyle = lineStyle;
    }

    void write(XMLStreamWriter writer, NoneRelsPart part) throws XlsxDocumentException
    {
        try
        {
            writer.writeStartElement("c", "errBars", "http://schemas.openxmlformats.org/drawingml/2006/chart");

            // errDir is optional here, while errBarType below is always written.
            if (direction != -1)
            {
                writer.writeEmptyElement("c", "errDir", "http://schemas.openxmlformats.org/drawingml/2006/chart");

                switch (direction)
                {
                    case DIRECTION_X:
                        writer.writeAttribute("val", "x");
                        break;
                    case DIRECTION_Y:
                        writer.writeAttribute("val", "y");
                        break;
                    default:
                        writer.writeAttribute("val", "x");
                }
            }
            
            writer.writeEmptyElement("c", "errBarType", "http://schemas.openxmlformats.org/drawingml/2006/chart");
            switch (type)
            {
                case TYPE_BOTH:
                    writer.writeAttribute("val", "both");
                    break;
                case TYPE_MINUS:
                    writer.writeAttribute("val", "minus");
                    break;
                case TYPE_PLUS:
                    writer.writeAttribute("val", "plus");
                    break;
                default:
                    writer.writeAttribute("val", "both");
            }

            switch (valueType)
            {
                // For example, plus {1.5, 2.0} with a null minus writes a plus element with a
                // two-point literal and no minus element. If both arrays are null, only errValType
                // "cust" is written.
                case VALUE_CUSTOM:
                    writer.writeEmptyElement("c", "errValType", "http://schemas.openxmlformats.org/drawingml/2006/chart");
                    writer.writeAttribute("val", "cust");

                    if (plusValues != null)
                    {
                        writer.writeStartElement("c", "plus", "http://schemas.openxmlformats.org/drawingml/2006/chart");
                        writeNumLit(writer, plusValues);
                        writer.writeEndElement();
                    }

                    if (minusValues != null)
                    {
                        writer.writeStartElement("c", "minus", "http://schemas.openxmlformats.org/drawingml/2006/chart");
                        writeNumLit(writer, minusValues);
                        writer.writeEndElement();
                    }
                    break;
                case VALUE_FIXED:
                    writer.writeEmptyElement("c", "errValType", "http://schemas.openxmlformats.org/drawingml/2006/chart");
                    writer.writeAttribute("val", "fixedVal");

                    // The double is formatted by String.valueOf, so a value of 5 is written as
                    // "5.0".
                    writer.writeEmptyElement("c", "val", "http://schemas.openxmlformats.org/drawingml/2006/chart");
                    writer.writeAttribute("val" , String.valueOf(value));
                    break;
                    
                case VALUE_PERCENT:
                    writer.writeEmptyElement("c", "errValType", "http://schemas.openxmlformats.org/drawingml/2006/chart");
                    writer.writeAttribute("val", "percentage");

                    writer.writeEmptyElement("c", "val", "http://schemas.openxmlformats.org/drawingml/2006/chart");
                    writer.writeAttribute("val" , String.valueOf(value));
                    break;

                case VALUE_STD_DEVIATION:
                    writer.writeEmptyElement("c", "errValType", "http://schemas.openxmlformats.org/drawingml/2006/chart");
                    writer.writeAttribute("val", "stdDev");

                    writer.writeEmptyElement("c", "val", "http://schemas.openxmlformats.org/drawingml/2006/chart");
                    writer.writeAttribute("val" , String.valueOf(value));
                    break;

                case VALUE_STD_ERROR:
                    writer.writeEmptyElement("c", "errValType", "http://schemas.openxmlformats.org/drawingml/2006/chart");
                    writer.writeAttribute("val", "stdErr");

                    writer.writeEmptyElement("c", "val", "http://schemas.openxmlformats.org/drawingml/2006/chart");
                    writer.writeAttribute("val" , String.valueOf(value));
                    break;
                    
                // String.valueOf(10) takes an int here, so the fallback is written as "10", not
                // "10.0".
                default:
                    // Default value is "standard error"
                    writer.writeEmptyElement("c", "errValType", "http://schemas.openxmlformats.org/drawingml/2006/chart");
                    writer.writeAttribute("val", "stdErr");

                    writer.writeEmptyElement("c", "val", "http://schemas.openxmlformats.org/drawingml/2006/chart");
                    writer.writeAttribute("val" , String.valueOf(10));
            }
            
            // This spPr carries only the line style; nothing else is put inside it.
            if (lineStyle != null)
            {
                writer.writeStartElement("c", "spPr", "http://schemas.openxmlformats.org/drawingml/2006/chart");
                lineStyle.write(writer, part);
                writer.writeEndElement();
            }

            writer.writeEndElement();
        }
        catch (XMLStreamException e)
        {
            throw new XlsxDocumentException(e);
        }
    }
    
    /**
     * Writes ptCount as the array length, then one pt per entry with a zero-based idx and the
     * value as text. For example, {1.5, 2.0} gives ptCount 2, then pt idx 0 with v 1.5 and pt idx
     * 1 with v 2.0. An empty array gives ptCount 0 and no pt elements. values must not be null,
     * and write calls this only after a null check.
     */
    private void writeNumLit(XMLStreamWriter writer, double[] values) throws XlsxDocumentException
    {
        try
        {
            writer.writeStartElement("c", "numLit", "http://schemas.openxmlformats.org/drawingml/2006/chart");
            
            writer.writeEmptyElement("c", "ptCount", "http://schemas.openxmlformats.org/drawingml/2006/chart");
            writer.writeAttribute("val", String.valueOf(values.length));
            
            for (int i = 0; i < values.length; i++)
            {
                writer.writeStartElement("c", "pt", "http://schemas.openxmlformats.org/drawingml/2006/chart");
                writer.writeAttribute("idx", String.valueOf(i));
                
                writer.writeStartElement("c", "v", "http://schemas.openxmlformats.org/drawingml/2006/chart");
                writer.writeCharacters(String.valueOf(values[i]));
                writer.writeEndElement();

                writer.writeEndElement();
            }
            
            writer.writeEndElement();
        }
        catch (XMLStreamException e)
        {
            // The wrapped exception passes through the catch in write unchanged, because that
            // catch handles only XMLStreamException.
            throw new XlsxDocumentException(e);
        }
    }
}
