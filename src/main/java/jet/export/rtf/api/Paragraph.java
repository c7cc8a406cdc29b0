package jet.export.rtf.api;

import java.io.IOException;

/**
 * A paragraph of text runs, pictures and links. Alignment values: 0 left, 1 right, 2 centre,
 * 3 justified, 4 distributed; sizes are in twips. Once its content is taken the paragraph is
 * cleared, and canBeReuse tells whether it may be filled again.
 */
public interface Paragraph {

	/**
	 * A byte code from the list above, not an RTF control word.
	 */
	void setAlignment(byte alignment);

	void addText(ParagraphText paragraphText);

	/**
	 * Only this adder declares IOException; callers adding pictures must handle it.
	 */
	void addImage(ImageInfo image) throws IOException;

	void addHyperLink(HyperLinkInfo hyperLink);

	void setFirstLineIndentation(int indent);

	void setLeftIndentation(int indent);

	void setRightIndentation(int indent);

	void setBeforeSpace(int space);

	void setAfterSpace(int space);

	/** whether the paragraph is free; a free paragraph starts afresh */
	boolean canBeReuse();

	/** drops the content; the paragraph may then be reused */
	void clear();
}
