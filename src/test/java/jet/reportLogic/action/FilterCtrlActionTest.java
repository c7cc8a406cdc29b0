package jet.reportLogic.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.Arrays;

import jet.report.JetRptFilterControl;
import jet.reportLogic.objectInfo.FilterControlInfo;
import jet.rptservice.api.infocenter.IReportViewCenter;

import org.junit.Test;

public class FilterCtrlActionTest {

	/** A view that keeps no values. */
	private final IReportViewCenter viewCenter = (IReportViewCenter) Proxy.newProxyInstance(getClass().getClassLoader(),
			new Class[] { IReportViewCenter.class }, (proxy, method, args) -> null);

	/** Undo of a column change puts back the data type, custom values and format it replaced. */
	@Test
	public void undoOfAColumnChangeRestoresTheControl() {
		JetRptFilterControl control = new JetRptFilterControl();
		control.setArtificialDataType("Integer");
		control.setCustomValue(true, Arrays.asList("1", "2"));
		control.format.set("#,##0");
		FilterControlInfo info = new FilterControlInfo("ds", "query", "NAME");
		info.setFormat("@");
		FilterCtrlAction change = new FilterCtrlAction();
		change.prepareToChangeColumn(null, control, info, false, viewCenter);
		Action edit = new Action();
		edit.addAtomicAction(change);
		edit.doAction();
		edit.undo();
		assertEquals("Integer", control.getArtificialDataType());
		assertEquals(Arrays.asList("1", "2"), control.getCustomValueList());
		assertEquals("#,##0", control.format.get());
	}

	/** A control applied to some data containers can be applied to all of them again. */
	@Test
	public void aControlCanBeAppliedToAllAgain() {
		JetRptFilterControl control = new JetRptFilterControl();
		control.addApplyToInstName("~@IDCURRENT@~", Arrays.asList("Table1"));
		FilterCtrlAction change = new FilterCtrlAction();
		change.prepareToChangeAppliedComp(null, control, true, null, viewCenter);
		Action edit = new Action();
		edit.addAtomicAction(change);
		edit.doAction();
		assertTrue(control.isApplyToAllDataContainer());
	}
}
