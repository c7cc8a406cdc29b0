package jet.report;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class JetRptReportPanelTest {

	/** A report is secured when a group beside the first group is secured. */
	@Test
	public void securedSiblingGroupSecuresReport() {
		JetRptReportPanel report = new JetRptReportPanel();
		JetRptPagePanel page = new JetRptPagePanel();
		report.add(page);
		JetRptGroupPanel secured = new JetRptGroupPanel();
		// The unsecured group is added first, so the secured group is not the first group of the
		// page.
		page.add(new JetRptGroupPanel());
		page.add(secured);
		secured.grant.set("admin");
		assertTrue(report.isSecurity());
	}
}
