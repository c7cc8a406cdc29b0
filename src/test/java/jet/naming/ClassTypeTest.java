package jet.naming;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ClassTypeTest {

	/** The tag written for a report's input control reads back as that control, not a WSDL input. */
	@Test
	public void readsTheTagOfTheReportInputBackAsTheReportInput() {
		String tag = ClassType.getClassTagByClassName("jet.report.JetRptInput");
		assertEquals("jet.report.JetRptInput", ClassType.getClassNameByClassTag(tag));
	}
}
