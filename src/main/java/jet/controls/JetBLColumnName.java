package jet.controls;

/**
 * The name of a business view column.
 */
public class JetBLColumnName extends JetString implements JetBLColumnable {

    /**
     * Only the JetBLColumnable mark sets it apart from a plain JetString.
     */
    public JetBLColumnName() {
        super();
    }

    public JetBLColumnName(JetObject owner, String name) {
        super(owner, name);
    }

    public JetBLColumnName(JetObject owner, String name, String value) {
        super(owner, name, value);
    }
}
