/*
 * Marks a string property as a password by its type alone, adding nothing to JetString's
 * behaviour.
 */
package jet.controls;

/**
 * A password property.
 */
public class JetPassword extends JetString {

    public JetPassword() {
        super();
    }

    public JetPassword(JetObject owner, String name) {
        super(owner, name);
    }
}
