package jet.report;

import java.io.IOException;
import java.util.Locale;

import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.util.NLSResourceBundleManager;
import jet.util.nls.NLSBundle;

/**
 * National language support for a report read on its own, as a sub report: its texts, formats
 * and fonts are replaced by those of the NLS bundle for the locale that sits beside its file.
 */
public class JReportNLSSupport {

	/**
	 * Reads the bundle of the report file for the locale (from the remote host, when one is
	 * given) and applies it to the report. Returns whether anything in the report changed.
	 */
	public static boolean doProcessNLS(JetRptReportPanel report, String reportFilePath, Locale locale, String remoteHost) throws IOException {
		// An IOException from reading the bundle passes to the caller.
		NLSBundle bundle = NLSResourceBundleManager.loadReportNLSBundle(reportFilePath, locale, remoteHost);
		// No bundle, or an empty one, leaves the report untouched and reports no change, without
		// calling the NLS logic.
		if (bundle == null || bundle.isEmpty()) {
			return false;
		}
		return ObjectLogicFactory.getNLSLogic().doProcessNLS(report, bundle, locale);
	}
}
