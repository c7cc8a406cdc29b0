/*
 * Base node of the business-logic tree, holding name, description, element type and display name
 * as Jet properties and reaching its parent through the JetUTreeNode parent link. setName and
 * setDisplayName validate their input and reject values that siblings in the parent container
 * already use. Qualified names are built by recursing up the parents, getBusinessLogic walks to
 * the root, and similarity compares name, comment and element type. The previous and next link
 * methods throw UnsupportedOperationException, so only subclasses that override them can take part
 * in a linked child list.
 */
package jet.universe.businesslogic.impl;

import java.util.HashMap;

import jet.controls.JetContainable;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.universe.JetUTreeNode;
import jet.universe.businesslogic.BLContainer;
import jet.universe.businesslogic.BLDupleNameException;
import jet.universe.businesslogic.BLIlegalNameException;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.businesslogic.tools.BusinessLogicTools;
import jet.util.HashVector;

public class BLNodeImpl extends JetUTreeNode implements BLNode {
	
	/**
	 * Shared by all instances and incremented on each construction, so default names run
	 * NewBLNode1, NewBLNode2 and so on.
	 */
	static int nodeCounter = 1;

	private JetString name = (JetString) new JetString(this, "name", "NewBLNode" + nodeCounter++);

	private JetString description = (JetString) new JetString(this, "Description", "");

	private JetNumber elementType = (JetNumber) new JetNumber(this, "BLElementType", 0);

	/**
	 * Unlike name, description and element type, this is not passed to addProperty in the
	 * constructor.
	 */
	private JetString displayName = (JetString) new JetString(this, "DisplayName", "");

	
	private String findBadCharacter( String name) {
		String[] reservedCharacters = new String[]{".", "\t", "\n"};
		for(int i = 0; i < reservedCharacters.length; i++){
			if((!reservedCharacters[i].equals(" "))&&name.indexOf(reservedCharacters[i]) != -1){
				return reservedCharacters[i];
			}
		}
		return null;
	}
	
	public void setDisplayName(String disply) throws BLDupleNameException,BLIlegalNameException{				
		if(disply == null){
			throw new BLIlegalNameException(2,null);
	    }
		// An unchanged value returns early and skips the reserved-character and sibling checks.
		if(disply.equals(this.getDisplayName())){
			return;
		}			
		BusinessLogicTools.isContainReservedCharacters(disply);
		// The sibling check runs only when the node has a parent; a detached node accepts any
		// display name that passes the character check.
		BLContainer parent = (BLContainer)this.getBLParent();
		if(parent != null && parent.isUsedDisplayName(disply)){
			throw new BLDupleNameException(disply);
		}
		this.displayName.set(disply);			
	}
	
	
	

	public String getDisplayName() {
		return (String) displayName.get();
	}

	protected BLNodeImpl() {
		super();
		addProperty(name);
		addProperty(description);
		addProperty(elementType);
	}

	public void setBLParent(BLContainer parent) {
		this.setParent((JetContainable)parent);
	}

	public BLContainer getBLParent() {
		return (BLContainer) this.getParent();
	}

	public int getElementType() {
		return elementType.getInt();
	}

	protected boolean setElementType(int value) {
		boolean res = true;
		// Accepts only the listed codes. Any other value leaves the stored type unchanged and
		// returns false: 5 is stored, 2 is refused.
		switch (value) {
		case 0: 
		case 1: 
		case 3: 
		case 4: 
		case 5:
		case 6:
		case 7:
		case 9:
		case 15:
		case 16:
		case 17: 
			elementType.set(value);
			break;
		default:
			res = false;
		}
		return res;
	}

	public void setName(String name) throws BLDupleNameException,BLIlegalNameException {
		if(name == null) {
			throw new BLIlegalNameException(2,null);
		} 
		// The current name returns early, without validation.
		if(name.equals(getName())) {
			return;
		}
		
		// Checks run in this order: reserved characters, then the identifier pattern, then sibling
		// uniqueness. Example: "my name" fails on the space; "2nd" passes the character scan but
		// fails the pattern; "Sales" passes both but is refused if the parent reports it used.
		String character = this.findReservedChar(name);
		
		if(character != null) {
			throw new BLIlegalNameException(3, new String[]{character});
		}
		String matches = "[_a-zA-Z][_a-zA-Z0-9]*";
		if(!name.matches(matches)){
			throw new BLIlegalNameException(4, new String[]{matches});
		}
		BLContainer parent = (BLContainer)this.getBLParent();
		if(parent != null && parent.isUsedName(name)){
			throw new BLDupleNameException(name);
		}
		this.name.set(name);
	}

	/**
	 * Scanned in array order, so the first listed character found is the one reported.
	 */
	static final String[] RESERVED_CHARS = {"~","`","!", "@", "#", "$", "%", "^","&","*","(",")",
		"-","+","=","{","}","[", "]","|", "\\",":", ";", "\"","'","<", ",", ">","." ,"?","/"," ","\t","\n"
	};
	
	private String findReservedChar(String alias){	
		for(int i = 0; i < RESERVED_CHARS.length;i++){			
			if(alias.indexOf(RESERVED_CHARS[i])!= -1){
				return RESERVED_CHARS[i];
			}
		}
		return null;
	}
	
	public void setDescription(String comment) {
		description.set(comment);
	}

	public String getName() {
		return (String) name.get();
	}

	public String getComment() {
		return (String) description.get();
	}

	public String getBLQualifyName() {
		// Recurses to the root, joining names with dots. Example: Revenue under Sales under root
		// Logic gives Logic.Sales.Revenue.
		BLContainer parent = (BLContainer) this.getBLParent();
		StringBuffer buff = new StringBuffer(256);
		if (parent != null) {
			buff.append(parent.getBLQualifyName());
			buff.append('.');
		}
		buff.append(this.getName());
		return buff.toString();
	}
	
	public void clear(){
		//do nothing
	}

	/**
	 * Walks up to the root node and returns it when it is a business logic
	 * (element type 0 or 1), otherwise null.
	 *
	 * @return
	 */
	public JBusinessLogic getBusinessLogic(){
		BLNode node = this;
		JBusinessLogic logic = null;
		// Climbs to the topmost node. A node with no parent checks its own element type.
		while(node.getBLParent() != null){
			node = (BLNode)node.getBLParent();
		}
		if(node.getElementType() == 0 ||node.getElementType() == 1){
			logic = (JBusinessLogic)node;
		}
		return logic;
	}

	public String toString() {
		return getBLQualifyName();
	}
	public boolean isSimilar(BLNode other){
		if(other == null){
			return false;
		}
		if(this == other){
			return true;
		}
		BLNode bl = (BLNode)other;
		// Name and comment must match exactly, with case, unlike the case-insensitive matching in
		// the static helper below.
		if(!getName().equals(bl.getName())){
			return false;
		}

		if(!getComment().equals(bl.getComment())){
			return false;
		}
		
		if(getElementType() != bl.getElementType()){
			return false;
		}
		return true;
	}
	
	static protected boolean isSimilar(BLNode[] objs,BLNode[] others){
		// Arrays must be the same length, and each entry must find a case-insensitive name match
		// in others that is also similar. Order does not matter, and when names repeat only the
		// first match is compared.
		if(objs.length != others.length){
			return false;
		}
		for(int i = 0; i < objs.length; i++){
			
			String objName = objs[i].getName();
			boolean exist = false;
			for(int j = 0,end = others.length;j < end ;j++){
				BLNode tar = others[j];
				if(tar.getName().equalsIgnoreCase(objName)){
					if(!objs[i].isSimilar(tar)){
						return false;
					}
					exist = true;
					break;
				}
			} 
			if(!exist){
				return false;
			}
		}
		return true;
	}
	
	private static final HashMap PROPERTY_INDEX = new HashMap(3);
	static {
		PROPERTY_INDEX.put("name", new Integer(0));
		PROPERTY_INDEX.put("BLElementType",new Integer(1));
		PROPERTY_INDEX.put("Description", new Integer(2));
	}

	public HashMap getIndecialMap() {
		return PROPERTY_INDEX;
	}
	public HashVector getPropertyGroups(){
		HashVector props = super.getPropertyGroups();
		// An empty group table is reported as null, so callers must test for null rather than for
		// size zero.
		if(props.size() == 0){
			return null;
		}
		return props;
	}
	/**
	 * getBLChildren in BLContainerImpl calls these link methods on every child that is not a
	 * hierarchy, hierarchy container or filter, so such children need a subclass that overrides
	 * them.
	 */
	public BLNode getNextNode() {
		throw new UnsupportedOperationException();
	}

	public BLNode getPreviousNode() {
		throw new UnsupportedOperationException();
	}

	public void setNextNode(BLNode next) {
		throw new UnsupportedOperationException();
	}

	public void setPreviousNode(BLNode prev) {
		throw new UnsupportedOperationException();
	}

	public String getQualifyDisplayName() {
		BLContainer parent = (BLContainer) this.getBLParent();
		StringBuffer buff = new StringBuffer(256);
		// Unlike getBLQualifyName, the chain stops below a JBusinessLogic parent, so the root's
		// display name is left out. Example: display names Logic, Sales, Revenue give
		// Sales.Revenue.
		if (parent != null && !(parent instanceof JBusinessLogic)) {
			buff.append(parent.getQualifyDisplayName());
			buff.append('.');
		}
		buff.append(this.getDisplayName());
		return buff.toString();
	}

	public String getDesc() {		
		return null;
	}

	public void setDesc(String node) {
		
	}
}
