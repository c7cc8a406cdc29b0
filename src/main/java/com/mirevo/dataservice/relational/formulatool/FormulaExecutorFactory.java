package com.mirevo.dataservice.relational.formulatool;

import com.mirevo.dataservice.relational.datasource.FormulaMapping;

import java.util.Hashtable;

import jet.connect.Record;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine8.core.queryengine.transform.AttributeContainer;
import jet.formula.JavaFormula;
import jet.util.HashVector;

/**
 * Creates the executors that calculate the formulas of an attribute container into a record.
 */
public class FormulaExecutorFactory {

	private FormulaExecutorFactory() {
	}

	/**
	 * @return an executor bound to the record, calculating the container's formulas that are not
	 *         constant into the record's cells of the same names
	 */
	public static IFormulaExecutor getFormulaExecutor(JavaFormula formula, AttributeContainer container, Record record,
			SpecialFields specialFields) {
		// Each formula is keyed by its own name, and names keeps every mapping's name in container
		// order.
		HashVector functions = new HashVector();
		FormulaMapping[] mappings = container.getAllFunctions();
		String[] names = new String[mappings.length];
		for (int i = 0; i < mappings.length; i++) {
			functions.put(mappings[i].getFormula().getName(), mappings[i].getFormula().getFormula());
			names[i] = mappings[i].getFormula().getName();
		}
		// Every executor gets its own empty parameter table.
		return new RptFormulaExecutor(functions, formula, record, new Hashtable(), names, specialFields, true);
	}
}
