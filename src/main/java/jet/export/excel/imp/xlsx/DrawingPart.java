/*
 * Defines the shared base for worksheet drawing parts. It names the part "drawingN.xml" and places
 * it under xl/drawings for the package path, the zip entry and the relative target used by other
 * parts. Subclasses call writeLink to register a hyperlink in this part's relationships and get
 * back its id. They pass that id to writePictureRef or writeSimpleShape, which emit DrawingML pic
 * and sp elements under a namespace prefix the caller supplies. Fill, line, shadow and text
 * settings write themselves, with this part as context.
 */
package jet.export.excel.imp.xlsx;

import java.io.IOException;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.imp.xlsx.shapeprops.FillStyle;
import jet.export.excel.imp.xlsx.shapeprops.LineStyle;
import jet.export.excel.imp.xlsx.shapeprops.Shadow;
import jet.export.excel.imp.xlsx.shapeprops.TextBody;

abstract class DrawingPart extends NoneRelsPart {
	public DrawingPart(OPCPackage opcp, int drawingNum) {
		// The suffix is "drawing" + number + ".xml"; for example drawingNum 3 gives
		// "drawing3.xml", which all three path getters append to their folder.
		super(opcp, "drawing" + drawingNum + ".xml");
	}

	@Override
	String getExtension() {
		return "xml";
	}

	@Override
	String getPartName() {
		return "/xl/drawings/" + partNameSuffix;
	}

	@Override
	String getZipItemName() {
		return "xl/drawings/" + partNameSuffix;
	}

	@Override
	public String getTargetName() {
		// The target is relative to a part in a sibling folder, so it climbs one level first, e.g.
		// "../drawings/drawing3.xml".
		return "../drawings/" + partNameSuffix;
	}

	@Override
	public boolean isExternal() {
		return false;
	}

	/**
	 * A null link returns null, so callers can pass the result straight on as linkId and no
	 * hlinkClick is written. The relationships part is requested with true, and its URL table is
	 * created on first use. The id returned is whatever urls.add returns.
	 */
	protected String writeLink(Link link) throws IOException, XlsxDocumentException {
		if (link == null) {
			return null;
		}
		RelsPart rp = getRelsPart(true);
		URLs urls = rp.getURLs();
		if (urls == null) {
			urls = new URLs();
			rp.setURLs(urls);
		}
		// type 8 is a link into the document itself
		if (link.getType() == 8) {
			// Only internal links get a "#" prefix and are added with false; every other type is
			// added with true.
			return urls.add("#" + link.getLinkStr(), false);
		} else {
			return urls.add(link.getLinkStr(), true);
		}
	}

	/**
	 * Writes one picture: nvPicPr with id num and name "picture num", plus an optional click link
	 * and an aspect-ratio lock. Then blipFill, which references the embedded image by embedId.
	 * Then spPr with a rectangle preset geometry and an optional outline.
	 */
	protected void writePictureRef(XMLStreamWriter writer, int num, String embedId,
			String linkId, String tooltip, LineStyle ls, short colorType,
			String nsPrefix, String ns) throws XMLStreamException, XlsxDocumentException {

		writer.writeStartElement(nsPrefix, "pic", ns);

		writer.writeStartElement(nsPrefix, "nvPicPr", ns);
		writer.writeStartElement(nsPrefix, "cNvPr", ns);
		writer.writeAttribute("id", String.valueOf(num));
		writer.writeAttribute("name", "picture " + num);
		writer.writeAttribute("descr", "");
		// hlinkClick is written as an empty child of cNvPr, so the attributes that follow land on
		// it; a tooltip is written only when a link exists.
		if (linkId != null) {
			writer.writeEmptyElement("a", "hlinkClick", "http://schemas.openxmlformats.org/drawingml/2006/main");
			writer.writeAttribute("r", "http://schemas.openxmlformats.org/officeDocument/2006/relationships", "id", linkId);
			if (tooltip != null) {
				writer.writeAttribute("tooltip", tooltip);
			}
		}
		// Closes cNvPr, which stays open across the optional hlinkClick child.
		writer.writeEndElement();
		writer.writeStartElement(nsPrefix, "cNvPicPr", ns);
		writer.writeEmptyElement("a", "picLocks", "http://schemas.openxmlformats.org/drawingml/2006/main");
		writer.writeAttribute("noChangeAspect", "1");
		writer.writeEndElement();
		writer.writeEndElement();

		writer.writeStartElement(nsPrefix, "blipFill", ns);
		writer.writeStartElement("a", "blip", "http://schemas.openxmlformats.org/drawingml/2006/main");
		writer.writeAttribute("r", "http://schemas.openxmlformats.org/officeDocument/2006/relationships", "embed", embedId);

		// Color effects must be children of blip, so they come before blip is closed. colorType 6
		// adds biLevel at 50000 and 4 adds grayscl; other values add no effect.
		if (colorType == 6) {
			writer.writeEmptyElement("a", "biLevel", "http://schemas.openxmlformats.org/drawingml/2006/main");
			writer.writeAttribute("thresh", "50000");
		} else if (colorType == 4) {
			writer.writeEmptyElement("a", "grayscl", "http://schemas.openxmlformats.org/drawingml/2006/main");
		}
		writer.writeEndElement();

		writer.writeStartElement("a", "stretch", "http://schemas.openxmlformats.org/drawingml/2006/main");
		writer.writeEmptyElement("a", "fillRect", "http://schemas.openxmlformats.org/drawingml/2006/main");
		writer.writeEndElement();
		writer.writeEndElement();
		writer.writeStartElement(nsPrefix, "spPr", ns);
		writer.writeStartElement("a", "prstGeom", "http://schemas.openxmlformats.org/drawingml/2006/main");
		writer.writeAttribute("prst", "rect");
		writer.writeEmptyElement("a", "avLst", "http://schemas.openxmlformats.org/drawingml/2006/main");
		writer.writeEndElement();
		// The outline goes inside spPr, after the geometry element.
		if (ls != null) {
			ls.write(writer, this);
		}
		writer.writeEndElement();
		writer.writeEndElement();
	}
	
	/**
	 * The sp array is read by index: [1] relationship id for a click link, [2] tooltip, [3]
	 * Integer geometry code, [4] FillStyle, [5] LineStyle, [6] Shadow, [7] TextBody. [3] must hold
	 * an Integer, because it is unboxed without a null check.
	 */
	protected void writeSimpleShape(XMLStreamWriter writer, int shapeNo, Object[] sp,
			String nsPrefix, String ns) throws XMLStreamException, IOException, XlsxDocumentException {

		writer.writeStartElement(nsPrefix, "sp", ns);
		writer.writeAttribute("macro", "");
		writer.writeAttribute("textlink", "");
		writer.writeStartElement(nsPrefix, "nvSpPr", ns);

		//Write cNvPr
		writer.writeStartElement(nsPrefix, "cNvPr", ns);
		writer.writeAttribute("id", String.valueOf(shapeNo));
		writer.writeAttribute("name", "sp" + shapeNo);
		if (sp[1] != null) {
			writer.writeEmptyElement("a", "hlinkClick", "http://schemas.openxmlformats.org/drawingml/2006/main");
			writer.writeAttribute("r", "http://schemas.openxmlformats.org/officeDocument/2006/relationships", "id", (String) sp[1]);
			if (sp[2] != null) {
				writer.writeAttribute("tooltip", (String) sp[2]);
			}
		}
		writer.writeEndElement();

		//Write cNvSpPr
		writer.writeEmptyElement(nsPrefix, "cNvSpPr", ns);
		// txBox is set whenever a text body is present in sp[7].
		if (sp[7] != null) {
			writer.writeAttribute("txBox", "1");
		}
		// Closes nvSpPr; cNvSpPr was written as an empty element and needs no end tag.
		writer.writeEndElement();

		//Write spPr
		writer.writeStartElement(nsPrefix, "spPr", ns);
		// prstGeom is written empty, so the prst attribute chosen below lands on it. Codes: 1
		// line, 2 rect, 3 ellipse, 30 roundRect; any other code also gives line.
		writer.writeEmptyElement("a", "prstGeom", "http://schemas.openxmlformats.org/drawingml/2006/main");
		switch ( ((Integer) sp[3]).intValue() ) {
		case 1:
			writer.writeAttribute("prst", "line");
			break;
		case 2:
			writer.writeAttribute("prst", "rect");
			break;
		case 3:
			writer.writeAttribute("prst", "ellipse");
			break;
		case 30:
			writer.writeAttribute("prst", "roundRect");
			break;
		default:
			writer.writeAttribute("prst", "line");
		}

		if (sp[4] != null) {
			((FillStyle) sp[4]).write(writer, this);
		}
		if (sp[5] != null) {
			((LineStyle) sp[5]).write(writer, this);
		}
		if (sp[6] != null) {
			((Shadow) sp[6]).write(writer, this);
		}
		// Fill, outline and shadow are written as siblings after prstGeom, and all sit inside
		// spPr, which closes here.
		writer.writeEndElement();

		//Write text body
		if (sp[7] != null) {
			((TextBody) sp[7]).write(nsPrefix, ns, "txBody", writer, this);
		}

		writer.writeEndElement();
	}
}
