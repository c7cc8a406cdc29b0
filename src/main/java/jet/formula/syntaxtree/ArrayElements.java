/*
 * Collects the trailing elements of an array literal and passes the context on to each of them.
 * toString writes ", " before every element so the result can be appended straight after the first
 * element's text.
 */
package jet.formula.syntaxtree;

import java.util.ArrayList;

/**
 * The elements after the first one in an array literal [a, b, c].
 */
public class ArrayElements extends NonterminalSymbol {

	private ArrayList elements = new ArrayList();

	/**
	 * Elements keep the order in which the parser adds them.
	 */
	public void addElement(Symbol element) {
		element.setParent(this);
		elements.add(element);
	}

	public ArrayList getElements() {
		return elements;
	}

	@Override
	public void setContext(Symbol context, Symbol scope) {
		this.theContext = context;
		this.scope = scope;
		for (int i = 0; i < elements.size(); i++)
			((Symbol) elements.get(i)).setContext(context, scope);
	}

	@Override
	public String toString(boolean isPlugIn) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < elements.size(); i++)
			sb.append(", ").append(((Symbol) elements.get(i)).toString(isPlugIn));
		return sb.toString();
	}
}
