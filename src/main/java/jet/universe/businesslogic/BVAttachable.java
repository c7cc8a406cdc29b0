package jet.universe.businesslogic;

/**
 * A business view node that details can be attached to.
 */
public interface BVAttachable {

    /**
     * Business view counterpart of Attachable, taking DTInformation.
     */
    DTInformation addDTInfo(DTInformation info) throws BLDupleNameException;
}
