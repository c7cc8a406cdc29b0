/*
 * Turns a JDynamicQuery into an AQueryInfo by switching on the integer type code of its data
 * description and calling one builder per code. For several codes, createDynamicQueryInfo first
 * runs either the query's SQL or its where portion through QueryTransform.solveSQL. It stores the
 * result in the solvedSql or solvedWherePortion field, and the matching builder reads that field
 * when it calls its query info constructor. Most builders also take their time zone from the
 * catalog database named by the description's data source. setMaxRows separately fills a
 * QueryOption's row limit from the catalog queriable for a subset of the same codes.
 */
package jet.dataengine8.core.queryengine.transform;

import jet.dataengine.api.DSException;
import jet.dataengine.api.query.DataDescription;
import jet.dataengine.api.query.JDynamicQuery;
import jet.dataengine.util.StringTools;
import jet.dataengine8.core.queryengine.atapter.QueryOption;
import jet.formula.JetRptFormula;
import jet.universe.JetUFileQuery;
import jet.universe.JetUProcedure;
import jet.universe.JetUQueriable;
import jet.universe.JetUQuery;

/**
 * The two resolved-string fields are written and then read within each createDynamicQueryInfo
 * call, so concurrent calls on one instance would share them.
 */
class DynamicQueryInfoToolkit {

    /**
     * SQL resolved by the latest createDynamicQueryInfo call for types 1797, 139011, 257796 and
     * 2232076. Other types do not reset it, so a reused instance still holds the previous value,
     * but none of their builders read it.
     */
    private String solvedSql;

    /**
     * Resolved where portion for types 1840903, 1959688 and 3933963, or null when the portion was
     * blank. Only getUDCatConnectionQueryInfo, getUDCatConnectionBuildQueryInfo and
     * getCatJndiQueryInfo read it.
     */
    private String solvedWherePortion;

    //根据DataDescription的类型创建对应的查询信息
    public AQueryInfo createDynamicQueryInfo(JDynamicQuery iDynamicQuery, AttributeContainer attributeContainer,
                                             QueryTransform queryTransform) throws DSException {
        // The type code picks both the query info class and whether solvedSql or solvedWherePortion is
        // filled first; each builder below reads that field, so the assignment must come before
        // the return in its case.
        switch (iDynamicQuery.getDataDescription().getType()) {

            // Type 1 wraps the description's HDS result set; no SQL is resolved and the catalog is
            // never consulted.
            case 1: {
                return getUDResultSetQueryInfo(iDynamicQuery, queryTransform);
            }
            // Type 6 needs only the constant formula names, and fails with
            // IllegalArgumentException when the description has no constant formula array.
            case 6: {
                return getConstantFormulaQueryInfo(iDynamicQuery, queryTransform);
            }
            case 1797: {
                // Resolve the SQL before building the info, since getExternalRunnerQueryInfo passes solvedSql
                // into JRExternalRunnerQueryInfo.
                solvedSql = solveSql(iDynamicQuery, attributeContainer);
                return getExternalRunnerQueryInfo(iDynamicQuery, queryTransform);
            }
            case 2818: {
                return getUDCatQueryInfo(iDynamicQuery, queryTransform);
            }
            // Type 132864 hands over the description's result set without any SQL resolution.
            case 132864: {
                return getResultSetQueryInfo(iDynamicQuery, queryTransform);
            }
            // Type 139011 takes the description's SQL text as written (see solveSql) and pairs it
            // with the description's connection object.
            case 139011: {
                solvedSql = solveSql(iDynamicQuery, attributeContainer);
                return getUDConnectionQueryInfo(iDynamicQuery, queryTransform);
            }
            // Type 257796 resolves SQL the same way as 139011, but its builder passes driver, URL,
            // user name and password instead of a connection object.
            case 257796: {
                solvedSql = solveSql(iDynamicQuery, attributeContainer);
                return getUDConnectionBuildQueryInfo(iDynamicQuery, queryTransform);
            }
            case 1840903: {
                // Only the where portion is resolved here, not the full SQL; a blank or
                // whitespace-only where portion leaves solvedWherePortion null.
                solvedWherePortion = solveWherePortion(queryTransform.getDataDescription().getWherePortionString(), iDynamicQuery,
                        attributeContainer);
                return getUDCatConnectionQueryInfo(iDynamicQuery, queryTransform);
            }
            // Same where-portion resolution as 1840903; the builder differs in passing driver, URL
            // and credentials rather than a connection object.
            case 1959688: {
                solvedWherePortion = solveWherePortion(queryTransform.getDataDescription().getWherePortionString(), iDynamicQuery,
                        attributeContainer);
                return getUDCatConnectionBuildQueryInfo(iDynamicQuery, queryTransform);
            }
            // Type 2232076 resolves the description's SQL as written and passes it along with the
            // description's JNDI name.
            case 2232076: {
                solvedSql = solveSql(iDynamicQuery, attributeContainer);
                return getJndiBuildQueryInfo(iDynamicQuery, queryTransform);
            }
            // Type 3933963 resolves only the where portion, like 1840903, and its builder also
            // receives the JNDI name.
            case 3933963: {
                solvedWherePortion = solveWherePortion(queryTransform.getDataDescription().getWherePortionString(), iDynamicQuery,
                        attributeContainer);
                return getCatJndiQueryInfo(iDynamicQuery, queryTransform);
            }
            // Type 2818 reaches getUDCatQueryInfo without resolving SQL; any code not listed here is
            // rejected with IllegalArgumentException.
            default:
                throw new IllegalArgumentException("Unknow JDynamicQuery type in DataDescription");
        }
    }

    //根据catalogName,connectionName和jndi build
    private AQueryInfo getJndiBuildQueryInfo(JDynamicQuery iDynamicQuery, QueryTransform queryTransform)
            throws DSException {
        // The time zone argument comes from QueryTransform.getTimeZone on the connection of the
        // catalog database found under the data source name. That chain has no null checks, so
        // this builder and every other one that uses it need a catalog that knows the data source.
        // Here solvedSql and the mapping name bind infos travel with the catalog, the data source
        // and query names, and the JNDI name.
        return new UDJNDIBuildQueryInfo(queryTransform.getRawDataId(), queryTransform.getSpecialFields(), queryTransform
                .getAttributeContainer(), queryTransform.getSecurityContext(),
                queryTransform.getLocalConditionExp(), queryTransform.getLocalSortExp(),
                queryTransform.getQueryOption(), queryTransform.getConstantFormulaValues(),
                queryTransform.isBatchRun(), iDynamicQuery.getMappingNames(), queryTransform
                .getJavaFormula(), queryTransform.getDataDescription().getCatalog(), queryTransform.getDataDescription()
                .getDataSourceName(), queryTransform.getDataDescription().getQueryName(), queryTransform
                .getDataDescription().getJNDI(), solvedSql, queryTransform.getDataDescription()
                .getMappingNameBindInfos(), iDynamicQuery.getParameterValues(), QueryTransform.getTimeZone(queryTransform
                .getDataDescription().getCatalog().getDatabase(
                        queryTransform.getDataDescription().getDataSourceName()).getConnection()), queryTransform
                .getFetchMessage());
    }

    //类似CatConnectionQueryinfo，用于根据囊括的数据，以jndi方式取得数据
    private AQueryInfo getCatJndiQueryInfo(JDynamicQuery iDynamicQuery, QueryTransform queryTransform)
            throws DSException {
        // solvedWherePortion here is the resolved where portion from createDynamicQueryInfo, or null
        // when that portion is blank.
        return new UDCatJNDIQueryInfo(queryTransform.getRawDataId(), queryTransform.getSpecialFields(),
                queryTransform.getAttributeContainer(), queryTransform.getSecurityContext(),
                queryTransform.getLocalConditionExp(), queryTransform.getLocalSortExp(),
                queryTransform.getQueryOption(), queryTransform.getConstantFormulaValues(), queryTransform
                .isBatchRun(), iDynamicQuery.getMappingNames(), queryTransform.getJavaFormula(),
                queryTransform.getDataDescription().getCatalog(), queryTransform.getDataDescription()
                        .getDataSourceName(), queryTransform.getDataDescription().getQueryName(), solvedWherePortion,
                queryTransform.getDataDescription().getWhereString(), queryTransform.getDataDescription()
                        .getPolicyString(), iDynamicQuery.getParameterValues(), QueryTransform.getTimeZone(queryTransform
                .getDataDescription().getCatalog().getDatabase(
                        queryTransform.getDataDescription().getDataSourceName()).getConnection()), queryTransform
                .getFetchMessage(), queryTransform.getDataDescription().getJNDI());
    }

    //设置maxRows,从query得到的AQuery的maxRows
    public void setMaxRows(QueryOption queryOption, JDynamicQuery iDynamicQuery, DataDescription dataDescription)
            throws DSException {
        // The branch is chosen from iDynamicQuery's own description, while the lookup below goes
        // through the dataDescription argument.
        if (iDynamicQuery.getDataDescription().getType() == 132864
                || iDynamicQuery.getDataDescription().getType() == 139011
                || iDynamicQuery.getDataDescription().getType() == 257796
                || iDynamicQuery.getDataDescription().getType() == 1797
                || iDynamicQuery.getDataDescription().getType() == 1840903
                || iDynamicQuery.getDataDescription().getType() == 1959688) {
            JetUQueriable jetUQuery = dataDescription.getCatalog().getQueriableByResourceName(
                    dataDescription.getDataSourceName(), dataDescription.getQueryName());
            // The queriable is found in the argument's catalog by data source name and query name,
            // and a limit below 1 is stored as -1. For example, getMaxRows 0 gives -1, and 500
            // gives 500.
            queryOption.setMaxRows(jetUQuery.getMaxRows() < 1 ? -1 : jetUQuery.getMaxRows());
        } else if (iDynamicQuery.getDataDescription().getType() == 6) {
            // Type 6 ends with 1 row, and every other type not listed above ends with -1.
            queryOption.setMaxRows(1);
        } else {
            queryOption.setMaxRows(-1);
        }
    }

    public void setUserDefineSQLStatement(JDynamicQuery iDynamicQuery, AttributeContainer attributeContainer)
            throws DSException {
    }

    //是否是属性容器类型
    private boolean isAttributeContainerType(JDynamicQuery iDynamicQuery) throws DSException {
        switch (iDynamicQuery.getDataDescription().getType()) {

            case 1: {
                return false;
            }
            case 6: {
                return false;
            }
            case 1797: {
                return false;
            }
            case 2818: {
                return false;
            }
            case 132864: {
                return true;
            }
            case 139011: {
                return true;
            }
            case 257796: {
                return true;
            }
            case 1840903: {
                return false;
            }
            case 1959688: {
                return false;
            }
        }
        return false;

    }

    //根据jDynamciQuery和相关信息返回sql
    private String solveSql(JDynamicQuery iDynamicQuery, AttributeContainer attributeContainer) throws DSException {
        // For these types the SQL is taken as written in the description and the catalog is
        // not looked up.
        if (iDynamicQuery.getDataDescription().getType() == 257796
                || iDynamicQuery.getDataDescription().getType() == 139011
                || iDynamicQuery.getDataDescription().getType() == 2232076) {
            return QueryTransform.solveSQL(iDynamicQuery, attributeContainer, iDynamicQuery.getDataDescription()
                    .getSql());
        }
        // From createDynamicQueryInfo only type 1797 reaches this point. Its SQL comes from the
        // queriable the catalog holds for the data source and query names, and is then resolved
        // like the description SQL above.
        String connectionName = iDynamicQuery.getDataDescription().getDataSourceName();
        JetUQueriable jetUQueriable = iDynamicQuery.getDataDescription().getCatalog().getQueriableByResourceName(
                connectionName, iDynamicQuery.getDataDescription().getQueryName());
        return QueryTransform.solveSQL(iDynamicQuery, attributeContainer, getQueriableSql(jetUQueriable, iDynamicQuery
                .getDataDescription().getType()));
    }

    private String getQueriableSql(JetUQueriable jetUQueriable, int type) throws DSException {
        String sql = null;
        // The types that cause an exception here are the ones the caller handles before calling or
        // never routes here. Type 3933963 hits the default branch.
        switch (type) {
            case 1: {
                throw new UnsupportedOperationException("Unsupported query type");
            }
            case 6:
            case 2818:
            case 132864:
            case 139011:
            case 257796: {
                throw new IllegalStateException("can not run to here, internal error");
            }
            // Type 1797 accepts a query or a file query; a procedure leaves sql null and ends in
            // the IllegalArgumentException below.
            case 1797: {
                if (jetUQueriable instanceof JetUQuery) {
                    sql = getQuerySql(jetUQueriable);
                } else if (jetUQueriable instanceof JetUFileQuery) {
                    sql = getFileQuerySql(jetUQueriable);
                }
                break;
            }
            // These catalog types also accept a procedure, whose SQL string is taken as it stands.
            case 1840903:
            case 1959688: {
                if (jetUQueriable instanceof JetUQuery) {
                    sql = getQuerySql(jetUQueriable);
                } else if (jetUQueriable instanceof JetUFileQuery) {
                    sql = getFileQuerySql(jetUQueriable);
                } else if (jetUQueriable instanceof JetUProcedure) {
                    sql = getProcedureSql(jetUQueriable);
                }
                break;
            }
            default:
                throw new IllegalStateException("unsupport jetUQueriable type to get sql string: " + jetUQueriable.getClass().getName());
        }
        // A null sql, whether from a queriable class that matched no instanceof test or from a
        // getter returning null, is reported as an unsupported type.
        if (sql != null) {
            return sql;
        }
        throw new IllegalArgumentException("Unsupported jetUQueriable type: " + jetUQueriable.getClass().getName());
    }

    /**
     * These three getters cast without checking; getQueriableSql calls each only after the
     * matching instanceof test has passed.
     */
    private String getProcedureSql(JetUQueriable jetUQueriable) {
        return ((JetUProcedure) jetUQueriable).getSQLString();
    }

    private String getFileQuerySql(JetUQueriable jetUQueriable) {
        return ((JetUFileQuery) jetUQueriable).getSQLString();
    }

    /**
     * A query's SQL is read through its PSQL query object rather than from the query itself.
     */
    private String getQuerySql(JetUQueriable jetUQueriable) {
        return ((JetUQuery) jetUQueriable).getPsqlQuery().getSQL();
    }

    /**
     * Type 1840903 builder: passes the description's connection object and catalog, the data
     * source and query names, the resolved where portion, the raw where string and the policy
     * string.
     */
    private AQueryInfo getUDCatConnectionQueryInfo(JDynamicQuery iDynamicQuery, QueryTransform queryTransform) throws DSException {

        return new UDCatConnectionQueryInfo(queryTransform.getRawDataId(), queryTransform.getSpecialFields(),
                queryTransform.getAttributeContainer(), queryTransform.getSecurityContext(),
                queryTransform.getLocalConditionExp(), queryTransform.getLocalSortExp(),
                queryTransform.getQueryOption(), queryTransform.getConstantFormulaValues(), queryTransform
                .isBatchRun(), iDynamicQuery.getMappingNames(), queryTransform.getJavaFormula(),
                queryTransform.getDataDescription().getConnection(), queryTransform.getDataDescription().getCatalog(),
                queryTransform.getDataDescription().getDataSourceName(), queryTransform.getDataDescription()
                        .getQueryName(), solvedWherePortion, queryTransform.getDataDescription().getWhereString(),
                queryTransform.getDataDescription().getPolicyString(), iDynamicQuery.getParameterValues(),
                QueryTransform.getTimeZone(queryTransform.getDataDescription().getCatalog().getDatabase(
                        queryTransform.getDataDescription().getDataSourceName()).getConnection()), queryTransform
                .getFetchMessage());
    }

    /**
     * Treats an empty or whitespace-only portion as absent. Any other text goes through the same
     * QueryTransform.solveSQL substitution as full SQL, using the query and the attribute
     * container.
     */
    private String solveWherePortion(String wherePortion, JDynamicQuery iDynamicQuery,
                                     AttributeContainer attributeContainer) throws DSException {
        String returnString;
        if (StringTools.isEmptyStringWithTrim(wherePortion)) {
            returnString = null;
        } else {
            returnString = QueryTransform.solveSQL(iDynamicQuery, attributeContainer, wherePortion);
        }
        return returnString;
    }

    /**
     * Type 1959688 counterpart of getUDCatConnectionQueryInfo: the same kinds of arguments, except
     * that driver, URL, user name and password take the place of the connection object.
     */
    private AQueryInfo getUDCatConnectionBuildQueryInfo(JDynamicQuery iDynamicQuery, QueryTransform queryTransform) throws DSException {

        return new UDCatConnectionBuildQueryInfo(queryTransform.getRawDataId(), queryTransform.getSpecialFields(),
                queryTransform.getAttributeContainer(), queryTransform.getSecurityContext(),
                queryTransform.getLocalConditionExp(), queryTransform.getLocalSortExp(),
                queryTransform.getQueryOption(), queryTransform.getConstantFormulaValues(), queryTransform
                .isBatchRun(), iDynamicQuery.getMappingNames(), queryTransform.getJavaFormula(),
                queryTransform.getDataDescription().getDriver(), queryTransform.getDataDescription().getURL(),
                queryTransform.getDataDescription().getUsername(), queryTransform.getDataDescription().getPassword(),
                queryTransform.getDataDescription().getCatalog(), queryTransform.getDataDescription()
                        .getDataSourceName(), queryTransform.getDataDescription().getQueryName(), solvedWherePortion,
                queryTransform.getDataDescription().getWhereString(), queryTransform.getDataDescription()
                        .getPolicyString(), iDynamicQuery.getParameterValues(), QueryTransform.getTimeZone(queryTransform
                .getDataDescription().getCatalog().getDatabase(
                        queryTransform.getDataDescription().getDataSourceName()).getConnection()), queryTransform
                .getFetchMessage());
    }

    /**
     * Type 2818 builder: passes null where the other catalog builders pass the query name. It
     * hands the description's SQL over unresolved, since createDynamicQueryInfo runs no solveSql
     * for this type.
     */
    private AQueryInfo getUDCatQueryInfo(JDynamicQuery iDynamicQuery, QueryTransform queryTransform) throws DSException {

        return new UDCatQueryInfo(queryTransform.getRawDataId(), queryTransform.getSpecialFields(),
                queryTransform.getAttributeContainer(), queryTransform.getSecurityContext(),
                queryTransform.getLocalConditionExp(), queryTransform.getLocalSortExp(),
                queryTransform.getQueryOption(), queryTransform.getConstantFormulaValues(), queryTransform
                .isBatchRun(), iDynamicQuery.getMappingNames(), queryTransform.getJavaFormula(),
                queryTransform.getDataDescription().getCatalog(), queryTransform.getDataDescription().getDataSourceName(),
                null, queryTransform.getDataDescription().getSql(), iDynamicQuery.getParameterValues(), QueryTransform
                .getTimeZone(queryTransform.getDataDescription().getCatalog().getDatabase(
                        queryTransform.getDataDescription().getDataSourceName()).getConnection()), queryTransform
                .getFetchMessage());
    }

    //连接管理的Sql查询
    private AQueryInfo getUDConnectionBuildQueryInfo(JDynamicQuery iDynamicQuery, QueryTransform queryTransform) throws DSException {
        // Type 257796 builder: catalog, data source and query names, driver, URL and credentials,
        // plus solvedSql, which createDynamicQueryInfo sets just before calling this.
        return new UDConnectionBuildQueryInfo(queryTransform.getRawDataId(), queryTransform.getSpecialFields(),
                queryTransform.getAttributeContainer(), queryTransform.getSecurityContext(),
                queryTransform.getLocalConditionExp(), queryTransform.getLocalSortExp(),
                queryTransform.getQueryOption(), queryTransform.getConstantFormulaValues(), queryTransform
                .isBatchRun(), iDynamicQuery.getMappingNames(), queryTransform.getJavaFormula(),
                queryTransform.getDataDescription().getCatalog(), queryTransform.getDataDescription().getDataSourceName(),
                queryTransform.getDataDescription().getQueryName(), queryTransform.getDataDescription().getDriver(),
                queryTransform.getDataDescription().getURL(), queryTransform.getDataDescription().getUsername(),
                queryTransform.getDataDescription().getPassword(), solvedSql, queryTransform.getDataDescription()
                .getMappingNameBindInfos(), iDynamicQuery.getParameterValues(), QueryTransform.getTimeZone(queryTransform
                .getDataDescription().getCatalog().getDatabase(
                        queryTransform.getDataDescription().getDataSourceName()).getConnection()), queryTransform
                .getFetchMessage());
    }

    private AQueryInfo getUDConnectionQueryInfo(JDynamicQuery iDynamicQuery, QueryTransform queryTransform) throws DSException {

        // Type 139011 builder: like getUDConnectionBuildQueryInfo, but passes the description's
        // connection object in place of driver, URL and credentials, along with solvedSql.
        return new UDConnectionQueryInfo(queryTransform.getRawDataId(), queryTransform.getSpecialFields(),
                queryTransform.getAttributeContainer(), queryTransform.getSecurityContext(),
                queryTransform.getLocalConditionExp(), queryTransform.getLocalSortExp(),
                queryTransform.getQueryOption(), queryTransform.getConstantFormulaValues(), queryTransform
                .isBatchRun(), iDynamicQuery.getMappingNames(), queryTransform.getJavaFormula(),
                queryTransform.getDataDescription().getCatalog(), queryTransform.getDataDescription().getDataSourceName(),
                queryTransform.getDataDescription().getQueryName(), queryTransform.getDataDescription()
                        .getConnection(), solvedSql, queryTransform.getDataDescription().getMappingNameBindInfos(),
                iDynamicQuery.getParameterValues(), QueryTransform.getTimeZone(queryTransform.getDataDescription()
                .getCatalog().getDatabase(queryTransform.getDataDescription().getDataSourceName()).getConnection()),
                queryTransform.getFetchMessage());
    }

    private AQueryInfo getResultSetQueryInfo(JDynamicQuery iDynamicQuery, QueryTransform queryTransform) throws DSException {
        // Type 132864 builder: the rows come from the description's result set, so no SQL is
        // passed, yet catalog names, mapping bind infos and the time zone are still supplied.
        return new ResultSetQueryInfo(queryTransform.getRawDataId(), queryTransform.getSpecialFields(), queryTransform
                .getAttributeContainer(), queryTransform.getSecurityContext(), queryTransform.getLocalConditionExp(),
                queryTransform.getLocalSortExp(), queryTransform.getQueryOption(), queryTransform
                .getConstantFormulaValues(), queryTransform.isBatchRun(), iDynamicQuery.getMappingNames(),
                queryTransform.getJavaFormula(), queryTransform.getDataDescription().getCatalog(), queryTransform
                .getDataDescription().getDataSourceName(), queryTransform.getDataDescription().getQueryName(),
                queryTransform.getDataDescription().getResultSet(), queryTransform.getDataDescription()
                        .getMappingNameBindInfos(), iDynamicQuery.getParameterValues(), QueryTransform
                .getTimeZone(queryTransform.getDataDescription().getCatalog().getDatabase(
                        queryTransform.getDataDescription().getDataSourceName()).getConnection()), queryTransform
                .getFetchMessage());

    }

    private AQueryInfo getConstantFormulaQueryInfo(JDynamicQuery iDynamicQuery, QueryTransform queryTransform) throws DSException {

        // Type 6 builder: apart from getUDResultSetQueryInfo, the only builder that never touches
        // the catalog, so it needs no data source; the formula names take the place of any SQL.
        return new ConstantformulaQueryInfo(queryTransform.getRawDataId(), queryTransform.getSpecialFields(),
                queryTransform.getAttributeContainer(), queryTransform.getSecurityContext(),
                queryTransform.getLocalConditionExp(), queryTransform.getLocalSortExp(),
                queryTransform.getQueryOption(), queryTransform.getConstantFormulaValues(), queryTransform
                .isBatchRun(), iDynamicQuery.getMappingNames(), queryTransform.getJavaFormula(),
                getConstantFormulaNames(queryTransform.getDataDescription()), queryTransform.getFetchMessage());
    }

    private AQueryInfo getUDResultSetQueryInfo(JDynamicQuery iDynamicQuery, QueryTransform queryTransform) throws DSException {
        // Type 1 builder: passes the description's HDS result set and no catalog, data source or
        // time zone.
        return new UDResultSetQueryInfo(queryTransform.getRawDataId(), queryTransform.getSpecialFields(), queryTransform
                .getAttributeContainer(), queryTransform.getSecurityContext(), queryTransform.getLocalConditionExp(),
                queryTransform.getLocalSortExp(), queryTransform.getQueryOption(), queryTransform
                .getConstantFormulaValues(), queryTransform.isBatchRun(), iDynamicQuery.getMappingNames(),
                queryTransform.getJavaFormula(), queryTransform.getDataDescription().getHdsResultSet(), queryTransform
                .getFetchMessage());

    }

    private AQueryInfo getExternalRunnerQueryInfo(JDynamicQuery iDynamicQuery, QueryTransform queryTransform) throws DSException {
        // Type 1797 builder: pairs the description's query runner with solvedSql, which solveSql
        // resolved from the catalog queriable.
        return new JRExternalRunnerQueryInfo(queryTransform.getRawDataId(), queryTransform.getSpecialFields(),
                queryTransform.getAttributeContainer(), queryTransform.getSecurityContext(),
                queryTransform.getLocalConditionExp(), queryTransform.getLocalSortExp(),
                queryTransform.getQueryOption(), queryTransform.getConstantFormulaValues(), queryTransform
                .isBatchRun(), iDynamicQuery.getMappingNames(), queryTransform.getJavaFormula(),
                queryTransform.getDataDescription().getQueryRunner(), solvedSql, QueryTransform.getTimeZone(queryTransform
                .getDataDescription().getCatalog().getDatabase(
                        queryTransform.getDataDescription().getDataSourceName()).getConnection()), queryTransform
                .getFetchMessage());
    }

    //取得constantFormulas的名称
    private String[] getConstantFormulaNames(DataDescription dataDescription) throws DSException {
        // Fails on a null array. An empty array yields an empty name array, and two formulas yield
        // their two names in the same order.
        JetRptFormula[] constantFormulas = dataDescription.getConstantFormulas();
        if (constantFormulas == null) {
            throw new IllegalArgumentException("get Constant Formulas from dataDescription was null");
        }
        String[] constantFormulaNames = new String[constantFormulas.length];
        for (int i = 0; i < constantFormulaNames.length; i++) {
            constantFormulaNames[i] = constantFormulas[i].getName();
        }

        return constantFormulaNames;
    }
}
