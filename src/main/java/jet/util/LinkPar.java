package jet.util;

/**
 * A condition that links a column of a main report to a column of a subreport or a target
 * report, such as <code>ORDER_ID = ID</code>. Each side names a column by its name in the query
 * and, where it comes from a business view, by its business view name. The text form is the
 * left side, the number of the operator and the right side separated by DELIM; within a side the column name
 * and the business view name are separated by BL_DELIM.
 */
public class LinkPar {
	public static final String DELIM = "\u0001";
	public static final String BL_DELIM = "\u0002";

	public String left = "";
	public String blLeft = "";
	public String right = "";
	public String blRight = "";
	/** The operator, an index into DbValueComparer.strOper. */
	public int oper = 0;

	/**
	 * Reads a condition from its text form; text without the delimiters is all left side.
	 */
	public LinkPar(String link) {
		int d1 = link.indexOf(DELIM);
		int d2 = d1 < 0 ? -1 : link.indexOf(DELIM, d1 + 1);
		if (d2 < 0) {
			setLeft(link);
			return;
		}
		setLeft(link.substring(0, d1));
		try {
			oper = Integer.parseInt(link.substring(d1 + 1, d2).trim());
		} catch (NumberFormatException e) {
			oper = 0;
		}
		setRight(link.substring(d2 + 1));
	}

	private void setLeft(String side) {
		int i = side.indexOf(BL_DELIM);
		left = (i < 0 ? side : side.substring(0, i)).trim();
		blLeft = i < 0 ? "" : side.substring(i + 1).trim();
	}

	private void setRight(String side) {
		int i = side.indexOf(BL_DELIM);
		right = (i < 0 ? side : side.substring(0, i)).trim();
		blRight = i < 0 ? "" : side.substring(i + 1).trim();
	}

	/**
	 * The text form of the condition.
	 */
	public String toString() {
		return left + BL_DELIM + blLeft + DELIM + oper + DELIM + right + BL_DELIM + blRight;
	}
}
