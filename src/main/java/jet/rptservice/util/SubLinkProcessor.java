/*
 * Builds a boolean filter for a subreport by turning each link comparison of the container into an
 * expression through ReportTools and combining them with getAndExpression. Links whose column
 * already has an entry in the parameter buffer given to the constructor are left out.
 */
package jet.rptservice.util;

import com.mirevo.util.JRLog;

import java.util.Hashtable;
import java.util.List;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.reportset.DataSet;
import jet.rptengine.JSubLinkContainer;
import jet.rptservice.api.exception.JRScheduleException;
import jet.universe.JetUUniverse;
import jet.util.DbValueComparer;

public class SubLinkProcessor {
	private Hashtable parameterBuffer;

	public SubLinkProcessor(Hashtable parameterBuffer) {
		this.parameterBuffer = parameterBuffer;
	}

	public IBooleanExpression getExpression(JSubLinkContainer subLinkContainer, JetUUniverse universe)
			throws JRScheduleException, ConditionException {
		JRLog.trace(6, "SubLinkProcessor.getExpression()..., processor: " + this);

		List subLinks = subLinkContainer.getSubLinks();
		// A container without a link list yields null, meaning no extra condition.
		if (subLinks == null) {
			JRLog.trace(6, "list get from subLinkContainer is null, return null");
			return null;
		}
		// Stays null when the list is empty or every link is skipped, so callers must accept a
		// null expression.
		IBooleanExpression expr = null;

		DataSet dataSet = subLinkContainer.getDataSet();
		String dsName = dataSet.getDataSourceName();
		String queryName = dataSet.getQueryName();
		for (int i = 0; i < subLinks.size(); i++) {
			DbValueComparer compareLink = (DbValueComparer) subLinks.get(i);
			// 如果列名对应的参数已在parameterBuffer中, 则不将此种Compare加入到表达式中
			String columnName = compareLink.getColumnName().toUpperCase();
			// The column name is upper-cased before the lookup, so it only matches buffer keys
			// stored in upper case; a null buffer skips nothing.
			if (parameterBuffer != null && parameterBuffer.containsKey(columnName))
				continue;
			IBooleanExpression expr_ = ReportTools.getExpression(compareLink, universe, dsName, queryName);
			// Each link expression is folded into the running result, so the order of the list
			// decides the order of the operands.
			expr = (IBooleanExpression) ReportTools.getAndExpression(expr, expr_);
		}

		JRLog.trace(6, "End of SubLinkProcessor.getExpression()... return: " + expr);
		return expr;
	}

	@Override
	public String toString() {
		// Includes the buffer contents so the trace line in getExpression shows which columns were
		// being skipped.
		StringBuffer buffy = new StringBuffer();
		buffy.append(this.getClass().getName());
		buffy.append("@" + this.hashCode());
		buffy.append(", parameterBuffer: ");
		buffy.append((parameterBuffer == null) ? "null" : parameterBuffer.toString());
		return buffy.toString();
	}
}
