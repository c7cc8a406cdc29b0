package jet.universe;

import jet.controls.JetObject;
import jet.reportset.JetRptReportSet;

/**
 * A report that refers to resources of a catalog, named by its file in the catalog's folder. It
 * holds the report set once one is loaded and handed to it; until then the report is reached
 * through its file.
 */
public class RefReport extends JetObject {

	/**
	 * Kept as given; getFullName adds no separator, so this must already end with one.
	 */
	private String resourcePath;
	private String fileName;
	private JetRptReportSet report;

	/**
	 * @param resourcePath the folder of the catalog, ending with a separator
	 * @param fileName the name of the report file in that folder
	 */
	public RefReport(String resourcePath, String fileName) {
		this.resourcePath = resourcePath;
		this.fileName = fileName;
	}

	public String getFileName() {
		return fileName;
	}

	/**
	 * The path of the report file: the catalog's folder followed by the file name.
	 */
	public String getFullName() {
		return resourcePath + fileName;
	}

	/**
	 * The loaded report set, or null when none was handed over.
	 */
	public JetRptReportSet getReport() {
		return report;
	}

	/**
	 * Nothing ties the report set to the file; passing null makes getReport return null again.
	 */
	public void setReport(JetRptReportSet report) {
		this.report = report;
	}
}
