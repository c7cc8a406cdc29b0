/*
 * Holds the universe, runtime environment, data service and catalog key that a parameter
 * environment is built from, exposed through getters.
 */
package jet.rptservice.impl;

import com.mirevo.api.objectmanager.CatalogKey;

import jet.dataservice.api.JDataService;
import jet.rptservice.api.RuntimeEnv;
import jet.universe.JetUUniverse;

/**
 * ParameterEnv信息类。
 * 
 */
public abstract class ParameterEnvInfo {

    /**
     * These fields are package-private, so only code in jet.rptservice.impl can assign them.
     */
    JetUUniverse unv;

    RuntimeEnv runtimeEnv;

    JDataService ds;

    CatalogKey catalogKey;

    public CatalogKey getCatalogKey() {
        return catalogKey;
    }

    public JDataService getDs() {
        return ds;
    }

    public RuntimeEnv getRuntimeEnv() {
        return runtimeEnv;
    }

    public JetUUniverse getUnv() {
        return unv;
    }

}
