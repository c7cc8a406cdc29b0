package jet.universe.businesslogic;

/**
 * A data element that details can be attached to.
 */
public interface Attachable {

    /**
     * Throws BLDupleNameException when a sibling already has the detail's name.
     */
    DetailInformation addInfo(DetailInformation info) throws BLDupleNameException;
}
