package jet.formula.syntaxtree;

import java.util.ArrayList;

/**
 * The list tail of an array literal: nothing, or , followed by more elements.
 */
public class ArraySymbol extends NonterminalSymbol {

	private ArrayElements elements;

	public ArraySymbol() {
		this(null);
	}

	public ArraySymbol(ArrayElements elements) {
		this.elements = elements;
		if (elements != null)
			elements.setParent(this);
	}

	public ArrayList getElements() {
		// With no elements this returns a new empty list, so additions to it are not kept.
		return elements == null ? new ArrayList() : elements.getElements();
	}

	@Override
	public String toString(boolean isPlugIn) {
		return elements == null ? "" : elements.toString(isPlugIn);
	}
}
