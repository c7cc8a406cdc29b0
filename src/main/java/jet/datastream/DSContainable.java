package jet.datastream;

import jet.util.Containable;

/**
 * What holds result objects: a page or a container result.
 */
public interface DSContainable extends Containable {
	public void add(JRObjectResult obj);

	/**
	 * In DSContainer an object it does not hold is left as it is, parent unchanged.
	 */
	public void remove(JRObjectResult obj);

	public void removeAll();
}
