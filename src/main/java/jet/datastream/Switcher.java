package jet.datastream;

/**
 * A boolean that a search hands down to the methods it calls, which may turn it on or off.
 */
public class Switcher {
	private boolean value;

	/**
	 * value is the starting state the search hands down.
	 */
	public Switcher(boolean value) {
		this.value = value;
	}

	public boolean getValue() {
		return value;
	}

	public void setValue(boolean value) {
		this.value = value;
	}
}
