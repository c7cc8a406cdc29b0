package jet.export.rtf.api;

/**
 * A field that holds a picture, drawn in the given area (twips).
 */
public interface ImageField extends Field {

	void setImage(int x, int y, int drawWidth, int drawHeight, ImageInfo image);

	/**
	 * Takes a whole FillInfo, so the background may be a color, an image or a gradient.
	 */
	void setBackGround(FillInfo fill);
}
