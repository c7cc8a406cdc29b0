package jet.util;

import guitools.toolkit.Unit;

/**
 * The conversions of Unit, with points as well: a point is 1/72 inch.
 */
public class ValueToUnit extends Unit {
	public static double convertPointToUnit(double point) {
		// Example: 36 points gives UNIT / 2, half an inch.
		return point * UNIT / 72;
	}
}
