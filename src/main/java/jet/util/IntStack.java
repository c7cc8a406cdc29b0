package jet.util;

/**
 * A stack of ints.
 */
public class IntStack {
	private final IntVector items = new IntVector();

	public void push(int value) {
		items.addElement(value);
	}

	/**
	 * Takes the top value off the stack.
	 * @throws ArrayIndexOutOfBoundsException if the stack is empty.
	 */
	public int pop() {
		// The top is read before it is removed; on an empty stack, lastElement throws before
		// anything changes.
		int top = items.lastElement();
		items.removeElementAt(items.size() - 1);
		return top;
	}

	public boolean isEmpty() {
		return items.isEmpty();
	}
}
