package jet.export.rtf.api.writer;

import java.io.IOException;

import jet.export.rtf.api.Table;

/**
 * A table that writes itself as RTF.
 */
public interface TableWriter extends Table {

	/**
	 * Writes only the rows added so far, each as an RtfTableRow.
	 */
	String getContents() throws IOException;
}
