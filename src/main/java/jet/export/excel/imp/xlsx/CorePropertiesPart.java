/*
 * Holds four document properties from the setters and writes them as XML to the package's current
 * output stream; write opens no zip entry itself. The remaining getters place the part under
 * docProps and give its content and relationship types.
 */
package jet.export.excel.imp.xlsx;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * The core properties of the package (docProps/core.xml): creator, title, subject and
 * description of the workbook. A property that was never set is not written.
 */
class CorePropertiesPart extends NoneRelsPart {
	private static final String NS_CP = "http://schemas.openxmlformats.org/package/2006/metadata/core-properties";
	private static final String NS_DC = "http://purl.org/dc/elements/1.1/";

	private String creator;
	private String title;
	private String subject;
	private String description;

	CorePropertiesPart(OPCPackage pack) {
		super(pack, "core.xml");
	}

	void setCreator(String value) {
		creator = value;
	}

	void setTitle(String value) {
		title = value;
	}

	void setSubject(String value) {
		subject = value;
	}

	void setDescription(String value) {
		description = value;
	}

	public void write() throws XlsxDocumentException {
		try {
			XMLStreamWriter writer = pack.createXMLStreamWriter();
			try {
				writer.writeStartDocument(pack.getEncoding(), "1.0");
				// setPrefix only binds the prefixes for this writer; the writeNamespace calls
				// below put the xmlns declarations on the root element.
				writer.setPrefix("cp", NS_CP);
				writer.setPrefix("dc", NS_DC);
				writer.writeStartElement("cp", "coreProperties", NS_CP);
				writer.writeNamespace("cp", NS_CP);
				writer.writeNamespace("dc", NS_DC);
				// Every property, including creator and description, is written in the dc
				// namespace, in this fixed order whatever order the setters ran in.
				writeElement(writer, "title", title);
				writeElement(writer, "subject", subject);
				writeElement(writer, "creator", creator);
				writeElement(writer, "description", description);
				writer.writeEndElement();
				writer.writeEndDocument();
			} finally {
				writer.close();
			}
		} catch (XMLStreamException e) {
			throw new XlsxDocumentException(e);
		}
	}

	/**
	 * A null value writes nothing, while an empty string still writes an empty element.
	 */
	private void writeElement(XMLStreamWriter writer, String name, String value) throws XMLStreamException {
		if (value != null) {
			writer.writeStartElement("dc", name, NS_DC);
			// writeCharacters escapes markup characters such as &lt; and &amp; in the value.
			writer.writeCharacters(value);
			writer.writeEndElement();
		}
	}

	/**
	 * The target has no leading slash, unlike the part name, which starts with "/docProps/".
	 */
	public String getTargetName() {
		return "docProps/" + partNameSuffix;
	}

	public String getTargetType() {
		return "http://schemas.openxmlformats.org/package/2006/relationships/metadata/core-properties";
	}

	String getPartName() {
		return "/docProps/" + partNameSuffix;
	}

	String getZipItemName() {
		return "docProps/" + partNameSuffix;
	}

	String getExtension() {
		return "xml";
	}

	String getContentType() {
		return "application/vnd.openxmlformats-package.core-properties+xml";
	}

	public boolean isExternal() {
		return false;
	}
}
