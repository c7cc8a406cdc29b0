package jet.rptservice.impl;

import static org.junit.Assert.assertEquals;

import java.util.Locale;
import java.util.Vector;

import jet.formula.ParamDesc;
import jet.reportset.JetRptReportSet;

import org.junit.Test;

public class ParameterFormCurEngineEnvImplTest {

	/** A form of a report set without a catalog is built and lists the set engine's parameters. */
	@Test
	public void buildsWithoutUniverse() throws Exception {
		Vector formParams = new Vector();
		formParams.add(new ParamDesc("P"));
		ParameterFormCurEngineEnvImpl env = new ParameterFormCurEngineEnvImpl(null, new JetRptReportSet(),
				new RuntimeEnvImpl("u", Locale.US, null, 0, null, null, null, null, null), null, null, formParams,
				null, null);
		assertEquals("P", env.getAllParameters()[0].getName());
	}
}
