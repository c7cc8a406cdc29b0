package jet.bean;

/**
 * Told when an exported page was written again, and when the export fails.
 */
public interface ExportRefreshListener {
	void exportRefreshed(int page);

	/**
	 * Takes any Throwable, so an implementer must handle errors as well as exceptions.
	 */
	void exportFault(Throwable e);
}
