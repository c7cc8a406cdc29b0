package jet.formula;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A node of the SQL where condition built from a formula that SQL can express. A leaf holds SQL
 * text: a constant (kind 20) or a field (kind 21). An inner node applies an operator to its left
 * and right nodes; a unary operator has no left node. Kinds: 0 +, 1 -, 2 *, 3 /, 4 %, 6 &lt;,
 * 7 &gt;, 8 =, 9 &lt;=, 10 &gt;=, 11 &lt;&gt;, 12 AND, 13 OR, 14 NOT.
 */
public class SqlwNode {

	public static final short CONSTANT = 20;
	public static final short FIELD = 21;

	/**
	 * Indexed by kind. The empty entry at 5 keeps every later operator at the index of its kind
	 * number.
	 */
	private static final String[] OPERATORS = { "+", "-", "*", "/", "%", "", "<", ">", "=", "<=", ">=", "<>",
			"AND", "OR", "NOT" };

	private String text;
	private short kind;
	private SqlwNode left;
	private SqlwNode right;

	public SqlwNode() {
	}

	public SqlwNode(String text, short kind) {
		this.text = text;
		this.kind = kind;
	}

	/**
	 * The parser pops the right operand first, so it comes first here.
	 */
	public SqlwNode(SqlwNode right, short kind, SqlwNode left) {
		this.right = right;
		this.kind = kind;
		this.left = left;
	}

	public short getKind() {
		return kind;
	}

	public SqlwNode getLeft() {
		return left;
	}

	public SqlwNode getRight() {
		return right;
	}

	public boolean isLeaf() {
		// Leaf kinds are 20 and above, so operator kinds must stay below CONSTANT.
		return kind >= CONSTANT;
	}

	/**
	 * The SQL text of the node: a leaf gives its text, an operator node its operands in
	 * parentheses, e.g. ((PRICE * 2) &gt; 10).
	 */
	public String getValue() {
		if (isLeaf())
			return text;
		// An unknown kind gives empty operator text rather than an exception.
		String op = kind >= 0 && kind < OPERATORS.length ? OPERATORS[kind] : "";
		if (left == null)
			return "(" + op + (kind == 14 ? " " : "") + right.getValue() + ")";
		return "(" + left.getValue() + " " + op + " " + right.getValue() + ")";
	}

	@Override
	public String toString() {
		return getValue();
	}

	/** Writes the node and its operands, left before right. */
	public void toByteArray(DataOutputStream dos) throws IOException {
		dos.writeShort(kind);
		if (isLeaf()) {
			// writeUTF rejects null, so a null text is written as empty and reads back as empty.
			dos.writeUTF(text == null ? "" : text);
			return;
		}
		// The flag tells the reader whether a left operand follows, since a unary node has none.
		dos.writeBoolean(left != null);
		if (left != null)
			left.toByteArray(dos);
		right.toByteArray(dos);
	}

	/** Reads what toByteArray wrote into this node and returns it. */
	public SqlwNode setByteArray(DataInputStream dis) throws IOException {
		// Reads in the same order toByteArray writes: the kind, then the text, or the flag, the
		// left and the right node.
		kind = dis.readShort();
		if (isLeaf()) {
			text = dis.readUTF();
			return this;
		}
		if (dis.readBoolean())
			left = new SqlwNode().setByteArray(dis);
		right = new SqlwNode().setByteArray(dis);
		return this;
	}
}
