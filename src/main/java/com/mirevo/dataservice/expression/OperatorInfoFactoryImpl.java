package com.mirevo.dataservice.expression;

import com.mirevo.dataservice.api.expression.relational.IExtendInformation;
import com.mirevo.dataservice.api.expression.relational.IJoinInformation;
import com.mirevo.dataservice.api.expression.relational.IProjectInformation;
import com.mirevo.dataservice.api.expression.relational.ISelectInformation;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.expression.relational.ExtendInformationImpl;
import com.mirevo.dataservice.expression.relational.LocalJoinInformation;
import com.mirevo.dataservice.expression.relational.ProjectInformationImpl;
import com.mirevo.dataservice.expression.relational.SelectInformationImpl;
import com.mirevo.dataservice.expression.set.SortInformationCollectorImpl;
import com.mirevo.dataservice.expression.set.SortInformationImpl;
import com.mirevo.dataservice.expression.set.TopNInformationImpl;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IOperatorInforFactory;
import jet.dataengine.api.expression.info.ISortInformation;
import jet.dataengine.api.expression.info.ISortInformationCollector;
import jet.dataengine.api.expression.info.ITopNInformation;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.expression.variable.IReference;

/**
 * Builds the information objects that OperatorFactoryImpl's operators are made from. Every method
 * returns a new instance.
 */
public class OperatorInfoFactoryImpl implements IOperatorInforFactory {

    /**
     * create sort information.
     *
     * @param left       -- left reference. the left operand of sort operator
     * @param relateType -- relate type.
     * @param ascending  -- true if it is ascending sort; false otherwise.
     */
    @Override
    public ISortInformation createSortInfo(
            IReference left,
            int relateType,
            boolean ascending) throws ConditionException {
        // The arguments are passed unchanged to SortInformationImpl; no checks are made here.
        return new SortInformationImpl(left, relateType, ascending);
    }

    /**
     * create sort information.
     */
    @Override
    public ISortInformation createSortInfo() throws ConditionException {
        // Builds sort information with no operand, reference or direction set.
        return new SortInformationImpl();
    }

    /**
     * create sort information collector.
     */
    @Override
    public ISortInformationCollector createSortInfoCollector() throws ConditionException {
        // The collector groups several sort entries for the collector overloads of createSortOp
        // and createRelationSortOp.
        return new SortInformationCollectorImpl();
    }

    /**
     * create top n information.
     *
     * @param endIndex         -- the end index for top n operator.
     * @param endPercentIndex  -- the end index as a percentage.
     * @return ITopNInformation
     */
    @Override
    public ITopNInformation createTopNInfo(
            int endIndex,
            double endPercentIndex
    ) throws ConditionException {
        // Both the absolute and the percentage end values are stored; this method applies no
        // precedence between them.
        return new TopNInformationImpl(endIndex, endPercentIndex);
    }

    /**
     * create select information.
     *
     * @param expression -- the condition expression
     */
    @Override
    public ISelectInformation createSelectInfo(ITupleExpression expression) throws ConditionException {
        return new SelectInformationImpl(expression);
    }

    /**
     * create extend information.
     *
     * @param references -- specified references.
     * @param columns    -- columns to extend.
     */
    @Override
    public IExtendInformation createExtendInfo(String[] references, JAttribute[] columns)
            throws ConditionException {
        // The references and columns arrays are passed on as given, so no length match is checked
        // here.
        return new ExtendInformationImpl(references, columns);
    }

    /**
     * create project information.
     *
     * @param projectInfo                   -- project infos.
     */
    @Override
    public IProjectInformation createProjectInfo(String[][] projectInfo)
            throws ConditionException {
        // Each inner array of projectInfo describes one projected entry.
        return new ProjectInformationImpl(projectInfo);
    }

    /**
     * create theta joint information.
     *
     * @param expression          -- condition expression.
     * @param joinType            -- join type.
     */
    @Override
    public IJoinInformation createThetaJoinInfo(
            ITupleExpression expression,
            int joinType) throws ConditionException {
        // All four join factories build the same LocalJoinInformation with the constant 1. Which
        // join is performed follows from the operator chosen in OperatorFactoryImpl.
        return new LocalJoinInformation(expression, 1);
    }


    /**
     * create left outer joint information.
     *
     * @param expression          -- condition expression.
     * @param joinType            -- join type.
     */
    @Override
    public IJoinInformation createLeftOuterJoinInfo(
            ITupleExpression expression,
            int joinType) throws ConditionException {
        return new LocalJoinInformation(expression, 1);
    }


    /**
     * create right outer joint information.
     *
     * @param expression          -- condition expression.
     * @param joinType            -- join type.
     */
    @Override
    public IJoinInformation createRightOuterJoinInfo(
            ITupleExpression expression,
            int joinType) throws ConditionException {
        return new LocalJoinInformation(expression, 1);
    }


    /**
     * create full outer joint information.
     *
     * @param expression          -- condition expression.
     * @param joinType            -- join type.
     */
    @Override
    public IJoinInformation createFullOuterJoinInfo(
            ITupleExpression expression,
            int joinType) throws ConditionException {
        return new LocalJoinInformation(expression, 1);
    }
}
