/*
 * Holds the settings for a query run on a relational connection with an SQL statement. The shared
 * settings go to AQueryInfo through its constructor, and this class keeps the connection and
 * statement text itself.
 */
package jet.dataengine8.core.queryengine.transform;

import com.mirevo.dataservice.api.schema.relational.datasource.JDSConnection;
import com.mirevo.dataservice.api.schema.relational.datasource.relational.JRdbConnection;

import java.util.TimeZone;

import jet.connect.DbValue;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine8.core.queryengine.FetchMessage;
import jet.dataengine8.core.queryengine.atapter.QueryOption;
import jet.formula.JavaFormula;

/**
 * Query info that carries its own JRdbConnection and SQL text.
 */
public class DemandQueryInfo extends AQueryInfo
{
    private JRdbConnection connection;
    private String sqlStatement;

    /**
     * Protected, so instances are created from this package or subclasses.
     */
    protected DemandQueryInfo(int transformType, JRdbConnection connection, JavaFormula javaFormula, SpecialFields specialFields,
            AttributeContainer attributeContainer, IExpression sqlExpression, IExpression whereExpression, QueryOption queryOption,
            DbValue[] parameterDbValues, boolean forCachedResult, String sqlStatement, TimeZone dataSourceTimeZone,
            FetchMessage fetchMessage)
    {
        // The superclass receives null for the argument after attributeContainer. All other
        // arguments are forwarded in the same order they were received.
        super(transformType, javaFormula, specialFields, attributeContainer, null, sqlExpression, whereExpression, queryOption,
                parameterDbValues, forCachedResult, dataSourceTimeZone, fetchMessage);
        this.connection = connection;
        this.sqlStatement = sqlStatement;
    }

    @Override
    public int queryInfoType()
    {
        // Fixed type code for this class; it does not depend on the transformType passed to the
        // constructor.
        return 4096;
    }

    @Override
    public JDSConnection getConnectionInfo()
    {
        // Returns the stored JRdbConnection through the wider JDSConnection type, or null if null
        // was passed in.
        return this.connection;
    }

    @Override
    public String getSqlStatement()
    {
        // Returns the SQL text unchanged from the constructor.
        return sqlStatement;
    }

}
