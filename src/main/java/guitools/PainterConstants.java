package guitools;

import guitools.toolkit.Unit;

/**
 * Sizes shared by the objects that Painter draws.
 */
public interface PainterConstants {
	/**
	 * The width of the shadow of a box or a field, in layout units.
	 */
	public static final int DEFAULT_SHADOW_WIDTH = Unit.convertInchToUnit(0.045777);
}
