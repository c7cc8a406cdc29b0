package jet.reportLogic.builder;

import jet.reportLogic.action.Action;
import jet.reportLogic.action.SectionObjectAction;
import jet.reportLogic.objectInfo.SectionObjectInfo;

/**
 * Builds the creation of a section object, from an info or with the sections asked for.
 */
public class CreateSectionObjActionBuilder extends CreatingActionBuilder {
	private SectionObjectInfo info;
	private boolean withHeader;
	private boolean withFooter;
	private boolean withDetail;

	public CreateSectionObjActionBuilder(SectionObjectInfo info) {
		this.info = info;
	}

	/**
	 * The flags go to the action in their order: a header, a footer and a detail panel.
	 */
	public CreateSectionObjActionBuilder(boolean withHeader, boolean withFooter, boolean withDetail) {
		this.withHeader = withHeader;
		this.withFooter = withFooter;
		this.withDetail = withDetail;
	}

	public Action build() {
		SectionObjectAction action = new SectionObjectAction();
		// Only the info constructor sets info, and the flag constructor leaves it null, so this
		// test picks the constructor that was used. With an info the three flags stay false and
		// are not read.
		if (info != null)
			action.prepareToCreate(info);
		else
			action.prepareToCreate(withHeader, withFooter, withDetail);
		// The creation is added to the builder's shared Action, and that Action is what gets
		// returned, not the atomic one.
		getAction().addAtomicAction(action);
		return getAction();
	}
}
