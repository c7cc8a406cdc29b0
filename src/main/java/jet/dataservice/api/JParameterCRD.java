package jet.dataservice.api;

import java.io.IOException;
import java.sql.ResultSet;

import jet.connect.DbValue;
import jet.dataengine.api.DSException;

/**
 * The cached result of a parameter's value query; getResult reads the rows that match the
 * values of the parameters it depends on.
 */
public interface JParameterCRD
{
	/**
	 * filterValues are the values of the parameters this parameter depends on.
	 */
	ResultSet getResult(DbValue[] filterValues) throws IOException, DSException;
}
