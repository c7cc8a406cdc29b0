/*
 * Collects the distinct number formats, fonts, fills, borders and cell formats that cells use,
 * then writes them as the workbook's styles.xml. Each addStyle call turns a CellStyleImp into ids
 * for its pieces, reusing the index of an equal piece already stored, and returns the cell format
 * index that cells refer to. All addStyle calls must come before write, which emits the stored
 * lists after the fixed defaults that the ids count past.
 */
package jet.export.excel.imp.xlsx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * The styles of the workbook (xl/styles.xml). Equal number formats, fonts, fills, borders and
 * whole styles are stored once; addStyle returns the index of the style's cell format (xf), the
 * index that cells refer to. Index 0 is the default style.
 */
class StylePart extends NoneRelsPart {
	/**
	 * Indexed by the style's horizontal alignment code, 0 general to 7 distributed; a code outside
	 * 0 to 7 writes no horizontal attribute.
	 */
	private static final String[] H_ALIGN = { "general", "left", "center", "right", "fill", "justify",
			"centerContinuous", "distributed" };
	/**
	 * Indexed by vertical alignment codes 0 to 4 in the same way.
	 */
	private static final String[] V_ALIGN = { "top", "center", "bottom", "justify", "distributed" };

	private List numFmts = new ArrayList();
	private List fonts = new ArrayList();
	private List fills = new ArrayList();
	private List borders = new ArrayList();
	/** Each xf is {numFmtId, fontId, fillId, borderId, hAlign, vAlign, wrap}. */
	private List xfs = new ArrayList();
	/**
	 * Maps Arrays.toString of an xf to its index, because int arrays compare by identity; the text
	 * "[0, 0, 0, 0, 1, 1, 0]" stands for every equal array.
	 */
	private Map xfIndex = new HashMap();

	StylePart(OPCPackage pack) {
		super(pack, "styles.xml");
		// Alignment codes of Integer.MAX_VALUE fall outside both tables, so this xf at index 0
		// gets no alignment child and stays the plain default, added before any addStyle call.
		addXf(new int[] { 0, 0, 0, 0, Integer.MAX_VALUE, Integer.MAX_VALUE, 0 });
	}

	/**
	 * The ids are offset past the defaults written by write: the first custom format gets 164 + 0
	 * = 164, the first font 1 + 0 = 1, the first fill 2 + 0 = 2 and the first border 1. A null
	 * piece, or a general number format, maps to 0. Equal pieces are found through their equals,
	 * so two styles with equal parts share one xf index.
	 */
	int addStyle(CellStyleImp style) {
		int numFmtId = 0;
		NumberFormat nf = style.getNumFmt();
		if (nf != null && !nf.isGeneral()) {
			// Custom formats take the ids from 164 up; the lower ones are built in.
			numFmtId = 164 + indexOf(numFmts, nf);
		}
		int fontId = style.getCellFont() == null ? 0 : 1 + indexOf(fonts, style.getCellFont());
		// Fills 0 and 1 are the required "none" and "gray125".
		int fillId = style.getCellFill() == null ? 0 : 2 + indexOf(fills, style.getCellFill());
		int borderId = style.getCellBorder() == null ? 0 : 1 + indexOf(borders, style.getCellBorder());
		return addXf(new int[] { numFmtId, fontId, fillId, borderId, style.getHAlign(), style.getVAlign(),
				style.getIsWordWrap() ? 1 : 0 });
	}

	/**
	 * Linear search; an unseen object is appended, so its index is the list's old size.
	 */
	private int indexOf(List list, Object o) {
		int i = list.indexOf(o);
		if (i < 0) {
			list.add(o);
			i = list.size() - 1;
		}
		return i;
	}

	/**
	 * Returns the existing index for an xf that is equal field by field, otherwise appends it; the
	 * index is its position in cellXfs.
	 */
	private int addXf(int[] xf) {
		String key = java.util.Arrays.toString(xf);
		Integer i = (Integer) xfIndex.get(key);
		if (i == null) {
			xfs.add(xf);
			i = Integer.valueOf(xfs.size() - 1);
			xfIndex.put(key, i);
		}
		return i.intValue();
	}

	public void write() throws XlsxDocumentException {
		try {
			XMLStreamWriter w = pack.createXMLStreamWriter();
			try {
				String ns = "http://schemas.openxmlformats.org/spreadsheetml/2006/main";
				w.writeStartDocument(pack.getEncoding(), "1.0");
				w.setDefaultNamespace(ns);
				w.writeStartElement("styleSheet");
				w.writeDefaultNamespace(ns);
				// numFmts is optional and is left out when every style uses the built-in format 0.
				if (numFmts.size() > 0) {
					w.writeStartElement("numFmts");
					w.writeAttribute("count", String.valueOf(numFmts.size()));
					for (int i = 0; i < numFmts.size(); i++) {
						w.writeEmptyElement("numFmt");
						w.writeAttribute("numFmtId", String.valueOf(164 + i));
						w.writeAttribute("formatCode", ((NumberFormat) numFmts.get(i)).getFormat());
					}
					w.writeEndElement();
				}

				w.writeStartElement("fonts");
				// Counts include the defaults written ahead of the stored entries: one font, two
				// fills and one border. Stored entry i therefore sits at id i + 1 for fonts and
				// borders and at i + 2 for fills, matching addStyle.
				w.writeAttribute("count", String.valueOf(fonts.size() + 1));
				w.writeStartElement("font");
				w.writeEmptyElement("sz");
				w.writeAttribute("val", "11");
				w.writeEmptyElement("name");
				w.writeAttribute("val", "Calibri");
				w.writeEndElement();
				for (int i = 0; i < fonts.size(); i++) {
					((CellFont) fonts.get(i)).write(w);
				}
				w.writeEndElement();

				w.writeStartElement("fills");
				w.writeAttribute("count", String.valueOf(fills.size() + 2));
				writeDefaultFill(w, "none");
				writeDefaultFill(w, "gray125");
				for (int i = 0; i < fills.size(); i++) {
					((CellPatternFill) fills.get(i)).write(w);
				}
				w.writeEndElement();

				w.writeStartElement("borders");
				w.writeAttribute("count", String.valueOf(borders.size() + 1));
				w.writeStartElement("border");
				w.writeEmptyElement("left");
				w.writeEmptyElement("right");
				w.writeEmptyElement("top");
				w.writeEmptyElement("bottom");
				w.writeEmptyElement("diagonal");
				w.writeEndElement();
				for (int i = 0; i < borders.size(); i++) {
					((CellBorder) borders.get(i)).writeBorder(w);
				}
				w.writeEndElement();

				// A single base format; every cell format points to it with xfId 0, and so does
				// the Normal cell style written below.
				w.writeStartElement("cellStyleXfs");
				w.writeAttribute("count", "1");
				w.writeEmptyElement("xf");
				w.writeAttribute("numFmtId", "0");
				w.writeAttribute("fontId", "0");
				w.writeAttribute("fillId", "0");
				w.writeAttribute("borderId", "0");
				w.writeEndElement();

				w.writeStartElement("cellXfs");
				w.writeAttribute("count", String.valueOf(xfs.size()));
				for (int i = 0; i < xfs.size(); i++) {
					writeXf(w, (int[]) xfs.get(i));
				}
				w.writeEndElement();

				w.writeStartElement("cellStyles");
				w.writeAttribute("count", "1");
				w.writeEmptyElement("cellStyle");
				w.writeAttribute("name", "Normal");
				w.writeAttribute("xfId", "0");
				w.writeAttribute("builtinId", "0");
				w.writeEndElement();

				w.writeEndElement();
				w.writeEndDocument();
			} finally {
				// Closed in finally so the writer is released even when a write fails; stream
				// errors are rethrown as XlsxDocumentException.
				w.close();
			}
		} catch (XMLStreamException e) {
			throw new XlsxDocumentException(e);
		}
	}

	private void writeDefaultFill(XMLStreamWriter w, String pattern) throws XMLStreamException {
		w.writeStartElement("fill");
		w.writeEmptyElement("patternFill");
		w.writeAttribute("patternType", pattern);
		w.writeEndElement();
	}

	private void writeXf(XMLStreamWriter w, int[] xf) throws XMLStreamException {
		boolean hasH = xf[4] >= 0 && xf[4] < H_ALIGN.length;
		boolean hasV = xf[5] >= 0 && xf[5] < V_ALIGN.length;
		// An alignment child is needed for any valid alignment code or for word wrap; the xf is
		// then opened as a start element so the child can nest inside it, and it is closed at the
		// end.
		boolean hasAlign = hasH || hasV || xf[6] == 1;
		if (hasAlign) {
			w.writeStartElement("xf");
		} else {
			w.writeEmptyElement("xf");
		}
		w.writeAttribute("numFmtId", String.valueOf(xf[0]));
		w.writeAttribute("fontId", String.valueOf(xf[1]));
		w.writeAttribute("fillId", String.valueOf(xf[2]));
		w.writeAttribute("borderId", String.valueOf(xf[3]));
		w.writeAttribute("xfId", "0");
		// Each apply flag is set only when its id differs from the default 0.
		if (xf[0] != 0) {
			w.writeAttribute("applyNumberFormat", "1");
		}
		if (xf[1] != 0) {
			w.writeAttribute("applyFont", "1");
		}
		if (xf[2] != 0) {
			w.writeAttribute("applyFill", "1");
		}
		if (xf[3] != 0) {
			w.writeAttribute("applyBorder", "1");
		}
		if (hasAlign) {
			w.writeAttribute("applyAlignment", "1");
			w.writeEmptyElement("alignment");
			if (hasH) {
				w.writeAttribute("horizontal", H_ALIGN[xf[4]]);
			}
			if (hasV) {
				w.writeAttribute("vertical", V_ALIGN[xf[5]]);
			}
			if (xf[6] == 1) {
				w.writeAttribute("wrapText", "1");
			}
			w.writeEndElement();
		}
	}

	/**
	 * The name is relative, so it resolves beside the part that holds the relationship.
	 */
	public String getTargetName() {
		return partNameSuffix;
	}

	public String getTargetType() {
		return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/styles";
	}

	String getPartName() {
		return "/xl/" + partNameSuffix;
	}

	String getZipItemName() {
		return "xl/" + partNameSuffix;
	}

	String getExtension() {
		return "xml";
	}

	String getContentType() {
		return "application/vnd.openxmlformats-officedocument.spreadsheetml.styles+xml";
	}

	public boolean isExternal() {
		return false;
	}
}
