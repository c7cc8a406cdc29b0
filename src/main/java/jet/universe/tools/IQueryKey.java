package jet.universe.tools;

import java.util.List;
import java.util.Set;

import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.api.query.SpecialFields;
import jet.universe.JetUQueriable;

/**
 * <p>
 * <strong>文件说明 </strong>
 * </p>
 * <p>
 * 提供查询所需要的所有信息都需要来自于实现接口的类，这样就比较容易进行分析。同时将所有原来需要设定这些值进行分析的类改成了
 * 只需要提供这个接口的对象就可以进行分析。
 * </p>
 * <p>
 * @see QueryKeyFactory
 * @see ShallowComparable
 * @see DeepComparable
 * @see jet.dataengine.api.query.ParameterValueList
 */
public interface IQueryKey extends ShallowComparable, DeepComparable {

	/**
	 * Gives the connection the query runs against.
	 */
	public IConnectionKey getConnectionKey();

	/**
	 * 提供某些查询能够使用的参数列表名称和值的对应关系。
	 * 
	 * @return
	 */
	public ParameterValueList getParameterValues();

	public JetUQueriable getJetUQueriable();

	/**
	 * 获取当前Query生成的可用于执行的QueryString。
	 * 
	 * @return
	 */
	public String getQueryString();

	/**
	 * Query text built without the metadata part.
	 */
	public String getQueryStringWithoutMetadata();

	/**
	 * Returns true if the result is guaranteed to be without duplicates.
	 * 
	 * @return If true - SELECT DISTINCT should be added to any SQL query.
	 */
	public boolean isDistinct();

	/**
	 * When this is true, getUnionQueryKeys holds the parts of the union.
	 */
	public boolean haveUnion();

	public List getUnionQueryKeys();

	public boolean haveSubQuery();

	public List getSubQueryKeys();

	public Set getMetadata();

	public Set getJoinExpressions();

	public List getFilterExpressions();

	public Set getConstantFormulaValues();

	public String getDatasourceName();

	public IMappingName getMappingName();

	public String getCatalogName();

	public String getWhereFormulaString();

	public boolean isIgnorePredicateIfParamIsNull();

	public Set    getTables();

	public QueryType getQueryType();

	public SpecialFields getSpecialFields();

	public String getUDSClazzName();

	public String getDBMSSchemaName();

	public String getDBMSCatalogName();

	public String getFunctionName();

	public String getDynamicSQLCreatorClazzName();

	/**
	 * 为Calculate Filter;让所有的Query分析都只有一个口?
	 * 
	 * @return
	 */
	public IExpression getQueryExpression();

	/**
	 * Codes 1 to 7 are read through inValue.
	 */
	public static enum QueryType {
		PSQLQuery_Normal(1),
		PSQLQuery_UserDefine(2),
		PSQLQuery_DynamicSQLCreator(3),
		FileQuery(4),
		/**
		 * Universal Driver Query
		 */
		UDS(5),

		StoreProcedure(6),
		HDS(7);

        private int value = 0;
        private  QueryType( int value ) {//必须是private的，否则编译错误
        	this.value = value;
        }

        public int inValue()
        {
          return value;
        }

	}

}
