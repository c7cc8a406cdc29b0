/*
 * Creates parameter form environments through four overloads, each a single constructor call on a
 * different implementation: one for the current engine with component and page parameter lists,
 * one for a whole report set, and two for RSD input given either as RSDInfo or as a bursting
 * provider. Only the first returns the ParameterFormEnv interface; the other three return
 * ParameterFormEnvImpl, so their callers can reach that class's own members.
 */
package jet.rptservice.api;

import com.mirevo.api.objectmanager.CatalogKey;

import java.util.Vector;

import jet.dataservice.api.JDataService;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.impl.ParameterFormCurEngineEnvImpl;
import jet.rptservice.impl.ParameterFormEnvImpl;
import jet.rptservice.impl.ParameterFormRSDEnvImpl;
import jet.rptservice.impl.ParameterFormReportSetEnvImpl;
import jet.rptservice.pub.RSDInfo;
import jet.universe.JetUUniverse;

public class ParameterFormEnvFactory
{
	/**
	 * Component names, titles and page parameters are passed through unchanged, and the result is
	 * typed as the interface, so callers see only ParameterFormEnv methods.
	 */
	public static ParameterFormEnv createParameterFormEnv(JetUUniverse universe, JetRptReportSet reportSet, RuntimeEnv runtimeEnv, Vector componentNames, Vector componentTitles, Vector pageParams
			, JDataService dataService, CatalogKey catalogKey)
		throws JRScheduleException
	{
		ParameterFormCurEngineEnvImpl env = new ParameterFormCurEngineEnvImpl(universe, reportSet, runtimeEnv, componentNames,
				componentTitles, pageParams, dataService, catalogKey);

		return env;
	}

	public static ParameterFormEnvImpl createParameterFormEnv(JetUUniverse universe, JetRptReportSet reportSet, RuntimeEnv runtimeEnv, JDataService dataService, CatalogKey catalogKey)
			throws JRScheduleException
	{
		ParameterFormReportSetEnvImpl env = new ParameterFormReportSetEnvImpl(universe, reportSet, runtimeEnv, dataService, catalogKey);
		return env;
	}


	/**
	 * The period and the names of the start and end date parameters go straight to
	 * ParameterFormRSDEnvImpl, the same class the bursting overload below builds.
	 */
	public static ParameterFormEnvImpl createParameterFormEnv(RSDInfo rsdInfo, int period, String startDateParam, String endDateParam, Vector params, RuntimeEnv runtimeEnv, JDataService dataService, CatalogKey catalogKey)
			throws JRScheduleException
	{
		ParameterFormRSDEnvImpl env = new ParameterFormRSDEnvImpl(rsdInfo, period, startDateParam, endDateParam, params, runtimeEnv, dataService, catalogKey);
		return env;
	}

	/**
	 * Differs from the RSDInfo overload only in taking the RSD source as a bursting provider.
	 */
	public static ParameterFormEnvImpl createParameterFormEnv(RSDBurstingProvidor rsdProvider, int period, String startDateParam, String endDateParam, Vector params, RuntimeEnv runtimeEnv, JDataService dataService, CatalogKey catalogKey)
			throws JRScheduleException
	{
		ParameterFormRSDEnvImpl env = new ParameterFormRSDEnvImpl(rsdProvider, period, startDateParam, endDateParam, params, runtimeEnv, dataService, catalogKey);
		return env;
	}

}
