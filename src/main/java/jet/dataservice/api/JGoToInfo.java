package jet.dataservice.api;

import jet.formula.JavaFormula;
import jet.util.IntKeyHashtable;

/**
 * A go-to request on a group tree.
 */
public interface JGoToInfo extends JDataInfo
{
	IntKeyHashtable[] getGoToInfo();

	JavaFormula getJavaFormula();

	boolean isNeedReset();
}
