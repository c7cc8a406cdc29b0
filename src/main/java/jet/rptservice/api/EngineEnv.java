/*
 * Extends RuntimeEnv with what an engine run needs: encoding, time zone, session and report ids,
 * listeners, style groups, a temporary path, keyed runtime info, a parameter buffer and a
 * threading flag.
 */
package jet.rptservice.api;

import java.util.Map;
import java.util.TimeZone;

import jet.rptengine.EngineListener;
import jet.util.RuntimeInfo;

public interface EngineEnv extends RuntimeEnv
{
	public String getEncoding();

	public java.util.TimeZone getTimeZone();

	public String getSessionId();
	public String getReportId();

	public EngineListener[] getListeners();

	public String getStyleGroup(String group);

	public String getTemporaryPath();

	public jet.util.RuntimeInfo getRuntimeInfo(String key);

	public Map getParamBuf();

	public boolean isSingleThread();
}
