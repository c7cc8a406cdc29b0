/*
 * Describes a formula built on the fly over a business column, reported as TYPE_DYNAMIC_FORMULA.
 * The constructor splits its arguments between a BusinessEntityInfo, which answers every name
 * query, and a FormulaInfo, which holds the expression and the group-by setting. It also copies
 * the display name into the inherited displayName field.
 */
package jet.reportLogic.objectInfo;

public class FlyFormulaInfo extends ResourceEntityInfo {
	private FormulaInfo formulaInfo;
	private BusinessEntityInfo businessEntity;

	public FlyFormulaInfo(String businessName, int dataType,
			String businessColumnName, String businessDisplayName,
			String formulaExpression) {
		super();
		this.displayName = businessDisplayName;
		businessEntity = new BusinessEntityInfo(businessName, dataType,
				businessColumnName, businessDisplayName);
		// The formula is created with a null first argument; only the expression is supplied.
		formulaInfo = new FormulaInfo(null, formulaExpression);
	}

	public String getBusinessColumnName() {
		return businessEntity.getBusinessColumnName();
	}

	public String getBusinessDisplayName() {
		return businessEntity.getBusinessDisplayName();
	}

	public String getBusinessQualifyDisplayName() {
		return businessEntity.getBusinessQualifyDisplayName();
	}

	public void setBusinessQualifyDisplayName(String qualifyDisplayName) {
		businessEntity.setBusinessQualifyDisplayName(qualifyDisplayName);
	}

	public String getBusinessName() {
		return businessEntity.getBusinessName();
	}

	public String getFormulaExpression() {
		return formulaInfo.getFormulaExpression();
	}

	@Override
	public int getType() {
		return TYPE_DYNAMIC_FORMULA;
	}

	public void setGroupBy(boolean isGroupBy) {
		formulaInfo.setGroupBy(isGroupBy);
	}

	public boolean isGroupBy() {
		return formulaInfo.isGroupBy();
	}
}
