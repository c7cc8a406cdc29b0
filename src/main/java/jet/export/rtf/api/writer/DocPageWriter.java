/*
 * Adds to a page the ability to render itself as RTF text.
 */
package jet.export.rtf.api.writer;

import java.io.IOException;

import jet.export.rtf.api.DocPage;

public interface DocPageWriter extends DocPage{

	public String getContents()throws IOException;

}
