/*
 * Cell with no value: dumping, loading and writing its value do nothing, skipping calls only
 * Cell.skip, and it reports type code 0.
 */
package jet.export.excel.imp.xlsx;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.api.BlankCell;

public class BlankCellImp extends Cell implements BlankCell
{
    public BlankCellImp(int rowIndex, short colIndex)
    {
        super(rowIndex, colIndex);
    }

    /**
     * Nothing is written here, so loadValue and skip must read nothing either, or the stream would
     * fall out of step.
     */
    void dumpValue(DataOutput output) throws IOException
    {
    }

    void loadValue(DataInput input) throws IOException
    {
    }

    static void skip(DataInput input) throws IOException
    {
        Cell.skip(input);
    }
    
    void writeValue(XMLStreamWriter writer) throws XMLStreamException
    {
    }

    public byte getCellType()
    {
        return 0;
    }
}
