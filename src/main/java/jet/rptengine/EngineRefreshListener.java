package jet.rptengine;

/**
 * Told when a page that was built before its data was complete has been built again, and when
 * the run fails.
 */
public interface EngineRefreshListener {
	/**
	 * pageIndex is the page that was built again.
	 */
	void refresh(int pageIndex);

	void fault(Throwable ex);
}
