/*
 * A measure created on the fly. It is built exactly like MeasureInfo but is reported as
 * TYPE_DYNAMIC_MEASURE and carries an extra based qualify display name, which is set separately
 * and stays null until then.
 */
package jet.reportLogic.objectInfo;

public class FlyMeasureInfo extends MeasureInfo {
	private String basedQualifyDisplayName;

	public FlyMeasureInfo(String businessName, int dataType,
			String businessColumnName, String businessDisplayName,
			String measureExpression) {
		super(businessName, dataType, businessColumnName, businessDisplayName,
				measureExpression);
	}

	public String getBasedQualifyDisplayName() {
		return basedQualifyDisplayName;
	}

	public void setBasedQualifyDisplayName(String qualifyDisplayName) {
		this.basedQualifyDisplayName = qualifyDisplayName;
	}

	@Override
	public int getType() {
		return TYPE_DYNAMIC_MEASURE;
	}
}
