package jet.connect;

import jet.dataengine.api.DSException;
import jet.dataengine.api.group.GroupInfo;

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

    /**
     * the values of the groups, from the given level down, that hold the group at index
     */
    DbValue[] peekGroupValues(int index, int levels) throws DSException;

    /**
     * the groups, from the given level down, that hold the group at index, with their names and
     * values
     */
    GroupInfo[] peekGroupInfo(int index, int levels) throws DSException;

    /**
     * the branch indexes (row 0) and group numbers (row 1) of the groups, down to the given level,
     * that hold the group at index
     */
    int[][] peekGroupLocation(int index, int levels) throws DSException;
}
