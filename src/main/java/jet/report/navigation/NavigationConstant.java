package jet.report.navigation;

/**
 * The kinds of navigation items (the NavItemType of JetRptNavigationItem) and the text a new item
 * of each kind shows, by kind.
 */
public interface NavigationConstant
{
	/**
	 * Indexed by navigation item kind, so reordering these entries changes the text shown for each
	 * kind.
	 */
	public static final String[] NAVIGATION_TEXTS = { "First", "Previous", "Next", "Last", "Go To",
			"Page" };
}
