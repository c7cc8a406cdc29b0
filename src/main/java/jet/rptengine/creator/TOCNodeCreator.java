package jet.rptengine.creator;

import java.util.Vector;

import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.DSContainer;
import jet.datastream.DSField;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.TOCNode;

/**
 * Fills the TOC node of a laid out object: the object it jumps to, its place and its page.
 */
public class TOCNodeCreator {

	/**
	 * Ties the node to the result and takes the result's position; a page of -1 keeps the node's
	 * page.
	 */
	public static void setTOCNodeProperties(JRVisiableResult result, int page, TOCNode node, JRecord record) {
		// Does nothing without a node or a result.
		if (node == null || result == null) {
			return;
		}
		node.dsObj = result;
		node.setXY(result.getX(), result.getY());
		// The object type is taken only from a result with a template.
		if (result.getTemplate() != null) {
			node.setObjType(result.getObjectType());
		}
		if (page != -1) {
			node.setPage(page);
		}
	}

	/**
	 * A node whose display value comes from a formula takes the text of the first field of the
	 * container when the node has no display value of its own; the field is kept on the node so
	 * the value follows the field's record when the tree is updated.
	 */
	public static void dealWithFormulaCTOC(TOCNode node, DSContainer container, JRecord record) {
		if (node == null || container == null) {
			return;
		}
		String display = node.getNodeDisplayValue();
		// A node's own display value always wins.
		if (display != null && display.length() > 0) {
			return;
		}
		DSField field = findField(container);
		if (field != null) {
			node.setField(field);
			node.setNodeDisplayValue(field.getText(record));
		}
	}

	/**
	 * Depth first: a field inside a nested container comes before later siblings.
	 */
	private static DSField findField(DSContainer container) {
		Vector children = container.getChildren();
		for (int i = 0; children != null && i < children.size(); i++) {
			// Every child is expected to be a JRObjectResult.
			JRObjectResult child = (JRObjectResult) children.get(i);
			if (child instanceof DSField) {
				return (DSField) child;
			}
			if (child instanceof DSContainer) {
				DSField field = findField((DSContainer) child);
				if (field != null) {
					return field;
				}
			}
		}
		return null;
	}
}
