package jet.connect;

/**
 * The groups of a grouped result: the values of the group columns are kept once per group and
 * put into a record on demand.
 */
public interface Groupable {

    /**
     * put the values of the group at index into record
     */
    void getValues(int index, Record record);

    /**
     * put the values of the group that holds the record's row into record
     */
    void getValuesByRecordNumber(Record record);

    /**
     * the number of groups
     */
    int size();
}
