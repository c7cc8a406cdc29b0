package jet.ie;

import java.io.IOException;

import jet.ie.io.PJFDataOutput;
import jet.util.RandomInputable;

/**
 * A section of a result set file (RSD): its content, which it saves at the current position of
 * the file and loads back from there.
 */
public abstract class RSDObject {
	/**
	 * Each subclass decides its type, and save and load cast it to that type.
	 */
	protected Object src;

	public void setSrc(Object src) {
		this.src = src;
	}

	public Object getSrc() {
		return src;
	}

	/**
	 * Drops the content once it is no longer needed.
	 */
	public void clear() {
		// Getters of subclasses that cast src will throw until load runs again.
		src = null;
	}

	public abstract void save(PJFDataOutput out) throws IOException;

	public abstract void load(RandomInputable in) throws IOException;
}
