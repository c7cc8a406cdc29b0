package jet.controls;

/**
 * A control attached to the report object it works on.
 */
public interface JetAttachable {

    /**
     * @param obj the object attached to, or null to detach
     */
    void setRefObj(JetObject obj);
}
