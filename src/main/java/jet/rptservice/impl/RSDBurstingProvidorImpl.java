package jet.rptservice.impl;

import java.sql.ResultSet;
import java.util.Map;

import jet.ie.PRSDLoadControler;
import jet.ie.VersionException;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.RSDBurstingProvidor;
import jet.rptservice.api.ReportSetEnv;
import jet.rptservice.api.ResultSetProvidor;
import jet.universe.JetUUniverse;

/**
 * A bursting result read from the file a report set run saves with savePLSReportsetResult: the
 * catalog, each report set with its reports, the rows and bind info of each data set, and the
 * values the parameter forms were filled with.
 */
public class RSDBurstingProvidorImpl implements RSDBurstingProvidor {
	private final PRSDLoadControler loader;

	/**
	 * Opens the bursting result file.
	 */
	public RSDBurstingProvidorImpl(String fileName) throws VersionException {
		// The file is opened once here and stays open until clear(). Every provider below reads
		// from it lazily, so none should be used after clear().
		this.loader = new PRSDLoadControler(fileName);
		this.loader.openFile();
	}

	public CatalogProvidor getCatalogProvidor() {
		return new CatalogProvidor() {
			public JetUUniverse getCatalog() {
				try {
					return loader.getUniverse();
				} catch (VersionException e) {
					// The VersionException is wrapped in an unchecked IllegalStateException as its
					// cause; each reader below does the same.
					throw new IllegalStateException(e);
				}
			}
		};
	}

	public String[] getReportSetNames() {
		try {
			return this.loader.getReportNames();
		} catch (VersionException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The index is not checked here, and nothing is read until a method of the returned env is
	 * called.
	 */
	public ReportSetEnv getReportSetEnv(final int index) {
		return new ReportSetEnv() {
			public String getReportSetName() {
				// Reads the name list from the loader again on each call.
				return getReportSetNames()[index];
			}

			/** The reports of the set that the run saved. */
			public String[] getReportNames() {
				try {
					Map rptInfo = loader.getRptInfo(index);
					// The names come in the key order of the map the loader returns.
					return (String[]) rptInfo.keySet().toArray(new String[rptInfo.size()]);
				} catch (VersionException e) {
					throw new IllegalStateException(e);
				}
			}

			public RptSetProvidor getRptSetProvidor() {
				return new RptSetProvidor() {
					public JetRptReportSet getReportSet() {
						try {
							return loader.getReportSet(index);
						} catch (VersionException e) {
							throw new IllegalStateException(e);
						}
					}
				};
			}

			public ResultSetProvidor getResultSetProvidor(final String dataSetName) {
				return new ResultSetProvidor() {
					public ResultSet getResultSet() {
						try {
							return loader.getResultSet(index, dataSetName);
						} catch (VersionException e) {
							throw new IllegalStateException(e);
						}
					}

					public String[][] getBindInfo() {
						try {
							return loader.getBindInfo(index, dataSetName);
						} catch (VersionException e) {
							throw new IllegalStateException(e);
						}
					}
				};
			}

			public String[] getParameterFormValue(String reportName, String formKey, String paramName) {
				// This is the only read not wrapped, so whatever the loader throws here reaches
				// the caller unchanged.
				return loader.getParameterFormValue(index, reportName, formKey, paramName);
			}
		};
	}

	/**
	 * Closes the file.
	 */
	public void clear() throws java.io.IOException {
		this.loader.clear();
	}
}
