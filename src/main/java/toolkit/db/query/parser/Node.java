package toolkit.db.query.parser;

/**
 * A node of the tree QueryParser builds.
 */
public interface Node {

	/** called when the node is opened, before its children are added */
	void jjtOpen();

	/** called when all the node's children have been added */
	void jjtClose();

	void jjtSetParent(Node n);

	/**
	 * Null for the query root and for a parenthesized table group the parser detached from its
	 * holder.
	 */
	Node jjtGetParent();

	/** adds n as the child number i */
	void jjtAddChild(Node n, int i);

	Node jjtGetChild(int i);

	int jjtGetNumChildren();

	/** @return the number of the child n, -1 when n is no child of this node */
	int jjtIndexOf(Node n);
}
