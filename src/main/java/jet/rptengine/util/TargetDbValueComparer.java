package jet.rptengine.util;

import jet.util.DbValueComparer;

/**
 * A link condition on the records of one target component: the column, operator and value that
 * DbValueComparer tests a record with, and the instance name of the component whose records it
 * selects.
 */
public class TargetDbValueComparer extends DbValueComparer {

	/** The instance name of the component the condition selects records of. */
	public String targetInstName;
}
