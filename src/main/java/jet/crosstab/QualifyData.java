package jet.crosstab;

import jet.connect.DbValue;
import jet.dataengine.api.dbbuffer.JRecord;

/**
 * The data a crosstab formula runs on. A formula names a cell by its qualifier
 * ([row qualifier][column qualifier][aggregation index]); the value it gets is the middle value:
 * the aggregation of that index in the current cell group, or the header value the qualifiers
 * name. Values already worked out for a formula are kept by name.
 */
public interface QualifyData {

	/**
	 * Keeps a formula value under its qualifier expression, for getFormulaValue to return for that
	 * same expression.
	 */
	void setFormulaValue(String qualifyExp, DbValue value);

	DbValue getFormulaValue(String qualifyExp);

	DbValue getAggValue(String colName);

	DbValue getDimValue(String colName);

	/** the value the current qualifiers name */
	DbValue getMiddleValue();

	/**
	 * The row, column and aggregation qualifiers together pick what getMiddleValue returns.
	 */
	void setAggQualifyS(String aggQualifyS);

	void setColQualifyS(String colQualifyS);

	void setRowQualifyS(String rowQualifyS);

	/** the record the crosstab is built from */
	JRecord getRecord();

	/** whether the formula values of the current cell are being collected */
	boolean isFormulaPrepared();

	void setFormulaPrepared(boolean prepared);
}
