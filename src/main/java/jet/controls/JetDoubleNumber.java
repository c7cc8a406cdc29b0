package jet.controls;

/**
 * A number property holding a double.
 */
public class JetDoubleNumber extends JetNumber {

    public JetDoubleNumber() {
    }

    public JetDoubleNumber(JetObject p, String n) {
        this(p, n, 0);
    }

    public JetDoubleNumber(JetObject p, String n, double v) {
        super(p, n);
        // Default and value both start at v; the two-argument constructor uses 0.
        defaultValue = new Double(v);
        set(v);
    }
}
