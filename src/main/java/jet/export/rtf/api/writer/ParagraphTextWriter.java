package jet.export.rtf.api.writer;

import jet.export.rtf.api.ParagraphText;

/**
 * A text run that writes itself as an RTF group.
 */
public interface ParagraphTextWriter extends ParagraphText {

	/**
	 * Returns one brace-enclosed group, so its formatting ends with it.
	 */
	String getContents();
}
