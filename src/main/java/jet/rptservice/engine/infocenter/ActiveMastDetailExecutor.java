package jet.rptservice.engine.infocenter;

import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.group.MOpenExecutor;
import jet.dataengine.api.group.MSInfo;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.masterdetail.SearchInfo;
import jet.rptservice.design.masterdetail.SeekInfo;

/**
 * Moves a detail report view over the groups of its open master: it knows the master record the
 * detail shows, finds it again when the master's groups are built anew, and is blocked while the
 * master no longer holds it.
 */
public class ActiveMastDetailExecutor extends InactiveMastDetailExecutor {

	private JRecord current;
	private boolean blocked = false;

	/**
	 * @param executor the walk over the master's groups
	 * @param record the master record the detail shows first
	 */
	public ActiveMastDetailExecutor(MOpenExecutor executor, JRecord record) {
		super(executor);
		this.current = record;
	}

	/** The master record the detail shows. */
	public JRecord current() {
		return current;
	}

	public boolean hasNext() throws JRScheduleException {
		// A blocked walk reports no neighbour in either direction, so a caller that asks first
		// never reaches the exception in next or prev.
		return !blocked && super.hasNext();
	}

	public boolean hasPrev() throws JRScheduleException {
		return !blocked && super.hasPrev();
	}

	public JRecord next() throws JRScheduleException {
		// The check comes before the move, so a blocked walk neither moves nor changes current.
		checkBlocked();
		// current follows every move, so after the master's groups are rebuilt the search looks
		// for the record last shown.
		return current = super.next();
	}

	public JRecord prev() throws JRScheduleException {
		checkBlocked();
		return current = super.prev();
	}

	private void checkBlocked() throws JRScheduleException {
		if (blocked)
			throw new JRScheduleException(220068);
	}

	/** Where the master's groups, as the search names them, hold the record searched; null if nowhere. */
	public SeekInfo search(SearchInfo info) throws JRScheduleException {
		try {
			// The cast holds because the only constructor takes an MOpenExecutor. Data engine
			// failures come back as JRScheduleException.
			MSInfo found = ((MOpenExecutor) executor).search(info.getSearchInfo());
			return found == null ? null : new SeekInfo(found);
		} catch (DSException e) {
			throw new JRScheduleException(e);
		}
	}

	/** Moves to the position found, which the detail then shows; it is no longer blocked. */
	public void seek(SeekInfo info) throws JRScheduleException {
		try {
			// Only a successful seek moves current and lifts the block; a failed seek leaves a
			// blocked walk blocked.
			if (((MOpenExecutor) executor).seek(info.getSeekInfo())) {
				// The record is taken from the seek info, not read back from the walk.
				current = info.getSeekInfo().getRecord();
				blocked = false;
			}
		} catch (DSException e) {
			throw new JRScheduleException(e);
		}
	}

	/** Stops the walk: the master no longer holds the record the detail shows. */
	public void blockRecord() {
		blocked = true;
	}

}
