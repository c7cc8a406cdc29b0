package jet.dataengine.util;

import jet.dataengine.api.DSException;

/**
 * Finds the parameter names that a query (SQL, procedure, HDS or user data source) uses.
 */
public interface IParseParametersForQuery
{
	String[] getParameterNamesInHDSQuery() throws DSException;

	String[] getParameterNamesInProcedureQuery();

	/**
	 * Finds the parameters of the where portion with this name.
	 */
	String[] getParameterNamesInSqlQueryByWherePortionName(String name, String wherePortion) throws DSException;

	/**
	 * Takes the where portion text and its parent's text instead of a name.
	 */
	String[] getParameterNamesInSqlQueryByWherePortionString(String wherePortionStringParent, String wherePortionString) throws DSException;

	String[] getParameterNamesInUDSQuery() throws DSException;

	boolean isHDSQuery();

	boolean isProcedureQuery();

	boolean isSQLQuery();

	boolean isUDSQuery();
}
