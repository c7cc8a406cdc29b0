/*
 * Holds the root of a business-logic tree: a category of element type 0 that resolves
 * dot-separated paths to nodes, creates and names new nodes, attaches them under typed parents,
 * and keeps filter, prefilter and hierarchy-container children. The first call to any of the four
 * child-array getters links the siblings of the whole tree into previous/next chains, once per
 * instance, guarded by hasCheck. The hierarchy container is either found among the children or
 * created on demand, then cached in hierarchyContainer, which findHierarchyContainer and isSimilar
 * also read. The owning query is kept as the JetContainable parent, and copy passes it on to the
 * duplicate.
 */
package jet.universe.businesslogic.impl;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.universe.businesslogic.Attachable;
import jet.universe.businesslogic.BLContainer;
import jet.universe.businesslogic.BLDupleNameException;
import jet.universe.businesslogic.BLIlegalNameException;
import jet.universe.businesslogic.BLNoSuchElementException;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.CategoryInfo;
import jet.universe.businesslogic.DetailInformation;
import jet.universe.businesslogic.DimensionInfo;
import jet.universe.businesslogic.FilterInfo;
import jet.universe.businesslogic.HierarchyContainer;
import jet.universe.businesslogic.HierarchyInfo;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.businesslogic.MeasureInfo;

public class BusinessLogic extends Category implements JBusinessLogic {
	public BusinessLogic() {
		super();
		// Element type 0 marks the root; addNode and isSimilar test for it.
		setElementType(0);
		// Both naming exceptions are swallowed, so a rejected default name does not make
		// construction fail.
		try {
			setName( "NewBusinessLogic"); 
		} catch (BLDupleNameException e) {
		} catch (BLIlegalNameException e) {
		}
	}

	/**
	 * Set once the sibling chains have been checked, so ensureStructure does its work at most once
	 * per instance.
	 */
	protected boolean hasCheck = false;
	public CategoryInfo[] getCategories() {
		ensureStructure(this);
		return super.getCategories();
	}
	public DimensionInfo[] getDimensions() {
		ensureStructure(this);
		return super.getDimensions();
	}
	public MeasureInfo[] getMeasures() {
		ensureStructure(this);
		return super.getMeasures();
	}
	public DetailInformation[] getDetailInfos() {
		ensureStructure(this);
		return super.getDetailInfos();
	}
	/**
	 * hasCheck must be set before addBCFilter runs: addBCFilter calls this object's own
	 * getCategories and the related getters, which re-enter ensureStructure, and with the flag
	 * already true that re-entry returns at once instead of recursing without end.
	 */
	private synchronized void ensureStructure(CategoryInfo ci){
		if (!hasCheck){
			hasCheck = true;
			if (addBCFilter(ci))
				addChild(ci);
		}
	}
	/**
	 * Checks whether the sibling nodes below the given category still have to be linked
	 * to each other.
	 */
	private static boolean addBCFilter(CategoryInfo ci){
		CategoryInfo[] cis = ci.getCategories();
		DimensionInfo[] dis = ci.getDimensions();
		MeasureInfo[] mis = ci.getMeasures();
		DetailInformation[] dfis = ci.getDetailInfos();
		if (cis == null) cis = new CategoryInfo[0];
		if (dis == null) dis = new DimensionInfo[0];
		if (mis == null) mis = new MeasureInfo[0];
		if (dfis == null) dfis = new DetailInformation[0];
		// Children are ordered as categories, dimensions, measures, then detail infos, the same
		// order addChild links them in, so both methods agree on which nodes come first.
		BLNode bns[] = new BLNode[cis.length + dis.length + mis.length + dfis.length];
		System.arraycopy(cis, 0, bns, 0, cis.length);
		System.arraycopy(dis, 0, bns, cis.length, dis.length);
		System.arraycopy(mis, 0, bns, cis.length + dis.length, mis.length);
		System.arraycopy(dfis, 0, bns, cis.length + dis.length + mis.length, dfis.length);
		// Only the first two nodes are examined. If either already has a previous node the tree
		// counts as linked and false is returned; if neither does, true. Example: three unlinked
		// dimensions return true at the second one, while a lone child falls through to the checks
		// below.
		int count = 0;
		for (int i = 0; i < bns.length; i++) {
			if (bns[i].getPreviousNode() != null) return false;
			count++;
			if (count > 1) return true;
		}
		// With a single category child the answer comes from that category alone, since the loop
		// returns on its first pass.
		for (int i = 0; i < cis.length; i++) {
			return addBCFilter(cis[i]);
		}
		// With a single dimension or measure, the same two-node test runs on its detail
		// informations. A single detail info, or no child at all, gives false.
		DetailInformation[] sub;
		if (dis.length > 0)
			sub = dis[0].getInformations();
		else if (mis.length > 0)
			sub = mis[0].getInformations();
		else return false;
		count = 0;
		for (int i = 0; i < sub.length; i++) {
			if (sub[i].getPreviousNode() != null) return false;
			if (++count > 1) return true;
		}
		return false;
	}
	/**
	 * Links the tree below ci into doubly linked sibling chains. First it links all direct
	 * children across the four kinds, then it recurses into each category, then it chains the
	 * detail informations of each dimension and of each measure separately.
	 */
	private static void addChild(CategoryInfo ci){
		CategoryInfo[] cis = ci.getCategories();
		DimensionInfo[] dis = ci.getDimensions();
		MeasureInfo[] mis = ci.getMeasures();
		DetailInformation[] dfis = ci.getDetailInfos();
		if (cis == null) cis = new CategoryInfo[0];
		if (dis == null) dis = new DimensionInfo[0];
		if (mis == null) mis = new MeasureInfo[0];
		if (dfis == null) dfis = new DetailInformation[0];
		BLNode bns[] = new BLNode[cis.length + dis.length + mis.length + dfis.length];
		System.arraycopy(cis, 0, bns, 0, cis.length);
		System.arraycopy(dis, 0, bns, cis.length, dis.length);
		System.arraycopy(mis, 0, bns, cis.length + dis.length, mis.length);
		System.arraycopy(dfis, 0, bns, cis.length + dis.length + mis.length, dfis.length);
		// With no children there is also no dimension or measure whose sub-chain would need
		// linking.
		if (bns.length < 1) return;
		// categories, dimensions, measures, detail infos
		for (int i = 1; i < bns.length; i++) {
			// Example: children C1, D1, M1 give C1.next=D1, D1.prev=C1, D1.next=M1, M1.prev=D1.
			// The first node's previous link and the last node's next link are not set here.
			bns[i-1].setNextNode(bns[i]);
			bns[i].setPreviousNode(bns[i-1]);
		}
		for (int i = 0; i < cis.length; i++) {
			addChild(cis[i]);
		}
		for (int i = 0; i < dis.length; i++) {
			DetailInformation[] sub = dis[i].getInformations();
			if (sub.length < 1) continue;
			for (int j = 1; j < sub.length; j++) {
				sub[j-1].setNextNode(sub[j]);
				sub[j].setPreviousNode(sub[j-1]);
			}
		}
		for (int i = 0; i < mis.length; i++) {
			DetailInformation[] sub = mis[i].getInformations();
			if (sub.length < 1) continue;
			for (int j = 1; j < sub.length; j++) {
				sub[j-1].setNextNode(sub[j]);
				sub[j].setPreviousNode(sub[j-1]);
			}
		}
	}
	
	/**
	 * Cache for getHierarchyContainer; once set, findHierarchyContainer returns it directly.
	 */
	HierarchyContainer hierarchyContainer = null;
	
	/**
	 * Returns the cache if set, else adopts an existing child of element type 15, else creates a
	 * container named Hierarchies and adds it. If naming or adding throws, the new container is
	 * still cached and returned, and only the stack trace is printed.
	 */
	public HierarchyContainer getHierarchyContainer() {
		if (hierarchyContainer == null) {
			hierarchyContainer = findHierarchyContainer();
			if (hierarchyContainer == null) {
				hierarchyContainer = new HierarchyContainerImpl();
				try {
					hierarchyContainer.setName("Hierarchies");
					addChild(hierarchyContainer);
				} catch (BLDupleNameException e) {
					e.printStackTrace();
				} catch (BLIlegalNameException e) {
					e.printStackTrace();
				}
			}
		}
		return hierarchyContainer;
	}
	/**
	 * The first segment must equal this root's name, ignoring case; each later segment is looked
	 * up by name in the current container. Example: with root Sales, "Sales.Region.City" walks
	 * Region and then City and returns City. "Region.City" fails on the first segment and gives
	 * null, and so does a path that runs through a non-container.
	 */
	public BLNode get(String name) {
		if (name == null) return null;
		// The regex \x2E matches a literal period, so a name containing a period cannot be reached
		// by this lookup.
		String[] names = name.split("\\x2E");
		BLNode currentNode = this;
		BLContainer currentContainer = null;
		int count = 0;
		if (names[0].equalsIgnoreCase(getName())) {
			count++;
			for (int i = 1; i < names.length; i++) {
				if (currentNode instanceof BLContainer) {
					currentNode = ((BLContainer)currentNode).getChildByName(names[i]);
					count++;
				} else break;
			}
		}
		if (count == names.length) return currentNode;
		else return null;
	}
	/**
	 * Unlike get, every segment, the first one included, is matched by display name starting among
	 * the root's children, so the root's own display name is not part of the path.
	 */
	public BLNode getByDisplayName(String name) {
		if (name == null) return null;
		String[] names = name.split("\\x2E");
		BLNode currentNode = this;
		BLContainer currentContainer = null;
		int count = 0;
		{
			for (int i = 0; i < names.length; i++) {
				if (currentNode instanceof BLContainer) {
					currentNode = ((BLContainer)currentNode).getChildByDisplayName(names[i]);
					count++;
				} else break;
			}
		}
		if (count == names.length) return currentNode;
		else return null;
	}
	
	/**
	 * Returns a new node for codes 3, 4, 5, 7, 9, 16 and 17, and null for any other code.
	 */
	public BLNode getNewNode(int elementType) {
		BLNodeImpl blNodeImpl = null;
		switch (elementType){
		case 3:
			blNodeImpl = new Category();
			break;
		case 4:
			blNodeImpl = new Dimension();
			break;
		case 5:
			blNodeImpl = new Measure();
			break;
		case 7:
			blNodeImpl = new DetailInfo();
			break;
		case 9: 
			blNodeImpl = new Hierarchy();
			break;
		case 16:
			blNodeImpl = new BCFilter();
			break;
		case 17:
			blNodeImpl = new Prefilter();
			break;
		}		
		return blNodeImpl;
	}
	
	/**
	 * Names the node with a base word plus the smallest counter from 1 that blContainer does not
	 * yet use, and sets the same text as display name. Example: with Dimension1 and Dimension2
	 * taken, the result is Dimension3. Types 16 and 17 share the base Filter, so they count
	 * together. The node is only named here, not added to blContainer.
	 */
	public BLNode getNewNode(BLContainer blContainer, int elementType) {
		BLNode blNode = getNewNode(elementType);
		if (blNode == null) return null;
		String name = null;
		int i = 1;
		switch(blNode.getElementType()){
		case 3:
			CategoryInfo categoryInfo = (CategoryInfo)blNode;
			name = "Category";
			break;
		case 4:
			DimensionInfo dimensionInfo = (DimensionInfo)blNode;
			name = "Dimension";
			break;
		case 5:
			MeasureInfo measureInfo = (MeasureInfo)blNode;
			name = "Measure";
			break;
		case 7:
			DetailInformation detailInfo = (DetailInformation)blNode;
			name = "DetailInfo";
			break;
		case 9: 
			HierarchyInfo hierarchyInfo = (HierarchyInfo)blNode;
			name = "Hierarchy";
			break;
		case 16:
			FilterInfo bcFilterInfo = (FilterInfo)blNode;
			name = "Filter";
			break;
		case 17:
			FilterInfo preFilterInfo = (FilterInfo)blNode;
			name = "Filter";
			break;
		default: return null;
		}
		while (blContainer.isUsedName(name + i)) i++;
		name = name + i;
		try {
			blNode.setName(name);
			blNode.setDisplayName(name);
		} catch (BLDupleNameException e) {
			e.printStackTrace();
		} catch (BLIlegalNameException e) {
			e.printStackTrace();
		}
		return blNode;
	}
	/**
	 * Resolves parentName with get and attaches node according to both element types. A missing
	 * parent, a non-container parent, or a parent type other than 0, 3, 4, 5 and 15 raises
	 * BLNoSuchElementException. A node type the parent does not accept is ignored, and node is
	 * still returned.
	 */
	public BLNode addNode(String parentName, BLNode node) throws BLDupleNameException, BLNoSuchElementException{
		BLNode blNode = get(parentName);
		if (blNode == null) throw new BLNoSuchElementException(parentName);
		if (!(blNode instanceof BLContainer)) throw new BLNoSuchElementException(parentName);
		int nodeType = node.getElementType();
		switch (blNode.getElementType()){
		case 3:
		case 0:
			CategoryInfo categoryInfo = (CategoryInfo)blNode;
			switch(nodeType){
			case 3:
				categoryInfo.addCategory((CategoryInfo) node);
				break;
			case 4:
				categoryInfo.addDimension((DimensionInfo) node);
				break;
			case 5:
				categoryInfo.addMeasure((MeasureInfo) node);
				break;
			case 7:
				categoryInfo.addDetailInformation((DetailInfo) node);
				break;
			// Filters are attached to this root through addBCFilter and addPrefilter, whichever
			// category parentName names. When a BC filter already exists, the new one is not
			// added, yet node is still returned.
			case 16:
				addBCFilter((FilterInfo) node);
				break;
			case 17:
				addPrefilter((FilterInfo) node);
				break;
			}
			break;
		case 4:
		case 5:
			Attachable attachable = (Attachable)blNode;
			switch (nodeType){
			case 7:
				attachable.addInfo((DetailInfo)node);
				break;
			}
			break;
		case 15:
			HierarchyContainer hierarchyContainer = (HierarchyContainer)blNode;
			switch (nodeType){
			case 9:
				hierarchyContainer.addHierarchy((HierarchyInfo)node);
				break;
			}
			break;
		default:
			throw new BLNoSuchElementException(parentName);
		}
		return node;
	}
	/**
	 * Removes the node from its own parent by its simple name; an unknown path returns null and
	 * changes nothing.
	 */
	public BLNode removeNode(String nodeName) {
		BLNode blNode = get(nodeName);
		if (blNode != null)
			blNode.getBLParent().removeChildByName(blNode.getName());
		return blNode;
	}
	/**
	 * An unresolvable or non-container parent reports the name as used, so a caller checking
	 * availability will not go ahead with it.
	 */
	public boolean isUsedName(String parentName, String name) {
		BLNode parentNode = get(parentName);
		if (parentNode == null) return true;
		if (!(parentNode instanceof BLContainer)) return true;
		return ((BLContainer)parentNode).isUsedName(name);
	}
	/**
	 * Null marks this node as the top of the business-logic tree.
	 */
	public BLContainer getBLParent(){
		return null;
	}
	/**
	 * The query is stored as this node's JetContainable parent and cast back to JetObject here.
	 */
	public JetObject getQuery() {
		return (JetObject) getParent();
	}
	
	public void setQuery(JetObject jetObj) {
		setParent((JetContainable) jetObj);
	}

	public String toString(){
		return getBLQualifyName();
	}
	/**
	 * After the inherited check, a node whose type is not 0 counts as similar. Two roots also need
	 * matching hierarchy containers: the same reference passes (two absent containers included),
	 * exactly one absent fails, and otherwise the containers compare themselves.
	 */
	public boolean isSimilar(BLNode another){
		if (!super.isSimilar(another)) return false;
		if (another.getElementType() != 0) return true;
		BusinessLogic bl = (BusinessLogic)another;
		HierarchyContainer thisContainer = findHierarchyContainer();
		HierarchyContainer anoContainer = bl.findHierarchyContainer();
		if (thisContainer == anoContainer) return true;
		if ((thisContainer == null) || (anoContainer == null)) return false;
		return thisContainer.isSimilar(anoContainer);
	}
	/**
	 * Uses the cache when set; otherwise it scans every child, and if several have element type
	 * 15, the last one wins. The result is not stored here.
	 */
	private HierarchyContainer findHierarchyContainer() {
		if (hierarchyContainer != null) return hierarchyContainer;
		HierarchyContainer found = null;
		for (Object child : getChildren()) {
			if (((BLNode) child).getElementType() == 15)
				found = (HierarchyContainer) child;
		}
		return found;
	}
	/**
	 * The query is set after deepDup so the copy has the same parent as this node.
	 */
	public JBusinessLogic copy(){
		JBusinessLogic distB = (JBusinessLogic)deepDup();
		distB.setQuery(getQuery());
		return distB;
	}
	public String getInstancePrefix(){
		return "BusinessLogic";
	}
	
	public FilterInfo getBCFilterInfo() {
		BLNode[] children = getBLChildren();
		for (int i = 0; i < children.length; i++) {
			if (children[i].getElementType() == 16)
				return (FilterInfo)children[i];
		}		
		return null;
	}
	
	/**
	 * Collects type-17 children into an array sized for all children, then copies the first count
	 * entries into an exact-size array, which is empty when none match.
	 */
	public FilterInfo[] getPrefilterInfo() {
		BLNode[] children = getBLChildren();
		FilterInfo[] filterInfo_array = new FilterInfo[children.length];
		int count = 0;
		for (int i = 0; i < children.length; i++) {
			if (children[i].getElementType() == 17) {
				filterInfo_array[count] = (FilterInfo) children[i];
				count++;
			}
		}
		FilterInfo[] filterInfos = new FilterInfo[count];
		System.arraycopy(filterInfo_array, 0, filterInfos, 0, count);
		return filterInfos;
	}
	
	/**
	 * At most one BC filter is kept: when one already exists, the argument is not added and null
	 * is returned.
	 */
	public FilterInfo addBCFilter(FilterInfo filter) throws BLDupleNameException {
		if (getBCFilterInfo() != null) return null;
		addChild(filter);
		return filter;
	}
	
	public FilterInfo addPrefilter(FilterInfo filter) throws BLDupleNameException{
		addChild(filter);
		return filter;
	}
	
	/**
	 * An empty display name is filled in from the name; a null display name is left as it is.
	 */
	public void initAfterLoad(){
		if ("".equals(getDisplayName())){
			try {
				setDisplayName(getName());
			} catch (BLDupleNameException e) {
				e.printStackTrace();
			} catch (BLIlegalNameException e) {
				e.printStackTrace();
			}
		}
	}
}
