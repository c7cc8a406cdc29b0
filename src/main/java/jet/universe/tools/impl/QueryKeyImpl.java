/*
 * Holds one query's identity: its type, catalog, mapping, datasource, connection, query text and
 * the extra fields that only some query types use. Same-package code fills an instance through the
 * package-private setters, and callers read it back through the public getters. For comparison,
 * CompareTo goes through ShallowCompareTo to equals(IQueryKey), which checks fields in a fixed
 * order and stops at the first mismatch. DeepCompareTo looks only at query type, connection key
 * and metadata. The untyped overloads at the end cast their argument to IQueryKey and hand it to
 * these typed versions.
 */
package jet.universe.tools.impl;

import java.util.List;
import java.util.Set;

import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine.util.DSLog;
import jet.dataengine.util.StringTools;
import jet.universe.JetUQueriable;
import jet.universe.tools.DeepComparable;
import jet.universe.tools.IConnectionKey;
import jet.universe.tools.IMappingName;
import jet.universe.tools.IQueryKey;
import jet.universe.tools.MirevoComparable;
import jet.universe.tools.ShallowComparable;

/**
 * Every field starts null or false, and changes only through the setters below; a field with no
 * setter keeps that starting value.
 */
public final class QueryKeyImpl
        implements IQueryKey
{
    private Set constantFormulaValues = null;
    private String catalogName;
    private IConnectionKey connectionKey;
    private String datasourceName;
    private JetUQueriable jetUQueriable;
    private Set joinExpressions;
    private IMappingName mappingName;
    private Set metadata;
    private String queryString;
    private String queryStringWithoutMetadata;
    /**
     * A non-empty list makes haveSubQuery true; equals uses only that flag, never the list's
     * contents.
     */
    private List subQueryKeys;
    private Set tables;
    /**
     * Feeds haveUnion in the same way that subQueryKeys feeds haveSubQuery.
     */
    private List unionQueryKeys;
    private String whereFormulaString;
    private boolean isDistinct;
    private boolean isIgnorePredicateIfParamIsNull;
    private QueryType queryType;
    private SpecialFields specialFields;
    private String udsClazzName;
    private String dbmsCatalogName;
    private String dbmsSchemaName;
    private String functionName;

    /**
     * One logger per instance, named after the runtime class; every comparison step writes to it
     * only when debug is enabled.
     */
    private DSLog log = DSLog.getDSLog(getClass().getName());
    private ParameterValueList parameterValues;
    private List filterExpressions = null;
    private String dynamicSQLCreatorClazzName;
    private IExpression queryExpression;

    /**
     * Setters are package-private, so only code in this package can populate or change a key after
     * it is built.
     */
    void setFilterExpressions(List filterExpressions) {
        this.filterExpressions = filterExpressions;
    }

    void setCatalogName(String catalogName)
    {
        this.catalogName = catalogName;
    }

    void setConnectionKey(IConnectionKey connectionKey)
    {
        this.connectionKey = connectionKey;
    }

    void setDatasourceName(String datasourceName)
    {
        this.datasourceName = datasourceName;
    }

    void setIgnorePredicateIfParamIsNull(boolean isIgnorePredicateIfParamIsNull)
    {
        this.isIgnorePredicateIfParamIsNull = isIgnorePredicateIfParamIsNull;
    }

    void setMappingName(IMappingName mappingName)
    {
        this.mappingName = mappingName;
    }

    void setMetadata(Set metadata)
    {
        this.metadata = metadata;
    }

    /**
     * queryString takes part in equals; queryStringWithoutMetadata never does.
     */
    void setQueryString(String queryString)
    {
        this.queryString = queryString;
    }

    void setQueryStringWithoutMetadata(String queryStringWithoutMetadata)
    {
        this.queryStringWithoutMetadata = queryStringWithoutMetadata;
    }

    void setQueryType(QueryType queryType)
    {
        this.queryType = queryType;
    }

    /**
     * The table set is left out of equals and DeepCompareTo, so two keys over different tables can
     * still compare Equals.
     */
    void setTables(Set tables)
    {
        this.tables = tables;
    }

    public String getCatalogName()
    {
        return this.catalogName;
    }

    public IConnectionKey getConnectionKey()
    {
        return this.connectionKey;
    }

    public Set getConstantFormulaValues()
    {
        return this.constantFormulaValues;
    }

    /**
     * Parameter values are also left out of both comparisons; keys that differ only in bound
     * values compare Equals.
     */
    void setParameterValues(ParameterValueList parameterValues) {
        this.parameterValues = parameterValues;
    }

    public ParameterValueList getParameterValues()
    {
        return this.parameterValues;
    }

    public String getDatasourceName()
    {
        return this.datasourceName;
    }

    public JetUQueriable getJetUQueriable()
    {
        return this.jetUQueriable;
    }

    public Set getJoinExpressions()
    {
        return this.joinExpressions;
    }

    public IMappingName getMappingName()
    {
        return this.mappingName;
    }

    public Set getMetadata()
    {
        return this.metadata;
    }

    public String getQueryString()
    {
        return this.queryString;
    }

    public String getQueryStringWithoutMetadata()
    {
        return this.queryStringWithoutMetadata;
    }

    public List getSubQueryKeys()
    {
        return this.subQueryKeys;
    }

    public Set getTables()
    {
        return this.tables;
    }

    public List getUnionQueryKeys()
    {
        return this.unionQueryKeys;
    }

    public String getWhereFormulaString()
    {
        return this.whereFormulaString;
    }

    /**
     * Both a null list and an empty list give false.
     */
    public boolean haveSubQuery()
    {
        return this.subQueryKeys != null && this.subQueryKeys.size() > 0;
    }

    public boolean haveUnion()
    {
        return this.unionQueryKeys != null && this.unionQueryKeys.size() > 0;
    }

    public boolean isDistinct() {
        return this.isDistinct;
    }

    public boolean isIgnorePredicateIfParamIsNull()
    {
        return this.isIgnorePredicateIfParamIsNull;
    }

    public QueryType getQueryType()
    {
        return this.queryType;
    }

    /**
     * Turns the boolean from equals into Equals or NotEquals; a null argument reaches equals and
     * gives NotEquals.
     */
    public MirevoComparable.CompareResult ShallowCompareTo(IQueryKey o)
    {
        CompareResult result = (equals(o)) ? CompareResult.Equals : CompareResult.NotEquals;
        if (this.log.isDebugEnabled()) {
            this.log.debug("Compare(ShallowCompareTo) Query key[" + toString() + "] to [" + toString() + "] ==>" + result);
        }
        return result;
    }

    /**
     * Plain comparison means the shallow one, so it never looks at metadata.
     */
    public MirevoComparable.CompareResult CompareTo(IQueryKey o)
    {
        return ShallowCompareTo(o);
    }

    /**
     * Deep comparison checks only query type, connection key and metadata. Catalog, mapping,
     * datasource and query text are ignored here. As in equals, connection keys are compared
     * only when both are present.
     */
    public MirevoComparable.CompareResult DeepCompareTo(IQueryKey key)
    {
        if (key == null) {
            return CompareResult.NotEquals;
        }
        if (getQueryType() != key.getQueryType()) {
            return CompareResult.NotEquals;
        }

        if ((getConnectionKey() != null) && (key.getConnectionKey() != null) &&
                (getConnectionKey().CompareTo(key.getConnectionKey()) != CompareResult.Equals)) {
            return CompareResult.NotEquals;
        }

        // Once type and connection agree, the metadata comparison alone decides the result.
        return QueryToolkits.compareTo(getMetadata(), key.getMetadata());
    }

    public SpecialFields getSpecialFields()
    {
        return this.specialFields;
    }

    /**
     * Takes an IQueryKey, not an Object, so it is reached by direct calls and through
     * ShallowCompareTo. Each check returns false at the first field that differs and logs only
     * that field. For example, two keys of the same type with catalogs "A" and "B" stop at the
     * catalog check and never compare mapping or query text.
     */
    public boolean equals(IQueryKey o)
    {
        if (o == null) {
            if (this.log.isDebugEnabled()) {
                this.log.debug("Compare(equals) o == null ==> false");
            }
            return false;
        }

        if (getQueryType() != o.getQueryType()) {
            if (this.log.isDebugEnabled()) {
                this.log.debug("Compare(equals) " + getQueryType() + "==" + o.getQueryType() + " ==> " + false);
            }
            return false;
        }

        // Catalog, mapping key and datasource names are compared with both StringTools flags
        // false; the query string and the DBMS names below pass true as the first flag.
        if (!(StringTools.equals(getCatalogName(), o.getCatalogName(), false, false))) {
            if (this.log.isDebugEnabled()) {
                this.log.debug("Compare(equals) [" + getCatalogName() + "] equals [" + o.getCatalogName() + "] ==> " + false);
            }
            return false;
        }

        // Both keys need a mapping name here, because getMappingNameKey is called on each side
        // without a null check.
        if (!(StringTools.equals(getMappingName().getMappingNameKey(), o.getMappingName().getMappingNameKey(), false, false))) {
            if (this.log.isDebugEnabled()) {
                this.log.debug("Compare(equals) [" + getMappingName() + "] equals [" + o.getMappingName() + "] ==> " + false);
            }
            return false;
        }

        if (!(StringTools.equals(getDatasourceName(), o.getDatasourceName(), false, false))) {
            if (this.log.isDebugEnabled()) {
                this.log.debug("Compare(equals) [" + getDatasourceName() + "] equals [" + o.getDatasourceName() + "] ==> " + false);
            }
            return false;
        }

        // The check runs only when both sides hold a connection key. A key without one matches any
        // connection, provided the other fields agree.
        if ((getConnectionKey() != null) && (o.getConnectionKey() != null) &&
                (getConnectionKey().CompareTo(o.getConnectionKey()) != CompareResult.Equals)) {
            if (this.log.isDebugEnabled()) {
                this.log.debug("Compare(equals) [" + getConnectionKey() + "] equals [" + o.getConnectionKey() + "] ==> " + false);
            }
            return false;
        }

        if (!(StringTools.equals(getQueryString(), o.getQueryString(), true, false))) {
            if (this.log.isDebugEnabled()) {
                this.log.debug("Compare(equals) [" + getQueryString() + "] equals [" + o.getQueryString() + "] ==> " + false);
            }
            return false;
        }

        // Only the four cases below add checks. Any other query type, and a null type that already
        // matched, passes straight to the final true.
        switch (getQueryType ())
        {
            // File queries add only the DBMS schema name; the DBMS catalog name is not compared
            // for any type.
            case FileQuery:
                if (!(StringTools.equals(getDBMSSchemaName(), o.getDBMSSchemaName(), true, false))) {
                    if (this.log.isDebugEnabled()) {
                        this.log.debug("Compare(equals) [" + getDBMSSchemaName() + "] equals [" + o.getDBMSSchemaName() + "] ==> " + false);
                    }
                    return false;
                }
                break;
            // Stored procedures must agree on both schema and function name.
            case StoreProcedure:
                if (!(StringTools.equals(getDBMSSchemaName(), o.getDBMSSchemaName(), true, false))) {
                    if (this.log.isDebugEnabled()) {
                        this.log.debug("Compare(equals) [" + getDBMSSchemaName() + "] equals [" + o.getDBMSSchemaName() + "] ==> " + false);
                    }
                    return false;
                }
                if (!(StringTools.equals(getFunctionName(), o.getFunctionName(), true, false))) {
                    if (this.log.isDebugEnabled()) {
                        this.log.debug("Compare(equals) [" + getFunctionName() + "] equals [" + o.getFunctionName() + "] ==> " + false);
                    }
                    return false;
                }
                break;
            // UDS keys add a check on the UDS class name, with the same flags as the catalog name.
            case UDS:
                if (!(StringTools.equals(getUDSClazzName(), o.getUDSClazzName(), false, false))) {
                    if (this.log.isDebugEnabled()) {
                        this.log.debug("Compare(equals) getUDSClazzName() [" + getUDSClazzName() + "] equals [" + o.getUDSClazzName() + "] ==> " + false);
                    }
                    return false;
                }
                break;
            // Only flags and presence are compared. Two normal keys that each hold one union key,
            // with different contents, still pass this block if the rest matches.
            case PSQLQuery_Normal:
                if (isDistinct() != o.isDistinct()) {
                    if (this.log.isDebugEnabled()) {
                        this.log.debug("Compare(equals) isDistinct() [" + isDistinct() + "] equals [" + o.isDistinct() + "] ==> " + false);
                    }
                    return false;
                }
                if (haveUnion() != o.haveUnion()) {
                    if (this.log.isDebugEnabled()) {
                        this.log.debug("Compare(equals) haveUnion() [" + haveUnion() + "] equals [" + o.haveUnion() + "] ==> " + false);
                    }
                    return false;
                }
                if (haveSubQuery() != o.haveSubQuery()) {
                    if (this.log.isDebugEnabled()) {
                        this.log.debug("Compare(equals) haveSubQuery() [" + haveSubQuery() + "] equals [" + o.haveSubQuery() + "] ==> " + false);
                    }
                    return false;
                }
                if (isIgnorePredicateIfParamIsNull() != o.isIgnorePredicateIfParamIsNull()) {
                    if (this.log.isDebugEnabled()) {
                        this.log.debug("Compare(equals) isIgnorePredicateIfParamIsNull() [" + isIgnorePredicateIfParamIsNull() + "] equals [" + o.isIgnorePredicateIfParamIsNull() + "] ==> " + false);
                    }
                    return false;
                }
        }

        // Reached only when every check that applies to this query type has passed.
        if (this.log.isDebugEnabled()) {
            this.log.debug("Compare(equals) [" + toString() + "] equals [" + o.toString() + "] ==> " + true);
        }
        return true;
    }

    public List getFilterExpressions() {
        return this.filterExpressions;
    }

    public String getUDSClazzName()
    {
        return this.udsClazzName;
    }

    void setUDSClazzName(String uDSClazzName)
    {
        this.udsClazzName = uDSClazzName;
    }

    public String getDBMSCatalogName()
    {
        return this.dbmsCatalogName;
    }

    public String getDBMSSchemaName()
    {
        return this.dbmsSchemaName;
    }

    public String getFunctionName()
    {
        return this.functionName;
    }

    final void setDBMSCatalogName(String dbmsCatalogName)
    {
        this.dbmsCatalogName = dbmsCatalogName;
    }

    final void setDBMSSchemaName(String dbmsSchemaName)
    {
        this.dbmsSchemaName = dbmsSchemaName;
    }

    final void setFunctionName(String functionName)
    {
        this.functionName = functionName;
    }

    public void setDynamicSQLCreatorClazzName(String dynamicSQLCreatorClazzName) {
        this.dynamicSQLCreatorClazzName = dynamicSQLCreatorClazzName;
    }

    public String getDynamicSQLCreatorClazzName()
    {
        return this.dynamicSQLCreatorClazzName;
    }

    /**
     * Writes out every field, including ones that equals ignores, so the debug lines in the
     * comparisons show the full key.
     */
    public String toString()
    {
        StringBuffer buf = new StringBuffer();
        buf.append("QueryKeyImpl::[");
        // Object.toString prints the class name and the hex form of hashCode(), which here is the
        // field-based hash below.
        buf.append(super.toString() + " ");
        buf.append(" constantFormulaValues:=");
        buf.append(this.constantFormulaValues);
        buf.append(" filterExpressions:=");
        buf.append(this.filterExpressions);
        buf.append(" catalogName:=");
        buf.append(this.catalogName);
        buf.append(" connectionKey:=");
        buf.append(this.connectionKey);
        buf.append(" parameterValues:=");
        buf.append(this.parameterValues);
        buf.append(" datasourceName:=");
        buf.append(this.datasourceName);
        buf.append(" jetUQueriable:=");
        buf.append(this.jetUQueriable);
        buf.append(" joinExpressions:=");
        buf.append(this.joinExpressions);
        buf.append(" mappingName:=");
        buf.append(this.mappingName);
        buf.append(" metadata:=");
        buf.append(this.metadata);
        buf.append(" queryString:=");
        buf.append(this.queryString);
        buf.append(" queryStringWithoutMetadata:=");
        buf.append(this.queryStringWithoutMetadata);
        buf.append(" subQueryKeys:=");
        buf.append(this.subQueryKeys);
        buf.append(" tables:=");
        buf.append(this.tables);
        buf.append(" unionQueryKeys:=");
        buf.append(this.unionQueryKeys);
        buf.append(" whereFormulaString:=");
        buf.append(this.whereFormulaString);
        buf.append(" isDistinct:=");
        buf.append(this.isDistinct);
        buf.append(" isIgnorePredicateIfParamIsNull:=");
        buf.append(this.isIgnorePredicateIfParamIsNull);
        buf.append(" queryType:=");
        buf.append(this.queryType);
        buf.append(" specialFields:=");
        buf.append(this.specialFields);
        buf.append(" UDSClazzName:=");
        buf.append(this.udsClazzName);
        buf.append(" DBMSCatalogName:=");
        buf.append(this.dbmsCatalogName);
        buf.append(" DBMSSchemaName:=");
        buf.append(this.dbmsSchemaName);
        buf.append(" FunctionName:=");
        buf.append(this.functionName);
        buf.append(" log:=");
        buf.append(this.log);
        buf.append(" dynamicSQLCreatorClazzName:=");
        buf.append(this.dynamicSQLCreatorClazzName);
        buf.append("]");
        return buf.toString();
    }

    public IExpression getQueryExpression()
    {
        return this.queryExpression;
    }

    void setQueryExpression(IExpression queryExpresstion)
    {
        this.queryExpression = queryExpresstion;
    }

    /**
     * Folds every field into the hash with multiplier 31, using 0 for a null field. The logger and
     * the fields that equals ignores also feed it.
     */
    public int hashCode()
    {
        int result = 1;
        result = 31 * result + ((this.constantFormulaValues == null) ? 0 : this.constantFormulaValues.hashCode());
        result = 31 * result + ((this.filterExpressions == null) ? 0 : this.filterExpressions.hashCode());
        result = 31 * result + ((this.catalogName == null) ? 0 : this.catalogName.hashCode());
        result = 31 * result + ((this.connectionKey == null) ? 0 : this.connectionKey.hashCode());
        result = 31 * result + ((this.parameterValues == null) ? 0 : this.parameterValues.hashCode());
        result = 31 * result + ((this.datasourceName == null) ? 0 : this.datasourceName.hashCode());
        result = 31 * result + ((this.jetUQueriable == null) ? 0 : this.jetUQueriable.hashCode());
        result = 31 * result + ((this.joinExpressions == null) ? 0 : this.joinExpressions.hashCode());
        result = 31 * result + ((this.mappingName == null) ? 0 : this.mappingName.hashCode());
        result = 31 * result + ((this.metadata == null) ? 0 : this.metadata.hashCode());
        result = 31 * result + ((this.queryString == null) ? 0 : this.queryString.hashCode());
        result = 31 * result + ((this.queryStringWithoutMetadata == null) ? 0 : this.queryStringWithoutMetadata.hashCode());
        result = 31 * result + ((this.subQueryKeys == null) ? 0 : this.subQueryKeys.hashCode());
        result = 31 * result + ((this.tables == null) ? 0 : this.tables.hashCode());
        result = 31 * result + ((this.unionQueryKeys == null) ? 0 : this.unionQueryKeys.hashCode());
        result = 31 * result + ((this.whereFormulaString == null) ? 0 : this.whereFormulaString.hashCode());
        // 1231 and 1237 are the values that Boolean.hashCode gives for true and false.
        result = 31 * result + (this.isDistinct ? 1231 : 1237);
        result = 31 * result + (this.isIgnorePredicateIfParamIsNull ? 1231 : 1237);
        result = 31 * result + ((this.queryType == null) ? 0 : this.queryType.hashCode());
        result = 31 * result + ((this.specialFields == null) ? 0 : this.specialFields.hashCode());
        result = 31 * result + ((this.udsClazzName == null) ? 0 : this.udsClazzName.hashCode());
        result = 31 * result + ((this.dbmsCatalogName == null) ? 0 : this.dbmsCatalogName.hashCode());
        result = 31 * result + ((this.dbmsSchemaName == null) ? 0 : this.dbmsSchemaName.hashCode());
        result = 31 * result + ((this.functionName == null) ? 0 : this.functionName.hashCode());
        result = 31 * result + ((this.log == null) ? 0 : this.log.hashCode());
        result = 31 * result + ((this.dynamicSQLCreatorClazzName == null) ? 0 : this.dynamicSQLCreatorClazzName.hashCode());
        result = 31 * result + ((this.queryExpression == null) ? 0 : this.queryExpression.hashCode());
        return result;
    }

    /**
     * Casts and forwards, so an argument that is not an IQueryKey throws ClassCastException. Null
     * passes the cast and ends as NotEquals in the typed methods.
     */
    public CompareResult ShallowCompareTo(ShallowComparable arg0) {
        return ShallowCompareTo((IQueryKey)arg0);
    }
    public CompareResult CompareTo(Object arg0) {
        return CompareTo((IQueryKey)arg0);
    }
    public CompareResult DeepCompareTo(DeepComparable arg0) {
        return DeepCompareTo((IQueryKey)arg0);
    }

}
