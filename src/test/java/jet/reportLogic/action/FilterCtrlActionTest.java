package jet.reportLogic.action;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import java.util.Arrays;

import jet.report.JetRptFilterControl;
import jet.reportLogic.objectInfo.FilterControlInfo;
import jet.rptservice.api.infocenter.IReportViewCenter;

import org.junit.Test;

public class FilterCtrlActionTest {

	/** Undo of a column change puts back the data type, custom values and format it replaced. */
	@Test
	public void undoOfAColumnChangeRestoresTheControl() {
		JetRptFilterControl control = new JetRptFilterControl();
		control.setArtificialDataType("Integer");
		control.setCustomValue(true, Arrays.asList("1", "2"));
		control.format.set("#,##0");
		FilterControlInfo info = new FilterControlInfo("ds", "query", "NAME");
		info.setFormat("@");
		IReportViewCenter viewCenter = (IReportViewCenter) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { IReportViewCenter.class }, (proxy, method, args) -> null);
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
}
