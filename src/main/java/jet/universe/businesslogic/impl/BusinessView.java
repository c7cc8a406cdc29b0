/*
 * Implements a business view: a top-level container that creates named child nodes, attaches them
 * to containers by element-type code, and chains its children into previous/next sequences the
 * first time any of its child arrays is read. getCategories, getGroup, getAggregation and
 * getDetail each call ensureLinked before delegating to the superclass, and getDimensions,
 * getMeasuers and getDetailInfos go through them. getAllAvailableNodes gathers mapping names from
 * the whole tree and keeps only those the database accepts for the view's query. Static maps
 * describe the three properties the view exposes.
 */
package jet.universe.businesslogic.impl;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import jet.exception.UnsupportedFunctionException;
import jet.log.JRLogger;
import jet.universe.JetUDatabase;
import jet.universe.JetUQueriable;
import jet.universe.businesslogic.AggregationInfo;
import jet.universe.businesslogic.BLContainer;
import jet.universe.businesslogic.BLDupleNameException;
import jet.universe.businesslogic.BLIlegalNameException;
import jet.universe.businesslogic.BLNoSuchElementException;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.BVAttachable;
import jet.universe.businesslogic.CategoryInfo;
import jet.universe.businesslogic.DTInformation;
import jet.universe.businesslogic.DetailInformation;
import jet.universe.businesslogic.DimensionInfo;
import jet.universe.businesslogic.FilterInfo;
import jet.universe.businesslogic.GroupInfo;
import jet.universe.businesslogic.HierarchyContainer;
import jet.universe.businesslogic.JBusinessView;
import jet.universe.businesslogic.MeasureInfo;
import jet.universe.exception.CannotFindQuery;
import jet.universe.exception.InvalidEntityException;
import jet.util.HashVector;

/** JBusinessView 的实现
 */
public class BusinessView extends BusinessLogic implements JBusinessView {
	/**
	 * Element type code 1 marks the view itself, and addNode treats a container with code 1 like a
	 * category. Name exceptions are swallowed, so construction never fails on them.
	 */
	public BusinessView() {
		super();

		setElementType(1);
		try {
			setName("NewBusinessView");
		} catch (BLDupleNameException e) {
		} catch (BLIlegalNameException e) {
		}
	}

	/**
	 * Used only by getAllAvailableNodes to log failed mapping checks.
	 */
	private static JRLogger logger = JRLogger.getLogger(BusinessView.class.getName());

	public HierarchyContainer getHierarchyContainer() {
		// Always throws, so any caller that reaches hierarchies through a business view gets
		// UnsupportedFunctionException.
		throw new UnsupportedFunctionException();
	}

	public CategoryInfo[] getCategories() {
		// The first read of any child array triggers linking; see ensureLinked.
		ensureLinked(this);
		return super.getCategories();
	}

	public GroupInfo[] getGroup() {
		ensureLinked(this);
		return super.getGroups();
	}

	public AggregationInfo[] getAggregation() {
		ensureLinked(this);
		return super.getAggregations();
	}

	public DTInformation[] getDetail() {
		ensureLinked(this);
		return super.getDetails();
	}

	public DimensionInfo[] getDimensions() {
		return getGroup();
	}

	public MeasureInfo[] getMeasuers() {
		return getAggregation();
	}

	public DetailInformation[] getDetailInfos() {
		return getDetail();
	}

	/**
	 * Maps a type code to a fresh, unnamed, unattached node: 3 Category, 4 Group, 5 Aggregation, 7
	 * Detail, 16 BCFilter, 17 Prefilter. Any other code returns null.
	 */
	public BLNode getNewNode(int nodeType) {
		BLNodeImpl node = null;
		switch (nodeType) {
		case 3:
			node = new Category();
			break;
		case 4:
			node = new Group();
			break;
		case 5:
			node = new Aggregation();
			break;
		case 7:
			node = new Detail();
			break;
		case 16:
			node = new BCFilter();
			break;
		case 17:
			node = new Prefilter();
			break;
		}
		return node;
	}

	/** 按节点类型生成子节点, 并以类型前缀加序号为其取一个在 parent 中未被使用的名称 */
	public BLNode getNewNode(BLContainer parent, int nodeType) {
		BLNode node = getNewNode(nodeType);
		if (node == null)
			return null;
		String prefix = null;
		switch (node.getElementType()) {
		case 3:
			CategoryInfo cat = (CategoryInfo) node;
			prefix = "Category";
			break;
		case 4:
			GroupInfo group = (GroupInfo) node;
			prefix = "Group";
			break;
		case 5:
			AggregationInfo measure = (AggregationInfo) node;
			prefix = "Aggregation";
			break;
		case 7:
			DTInformation dt = (DTInformation) node;
			prefix = "Detail";
			break;
		case 17:
		case 16:
			FilterInfo filter = (FilterInfo) node;
			prefix = "Filter";
			break;
		default:
			return null;
		}
		// Counts up from 1 until the parent reports the name unused: if the parent already holds
		// Group1 and Group2, the new group gets Group3. Codes 16 and 17 share the Filter prefix,
		// so both draw from one sequence.
		int i = 1;
		String name = prefix + i;
		while (parent.isUsedName(name)) {
			i++;
			name = prefix + i;
		}
		// 设置名称
		try {
			// Name and display name start equal. If setName throws, the display name is not set
			// and the node is still returned.
			node.setName(name);
			node.setDisplayName(name);
		} catch (BLDupleNameException e) {
		} catch (BLIlegalNameException e) {
		}

		return node;
	}

	public BLNode addNode(String containerName, BLNode node) throws BLDupleNameException,
			BLNoSuchElementException {
		// A missing element, or one that is not a BLContainer, is reported as
		// BLNoSuchElementException.
		BLNode temp = get(containerName);
		if (temp == null)
			throw new BLNoSuchElementException(containerName);
		if (!(temp instanceof BLContainer))
			throw new BLNoSuchElementException(containerName);

		int nodeType = node.getElementType();
		switch (temp.getElementType()) {
		// Codes 1 and 3 accept categories, groups, aggregations and details as children. Filters
		// (16, 17) go to this view's own filter lists whichever container was named. Other node
		// types are ignored, but the node is still returned.
		case (1):
		case (3): {
			CategoryInfo cat = (CategoryInfo) temp;
			switch (nodeType) {
			case 3:
				cat.addCategory((CategoryInfo) node);
				break;
			case 4:
				cat.addGroup((GroupInfo) node);
				break;
			case 5:
				cat.addAggregation((AggregationInfo) node);
				break;
			case 7:
				cat.addDetail((DTInformation) node);
				break;
			case 16:
				this.addBCFilter((FilterInfo) node);
				break;
			case 17:
				this.addPrefilter((FilterInfo) node);
				break;
			default:
				// do nothing
			}
			break;
		}
		// Group and aggregation containers accept only detail nodes and silently skip anything
		// else. Containers of any other type throw.
		case (4):
		case (5): {
			BVAttachable attach = (BVAttachable) temp;
			switch (nodeType) {
			case 7:
				attach.addDTInfo((DTInformation) node);
				break;
			default:
				// do nothing
			}
			break;
		}
		default:
			throw new BLNoSuchElementException(containerName);
		}

		return node;
	}

	/**
	 * Runs at most once per instance: hasCheck is set before the check, so later calls return at
	 * once even when needsLinking says no. Synchronized so that concurrent first reads cannot link
	 * twice.
	 */
	private synchronized void ensureLinked(CategoryInfo cat) {
		if (hasCheck)
			return;

		hasCheck = true;
		if (!needsLinking(cat))
			return;

		linkNodes(cat);
	}

	/**
	 * Decides from a sample whether links are missing. Children are taken in the order categories,
	 * groups, aggregations, details. If the first has a previous node, the answer is no; if the
	 * first two both lack one, the answer is yes. With one child or none, it descends only into
	 * the first subcategory, or else into the details of the first group or aggregation, and
	 * applies the same two-node test there.
	 */
	private static boolean needsLinking(CategoryInfo cat) {
		CategoryInfo[] subcats = cat.getCategories();
		GroupInfo[] groups = cat.getGroups();
		AggregationInfo[] aggrs = cat.getAggregations();
		DTInformation[] details = cat.getDetails();
		if (subcats == null)
			subcats = new CategoryInfo[0];
		if (groups == null)
			groups = new GroupInfo[0];
		if (aggrs == null)
			aggrs = new AggregationInfo[0];
		if (details == null)
			details = new DTInformation[0];
		BLNode[] nodesArr = new BLNode[subcats.length + groups.length + aggrs.length
				+ details.length];
		System.arraycopy(subcats, 0, nodesArr, 0, subcats.length);
		System.arraycopy(groups, 0, nodesArr, subcats.length, groups.length);
		System.arraycopy(aggrs, 0, nodesArr, subcats.length + groups.length, aggrs.length);
		System.arraycopy(details, 0, nodesArr, subcats.length + groups.length + aggrs.length,
				details.length);
		int count = 0;
		for (int i = 0; i < nodesArr.length; i++) {
			if (nodesArr[i].getPreviousNode() != null)
				return false;
			if (++count > 1)
				return true;
		}

		// 只依据第一个子分类作判断
		if (subcats.length > 0)
			return needsLinking(subcats[0]);

		if (groups.length > 0)
			details = groups[0].getDTInformations();
		else if (aggrs.length > 0)
			details = aggrs[0].getDTInformations();
		else
			return false;
		count = 0;
		for (int i = 0; i < details.length; i++) {
			if (details[i].getPreviousNode() != null)
				return false;
			if (++count > 1)
				return true;
		}
		return false;
	}

	/**
	 * Chains cat's children in the same category, group, aggregation, detail order, storing each
	 * neighbour with setNextNode and setPreviousNode; subcategories A and B plus group G give A to
	 * B to G. It then recurses into each subcategory and chains the details under each group and
	 * each aggregation as separate sequences.
	 */
	private static void linkNodes(CategoryInfo cat) {
		CategoryInfo[] subcats = cat.getCategories();
		GroupInfo[] groups = cat.getGroups();
		AggregationInfo[] aggrs = cat.getAggregations();
		DTInformation[] details = cat.getDetails();
		if (subcats == null)
			subcats = new CategoryInfo[0];
		if (groups == null)
			groups = new GroupInfo[0];
		if (aggrs == null)
			aggrs = new AggregationInfo[0];
		if (details == null)
			details = new DTInformation[0];
		BLNode[] nodesArr = new BLNode[subcats.length + groups.length + aggrs.length
				+ details.length];
		System.arraycopy(subcats, 0, nodesArr, 0, subcats.length);
		System.arraycopy(groups, 0, nodesArr, subcats.length, groups.length);
		System.arraycopy(aggrs, 0, nodesArr, subcats.length + groups.length, aggrs.length);
		System.arraycopy(details, 0, nodesArr, subcats.length + groups.length + aggrs.length,
				details.length);
		// With no children, nested subcategories and group or aggregation details are not visited
		// either.
		if (nodesArr.length < 1)
			return;
		for (int i = 1; i < nodesArr.length; i++) {
			nodesArr[i - 1].setNextNode(nodesArr[i]);
			nodesArr[i].setPreviousNode(nodesArr[i - 1]);
		}

		for (int i = 0; i < subcats.length; i++)
			linkNodes(subcats[i]);

		for (int i = 0; i < groups.length; i++) {
			details = groups[i].getDTInformations();
			if (details.length < 1)
				continue;
			for (int j = 1; j < details.length; j++) {
				details[j - 1].setNextNode(details[j]);
				details[j].setPreviousNode(details[j - 1]);
			}
		}

		for (int i = 0; i < aggrs.length; i++) {
			details = aggrs[i].getDTInformations();
			if (details.length < 1)
				continue;
			for (int j = 1; j < details.length; j++) {
				details[j - 1].setNextNode(details[j]);
				details[j].setPreviousNode(details[j - 1]);
			}
		}
	}

	public String getInstancePrefix() {
		return "BusinessView";
	}

	/**
	 * Maps each exposed property name to its index. Unlike Category there is no name entry;
	 * propGrpsDesc lists the same three under General.
	 */
	private static final HashMap indexMap = new HashMap(3);

	static {
		indexMap.put("BLElementType", new Integer(0));
		indexMap.put("Description", new Integer(1));
		indexMap.put("DisplayName", new Integer(2));
	}

	private static final HashVector propGrpsDesc;

	static {
		propGrpsDesc = new HashVector(1);
		Vector vector = new Vector(3);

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

	/** 获得所有节点的映射字段名称, 包括: Group, Detail, Aggregation 以及 Category 中的这些节点,
	对这些名称, 还必须是能对当前查询使用的那些 */
	public String[] getAllAvailableNodes() {
		// Assumes getQuery returns a JetUQueriable. Its database and resource name are used for
		// every check below.
		JetUQueriable query = (JetUQueriable) this.getQuery();
		JetUDatabase database = query.getDatabase();
		String queryName = query.getResourceName();
		Vector allEligbleFlds = new Vector();
		CategoryInfo[] cats = getCategories();
		GroupInfo[] groups = getGroup();
		DTInformation[] details = getDetail();
		AggregationInfo[] aggrs = getAggregation();
		// Category contents come first, gathered recursively, then top-level groups, details and
		// aggregations. Duplicate names are kept, so a valid name shared by two nodes appears
		// twice in the result.
		if (cats != null && cats.length > 0)
			for (int i = 0; i < cats.length; i++) {
				addMappingNames(cats[i], allEligbleFlds);
			}
		if (groups != null && groups.length > 0)
			for (int i = 0; i < groups.length; i++) {
				allEligbleFlds.add(groups[i].getRefMappingName());
			}
		if (details != null && details.length > 0)
			for (int i = 0; i < details.length; i++) {
				allEligbleFlds.add(details[i].getRefMappingName());
			}
		if (aggrs != null && aggrs.length > 0)
			for (int i = 0; i < aggrs.length; i++) {
				allEligbleFlds.add(aggrs[i].getRefMappingName());
			}
		Vector eligbleFlds = new Vector();
		// Each name is checked alone in a one-element vector. A lookup error is logged and treated
		// as invalid, so that name is dropped rather than failing the whole call.
		for (Iterator iter = allEligbleFlds.iterator(); iter.hasNext();) {
			String fldName = (String) iter.next();
			Vector v = new Vector();
			v.add(fldName);
			boolean result = false;
			try {
				result = database.checkIfMappingFldsValidToQuery(queryName, v);
			} catch (InvalidEntityException e) {
				if (logger.isErrorEnabled())
					logger.error("", e);
			} catch (CannotFindQuery e) {
				if (logger.isErrorEnabled())
					logger.error("", e);
			}
			if (result)
				eligbleFlds.add(fldName);
		}
		String[] nodes = new String[eligbleFlds.size()];
		eligbleFlds.toArray(nodes);
		return nodes;
	}

	/** 将aCat下面(还包括子分类)的维度、明细和指标的映射名添加到v尾部*/
	private void addMappingNames(CategoryInfo aCat, Vector v) {
		if (aCat == null)
			return;
		// Subcategories are walked before this category's own groups, details and aggregations, so
		// their names land earlier in v. Null arrays are skipped.
		CategoryInfo[] subs = aCat.getCategories();
		if (subs != null)
			for (int i = 0; i < subs.length; i++) {
				addMappingNames(subs[i], v);
			}
		GroupInfo[] groups = aCat.getGroups();
		DTInformation[] dt = aCat.getDetails();
		AggregationInfo[] aggrs = aCat.getAggregations();
		if (groups != null)
			for (int i = 0; i < groups.length; i++) {
				v.add(groups[i].getRefMappingName());
			}
		if (dt != null)
			for (int i = 0; i < dt.length; i++) {
				v.add(dt[i].getRefMappingName());
			}
		if (aggrs != null)
			for (int i = 0; i < aggrs.length; i++) {
				v.add(aggrs[i].getRefMappingName());
			}
	}

}
