package jet.controls;

/**
 * A length, held as a number of units (guitools.toolkit.Unit.UNIT units to the inch).
 */
public class JetUnitNumber extends JetNumber {

    public JetUnitNumber() {
    }

    public JetUnitNumber(JetObject p, String n) {
        super(p, n);
    }

    public JetUnitNumber(JetObject p, String n, int v) {
        super(p, n, v);
    }

    /**
     * @return the length in units
     */
    public int getUnit() {
        // The stored int already counts units; no conversion takes place here.
        return intValue();
    }

    /**
     * The int is taken as units, with no conversion.
     */
    public void setUnitValue(int unit) {
        set(unit);
    }
}
