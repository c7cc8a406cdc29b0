package jet.datastream;

import com.mirevo.util.JRLog;

import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Vector;

import jet.JRStopEngineException;

/**
 * The pages of a result, in order: those of the report, then those of each report linked into
 * it; getCurrentCommunicator tells whose page comes next (or came last). Under page level security
 * only the report's own pages are given, since a linked report is checked and exported on its own.
 */
public class CommEnumeration implements Enumeration {
	private final Vector comms = new Vector();
	private int commIndex;
	private int pageNum = 1;
	private Communicator current;

	public CommEnumeration(Communicator comm) {
		this(comm, false);
	}

	public CommEnumeration(Communicator comm, boolean pageLevelSecurity) {
		comms.addElement(comm);
		Vector links = comm.getLinkComms();
		if (!pageLevelSecurity && links != null)
			comms.addAll(links);
	}

	/** Whether a page follows; waits for the engine to finish a report before counting its pages. */
	public boolean hasMoreElements() {
		// Reports with no pages are passed over; page numbers are 1-based for each report.
		while (commIndex < comms.size()) {
			Communicator c = (Communicator) comms.elementAt(commIndex);
			// Waits only before the first page of each report, so getPageNum gives its final
			// count.
			if (pageNum == 1)
				c.waitFinished();
			if (pageNum <= c.getPageNum())
				return true;
			commIndex++;
			pageNum = 1;
		}
		return false;
	}

	public Object nextElement() {
		if (!hasMoreElements())
			throw new NoSuchElementException();
		current = (Communicator) comms.elementAt(commIndex);
		try {
			// The page number moves on before the call, so a page that fails is not asked for
			// again.
			return current.getPage(pageNum++);
		} catch (JRStopEngineException e) {
			if (JRLog.isError(2))
				JRLog.error(2, e);
			throw new NoSuchElementException(e.toString());
		}
	}

	/**
	 * The communicator of the page nextElement gives next (after hasMoreElements) or gave last;
	 * exporters ask before they take the page.
	 */
	public Communicator getCurrentCommunicator() {
		// Before the first page this is the main report; after the last page it is the report that
		// gave it.
		return commIndex < comms.size() ? (Communicator) comms.elementAt(commIndex) : current;
	}
}
