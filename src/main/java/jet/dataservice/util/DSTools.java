package jet.dataservice.util;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUUniverse;
import jet.util.DbValueComparer;

/**
 * Helpers of the data service.
 */
public class DSTools {

	/**
	 * The conditions of the comparers, each a column of the query compared with its value, joined
	 * with and; null when there are no comparers.
	 */
	public static IExpression getAndExpression(DbValueComparer[] comparers, JetUUniverse catalog, String dataSourceName,
			String queryName) throws ConditionException {
		// Starts null, so the first condition is joined with a null left side.
		IExpression and = null;
		// A null array ends the loop at once, and the result is null.
		for (int i = 0; comparers != null && i < comparers.length; i++) {
			and = ExpressionToolKit.buildAndExpression(and,
					ReportTools.getExpression(comparers[i], catalog, dataSourceName, queryName));
		}
		return and;
	}
}
