/*
 * Collects the content type of each part through addContentType, then write emits them all as one
 * [Content_Types].xml zip entry, so every part must be added before write runs.
 */
package jet.export.excel.imp.xlsx;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.zip.ZipEntry;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * The [Content_Types].xml of the package: a default content type for each extension but xml, and
 * an override for each xml part, collected while the parts are written.
 */
class ContentTypes {
	private Hashtable defaults = new Hashtable();
	private Hashtable overrides = new Hashtable();

	ContentTypes() {
		// Registered up front so the xml extension always has a Default, alongside the per-part
		// overrides.
		defaults.put("xml", "application/xml");
	}

	void addContentType(Part part) {
		if ("xml".equals(part.getExtension())) {
			overrides.put(part.getPartName(), part.getContentType());
		} else {
			// Keyed by extension, so a later part with the same extension replaces the earlier
			// type and only one Default is written.
			defaults.put(part.getExtension(), part.getContentType());
		}
	}

	void write(OPCPackage pack) throws java.io.IOException, XlsxDocumentException {
		pack.getZipOutputStream().putNextEntry(new ZipEntry("[Content_Types].xml"));
		try {
			XMLStreamWriter w = pack.createXMLStreamWriter();
			try {
				String ns = "http://schemas.openxmlformats.org/package/2006/content-types";
				w.writeStartDocument(pack.getEncoding(), "1.0");
				w.setDefaultNamespace(ns);
				w.writeStartElement("Types");
				w.writeDefaultNamespace(ns);
				Enumeration e = defaults.keys();
				while (e.hasMoreElements()) {
					String ext = (String) e.nextElement();
					w.writeEmptyElement("Default");
					w.writeAttribute("Extension", ext);
					w.writeAttribute("ContentType", (String) defaults.get(ext));
				}
				e = overrides.keys();
				while (e.hasMoreElements()) {
					String name = (String) e.nextElement();
					w.writeEmptyElement("Override");
					w.writeAttribute("PartName", name);
					w.writeAttribute("ContentType", (String) overrides.get(name));
				}
				w.writeEndElement();
				w.writeEndDocument();
			} finally {
				// Closing the writer reaches the package's part stream, whose close only flushes,
				// so the zip stream stays open for later entries.
				w.close();
			}
		} catch (XMLStreamException ex) {
			// Only XML errors are wrapped; an IOException from opening the entry propagates
			// unchanged.
			throw new XlsxDocumentException(ex);
		}
	}
}
