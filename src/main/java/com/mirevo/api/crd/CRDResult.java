package com.mirevo.api.crd;

import java.io.IOException;

import jet.dataengine.api.DSException;
import jet.dataservice.api.JParameterCRD;

/**
 * CRDResult.
 *
 */
public interface CRDResult {
	
	/**
	 * create a DataResult. 
	 * @return DataResult.
	 * @throws IOException
	 */
	public DataResult generateDataResult() throws IOException;
	
	/**
	 * Get the result type.
	 */
	public int getType();
	
	/**
	 * Get a ParameterCRD.
	 * @throws IOException
	 * @throws DSException
	 */
	public JParameterCRD getPrameterCRD() throws IOException, DSException;
	
	/**
	 * Releases the data result this object holds.
	 */
	public void releaseDataResult();
}
