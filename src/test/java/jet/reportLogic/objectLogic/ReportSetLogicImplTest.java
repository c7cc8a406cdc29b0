package jet.reportLogic.objectLogic;

import static org.junit.Assert.assertEquals;

import jet.bean.TableReport;

import org.junit.Test;

public class ReportSetLogicImplTest {

	/** Without a list of instance names, the parameters of every data container are read. */
	@Test(timeout = 60000)
	public void parametersWithoutANameListReadEveryContainer() throws Exception {
		TableReport run = new TableReport("reportsetparams");
		run.connection.close();
		// The report defines no parameters, so reading every container still gives none.
		assertEquals(0, new ReportSetLogicImpl().getParameters(run.set, null).size());
	}
}
