package jet.datastream;

/**
 * a TOC node and the number of children it still has to adopt
 */
class TOCNodeInfo {
	TOCNode node;
	int depth;

	public TOCNodeInfo(TOCNode node, int depth) {
		this.node = node;
		this.depth = depth;
	}

	void adopt(TOCNodeInfo nodeInfo) {
		// Decrements even when a node is null, so the tree shape still stays in step with the
		// stream.
		depth--;
		if (node == null || nodeInfo.node == null)
			return;
		if (node.getNodeCount() >= 0) {
			node.add(nodeInfo.node);
		}
	}
}
