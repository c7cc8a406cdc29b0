/*
 * Holds a formula cell's text, saves it to and restores it from a binary stream, and writes it as
 * an XML "f" element; dumpValue, loadValue and skip share one layout: a presence flag, then the
 * text only when the flag is true.
 */
package jet.export.excel.imp.xlsx;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.api.FormulaCell;

public class FormulaCellImp extends Cell
    implements FormulaCell
{

    private String formula;

    public FormulaCellImp(int rowNum, short colNum)
    {
        super(rowNum, colNum);
    }

    public void setFormula(String formula)
    {
        this.formula = formula;
    }

    public void setValue(double d)
    {
    }

    public byte getCellType()
    {
        return 3;
    }

    void dumpValue(DataOutput dos)
        throws IOException
    {
        // A null formula still writes the false flag, so every reader consumes exactly one flag
        // before deciding whether text follows.
        if(formula != null)
        {
            dos.writeBoolean(true);
            dos.writeUTF(formula);
        } else
        {
            dos.writeBoolean(false);
        }
    }

    void loadValue(DataInput dis)
        throws IOException
    {
        // When the flag is false, formula keeps its current value.
        if(dis.readBoolean())
            formula = dis.readUTF();
    }

    void writeValue(XMLStreamWriter writer)
        throws XMLStreamException
    {
        // A cell with no formula writes no element at all.
        if(formula != null)
        {
            writer.writeStartElement("f");
            writer.writeCharacters(formula);
            writer.writeEndElement();
        }
    }

    static void skip(DataInput dis)
        throws IOException
    {
        // Reads past the flag and optional text, matching loadValue, before handing the stream to
        // Cell.skip.
        if(dis.readBoolean())
            dis.readUTF();
        Cell.skip(dis);
    }
}
