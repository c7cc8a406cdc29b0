package jet.dataengine.api.group;

import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecord;

/**
 * Moves a detail report from one record of its master's groups (one a group of the linked level)
 * to the next or previous one.
 */
public interface MastDetailExecutor {

	public boolean hasNext() throws DSException;

	public boolean hasPrev() throws DSException;

	/**
	 * Moves to the next master record and returns it.
	 */
	public JRecord next() throws DSException;

	/**
	 * Moves to the previous master record and returns it.
	 */
	public JRecord prev() throws DSException;

	public void close() throws DSException;
}
