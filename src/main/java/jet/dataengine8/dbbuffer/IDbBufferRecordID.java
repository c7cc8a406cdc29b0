package jet.dataengine8.dbbuffer;

/**
 * The index of the records of a buffer by their row ids.
 */
public interface IDbBufferRecordID {
}
