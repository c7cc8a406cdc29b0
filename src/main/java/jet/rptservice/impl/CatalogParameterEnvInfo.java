/*
 * Carries the inputs of a catalog query parameter environment: the universe, runtime environment,
 * data service and catalog key in inherited fields, plus the data source name and query names.
 */
package jet.rptservice.impl;

import com.mirevo.api.objectmanager.CatalogKey;

import jet.dataservice.api.JDataService;
import jet.rptservice.api.RuntimeEnv;
import jet.universe.JetUUniverse;

public class CatalogParameterEnvInfo extends ParameterEnvInfo
{
    String dataSource;
    String[] qrys;

    public CatalogParameterEnvInfo(JetUUniverse unv, String dataSource,
            String[] qrys, RuntimeEnv runtimeEnv, JDataService ds,
            CatalogKey catalogKey)
    {
        this.catalogKey = catalogKey;
        this.dataSource = dataSource;
        this.ds = ds;
        this.qrys = qrys;
        this.runtimeEnv = runtimeEnv;
        this.unv = unv;
    }

    public String getDataSource()
    {
        return dataSource;
    }

    public String[] getQrys()
    {
        // Returns the array passed to the constructor itself, not a copy.
        return qrys;
    }
}
