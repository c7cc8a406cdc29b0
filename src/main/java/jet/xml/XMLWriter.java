/*
 * Turns a DOM tree into indented XML text on the writer given by setOutput, which must be called
 * before writeNode. write dispatches on node type and sends elements to writeElement, which calls
 * write again for each child at one more depth. Only the outermost element can be left open,
 * because every nested call passes false.
 */
package jet.xml;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

import org.w3c.dom.Attr;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Writes a DOM tree as XML text, one element a line and indented by its depth; an element that
 * holds only text keeps it on its line.
 */
public class XMLWriter {
	private static final String INDENT = "  ";

	/**
	 * The only state: every write goes straight to it, and writeNode flushes it once at the end.
	 */
	private Writer out;

	public void setOutput(Writer out) {
		this.out = out;
	}

	/**
	 * Writes the node and all below it.
	 *
	 * @param leaveOpen true to leave out the end tag of the outermost element (the caller writes
	 *            it after more content)
	 */
	public void writeNode(Node node, boolean leaveOpen) throws IOException {
		write(node, 0, leaveOpen);
		out.flush();
	}

	private void write(Node node, int depth, boolean leaveOpen) throws IOException {
		switch (node.getNodeType()) {
		case Node.DOCUMENT_NODE:
			out.write("<?xml version=\"1.0\" encoding=\"" + encoding() + "\"?>");
			NodeList children = node.getChildNodes();
			for (int i = 0; i < children.getLength(); i++) {
				out.write('\n');
				// Each top-level child starts on a new line at depth 0, and only an element child
				// receives the leave-open request.
				write(children.item(i), 0, leaveOpen && children.item(i).getNodeType() == Node.ELEMENT_NODE);
			}
			break;
		case Node.ELEMENT_NODE:
			writeElement(node, depth, leaveOpen);
			break;
		case Node.TEXT_NODE:
			out.write(escape(node.getNodeValue(), false));
			break;
		case Node.CDATA_SECTION_NODE:
			out.write("<![CDATA[" + node.getNodeValue() + "]]>");
			break;
		case Node.COMMENT_NODE:
			out.write("<!--" + node.getNodeValue() + "-->");
			break;
		case Node.PROCESSING_INSTRUCTION_NODE:
			out.write("<?" + node.getNodeName() + " " + node.getNodeValue() + "?>");
			break;
		// Other node types, such as entity references or a document type, write nothing.
		default:
			break;
		}
	}

	private void writeElement(Node node, int depth, boolean leaveOpen) throws IOException {
		indent(depth);
		out.write('<');
		out.write(node.getNodeName());
		NamedNodeMap attrs = node.getAttributes();
		for (int i = 0; i < attrs.getLength(); i++) {
			Attr attr = (Attr) attrs.item(i);
			out.write(' ');
			out.write(attr.getName());
			out.write("=\"");
			out.write(escape(attr.getValue(), true));
			out.write('"');
		}
		NodeList children = node.getChildNodes();
		// With no children the element closes itself, e.g. <a x="1"/>; when left open, only <a
		// x="1"> is written.
		if (children.getLength() == 0) {
			out.write(leaveOpen ? ">" : "/>");
			return;
		}
		out.write('>');
		// Content that is only text, e.g. <a>hi</a>, stays on one line; any element, comment or
		// instruction child puts every child on its own line.
		boolean textOnly = true;
		for (int i = 0; i < children.getLength(); i++) {
			short type = children.item(i).getNodeType();
			textOnly &= type == Node.TEXT_NODE || type == Node.CDATA_SECTION_NODE;
		}
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if (!textOnly) {
				out.write('\n');
				// Element children indent themselves in writeElement, so only other children are
				// indented here.
				if (child.getNodeType() != Node.ELEMENT_NODE) {
					indent(depth + 1);
				}
			}
			write(child, depth + 1, false);
		}
		if (leaveOpen) {
			return;
		}
		if (!textOnly) {
			out.write('\n');
			indent(depth);
		}
		out.write("</");
		out.write(node.getNodeName());
		out.write('>');
	}

	private void indent(int depth) throws IOException {
		for (int i = 0; i < depth; i++) {
			out.write(INDENT);
		}
	}

	private String encoding() {
		if (out instanceof OutputStreamWriter) {
			// getEncoding may report a historical name such as "UTF8", and
			// Charset.forName(...).name() turns it into the canonical "UTF-8"; any other writer is
			// declared as UTF-8.
			return Charset.forName(((OutputStreamWriter) out).getEncoding()).name();
		}
		return "UTF-8";
	}

	private static String escape(String s, boolean attribute) {
		if (s == null) {
			return "";
		}
		StringBuffer buf = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&':
				buf.append("&amp;");
				break;
			case '<':
				buf.append("&lt;");
				break;
			case '>':
				buf.append("&gt;");
				break;
			case '"':
				// Attribute values are written inside double quotes, so quotes are escaped there
				// only: a<"b" gives a&lt;"b" in text but a&lt;&quot;b&quot; in an attribute.
				buf.append(attribute ? "&quot;" : "\"");
				break;
			default:
				buf.append(c);
			}
		}
		return buf.toString();
	}
}
