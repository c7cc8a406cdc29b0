package jet.report.ide;

/**
 * An aggregation of a crosstab: the column aggregated and the aggregate function.
 */
public class CTSumFldInfo {
	public String fldName;
	public String function;

	/**
	 * Both values are stored as given. Neither is checked for null.
	 */
	public CTSumFldInfo(String fldName, String function) {
		this.fldName = fldName;
		this.function = function;
	}
}
