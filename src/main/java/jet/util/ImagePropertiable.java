/*
 * Declares a Propertiable subtype whose implementers return one String from get().
 */
package jet.util;

public interface ImagePropertiable extends Propertiable {
    public String get();
}
