package jet.export.text;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.List;

import jet.JRStopEngineException;
import jet.bean.TextParameter;
import jet.datastream.DSBody;
import jet.datastream.DSField;
import jet.datastream.DSPage;
import jet.datastream.DSParagraph;
import jet.datastream.DSParagraphText;
import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.AbstractExporter;
import jet.export.ExpException;
import jet.export.util.CCUtil;
import jet.export.util.ExportCache;
import jet.export.util.ExportUtil;

/**
 * The base of the delimited (SDF) text and CSV exporters: the settings of the export, the writer
 * of the text, and the walk over the bodies and sections of a page, whose objects the
 * subclasses write.
 */
abstract class SDFTextBase extends AbstractExporter {

	/** the quote mark around a value when quote marks are used */
	protected char quoteMark = '"';

	/** the character between the values of a line */
	protected char delimiter = ',';

	/**
	 * Set only by setDelimiter. While it is false, the comma default does not make the output CSV.
	 */
	protected boolean useDelimiter = false;

	protected boolean useQuoteMark = false;

	/** whether the values are written as CSV: comma separated, quoted where needed */
	protected boolean isCSV = false;

	/** whether blank lines are left out */
	protected boolean isCompress = false;

	/** whether a value repeats in the following lines it spans */
	protected boolean isRepeat = false;

	/** the line separator */
	protected String lineSeparator = "\r\n";

	protected ExportCache cache;

	protected PrintWriter textwriter;

	protected void setDelimiter(char delimiter) {
		this.delimiter = delimiter;
		this.useDelimiter = true;
	}

	/**
	 * Takes the settings of the export: quote marks, compress, repeat and the line separator of
	 * the platform asked for. A comma as delimiter makes the output CSV.
	 */
	protected void getParameters(TextParameter parameter) {
		// Without parameters every default stays: no quote marks, CRLF and no delimiter.
		if (parameter == null) {
			return;
		}
		useQuoteMark = parameter.isUseQuoteMark();
		isCompress = parameter.isCompress();
		isRepeat = parameter.isRepeat();
		// A Windows export ends lines with CRLF; any other ends them with LF.
		lineSeparator = parameter.isForWinExport() ? "\r\n" : "\n";
		if (parameter.isUseDelimiter()) {
			setDelimiter(parameter.getDelimiter());
		}
		// The output is CSV only when a delimiter was asked for and it is a comma. A semicolon
		// gives plain delimited text.
		isCSV = useDelimiter && delimiter == ',';
	}

	/**
	 * Opens the text writer on the stream, in the encoding of the first communicator (UTF-8 when
	 * it has none or the JVM does not know it).
	 */
	protected void publish(BufferedOutputStream out) throws IOException, JRStopEngineException, ExpException {
		String charset = null;
		// With no communicator, or a first one without an encoding, the text is UTF-8.
		if (_commuList != null && _commuList.length > 0 && _commuList[0] != null) {
			charset = _commuList[0].getEncoding();
		}
		if (charset == null) {
			charset = "UTF-8";
		}
		try {
			// This PrintWriter does not flush by itself. Output stays buffered until the writer is
			// flushed.
			textwriter = new PrintWriter(new OutputStreamWriter(out, charset));
		} catch (UnsupportedEncodingException e) {
			// An encoding name the JVM does not support falls back to UTF-8 instead of failing.
			textwriter = new PrintWriter(new OutputStreamWriter(out, "UTF-8"));
		}
	}

	/**
	 * Frees the cache and its temporary files; the writer stays open, its stream belongs to the
	 * caller.
	 */
	protected void free() {
		if (cache != null) {
			cache.clear();
			cache = null;
		}
	}

	/**
	 * Writes the bodies and sections of the page, in the order the page draws them.
	 * 
	 * @param flag
	 *            handed on to writeBody and writeSection
	 */
	protected void writePage(DSPage page, boolean flag) {
		List children = ExportUtil.getContainerChildren(page);
		// A page without children writes nothing.
		for (int i = 0; children != null && i < children.size(); i++) {
			JRObjectResult child = getFactOject((JRObjectResult) children.get(i));
			if (child instanceof DSBody) {
				// Bodies are always walked and left to writeBody; a section is walked only when
				// canExportToCSV allows it. Both start at height 0.
				writeBody((DSBody) child, 0, flag);
			} else if (child instanceof DSSection && canExportToCSV(child)) {
				writeSection((DSSection) child, 0, flag);
			}
		}
	}

	protected abstract void writeBody(DSBody body, int pageHeight, boolean flag);

	protected abstract void writeSection(DSSection section, int pageHeight, boolean flag);

	/**
	 * The children in the order they are drawn in (see ExportUtil.reverseElements).
	 */
	protected List zOrder(List children) {
		// A null list, or one with at most one child, is returned as it is, not copied.
		if (children == null || children.size() <= 1) {
			return children;
		}
		return ExportUtil.reverseElements(children);
	}

	/** the object a reference stands for, or the object itself */
	protected JRObjectResult getFactOject(JRObjectResult object) {
		return ExportUtil.getRealObject(object);
	}

	/**
	 * Whether the object goes to the text: it is visible, not a subreport in error, and its
	 * ExportToCSV (where it has one) is set.
	 */
	protected boolean canExportToCSV(JRObjectResult object) {
		if (object == null) {
			return false;
		}
		// An object without an Invisible property counts as visible.
		if (object.getPropertyByName("Invisible") != null
				&& CCUtil.getBooleanPropertyByName(object, "Invisible")) {
			return false;
		}
		if (object instanceof DSSubReport && ((DSSubReport) object).isError()) {
			return false;
		}
		// Objects of type 262178 are kept even with no width or height. Any other visible result
		// needs both above 0.
		if (object instanceof JRVisiableResult && object.getObjectType() != 262178) {
			JRVisiableResult v = (JRVisiableResult) object;
			if (v.getWidth() <= 0 || v.getHeight() <= 0) {
				return false;
			}
		}
		// No ExportToCSV property means the object is exported.
		if (object.getPropertyByName("ExportToCSV") != null) {
			return CCUtil.getBooleanPropertyByName(object, "ExportToCSV");
		}
		return true;
	}

	/** whether the field shows text */
	protected boolean isTextField(DSField field) {
		// Needs cache, which free() sets to null.
		return cache.isTextField(field);
	}

	/**
	 * Makes a value safe to write: inside quote marks a quote mark is doubled; in CSV without
	 * quote marks a value holding the delimiter, a quote mark or a line break is quoted.
	 */
	protected String prepareText(String text) {
		if (text == null) {
			return "";
		}
		String q = String.valueOf(quoteMark);
		// With quote marks, only the inner marks are doubled; the marks around the value are not
		// added here.
		if (useQuoteMark) {
			return text.replace(q, q + q);
		}
		// In CSV, a,b gives "a,b" and say "hi" gives "say ""hi""". Text without any of these
		// characters stays as it is.
		if (isCSV && (text.indexOf(delimiter) >= 0 || text.indexOf(quoteMark) >= 0
				|| text.indexOf('\n') >= 0 || text.indexOf('\r') >= 0)) {
			return q + text.replace(q, q + q) + q;
		}
		return text;
	}

	/**
	 * The text of a paragraph: its pieces of text and its text fields, joined.
	 */
	protected String getParagraphValue(DSParagraph paragraph) {
		StringBuffer sb = new StringBuffer();
		List children = paragraph.getChildren();
		for (int i = 0; i < children.size(); i++) {
			JRObjectResult child = getFactOject((JRObjectResult) children.get(i));
			if (!canExportToCSV(child)) {
				continue;
			}
			if (child instanceof DSParagraphText) {
				String text = ((DSParagraphText) child).getText();
				if (text != null) {
					sb.append(text);
				}
			} else if (child instanceof DSField && isTextField((DSField) child)) {
				// A field counts only when the cache sees it as text; its value is taken from
				// toString.
				sb.append(child.toString());
			}
		}
		return sb.toString();
	}

	protected void addLineSeparator(StringBuffer sb) {
		sb.append(lineSeparator);
	}
}
