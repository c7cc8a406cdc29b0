package jet.universe.businesslogic.tools;

import jet.universe.businesslogic.BLIlegalNameException;

/**
 * Rules the nodes of a business logic keep for their names.
 */
public class BusinessLogicTools {

	/**
	 * The characters a display name may not hold: the dot that joins qualified names, and tabs
	 * and line breaks.
	 */
	public static final String[] reserveCharsForDispName = { ".", "\t", "\n" };

	/**
	 * Holds only static members; the private constructor keeps it from being instantiated.
	 */
	private BusinessLogicTools() {
	}

	/**
	 * Checks that name holds none of the reserved characters.
	 *
	 * @throws BLIlegalNameException (code 3, with the character) when it holds one
	 */
	public static void isContainReservedCharacters(String name) throws BLIlegalNameException {
		// The first reserved character found, in array order, is the one reported; a null name
		// throws NullPointerException.
		for (int i = 0; i < reserveCharsForDispName.length; i++) {
			if (name.indexOf(reserveCharsForDispName[i]) != -1)
				throw new BLIlegalNameException(3, new String[] { reserveCharsForDispName[i] });
		}
	}
}
