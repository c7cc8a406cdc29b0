package jet.export.rtf.api;

import java.awt.Color;

/**
 * A run of text in one font, color, background and border. Once added to a paragraph it is
 * cleared, and canBeReuse tells whether it may be filled again.
 */
public interface ParagraphText {

	void setValue(String value);

	/**
	 * With a null font RtfParagraphText writes no font control words at all.
	 */
	void setFont(FontInfo font);

	void setForeColor(Color color);

	void setBackColor(Color color);

	/** the border around the run, or null for none */
	void setBoder(BorderInfo border);

	/** whether the run is free; a free run starts afresh */
	boolean canBeReuse();

	/** drops the content; the run may then be reused */
	void clear();
}
