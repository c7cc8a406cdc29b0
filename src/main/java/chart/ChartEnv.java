package chart;

/**
 * Fixed distances (in pixels) of the chart layout.
 */
public class ChartEnv
{
	/** Between the lines of a wrapped text, and between a hint and its point. */
	public static final int WORDWRAPPER_GAP = 2;
	/** Between a static hint (a value label) and what it labels. */
	public static final int STATIC_HINT_GAP = 5;
	/** Added beside an axis's labels when the paper's margins are worked out. */
	public static final int OLD_PAPER_MARGINE = 5;
	/** Between the paper and the edge of the platform. */
	public static final int PLATFORM_PAPER_MARGINE = 10;
}
