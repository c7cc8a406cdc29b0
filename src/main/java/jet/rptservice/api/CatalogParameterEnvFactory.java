/*
 * Builds a ParameterEnv for catalog queries by bundling the universe, report name, filter query
 * names, runtime environment, data service and catalog key into a CatalogParameterEnvInfo and
 * wrapping that bundle in CatalogQueryParameterEnvImpl.
 */
package jet.rptservice.api;

import com.mirevo.api.objectmanager.CatalogKey;

import jet.dataservice.api.JDataService;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.impl.CatalogParameterEnvInfo;
import jet.rptservice.impl.CatalogQueryParameterEnvImpl;
import jet.universe.JetUUniverse;

public class CatalogParameterEnvFactory
{
	public static ParameterEnv createCatalogQueryParameterEnv(JetUUniverse universe, String reportName, String[] filterQueryNames, RuntimeEnv runtimeEnv, JDataService dataService, CatalogKey catalogKey)
			throws JRScheduleException
	{
		// The info object is built first because the implementation's constructor takes only that
		// bundle.
		CatalogParameterEnvInfo reportSetParameterEnvInfo = new CatalogParameterEnvInfo(universe, reportName, filterQueryNames, runtimeEnv, dataService, catalogKey);
		CatalogQueryParameterEnvImpl catalogQueryParameterEnv = new CatalogQueryParameterEnvImpl(reportSetParameterEnvInfo);
		return catalogQueryParameterEnv;
	}
}
