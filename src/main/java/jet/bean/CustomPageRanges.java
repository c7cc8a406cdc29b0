package jet.bean;

/**
 * The pages to print, such as "1-3,7".
 */
public class CustomPageRanges extends CustomMedia {
	private final String pageRanges;

	public CustomPageRanges(String pageRanges) {
		// The ranges are kept as given; nothing here checks their form.
		super("PageRanges");
		this.pageRanges = pageRanges;
	}

	public String getPageRanges() {
		return pageRanges;
	}
}
