/*
 * Contract for a query's result data, read as a raw stream, a JDBC ResultSet or a parameter
 * object, and released with close(); two int constants sit beside getType.
 */
package com.mirevo.api.crd;

import java.io.IOException;
import java.io.InputStream;
import java.sql.ResultSet;

import jet.dataengine.api.DSException;
import jet.dataservice.api.JParameterCRD;

public interface DataResult {
	
	public static int QUERYSDR = 1;
	
	public static int PARAMETER = 2;
	
	public int getType();
	
	public InputStream getStream();
	
	public ResultSet getResultSet() throws DSException, IOException;
	
	public JParameterCRD getParameterCRD() throws DSException, IOException;
	
	public void close() throws IOException;

}
