package jet.export.rtf.api.writer;

import java.io.IOException;

import jet.export.rtf.api.TextField;

/**
 * A text field that writes itself as RTF.
 */
public interface TextFieldWriter extends TextField {

	/**
	 * Returns the whole field as RTF text, to append to the page.
	 */
	String getContents() throws IOException;
}
