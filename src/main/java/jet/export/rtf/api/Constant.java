package jet.export.rtf.api;

/**
 * Constants of the RTF writer.
 */
public interface Constant {

	/**
	 * The RTF shapeType of each shape kind of the writer: 0 line, 1 rectangle, 2 round
	 * rectangle, 3 oval, 4 arc, 5 picture frame.
	 */
	int[] ShapeType = { 20, 1, 2, 3, 19, 75 };

	/** the hex digits, to write a character as \'hh */
	char[] HEX = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
}
