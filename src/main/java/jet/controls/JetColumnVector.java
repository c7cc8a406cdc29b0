package jet.controls;

/**
 * A list of query column names.
 */
public class JetColumnVector extends JetVector implements JetColumnable {

    /**
     * The JetColumnable mark is all that tells it from a plain JetVector.
     */
    public JetColumnVector() {
        super();
    }

    public JetColumnVector(JetObject owner, String name) {
        super(owner, name);
    }
}
