package jet.universe.businesslogic.impl;

import jet.universe.businesslogic.DetailInformation;

/**
 * A detail of business logic: a field of the query, by its mapping name, that a category,
 * dimension or measure shows in its details.
 */
public class DetailInfo extends DataElement implements DetailInformation {

	public DetailInfo() {
		// Element type 7 marks a detail, as in BusinessLogic.getNewNode.
		setElementType(7);
	}

	/**
	 * A new detail with the same properties; a detail has no children to carry over.
	 */
	public DetailInformation copy() {
		DetailInfo info = new DetailInfo();
		// The target comes first and the source second; swapping them would copy the empty new
		// detail onto this one.
		copyProperties(info, this);
		return info;
	}

	public String getInstancePrefix() {
		return "DetailInfo";
	}
}
