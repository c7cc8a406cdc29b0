package jet.universe.businesslogic.impl;

/**
 * The filter of a business logic (element type 16): a business logic holds at most one.
 */
public class BCFilter extends FilterImpl {

	public BCFilter() {
		// Element type 16 tells this filter from a Prefilter, which uses 17.
		setElementType(16);
	}

	public String getInstancePrefix() {
		return "BCFilter";
	}
}
