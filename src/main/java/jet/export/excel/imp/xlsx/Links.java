/*
 * Keeps one worksheet's hyperlinks on top of DumpableContainer, each stored as Object[]{Integer
 * row, Short col, Link}. dump writes the row, the column and then the Link, in the order load
 * reads them. On output, the entries become one hyperlinks element with a hyperlink per entry.
 * Links other than type 8 get a relationship id from the shared URLs table, and type 8 writes its
 * target as a location.
 */
package jet.export.excel.imp.xlsx;

import com.mirevo.util.JRLog;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.imp.xlsx.util.Util;

class Links extends DumpableContainer {
	private URLs urls;

	public Links(TempFile tmpFile, int max, URLs urls) {
		super(tmpFile, max);
		this.urls = urls;
		if(JRLog.isTrace(6)) {
			JRLog.trace(6, "Xlsx API: The maximum count of links of every worksheet in memory is " + max);
		}
	}

	@Override
	protected void dump(DataOutputStream dos, Object obj) throws IOException {
		Object[] items = (Object[]) obj;
		dos.writeInt(((Integer) items[0]).intValue());
		dos.writeShort(((Short) items[1]).shortValue());
		
		Link link = (Link) items[2];
		link.dump(dos);
	}

	@Override
	protected Object load(DataInputStream dis) throws IOException {
		int row = dis.readInt();
		short col = dis.readShort();

		Link link = new Link();
		link.load(dis);
		return new Object[] { Integer.valueOf(row), Short.valueOf(col), link };
	}

	@Override
	protected void write(XMLStreamWriter xml, Object obj) throws XMLStreamException, IOException, XlsxDocumentException {
		Object[] arr = (Object[]) obj;
		Link link = (Link) arr[2];
		int type = link.getType();
		String relId = null;
		// type 8 is a link into the document itself
		if (type != 8) {
			relId = urls.add(link.getLinkStr(), true);
			// An entry whose URL gets no id from urls.add is dropped and writes no hyperlink
			// element.
			if (relId == null) {
				return;
			}
		} 
		xml.writeEmptyElement("hyperlink");
		// The cell reference is the column letters from Util.colNumToStr plus the 1-based row; for
		// example row 4 becomes 5.
		xml.writeAttribute("ref", Util.colNumToStr(((Short) arr[1]).shortValue()) + (((Integer) arr[0]).intValue() + 1));

		if (type == 8) {
			// The location is written as stored, with no "#" prefix, unlike the relationship
			// target that DrawingPart.writeLink builds.
			xml.writeAttribute("location", link.getLinkStr());
		} else {
			xml.writeAttribute("r", "http://schemas.openxmlformats.org/officeDocument/2006/relationships", "id", relId);
		}

		if (link.getToolTip() != null) {
			xml.writeAttribute("tooltip", link.getToolTip());
		}
	}

	@Override
	protected void writeHead(XMLStreamWriter xml) throws XMLStreamException {
		xml.writeStartElement("hyperlinks");
	}

	@Override
	protected void writeTail(XMLStreamWriter xml) throws XMLStreamException {
		xml.writeEndElement();
	}
}
