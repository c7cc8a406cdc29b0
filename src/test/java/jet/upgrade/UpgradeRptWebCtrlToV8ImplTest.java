package jet.upgrade;

import static org.junit.Assert.assertTrue;

import jet.report.JetRptField;
import jet.report.JetRptInput;

import org.junit.Test;

public class UpgradeRptWebCtrlToV8ImplTest {

	/**
	 * An input whose click handler names a command without an argument list becomes a field.
	 */
	@Test
	public void upgradesInputWithHandlerWithoutArguments() {
		JetRptInput input = new JetRptInput();
		input.value.set("Go");
		// A bare command name with no parenthesized arguments; the upgrade must not depend on
		// finding an argument list.
		input.onclick.set("submitForm");

		assertTrue(new UpgradeRptWebCtrlToV8Impl().upgrade(input) instanceof JetRptField);
	}
}
