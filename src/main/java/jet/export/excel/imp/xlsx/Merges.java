package jet.export.excel.imp.xlsx;

import com.mirevo.util.JRLog;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.imp.xlsx.util.Util;

/**
 * Worksheet merged ranges held as {int[]{first row, last row}, short[]{first column, last
 * column}}, ends inclusive, and spilled to the temp file past max entries.
 */
class Merges extends DumpableContainer {

	/**
	 * max is the entry count kept in memory before entries spill to tmpFile.
	 */
	public Merges(TempFile tmpFile, int max) {
		super(tmpFile, max);
		// The check keeps the message from being built when level 6 tracing is off.
		if(JRLog.isTrace(6)) {
			JRLog.trace(6, "Xlsx API: The maximum count of merged ranges of every worksheet in memory is " + max);
		}
	}

	@Override
	protected void dump(DataOutputStream dos, Object obj) throws IOException {
		// dump and load must read and write the same fields in the same order and widths: two ints
		// then two shorts, 12 bytes per range.
		Object[] items = (Object[]) obj;
		int[] rows = (int[]) items[0];
		short[] cols = (short[]) items[1];
		dos.writeInt(rows[0]);
		dos.writeInt(rows[1]);
		dos.writeShort(cols[0]);
		dos.writeShort(cols[1]);
	}

	@Override
	protected Object load(DataInputStream dis) throws IOException {
		int[] rows = new int[] { dis.readInt(), dis.readInt() };
		short[] cols = new short[] { dis.readShort(), dis.readShort() };
		return new Object[] { rows, cols };
	}

	@Override
	protected void write(XMLStreamWriter xml, Object obj) throws XMLStreamException {
		Object[] items = (Object[]) obj;
		int[] rows = (int[]) items[0];
		short[] cols = (short[]) items[1];
		xml.writeEmptyElement("mergeCell");
		// Zero-based rows and columns become an A1 range, for example rows 0-1 and columns 0-2
		// give "A1:C2".
		xml.writeAttribute("ref", Util.colNumToStr(cols[0]) + (rows[0] + 1) + ":"
				+ Util.colNumToStr(cols[1]) + (rows[1] + 1));
	}

	@Override
	protected void writeHead(XMLStreamWriter xml) throws XMLStreamException {
		// Every range is written between this start tag and the end tag from writeTail.
		xml.writeStartElement("mergeCells");
	}

	@Override
	protected void writeTail(XMLStreamWriter xml) throws XMLStreamException {
		xml.writeEndElement();
	}
}
