package jet.export.excel.api;

/**
 * The fill of a shape or chart area: a color, a gradient or a pattern.
 */
public interface FillInfo
{
	/**
	 * These three tests tell which kind of fill this is.
	 */
	boolean isColorFill();

	boolean isGradientFill();

	boolean isPatternFill();
}
