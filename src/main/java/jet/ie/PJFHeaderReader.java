/*
 * Declares a subclass of PJFHeader that adds no members of its own and inherits everything
 * unchanged.
 */
package jet.ie;

public class PJFHeaderReader extends PJFHeader {
}
