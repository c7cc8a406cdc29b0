/*
 * Sorts an array of joins into groups of joins that touch a common relation model name, as judged
 * by JoinObject.contains. The constructor runs the whole pipeline once. First, mergeJoins folds
 * each join into an earlier kept join in which contains finds both its names. Next, sort places
 * each remaining join into the first group holding a join that contains either of its names. Last,
 * mergeGroups moves joins between groups that share names and drops any groups left empty. The
 * result is stored and read back through getSortedJoin.
 */
package jet.dataengine8.core.queryengine.transform;

import com.mirevo.dataservice.util.SFT;

import java.util.ArrayList;
import java.util.List;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.util.DSLog;

public class JoinArithmetic {
    private static DSLog log = DSLog.getDSLog(JoinArithmetic.class.getName());

    /**
     * One inner array per join group, in group order; stays a 0-by-0 array when there are no
     * joins.
     */
    private JoinObject[][] sortedJoins = null;

    public JoinArithmetic(JoinObject[] joins) throws DSException {
        // An empty input skips both sorting and debug logging.
        if (joins.length == 0) {
            sortedJoins = new JoinObject[0][0];
        } else {
            if (log.isDebugEnabled()) {
                print(joins);
            }
            sortedJoins = sort(joins);
            if (log.isDebugEnabled()) {
                print(sortedJoins);
            }
        }
    }

    private JoinObject[][] sort(JoinObject[] joins) throws DSException {

        JoinObject[] mergedJoins = mergeJoins(joins);
        List groups = new ArrayList();
        List group = null;
        for (int i = 0, count = mergedJoins.length; i < count; i++) {
            // Passing -1 as the excluded index lets every existing group be searched.
            group = findGroup(groups, mergedJoins[i], -1);
            if (group == null) {
                group = new ArrayList();
                groups.add(group);
            }
            group.add(mergedJoins[i]);
        }
        // A join that matches two existing groups joins only the first one, leaving those groups
        // apart, so groups are merged again before being copied into arrays.
        groups = mergeGroups(groups);
        JoinObject[][] result = new JoinObject[groups.size()][];
        for (int i = 0, count = groups.size(); i < count; i++) {
            group = (List) groups.get(i);
            JoinObject[] temp = new JoinObject[group.size()];
            for (int j = 0, count2 = group.size(); j < count2; j++) {
                temp[j] = (JoinObject) group.get(j);
            }
            result[i] = temp;
        }
        return result;
    }

    private JoinObject[] mergeJoins(JoinObject[] joins) throws DSException {
        List result = new ArrayList();
        for (int i = 0, count = joins.length; i < count; i++) {
            JoinObject mergedJoin = null;
            // A merge failure is rethrown as DSException with code 0, which aborts the
            // constructor.
            if ((mergedJoin = findMergeable(result, joins[i])) != null) {
                try {
                    mergedJoin.merge(joins[i]);
                } catch (ConditionException e) {
                    throw new DSException(0, e);
                }
            } else {
                result.add(joins[i]);
            }
        }
        JoinObject[] mergedJoins = new JoinObject[result.size()];
        for (int i = 0, length = mergedJoins.length; i < length; i++) {
            mergedJoins[i] = (JoinObject) result.get(i);
        }
        return mergedJoins;
    }

    private JoinObject findMergeable(List joins, JoinObject join) {
        JoinObject temp = null;
        for (int i = 0, size = joins.size(); i < size; i++) {
            temp = (JoinObject) joins.get(i);
            // Both names must be found in the same kept join for a merge; sharing a single name
            // only puts joins in the same group later.
            if (temp.contains(join.getRelationModelName1()) && temp.contains(join.getRelationModelName2())) {
                return temp;
            }
        }
        return null;
    }

    private List mergeGroups(List groups) {
        List targetGroup = null;
        List sourceGroup = null;
        if (groups.size() == 1) {
            return groups;
        }

        // Each step takes group i+1 as the source and moves any of its joins that share a name
        // with another group into that group. The target returned by findGroup may lie before or
        // after the source.
        for (int i = 0; i < groups.size(); i++) {
            sourceGroup = null;
            if (i < groups.size() - 1) {
                sourceGroup = (List) groups.get(i + 1);
                for (int j = 0; j < sourceGroup.size(); j++) {
                    targetGroup = null;
                    if ((targetGroup = findGroup(groups, (JoinObject) sourceGroup.get(j), i + 1)) != null) {
                        targetGroup.add(sourceGroup.get(j));
                        sourceGroup.remove(j);
                        // remove shifts later elements left, so the scan restarts at index 0 (j
                        // becomes 0 after the increment) rather than skipping an element.
                        j = -1;
                    }
                }
            }
        }
        // Emptied groups are dropped afterwards; i-- compensates for the shift after each removal.
        for (int i = 0; i < groups.size(); i++) {
            if (((List) groups.get(i)).size() == 0) {
                groups.remove(i);
                i--;
            }
        }
        return groups;
    }

    private List findGroup(List groups, JoinObject join, int sourceIndex) {
        List group = null;
        for (int i = 0, size1 = groups.size(); i < size1; i++) {
            if (sourceIndex != i) {
                group = (List) groups.get(i);
                for (int j = 0, size = group.size(); j < size; j++) {
                    JoinObject g = (JoinObject) group.get(j);
                    if (g.contains(join.getRelationModelName1()) || g.contains(join.getRelationModelName2())) {
                        return group;
                    }
                }

                // Reset so that a non-matching group is never returned by the final statement.
                group = null;
            }
        }

        return group;
    }

    private static void print(JoinObject[] joins) {
        for (int i = 0, length = joins.length; i < length; i++) {
            log.debug("join" + i + "  " + joins[i].getRelationModelName1() + " join " + joins[i].getRelationModelName2());
        }
    }

    private static void print(JoinObject[][] joins) {
        for (int m = 0, count = joins.length; m < count; m++) {
            log.debug("join Path " + m + " ++++++++++++++++++++++++++++++++++++++");
            JoinObject[] join = joins[m];
            for (int i = 0, length = join.length; i < length; i++) {
                log.debug("join" + m + "-" + i + "  " + join[i].getRelationModelName1() + " join " + join[i].getRelationModelName2());
            }
            log.debug("end join Path " + m + " ++++++++++++++++++++++++++++++++++++++");
        }
    }

    /**
     * Returns the internal array itself, not a copy.
     */
    public JoinObject[][] getSortedJoin() {
        return sortedJoins;
    }

    /**
     * Runs the grouping on five sample joins; the resulting groups appear only in the debug log.
     */
    public static void main(String[] args) throws DSException {
        List joins = new ArrayList();
        joins.add(new JoinObject("a", "b", null, 0));
        joins.add(new JoinObject("c", "d", null, 0));
        joins.add(new JoinObject("e", "d", null, 0));
        joins.add(new JoinObject("d", "a", null, 0));
        joins.add(new JoinObject("f", "d", null, 0));
        new JoinArithmetic((JoinObject[]) joins.toArray(SFT.ZERO_JOINOBJECT_ARRAY));
        System.out.println("OVER!");
    }

}
