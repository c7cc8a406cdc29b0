package jet.util;

/**
 * Settings that a caller gives an engine for one run of a report.
 */
public interface RuntimeInfo {
	/**
	 * Whether text is measured with fractional font metrics.
	 */
	public boolean isHighPrecision();

	/**
	 * Switches between integer and fractional font metrics for the run.
	 */
	public void setHighPrecision(boolean highPrecision);

	/**
	 * The kind of page layout the engine makes.
	 */
	public int getLayoutType();

	/**
	 * The style group that exported results take, "" for none.
	 */
	public String getExportStyleGroup();

	/**
	 * Give "" rather than null for no style group, as getExportStyleGroup documents.
	 */
	public void setExportStyleGroup(String styleGroup);
}
