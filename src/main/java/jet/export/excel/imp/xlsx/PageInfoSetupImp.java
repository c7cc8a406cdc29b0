/*
 * Holds a worksheet's print settings from its setters and writes them as SpreadsheetML in two
 * calls. writeBeforeData emits sheetPr with the fit-to-page flag, and writeAfterData emits
 * printOptions, pageMargins, pageSetup and headerFooter. Callers must place the first before the
 * sheet's cell data and the second after it, because the worksheet schema fixes that element
 * order. A value of -1 in pageStart, fitWidth, fitHeight and dpi marks that setting as unset and
 * leaves its attribute out.
 */
package jet.export.excel.imp.xlsx;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.api.PageInfoSetup;
import jet.export.excel.api.PaperSize;

/**
 * The print settings of a worksheet: fit to page before the cell data (sheetPr), and print
 * options, margins, page setup and header/footer after it.
 */
public class PageInfoSetupImp implements PageInfoSetup {
	/**
	 * Indexed by the comments byte: 0 none, 1 atEnd, 2 asDisplayed; any other value writes no
	 * cellComments attribute.
	 */
	private static final String[] COMMENTS = { "none", "atEnd", "asDisplayed" };
	/**
	 * Indexed by the errors byte, 0 to 3; a value outside that range writes no errors attribute.
	 */
	private static final String[] ERRORS = { "displayed", "blank", "dash", "NA" };

	private PaperSize paperSize;
	private short scale = 100;
	/**
	 * -1 keeps firstPageNumber out; any value from 0 up is written together with
	 * useFirstPageNumber.
	 */
	private short pageStart = -1;
	/**
	 * -1 means no fitToWidth; a value from 0 up on either fit field also turns on fitToPage in
	 * sheetPr.
	 */
	private short fitWidth = -1;
	private short fitHeight = -1;
	private boolean overThenDown = false;
	private boolean noColor = false;
	private boolean draft = false;
	private byte comments = PRINTCOMMENT_NONE;
	private byte errors = PRINTERRORDATA_ORGINAL;
	private int dpi = -1;
	/** Margins of the header and footer, in inches. */
	private double headerMargin = 0.3;
	private double footerMargin = 0.3;
	private String header;
	private String footer;
	private boolean gridLines = false;
	private boolean landscape = false;

	public void setPaperSize(PaperSize size) {
		paperSize = size;
	}

	public void setScale(short value) {
		scale = value;
	}

	public void setPageStart(short value) {
		pageStart = value;
	}

	public void setFitWidth(short value) {
		fitWidth = value;
	}

	public void setFitHeight(short value) {
		fitHeight = value;
	}

	/**
	 * true prints across, then down; false down, then across.
	 */
	public void setPrintOrder(boolean value) {
		overThenDown = value;
	}

	public void setIsNoColor(boolean value) {
		noColor = value;
	}

	public void setIsDraftPrint(boolean value) {
		draft = value;
	}

	public void setPrintCommentFormat(byte value) {
		comments = value;
	}

	public void setPrintErrorFormat(byte value) {
		errors = value;
	}

	public void setPrintDPI(int value) {
		dpi = value;
	}

	/**
	 * value is in points (72 to the inch).
	 */
	public void setHeaderMargin(short value) {
		// A negative value is ignored and the previous margin is kept; for example 36 points gives
		// 36 / 72 = 0.5 inches, written as "0.5".
		if (value >= 0) {
			headerMargin = value / 72d;
		}
	}

	public void setFooterMargin(short value) {
		if (value >= 0) {
			footerMargin = value / 72d;
		}
	}

	public void setPrinterHeader(String value) {
		header = value;
	}

	public void setPrinterFooter(String value) {
		footer = value;
	}

	public void setIsPrintGridlines(boolean value) {
		gridLines = value;
	}

	public void setIsLandscape(boolean value) {
		landscape = value;
	}

	/**
	 * writeBeforeData uses this test, and writeAfterData checks the same two fields, so the
	 * sheetPr flag and the pageSetup fit counts stay in step.
	 */
	private boolean isFitToPage() {
		return fitWidth >= 0 || fitHeight >= 0;
	}

	void writeBeforeData(XMLStreamWriter w) throws XMLStreamException {
		if (isFitToPage()) {
			w.writeStartElement("sheetPr");
			// The fitToPage attribute lands on this empty pageSetUpPr, and the following end call
			// closes sheetPr.
			w.writeEmptyElement("pageSetUpPr");
			w.writeAttribute("fitToPage", "1");
			w.writeEndElement();
		}
	}

	void writeAfterData(XMLStreamWriter w) throws XMLStreamException {
		if (gridLines) {
			w.writeEmptyElement("printOptions");
			w.writeAttribute("gridLines", "1");
		}
		// Only the header and footer margins can be set; the left, right, top and bottom margins
		// are fixed values in inches.
		w.writeEmptyElement("pageMargins");
		w.writeAttribute("left", "0.7");
		w.writeAttribute("right", "0.7");
		w.writeAttribute("top", "0.75");
		w.writeAttribute("bottom", "0.75");
		w.writeAttribute("header", String.valueOf(headerMargin));
		w.writeAttribute("footer", String.valueOf(footerMargin));

		w.writeEmptyElement("pageSetup");
		if (paperSize != null) {
			w.writeAttribute("paperSize", String.valueOf(paperSize.getIndex()));
		}
		// Written on every call, 100 unless setScale changed it.
		w.writeAttribute("scale", String.valueOf(scale));
		if (pageStart >= 0) {
			w.writeAttribute("firstPageNumber", String.valueOf(pageStart));
			w.writeAttribute("useFirstPageNumber", "1");
		}
		if (fitWidth >= 0) {
			w.writeAttribute("fitToWidth", String.valueOf(fitWidth));
		}
		if (fitHeight >= 0) {
			w.writeAttribute("fitToHeight", String.valueOf(fitHeight));
		}
		if (overThenDown) {
			w.writeAttribute("pageOrder", "overThenDown");
		}
		// Orientation is always written, so portrait is stated explicitly.
		w.writeAttribute("orientation", landscape ? "landscape" : "portrait");
		if (noColor) {
			w.writeAttribute("blackAndWhite", "1");
		}
		if (draft) {
			w.writeAttribute("draft", "1");
		}
		if (comments >= 0 && comments < COMMENTS.length) {
			w.writeAttribute("cellComments", COMMENTS[comments]);
		}
		if (errors >= 0 && errors < ERRORS.length) {
			w.writeAttribute("errors", ERRORS[errors]);
		}
		// One DPI value serves both directions; 0 or less leaves both attributes out.
		if (dpi > 0) {
			w.writeAttribute("horizontalDpi", String.valueOf(dpi));
			w.writeAttribute("verticalDpi", String.valueOf(dpi));
		}

		// The wrapper is written only when there is a header or a footer; writeCharacters escapes
		// any markup characters in the text.
		if (header != null || footer != null) {
			w.writeStartElement("headerFooter");
			if (header != null) {
				w.writeStartElement("oddHeader");
				w.writeCharacters(header);
				w.writeEndElement();
			}
			if (footer != null) {
				w.writeStartElement("oddFooter");
				w.writeCharacters(footer);
				w.writeEndElement();
			}
			w.writeEndElement();
		}
	}
}
