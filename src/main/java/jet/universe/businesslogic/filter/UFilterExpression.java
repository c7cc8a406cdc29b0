package jet.universe.businesslogic.filter;

import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetContainable;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.universe.businesslogic.filter.variable.UReferenceExpression;

/**
 * The stored form of a filter expression of a catalog's business logic: a node of the
 * expression's tree, with its type code (as jet.dataengine.api.expression.ExpressionTypes gives
 * them), whether it stands in parentheses, and its operands as children, in order.
 */
public abstract class UFilterExpression extends JetObject implements JetContainable {

	/**
	 * The type code decides which data engine expression Jet2IExpression builds from this node.
	 */
	protected JetNumber type = new JetNumber(this, "type");
	protected JetBoolean isParenthesized = new JetBoolean(this, "isParenthesized", false);

	/**
	 * Order matters: the converters read children 0, 1 and 2 as the first, second and third
	 * operand.
	 */
	protected Vector children = new Vector();

	protected UFilterExpression() {
		super();
	}

	public int getType() {
		return type.intValue();
	}

	public void setType(int value) {
		type.set(value);
	}

	public boolean isParenthesized() {
		return isParenthesized.get();
	}

	public void setParenthesized(boolean b) {
		isParenthesized.set(b);
	}

	public Vector getChildren() {
		return children;
	}

	/**
	 * Appends and sets this node as parent. The same object added twice appears twice.
	 */
	public JetObject add(JetObject obj) {
		children.addElement(obj);
		obj.setParent(this);
		return obj;
	}

	public JetObject remove(JetObject obj) {
		// The parent is cleared only when obj really was a child, so removing a stranger leaves
		// its parent alone.
		if (children.removeElement(obj))
			obj.setParent(null);
		return obj;
	}

	/**
	 * Passes the message on to containable children only; this node does not act on it.
	 */
	public void broadcast(JetObject obj, int msg) {
		for (int i = 0; i < children.size(); i++) {
			if (children.elementAt(i) instanceof JetContainable)
				((JetContainable) children.elementAt(i)).broadcast(obj, msg);
		}
	}

	/**
	 * The names of the catalog resources (mapping names) the expression refers to, each once.
	 */
	public String[] getReferencedMappingNames() {
		Vector names = new Vector();
		collectReferences(this, false, names);
		return (String[]) names.toArray(new String[names.size()]);
	}

	/**
	 * The qualified names of the business logic nodes the expression refers to, each once.
	 */
	public String[] getReferencedQualifyNames() {
		Vector names = new Vector();
		collectReferences(this, true, names);
		return (String[]) names.toArray(new String[names.size()]);
	}

	/**
	 * Walks depth-first from exp itself. Names keep their first-seen order, and duplicates are
	 * dropped by Vector.contains, which compares with case.
	 */
	private static void collectReferences(UFilterExpression exp, boolean qualify, Vector names) {
		if (exp instanceof UReferenceExpression) {
			UReferenceExpression ref = (UReferenceExpression) exp;
			// qualify picks either qualified-name or mapping-name references. References without a
			// name are skipped.
			if (ref.isQualifyName() == qualify && ref.getName() != null && !names.contains(ref.getName()))
				names.addElement(ref.getName());
		}
		for (int i = 0; i < exp.children.size(); i++) {
			if (exp.children.elementAt(i) instanceof UFilterExpression)
				collectReferences((UFilterExpression) exp.children.elementAt(i), qualify, names);
		}
	}

	/**
	 * Renames the references to oldName (compared without case) to newName, through the whole
	 * expression.
	 */
	public void updateReferenceName(String oldName, String newName) {
		if (this instanceof UReferenceExpression) {
			UReferenceExpression ref = (UReferenceExpression) this;
			// Matching here ignores case, though collectReferences does not, so ID and id are
			// listed as two names but both get renamed. A null oldName renames nothing.
			if (ref.getName() != null && ref.getName().equalsIgnoreCase(oldName))
				ref.setName(newName);
		}
		for (int i = 0; i < children.size(); i++) {
			if (children.elementAt(i) instanceof UFilterExpression)
				((UFilterExpression) children.elementAt(i)).updateReferenceName(oldName, newName);
		}
	}
}
