/*
 * Serializes a chain of group models and the group trees built from them into a PJF output in
 * several passes. writeModel writes the level count and reserves two int tables. It then writes
 * each model's record, walks the given groups into per-level lists, and appends each level's
 * subgroup counts and the sibling links. writeData then writes every collected group level by
 * level, and fillBack seeks back to store each level's value length and group count. writeModel
 * must run first, since it fills the level lists, sibling vectors and counters that the other two
 * read.
 */
package jet.ie;

import java.io.IOException;
import java.util.Stack;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.groupengine.GroupModel;
import jet.dataengine.groupengine.ParaGroupModel;
import jet.datastream.RandomByteArrayOutputStream;
import jet.ie.io.PJFDataOutput;
import jet.util.TreeIterater;

/**
 * the life instanse of <code>GroupWriter</code> can only be use once, for only one object's serialize.
 */
public class GroupWriter extends GroupTool {

    /**
     * First model of the chain as found by setRootModel; writeModel starts its walk here and takes
     * the number of levels from its last leaf.
     */
    private GroupModel rootModel;
    /**
     * One vector per group level, filled by collectGroups; the position of a group in its level's
     * vector is the index that sibling links refer to.
     */
    private Vector[] levelGroups;

    /**
     * Stream positions of the two reserved int tables, kept so fillBack can seek back to them.
     */
    private long levelLengthPos;
    private long levelCountPos;

    /**
     * Three parallel vectors: entry k holds a sibling group, the level of the group that listed it
     * and that group's index within its level. They are created together on the first sibling
     * found and stay null when no group has siblings.
     */
    private Vector siblingGroups;
    private Vector siblingLevels;
    private Vector siblingIndexes;

    /**
     * default constructor.  
     */
    public GroupWriter() {
    }

    /**
     * @param model	  rootModel;
     */
    public GroupWriter(GroupModel model) {
        this.setRootModel(model);
    }

    /**
     * Sets the model and walks back to the first model of the chain.
     */
    public void setRootModel(GroupModel model) {
        // Brothers are followed to the last one before prevGroupModel is walked back, so the start
        // is reached from the end of the brother chain rather than from the given model.
        this.rootModel = model;
        if (this.rootModel instanceof ParaGroupModel) {
            for (; ((ParaGroupModel) this.rootModel).getBrother() != null;) {
                this.rootModel = ((ParaGroupModel) this.rootModel)
                        .getBrother();
            }
        }
        for (; this.rootModel.prevGroupModel() != null;) {
            this.rootModel = this.rootModel.prevGroupModel();
        }
    }

    /**
     * @param list  groups whose trees are collected level by level.
     * @param dataOutput  random access outputstream to which the data is written.
     */
    public void writeModel(Vector list, PJFDataOutput dataOutput)
            throws IOException {
        if (this.rootModel == null) {
            throw new Error("RootModel is not specified.");
        }
        // Group indexes count from zero, so a last leaf at index 3 gives four levels and four
        // entries in each reserved table.
        this.groupDeclCount = this.rootModel.getLastLeaf().getGroupIndex() + 1;
        dataOutput.writeShort(this.groupDeclCount);

        // filled back later in fillBack
        this.levelLengthPos = dataOutput.getPosition();
        // The lengths are summed by writeGroupModel during this call, but they reach the stream
        // only when fillBack rewrites this table.
        this.eachLevelLength = new int[this.groupDeclCount];
        for (int i = 0; i < this.groupDeclCount; i++) {
            dataOutput.writeInt(0); // just to hold the place
        }
        // filled back later in fillBack
        this.levelCountPos = dataOutput.getPosition();
        // The counts are set by collectGroups and are likewise written only by fillBack.
        this.eachLevelCount = new int[this.groupDeclCount];
        for (int i = 0; i < this.groupDeclCount; i++) {
            dataOutput.writeInt(0); // just to hold the place
        }

        GroupModel model = this.rootModel;

        // Model records, subgroup counts and sibling links go to this memory buffer, which is
        // copied to dataOutput in one write at the end, after the header and both reserved tables.
        RandomByteArrayOutputStream stream = new RandomByteArrayOutputStream(
                128);
        PJFDataOutput dataOutput1 = new PJFDataOutput(stream);

        // Each model in chain order from the root writes one record.
        for (; model != null; model = model.nextToMe()) {
            try {
                // A model that fails with DSException stops the write, so no partly written
                // record is kept in the model stream.
                this.writeGroupModel(model, dataOutput1);
            } catch (DSException e) {
                throw new IOException(e.getMessage(), e);
            }
        }

        // Must follow the model loop, because it fills levelGroups, eachGroupSize, eachLevelCount
        // and the sibling vectors used below and by writeData.
        this.collectGroups(list);

        // The last level has no subgroup row, so only groupDeclCount - 1 rows are written, each as
        // its length followed by the counts.
        for (int i = 0; i < this.groupDeclCount - 1; i++) {
            dataOutput1.writeInt(this.eachGroupSize[i].length);
            for (int j = 0; j < this.eachGroupSize[i].length; j++) {
                dataOutput1.writeInt(this.eachGroupSize[i][j]);
            }
        }

        // Sibling links are written as a count followed by (level, index) pairs; the count is zero
        // when no group had siblings.
        int length = (this.siblingLevels == null ? 0 : this.siblingLevels
                .size());
        dataOutput1.writeInt(length);
        for (int i = 0; i < length; i++) {
            dataOutput1.writeInt(((Integer) this.siblingLevels
                    .elementAt(i)).intValue());
            dataOutput1.writeInt(((Integer) this.siblingIndexes
                    .elementAt(i)).intValue());
        }

        dataOutput.write(stream.toByteArray());
        stream.close();
        dataOutput1.close();

    }

    private final void writeGroupModel(GroupModel model,
            PJFDataOutput dataOutput) throws IOException, DSException {
        int index = model.getGroupIndex();
        DbColDesc colDesc = model.getPreprocess();
        // -1 marks a model with no preprocess column; a description whose own index is -1 is
        // rejected below, so the two cases can't be confused.
        int columnIndex = (colDesc == null) ? -1 : colDesc.getColIndex();
        if (colDesc != null && columnIndex == -1) {
            throw new DSException(5857,
                    new String[] { "The coldesc is not null, but ColIndex is null" });
        }

        DbValue[] value = model.getGroupLevelValues();
        int length = (value == null) ? 0 : value.length;
        dataOutput.writeShort(length + 1);
        dataOutput.writeShort(columnIndex);
        dataOutput.writeUTF("");
        dataOutput.writeBoolean(false);
        // The level's row length adds one plus the column length for the preprocess column, each
        // level value and each DB field value; e.g. a preprocess column of length 4 and one level
        // value of length 8 give 5 + 9 = 14.
        this.eachLevelLength[index] = (colDesc == null) ? 0 : (1 + PJFAux
                .getColLength(colDesc));
        for (int i = 0; i < length; i++) {
            dataOutput.writeShort(value[i].getColDesc().getColIndex());
            this.eachLevelLength[index] += 1 + PJFAux.getColLength(value[i]
                    .getColDesc());
        }

        DbValue[] value1 = model.getDBFieldValues();
        int length1 = (value1 == null) ? 0 : value1.length;
        dataOutput.writeShort(length1);
        for (int i = 0; i < length1; i++) {
            dataOutput.writeShort(value1[i].getColDesc().getColIndex());
            this.eachLevelLength[index] += 1 + PJFAux.getColLength(value1[i]
                    .getColDesc());
        }

        // Non-parallel models write -1 and two empty lists, so every record keeps the same field
        // order.
        int branchIdx = (model instanceof ParaGroupModel) ? ((ParaGroupModel) model)
                .getBranchIdx() : -1;
        dataOutput.writeShort(branchIdx);

        int[] levelBranchIdx = (model instanceof ParaGroupModel) ? ((ParaGroupModel) model)
                .getGrouplevelsBranchIdx()
                : null;
        int length2 = (levelBranchIdx == null) ? 0 : levelBranchIdx.length;
        dataOutput.writeShort(length2);
        for (int i = 0; i < length2; i++) {
            dataOutput.writeShort(levelBranchIdx[i]);
        }

        Vector subIdx = (model instanceof ParaGroupModel) ? ((ParaGroupModel) model)
                .getChildBranches()
                : null;
        int length3 = (subIdx == null) ? 0 : subIdx.size();
        dataOutput.writeShort(length3);
        for (int i = 0; i < length3; i++) {
            dataOutput.writeShort(((Integer) subIdx.elementAt(i)).intValue());
        }
    }

    /**
     * @param list  groups whose trees are collected level by level.
     */
    private void collectGroups(Vector list) {
        this.levelGroups = new Vector[this.groupDeclCount];
        for (int i = 0; i < this.groupDeclCount; i++) {
            this.levelGroups[i] = new Vector();
        }

        TreeIterater iterator = new TreeIterater();
        Group group1 = null;
        Group group2 = null;
        Group group3 = null;
        int initLevel = 0;

        int numBranches = list.size();
        int branchIdx = 0;
        // An empty list skips the walk and leaves every level empty.
        boolean noMoreGroups = numBranches == 0;
        while (!noMoreGroups) {
            group2 = (Group) list.elementAt(branchIdx);
            group1 = group2;
            initLevel = 0;
            Vector vector3 = new Vector();
            // Ancestors are gathered nearest first, and initLevel ends as the depth of the
            // branch's starting group.
            for (; group1.getParent() != null;) {
                initLevel++;
                group1 = group1.getParent();
                vector3.addElement(group1);
            }
            if (initLevel > 0) {
                // Index initLevel - i - 1 adds ancestors top-down with the root at level 0;
                // contains skips ancestors already added for an earlier branch that shares them.
                for (int i = 0; i < initLevel; i++) {
                    group1 = (Group) vector3.get(initLevel - i - 1);
                    if (!this.levelGroups[i].contains(group1)) {
                        this.levelGroups[i].addElement(group1);
                    }
                }
            }
            // group3 is null here, since the previous branch ended only on a null, so the first
            // pass of the loop only advances the iterator.
            group2.resetCursor();
            iterator.reset(group2, false);
            Stack stack = new Stack();
            for (;;) {
                int level;
                if (group3 != null) {
                    // A model index of -1 falls back to the iterator depth offset by the ancestors
                    // above the starting group.
                    if ((level = group3.getGroupModel().getGroupIndex()) == -1) {
                        level = iterator.getLevel() + initLevel;
                    }
                    this.levelGroups[level].addElement(group3);
                    Vector siblingsGroups = group3.getSiblings();

                    int length = (siblingsGroups == null) ? 0
                            : siblingsGroups.size();
                    // Each sibling is queued for a later walk and recorded with the level and
                    // in-level index of the group that listed it; writeGroup emits these for the
                    // sibling.
                    for (int i = 0; i < length; i++) {
                        stack.push(siblingsGroups.elementAt(i));
                        if (this.siblingGroups == null) {
                            this.siblingGroups = new Vector();
                            this.siblingLevels = new Vector();
                            this.siblingIndexes = new Vector();
                        }
                        this.siblingGroups.addElement(siblingsGroups
                                .elementAt(i));
                        this.siblingLevels.addElement(new Integer(level));
                        this.siblingIndexes.addElement(new Integer(
                                this.levelGroups[level].size() - 1));
                    }
                }
                group3 = (Group) iterator.next();
                // When the iterator runs out, the most recently queued sibling is taken and the
                // iterator is restarted on it; this branch's walk ends only when both are empty.
                if (group3 == null) {
                    if (stack.size() == 0) {
                        break;
                    } else {
                        group3 = (Group) stack.pop();
                        iterator.reset(group3, false, false);
                        if ((level = group3.getGroupModel().getGroupIndex()) == -1) {
                            level = iterator.getLevel() + initLevel;
                        }
                    }

                    if (group3 == null) {
                        break;
                    }
                }
            }
            branchIdx++;
            if (branchIdx >= numBranches) {
                noMoreGroups = true;
            }
        }

        this.eachGroupSize = new int[this.groupDeclCount - 1][];
        Group group4 = null;
        // group4 keeps the first group of the nearest non-empty level at or above i, so an empty
        // level reuses it to choose its row.
        for (int i = 0; i < this.groupDeclCount; i++) {
            Vector vector = this.levelGroups[i];
            this.eachLevelCount[i] = vector.size();
            if (this.eachLevelCount[i] > 0) {
                group4 = (Group) vector.firstElement();
            }
            if (i != this.groupDeclCount - 1) {
                int length = 0;

                // A level whose first group has type 1 gets an empty row; otherwise the row holds
                // each group's subgroup count, e.g. two groups with 3 and 1 subgroups give {3, 1}.
                if ((group4 != null) && (group4.getGroupType() != 1)) {
                    length = this.eachLevelCount[i];
                } else {
                    length = 0;
                }
                this.eachGroupSize[i] = new int[length];

                for (int j = 0; j < length; j++) {
                    this.eachGroupSize[i][j] = ((Group) vector.elementAt(j))
                            .getSubgroups().size();
                }
            }
        }
    }

    /**
     * Groups are written in levelGroups order, level 0 first, so writeModel must already have
     * filled the lists.
     */
    public void writeData(PJFDataOutput dataOutput) throws IOException {
        for (int i = 0; i < this.groupDeclCount; i++) {
            this.writeLevel(i, dataOutput);
        }
    }

    private void writeLevel(int index, PJFDataOutput dataOutput)
            throws IOException {
        Vector vector = this.levelGroups[index];
        int length = vector.size();
        for (int i = 0; i < length; i++) {
            this.writeGroup((Group) vector.elementAt(i), dataOutput);
        }
    }

    private void writeGroup(Group group, PJFDataOutput dataOutput)
            throws IOException {
        Vector idxes = group.getBranchIdxes();
        int branchIdxes = idxes.size();
        // A group with no branch indexes is written as one branch.
        if (branchIdxes < 1) {
            branchIdxes = 1;
        }

        dataOutput.writeShort(branchIdxes);
        // A single branch stores only the total record count; more branches store a (branch index,
        // record count) pair each.
        if (branchIdxes == 1) {
            dataOutput.writeInt(group.sizeOfRecords());
        } else {
            for (int i = 0; i < branchIdxes; i++) {
                int j = ((Integer) idxes.elementAt(i)).intValue();
                dataOutput.writeShort(j);
                dataOutput.writeInt(group.sizeOfRecords(j));
            }
        }

        // The group value is written only when present, with no flag before it.
        if (group.getGroupValue() != null) {
            WriterTool.writeDbValue(group.getGroupValue(), dataOutput);
        }

        // The name is preceded by a presence flag and written in its string form.
        DbValue value = group.getGroupName();
        if (value != null) {
            dataOutput.writeBoolean(true);
            dataOutput.writeUTF(value.toString());
        } else {
            dataOutput.writeBoolean(false);
        }

        DbValue[] groupLevelValues = group.getGroupLevelValues();
        if (groupLevelValues != null) {
            for (DbValue dbValue : groupLevelValues) {
                WriterTool.writeDbValue(dbValue, dataOutput);
            }
        }

        DbValue[] dbFieldValues = group.getDbFieldValues();
        if (dbFieldValues != null) {
            for (DbValue dbValue : dbFieldValues) {
                WriterTool.writeDbValue(dbValue, dataOutput);
            }
        }

        int branchIdx = group.getBranchIdx();
        dataOutput.writeInt(branchIdx);

        // A group found among the recorded siblings writes its owner's level and index; any other
        // group writes -1 twice.
        int index = (this.siblingGroups == null) ? -1 : this.siblingGroups
                .indexOf(group);

        if (index == -1) {
            dataOutput.writeInt(-1);
            dataOutput.writeInt(-1);
        } else {
            dataOutput.writeInt(((Integer) this.siblingLevels
                    .elementAt(index)).intValue());
            dataOutput.writeInt(((Integer) this.siblingIndexes
                    .elementAt(index)).intValue());
        }
    }

    /**
     * Writes the level lengths and counts into the places reserved by writeModel.
     */
    public void fillBack(PJFDataOutput dataOutput) throws IOException {
        // The current position is restored after both tables are rewritten, so later writes
        // continue at the end of the stream.
        long pos = dataOutput.getPosition();

        dataOutput.seek(this.levelLengthPos);
        for (int i = 0; i < this.eachLevelLength.length; i++) {
            dataOutput.writeInt(this.eachLevelLength[i]);
        }

        dataOutput.seek(this.levelCountPos);
        for (int i = 0; i < this.eachLevelCount.length; i++) {
            dataOutput.writeInt(this.eachLevelCount[i]);
        }
        dataOutput.seek(pos);
    }

}
