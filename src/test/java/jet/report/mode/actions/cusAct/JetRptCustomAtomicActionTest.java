package jet.report.mode.actions.cusAct;

import static org.junit.Assert.assertSame;

import jet.report.mode.common.cusAction.CustomActionParam;

import org.junit.Test;

public class JetRptCustomAtomicActionTest {

	/** With no scope, apply-to or target child, parameter i is child i. */
	@Test
	public void aParameterIsFoundByItsIndex() {
		JetRptCusDoSortAction action = new JetRptCusDoSortAction();
		JetRptCusDoSortActionParam param = new JetRptCusDoSortActionParam();
		// Two parameters, so that index 1 is told apart from index 0.
		action.setParams(new CustomActionParam[] { new JetRptCusDoSortActionParam(), param });
		assertSame(param, action.getAtomicParamAt(1));
	}
}
