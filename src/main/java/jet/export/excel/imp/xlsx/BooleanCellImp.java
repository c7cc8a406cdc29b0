/*
 * Cell that stores one boolean: it is dumped, loaded and skipped as a single boolean through the
 * data streams, and written as a boolean-typed cell whose value is 1 or 0.
 */
package jet.export.excel.imp.xlsx;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.api.BooleanCell;

public class BooleanCellImp extends Cell implements BooleanCell
{
    private boolean value;

    public BooleanCellImp(int rowIndex, short colIndex)
    {
        super(rowIndex, colIndex);
    }

    void dumpValue(DataOutput output) throws IOException
    {
        output.writeBoolean(value);
    }

    void loadValue(DataInput input) throws IOException
    {
        this.value = input.readBoolean();
    }

    static void skip(DataInput input) throws IOException
    {
        // Reads the boolean first, then calls Cell.skip.
        input.readBoolean();
        Cell.skip(input);
    }
    
    void writeValue(XMLStreamWriter writer) throws XMLStreamException
    {        
        // The t attribute must come before the v child, as StAX attributes attach only to the
        // still-open start tag.
        writer.writeAttribute("t", "b");
        writer.writeStartElement("v");
        writer.writeCharacters(this.value ? "1" : "0");
        writer.writeEndElement();
    }

    public void setBooleanValue(boolean booleanValue)
    {
        this.value = booleanValue;
    }

    public void setErrorValue(byte errorValue)
    {
    }

    public byte getCellType()
    {
        return 4;
    }
}
