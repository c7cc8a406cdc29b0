package jet.reportLogic.builder;

import jet.reportLogic.action.Action;

/**
 * Builds the Action of one design request from its parameters: build() fills the builder's Action
 * with the atomic actions that carry out the request.
 */
public interface ActionBuilder {
	/**
	 * @return the kind of the built action: 1 create, 2 insert, 3 remove, 4 edit
	 */
	int getBuilderType();

	/**
	 * @return the Action the builder fills
	 */
	Action getAction();

	/**
	 * @return the Action, filled with the atomic actions of the request
	 */
	Action build();
}
