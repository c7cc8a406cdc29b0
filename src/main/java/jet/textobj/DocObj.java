/*
 * Document node of the text tree, holding its sections as linked children.
 */
package jet.textobj;

public class DocObj extends DLLBuf {

    public DocObj(String name) {
        super(name);
    }
}
