/*
 * Holds a text cell's string in value until setSstIndex assigns its shared-string index, which
 * also drops the text. Only the index is dumped and loaded. It is written as t="s" with the index
 * in a v element, and an index of -1 writes neither.
 */
package jet.export.excel.imp.xlsx;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.api.LabelCell;

public class LabelCellImp extends Cell implements LabelCell {

	private String value;

	private int sstIndex = -1;

	public LabelCellImp(int row, short col) {
		super(row, col);
	}

	@Override
	void dumpValue(DataOutput output) throws IOException {
		// Only the index is persisted, so text that has no index yet does not survive a dump.
		output.writeInt(sstIndex);
	}

	@Override
	void loadValue(DataInput input) throws IOException {
		sstIndex = input.readInt();
	}

	@Override
	void writeValue(XMLStreamWriter output) throws XMLStreamException {
		if (sstIndex >= 0) {
			//Write sst index here
			output.writeAttribute("t", "s");
			output.writeStartElement("v");
			output.writeCharacters(String.valueOf(sstIndex));
			output.writeEndElement();
		}
	}

	@Override
	public void setValue(String v) {
		value = v;
	}

	String getValue() {
		return value;
	}

	void setSstIndex(int index) {
		sstIndex = index;
		value = null;
	}

	@Override
	public byte getCellType() {
		// Type code 2 is the code InnerRow uses to pick this class on load and skip.
		return 2;
	}

	static void skip(DataInput input) throws IOException {
		input.readInt();
		Cell.skip(input);
	}
}
