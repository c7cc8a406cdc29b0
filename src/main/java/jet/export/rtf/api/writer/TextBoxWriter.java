package jet.export.rtf.api.writer;

import java.io.IOException;

import jet.export.rtf.api.TextBox;

/**
 * A text box that writes itself as RTF.
 */
public interface TextBoxWriter extends TextBox {

	/**
	 * Returns the whole text box as RTF text, to append to the page.
	 */
	String getContents() throws IOException;
}
