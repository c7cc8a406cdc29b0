/*
 * Holds one numeric cell value as a double, saving it to and restoring it from a binary stream
 * with writeDouble and readDouble, and writing it into sheet XML as a v element; getCellType
 * reports 1 for this kind of cell.
 */
package jet.export.excel.imp.xlsx;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.api.NumberCell;

public class NumberCellImp extends Cell implements NumberCell {
	private double value;
	public NumberCellImp(int rowNum, short colNum) {
		super(rowNum, colNum);
	}

	void dumpValue(DataOutput out) throws IOException {
		out.writeDouble(value);
	}

	void loadValue(DataInput in) throws IOException {
		value=in.readDouble();
	}

	void writeValue(XMLStreamWriter writer) throws XMLStreamException {
		// <v>1</v>
		writer.writeStartElement("v");
		// String.valueOf renders 1 as "1.0" and large values in exponent form, such as 1.0E10.
		writer.writeCharacters(String.valueOf(value));
		writer.writeEndElement();
	}

	public double getValue() {
		return value;
	}

	public void setValue(double value) {
		this.value=value;
	}

	public byte getCellType() {
		return 1;
	}
	
	/**
	 * Reads past the 8-byte double that dumpValue writes, then lets Cell.skip consume what
	 * follows.
	 */
	static void skip(DataInput in) throws IOException{
		in.readDouble();
		Cell.skip(in);
	}
}
