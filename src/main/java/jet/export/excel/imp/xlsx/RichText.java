/*
 * Stands for a rich-text shared-string entry, and SharedStringsPart calls its write for items that
 * are not String.
 */
package jet.export.excel.imp.xlsx;

import javax.xml.stream.XMLStreamWriter;

class RichText {
	public void append(String string, CellFont font) {
		
	}

	void write(XMLStreamWriter writer) {
		
	}
	
}
