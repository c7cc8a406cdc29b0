package jet.reportLogic.objectLogic;

import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;

import jet.ireport.IReport;
import jet.report.JetRptObject;
import jet.reportset.JetRptReportSet;
import jet.util.nls.NLSApplyParam;
import jet.util.nls.NLSBundle;

/**
 * Extracts the translatable strings of reports into NLS bundles and applies translations back.
 */
public interface NLSLogic {
	/**
	 * Builds the bundle for the locale, either from a whole report set or, below, from one report.
	 */
	NLSBundle abstractNLSBundle(JetRptReportSet jetReportSet, Locale locale);

	NLSBundle abstractNLSBundle(IReport ireport, Locale locale);

	boolean doProcessNLS(IReport ireport, NLSApplyParam nlsapplyparam);

	/** Applies the bundle's translations to the object and its children; true if any changed. */
	boolean doProcessNLS(JetRptObject jetrptobject, NLSBundle NLSBundle, Locale locale);

	boolean isReportNLSEmpty(IReport report, NLSApplyParam nlsapplyparam);

	void doParameterPromptNLS(NLSApplyParam nlsapplyparam, Map map, Hashtable hashtable);

	void undoParameterPromptNLS(Hashtable hashtable);

	/**
	 * Works on a bundle passed in rather than returning a new one.
	 */
	void abstractNLSBundle(NLSBundle NLSBundle, JetRptObject jetrptobject);
}
