/*
 * A section, whose ParObj children PageHolder lays out in order.
 */
package jet.textobj;

public class SecObj extends DLLBuf {

    public SecObj(String name) {
        super(name);
    }
}
