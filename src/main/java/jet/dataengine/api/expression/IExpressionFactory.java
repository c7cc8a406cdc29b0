/*
 * Declares the factory that builds each kind of expression node: variable leaves (references,
 * constants, formulas, parameters, variable lists), relational expressions over a schema, sort and
 * top-N set expressions, calculate, condition and logic expressions, and unchecked expressions.
 * Trees are built bottom-up. Leaves come from the String-based creators, operators come from
 * IOperatorFactory, and each composite creator takes an operator plus child expressions that are
 * already built. Overloads exist for each mix of operand kinds, so the static type of every child
 * picks the method at compile time. Every method declares ConditionException.
 */
package jet.dataengine.api.expression;

import com.mirevo.dataservice.api.expression.relational.IBinaryRelationExpression;
import com.mirevo.dataservice.api.expression.relational.IRelationExpression;
import com.mirevo.dataservice.api.expression.relational.IRelationModelExpression;
import com.mirevo.dataservice.api.expression.relational.ISingleRelationExpression;
import com.mirevo.dataservice.api.expression.relational.op.IBinaryRelationOperator;
import com.mirevo.dataservice.api.expression.relational.op.ISingleRelationOperator;
import com.mirevo.dataservice.api.schema.relational.JRelationModel;
import com.mirevo.dataservice.api.schema.relational.JRelationalSchema;

import jet.dataengine.api.expression.calculate.IBinaryCalculateExpression;
import jet.dataengine.api.expression.calculate.ICalculateExpression;
import jet.dataengine.api.expression.calculate.ISingleCalculateExpression;
import jet.dataengine.api.expression.calculate.ITripleCalculateExpression;
import jet.dataengine.api.expression.calculate.op.IBinaryCalculateOperator;
import jet.dataengine.api.expression.calculate.op.ISingleCalculateOperator;
import jet.dataengine.api.expression.calculate.op.ITripleCalculateOperator;
import jet.dataengine.api.expression.set.ISetExpression;
import jet.dataengine.api.expression.set.ISortExpression;
import jet.dataengine.api.expression.set.ITopNExpression;
import jet.dataengine.api.expression.set.op.ISortOperator;
import jet.dataengine.api.expression.set.op.ITopNOperator;
import jet.dataengine.api.expression.tuple.IBinaryConditionExpression;
import jet.dataengine.api.expression.tuple.IBinaryLogicExpression;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.api.expression.tuple.IMultiLogicExpression;
import jet.dataengine.api.expression.tuple.ISingleConditionExpression;
import jet.dataengine.api.expression.tuple.ISingleLogicExpression;
import jet.dataengine.api.expression.tuple.ITripleConditionExpression;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedBinaryExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedMultiExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedSingleExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedTripleExpression;
import jet.dataengine.api.expression.tuple.op.IBinaryConditionOperator;
import jet.dataengine.api.expression.tuple.op.IBinaryLogicOperator;
import jet.dataengine.api.expression.tuple.op.IIn;
import jet.dataengine.api.expression.tuple.op.IMultiLogicOperator;
import jet.dataengine.api.expression.tuple.op.INotIn;
import jet.dataengine.api.expression.tuple.op.ISingleConditionOperator;
import jet.dataengine.api.expression.tuple.op.ISingleLogicOperator;
import jet.dataengine.api.expression.tuple.op.ITripleConditionOperator;
import jet.dataengine.api.expression.tuple.op.IUnCheckedOperator;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IDataContainerReference;
import jet.dataengine.api.expression.variable.IFormula;
import jet.dataengine.api.expression.variable.IParameter;
import jet.dataengine.api.expression.variable.IQueryInfoFormula;
import jet.dataengine.api.expression.variable.IQueryInfoReference;
import jet.dataengine.api.expression.variable.IReference;
import jet.dataengine.api.expression.variable.IUnCheckedVariableExpression;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataengine.api.expression.variable.IVariableList;
import jet.universe.tools.QueryInfo;

/**
 * Implementations come from ExpressionFactoryCreator, either as the shared instance loaded by
 * reflection or as a per-call instance bound to a universe and database.
 */
public interface IExpressionFactory
{
    /**
     * Wraps a named index into a data container reference leaf.
     */
    IDataContainerReference createDataContainerReference(String indexName) throws ConditionException;

    /**
     * Builds a reference against the given QueryInfo. The three-argument form adds a useItemName
     * flag alongside infoName.
     */
    IQueryInfoReference createQueryInfoReference(String infoName, QueryInfo queryInfo) throws ConditionException;

    IQueryInfoReference createQueryInfoReference(String infoName, boolean useItemName, QueryInfo queryInfo) throws ConditionException;
    
    /**
     * Plain reference by resource name. The boolean overload adds the same kind of item-name flag
     * that createConstant, createParameter and createUnCheckedVariableExpression also take.
     */
    IReference createReference(String resourceName) throws ConditionException;

    IReference createReference(String resourceName, boolean useItemName) throws ConditionException;

    /**
     * Builds a constant leaf from its text form. getTrue and getFalse return IConstant values,
     * which differ in type from getBooleanTrue and getBooleanFalse further down; those return
     * logic expressions.
     */
    IConstant createConstant(String value) throws ConditionException;
    
    IConstant createConstant(String value, boolean useItemName) throws ConditionException;
    
    IConstant getTrue() throws ConditionException;
    
    IConstant getFalse() throws ConditionException;
    
    /**
     * Formula leaf from formula text. The QueryInfo variant also takes the query context to build
     * the formula against.
     */
    IFormula createFormula(String formula) throws ConditionException;

    IQueryInfoFormula createQueryInfoFormula(String formula,
            QueryInfo queryInfo) throws ConditionException;
    
    /**
     * Builds a list leaf from one string. Its result serves as the right-hand operand of the
     * IVariableList forms of createBinaryInExp.
     */
    IVariableList createVariableList(String value) throws ConditionException;
    
    IParameter createParameter(String value, boolean isItemName) throws ConditionException; 

    /**
     * Root of a relational tree: wraps a relation model of a schema under a query name and a
     * record name.
     */
    IRelationModelExpression createRelationModelExp(String qName, String recordName,
            JRelationalSchema schema, JRelationModel relationModel)
            throws ConditionException;

    /**
     * The single form applies one operator to one child relation, and the binary form combines two
     * children, so relational trees nest through IRelationExpression.
     */
    ISingleRelationExpression createSingleRelationExp(String infoName,
            ISingleRelationOperator singleRelationOperator, IRelationExpression singleRelationExp)
            throws ConditionException;

    IBinaryRelationExpression createBinaryRelationExp(String infoName,
            IBinaryRelationOperator binaryRelationOperator,
            IRelationExpression binaryRelationExp1, IRelationExpression binaryRelationExp2)
            throws ConditionException;

    /**
     * Sort expressions come in three forms: the operator alone, the operator over a tuple
     * expression, or the operator over another set expression, which lets sorts and top-N stack.
     * The ISortOperator comes from IOperatorFactory.createSortOp.
     */
    ISortExpression createSortExp(ISortOperator operator) throws ConditionException;

    ISortExpression createSortExp(ITupleExpression tupleExp, ISortOperator operator)
            throws ConditionException;

    ISortExpression createSortExp(ISetExpression setExp, ISortOperator operator)
            throws ConditionException;

    /**
     * Top-N follows the same three shapes as sorting, with its operator taken from
     * IOperatorFactory.createTopNOp.
     */
    ITopNExpression createTopNExp(ITopNOperator operator) throws ConditionException;

    ITopNExpression createTopNExp(ITupleExpression tupleExp, ITopNOperator operator)
            throws ConditionException;

    ITopNExpression createTopNExp(ISetExpression setExp, ITopNOperator operator)
            throws ConditionException;

    /**
     * Calculate creators accept each operand either as a variable leaf or as a nested calculate
     * expression. The single form has two overloads and the binary form four, which covers every
     * pairing.
     */
    ISingleCalculateExpression createSingleCalculateExp(ISingleCalculateOperator operator,
            IVariableExpression variableExp) throws ConditionException;

    ISingleCalculateExpression createSingleCalculateExp(ISingleCalculateOperator operator,
            ICalculateExpression calculateExp) throws ConditionException;
    
    IBinaryCalculateExpression createBinaryCalculateExp(
            IBinaryCalculateOperator operator, IVariableExpression variableExp0,
            IVariableExpression variableExp1) throws ConditionException;

    IBinaryCalculateExpression createBinaryCalculateExp(
            IBinaryCalculateOperator operator, IVariableExpression variableExp,
            ICalculateExpression calculateExp1) throws ConditionException;

    IBinaryCalculateExpression createBinaryCalculateExp(
            IBinaryCalculateOperator operator, ICalculateExpression calculateExp,
            IVariableExpression variableExp1) throws ConditionException;

    IBinaryCalculateExpression createBinaryCalculateExp(
            IBinaryCalculateOperator operator, ICalculateExpression calculateExp0,
            ICalculateExpression calculateExp1) throws ConditionException;
    
    /**
     * The triple form has eight overloads, one for each of the 2×2×2 choices of variable or
     * calculate across the three positions. For example, variable, calculate, variable selects the
     * overload whose middle parameter is calculateExp1.
     */
    ITripleCalculateExpression createTripleCalculateExp(
            ITripleCalculateOperator operator, IVariableExpression variableExp0,
            IVariableExpression variableExp1, IVariableExpression variableExp2)
            throws ConditionException;

    ITripleCalculateExpression createTripleCalculateExp(
            ITripleCalculateOperator operator, IVariableExpression variableExp0,
            IVariableExpression variableExp1, ICalculateExpression calculateExp2)
            throws ConditionException;

    ITripleCalculateExpression createTripleCalculateExp(
            ITripleCalculateOperator operator, IVariableExpression variableExp0,
            ICalculateExpression calculateExp1, IVariableExpression variableExp2)
            throws ConditionException;

    ITripleCalculateExpression createTripleCalculateExp(
            ITripleCalculateOperator operator, IVariableExpression variableExp0,
            ICalculateExpression calculateExp1, ICalculateExpression calculateExp2)
            throws ConditionException;
    
    ITripleCalculateExpression createTripleCalculateExp(
            ITripleCalculateOperator operator, ICalculateExpression calculateExp0,
            IVariableExpression variableExp1, IVariableExpression variableExp2)
            throws ConditionException;

    ITripleCalculateExpression createTripleCalculateExp(
            ITripleCalculateOperator operator, ICalculateExpression calculateExp0,
            IVariableExpression variableExp1, ICalculateExpression calculateExp2)
            throws ConditionException;

    ITripleCalculateExpression createTripleCalculateExp(
            ITripleCalculateOperator operator, ICalculateExpression calculateExp0,
            ICalculateExpression calculateExp1, IVariableExpression variableExp2)
            throws ConditionException;

    ITripleCalculateExpression createTripleCalculateExp(
            ITripleCalculateOperator operator, ICalculateExpression calculateExp0,
            ICalculateExpression calculateExp1, ICalculateExpression calculateExp2)
            throws ConditionException;

    /**
     * Condition creators follow the same variable-or-calculate pattern, with two single and four
     * binary overloads, but they produce tuple-level condition expressions rather than calculate
     * expressions.
     */
    ISingleConditionExpression createSingleConditionExp(
            ISingleConditionOperator operator, IVariableExpression variableExp) throws ConditionException;

    ISingleConditionExpression createSingleConditionExp(
            ISingleConditionOperator operator, ICalculateExpression calculateExp) throws ConditionException;

    IBinaryConditionExpression createBinaryConditionExp(
            IBinaryConditionOperator operator, IVariableExpression variableExp0,
            IVariableExpression variableExp1) throws ConditionException;

    IBinaryConditionExpression createBinaryConditionExp(
            IBinaryConditionOperator operator, IVariableExpression variableExp,
            ICalculateExpression calculateExp) throws ConditionException;

    IBinaryConditionExpression createBinaryConditionExp(
            IBinaryConditionOperator operator, ICalculateExpression calculateExp,
            IVariableExpression variableExp) throws ConditionException;

    IBinaryConditionExpression createBinaryConditionExp(
            IBinaryConditionOperator operator, ICalculateExpression calculateExp0,
            ICalculateExpression calculateExp1) throws ConditionException;

    /**
     * IN and NOT IN are overloads of createBinaryInExp, told apart by the operator type IIn or
     * INotIn. The eight overloads pair that operator with a variable or calculate left operand and
     * a right side that is either an IReference or an IVariableList. For example, an INotIn, a
     * calculate expression and a variable list select the last overload. Each returns a plain
     * IBinaryConditionExpression.
     */
    IBinaryConditionExpression createBinaryInExp(IIn operator, IVariableExpression variableExp,
            IReference reference) throws ConditionException;

    IBinaryConditionExpression createBinaryInExp(IIn operator,
            ICalculateExpression calculateExp, IReference reference) throws ConditionException;

    IBinaryConditionExpression createBinaryInExp(INotIn operator,
            IVariableExpression variableExp, IReference reference) throws ConditionException;

    IBinaryConditionExpression createBinaryInExp(INotIn operator,
            ICalculateExpression calculateExp, IReference reference) throws ConditionException;
    
    IBinaryConditionExpression createBinaryInExp(IIn operator, IVariableExpression variableExp,
            IVariableList variableList) throws ConditionException;

    IBinaryConditionExpression createBinaryInExp(IIn operator,
            ICalculateExpression calculateExp, IVariableList variableList) throws ConditionException;

    IBinaryConditionExpression createBinaryInExp(INotIn operator, IVariableExpression variableExp,
            IVariableList variableList) throws ConditionException;

    IBinaryConditionExpression createBinaryInExp(INotIn operator,
            ICalculateExpression calculateExp, IVariableList variableList) throws ConditionException;
    
    /**
     * These eight triple condition overloads again cover every variable/calculate mix, but in a
     * different order from the triple calculate ones. Match them by parameter types, not by their
     * position in the list.
     */
    ITripleConditionExpression createTripleConditionExp(
            ITripleConditionOperator operator, ICalculateExpression calculateExp0,
            IVariableExpression variableExp1, IVariableExpression variableExp2)
            throws ConditionException;

    ITripleConditionExpression createTripleConditionExp(
            ITripleConditionOperator operator, IVariableExpression variableExp0,
            ICalculateExpression calculateExp1, IVariableExpression variableExp2)
            throws ConditionException;

    ITripleConditionExpression createTripleConditionExp(
            ITripleConditionOperator operator, IVariableExpression variableExp0,
            IVariableExpression variableExp1, ICalculateExpression calculateExp2)
            throws ConditionException;

    ITripleConditionExpression createTripleConditionExp(
            ITripleConditionOperator operator, ICalculateExpression calculateExp0,
            ICalculateExpression calculateExp1, IVariableExpression variableExp2)
            throws ConditionException;

    ITripleConditionExpression createTripleConditionExp(
            ITripleConditionOperator operator, IVariableExpression variableExp0,
            ICalculateExpression calculateExp1, ICalculateExpression calculateExp2)
            throws ConditionException;

    ITripleConditionExpression createTripleConditionExp(
            ITripleConditionOperator operator, ICalculateExpression calculateExp0,
            IVariableExpression variableExp1, ICalculateExpression calculateExp2)
            throws ConditionException;

    ITripleConditionExpression createTripleConditionExp(
            ITripleConditionOperator operator, IVariableExpression variableExp0,
            IVariableExpression variableExp1, IVariableExpression variableExp3)
            throws ConditionException;

    ITripleConditionExpression createTripleConditionExp(
            ITripleConditionOperator operator, ICalculateExpression calculateExp0,
            ICalculateExpression calculateExp1, ICalculateExpression calculateExp2)
            throws ConditionException;

    /**
     * With a variable operand the result is typed ISingleLogicExpression. With a boolean
     * expression operand it is only IExpression, so callers of that overload get just the wider
     * type.
     */
    ISingleLogicExpression createSingleLogicExp(ISingleLogicOperator operator,
            IVariableExpression tupleExp) throws ConditionException;
    
    IExpression createSingleLogicExp(ISingleLogicOperator operator,
            IBooleanExpression expression) throws ConditionException;
   
    /**
     * Ready-made true and false logic expressions, usable wherever an ISingleLogicExpression is
     * expected.
     */
    ISingleLogicExpression getBooleanTrue()throws ConditionException;
    
    ISingleLogicExpression getBooleanFalse() throws ConditionException;

    /**
     * Binary logic takes each side as either a variable leaf or a boolean expression, giving four
     * overloads.
     */
    IBinaryLogicExpression createBinaryLogicExp(IBinaryLogicOperator operator,
            IVariableExpression tupleExp0, IVariableExpression tupleExp1)
            throws ConditionException;

    IBinaryLogicExpression createBinaryLogicExp(IBinaryLogicOperator operator,
            IBooleanExpression tupleExp0, IVariableExpression tupleExp1) throws ConditionException;

    IBinaryLogicExpression createBinaryLogicExp(IBinaryLogicOperator operator,
            IVariableExpression tupleExp0, IBooleanExpression tupleExp1) throws ConditionException;

    IBinaryLogicExpression createBinaryLogicExp(IBinaryLogicOperator operator,
            IBooleanExpression tupleExp0, IBooleanExpression tupleExp1) throws ConditionException;

    /**
     * The multi form takes an array of operands typed IExpression, so it also accepts the result
     * of the single-logic overload that returns IExpression.
     */
    IMultiLogicExpression createMultiLogicExp(IMultiLogicOperator operator,
            IExpression[] logicExps) throws ConditionException;
    
    /**
     * Unchecked expressions form a separate tree. Each composite takes an IUnCheckedOperator and
     * IUnCheckedExpression children in single, binary, triple or array-based multi arity, and its
     * leaves come from the createUnChecked...VariableExpression methods.
     */
    IUnCheckedMultiExpression createUnCheckedMultiExpression(IUnCheckedOperator operator, IUnCheckedExpression[] expressions) throws ConditionException;
    
    IUnCheckedBinaryExpression createUnCheckedBinaryExpression(
            IUnCheckedOperator operator, IUnCheckedExpression left,
            IUnCheckedExpression rigth) throws ConditionException;
    
    IUnCheckedSingleExpression createUnCheckedSingleExpression(IUnCheckedOperator operator, IUnCheckedExpression oprand) throws ConditionException;
    
    IUnCheckedTripleExpression createUnCheckedTripleExpression(IUnCheckedOperator operator, IUnCheckedExpression first, IUnCheckedExpression second, IUnCheckedExpression third) throws ConditionException;
    
    /**
     * Unchecked leaves built from resource text. The boolean overload adds the item-name flag, and
     * the constant variant returns a leaf of the same IUnCheckedVariableExpression type.
     */
    IUnCheckedVariableExpression createUnCheckedVariableExpression(String resource) throws ConditionException;
    
    IUnCheckedVariableExpression createUnCheckedVariableExpression(String resource, boolean isItemName) throws ConditionException;
    
    IUnCheckedVariableExpression createUnCheckedConstantVariableExpression(String resource) throws ConditionException;

}
