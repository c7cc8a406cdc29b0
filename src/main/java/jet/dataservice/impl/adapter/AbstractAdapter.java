package jet.dataservice.impl.adapter;

import com.mirevo.util.JRLog;

import jet.dataservice.api.adapter.AdapterInfo;
import jet.dataservice.api.adapter.DataFragment;
import jet.dataservice.api.adapter.JDataAdapter;

/**
 * The base of the data adapters: an extraction is framed by beforeExtract and afterExtract,
 * which trace it and the time it took.
 */
public abstract class AbstractAdapter implements JDataAdapter {
	/**
	 * Set by beforeExtract and read by afterExtract, so one adapter must not run two extractions
	 * at once or the elapsed time mixes them.
	 */
	private long start;

	/**
	 * A fragment of the form this adapter extracts, built from the adapter information alone.
	 */
	public abstract DataFragment buildDummyData(AdapterInfo info);

	protected void beforeExtract(AdapterInfo adapterInfo) {
		start = System.nanoTime();
		if (JRLog.isTrace(5)) {
			JRLog.trace(5, getClass().getName() + ": extract start, adapter info: " + adapterInfo);
		}
	}

	protected void afterExtract(AdapterInfo adapterInfo) {
		if (JRLog.isTrace(5)) {
			// The nanosecond difference divided by 1,000,000 gives whole milliseconds; 2,500,000
			// ns logs as 2.
			JRLog.trace(5, getClass().getName() + ": extract end, adapter info: " + adapterInfo + " elapsed time(ms): "
					+ (System.nanoTime() - start) / 1000000);
		}
	}
}
