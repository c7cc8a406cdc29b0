/*
 * Property holding an arbitrary object value, together with another property it refers to.
 */
package jet.controls;

import java.beans.PropertyChangeEvent;

public class JetChangeBy extends JetProperty {
    JetProperty otherProperty;

    public JetChangeBy() {
        super();
    }

    public JetChangeBy(JetObject owner, String name, JetProperty property) {
        // Assigns parent and name directly and registers with the owner's property manager only
        // when an owner is given.
        this.parent = owner;
        this.name = name;
        otherProperty = property;
        if (owner != null) {
            owner.appendToPropManager(name, this);
        }
    }

    public void set(String value) {
        setObject(value);
    }

    public void setObject(Object obj) {
        Object oldValue = value;
        value = obj;
        isnull = obj == null;
        propertyChanged(new PropertyChangeEvent(this, name, oldValue, value));
    }

    public String toString() {
        // Returns null, not text, while the value is null.
        return isnull ? null : value.toString();
    }

}
