/*
 * Client-side Groupable for one group branch, backed by DSLeafGroup leaves fetched lazily from the
 * communicator. The Vector starts filled with nulls; getValues fetches a leaf on first use, caches
 * it, and writes values up the upperGroup chain into a record. The peek methods walk the getParent
 * chain of an already cached leaf to collect values or names. Record-number and group-info lookups
 * throw, and peekGroupLocation returns null.
 */
package jet.datastream;

import com.mirevo.util.JRLog;

import java.util.Vector;

import jet.connect.DbValue;
import jet.connect.Groupable;
import jet.connect.Record;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.group.GroupInfo;
import jet.util.JRInterruptedException;

public class DSGroupList implements Groupable{

    Vector groups;
    Communicator communicator;
    int branchIndex;

    public DSGroupList(Communicator communicator,
                       int branchIndex,
                       int size) {
        groups = new Vector(size);
        // setSize fills the slots with nulls, so elementAt works for any index below size and size
        // reports the group count.
        groups.setSize(size);
        this.branchIndex = branchIndex;
        this.communicator = communicator;
    }

    /**
     * The record must be a JRecord, because each leaf writes into it through a cast.
     */
    public void getValues(int index, Record record) {
        DSLeafGroup dsLg = (DSLeafGroup) groups.elementAt(index);
        if (dsLg == null) {
            dsLg = communicator.getGroupBranch(branchIndex, index);
            groups.setElementAt(dsLg, index);
        }
        // walk the branch up to the root
        while (dsLg != null) {
            dsLg.putValues((JRecord) record);
            dsLg = dsLg.upperGroup;
        }
    }

    public void getValuesByRecordNumber(Record record) {
        // Always throws, reporting the record index in the message.
        throw new RuntimeException(
            "Can not access this method on client commuicator. Record number is " +
            record.getRecordIndex());
    }

    public int size() {
        return groups.size();
    }

    /**
     * Counts the leaf's ancestors, climbs treeDeep - levels steps, then collects levels values
     * going upward. A leaf with 3 ancestors and levels 2 climbs 1 step, returning parent then
     * grandparent. Only cached leaves are read, so an index not yet loaded by getValues, or levels
     * larger than the chain, ends in DSException 4080.
     */
    public DbValue[] peekGroupValues(int grouped, int levels) throws DSException {
        DSLeafGroup dslg = (DSLeafGroup) groups.elementAt(grouped);

        int treeDeep = 0;
        try{
            DSLeafGroup tmp = dslg;
            // count the depth up to the root
            while (tmp.getParent() != null) {
                tmp = tmp.getParent();
                treeDeep++;
            }

            tmp = dslg;
            for (int i = treeDeep - levels; i > 0; i--) {
                tmp = tmp.getParent();
            }

            DbValue[] values = new DbValue[levels];
            for (int i = 0; i < values.length; i++) {
                values[i] = tmp.getGroupValue();

                tmp = tmp.getParent();
            }

            return values;
        }catch(JRInterruptedException jie){
            if (JRLog.isError(2)) {
                JRLog.error(2, "get JRInterruptedException ", jie);
              }
            throw jie;
        }catch(Exception e){
            throw new DSException(4080,
                                  new Integer[]{new Integer(grouped), new Integer(levels)},e);
        }
    }

    public int[][] peekGroupLocation(int group, int levels) throws DSException {
        // Always returns null on this client side.
        return null;
    }

    /**
     * Same traversal as peekGroupValues, collecting group names instead of values, with the same
     * DSException 4080 on failure.
     */
    public String[] peekGroupNames(int grouped, int levels) throws
        DSException {
        DSLeafGroup dslg = (DSLeafGroup) groups.elementAt(grouped);
        int treeDeep = 0;
        try{
            DSLeafGroup tmp = dslg;
            // count the depth up to the root
            while (tmp.getParent() != null) {
                tmp = tmp.getParent();
                treeDeep++;
            }

            tmp = dslg;
            for (int i = treeDeep - levels; i > 0; i--) {
                tmp = tmp.getParent();
            }

            String[] names = new String[levels];
            for (int i = 0; i < names.length; i++) {
                names[i] = tmp.getDSGroupName();
                tmp = tmp.getParent();
            }

            return names;

        }catch(JRInterruptedException jie){
            if (JRLog.isError(2)) {
                JRLog.error(2, "get JRInterruptedException ", jie);
              }
            throw jie;
        }catch(Exception e){
            throw new DSException(4080,
                                  new Integer[]{new Integer(grouped), new Integer(levels)}, e);
        }
    }

   
	/**
	 * Always throws; group info is not available through this class.
	 */
	public GroupInfo[] peekGroupInfo(int group, int levels) {
        throw new UnsupportedOperationException(
            "Can not access this method on client commuicator!");
	}
    
}
