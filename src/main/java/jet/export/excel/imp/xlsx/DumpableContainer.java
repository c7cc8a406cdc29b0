/*
 * Buffers objects in memory and, once more than the limit are held, moves the whole buffer into
 * one block of a temporary file, keeping the block id. write() then reloads each block in turn,
 * writes its members between a subclass head and tail, and clears it, so the output keeps
 * insertion order. Subclasses supply a dump/load pair that must read back exactly the bytes
 * written.
 */
package jet.export.excel.imp.xlsx;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

abstract class DumpableContainer {
	protected Vector mem = new Vector();

	private Vector spilledIds = new Vector();
	private int maxInMemory;
	private TempFile tempFile;

	protected long dumpedCount = 0;

	public DumpableContainer(TempFile tmpFile, int max) {
		tempFile = tmpFile;
		maxInMemory = max;
	}

	public void add(Object obj) throws IOException, XlsxDocumentException {
		mem.add(obj);
		// A spill happens only once size exceeds the limit; for example with max 100, the 101st
		// add moves all 101 objects out.
		if (mem.size() > maxInMemory) {
			spill();
		}
	}

	private void spill() throws IOException, XlsxDocumentException {
		if (mem.size() == 0) {
			return;
		}

		ByteArrayOutputStream bao = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bao);
		try {
			for (Iterator iter = mem.iterator(); iter.hasNext(); ) {
				// Each record is prefixed with a 0 byte. loadSpilled keeps reading while it finds
				// that marker, and the -1 at the end of the buffer stops it.
				dos.write(0);
				dump(dos, iter.next());
			}
		} finally {
			dos.close();
		}

		// The counter is cumulative across spills and is not reset by write().
		dumpedCount += mem.size();
		
		mem.clear();

		spilledIds.add(Integer.valueOf(tempFile.write(bao.toByteArray(), 0, bao.size())));
	}

	protected abstract void dump(DataOutputStream dos, Object obj) throws IOException;

	protected abstract Object load(DataInputStream dis) throws IOException;

	protected abstract void write(XMLStreamWriter xml, Object obj) throws XMLStreamException, IOException, XlsxDocumentException;

	protected abstract void writeHead(XMLStreamWriter xml) throws XMLStreamException;

	protected abstract void writeTail(XMLStreamWriter xml) throws XMLStreamException;

	private void loadSpilled(int id) throws IOException {
		byte[] buf = tempFile.read(id);
		// A block the temp file cannot return is skipped, so its members are not written.
		if (buf == null) {
			return;
		}
		ByteArrayInputStream bais = new ByteArrayInputStream(buf);
		DataInputStream dis = new DataInputStream(bais);
		try {
			while (dis.read() == 0) {
				Object obj = load(dis);
				mem.add(obj);
			}
		} finally {
			dis.close();
		}
	}

	public void write(XMLStreamWriter xml) throws IOException, XMLStreamException, XlsxDocumentException {
		// With nothing added, not even the head and tail are written.
		if (mem.size() == 0 && spilledIds.size() == 0) {
			return;
		}
		writeHead(xml);
		if (spilledIds.size() > 0) {
			// Remaining in-memory items are spilled first so they become the last block, after all
			// earlier ones. Each block is then loaded, written and cleared, so only one block is
			// in memory at a time.
			spill();
			for (Iterator iter = spilledIds.iterator(); iter.hasNext(); ) {
				loadSpilled(((Integer) iter.next()).intValue());		
				writeMembers(xml);
				mem.clear();
			}
			spilledIds.clear();
		} else {
			writeMembers(xml);
			mem.clear();
		}
		
		writeTail(xml);
	}

	private void writeMembers(XMLStreamWriter xml) throws XMLStreamException, IOException, XlsxDocumentException {
		for (Iterator iter = mem.iterator(); iter.hasNext(); ) {
			write(xml, iter.next());
		}
	}
}
