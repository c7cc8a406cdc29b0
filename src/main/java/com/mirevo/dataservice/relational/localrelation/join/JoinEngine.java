/*
 * Joins two relations locally on one binary condition between a column of each. runEngine first
 * orders the inputs so that the condition's first reference names a column of firstRelation and
 * its second reference a column of secondRelation, swapping the relations when the reverse holds.
 * prepareJoin then wraps both relations in IndexLocalRelation views, checks that the key types are
 * compatible and builds an index on each view. Joiner.getInstance picks the algorithm from the key
 * type, join type and expression type, and its doJoin writes row pairs into the shared result,
 * which runEngine returns. The fields are filled during a run, so runEngine's steps must keep
 * their order.
 */
package com.mirevo.dataservice.relational.localrelation.join;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.localrelation.LocalRelationManager;
import com.mirevo.dataservice.relational.localrelation.join.core.Joiner;
import com.mirevo.dataservice.relational.localrelation.util.LRelationShip;
import com.mirevo.dataservice.relational.localrelation.util.cont.IndexLocalRelation;
import com.mirevo.dataservice.relational.localrelation.util.cont.LocalRelationData;

import java.util.List;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.tuple.IBinaryConditionExpression;
import jet.dataengine.api.expression.variable.IReference;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine.listener.JCancelListener;
import jet.log.JRLogger;

public class JoinEngine implements JCancelListener {
 
    private static JRLogger LOG = JRLogger.getLogger(JoinEngine.class.getName());
    private int joinType = -1; // join type passed to runEngine

    private IRelationData firstRelation;

    private IRelationData secondRelation;

    /**
     * Output relation, created in the constructor from fileUid and the given metadata; filters and
     * join info are attached to it, and the joiner adds rows to it.
     */
    private LocalRelationData result;

    /**
     * Views over firstRelation and secondRelation taken from the LRelationShip in prepareJoin;
     * which of them gets the sorted index depends on the join type.
     */
    private IndexLocalRelation firstView;
    private IndexLocalRelation secondView;

    private IBinaryConditionExpression joinCondition;

    /**
     * Read from the LRelationShip and, for right outer joins, replaced by its mirrored code before
     * it is passed to doJoin.
     */
    private int conditionType; // condition type
    private int keyType; // data type of the first join column

    private Joiner joiner;

    /**
     * Passed unchanged to every IndexLocalRelation built here and to Joiner.getInstance.
     */
    private int expressionType;

    public JoinEngine(String fileUid, IRelationData relation, IRelationData other, JRelationMetaData info, int expType) {
        this.expressionType = expType;
        firstRelation = relation;
        secondRelation = other;

        result = new LocalRelationData(fileUid, info);
    }

    /**
     * Hands the filter list to the result relation; the joiners call creatFilterTuple on that
     * relation before adding rows.
     */
    public void setFilterExp(List filterList) throws DSException {
        result.setFilterList(filterList);
    }

    /**
     * Returns the same result object held in the field, so a second call would record a second
     * join info on it.
     */
    public IRelationData runEngine(IBinaryConditionExpression joinExp, int joinType) throws DSException {
        long time = System.currentTimeMillis();
        if (LOG.isDebugEnabled()) {
            LOG.debug("Begine local join...");
        }
        this.joinType = joinType;
        // Must run before prepareJoin, because checkColumnTypes looks up expression1 in
        // firstRelation and expression2 in secondRelation, which only holds after any swap made
        // here.
        orderRelations(joinExp);

        // Stored before prepareJoin because checkAndGetKeyType reads this field, not the
        // parameter.
        joinCondition = joinExp;
        prepareJoin(joinCondition);
        // Runs only after prepareJoin, since keyType and the views are set there.
        this.joiner = Joiner.getInstance(this.keyType, this.joinType, this.expressionType);

        if (LOG.isDebugEnabled()) {
            LOG.debug("Prepare join elapsed: " + (System.currentTimeMillis() - time));
        }
        long start = System.currentTimeMillis();
        this.joiner.doJoin(firstView, conditionType, secondView, result);
        if (LOG.isDebugEnabled()) {
            LOG.debug("Do join elapsed: " + (System.currentTimeMillis() - start));
        }
        if (LOG.isDebugEnabled()) {
            LOG.debug("End local join. Total elapse: " + (System.currentTimeMillis() - time));
        }

        return result;
    }

    /**
     * Builds the relationship over fresh views of both relations and records it on the result,
     * then derives conditionType and keyType and indexes each view on its join column.
     */
    private void prepareJoin(IBinaryConditionExpression joinCondition) throws DSException {
        LRelationShip rs = new LRelationShip(new IndexLocalRelation(firstRelation, this.expressionType),
                                             joinCondition, new IndexLocalRelation(secondRelation, this.expressionType), joinType);
        result.addJoinInfo(rs);
        conditionType = rs.getConditionType();
        // A type mismatch throws here, before either view is indexed.
        keyType = checkAndGetKeyType(rs);

        firstView = rs.getFirstView();
        secondView = rs.getSecondView();

        if (LocalRelationManager.isRightOutJoin(joinType)) {
            // right outer join walks the second view, so the comparison is mirrored
            if (conditionType != 3) {
                switch (conditionType) {
                case 1:
                    conditionType = 7;
                    break;
                case 2:
                    conditionType = 6;
                    break;
                case 6:
                    conditionType = 2;
                    break;
                case 7:
                    conditionType = 1;
                    break;
                default:
                }
            }
            // The second view gets the original index and the first view the sorted one, the
            // reverse of the else branch; in the joiners the view scanned with next() uses the
            // original index and the probed view uses the sorted one.
            secondView.buildOriginalIndex(rs.getSecondQualifyName());
            firstView.buildSortedIndex(rs.getFirstQualifyName());
        } else {
            firstView.buildOriginalIndex(rs.getFirstQualifyName());
            secondView.buildSortedIndex(rs.getSecondQualifyName());
        }

        // Done in both branches, each view using its own join column name from the relationship.
        firstView.setDefaultSearchColumn(rs.getFirstQualifyName());
        secondView.setDefaultSearchColumn(rs.getSecondQualifyName());
    }

    /**
     * Keeps the relations as given when expression1 is a column of the first and expression2 a
     * column of the second, swaps them when it is the other way round, and otherwise throws
     * IllegalArgumentException. Example: for x = y, with x only in the second relation and y only
     * in the first, headContains is false, both later checks pass, and the relations swap. If
     * expression1 is found in the first relation but expression2 is not in the second, no swap is
     * tried.
     */
    private void orderRelations(IBinaryConditionExpression joinExp) throws DSException {
        boolean headContains = containsAttribute(joinExp.getExpression1(), firstRelation.getMetaData());
        if (headContains) {
            if (containsAttribute(joinExp.getExpression2(), secondRelation.getMetaData()))
                return;
        } else if (containsAttribute(joinExp.getExpression1(), secondRelation.getMetaData())) {
            if (containsAttribute(joinExp.getExpression2(), firstRelation.getMetaData())) {
                IRelationData swap = firstRelation;
                firstRelation = secondRelation;
                secondRelation = swap;
                return;
            }
        }

        throw new IllegalArgumentException("join condition expression not matched with input relation metadata, joinField1: " +
                                           joinExp.getExpression1() + " joinField2: " + joinExp.getExpression2());
    }

    /**
     * Check if the specified field exist in the meta data
     *
     * @param exp Expression
     * @param meta JRelationMetaData
     * @return boolean
     */
    private boolean containsAttribute(IExpression exp, JRelationMetaData meta) throws
            DSException {
        // Only plain references are accepted; any other expression throws IllegalArgumentException
        // rather than returning false.
        if (!ExpressionToolKit.isReference(exp.expressionType())) {
            throw new IllegalArgumentException(
                    "join column must be IReference, not " + exp.toString());
        }

        String fieldName = ((IReference) exp).getAttributeName();
        // Attributes are numbered from 1, hence i + 1; matching uses String.equals on the alias
        // name, so it is exact and case sensitive.
        JAttribute[] fields = new JAttribute[meta.getColumnCount()];
        for (int i = 0; i < fields.length; i++) {
            fields[i] = meta.getAttribute(i + 1);
        }

        for (int i = 0; i < fields.length; i++) {
            if (fields[i].getAliasName().equals(fieldName))
                return true;
        }

        return false;
    }

    /**
     * Validates the pair of types first, then reads the key type from the first view's metadata at
     * its join column; with two different int types the first side's type is the one returned.
     */
    private int checkAndGetKeyType(LRelationShip relationship) throws DSException {
        checkColumnTypes(firstRelation, secondRelation, joinCondition);

        return relationship.getFirstView().getMetaData().getColumnType(relationship.
                getFirstView().findColumn(relationship.getFirstQualifyName()));
    }

    private void checkColumnTypes(IRelationData first, IRelationData second,
                                  IBinaryConditionExpression joinCond) throws
            DSException {
        JAttribute field1 = findAttribute(joinCond.getExpression1(), first.getMetaData());
        JAttribute field2 = findAttribute(joinCond.getExpression2(), second.getMetaData());
        // Any two int types are accepted together, while two float types, or any other types, must
        // be identical. An int column paired with a float column reaches the last branch and fails
        // there, since the types differ.
        if (Types.isIntType(field1.getDataType()) && Types.isIntType(field2.getDataType())) {
            return;
        } else if (Types.isFloatType(field1.getDataType()) && Types.isFloatType(field2.getDataType())) {
            if (field1.getDataType() == field2.getDataType())
                return;
        } else {
            if (field1.getDataType() == field2.getDataType())
                return;
        }

        throw new IllegalArgumentException(
                "join column data type not compatible yet, firstColumn: " +
                field1.getAliasName() + " dataType: " +
                field1.getDataType() + ", secondColumn: " +
                field2.getAliasName() + " dataType: " + field2.getDataType());
    }

    /**
     * Find field from metadata
     *
     * @param exp Expression
     * @param meta JRelationMetaData
     * @return JAttribute
     */
    private JAttribute findAttribute(IExpression exp, JRelationMetaData meta) throws
            DSException {
        if (!ExpressionToolKit.isReference(exp.expressionType())) {
            throw new IllegalArgumentException(
                    "join column must be IReference, not " + exp.toString());
        }

        // Same lookup as containsAttribute, but it returns the matching attribute and throws
        // IllegalArgumentException when no alias matches.
        String field = ((IReference) exp).getAttributeName();
        JAttribute[] fields = new JAttribute[meta.getColumnCount()];
        for (int i = 0; i < fields.length; i++) {
            fields[i] = meta.getAttribute(i + 1);
        }

        for (int i = 0; i < fields.length; i++) {
            if (fields[i].getAliasName().equals(field)) {
                return fields[i];
            }
        }

        throw new IllegalArgumentException("can not found column: " + field +
                                           " in metadata");
    }

    @Override
    public void cancel(CancelEvent event) throws DSException {
    }
}
