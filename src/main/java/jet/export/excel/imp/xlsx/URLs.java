package jet.export.excel.imp.xlsx;

import java.util.ArrayList;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * The hyperlink relationships of one part. Their ids ("rIdUrl1", ...) never meet the "rId&lt;n&gt;"
 * ids that the relationships part gives its other targets.
 */
class URLs {
	/**
	 * targets and externals are parallel lists: entry i of each describes the same link, and its
	 * id is "rIdUrl" + (i + 1). Entries must only be appended, never removed or reordered, or the
	 * ids already handed out stop matching.
	 */
	private ArrayList targets = new ArrayList();
	private ArrayList externals = new ArrayList();

	/**
	 * Adds a link target and returns its relationship id.
	 */
	String add(String target, boolean external) {
		targets.add(target);
		externals.add(Boolean.valueOf(external));
		// The id is the 1-based position, so the third link added gets "rIdUrl3", the same id
		// writeRelationships recomputes for it.
		return "rIdUrl" + targets.size();
	}

	int getCount() {
		return targets.size();
	}

	/**
	 * Writes one Relationship element for each link.
	 */
	void writeRelationships(XMLStreamWriter writer) throws XMLStreamException {
		for (int i = 0; i < targets.size(); i++) {
			writer.writeEmptyElement("Relationship");
			writer.writeAttribute("Target", (String) targets.get(i));
			writer.writeAttribute("Type", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/hyperlink");
			writer.writeAttribute("Id", "rIdUrl" + (i + 1));
			// Only external links get TargetMode="External"; the others are written with no
			// TargetMode.
			if (((Boolean) externals.get(i)).booleanValue()) {
				writer.writeAttribute("TargetMode", "External");
			}
		}
	}
}
