/*
 * Adds a prompt, a trimmed reference mapping name and name-based previous/next links to a
 * business-logic node. Similarity is extended to cover those fields, and six properties are
 * exposed through static maps.
 */
package jet.universe.businesslogic.impl;

import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetString;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.util.HashVector;

/** DataElementInfo 的实现基类
 */
public class DataElement extends BLNodeImpl implements DataElementInfo {
	protected DataElement() {
		super();
	}

	private JetString prompt = new JetString(this, "Prompt");

	public void setPrompt(String promp) {
		// A null argument leaves the prompt unchanged.
		if (promp != null)
			prompt.set(promp);
	}

	public String getPrompt() {
		return prompt.get();
	}

	private JetString refMappingName = new JetString(this, "RefMappingName", "");

	public void setRefMappingName(String refmappingName) {
		// Stored trimmed, so " Sales " is kept as "Sales"; null is ignored.
		// BusinessView.getAllAvailableNodes reads this value when checking names against the
		// query.
		if (refmappingName != null)
			refMappingName.set(refmappingName.trim());
	}

	public String getRefMappingName() {
		return refMappingName.get();
	}

	public boolean isSimilar(BLNode another) {
		if (!super.isSimilar(another))
			return false;

		DataElementInfo de = (DataElementInfo) another;

		// Display name and prompt must match exactly, but the mapping name ignores case, so
		// "Sales" and "SALES" count as similar.
		if (!getDisplayName().equals(de.getDisplayName()))
			return false;

		if (!getPrompt().equals(de.getPrompt()))
			return false;

		if (!getRefMappingName().equalsIgnoreCase(de.getRefMappingName()))
			return false;

		return true;
	}

	private static final HashMap indexMap = new HashMap(6);

	static {
		indexMap.put("name", new Integer(0));
		indexMap.put("BLElementType", new Integer(1));
		indexMap.put("Description", new Integer(2));
		indexMap.put("DisplayName", new Integer(3));
		indexMap.put("Prompt", new Integer(4));
		indexMap.put("RefMappingName", new Integer(5));
	}

	private static final HashVector propGrpsDesc;

	static {
		propGrpsDesc = new HashVector(1);
		// Same six names as indexMap, though here DisplayName comes last.
		Vector vector = new Vector(6);

		vector.add("name");
		vector.add("BLElementType");
		vector.add("Description");
		vector.add("Prompt");
		vector.add("RefMappingName");
		vector.add("DisplayName");
		propGrpsDesc.put("General", vector);
	}

	public HashMap getIndecialMap() {
		return indexMap;
	}

	public HashVector getPropGrpsDesc() {
		return propGrpsDesc;
	}

	private JetString previousNodeName = new JetString(this, "PreviousNode", "");

	private JetString nextNodeName = new JetString(this, "NextNode", "");

	public BLNode getNextNode() {
		String name = nextNodeName.get();
		// Same scheme as Category: an empty name means no neighbour; otherwise the parent resolves
		// the name among its children.
		return (name.length() == 0) ? null : this.getBLParent().getChildByName(name);
	}

	public BLNode getPreviousNode() {
		String name = previousNodeName.get();
		return (name.length() == 0) ? null : this.getBLParent().getChildByName(name);
	}

	public void setNextNode(BLNode node) {
		nextNodeName.set((node == null) ? "" : node.getName());
	}

	public void setPreviousNode(BLNode node) {
		previousNodeName.set((node == null) ? "" : node.getName());
	}

}
