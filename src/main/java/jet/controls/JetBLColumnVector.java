package jet.controls;

/**
 * A list of business view column names.
 */
public class JetBLColumnVector extends JetVector implements JetBLColumnable {

    /**
     * Differs from JetColumnVector only in the column kind it marks.
     */
    public JetBLColumnVector() {
        super();
    }

    public JetBLColumnVector(JetObject owner, String name) {
        super(owner, name);
    }
}
