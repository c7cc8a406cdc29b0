package jet.formula;

/**
 * The formula data types under their shorter name; everything is inherited from DataTypeDef.
 */
public class DataType extends DataTypeDef {
}
