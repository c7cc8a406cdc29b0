package jet.datastream;

/**
 * A part of a chart (label, legend, data source...) that its platform draws.
 */
public class DSChartPlatformChild extends JRObjectResult {
	/**
	 * dup fills a fresh instance, so the copy keeps this class.
	 */
	public Object clone() {
		return dup(new DSChartPlatformChild());
	}
}
