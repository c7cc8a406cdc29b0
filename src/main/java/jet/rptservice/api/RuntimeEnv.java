/*
 * Carries a caller's context for a run: locale, user name, security context and data, NLS
 * settings, a record limit, helpers that build where-clause names and portions, and the dynamic
 * query info provider.
 */
package jet.rptservice.api;

import java.util.Locale;

import jet.cs.jacl.SecurityData;
import jet.server.api.SecurityContext;
import jet.util.nls.NLSApplyParam;

public interface RuntimeEnv
{
	public java.util.Locale getLocale();

	public String getUserName();

	public SecurityContext getSecurityContext();
	public SecurityData getSecurityData();

	public NLSApplyParam getNLSParam();

	public int getLimitedRecordNumber();

	public String getWhereName(String catalog, String name);

	public String getWherePortion(String name, String value);

	public IDynamicQueryInfoProvider getDynamicQueryInfoProvider();
}
