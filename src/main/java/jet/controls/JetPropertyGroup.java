package jet.controls;

import java.util.Vector;

/**
 * A named group of the properties of a JetObject, as a property sheet shows them.
 */
public class JetPropertyGroup {

    private String name;
    private Vector properties = new Vector();

    public JetPropertyGroup(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Vector getProperties() {
        // The live list, not a copy: changes made through it change the group.
        return properties;
    }

    public void addProperty(JetProperty prop) {
        properties.addElement(prop);
    }

    public void removeProperty(JetProperty prop) {
        // Removes the first equal entry only; an absent property changes nothing.
        properties.removeElement(prop);
    }
}
