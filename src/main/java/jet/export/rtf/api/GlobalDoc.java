package jet.export.rtf.api;

import java.awt.Color;

/**
 * What all parts of one RTF document share: the font and color tables and the counters of the
 * drawing objects (z-order and shape ids).
 */
public interface GlobalDoc {

	/** the number of the font in the font table, added the first time the face is asked for */
	int getFontId(String face);

	/** the index of the color in the color table, added the first time; -1 for null */
	int getColorIndex(Color color);

	/** the next z-order of a drawing object on the current page */
	int getZorder();

	/** a shape id not used before in the document */
	long getNewShapeId();

	/** starts the z-order of a new page */
	void reserZorder();
}
