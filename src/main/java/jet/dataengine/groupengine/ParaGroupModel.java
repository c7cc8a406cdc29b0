package jet.dataengine.groupengine;

import java.util.Vector;

import jet.connect.DbColDesc;

/**
 * A level of a group query over a hierarchical (parallel) source: each branch of the source has
 * its own model at the level, named by the branch name and index. The models of the other
 * branches of the level are the siblings of the first one (their brother).
 */
public class ParaGroupModel extends GroupModel {
    /**
     * Stays -1 until a branch is set; isChildBranch and getChildBranches then use -1 as the own
     * index.
     */
    String branchName;
    int branchIdx = -1;
    // the first model of the level, when this one is a sibling
    ParaGroupModel brother;
    Vector siblings;
    // the branch indexes whose records this level groups besides its own branch
    Vector logicalBranches;
    // the branch indexes of the plans that break before the group
    int[] planIds;
    // the positions of the branches in the order the leaves keep them
    int[] g;
    int[] grouplevelsBranchIdx;

    public ParaGroupModel(DbColDesc columnDesc, DbColDesc orderDesc, GroupModel parent, int orderType, int aggregateOpType, int maskAction, int maskScope, String maskMark, int branchSQL) {
        super(columnDesc, orderDesc, parent, orderType, aggregateOpType, maskAction, maskScope, maskMark, branchSQL);
    }

    /**
     * Gets the model of the branch with the name: this one or a sibling, or this one when no
     * model has the name.
     */
    public ParaGroupModel get(String name) {
        // A null name, the own name or no siblings all resolve to this model without searching.
        if (name == null || name.equals(branchName) || siblings == null) {
            return this;
        }
        for (int i = 0; i < siblings.size(); i++) {
            ParaGroupModel m = (ParaGroupModel) siblings.elementAt(i);
            if (name.equals(m.branchName)) {
                return m;
            }
        }
        // An unknown name also falls back to this model, so callers never get null.
        return this;
    }

    /**
     * Gets the model of the next level for the branch with the name.
     */
    public GroupModel nextGroupModel(String name) {
        // A next level that is not a ParaGroupModel, or null, is returned as it is.
        GroupModel next = nextGroupModel();
        return (next instanceof ParaGroupModel) ? ((ParaGroupModel) next).get(name) : next;
    }

    /**
     * Tells whether the branch with the index is grouped at this level.
     */
    public boolean isChildBranch(int branch) {
        return branch == branchIdx || (logicalBranches != null && logicalBranches.contains(Integer.valueOf(branch)));
    }

    /**
     * Returns the shared vector itself, so changes to it change this model's siblings.
     */
    public Vector getSiblings() {
        return siblings;
    }

    public ParaGroupModel getBrother() {
        return brother;
    }

    public String getBranchName() {
        return branchName;
    }

    public int getBranchIdx() {
        return branchIdx;
    }

    /**
     * Gets the indexes of the branches grouped at this level: its own one and the logical ones,
     * those isChildBranch accepts.
     */
    public Vector getChildBranches() {
        // Each call builds a new vector, with the own index first and then the logical branches in
        // their order.
        Vector branches = new Vector();
        branches.addElement(Integer.valueOf(branchIdx));
        if (logicalBranches != null) {
            branches.addAll(logicalBranches);
        }
        return branches;
    }

    public int[] getGrouplevelsBranchIdx() {
        return grouplevelsBranchIdx;
    }
}
