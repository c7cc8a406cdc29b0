package com.mirevo.api.crd;

import jet.dataservice.api.autocachekey.JAutoCacheKey;

/**
 * CRD Manager
 */
public interface CRDManager {

    /**
     * Get CRD result(DataResult) to execute the query.
     * @param queryInformation
     */
	public CRDResult getCRDResult(QueryInformation queryInformation);
	
    /**
     * Get the query result about Auto-Caching.
     * @param jAutoCacheKey
     */
	public CRDResult getAutoCacheResult(JAutoCacheKey jAutoCacheKey);
	
    /**
     * Register the DataResult about Auto-Caching.
     * @param jAutoCacheKey 
     * @param dataResult
     */
	public void registerDataResult(JAutoCacheKey jAutoCacheKey, DataResult dataResult);
}
