package jet.report.specialFunc;

/**
 * A function that a group (or a slider, map or chart group) applies to the values of its group-by
 * column before it groups them, such as grouping by ranges of values. It sits among the children
 * of the object that groups.
 */
public interface SpecialFunction {

	/**
	 * @return whether obj groups the values the same way
	 */
	boolean equals(SpecialFunction obj);

	/**
	 * @return the kind of the function; 1 is a group by range (GroupByRange)
	 */
	int getFunctionType();
}
