package jet.util;

/**
 * A CPU token held, or waited for, by a thread for an engine. Two keys are equal when they name
 * the same thread and the same engine.
 */
public class TokenKey {
	private final Thread holder;
	private final tokenChecker checker;

	public TokenKey(Thread holder, tokenChecker checker) {
		this.holder = holder;
		this.checker = checker;
	}

	public Thread getHolder() {
		return holder;
	}

	public tokenChecker getChecker() {
		return checker;
	}

	/**
	 * Tells whether the key is for the engine.
	 */
	public boolean engineEqual(tokenChecker engine) {
		// Compares by identity, not equals, as equals and hashCode do.
		return checker == engine;
	}

	public boolean equals(Object o) {
		return o instanceof TokenKey && ((TokenKey) o).holder == holder && ((TokenKey) o).checker == checker;
	}

	public int hashCode() {
		// Identity hashes match the == tests of equals, even where Thread or the engine class
		// overrides hashCode.
		return System.identityHashCode(holder) * 31 + System.identityHashCode(checker);
	}
}
