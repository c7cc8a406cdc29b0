package jet.css.util;

/**
 * The priority (specificity) of a selector: its id conditions, its other attribute, class and
 * pseudo-class conditions, and its element names, compared in that order.
 */
public class SelectorPRI
{
	int idCondi;
	int attrCondi;
	int tagCondi;

	/**
	 * @return a negative number, zero or a positive number as this priority is lower than, equal
	 *         to or higher than other
	 */
	public int compareTo(SelectorPRI other)
	{
		// A difference in ids outweighs any count of classes or element names, e.g. (1,0,0) ranks
		// above (0,5,9).
		if (idCondi != other.idCondi)
			return idCondi - other.idCondi;
		if (attrCondi != other.attrCondi)
			return attrCondi - other.attrCondi;
		return tagCondi - other.tagCondi;
	}
}
