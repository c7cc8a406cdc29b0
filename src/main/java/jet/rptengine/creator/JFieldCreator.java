package jet.rptengine.creator;

import jet.report.JetRptField;

/**
 * Builds the result of a field (data, formula, summary, parameter or system field) from the
 * current record.
 */
public class JFieldCreator extends SimpleComponentCreator {

	public JFieldCreator(JetRptField field, ExecuteEnv env) {
		super(field, env);
	}
}
