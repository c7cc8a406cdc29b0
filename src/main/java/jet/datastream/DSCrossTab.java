package jet.datastream;

/**
 * A crosstab laid out on a page: its header and cell fields. Still without the grid information
 * (CTGridInfo) and the gaps and block counts that the crosstab engine and the exports use.
 */
public class DSCrossTab extends DSContainer {
	public Object clone() {
		return dup(new DSCrossTab());
	}
}
