package jet.dataservice.api;

import jet.formula.JavaFormula;
import jet.rptservice.engine.infocenter.GoToInfo;

/**
 * A go-to request on a group tree.
 */
public interface JGoToInfo extends JDataInfo
{
	/**
	 * The go-to request to apply to the group tree.
	 */
	GoToInfo getGoToInfo();

	JavaFormula getJavaFormula();

	boolean isNeedReset();
}
