/*
 * Adds deep comparison, returning a CompareResult, to the base comparison contract.
 */
package jet.universe.tools;

public interface DeepComparable extends MirevoComparable {

     DeepComparable.CompareResult DeepCompareTo(DeepComparable obj);
}
