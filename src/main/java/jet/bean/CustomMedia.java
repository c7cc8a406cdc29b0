package jet.bean;

/**
 * A print setting that a program hands to the print of a report; its category is the simple name
 * of the javax.print attribute class it becomes, which the printer must support.
 */
public abstract class CustomMedia {
	private final String category;

	protected CustomMedia(String category) {
		this.category = category;
	}

	public String getAttributeCategory() {
		return category;
	}

	/**
	 * Example: "jet.bean.CustomMediaCopies[Copies]". The values the subclasses hold are not shown.
	 */
	public String toString() {
		return getClass().getName() + "[" + category + "]";
	}
}
