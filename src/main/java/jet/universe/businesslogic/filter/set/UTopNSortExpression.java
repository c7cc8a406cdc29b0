package jet.universe.businesslogic.filter.set;

import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.universe.businesslogic.filter.UFilterExpression;

/**
 * The stored form of a top N expression: its end index and end percentage and, when it takes
 * the top of another expression's result, that expression (its one child).
 */
public class UTopNSortExpression extends UFilterExpression {

	protected JetNumber endIndex = new JetNumber(this, "endIndex");
	/**
	 * The percentage is kept as text with the default "0". A value that is not a number makes
	 * getEndPercent throw NumberFormatException.
	 */
	protected JetString endPercent = new JetString(this, "endPercent", "0");

	public UTopNSortExpression() {
		super();
		setType(0x22002);
	}

	public int getEndIndex() {
		return endIndex.intValue();
	}

	public void setEndIndex(int i) {
		endIndex.set(i);
	}

	public double getEndPercent() {
		return Double.parseDouble(endPercent.get());
	}

	/**
	 * String.valueOf and Double.parseDouble round-trip a double exactly, so 12.5 is stored as
	 * "12.5" and read back as 12.5.
	 */
	public void setEndPercent(double d) {
		endPercent.set(String.valueOf(d));
	}

	/**
	 * The expression whose result the top N is taken of, or null.
	 */
	public UFilterExpression getExpression() {
		// Only the first child counts, and the cast is unchecked, so that child must be a
		// UFilterExpression.
		return children.isEmpty() ? null : (UFilterExpression) children.elementAt(0);
	}

	public String getInstancePrefix() {
		return "UTopNSortExpression";
	}
}
