/*
 * Builds a tuple filter from a tuple expression and decides, for each tuple, whether it passes.
 * The public factories check their arguments only when assertions are enabled. A constructor then
 * runs ExpressionInit.check and wraps the result in a DetailTupleFilter, which filteTuple calls.
 * The context-based factory first registers, in the attribute container, fields for references and
 * formulas the expression uses that the container lacks. The needsFormula flag, formulaExecutor
 * and additionTuple are set together only in initialize. When the flag is on, filteTuple evaluates
 * a tuple filled by the executor instead of the input tuple.
 */
package com.mirevo.dataservice.expression.executor.conditiontools;

import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.expression.context.IExpressionContext;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.DetailTupleFilter;
import com.mirevo.dataservice.relational.AAdditionTuple;
import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.dataservice.relational.datasource.Formula;
import com.mirevo.dataservice.relational.datasource.FormulaMapping;
import com.mirevo.dataservice.relational.formulatool.IFormulaExecutor;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbDataField;

import java.util.Vector;

import jet.connect.DbColDesc;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine8.core.queryengine.transform.AttributeContainer;
import jet.formula.DataTypeDef;
import jet.formula.FakeJetRptFormula;
import jet.formula.JavaFormula;

public final class TupleFilterTool {

    private ExpressionInit expressionInit;
    private IExpression checkedExpression;
    private DetailTupleFilter detailFilter;
    private IFormulaExecutor formulaExecutor;
    private AAdditionTuple additionTuple;
    private boolean needsFormula;
    /**
     * True when assertions are disabled for this class; the factories and filteTuple then skip
     * their null checks entirely.
     */
    private static final boolean assertionsDisabled = !TupleFilterTool.class.desiredAssertionStatus();

    private TupleFilterTool(ITupleExpression exp, JRelationMetaData dataMetaData, AttributeContainer attributeContainer, JavaFormula theFormula, SpecialFields specialFields)
            throws DSException {
        // The formula-aware checker also supplies, through getFormulaExt, the formula executor
        // that initialize receives.
        expressionInit = new ExpressionInit(attributeContainer, theFormula, specialFields);
        checkedExpression = expressionInit.check(exp);
        initialize(checkedExpression, attributeContainer, dataMetaData, expressionInit.getFormulaExt());
    }

    /**
     * This constructor skips initialize, so needsFormula stays false and filteTuple always passes
     * the input tuple straight to the filter built here with the expression context.
     */
    private TupleFilterTool(ITupleExpression exp, JRelationMetaData dataMetaData, AttributeContainer attributeContainer, IExpressionContext ctx)
            throws DSException {
        expressionInit = new ExpressionInit(attributeContainer);
        checkedExpression = expressionInit.check(exp);
        detailFilter = new DetailTupleFilter(checkedExpression, dataMetaData, ctx);
    }

    /**
     * When a formula is needed, the executor is initialized with the real metadata and the derived
     * metadata temp. The addition tuple and the detail filter are both built on temp, so the
     * filter reads the executor's output layout. Otherwise the filter is bound to the real
     * metadata.
     */
    private void initialize(IExpression checkedExp, AttributeContainer transformedAttContainer, JRelationMetaData realDataMetaData, IFormulaExecutor formulaExecutor)
            throws DSException {
        needsFormula = isFormulaNeeded(checkedExp);
        if(needsFormula) {
            JRelationMetaData temp = createMetaData(transformedAttContainer, checkedExp, realDataMetaData);
            this.formulaExecutor = formulaExecutor;
            // Must happen before any filtering, because filteTuple calls execute on this executor
            // for every tuple.
            this.formulaExecutor.init(realDataMetaData, temp);
            additionTuple = createAdditionTuple(temp);
            detailFilter = new DetailTupleFilter(checkedExp, temp);
        } else {
            detailFilter = new DetailTupleFilter(checkedExp, realDataMetaData);
        }
    }

    private boolean isFormulaNeeded(IExpression exp) {
        return false;
    }

    private AAdditionTuple createAdditionTuple(JRelationMetaData temp) {
        return null;
    }

    private JRelationMetaData createMetaData(AttributeContainer transformedAttContainer, IExpression checkedExp, JRelationMetaData realDataMetaData) throws DSException {
        return null;
    }

    /**
     * Used by createForExecutor: the expression reaches initialize as given, without an
     * ExpressionInit check, and expressionInit and checkedExpression stay null.
     */
    private TupleFilterTool(IExpression checkedExp, JRelationMetaData realDataMetaData, IFormulaExecutor formulaExecutor, AttributeContainer transformedAttContainer)
            throws DSException {
        initialize(checkedExp, transformedAttContainer, realDataMetaData, formulaExecutor);
    }

    public static TupleFilterTool getInstance(ITupleExpression exp, JRelationMetaData dataMetaData, AttributeContainer attributeContainer, JavaFormula theFormula, SpecialFields specialFields)
            throws DSException {
        // Because && binds tighter than ||, construction proceeds either when assertions are
        // disabled or when all five arguments are non-null. With assertions on, any null argument
        // raises AssertionError.
        if(assertionsDisabled || exp != null && attributeContainer != null && theFormula != null && dataMetaData != null && specialFields != null)
            return new TupleFilterTool(exp, dataMetaData, attributeContainer, theFormula, specialFields);
        else
            throw new AssertionError("input parameters were null");
    }

    public static TupleFilterTool getInstance(ITupleExpression exp, JRelationMetaData dataMetaData, AttributeContainer attributeContainer, IExpressionContext ctx)
            throws DSException {
        // Only exp and dataMetaData are checked here; addMissingFields uses attributeContainer and
        // ctx without a check.
        if(assertionsDisabled || exp != null && dataMetaData != null) {
            // Runs before the constructor, so the container handed to ExpressionInit already holds
            // the added fields.
            addMissingFields(exp, dataMetaData, attributeContainer, ctx);
            return new TupleFilterTool(exp, dataMetaData, attributeContainer, ctx);
        } else {
            throw new AssertionError("input parameters were null");
        }
    }

    /**
     * For each variable reference under exp, gets its tuple column index from ctx and reads the
     * metadata attribute at that index. If the container has no element with that attribute name,
     * one is built from the metadata. References become RdbDataField entries and formulas become
     * FormulaMapping entries; other kinds add nothing. Every added entry keeps index i, so it
     * points at the same tuple column as the metadata attribute.
     */
    private static void addMissingFields(ITupleExpression exp, JRelationMetaData dataMetaData, AttributeContainer attributeContainer, IExpressionContext ctx) throws DSException {
        Vector referencesVector = ExpressionToolKit.getALLRefForChildren(exp);
        int size = referencesVector.size();
        int i = -1;
        for(int cnt = 0; cnt < size; cnt++) {
            IVariableExpression varRef = (IVariableExpression) referencesVector.get(cnt);
            i = ctx.getTupleColumnIndex(varRef);
            int expressionType = varRef.expressionType();
            JAttribute mattr = dataMetaData.getAttribute(i);
            // Elements that already exist are left alone, so a name already in the container is
            // not replaced by this method.
            if(attributeContainer.getElementByAttributeName(mattr.getAttributeName()) == null)
                if(ExpressionToolKit.isReference(expressionType) || ExpressionToolKit.isDataContainerReference(expressionType)) {
                    // Copies type, nullability, length, precision, scale, alias, encoding, base
                    // type and case sensitivity from the metadata attribute, so the field
                    // describes the same column.
                    RdbDataField dataField = new RdbDataField(mattr.getAttributeName());
                    dataField.setFieldIndex(i);
                    dataField.setDataType(mattr.getDataType());
                    dataField.setIsNullable(mattr.isNullable());
                    dataField.setLength(mattr.getLength());
                    dataField.setPrecision(mattr.getPrecision());
                    dataField.setScale(mattr.getScale());
                    dataField.setAliasName(mattr.getAliasName());
                    dataField.setFromEncoding(mattr.getFromEncoding());
                    dataField.setBaseType(mattr.getBaseType());
                    dataField.setCaseSensitive(mattr.isCaseSensitive());
                    attributeContainer.add(dataField);
                    try {
                        String name = varRef.getName();
                        // A second field is added under the reference's own name when that name
                        // differs from the attribute name ignoring case and is not yet present.
                        // For example, a reference named total to attribute SUM_TOTAL yields
                        // fields SUM_TOTAL and total, both at column i.
                        if(name != null && !mattr.getAttributeName().equalsIgnoreCase(name)
                                && attributeContainer.getElementByAttributeName(name) == null) {
                            dataField = new RdbDataField(name);
                            dataField.setFieldIndex(i);
                            dataField.setDataType(mattr.getDataType());
                            dataField.setIsNullable(mattr.isNullable());
                            dataField.setLength(mattr.getLength());
                            dataField.setPrecision(mattr.getPrecision());
                            dataField.setScale(mattr.getScale());
                            dataField.setAliasName(name);
                            dataField.setFromEncoding(mattr.getFromEncoding());
                            dataField.setBaseType(mattr.getBaseType());
                            dataField.setCaseSensitive(mattr.isCaseSensitive());
                            attributeContainer.add(dataField);
                        }
                    } catch(Exception e) { }
                } else
                    if(ExpressionToolKit.isFormula(expressionType) || ExpressionToolKit.isDataContainerFormula(expressionType)) {
                        Object obj = null;
                        String name = mattr.getAttributeName();
                        // The formula is described only by a column descriptor built from the
                        // metadata type, currency flag, precision, scale, name and index i. Its
                        // expression text is set empty.
                        FakeJetRptFormula fjrf = new FakeJetRptFormula();
                        fjrf.setName(name);
                        DbColDesc col = DataTypeDef.toDbColDesc(DataTypeDef.SqlToFml(mattr.getDataType(), mattr.isCurrency()), mattr.getPrecision(), mattr.getScale());
                        col.setColName(name);
                        // Array types get a recomputed sqlType and the array flag on the
                        // descriptor.
                        if(DataTypeDef.isArray(mattr.getDataType())) {
                            col.sqlType = DataTypeDef.FmlToSql(mattr.getDataType() - 11);
                            col.setArray(true);
                        }
                        col.setColIndex(i);
                        fjrf.setColDesc(col);
                        fjrf.setExpression("");
                        Formula transFormula = new Formula(name, fjrf);
                        transFormula.setIsNullable(mattr.isNullable());
                        FormulaMapping transFormulaMapping = new FormulaMapping(transFormula.getName(), transFormula);
                        transFormulaMapping.setAliasName(name);
                        // Case sensitivity is taken from this attribute of the metadata.
                        transFormulaMapping.setCaseSensitive(mattr.isCaseSensitive());
                        attributeContainer.add(transFormulaMapping);
                    }
        }

    }

    /**
     * Rejects with a DSException any expression whose type is not a tuple expression, then builds
     * the filter through initialize without the ExpressionInit step.
     */
    static TupleFilterTool createForExecutor(ITupleExpression exp, JRelationMetaData realDataMetaData, IFormulaExecutor formulaExecutor, AttributeContainer transformedAttContainer)
            throws DSException {
        if(assertionsDisabled || exp != null && realDataMetaData != null) {
            if(!ExpressionToolKit.isTupleExp(exp.expressionType()))
                throw new DSException(5150, new Object[]{"expression type must be tuple exp, not : " + exp.expressionType()});
            else
                return new TupleFilterTool(exp, realDataMetaData, formulaExecutor, transformedAttContainer);
        } else {
            throw new AssertionError("input parameters were null");
        }
    }

    /**
     * Returns the detail filter's verdict for the tuple. When needsFormula is set, the executor
     * first fills additionTuple from the input, and the filter reads that tuple, laid out by the
     * derived metadata. The same additionTuple field is passed on every call.
     */
    public boolean filteTuple(ITuple tuple)
            throws DSException {
        if(assertionsDisabled || tuple != null) {
            if(needsFormula) {
                formulaExecutor.execute(tuple, additionTuple);
                return detailFilter.filterTuple(additionTuple);
            } else {
                return detailFilter.filterTuple(tuple);
            }
        } else {
            throw new AssertionError("input tuple was null");
        }
    }



}
