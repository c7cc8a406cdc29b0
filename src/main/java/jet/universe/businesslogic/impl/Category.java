/*
 * Implements a category node: a container whose typed views (categories, groups, aggregations,
 * details, dimensions, measures) are all filtered from one child list by element-type code. Every
 * add method goes through addChild. Previous and next sibling links are kept as stored names and
 * resolved through the parent; BusinessView's linking fills them in. Removing a type-4 child that
 * is not a GroupInfo also strips that name from the hierarchies of the owning business logic.
 * Static maps describe its four exposed properties.
 */
package jet.universe.businesslogic.impl;

import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetString;
import jet.universe.businesslogic.AggregationInfo;
import jet.universe.businesslogic.BLDupleNameException;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.CategoryInfo;
import jet.universe.businesslogic.DTInformation;
import jet.universe.businesslogic.DetailInformation;
import jet.universe.businesslogic.DimensionInfo;
import jet.universe.businesslogic.GroupInfo;
import jet.universe.businesslogic.HierarchyContainer;
import jet.universe.businesslogic.HierarchyInfo;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.businesslogic.MeasureInfo;
import jet.util.HashVector;

/** CategoryInfo 的实现
 */
public class Category extends BLContainerImpl implements CategoryInfo {

	/**
	 * Sibling links are stored by name, not by reference; an empty string means no neighbour.
	 */
	private JetString previousNodeName = new JetString(this, "PreviousNode", "");

	private JetString nextNodeName = new JetString(this, "NextNode", "");

	/**
	 * 构造函数
	 */
	public Category() {
		super();
		// Code 3 is the category type that BusinessView.getNewNode and addNode test for.
		setElementType(3);
	}

	public DimensionInfo addDimension(DimensionInfo info) throws BLDupleNameException {
		// Any BLDupleNameException from addChild propagates; the argument is returned unchanged
		// for chaining.
		addChild(info);
		return info;
	}

	/**
	 * Works in two passes: matching children go into a full-size scratch array, then into an
	 * exactly sized result, keeping child order. No matches yield an empty array, never null; the
	 * other typed getters follow the same pattern.
	 */
	public DimensionInfo[] getDimensions() {
		BLNode[] allChild = getBLChildren();
		DimensionInfo[] children = new DimensionInfo[allChild.length];
		int num = 0;
		for (int i = 0; i < allChild.length; i++) {
			if (allChild[i].getElementType() == 4) {
				children[num++] = (DimensionInfo) allChild[i];
			}
		}
		DimensionInfo[] rt = new DimensionInfo[num];
		System.arraycopy(children, 0, rt, 0, num);
		return rt;
	}

	public MeasureInfo addMeasure(MeasureInfo info) throws BLDupleNameException {
		addChild(info);
		return info;
	}

	public MeasureInfo[] getMeasures() {
		BLNode[] allChild = getBLChildren();
		MeasureInfo[] children = new MeasureInfo[allChild.length];
		int num = 0;
		for (int i = 0; i < allChild.length; i++) {
			if (allChild[i].getElementType() == 5) {
				children[num++] = (MeasureInfo) allChild[i];
			}
		}
		MeasureInfo[] rt = new MeasureInfo[num];
		System.arraycopy(children, 0, rt, 0, num);
		return rt;
	}

	public DetailInformation addDetailInformation(DetailInformation info)
			throws BLDupleNameException {
		addChild(info);
		return info;
	}

	public DetailInformation[] getDetailInfos() {
		BLNode[] allChild = getBLChildren();
		DetailInformation[] children = new DetailInformation[allChild.length];
		int num = 0;
		for (int i = 0; i < allChild.length; i++) {
			if (allChild[i].getElementType() == 7) {
				children[num++] = (DetailInformation) allChild[i];
			}
		}
		DetailInformation[] rt = new DetailInformation[num];
		System.arraycopy(children, 0, rt, 0, num);
		return rt;
	}

	public CategoryInfo addCategory(CategoryInfo info) throws BLDupleNameException {
		addChild(info);
		return info;
	}

	public CategoryInfo[] getCategories() {
		BLNode[] allChild = getBLChildren();
		CategoryInfo[] children = new CategoryInfo[allChild.length];
		int num = 0;
		for (int i = 0; i < allChild.length; i++) {
			if (allChild[i].getElementType() == 3) {
				children[num++] = (CategoryInfo) allChild[i];
			}
		}
		CategoryInfo[] temp = new CategoryInfo[num];
		System.arraycopy(children, 0, temp, 0, num);
		return temp;
	}

	public BLNode removeChildByName(String nodeName) {
		BLNode rt = super.removeChildByName(nodeName);
		// Cleanup runs only when the removed node has code 4 but is not a GroupInfo, and the
		// category has a business logic. Each hierarchy returned for that name drops the
		// dimension. If the logic is a BusinessView, getHierarchyContainer throws
		// UnsupportedFunctionException.
		if (rt != null && rt.getElementType() == 4 && !(rt instanceof GroupInfo)) {
			JBusinessLogic logic = this.getBusinessLogic();
			if (logic != null) {
				HierarchyContainer container = logic.getHierarchyContainer();
				HierarchyInfo[] allHierarchy = container.getHierarchies(nodeName);
				for (int i = 0; i < allHierarchy.length; i++) {
					allHierarchy[i].removeDimension(nodeName);
				}
			}
		}
		return rt;
	}

	public boolean isSimilar(BLNode another) {
		if (!super.isSimilar(another))
			return false;

		// Beyond the superclass test, categories must share a display name; the cast assumes
		// another is a Category.
		Category cat = (Category) another;

		if (!getDisplayName().equals(cat.getDisplayName()))
			return false;

		return true;
	}

	public String getInstancePrefix() {
		return "Category";
	}

	public GroupInfo addGroup(GroupInfo info) throws BLDupleNameException {
		addChild(info);
		return info;
	}

	public GroupInfo[] getGroups() {
		BLNode[] allChild = getBLChildren();
		GroupInfo[] children = new GroupInfo[allChild.length];
		int num = 0;
		for (int i = 0; i < allChild.length; i++) {
			// Groups use code 4, the same code as dimensions, so getGroups and getDimensions pick
			// out the same children.
			if (allChild[i].getElementType() == 4) {
				children[num++] = (GroupInfo) allChild[i];
			}
		}
		GroupInfo[] rt = new GroupInfo[num];
		System.arraycopy(children, 0, rt, 0, num);
		return rt;
	}

	public AggregationInfo addAggregation(AggregationInfo info) throws BLDupleNameException {
		addChild(info);
		return info;
	}

	public AggregationInfo[] getAggregations() {
		BLNode[] allChild = getBLChildren();
		AggregationInfo[] children = new AggregationInfo[allChild.length];
		int num = 0;
		for (int i = 0; i < allChild.length; i++) {
			if (allChild[i].getElementType() == 5) {
				children[num++] = (AggregationInfo) allChild[i];
			}
		}
		AggregationInfo[] rt = new AggregationInfo[num];
		System.arraycopy(children, 0, rt, 0, num);
		return rt;
	}

	public DTInformation addDetail(DTInformation info) throws BLDupleNameException {
		addChild(info);
		return info;
	}

	public DTInformation[] getDetails() {
		BLNode[] allChild = getBLChildren();
		DTInformation[] children = new DTInformation[allChild.length];
		int num = 0;
		for (int i = 0; i < allChild.length; i++) {
			if (allChild[i].getElementType() == 7) {
				children[num++] = (DTInformation) allChild[i];
			}
		}
		DTInformation[] temp = new DTInformation[num];
		System.arraycopy(children, 0, temp, 0, num);
		return temp;
	}

	/**
	 * Index of each property name; propGrpsDesc lists the same four, in the same order, under
	 * General.
	 */
	private final static HashMap indexMap = new HashMap(4);

	static {
		indexMap.put("name", new Integer(0));
		indexMap.put("BLElementType", new Integer(1));
		indexMap.put("Description", new Integer(2));
		indexMap.put("DisplayName", new Integer(3));
	}

	private static final HashVector propGrpsDesc;

	static {
		propGrpsDesc = new HashVector(1);
		Vector vector = new Vector(4);

		vector.add("name");
		vector.add("BLElementType");
		vector.add("Description");
		vector.add("DisplayName");
		propGrpsDesc.put("General", vector);
	}

	public HashMap getIndecialMap() {
		return indexMap;
	}

	public HashVector getPropGrpsDesc() {
		return propGrpsDesc;
	}

	public BLNode getNextNode() {
		String name = nextNodeName.get();
		// Lookup goes through getBLParent(), so a parent is needed whenever a name is stored.
		return (name.length() == 0) ? null : this.getBLParent().getChildByName(name);
	}

	public BLNode getPreviousNode() {
		String name = previousNodeName.get();
		return (name.length() == 0) ? null : this.getBLParent().getChildByName(name);
	}

	public void setNextNode(BLNode node) {
		// Only the neighbour's current name is stored, so a later rename of that node is not
		// followed.
		nextNodeName.set((node == null) ? "" : node.getName());
	}

	public void setPreviousNode(BLNode node) {
		previousNodeName.set((node == null) ? "" : node.getName());
	}
}
