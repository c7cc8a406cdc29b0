package com.mirevo.dataservice.expression.executor.conditiontools;

import java.util.Hashtable;

import com.mirevo.dataservice.relational.datasource.FormulaMapping;
import com.mirevo.dataservice.relational.formulatool.IFormulaExecutor;
import com.mirevo.dataservice.relational.formulatool.RptFormulaExecutor;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine8.core.queryengine.transform.AttributeContainer;
import jet.formula.JavaFormula;
import jet.util.HashVector;

/**
 * Prepares a filter expression for the attributes of a query: every name the expression refers
 * to must be one of the container's attributes, and the filter then evaluates a copy of it. Given
 * the query's compiled formula, it also hands out the executor of the container's formulas.
 */
class ExpressionInit {

    private final AttributeContainer attributeContainer;
    private final JavaFormula formula;
    private final SpecialFields specialFields;

    /**
     * Leaves the formula null, so getFormulaExt of this instance always returns null.
     */
    ExpressionInit(AttributeContainer attributeContainer) {
        this(attributeContainer, null, null);
    }

    ExpressionInit(AttributeContainer attributeContainer, JavaFormula formula, SpecialFields specialFields) {
        this.attributeContainer = attributeContainer;
        this.formula = formula;
        this.specialFields = specialFields;
    }

    /**
     * @return a copy of the expression, once its names are found among the attributes
     * @throws DSException when a name is no attribute of the container
     */
    IExpression check(IExpression exp) throws DSException {
        // Names are checked before cloning, so an expression with an unknown name fails here and
        // no copy is made.
        NamingCheck.checkNames(attributeContainer, exp);
        try {
            // The copy is what the filter evaluates. A clone failure is passed on as a DSException
            // that keeps the cause.
            return ExpressionToolKit.cloneExpression(exp);
        } catch (ConditionException e) {
            throw new DSException(5049, e);
        }
    }

    /**
     * @return the executor of the container's formulas, by name, or null without a formula
     */
    IFormulaExecutor getFormulaExt() {
        if (formula == null)
            return null;
        // One entry for each function mapping of the container, keyed by the formula's name and
        // holding its formula text.
        HashVector functions = new HashVector();
        FormulaMapping[] mappings = attributeContainer.getAllFunctions();
        for (int i = 0; i < mappings.length; i++)
            functions.put(mappings[i].getFormula().getName(), mappings[i].getFormula().getFormula());
        // A new executor is built on each call, with its own function table and an empty
        // Hashtable; only formula and specialFields are shared.
        return new RptFormulaExecutor(functions, formula, specialFields, new Hashtable());
    }
}
