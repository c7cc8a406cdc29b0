package jet.controls;

import java.beans.PropertyChangeEvent;

/**
 * The change of the value that another object, a formatting formula or a business logic rule
 * imposes on a property. The type tells which of the three: 0, 1 or 2.
 */
public class ChangeByOtherEvent extends PropertyChangeEvent {

    private static final long serialVersionUID = 1L;

    private final int changeType;

    public ChangeByOtherEvent(Object source, String propertyName, Object oldValue, Object newValue,
                              int changeType) {
        super(source, propertyName, oldValue, newValue);
        // Kept as given; nothing here checks that it is 0, 1 or 2.
        this.changeType = changeType;
    }

    public int getChangeType() {
        return changeType;
    }
}
