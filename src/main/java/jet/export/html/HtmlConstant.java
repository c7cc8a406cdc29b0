package jet.export.html;

/**
 * Names and sizes the HTML exporters share.
 */
public final class HtmlConstant {

	/** the style class of the navigator bar holding the page links */
	public static final String hyperlinkID = "hyperlink";

	/** the height of the navigator bar, in pixels */
	public static final int NavigatorBarHeight = 30;

	/**
	 * The link targets, indexed by a link's target frame (LinkURLTargetFrame): default, blank,
	 * media, parent, search, self, top.
	 */
	public static final String[] LINKTAGET = { "", "_blank", "_media", "_parent", "_search", "_self",
			"_top" };

	/** the CSS border properties, indexed top, left, bottom, right */
	public static final String[] HtmlBorderName = { "border-top", "border-left", "border-bottom",
			"border-right" };

	private HtmlConstant() {
	}
}
