package jet.export.excel.imp.xlsx;

import java.io.IOException;

import javax.xml.stream.XMLStreamException;

/**
 * One part (zip entry) of the OPC package. The workbook writes each part once and frees it once;
 * the flags record both.
 */
abstract class Part {
	protected OPCPackage pack;
	/**
	 * Only stored here; the code that writes and frees the parts sets and reads them.
	 */
	private boolean isWriten = false;
	private boolean isFreed = false;

	Part(OPCPackage pack) {
		this.pack = pack;
	}

	public OPCPackage getPack() {
		return pack;
	}

	/**
	 * Writes the part's content to the package's current zip entry.
	 */
	abstract void write() throws IOException, XMLStreamException, XlsxDocumentException;

	/** Name of the part inside the package, with a leading slash. */
	abstract String getPartName();

	/** Name of the zip entry, the part name without its leading slash. */
	abstract String getZipItemName();

	abstract String getExtension();

	abstract String getContentType();

	boolean getIsWriten() {
		return isWriten;
	}

	void setIsWriten(boolean v) {
		isWriten = v;
	}

	boolean getIsFreed() {
		return isFreed;
	}

	void setIsFreed(boolean v) {
		isFreed = v;
	}

	/**
	 * Lets go of the package; the part can't be written afterwards.
	 */
	void free() {
		// Subclasses that hold data clear it too, and call this first.
		pack = null;
	}
}
