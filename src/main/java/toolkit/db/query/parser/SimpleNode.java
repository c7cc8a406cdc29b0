package toolkit.db.query.parser;

/**
 * The base of the nodes QueryParser builds. The image of a node is its SQL text; nodes with
 * parts of their own build it in initImage, the others take the text they were parsed from.
 */
public class SimpleNode implements Node {

	protected Node parent;
	protected Node[] children;
	protected int id;
	protected QueryParser parser;

	/** the SQL text of the node, built by initImage on first use */
	protected String image;

	/** the source text the node was parsed from */
	String text;

	public SimpleNode(int id) {
		this.id = id;
	}

	public SimpleNode(QueryParser p, int id) {
		this(id);
		parser = p;
	}

	@Override
	public void jjtOpen() {
	}

	@Override
	public void jjtClose() {
	}

	@Override
	public void jjtSetParent(Node n) {
		parent = n;
	}

	@Override
	public Node jjtGetParent() {
		return parent;
	}

	@Override
	public void jjtAddChild(Node n, int i) {
		if (children == null) {
			// The array grows to exactly i + 1, so adding past a gap leaves null slots that
			// jjtGetNumChildren still counts.
			children = new Node[i + 1];
		} else if (i >= children.length) {
			Node[] c = new Node[i + 1];
			System.arraycopy(children, 0, c, 0, children.length);
			children = c;
		}
		children[i] = n;
	}

	@Override
	public Node jjtGetChild(int i) {
		// Throws NullPointerException when no child was ever added.
		return children[i];
	}

	@Override
	public int jjtGetNumChildren() {
		return children == null ? 0 : children.length;
	}

	@Override
	public int jjtIndexOf(Node n) {
		for (int i = 0; i < jjtGetNumChildren(); i++) {
			if (children[i] == n)
				return i;
		}
		return -1;
	}

	/** @return the node's kind, one of QueryParser's node ids */
	public int getId() {
		return id;
	}

	/** @return the SQL text of the node */
	public String getImage() {
		// Built once and cached; while text is null, each call runs initImage again.
		if (image == null)
			initImage();
		return image;
	}

	/** builds the image; by default the source text of the node */
	public void initImage() {
		image = text;
	}

	/**
	 * @return a name as the database knows it: without its double quotes or brackets when it
	 *         is quoted, as written otherwise; null stays null
	 */
	protected static String normalizeName(String name) {
		// A name shorter than two characters cannot hold a pair of quotes and is returned as it
		// is.
		if (name == null || name.length() < 2)
			return name;
		char first = name.charAt(0);
		char last = name.charAt(name.length() - 1);
		if (first == '"' && last == '"')
			return name.substring(1, name.length() - 1).replace("\"\"", "\"");
		if (first == '[' && last == ']')
			return name.substring(1, name.length() - 1);
		return name;
	}

	@Override
	public String toString() {
		return getImage();
	}
}
