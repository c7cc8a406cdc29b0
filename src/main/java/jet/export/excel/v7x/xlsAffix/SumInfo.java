/*
 * Declares an empty class with no fields or methods.
 */
package jet.export.excel.v7x.xlsAffix;

public class SumInfo{
}
