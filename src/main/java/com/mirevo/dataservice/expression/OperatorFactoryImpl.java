/*
 * Builds the expression engine's operator objects on request: each method below that returns a
 * value constructs a new implementation object, either with no arguments or by handing over the
 * information object it received unchanged. Several methods pick the class from an integer code
 * through a switch. An unmatched code raises ConditionException carrying a numeric error code and
 * a short message in its argument array, so callers must pass exactly one of the listed codes. The
 * class has no fields, so one instance can serve any number of calls.
 */
package com.mirevo.dataservice.expression;

import com.mirevo.dataservice.api.expression.relational.IExtendInformation;
import com.mirevo.dataservice.api.expression.relational.IJoinInformation;
import com.mirevo.dataservice.api.expression.relational.IProjectInformation;
import com.mirevo.dataservice.api.expression.relational.ISelectInformation;
import com.mirevo.dataservice.api.expression.relational.localrelation.ICartesian;
import com.mirevo.dataservice.api.expression.relational.localrelation.IJoinOperator;
import com.mirevo.dataservice.api.expression.relational.op.IExtend;
import com.mirevo.dataservice.api.expression.relational.op.IProject;
import com.mirevo.dataservice.api.expression.relational.op.IRelationSort;
import com.mirevo.dataservice.api.expression.relational.op.ISelect;
import com.mirevo.dataservice.expression.calculate.op.SpecialFuncImpl;
import com.mirevo.dataservice.expression.relational.localrelation.CartesianImpl;
import com.mirevo.dataservice.expression.relational.localrelation.FullOuterJoinImpl;
import com.mirevo.dataservice.expression.relational.localrelation.LeftOuterJoinImpl;
import com.mirevo.dataservice.expression.relational.localrelation.RightOuterJoinImpl;
import com.mirevo.dataservice.expression.relational.localrelation.ThetaJoinImpl;
import com.mirevo.dataservice.expression.relational.op.ExtendImpl;
import com.mirevo.dataservice.expression.relational.op.ProjectImpl;
import com.mirevo.dataservice.expression.relational.op.RelationSortImpl;
import com.mirevo.dataservice.expression.relational.op.SelectImpl;
import com.mirevo.dataservice.expression.set.op.SortOperatorImpl;
import com.mirevo.dataservice.expression.set.op.TopNOperatorImpl;
import com.mirevo.dataservice.expression.tuple.op.AndImpl;
import com.mirevo.dataservice.expression.tuple.op.BetweenImpl;
import com.mirevo.dataservice.expression.tuple.op.EqualsImpl;
import com.mirevo.dataservice.expression.tuple.op.InImpl;
import com.mirevo.dataservice.expression.tuple.op.IsNotNullImpl;
import com.mirevo.dataservice.expression.tuple.op.IsNullImpl;
import com.mirevo.dataservice.expression.tuple.op.LessThanEqualsImpl;
import com.mirevo.dataservice.expression.tuple.op.LessThanImpl;
import com.mirevo.dataservice.expression.tuple.op.LikeImpl;
import com.mirevo.dataservice.expression.tuple.op.MoreThanEqualsImpl;
import com.mirevo.dataservice.expression.tuple.op.MoreThanImpl;
import com.mirevo.dataservice.expression.tuple.op.NotBetweenImpl;
import com.mirevo.dataservice.expression.tuple.op.NotEqualsImpl;
import com.mirevo.dataservice.expression.tuple.op.NotImpl;
import com.mirevo.dataservice.expression.tuple.op.NotInImpl;
import com.mirevo.dataservice.expression.tuple.op.NotLikeImpl;
import com.mirevo.dataservice.expression.tuple.op.OrImpl;
import com.mirevo.dataservice.expression.unchecked.UnCheckedOperatorImpl;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IOperatorFactory;
import jet.dataengine.api.expression.calculate.op.IBinaryCalculateOperator;
import jet.dataengine.api.expression.calculate.op.ISingleCalculateOperator;
import jet.dataengine.api.expression.calculate.op.ITripleCalculateOperator;
import jet.dataengine.api.expression.info.ISortInformation;
import jet.dataengine.api.expression.info.ISortInformationCollector;
import jet.dataengine.api.expression.info.ITopNInformation;
import jet.dataengine.api.expression.set.op.ISortOperator;
import jet.dataengine.api.expression.set.op.ITopNOperator;
import jet.dataengine.api.expression.tuple.op.IBinaryConditionOperator;
import jet.dataengine.api.expression.tuple.op.IBinaryLogicOperator;
import jet.dataengine.api.expression.tuple.op.IIn;
import jet.dataengine.api.expression.tuple.op.IMultiLogicOperator;
import jet.dataengine.api.expression.tuple.op.INotIn;
import jet.dataengine.api.expression.tuple.op.ISingleConditionOperator;
import jet.dataengine.api.expression.tuple.op.ISingleLogicOperator;
import jet.dataengine.api.expression.tuple.op.ITripleConditionOperator;
import jet.dataengine.api.expression.tuple.op.IUnCheckedOperator;
import jet.formula.SpecFormulaInfo;

/**
 * Declared final, so supporting a new operator code means adding a case to the matching switch
 * here rather than overriding a method.
 */
public final class OperatorFactoryImpl implements IOperatorFactory {

    @Override
    public ISingleCalculateOperator createSingleCalculateOp(int num) throws ConditionException {
        throw new UnsupportedOperationException();
    }

    /**
     * The SpecFormulaInfo is forwarded to SpecialFuncImpl as is; no check of info is made here.
     */
    @Override
    public ISingleCalculateOperator createSingleSpecFuncCalculateOp(SpecFormulaInfo info)
            throws ConditionException {
        return new SpecialFuncImpl(info);
    }

    @Override
    public IBinaryCalculateOperator createBinaryCalculateOp(int num) throws ConditionException {
        throw new UnsupportedOperationException();
    }

    @Override
    public ITripleCalculateOperator createTripleCalculateOp(int num) throws ConditionException {
        throw new UnsupportedOperationException();
    }

    /**
     * Both createSortOp overloads build the same SortOperatorImpl class, one from a single
     * ISortInformation and one from an ISortInformationCollector.
     */
    @Override
    public ISortOperator createSortOp(ISortInformation info) throws ConditionException {
        return new SortOperatorImpl(info);
    }

    @Override
    public ISortOperator createSortOp(ISortInformationCollector collector) throws ConditionException {
        return new SortOperatorImpl(collector);
    }

    @Override
    public ITopNOperator createTopNOp(ITopNInformation info) throws ConditionException {
        return new TopNOperatorImpl(info);
    }

    /**
     * NotImpl is built with no constructor arguments; no operand is supplied at creation here.
     */
    @Override
    public ISingleLogicOperator createNotOp() throws ConditionException {
        return new NotImpl();
    }

    /**
     * Only the two codes below are recognised; any other value, including zero, ends in
     * ConditionException with code 8268.
     */
    @Override
    public ISingleConditionOperator createSingleConsitionOp(int num) throws ConditionException {
        switch (num) {
            case 288358401:
                return new IsNullImpl();
            case 288358402:
                return new IsNotNullImpl();
            default:
                throw new ConditionException(
                        8268,
                        new Object[]{"condition operator type error"});
        }
    }

    /**
     * Accepts the same two codes as createMultiLogicOp and maps them to the same AndImpl and
     * OrImpl classes, so a given code yields the same class whichever method is called; both
     * reject other values with code 8269.
     */
    @Override
    public IBinaryLogicOperator createBinaryLogicOp(int num) throws ConditionException {
        switch (num) {
            case -2125463550:
                return new AndImpl();
            case -2125463548:
                return new OrImpl();
            default:
                throw new ConditionException(
                        8269,
                        new Object[]{"logic operator type error"});
        }
    }

    /**
     * Mirrors createBinaryLogicOp case for case; a code added to one switch has to be added to the
     * other for the two methods to stay consistent.
     */
    @Override
    public IMultiLogicOperator createMultiLogicOp(int num) throws ConditionException {
        switch (num) {
            case -2125463550:
                return new AndImpl();
            case -2125463548:
                return new OrImpl();
            default:
                throw new ConditionException(
                        8269,
                        new Object[]{"logic operator type error"});
        }
    }

    /**
     * Ten codes map one-to-one to membership, pattern and comparison classes. A code outside them
     * throws ConditionException with code 8270, which differs from the codes of the single- and
     * triple-operand methods, so the error code shows which method rejected the value.
     */
    @Override
    public IBinaryConditionOperator createBinaryConditionOp(int num)
            throws ConditionException {
        switch (num) {
            case 556793857:
                return new InImpl();
            case 556793858:
                return new NotInImpl();
            case 556793860:
                return new LikeImpl();
            case 556793864:
                return new NotLikeImpl();
            case 556793872:
                return new EqualsImpl();
            case 556793888:
                return new NotEqualsImpl();
            case 556793920:
                return new MoreThanImpl();
            case 556793984:
                return new MoreThanEqualsImpl();
            case 556794112:
                return new LessThanImpl();
            case 556794368:
                return new LessThanEqualsImpl();
            default:
                throw new ConditionException(
                        8270,
                        new Object[]{"condition operator type error"});
        }
    }

    /**
     * Returns the same InImpl class as the first case of createBinaryConditionOp, typed as IIn and
     * without needing a code.
     */
    @Override
    public IIn createInOp() throws ConditionException {
        return new InImpl();
    }

    /**
     * Likewise returns NotInImpl typed as INotIn, matching the second case of
     * createBinaryConditionOp.
     */
    @Override
    public INotIn createNotInOp() throws ConditionException {
        return new NotInImpl();
    }

    /**
     * Only two codes are recognised; anything else throws ConditionException with code 8271.
     */
    @Override
    public ITripleConditionOperator createTripleConditionOp(int num) throws ConditionException {
        switch (num) {
            case 1093664769:
                return new BetweenImpl();
            case 1093664770:
                return new NotBetweenImpl();
            default:
                throw new ConditionException(
                        8271,
                        new Object[]{"condition operator type error"});
        }
    }

    /**
     * From here to createFullOuterJoinOp each method takes no code and builds one fixed class,
     * passing the information object straight to its constructor; no null check is made here, so a
     * null info reaches the implementation unchanged.
     */
    @Override
    public ISelect createSelectOp(ISelectInformation info) throws ConditionException {
        return new SelectImpl(info);
    }

    /**
     * Overloaded like createSortOp: a collector or a single ISortInformation both end in
     * RelationSortImpl.
     */
    @Override
    public IRelationSort createRelationSortOp(ISortInformationCollector info)
            throws ConditionException {
        return new RelationSortImpl(info);
    }

    @Override
    public IRelationSort createRelationSortOp(ISortInformation info) throws ConditionException {
        return new RelationSortImpl(info);
    }

    @Override
    public IExtend createExtendOp(IExtendInformation info) throws ConditionException {
        return new ExtendImpl(info);
    }

    @Override
    public IProject createProjectOp(IProjectInformation info) throws ConditionException {
        return new ProjectImpl(info);
    }

    /**
     * The four join methods differ only in the class they construct and each accepts the same
     * IJoinInformation type, so here the join class is chosen by which method is called, not by
     * the contents of info.
     */
    @Override
    public IJoinOperator createThetaJoinOp(IJoinInformation info) throws ConditionException {
        return new ThetaJoinImpl(info);
    }

    @Override
    public IJoinOperator createLeftOuterJoinOp(IJoinInformation info)
            throws ConditionException {
        return new LeftOuterJoinImpl(info);
    }

    @Override
    public IJoinOperator createRightOuterJoinOp(IJoinInformation info)
            throws ConditionException {
        return new RightOuterJoinImpl(info);
    }

    @Override
    public IJoinOperator createFullOuterJoinOp(IJoinInformation info)
            throws ConditionException {
        return new FullOuterJoinImpl(info);

    }

    /**
     * Takes no arguments; CartesianImpl is constructed without any information object.
     */
    @Override
    public ICartesian createCartesianOp() throws ConditionException {
        return new CartesianImpl();
    }

    /**
     * The SQL text is passed to UnCheckedOperatorImpl unchanged; this factory neither parses nor
     * validates it.
     */
    @Override
    public IUnCheckedOperator createUnCheckedOperator(String SQL) throws ConditionException {
        return new UnCheckedOperatorImpl(SQL);
    }
}
