/*
 * Rebuilds a stored UFilterExpression tree as a data engine IExpression tree by recursion. convert
 * picks the expression factory, bound to the catalog when a universe is given, and keeps it in
 * fields with the operator and info factories. toIExpression then builds operands and sort or top
 * N expressions directly and hands operator types to operation. operation converts every operand
 * first, then picks the factory overload by whether each operand is a variable expression or not.
 * The helpers read the three fields, so they work only after convert has set them, and overlapping
 * calls on one instance replace each other's factories.
 */
package jet.universe.businesslogic.filter.convert;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.ExpressionTypes;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.IOperatorFactory;
import jet.dataengine.api.expression.IOperatorInforFactory;
import jet.dataengine.api.expression.OperatorTypes;
import jet.dataengine.api.expression.calculate.ICalculateExpression;
import jet.dataengine.api.expression.calculate.op.IBinaryCalculateOperator;
import jet.dataengine.api.expression.calculate.op.ISingleCalculateOperator;
import jet.dataengine.api.expression.calculate.op.ITripleCalculateOperator;
import jet.dataengine.api.expression.info.ISortInformationCollector;
import jet.dataengine.api.expression.set.ISetExpression;
import jet.dataengine.api.expression.set.op.ISortOperator;
import jet.dataengine.api.expression.set.op.ITopNOperator;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.expression.tuple.op.IBinaryConditionOperator;
import jet.dataengine.api.expression.tuple.op.IBinaryLogicOperator;
import jet.dataengine.api.expression.tuple.op.IIn;
import jet.dataengine.api.expression.tuple.op.IMultiLogicOperator;
import jet.dataengine.api.expression.tuple.op.INotIn;
import jet.dataengine.api.expression.tuple.op.ISingleConditionOperator;
import jet.dataengine.api.expression.tuple.op.ISingleLogicOperator;
import jet.dataengine.api.expression.tuple.op.ITripleConditionOperator;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IFormula;
import jet.dataengine.api.expression.variable.IParameter;
import jet.dataengine.api.expression.variable.IReference;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataengine.api.expression.variable.IVariableList;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.businesslogic.filter.UFilterExpression;
import jet.universe.businesslogic.filter.UOperatorExpression;
import jet.universe.businesslogic.filter.set.USortExpression;
import jet.universe.businesslogic.filter.set.USortInfo;
import jet.universe.businesslogic.filter.set.UTopNSortExpression;
import jet.universe.businesslogic.filter.unchecked.UUnCheckedVariableExpression;
import jet.universe.businesslogic.filter.variable.UConstantExpression;
import jet.universe.businesslogic.filter.variable.UFormulaExpression;
import jet.universe.businesslogic.filter.variable.UParameterExpression;
import jet.universe.businesslogic.filter.variable.UReferenceExpression;
import jet.universe.businesslogic.filter.variable.UVariableListExpression;

/**
 * Converts the stored form of a business logic's filter expression back into a data engine
 * expression, built by the expression factory of the catalog database and business logic the
 * filter belongs to (or a plain factory when no catalog is given). IExpression2Jet converts the
 * other way.
 */
public class Jet2IExpression {

	/**
	 * Replaced on every convert call and read by all the builders below; null until the first
	 * convert.
	 */
	private IExpressionFactory factory;
	private IOperatorFactory operators;
	private IOperatorInforFactory infos;

	public Jet2IExpression() {
	}

	/**
	 * @return the expression exp stands for; null for null
	 * @throws ConditionException when exp has a type or operator the data engine does not take
	 */
	public IExpression convert(UFilterExpression exp, JetUUniverse universe, String dbName, JBusinessLogic bl)
			throws ConditionException {
		// A null root returns before any factory is fetched, so the fields keep whatever an
		// earlier call left in them.
		if (exp == null)
			return null;
		// Without a universe, dbName and bl are not used and the plain factory is taken.
		factory = universe == null ? ExpressionFactoryCreator.getIExpressionFactory()
				: ExpressionFactoryCreator.getIExpressionFactory(universe, dbName, bl);
		operators = ExpressionFactoryCreator.getIOperatorFactory();
		infos = ExpressionFactoryCreator.getIOperatorInforFactory();
		return toIExpression(exp);
	}

	/**
	 * subs must not be null; a null element becomes a null entry in the result, in the same
	 * position.
	 */
	private IExpression[] toIExpression(UFilterExpression[] subs) throws ConditionException {
		IExpression[] r = new IExpression[subs.length];
		for (int i = 0; i < subs.length; i++)
			r[i] = toIExpression(subs[i]);
		return r;
	}

	/**
	 * Chooses between factory overloads: any operand that is not a variable expression is cast to
	 * a calculate or boolean expression. An operand of another kind therefore fails with a
	 * ClassCastException.
	 */
	private static boolean isVar(IExpression e) {
		return e instanceof IVariableExpression;
	}

	private IExpression toIExpression(UFilterExpression exp) throws ConditionException {
		if (exp == null)
			return null;
		// The switch covers operands, unchecked text, sort and top N. Any other type falls through
		// to the operator check after it.
		int type = exp.getType();
		switch (type) {
		case ExpressionTypes.REFERENCE:
		case ExpressionTypes.QUERYINFO_REFERENCE:
		case ExpressionTypes.DATACONTAINER_REFERENCE: {
			UReferenceExpression r = (UReferenceExpression) exp;
			// Only the name and qualify flag go to the factory; the other column attributes are
			// copied onto the reference afterwards.
			IReference ref = factory.createReference(r.getName(), r.isQualifyName());
			ref.setCaseSensitive(r.isCaseSensitive());
			ref.setCurrency(r.isCurrency());
			ref.setDataType(r.getDataType());
			ref.setLength(r.getLength());
			ref.setNullable(r.isNullable());
			ref.setPrecision(r.getPrecision());
			ref.setScale(r.getScale());
			return ref;
		}
		case ExpressionTypes.CONSTANT: {
			UConstantExpression c = (UConstantExpression) exp;
			// A special field is created from its name with the flag true, any other constant from
			// its value string. Both then get the stored value string and data type.
			IConstant cs = c.isSpecialField() ? factory.createConstant(c.getName(), true)
					: factory.createConstant(c.getValueString());
			cs.setValue(c.getValueString());
			cs.setDataType(c.getDataType());
			return cs;
		}
		case ExpressionTypes.FORMULA:
		case ExpressionTypes.QUERYINFO_FORMULA:
		case ExpressionTypes.DATACONTAINER_FORMULA: {
			IFormula f = factory.createFormula(((UFormulaExpression) exp).getName());
			f.setDataType(((UFormulaExpression) exp).getDataType());
			return f;
		}
		case ExpressionTypes.PARAMETER: {
			UParameterExpression p = (UParameterExpression) exp;
			// A non-empty parameter value list wins: with values ["A", "B"] the parameter is
			// created under the name "A", and with an empty or null list under the parameter's own
			// name.
			String name = p.getParaValue() != null && !p.getParaValue().isEmpty() ? (String) p.getParaValue().get(0)
					: p.getName();
			IParameter para = factory.createParameter(name, p.isDirectRef());
			para.setDataType(p.getDataType());
			return para;
		}
		case ExpressionTypes.VARIABLE_LIST: {
			UVariableListExpression v = (UVariableListExpression) exp;
			IVariableList list = factory.createVariableList(v.getName());
			for (int i = 0; i < v.getChildren().size(); i++) {
				// Children that convert to anything other than a constant, parameter or formula,
				// such as a reference or null, are left out of the list.
				IExpression item = toIExpression((UFilterExpression) v.getChildren().elementAt(i));
				if (item instanceof IConstant)
					list.addConstant((IConstant) item);
				else if (item instanceof IParameter)
					list.addParameter((IParameter) item);
				else if (item instanceof IFormula)
					list.addFormula((IFormula) item);
			}
			return list;
		}
		case ExpressionTypes.UNCHECKED_VARIABLE:
			return factory.createUnCheckedVariableExpression(((UUnCheckedVariableExpression) exp).getValue());
		case ExpressionTypes.SORT: {
			USortExpression s = (USortExpression) exp;
			// Each USortInfo becomes a reference with its sort type and ignore-case flag, added to
			// the collector in the order of the sort infos.
			ISortInformationCollector collector = infos.createSortInfoCollector();
			USortInfo[] sortInfos = s.getSortInfos();
			for (int i = 0; i < sortInfos.length; i++)
				collector.addSortInformation(infos.createSortInfo(factory.createReference(sortInfos[i].getRefName(),
						sortInfos[i].isQualifyName()), sortInfos[i].getSortType(), sortInfos[i].isIgnoreCase()));
			ISortOperator op = operators.createSortOp(collector);
			IExpression sub = toIExpression(s.getExpression());
			// The sorted sub-expression picks the overload: tuple first, then set. A null or other
			// sub-expression gives a sort with the operator alone.
			if (sub instanceof ITupleExpression)
				return factory.createSortExp((ITupleExpression) sub, op);
			if (sub instanceof ISetExpression)
				return factory.createSortExp((ISetExpression) sub, op);
			return factory.createSortExp(op);
		}
		case ExpressionTypes.TOPN: {
			UTopNSortExpression t = (UTopNSortExpression) exp;
			// The end index and end percent both go into one top N info; neither is checked here.
			ITopNOperator op = operators.createTopNOp(infos.createTopNInfo(t.getEndIndex(), t.getEndPercent()));
			IExpression sub = toIExpression(t.getExpression());
			if (sub instanceof ITupleExpression)
				return factory.createTopNExp((ITupleExpression) sub, op);
			if (sub instanceof ISetExpression)
				return factory.createTopNExp((ISetExpression) sub, op);
			return factory.createTopNExp(op);
		}
		}
		// Only operator expressions reach operation; anything else, or an operator type operation
		// does not know, ends in ConditionException 8265.
		if (exp instanceof UOperatorExpression)
			return operation(type, (UOperatorExpression) exp);
		throw new ConditionException(8265, new Object[] { "no expression for the filter type " + type });
	}

	private IExpression operation(int type, UOperatorExpression exp) throws ConditionException {
		// Every operand is converted before the type is checked. An unknown type therefore still
		// converts its operands, and a failing operand throws first.
		int code = exp.getOperator();
		IExpression[] e = toIExpression(exp.getOperands());
		switch (type) {
		case ExpressionTypes.SINGLE_CALCULATE: {
			ISingleCalculateOperator op = operators.createSingleCalculateOp(code);
			// One operand is read, so an empty operand list throws ArrayIndexOutOfBoundsException;
			// binary cases need two operands and triple cases three.
			return isVar(e[0]) ? factory.createSingleCalculateExp(op, (IVariableExpression) e[0])
					: factory.createSingleCalculateExp(op, (ICalculateExpression) e[0]);
		}
		case ExpressionTypes.BINARY_CALCULATE: {
			IBinaryCalculateOperator op = operators.createBinaryCalculateOp(code);
			// Four overloads cover the variable or calculate kind of each side. For a reference
			// plus a constant, both are variables and the first overload is used.
			if (isVar(e[0]))
				return isVar(e[1]) ? factory.createBinaryCalculateExp(op, (IVariableExpression) e[0], (IVariableExpression) e[1])
						: factory.createBinaryCalculateExp(op, (IVariableExpression) e[0], (ICalculateExpression) e[1]);
			return isVar(e[1]) ? factory.createBinaryCalculateExp(op, (ICalculateExpression) e[0], (IVariableExpression) e[1])
					: factory.createBinaryCalculateExp(op, (ICalculateExpression) e[0], (ICalculateExpression) e[1]);
		}
		case ExpressionTypes.TRIPLE_CALCULATE:
			return tripleCalculate(operators.createTripleCalculateOp(code), e);
		case ExpressionTypes.SINGLE_CONDITION: {
			// The factory method name is used as it stands.
			ISingleConditionOperator op = operators.createSingleConsitionOp(code);
			return isVar(e[0]) ? factory.createSingleConditionExp(op, (IVariableExpression) e[0])
					: factory.createSingleConditionExp(op, (ICalculateExpression) e[0]);
		}
		case ExpressionTypes.BINARY_CONDITION:
			return binaryCondition(code, e);
		case ExpressionTypes.TRIPLE_CONDITION:
			return tripleCondition(operators.createTripleConditionOp(code), e);
		case ExpressionTypes.SINGLE_LOGIC: {
			// The operator code is not used: single logic always builds a NOT operator.
			ISingleLogicOperator op = operators.createNotOp();
			return isVar(e[0]) ? factory.createSingleLogicExp(op, (IVariableExpression) e[0])
					: factory.createSingleLogicExp(op, (IBooleanExpression) e[0]);
		}
		case ExpressionTypes.BINARY_LOGIC: {
			IBinaryLogicOperator op = operators.createBinaryLogicOp(code);
			if (isVar(e[0]))
				return isVar(e[1]) ? factory.createBinaryLogicExp(op, (IVariableExpression) e[0], (IVariableExpression) e[1])
						: factory.createBinaryLogicExp(op, (IVariableExpression) e[0], (IBooleanExpression) e[1]);
			// Logic operands that are not variables are cast to IBooleanExpression, unlike
			// calculate and condition operands.
			return isVar(e[1]) ? factory.createBinaryLogicExp(op, (IBooleanExpression) e[0], (IVariableExpression) e[1])
					: factory.createBinaryLogicExp(op, (IBooleanExpression) e[0], (IBooleanExpression) e[1]);
		}
		case ExpressionTypes.MULTI_LOGIC: {
			IMultiLogicOperator op = operators.createMultiLogicOp(code);
			// The whole operand array goes to the factory unchecked, with no choice of overload
			// per operand.
			return factory.createMultiLogicExp(op, e);
		}
		}
		throw new ConditionException(8265, new Object[] { "no expression for the filter type " + type });
	}

	private IExpression binaryCondition(int code, IExpression[] e) throws ConditionException {
		// IN and NOT IN get their own operators instead of a binary condition operator built from
		// the code.
		if (code == OperatorTypes.IN || code == OperatorTypes.NOT_IN) {
			boolean in = code == OperatorTypes.IN;
			// Exactly one of the two operators is non-null, and every branch below uses the one
			// that matches in.
			IIn inOp = in ? operators.createInOp() : null;
			INotIn notInOp = in ? null : operators.createNotInOp();
			// A variable list on the right takes the list overloads. Anything else there is taken
			// for a reference, and the cast below throws if it is not one.
			if (e[1] instanceof IVariableList) {
				IVariableList list = (IVariableList) e[1];
				if (isVar(e[0]))
					return in ? factory.createBinaryInExp(inOp, (IVariableExpression) e[0], list)
							: factory.createBinaryInExp(notInOp, (IVariableExpression) e[0], list);
				return in ? factory.createBinaryInExp(inOp, (ICalculateExpression) e[0], list)
						: factory.createBinaryInExp(notInOp, (ICalculateExpression) e[0], list);
			}
			IReference ref = (IReference) e[1];
			if (isVar(e[0]))
				return in ? factory.createBinaryInExp(inOp, (IVariableExpression) e[0], ref)
						: factory.createBinaryInExp(notInOp, (IVariableExpression) e[0], ref);
			return in ? factory.createBinaryInExp(inOp, (ICalculateExpression) e[0], ref)
					: factory.createBinaryInExp(notInOp, (ICalculateExpression) e[0], ref);
		}
		// Every other code, such as a comparison, is built through the binary condition operator.
		IBinaryConditionOperator op = operators.createBinaryConditionOp(code);
		if (isVar(e[0]))
			return isVar(e[1]) ? factory.createBinaryConditionExp(op, (IVariableExpression) e[0], (IVariableExpression) e[1])
					: factory.createBinaryConditionExp(op, (IVariableExpression) e[0], (ICalculateExpression) e[1]);
		return isVar(e[1]) ? factory.createBinaryConditionExp(op, (ICalculateExpression) e[0], (IVariableExpression) e[1])
				: factory.createBinaryConditionExp(op, (ICalculateExpression) e[0], (ICalculateExpression) e[1]);
	}

	private IExpression tripleCondition(ITripleConditionOperator op, IExpression[] e) throws ConditionException {
		// Each of the three operands is either a variable or a calculate expression, which gives
		// eight overload combinations. For x BETWEEN 1 AND 10 with x a calculate expression, v0 is
		// false and v1 and v2 are true, so the (c0, a1, a2) branch runs.
		boolean v0 = isVar(e[0]), v1 = isVar(e[1]), v2 = isVar(e[2]);
		IVariableExpression a0 = v0 ? (IVariableExpression) e[0] : null, a1 = v1 ? (IVariableExpression) e[1] : null,
				a2 = v2 ? (IVariableExpression) e[2] : null;
		// The typed locals that are null are never passed: each branch picks the non-null one for
		// every position.
		ICalculateExpression c0 = v0 ? null : (ICalculateExpression) e[0], c1 = v1 ? null : (ICalculateExpression) e[1],
				c2 = v2 ? null : (ICalculateExpression) e[2];
		if (v0 && v1 && v2)
			return factory.createTripleConditionExp(op, a0, a1, a2);
		if (v0 && v1)
			return factory.createTripleConditionExp(op, a0, a1, c2);
		if (v0 && v2)
			return factory.createTripleConditionExp(op, a0, c1, a2);
		if (v0)
			return factory.createTripleConditionExp(op, a0, c1, c2);
		if (v1 && v2)
			return factory.createTripleConditionExp(op, c0, a1, a2);
		if (v1)
			return factory.createTripleConditionExp(op, c0, a1, c2);
		if (v2)
			return factory.createTripleConditionExp(op, c0, c1, a2);
		// Reached only when no operand is a variable, so all three casts above succeeded.
		return factory.createTripleConditionExp(op, c0, c1, c2);
	}

	private IExpression tripleCalculate(ITripleCalculateOperator op, IExpression[] e) throws ConditionException {
		// Same eight-way choice as tripleCondition, but the operator builds a calculate
		// expression.
		boolean v0 = isVar(e[0]), v1 = isVar(e[1]), v2 = isVar(e[2]);
		IVariableExpression a0 = v0 ? (IVariableExpression) e[0] : null, a1 = v1 ? (IVariableExpression) e[1] : null,
				a2 = v2 ? (IVariableExpression) e[2] : null;
		ICalculateExpression c0 = v0 ? null : (ICalculateExpression) e[0], c1 = v1 ? null : (ICalculateExpression) e[1],
				c2 = v2 ? null : (ICalculateExpression) e[2];
		if (v0 && v1 && v2)
			return factory.createTripleCalculateExp(op, a0, a1, a2);
		if (v0 && v1)
			return factory.createTripleCalculateExp(op, a0, a1, c2);
		if (v0 && v2)
			return factory.createTripleCalculateExp(op, a0, c1, a2);
		if (v0)
			return factory.createTripleCalculateExp(op, a0, c1, c2);
		if (v1 && v2)
			return factory.createTripleCalculateExp(op, c0, a1, a2);
		if (v1)
			return factory.createTripleCalculateExp(op, c0, a1, c2);
		if (v2)
			return factory.createTripleCalculateExp(op, c0, c1, a2);
		// All three operands are calculate expressions here.
		return factory.createTripleCalculateExp(op, c0, c1, c2);
	}
}
