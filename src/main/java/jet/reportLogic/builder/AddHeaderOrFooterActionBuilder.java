package jet.reportLogic.builder;

import jet.reportLogic.action.Action;
import jet.reportLogic.action.PanelHeaderFooterAction;

/**
 * Adds a header or a footer of the matching kind to a report panel, page panel, section object or
 * group panel.
 */
public class AddHeaderOrFooterActionBuilder extends InsertingActionBuilder {
	private Object report;
	private Object container;
	/**
	 * True adds a header, false adds a footer.
	 */
	private boolean isHeader;

	public AddHeaderOrFooterActionBuilder(Object report, Object container, boolean isHeader) {
		this.report = report;
		this.container = container;
		this.isHeader = isHeader;
	}

	@Override
	public Action build() {
		PanelHeaderFooterAction action = new PanelHeaderFooterAction();
		// The action gets the container itself; the header or footer it adds matches the
		// container's kind.
		action.prepareToAdd(container, isHeader);
		getAction().addAtomicAction(action);
		return getAction();
	}
}
