package jet.dataengine8.core;

import jet.dataengine.api.DSException;
import jet.util.JRInterruptedException;

/**
 * Keeps the readers of a realtime query's result and the run that refreshes it apart: a reader
 * waits while a refresh runs, and a refresh is skipped while the result is read.
 */
public class StateLock
{
	/** no result was produced yet: the refresh builds it whole */
	private static final int INITIAL = 21;
	/** a result was produced: the refresh may build on it */
	private static final int PRODUCED = 22;
	/** the result is being read: the refresh is skipped */
	private static final int CONSUMING = 23;
	/** an earlier refresh still runs: it is cancelled first */
	private static final int PRODUCING = 24;

	/**
	 * Readers holding the result. A refresh is refused while this is above zero.
	 */
	private int consumers = 0;
	private boolean producing = false;
	private boolean produced = false;
	private Throwable error;

	/**
	 * Takes the reader's side: waits until no refresh runs. The error a failed refresh left is
	 * thrown here once.
	 */
	public synchronized void trylock4consume() throws DSException
	{
		// Readers wait only for a refresh, never for one another.
		while (producing)
		{
			try
			{
				wait();
			}
			catch (InterruptedException e)
			{
				throw new JRInterruptedException();
			}
		}
		if (error != null)
		{
			Throwable e = error;
			// Cleared before it is thrown, so only the first reader after a failed refresh gets
			// the error.
			error = null;
			if (e instanceof DSException)
			{
				throw (DSException) e;
			}
			if (e instanceof RuntimeException)
			{
				throw (RuntimeException) e;
			}
			if (e instanceof Error)
			{
				throw (Error) e;
			}
			throw new DSException(e.toString());
		}
		consumers++;
	}

	/**
	 * Releases the reader's side.
	 */
	public synchronized void consumed()
	{
		// Guarded so that an extra release cannot drive the count below zero.
		if (consumers > 0)
		{
			consumers--;
		}
		notifyAll();
	}

	/**
	 * Takes the refresh's side unless a reader holds the result.
	 *
	 * @return 23 when a reader holds the result (nothing is taken), 24 when an earlier refresh
	 *         still runs, 22 when a result was produced before, 21 for the first one
	 */
	public synchronized int tryLock4procduce()
	{
		if (consumers > 0)
		{
			return CONSUMING;
		}
		int state = producing ? PRODUCING : (produced ? PRODUCED : INITIAL);
		// From here on, new readers wait, so a caller that took this side must end it with
		// produced or setError.
		producing = true;
		// A new refresh drops any error that no reader has taken yet.
		error = null;
		return state;
	}

	/**
	 * Ends a refresh that built a new result, and wakes the readers waiting for it.
	 */
	public synchronized void produced()
	{
		producing = false;
		produced = true;
		notifyAll();
	}

	/**
	 * Ends a refresh that failed; the next reader gets the error.
	 */
	public synchronized void setError(Throwable e)
	{
		// produced is left as it was, so after a failed first refresh the next one still starts as
		// INITIAL.
		producing = false;
		error = e;
		notifyAll();
	}
}
