package jet.export.excel.imp.xlsx;

import jet.export.excel.api.DocumentException;

/**
 * Thrown when an XLSX document cannot be built or written.
 */
public class XlsxDocumentException extends DocumentException {
	/**
	 * The writers here wrap each XMLStreamException from the XMLStreamWriter in this exception.
	 */
	public XlsxDocumentException(Throwable cause) {
		super(cause);
	}
}
