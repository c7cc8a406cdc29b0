/*
 * Base container for business-logic nodes, keeping all children in one Vector that name lookups,
 * duplicate checks and removal scan. Ordinary children also form a doubly linked list through
 * their previous and next links. getBLChildren rebuilds the display order from that list, then
 * appends hierarchies, hierarchy containers and filters, which sit outside it. addChild enforces
 * unique names and display names, and renames a clashing child with a number suffix when the root
 * is a JBusinessView. removeChildByName unlinks a node before dropping it.
 */
package jet.universe.businesslogic.impl;

import java.util.Iterator;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.log.JRLogger;
import jet.universe.businesslogic.BLContainer;
import jet.universe.businesslogic.BLDupleNameException;
import jet.universe.businesslogic.BLIlegalNameException;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.FilterInfo;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.businesslogic.JBusinessView;
import jet.universe.businesslogic.tools.BusinessLogicTools;

public class BLContainerImpl extends BLNodeImpl implements BLContainer,JetContainable {
	private static JRLogger LOGGER = JRLogger.getLogger(BLContainerImpl.class.getName());
	/**
	 * Holds every child, linked or not, in insertion order. The display order comes from the links
	 * kept by the nodes themselves.
	 */
	private Vector children = new Vector();

	public BLNode[] getBLChildren() {
		Vector nodeList = new Vector();
		if(children.size() == 0){
			return new BLNode[0];
		}
		BLNode firstNode = null;
		int size = children.size();
		for(int index = 0; index < size; index++){
			Object obj = children.get(index);
			// Any one linked child is enough to reach the whole list, so the first child that is
			// not a hierarchy, hierarchy container or filter becomes the entry point.
			if(!(obj instanceof HierarchyContainerImpl) && !(obj instanceof Hierarchy) && !(obj instanceof FilterImpl)){
				firstNode = (BLNode) obj;
				break;
			}
		}
		
		if(firstNode != null){
			// Find header of list.
			BLNode tmpNode = firstNode;
			// Walks back to the head first. Example: children stored as [C, A, B] with links A to
			// B to C start at C, step back to A, then collect A, B, C.
			while(tmpNode.getPreviousNode() != null){
				tmpNode = (BLNode)tmpNode.getPreviousNode();
			}
			
			// Add header.
			nodeList.add(tmpNode);

			// Add the next Nodes.
			while(tmpNode.getNextNode() != null){
				nodeList.add(tmpNode.getNextNode());
				tmpNode = (BLNode)tmpNode.getNextNode();
			}
		}

		// Append the children not reached through the node links.
		int sz = children.size();
		for(int i = 0; i < sz; i++){
			Object obj = children.get(i);
			// Hierarchies, hierarchy containers and filters are appended in storage order. Other
			// children are appended only when the link walk missed them, so unlinked nodes come
			// last without duplicates.
			if( (obj instanceof HierarchyContainerImpl) || (obj instanceof Hierarchy) || (obj instanceof FilterImpl)){
				nodeList.add(obj);
			}else if(!nodeList.contains(obj)){
				nodeList.add(obj);
			}
		}
		
		BLNode[] res = new BLNode[nodeList.size()];
		nodeList.toArray(res);
		return res;
	}

	public boolean isUsedName(String objectName) {
		boolean res = false;
		Iterator iter = children.iterator();
		while (iter.hasNext()) {
			BLNode elem = (BLNode) iter.next();
			// The comparison ignores case, so "Sales" counts as used when "SALES" exists.
			if (elem.getName().equalsIgnoreCase(objectName)) {
				res = true;
				break;
			}
		}
		return res;
	}

	public BLNode getChildByName(String name) {
		BLNode res = null;
		Iterator iter = children.iterator();
		while (iter.hasNext()) {
			BLNode elem = (BLNode) iter.next();
			if (elem.getName().equalsIgnoreCase(name)) {
				res = elem;
				break;
			}
		}
		return res;
	}
	
	public BLNode getChildByDisplayName(String name) {
		BLNode res = null;
		Iterator iter = children.iterator();
		while (iter.hasNext()) {
			BLNode elem = (BLNode) iter.next();
			if (elem.getDisplayName().equalsIgnoreCase(name)) {
				res = elem;
				break;
			}
		}
		return res;
	}
	
	public BLNode[] removeChildren(){
		// Children are collected in display order before the Vector is cleared, and each loses its
		// parent. The previous and next links between them are not touched.
		BLNode[] children = this.getBLChildren();
		for(int i = 0; i < children.length; i++){
			children[i].setBLParent(null);
		}
		this.children.clear();
		return children;
	}

	public BLNode removeChildByName(String name) {
		BLNode childNode = this.getChildByName(name);  //找到该子节点
		// Only linked kinds are unlinked, and their neighbours are joined so the list stays whole.
		// Example: for A to B to C, removing B leaves A to C.
		if(childNode != null &&
				!(childNode instanceof HierarchyContainerImpl)  && 
				!(childNode instanceof Hierarchy) &&
				!(childNode instanceof FilterImpl)){	
				// Unlink the node from its previous and next nodes.
				BLNode previousNode = childNode.getPreviousNode();
				BLNode nextNode = childNode.getNextNode();
				if(previousNode != null) previousNode.setNextNode(nextNode);
				if(nextNode != null) nextNode.setPreviousNode(previousNode);
		}	
		// This runs even when nothing matched. Removing null from the Vector then does nothing,
		// and null is returned.
		children.remove(childNode);
		if(childNode != null){
			childNode.setBLParent(null);
		}
		return childNode;
	}

	public void addChild(BLNode child) throws BLDupleNameException {
		if(child == null) {
			return;
		}
		JBusinessLogic logic = getBusinessLogic();
		// The name check ignores case, while the display name check below compares exactly.
		if(isUsedName(child.getName())){
			if (logic instanceof JBusinessView){
				// In a business view a duplicate name gets a numeric suffix.
				String baseName = child.getName();
				// Example: adding "Total" when "Total" and "Total1" exist tries Total1, then
				// Total2, and renames the child to Total2. If the rename breaks the name rules,
				// the error is logged and the child is added under its original name.
				int num = 1;
				String name = baseName + num;
				while(isUsedName(name)){
					num++;
					name = baseName + num;
				}
				try {
					child.setName(name);
				} catch (BLIlegalNameException e) {
					LOGGER.error("BLNode set name error. "+ e.getMessage());
				}
			}else{
				// Also reached when getBusinessLogic returns null, since null is not a
				// JBusinessView.
				throw new BLDupleNameException(child.getName());
			}
		}
		if(!(child instanceof FilterInfo) && 
				!(child instanceof Hierarchy) && !(child instanceof HierarchyContainerImpl)){//FilterInfo、hierarchy没有displayName属性
			if(isUsedDisplayName(child.getDisplayName())){
				throw new BLDupleNameException(child.getDisplayName());
			}
		}
		// The child is stored before its parent is set. Its previous and next links are not set
		// here.
		children.add(child);
		child.setBLParent(this);
	}

	public Vector getChildren() {
		return children;
	}

	/**
	 * Adds without any name or display name checks, unlike addChild.
	 */
	public JetObject add(JetObject object) {
		object.setParent(this);
		children.add(object);
		return object;
	}

	public JetObject remove(JetObject arg0) {
		if (arg0 == null) {
			return null;
		} else {
			return null;
		}
	}

	public void broadcast(JetObject arg0, int arg1) {
		if (arg0 == null) {
			return;
		}
	}

	public void clear() {
		children.clear();
	}
	
	/**
	 * The base name, comment and element type checks must pass first. Children are then matched by
	 * name in any order, and the other node must be a BLContainer.
	 */
	public boolean isSimilar(BLNode other){
		if(!super.isSimilar(other)){
			return false;
		}
		BLContainer otherContainer = (BLContainer)other;
		
		return isSimilar(getBLChildren(),otherContainer.getBLChildren());
	}
	
	/**
	 * Test whether the display name is used in current container.
	 * @param displayName
	 * @return Boolean
	 */
	public boolean isUsedDisplayName(String displayName) {
		boolean res = false;
		Iterator iter = children.iterator();
		while (iter.hasNext()) {
			BLNode elem = (BLNode) iter.next();
			// An exact, case-sensitive comparison, unlike isUsedName.
			if (elem.getDisplayName().equals(displayName)) {
				res = true;
				break;
			}
		}
		return res;
	}
	
	public String getRecommendedDisplayName(String name) {
		// Null or empty input is returned unchanged.
		if(name == null || name.equals("")){
			return name;
		}
		
		String[] reserveds = BusinessLogicTools.reserveCharsForDispName;
		String result = name;
		for(int i = 0; i < reserveds.length; i++){
			// Each reserved sequence from BusinessLogicTools becomes an underscore, and a number
			// is then appended until the name is unused. Example: if a space is reserved and
			// "Net_Sales" is taken, "Net Sales" gives "Net_Sales1".
			result = result.replace(reserveds[i],"_");
		}
		
		String temp = result;
		int suffix = 1;
		
		while(isUsedDisplayName(temp)){
			// suffix++ yields the value before incrementing, so the first candidate ends in 1.
			temp = result + suffix++;
		}
		return temp;
	}

}
