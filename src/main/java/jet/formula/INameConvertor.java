package jet.formula;

/**
 * Gives the new name of a formula, database field or measure referred to as @"name", when a
 * formula is rewritten.
 */
public interface INameConvertor {

	/**
	 * Each method takes the qualified name as the formula writes it and returns the name to write
	 * in its place.
	 */
	String convertDbFieldName(String qualifiedName);

	String convertFormulaName(String qualifiedName);

	String convertMeasureName(String qualifiedName);
}
