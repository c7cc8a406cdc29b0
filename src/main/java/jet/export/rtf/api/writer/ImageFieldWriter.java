package jet.export.rtf.api.writer;

import java.io.IOException;

import jet.export.rtf.api.ImageField;

/**
 * An image field that writes itself as RTF.
 */
public interface ImageFieldWriter extends ImageField {

	/**
	 * Returns the whole field as RTF text, to append to the page.
	 */
	String getContents() throws IOException;
}
