package jet.export.excel.api;

/**
 * A fill with one color, or no fill at all.
 */
public interface ColorFillInfo extends FillInfo
{
	/**
	 * True for a fill that paints nothing rather than a color.
	 */
	boolean isNoFill();
}
