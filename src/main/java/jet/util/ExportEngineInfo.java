package jet.util;

/**
 * The page that the export of an engine has reached.
 */
public class ExportEngineInfo {
	/**
	 * This field is package-private and has no getter; only toString shows it.
	 */
	int exportPageNumber;

	public void setExportPageNumber(int exportPageNumber) {this.exportPageNumber = exportPageNumber;}

	@Override
	public String toString() {
		return "ExportEngine exportPageNumber=" + exportPageNumber;
	}
}
