/*
 * Creates a new renderer for an integer render type. The static method does the switch, and the
 * instance method only delegates to it, so both return the same kind of object for a given code.
 * Codes 0 to 15 each select one renderer class. Any other value, including negatives, falls to the
 * default branch, so the result is never null.
 */
package jet.report.mode.renderer;

import jet.report.mode.common.RptRenderer;

/**
 * 报表呈现factory
 */
public class RptRenderFactory {

	public static RptRenderer createRptRenderer(int type) {
		JetRptRenderer subRenderer = null;
		switch (type) {
			case 0:
				subRenderer = new JetRptTextRender();
				break;
			case 1:
				subRenderer = new JetRptRankRender();
				break;
			case 2:
				subRenderer = new JetRptBarCodeRender();
				break;
			case 3:
				subRenderer = new JetRptImageRender();
				break;
			case 4:
				subRenderer = new JetRptTextFieldRender();
				break;
			case 5:
				subRenderer = new JetRptTextAreaRender();
				break;
			case 6:
				subRenderer = new JetRptChkBoxRender();
				break;
			case 7:
				subRenderer = new JetRptRadioBtnRender();
				break;
			case 8:
				subRenderer = new JetRptListRender();
				break;
			case 9:
				subRenderer = new JetRptDDListRender();
				break;
			case 10:
				subRenderer = new JetRptImageBtnRender();
				break;
			case 11:
				subRenderer = new JetRptButtonRender();
				break;
			case 12:
				subRenderer = new JetRptSubmitBtnRender();
				break;
			case 13:
				subRenderer = new JetRptResetBtnRender();
				break;
			case 14:
				subRenderer = new JetRptHiddenRenderer();
				break;
			case 15:
				subRenderer = new JetRptAdaptItRender();
				break;
			default :
				subRenderer = new JetRptDefaultRender();
				break;
		}
		return subRenderer;
	}

	/**
	 * Instance form of the static factory, for callers that hold a factory object; it adds no
	 * state or checks of its own.
	 */
	public RptRenderer createRenderer(int type) {
		return createRptRenderer(type);
	}

}
