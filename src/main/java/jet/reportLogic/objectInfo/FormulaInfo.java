package jet.reportLogic.objectInfo;

/**
 * A formula by name: its expression, and whether it is grouped by.
 */
public class FormulaInfo {
	/**
	 * The name is fixed at construction, and groupBy is false until set.
	 */
	private String name;
	private String formulaExpression;
	private boolean groupBy = false;

	public FormulaInfo(String name, String formulaExpression) {
		this.name = name;
		this.formulaExpression = formulaExpression;
	}

	public String getFormulaExpression() {
		return formulaExpression;
	}

	public boolean isGroupBy() {
		return groupBy;
	}

	public void setGroupBy(boolean groupBy) {
		this.groupBy = groupBy;
	}
}
