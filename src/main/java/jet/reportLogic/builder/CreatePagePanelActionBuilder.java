package jet.reportLogic.builder;

import jet.reportLogic.action.Action;
import jet.reportLogic.action.PagePanelAction;

/**
 * Builds the creation of a page panel, with a page header and a page footer as asked.
 */
public class CreatePagePanelActionBuilder extends CreatingActionBuilder {
	private boolean inHeader;
	private boolean inFooter;

	/**
	 * Each flag decides whether the new page panel gets a page header or a page footer.
	 */
	public CreatePagePanelActionBuilder(boolean inHeader, boolean inFooter) {
		this.inHeader = inHeader;
		this.inFooter = inFooter;
	}

	public Action build() {
		PagePanelAction action = new PagePanelAction();
		action.prepareToCreate(inHeader, inFooter);
		getAction().addAtomicAction(action);
		return getAction();
	}
}
