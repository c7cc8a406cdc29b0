package jet.reportLogic.action;

import static org.junit.Assert.assertEquals;

import jet.report.tabular.JetRptTabular;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

import org.junit.Test;

public class TabulaActionTest {

	/** Undo of a border spacing edit puts back the old horizontal and vertical spacing. */
	@Test(timeout = 10000)
	public void undoRestoresTheBorderSpacing() {
		JetRptTabular tab = ObjectLogicFactory.getTabularLogic().createTabular(2, 2);
		tab.setBorderSpacing(3, 7);
		TabulaAction spacing = new TabulaAction();
		spacing.prepareToSetBorderSpacing(tab, 10, 20);
		spacing.doAtomicAction();
		spacing.undo();
		assertEquals(3, tab.hBorderSpacing.getUnit());
		assertEquals(7, tab.vBorderSpacing.getUnit());
	}
}
