package jet.util.nls;

/**
 * One entry of a font map: the face ("*" keeps the original face) and the size, which is added
 * to the original size when isAdjust is set.
 */
class NLSFontMapItem {
	String faceName;
	double fontSize;
	/**
	 * With isAdjust, a fontSize of 2 turns a 10 point font into 12 points; without it, the size
	 * becomes 2.
	 */
	boolean isAdjust;
}
