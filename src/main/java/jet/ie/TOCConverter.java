package jet.ie;

import java.util.Vector;

import jet.datastream.DSLeafGroup;
import jet.datastream.DSPage;
import jet.datastream.DSTOC;
import jet.datastream.TOCNode;

/**
 * Builds the table of contents of an older result file, which keeps none of its own, from the
 * result's group tree: a node for each group under a root node, each on the page where the
 * group's first record is laid out. The pages are given as they are read.
 */
public class TOCConverter {
	private final TOCNode root = new TOCNode();
	/** the nodes in the order of their first records, and those records */
	private final Vector nodes = new Vector();
	private final Vector starts = new Vector();
	private int next = 0;
	private int lastPage = -1;

	/**
	 * @param groups the groups of each level, as GroupReader reads them
	 * @param label the name of the root node
	 * @param encoding the encoding the result's texts were written in; the names are read
	 *        already decoded
	 */
	public TOCConverter(DSLeafGroup[][] groups, String label, String encoding) {
		root.setName(label == null ? "" : label);
		if (groups != null && groups.length > 0) {
			int start = 0;
			for (int i = 0; i < groups[0].length; i++) {
				start = addNode(root, groups[0][i], start);
			}
		}
	}

	/** Adds the node of the group and of its children; returns the record after the group. */
	private int addNode(TOCNode parent, DSLeafGroup group, int start) {
		TOCNode node = new TOCNode();
		String name = group.getDSGroupName();
		if (name == null && group.getGroupValue() != null) {
			name = group.getGroupValue().toString();
		}
		node.setName(name == null ? "" : name);
		if (group.getGroupValue() != null) {
			node.setValue(group.getGroupValue().toString());
		}
		parent.add(node);
		nodes.addElement(node);
		starts.addElement(new Integer(start));
		Vector children = group.getChildren();
		int childStart = start;
		for (int i = 0; i < children.size(); i++) {
			childStart = addNode(node, (DSLeafGroup) children.elementAt(i), childStart);
		}
		return start + group.sizeOfRecords();
	}

	/**
	 * Gives the page to the groups that begin on the record page before it: those whose first
	 * record comes before the page's first record. A page without records changes nothing.
	 */
	public void addPage(DSPage page) {
		int firstRecord = page.getFirstRIdx();
		if (firstRecord >= 0) {
			while (next < nodes.size() && ((Integer) starts.elementAt(next)).intValue() < firstRecord) {
				((TOCNode) nodes.elementAt(next++)).setPage(lastPage >= 0 ? lastPage : page.getPageNum());
			}
			lastPage = page.getPageNum();
		}
	}

	/**
	 * The table of contents; the groups that begin after the first record of the last page read
	 * that holds records are on that page.
	 */
	public DSTOC getTOC() {
		while (next < nodes.size()) {
			((TOCNode) nodes.elementAt(next++)).setPage(Math.max(lastPage, 0));
		}
		DSTOC toc = new DSTOC();
		toc.setTOCNode(root);
		return toc;
	}
}
