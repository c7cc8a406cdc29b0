/*
 * Collects engine errors reported through noteError and passes each one on to registered
 * listeners. For each report it remembers the last error, its type and its message, and raises
 * errorType to the highest type seen. When a JRException appears in the cause chain, it also
 * records that exception's error key, inserts the error at the front of errors and prepends the
 * message to status. notifyReceiver replays the last noted error to one listener; clearStatus
 * resets this state, and clear also drops the listeners.
 */
package jet.bean;

import com.mirevo.util.JRLog;

import java.util.Vector;

import jet.JRException;
import jet.util.EngineErrorListener;
import jet.util.IntVector;

class EngineErrorImpl implements EngineErrorListener {
	private Vector errors = new Vector();
	/**
	 * Type of the most recent noteError, unlike errorType, which only grows until clearStatus.
	 */
	private int lastErrorType = -1;

	private Throwable error;
	private String status = "";
	private Vector listeners = new Vector();

	// detail info
	private Thread thread;
	private String message;

	/**
	 * Error keys of the JRExceptions recorded so far, checked against each new report.
	 */
	IntVector errorKeys = new IntVector();

	private int errorType = -1;

	@Override
	public void noteError(Thread thread, Throwable error, int type, String message) {
		this.error = error;
		this.lastErrorType = type;
		this.thread = thread;
		this.message = message;
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, this + " noteError:" + thread + ", errorType=" + type + ",currentType=" + errorType + ",msg=" + message);
		}
		if (type > errorType) {
			errorType = type;
		}

		// record the underlying JRException and prepend its message to the status
		Throwable throwable = getOriginalJRException(error);
		// Errors with no JRException below them still reach the listeners, but are not added to
		// errors or status.
		if (throwable != null) {
			int errorKey = ((JRException) throwable).getErrorKey();
			if (errorKeys.contains(errorKey)) {
				if (type > errorType) {
					return;
				}
			}
			errorKeys.addElement(errorKey);

			errors.insertElementAt(error, 0);

			// Newest first: after messages A then B, status reads B, newline, A, newline.
			status = message + "\n" + status;

		}

		if (listeners != null) {
			for (int i = 0; listeners != null && i < listeners.size(); i++) {
				EngineErrorListener listener = (EngineErrorListener) listeners.elementAt(i);
				notifyReceiver(listener);
			}
		}

	}

	// notify one receiver of the last noted error
	@Override
	public void notifyReceiver(EngineErrorListener receiver) {
		final EngineErrorListener listener = receiver;
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "notifyReceiver:" + listener);
		}
		// Before any noteError, this passes a null error, type -1 and a null message.
		listener.noteError(thread, error, lastErrorType, message);

	} // end of notifyReceiver()

	// notify all listeners of the exception in the thread.
	@Override
	public void ThreadException(Thread thread, Throwable error) {
		for (int i = 0; listeners != null && i < listeners.size(); i++) {
			EngineErrorListener listener = (EngineErrorListener) listeners.elementAt(i);
			listener.ThreadException(thread, error);
		}
	} // end of ThreadException()

	public void clear() {
		clearStatus();
		if (listeners != null) {
			listeners.clear();
		}
	}

	public void clearStatus() {
		error = null;
		errors.clear();
		lastErrorType = -1;
		errorType = -1;
		status = "";
		message = "";
		errorKeys.removeAllElements();
	}

	public Vector getErrors() {
		return errors;
	}

	public String getStatus() {
		return status;
	}

	public int getErrorType() {
		return errorType;
	}

	public Throwable getError() {
		return error;
	}

	public void addListener(EngineErrorListener engineErrorListener) {
		final EngineErrorListener listener = engineErrorListener;
		if (listeners == null) {
			listeners = new Vector();
		}
		if (!(listeners.contains(listener))) {
			listeners.addElement(listener);
		} //if()
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, this + " add listener:" + listener);
		}
	} // end of addListener()

	public void removeEngineListener(EngineErrorListener engineErrorListener) {
		final EngineErrorListener listener = engineErrorListener;
		if (listeners != null) {
			listeners.removeElement(listener);
			// An empty list becomes null; addListener creates a new Vector when needed, and the
			// loops in noteError and ThreadException test for null.
			if (listeners.size() == 0) {
				listeners = null;
			}
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, this + " remove listener:" + listener);
			}
		}
	} // end of removeEngineListener

	// return the deepest JRException in the cause chain
	public static Throwable getOriginalJRException(Throwable th) {
		Throwable root = null;
		// Starts from the cause, so th itself is never returned, and th must not be null. The loop
		// keeps overwriting root, so the deepest match wins; null means none was found.
		Throwable exception = th.getCause();
		while (exception != null) {
			if (exception instanceof JRException) {
				root = exception;
			}
			exception = exception.getCause();
		}
		return root;
	}

	public Vector getListeners() {
		return listeners;
	}
} // class EngineErrorImpl
