package toolkit.db;

import java.io.Serializable;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;

/**
 * A join of two tables of a query on one column of each. A join read from a file names its
 * tables by their place in the query's table list and its columns by name (sColFrom, sColTo);
 * the query resolves them into the tables and columns themselves and the join condition, an
 * expression "from.column operator to.column".
 */
public class PsqlJoin implements Serializable {

    public static final int INNER_JOIN = 0;
    public static final int LEFT_OUTER_JOIN = 1;
    public static final int RIGHT_OUTER_JOIN = 2;
    public static final int FULL_OUTER_JOIN = 3;

    /**
     * A value of -1 means unset. isSelfJoin compares the table objects when idxTableFrom is below
     * 0.
     */
    public int idxTableFrom = -1;
    public int idxTableTo = -1;
    public int idxColFrom = -1;
    public int idxColTo = -1;
    public String sColFrom;
    public String sColTo;
    /**
     * These are the defaults the no-argument constructor leaves: an inner equi-join in SQL-92
     * form.
     */
    public String operator = "=";
    public int joinType = INNER_JOIN;
    /** whether an outer join is written in SQL-92 form (LEFT/RIGHT/FULL JOIN ... ON) */
    public boolean bSql92 = true;

    protected PsqlTable tableFrom;
    protected PsqlTable tableTo;
    protected PsqlColumn columnFrom;
    protected PsqlColumn columnTo;
    protected IExpression joinCondition;
    /**
     * The flag starts true, and only setNotResolved changes it; nothing here sets it back.
     */
    protected boolean resolved = true;

    public PsqlJoin() {
    }

    /**
     * A join of column sColFrom of the table at idxTableFrom to column sColTo of the table at
     * idxTableTo of a query's table list.
     */
    public PsqlJoin(int idxTableFrom, String sColFrom, String operator, int idxTableTo, String sColTo, int joinType) {
        this.idxTableFrom = idxTableFrom;
        this.sColFrom = sColFrom;
        this.operator = operator;
        this.idxTableTo = idxTableTo;
        this.sColTo = sColTo;
        this.joinType = joinType;
    }

    public int getIndexOfTableFrom() {
        return idxTableFrom;
    }

    public int getIndexOfTableTo() {
        return idxTableTo;
    }

    public PsqlTable getTableFrom() {
        return tableFrom;
    }

    public void setTableFrom(PsqlTable table) {
        tableFrom = table;
    }

    public PsqlTable getTableTo() {
        return tableTo;
    }

    public void setTableTo(PsqlTable table) {
        tableTo = table;
    }

    public PsqlColumn getColumnFrom() {
        return columnFrom;
    }

    public void setColumnFrom(PsqlColumn col) {
        columnFrom = col;
        // sColFrom takes the database name, not the mapping name. A null column leaves sColFrom as
        // it was.
        if (col != null)
            sColFrom = col.getName();
    }

    public PsqlColumn getColumnTo() {
        return columnTo;
    }

    public void setColumnTo(PsqlColumn col) {
        columnTo = col;
        // sColTo takes the database name, not the mapping name. A null column leaves sColTo as it
        // was.
        if (col != null)
            sColTo = col.getName();
    }

    public String getOperator() {
        return operator;
    }

    public IExpression getJoinCondition() {
        return joinCondition;
    }

    public void setJoinCondition(IExpression condition) {
        joinCondition = condition;
    }

    /**
     * Marks the join as one whose tables or columns the query could not find.
     */
    public void setNotResolved() {
        resolved = false;
    }

    public boolean isResolved() {
        return resolved;
    }

    public boolean isOuterJoin() {
        // Any non-zero type counts as outer, including values outside the four constants.
        return joinType != INNER_JOIN;
    }

    public boolean isLeftOuterJoin() {
        return joinType == LEFT_OUTER_JOIN;
    }

    public boolean isFullOuterJoin() {
        return joinType == FULL_OUTER_JOIN;
    }

    public boolean isSql92() {
        return bSql92;
    }

    /**
     * A join is a self join when it joins a table of the query to itself.
     */
    public boolean isSelfJoin() {
        // Indexes 2 and 2 give true. When the indexes are unset, the table objects are compared by
        // identity.
        return idxTableFrom >= 0 ? idxTableFrom == idxTableTo : tableFrom != null && tableFrom == tableTo;
    }

    /**
     * @return the condition of join as an unchecked expression: the from table's shown name and
     *         column, the operator, the to table's shown name and column, or null when the
     *         expression factory cannot be had
     */
    public static IExpression createJoinCondition(PsqlJoin join) {
        try {
            IExpressionFactory factory = ExpressionFactoryCreator.getIExpressionFactory();
            // The tables and columns must be set first; only a ConditionException is turned into
            // null. The condition uses the shown table names and the column mapping names, as in
            // "T1.CustID = T2.CustID", rather than the database names.
            return factory.createUnCheckedBinaryExpression(
                    ExpressionFactoryCreator.getIOperatorFactory().createUnCheckedOperator(join.getOperator()),
                    factory.createUnCheckedVariableExpression(join.getTableFrom().getShowName(true) + "."
                            + join.getColumnFrom().getMappingName()),
                    factory.createUnCheckedVariableExpression(join.getTableTo().getShowName(true) + "."
                            + join.getColumnTo().getMappingName()));
        } catch (ConditionException e) {
            return null;
        }
    }
}
