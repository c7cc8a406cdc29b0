package jet.export.rtf.api;

import java.awt.Color;

/**
 * A box placed at an absolute position of the page (in twips), with a background, borders and a
 * shadow. Field type 0 is a text field, any other an image field.
 */
public interface Field {

	/**
	 * 0 marks a text field; every other value is an image field.
	 */
	byte getFieldType();

	void setBounds(int x, int y, int w, int h);

	void setBorderInfo(LineInfo left, LineInfo top, LineInfo right, LineInfo bottom);

	void setBackGround(Color color);

	void setHasShadow(boolean hasShadow, Color shadowColor);

	/** empties the field so that it can be filled again */
	void reset();
}
