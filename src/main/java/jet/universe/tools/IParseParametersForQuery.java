package jet.universe.tools;

import jet.dataengine.api.DSException;

/**
 * <p>
 * <strong>文件说明 </strong>
 * </p>
 * <p>
 * 针对不同的查询类型，需要不同的方式来获取区域变量，这个类是用于提供该Universe内所有需要的区域变量名称。
 * </p>
 * <p>
 * @see ParseParametersForQueryFactory
 * @see ParameterValueList
 */
public interface IParseParametersForQuery {

	/**
	 * 获取一个Query的区域变量的名称
	 * @return
	 * @throws DSException
	 */
	public String[] getParameterNamesInQuery() throws DSException;
	
	/**
	 * Gets the parameter names referenced in the given text.
	 */
	public String[] getParameterNamesInString(String text) throws DSException;
	
	/**
	 * 从没有Metadata的SQL语句中获取区域变量的名称。
	 * @param queryString
	 * @param wherePortionName
	 * @return
	 * @throws DSException
	 */
	public String[] getParameterNamesInSqlQueryByWherePortionName(String queryString, String wherePortionName) throws DSException;

	/**
	 * 
	 * @param queryString
	 * @param wherePortionString
	 * @return
	 * @throws DSException
	 */
	public String[] getParameterNamesInSqlQueryByWherePortionString(String queryString, String wherePortionString) throws DSException;
}
