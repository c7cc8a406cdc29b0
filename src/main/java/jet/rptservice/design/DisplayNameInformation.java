/*
 * Collects DisplayName records in the order they are added, alongside two flags that package
 * classes set; the flags are only stored, and nothing here sorts or filters the list.
 */
package jet.rptservice.design;

import java.util.Vector;

public class DisplayNameInformation {
    private boolean actionLimitedByDisplayName = false;
    private boolean alphabeticOrder = true;
    private Vector displayNames = new Vector();

    public boolean isActionLimitedByDisplayName() {
        return actionLimitedByDisplayName;
    }

    protected void setActionLimitedByDisplayName(boolean actionLimitedByDisplayName) {
        this.actionLimitedByDisplayName = actionLimitedByDisplayName;
    }

    public boolean isAlphabeticOrder() {
        return alphabeticOrder;
    }

    protected void setAlphabeticOrder(boolean alphabeticOrder) {
        this.alphabeticOrder = alphabeticOrder;
    }

    /**
     * Returns the live Vector, so changes made by callers alter this object's list.
     */
    public Vector getDisplayNames() {
        return displayNames;
    }

    /**
     * Null is skipped silently; duplicates are kept.
     */
    protected void addDisplayName(DisplayName displayName) {
        if (displayName != null)
            displayNames.add(displayName);
    }
}
