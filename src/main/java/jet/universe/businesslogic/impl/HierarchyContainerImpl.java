package jet.universe.businesslogic.impl;

import java.util.Vector;

import jet.universe.businesslogic.BLDupleNameException;
import jet.universe.businesslogic.HierarchyContainer;
import jet.universe.businesslogic.HierarchyInfo;

/**
 * The container (element type 15) of the hierarchies of a business logic.
 */
public class HierarchyContainerImpl extends BLContainerImpl implements HierarchyContainer {

	public HierarchyContainerImpl() {
		setElementType(15);
	}

	public HierarchyInfo addHierarchy(HierarchyInfo hierarchy) throws BLDupleNameException {
		// The same object that was passed in is returned.
		addChild(hierarchy);
		return hierarchy;
	}

	/**
	 * The hierarchies that have the dimension among their levels; all of them for a null name.
	 */
	public HierarchyInfo[] getHierarchies(String dimensionQualifyName) {
		Vector children = getChildren();
		Vector v = new Vector();
		for (int i = 0; i < children.size(); i++) {
			Object o = children.elementAt(i);
			// Only children of class Hierarchy are kept; any other child is skipped.
			if (o instanceof Hierarchy
					&& (dimensionQualifyName == null || ((Hierarchy) o).containsDimension(dimensionQualifyName)))
				v.addElement(o);
		}
		// The result is an empty array, never null, when no hierarchy matches.
		HierarchyInfo[] result = new HierarchyInfo[v.size()];
		v.copyInto(result);
		return result;
	}

	public String getInstancePrefix() {
		return "HierarchyContainer";
	}
}
