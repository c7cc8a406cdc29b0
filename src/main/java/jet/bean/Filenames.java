/*
 * Keeps an ordered, growable list of file names that one thread fills while others read it,
 * coordinated through this object's monitor. getFilename blocks until the requested index exists
 * and is not being refreshed, or until finished is set. update marks a page as being refreshed,
 * and refresh reports it to the refresh listeners and then releases the waiters. stop and exit
 * notify the stop listeners and then call finish, which sets finished and wakes all waiters; only
 * EXIT also drops every listener.
 */
package jet.bean;

import java.util.List;
import java.util.Vector;

public class Filenames {
	public static final int GOON = 0;
	public static final int STOP = 1;
	public static final int EXIT = 2;
	boolean finished;
	int count;
	int refreshPage = -1;
	int lastPage = -1;
	/**
	 * Starts with room for 4 names and doubles when full: 4, then 8, then 16.
	 */
	String filenames[] = new String[4];
	Vector refreshListeners = new Vector();
	Vector stopListeners = new Vector();

	private List rstFiles;

	public List getRstFiles() {
		return rstFiles;
	}

	public void setRstFiles(List files) {
		rstFiles = files;
	}

	public Filenames() {
	}

	public void add(String filename) {
		insert(filename, count);
	}

	/**
	 * index may equal count to append; later entries shift right, so inserting x at 1 in [a, b, c]
	 * gives [a, x, b, c].
	 */
	public synchronized void insert(String filename, int index) throws ArrayIndexOutOfBoundsException {
		if (index < 0 || index > count) {
			throw new ArrayIndexOutOfBoundsException("void index " + index);
		}

		if (count == filenames.length) {
			String filenames2[] = new String[count + count];
			System.arraycopy(filenames, 0, filenames2, 0, count);
			filenames = filenames2;
		}
		System.arraycopy(filenames, index, filenames, index + 1, count - index);
		filenames[index] = filename;
		count++;
		notifyAll();
	}

	public void remove(String filename) {
		// An unknown name gives index -1, which makes remove(int) throw.
		remove(indexOf(filename));
	}

	public synchronized void remove(int index) throws ArrayIndexOutOfBoundsException {
		if (index < 0 || index >= count) {
			throw new ArrayIndexOutOfBoundsException("void index " + index);
		}

		System.arraycopy(filenames, index + 1, filenames, index, count - index - 1);
		filenames[--count] = null;
	}

	public int indexOf(String filename) {
		int index = count;

		while (--index >= 0) {
			if (filenames[index].equals(filename)) {
				return index;
			}
		}

		return -1;
	}

	public int size() {
		return count;
	}

	public synchronized String getFilename(int index) throws ArrayIndexOutOfBoundsException {
		// Negative indexes always fail; index 0 passes both checks even on an empty finished list,
		// where it returns null.
		if (index < 0 || finished && index > 0 && index >= count) {
			throw new ArrayIndexOutOfBoundsException("void index " + index);
		}

		// wait until the file exists and is not being refreshed
		while (!finished && (index >= count || refreshPage == index)) {
			try {
				// Interrupts are swallowed, so the wait continues until the condition holds.
				wait();
			} catch (InterruptedException e) {
			}
		}

		notifyAll();

		if (index >= count && index != 0) {
			throw new ArrayIndexOutOfBoundsException("void index " + index);
		}
		return filenames[index];
	}

	public synchronized String getLastPage() throws ArrayIndexOutOfBoundsException {
		while (!finished) {
			try {
				wait();
			} catch (InterruptedException e) {
			}
		}

		// lastPage stays -1 until setLastPage, which wakes this wait.
		while (lastPage == -1) {
			try {
				wait();
			} catch (InterruptedException e) {
			}
		}

		notifyAll();
		return getFilename(lastPage);
	}

	public void addListener(ExportRefreshListener listener) {
		synchronized (refreshListeners) {
			if (!refreshListeners.contains(listener)) {
				refreshListeners.addElement(listener);
			}
		}
	}

	public void removeListener(ExportRefreshListener listener) {
		synchronized (refreshListeners) {
			refreshListeners.removeElement(listener);
		}
	}

	public void addStopListener(StopExportListener listener) {
		synchronized (stopListeners) {
			if (!stopListeners.contains(listener)) {
				stopListeners.addElement(listener);
			}
		}
	}

	public void removeStopListener(StopExportListener listener) {
		synchronized (stopListeners) {
			stopListeners.removeElement(listener);
		}
	}

	public synchronized void update(int page) {
		// Sends no wakeup; readers of this page stay blocked until refresh clears it.
		refreshPage = page;
	}

	public synchronized void setLastPage(int page) {
		lastPage = page;
		notifyAll();
	}

	public synchronized void refresh() {
		if (refreshPage != -1) {
			// Listeners are called from the last added to the first.
			for (int i = refreshListeners.size(); --i >= 0; ) {
				((ExportRefreshListener) refreshListeners.elementAt(i)).exportRefreshed(refreshPage);
			}
		}

		refreshPage = -1;
		notifyAll();
	}

	public void fault(Throwable e) {
		for (int i = refreshListeners.size(); --i >= 0; ) {
			((ExportRefreshListener) refreshListeners.elementAt(i)).exportFault(e);
		}
		exit();
	}

	public synchronized void updateFilename(String filename) {
		int index = indexOf(filename);

		// Waits while the named file's position equals the page under refresh; a name not in the
		// list returns at once.
		while (index != -1 && index == refreshPage) {
			try {
				wait();
			} catch (InterruptedException e) {
			}
		}
		notifyAll();
	}

	public void stop() {
		for (int i = stopListeners.size(); --i >= 0; ) {
			((StopExportListener) stopListeners.elementAt(i)).stop(STOP);
		}

		finish(STOP);
	}

	public void exit() {
		for (int i = stopListeners.size(); --i >= 0; ) {
			((StopExportListener) stopListeners.elementAt(i)).stop(EXIT);
		}

		finish(EXIT);
	}

	public synchronized void finish(int code) {
		finished = true;

		if (code == EXIT) {
			refreshListeners.removeAllElements();
			stopListeners.removeAllElements();
		}

		notifyAll();
	}

	public boolean isFinished() {
		return finished;
	}
}
