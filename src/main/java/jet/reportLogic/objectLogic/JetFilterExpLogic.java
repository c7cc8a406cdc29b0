package jet.reportLogic.objectLogic;

import jet.report.JetRptDataContainer;
import jet.report.filter.JetFilterExpression;

/**
 * The filters of a data container: its own filter, the drill filter that a drill down adds, and
 * the browser filters that a viewer adds, each of a kind (such as 4098).
 */
public interface JetFilterExpLogic {
	/**
	 * @return the container's filter, or null when it has none
	 */
	JetFilterExpression getJetFilterExpression(JetRptDataContainer container);

	void setJetFilterExpresstion(JetRptDataContainer container, JetFilterExpression expression);

	/**
	 * The drill and browser filters have their own clear methods.
	 */
	void clearJetFilterExpression(JetRptDataContainer container);

	JetFilterExpression getDrillJetFilterExpression(JetRptDataContainer container);

	void setDrillJetFilterExpression(JetRptDataContainer container,
			JetFilterExpression expression);

	void clearDrillJetFilterExpression(JetRptDataContainer container);

	/**
	 * The kind picks one of the browser filters; get, set and clear each take it.
	 */
	JetFilterExpression getBrowserJetFilterExpression(JetRptDataContainer container, int kind);

	void setBrowserJetFilterExpression(JetRptDataContainer container,
			JetFilterExpression expression, int kind);

	void clearBrowserJetFilterExpression(JetRptDataContainer container, int kind);
}
