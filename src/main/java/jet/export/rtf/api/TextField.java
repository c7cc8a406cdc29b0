package jet.export.rtf.api;

/**
 * A field that holds a paragraph. Vertical alignment: 0 top, 1 middle, 2 bottom.
 */
public interface TextField extends Field {

	/** takes the content of the paragraph, which is then free to be reused */
	void setValue(Paragraph paragraph);

	/**
	 * Codes as in Paragraph: 0 left, 1 right, 2 centre, 3 justified, 4 distributed.
	 */
	void setHorAlignment(byte alignment);

	void setVerAlignment(byte alignment);

	/** the height of the text in twips */
	void setAsAndDescent(float height);

	void setWordWrap(boolean wordWrap);
}
