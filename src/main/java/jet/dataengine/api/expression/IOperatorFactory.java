/*
 * Declares the factory for the operators that IExpressionFactory combines with operands.
 * Relational operators are built from information objects, and calculate, condition and logic
 * operators from integer operation codes. Sort and top-N operators are built from sort or top-N
 * information, and unchecked operators from a name. A shared instance comes from
 * ExpressionFactoryCreator.getIOperatorFactory, and every method declares ConditionException.
 */
package jet.dataengine.api.expression;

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

public interface IOperatorFactory
{
    /**
     * Select, extend and project each wrap their own information object.
     */
    ISelect createSelectOp(ISelectInformation selectInfor) throws ConditionException;

    /**
     * Relational sorting accepts either an ISortInformationCollector or a single ISortInformation.
     */
    IRelationSort createRelationSortOp(ISortInformationCollector sortInfor)
            throws ConditionException;

    IRelationSort createRelationSortOp(ISortInformation sortInfor) throws ConditionException;

    IExtend createExtendOp(IExtendInformation extendInfor) throws ConditionException;

    IProject createProjectOp(IProjectInformation projectInfor) throws ConditionException;

    /**
     * Theta, left outer, right outer and full outer joins all take IJoinInformation and return
     * IJoinOperator. The join kind is fixed by which method is called, and the Cartesian product
     * needs no information.
     */
    IJoinOperator createThetaJoinOp(IJoinInformation joinInfor) throws ConditionException;

    IJoinOperator createLeftOuterJoinOp(IJoinInformation joinInfor) throws ConditionException;
    
    IJoinOperator createRightOuterJoinOp(IJoinInformation joinInfor) throws ConditionException;
    
    IJoinOperator createFullOuterJoinOp(IJoinInformation joinInfor) throws ConditionException;

    ICartesian createCartesianOp() throws ConditionException;

    /**
     * Calculate operators are built per arity from an integer code. The result type decides which
     * createSingleCalculateExp, createBinaryCalculateExp or createTripleCalculateExp overloads
     * accept the operator.
     */
    ISingleCalculateOperator createSingleCalculateOp(int operType) throws ConditionException;
    
    /**
     * Builds a single-operand calculate operator from SpecFormulaInfo instead of a code.
     */
    ISingleCalculateOperator createSingleSpecFuncCalculateOp(SpecFormulaInfo info) 
    				throws ConditionException;

    IBinaryCalculateOperator createBinaryCalculateOp(int operType) throws ConditionException;

    ITripleCalculateOperator createTripleCalculateOp(int operType) throws ConditionException;

    /**
     * Set-level sort operator for createSortExp. Like createRelationSortOp, it is built from one
     * sort information or from a collector.
     */
    ISortOperator createSortOp(ISortInformation sortInfor) throws ConditionException;
    
    ISortOperator createSortOp(ISortInformationCollector sortInforCollector) throws ConditionException;

    /**
     * Top-N operator for the createTopNExp overloads, built from top-N information.
     */
    ITopNOperator createTopNOp(ITopNInformation topNInfor) throws ConditionException;

    /**
     * NOT takes no code and feeds createSingleLogicExp. The single condition, binary logic, multi
     * logic, binary condition and triple condition operators below all take an integer code.
     */
    ISingleLogicOperator createNotOp() throws ConditionException;

    ISingleConditionOperator createSingleConsitionOp(int operType) throws ConditionException;

    IBinaryLogicOperator createBinaryLogicOp(int operType) throws ConditionException;

    IMultiLogicOperator createMultiLogicOp(int operType) throws ConditionException;

    IBinaryConditionOperator createBinaryConditionOp(int operType) throws ConditionException;

    /**
     * IN and NOT IN have their own creators, and their distinct return types select the matching
     * createBinaryInExp overload.
     */
    IIn createInOp() throws ConditionException;

    INotIn createNotInOp() throws ConditionException;

    ITripleConditionOperator createTripleConditionOp(int operType) throws ConditionException;
    
    /**
     * Unchecked operators are looked up by name rather than by code, and they feed the
     * createUnChecked...Expression methods.
     */
    IUnCheckedOperator createUnCheckedOperator(String name) throws ConditionException;
    
    
}
