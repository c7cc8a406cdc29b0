package jet.rptservice.engine.infocenter;

import com.mirevo.util.JRLog;

import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.group.MastDetailExecutor;
import jet.rptservice.api.exception.JRScheduleException;

/**
 * Moves a detail report view from one record of its master to the next or previous one. This
 * one walks the records its master's groups held when the master was closed or changed; the
 * active one walks the open master's groups.
 */
public class InactiveMastDetailExecutor {

	/**
	 * This is protected so that the active subclass can cast it to MOpenExecutor for search and
	 * seek.
	 */
	protected MastDetailExecutor executor;

	public InactiveMastDetailExecutor(MastDetailExecutor executor) {
		this.executor = executor;
	}

	public boolean hasNext() throws JRScheduleException {
		try {
			return executor.hasNext();
		} catch (DSException e) {
			// Data engine failures are wrapped so callers deal only in JRScheduleException.
			throw new JRScheduleException(e);
		}
	}

	public boolean hasPrev() throws JRScheduleException {
		try {
			return executor.hasPrev();
		} catch (DSException e) {
			throw new JRScheduleException(e);
		}
	}

	/** Moves to the next master record and returns it. */
	public JRecord next() throws JRScheduleException {
		try {
			return executor.next();
		} catch (DSException e) {
			throw new JRScheduleException(e);
		}
	}

	/** Moves to the previous master record and returns it. */
	public JRecord prev() throws JRScheduleException {
		try {
			return executor.prev();
		} catch (DSException e) {
			throw new JRScheduleException(e);
		}
	}

	/** Lets go of what the walk holds; a failure is logged. */
	public void close() {
		try {
			executor.close();
		} catch (DSException e) {
			// close never throws a DSException, so it can run in cleanup paths; a failure is only
			// logged.
			JRLog.error(2, e);
		}
	}
}
