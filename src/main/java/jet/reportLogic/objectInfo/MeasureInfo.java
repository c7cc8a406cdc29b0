/*
 * A business entity reporting TYPE_MEASURE that adds the name of its aggregate function to the
 * fields kept by BusinessEntityInfo.
 */
package jet.reportLogic.objectInfo;

public class MeasureInfo extends BusinessEntityInfo {

	private String aggFunctionName;

	public MeasureInfo(String name, int gridType, String tableDisplay,
			String instName, String aggFunctionName) {
		super(name, gridType, tableDisplay, instName);
		this.aggFunctionName = aggFunctionName;
	}

	public String getAggFunctionName() {
		return aggFunctionName;
	}

	@Override
	public int getType() {
		return BusinessEntityInfo.TYPE_MEASURE;
	}

}
