package jet.dataengine.groupengine;

import com.mirevo.util.JRLog;

import java.util.Vector;

import jet.connect.DbValue;
import jet.connect.Record;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.util.DSLog;
import jet.util.Containable;
import jet.util.IntVector;
import jet.util.QuickSortableNode;
import jet.util.TreeIterater;

public class MidGroup extends GroupImpl implements Containable {
    // Sub groups. All sub groups include breaks.
    Vector subgroups = new Vector();
    private Vector savedSubgroups;

    // avaliable subgroups.
    private Vector availSubgroups;

    private static DSLog log = DSLog.getDSLog(MidGroup.class.getName());

    /**
     * Construct an instance, and set up the model if specified.
     */
    public MidGroup(GroupModel model) {
        super(model);
    }

    /**
     * Collects the subgroups that are available.
     *
     * @return the available subgroups.
     */
    public Vector getAvailSubgroups() {
        // The same vector is reused and refilled, so a result from an earlier call changes on the
        // next call.
        if (availSubgroups == null)
            availSubgroups = new Vector();
        else
            availSubgroups.clear();
        for (int i = 0; i < subgroups.size(); i++) {
            Group group = (Group) subgroups.elementAt(i);
            if (group.isAvail())
                availSubgroups.add(group);
        }
        return availSubgroups;
    }

    /**
     * Return a vector of this Containable.
     *
     * @return All sub-groups of the current node.
     */
    public Vector getSubgroups() {
        return subgroups;
    }

    /**
     * Saves a copy of the subgroups the first time it is called; afterwards
     * restores the subgroups from that copy.
     */
    public void resetSubgroups() {
    	// The first call only takes a snapshot; every later call replaces subgroups with a fresh
    	// copy of that snapshot.
    	if (savedSubgroups == null)
    		savedSubgroups = (Vector) subgroups.clone();
    	else
    		subgroups = (Vector) savedSubgroups.clone();
    }
    
    /**
     * Replaces the subgroups of this group.
     *
     * @param subgroups the new subgroups
     */
    public void setSubgroups(Vector subgroups) {
    	this.subgroups = subgroups;
    }
    
    

    /**
     * Passes the record onto the respective groups.
     *
     * @param srcRecord the record to be processed.
     */
    void grouping(JRecord srcRecord, boolean userFirst) {
        super.grouping(srcRecord, false);
        GroupImpl group = (GroupImpl) subgroups.lastElement();
        if (group.value != null) // not a new group
        { // check break value
            // Use binary search
            int start = 0;
            int end = subgroups.size();
            int mid;
            int sortType = group.model.groupOrder;
            int cmp;
            // groupOrder 3 or an unsorted model means the subgroups are in arrival order, so
            // binary search cannot be used and the last group is tried first.
            if (group.model.groupOrder == 3 || group.model.unsorted) { // unsorted
                if (group.compareValue((Record) srcRecord) == 0) {
                    group.grouping(srcRecord, userFirst);
                    return;
                } else if (group.model.groupOrder == 3 &&
                        !model.dataSource.groupAdjacent) {
                	boolean found = false;
                    for (int i = end - 1; i >= 0; i--) {
                        group = (GroupImpl) subgroups.elementAt(i);
                        if (group.compareValue((Record) srcRecord) == 0) {
                            found = true;
                            break;
                        }
                    }
                    // group holds the oldest subgroup when the loop finds no match; only its model
                    // is used to create the new group. A group found takes the record where it is.
                    if (!found)
                        group = group.model.createGroup(this, srcRecord);
                    else {
                        group.grouping(srcRecord, userFirst);
                        return;
                    }
                } else
                    group = group.model.createGroup(this, srcRecord);
                // The append is done under this monitor and notifies waiters, because readers may
                // walk subgroups while grouping runs.
                synchronized (this) {
                    subgroups.addElement(group);
                    this.notifyAll();
                }
                group.grouping(srcRecord, userFirst);
                return;
            }

            // Binary search over subgroups kept in group order; sortType 0 is ascending, any other
            // value is treated as reversed.
            while (true) {
                mid = start + (end - start) / 2;
                GroupImpl midGroup = (GroupImpl) (subgroups.elementAt(mid));
                cmp = midGroup.compareValue((Record) srcRecord);
                if (cmp == 0) {
                    midGroup.grouping(srcRecord, userFirst);
                    return;
                } else if (cmp == 1) {
                    // When the range is down to one element the value is missing, so a new group
                    // is inserted next to mid in order.
                    if (end - start <= 1) { // new group
                        GroupImpl newGroup = group.model.createGroup(this, srcRecord);
                        if (sortType == 0) // insert before
                            subgroups.insertElementAt(newGroup, mid);
                        else // reversed order, insert after
                            subgroups.insertElementAt(newGroup, (mid + 1));
                        newGroup.grouping(srcRecord, userFirst);
                        return;
                    }
                    if (sortType == 0) // move to smaller elements
                        end = mid;
                    else // reversed order, move to larger elements
                        start = mid;

                } else {
                    if (end - start <= 1) { // new group
                        GroupImpl newGroup = group.model.createGroup(this, srcRecord);
                        if (sortType == 0)
                            subgroups.insertElementAt(newGroup, (mid + 1));
                        else // reversed order
                            subgroups.insertElementAt(newGroup, mid);
                        newGroup.grouping(srcRecord, userFirst);
                        return;
                    }
                    if (sortType == 0) // move to larger group values
                        start = mid;
                    else // reversed order
                        end = mid;
                }
            } // while
        } else { // the group has no value yet
            // The first subgroup is made without a value; it takes the value of the first record,
            // after the order value is computed from it.
            GroupModel model1 = group.model;
            model1.orderExecutor.execOrderValue(srcRecord);
            group.setGroupValue(srcRecord);
            group.grouping(srcRecord, userFirst);
        }
    }

    /**
     * Execute grouping without a link definition.
     *
     * @param srcRecord the source record.
     * @param dataIndex indicate the data buffer index.
     */
    void grouping(JRecord srcRecord, int dataIndex) {
        grouping(srcRecord, dataIndex, -1, null);
    }

    /**
     * execute grouping in supporting for Para-DataEngine.
     *
     * @param srcRecord  the source record.
     * @param dataIndex  indicate the data buffer index.
     * @param linkIndex  index of link definition.
     * @param dataBufKey key of the data buffer.
     */
    void grouping(JRecord srcRecord, int dataIndex, int linkIndex,
                  String dataBufKey) {
        // The 'subGroupIndex' variable is only used by the para-dataengine
        // and does not affect common grouping.
        int subGroupIndex = 0;
        boolean needExe = false;
        GroupImpl newGroup = null;
        ParaGroupModel pgmodel = null;
        if (linkIndex != -1)
            pgmodel = (ParaGroupModel) (model);
        GroupModel subgroupModel;
        // The first subgroup's model comes from the next group model; a para model chooses it by
        // data buffer key.
        if (subgroups.size() <= 0) { // 1st group
            if (pgmodel == null)
                subgroupModel = model.nextGroupModel();
            else
                subgroupModel = pgmodel.nextGroupModel(dataBufKey);
            needExe = true;
        } else {
            newGroup = (GroupImpl) subgroups.lastElement();
            subgroupModel = newGroup.model;
            // For a para group whose link is not a child branch of the last subgroup, records go
            // to that subgroup's sibling for this link.
            if (linkIndex != -1 // Para-Group
                    && !((ParaGroupModel) subgroupModel).isChildBranch(linkIndex)
                    && ((ParaGroupModel) pgmodel.childModel).logicalBranches != null) {
                // Search the sibling group of the last subgroup for this link;
                // create it if it does not exist yet.
                newGroup = newGroup.getSibling(linkIndex);
                if (newGroup == null) {
                    newGroup = pgmodel.nextGroupModel(dataBufKey).createSubgroup(null, srcRecord, true);
                    newGroup.linkIndex = linkIndex;
                    newGroup.parent = this;
                    newGroup.model.orderExecutor.execOrderValue(srcRecord);
                    newGroup.setGroupValue(srcRecord);
                    ((GroupImpl) subgroups.lastElement()).addSibling(linkIndex, newGroup);
                    newGroup.mainGroup = (GroupImpl) subgroups.lastElement();
                }
                // Marks that a sibling was chosen, so no new main subgroup is created below.
                subGroupIndex = 1;
            }
        }

        // exec sub-group operations
        if (linkIndex != -1)
            super.grouping(srcRecord, dataIndex, linkIndex, dataBufKey);
        else
            super.grouping(srcRecord, dataIndex);

        // A new subgroup is made when the data index is below the subgroup model's group index, or
        // when none exists yet.
        if ((subGroupIndex != 1) && ((dataIndex < subgroupModel.getGroupIndex())
                || newGroup == null)) {
            newGroup = subgroupModel.createSubgroup(this, srcRecord, true);
            // set linkIndex to current group, because this groups expand other
            // sibling groups.
            newGroup.linkIndex = linkIndex;
            // Only the first subgroup gets its value set here; later ones get theirs inside
            // createSubgroup.
            if (needExe) {
                newGroup.model.orderExecutor.execOrderValue(srcRecord);
                newGroup.setGroupValue(srcRecord);
            }
            synchronized (this) {
                subgroups.addElement(newGroup);
                this.notifyAll();
            }
            newGroup.grouping(srcRecord, dataIndex, linkIndex, dataBufKey);
        } else
            newGroup.grouping(srcRecord, dataIndex, linkIndex, dataBufKey);
        return;
    }

    /**
     * Passes a ResultSet down the hierarchy adding the value in the relevant
     * aggregates.
     *
     * @param record cached record set.
     */
    void grouping(Record record, boolean userFirst, int isForward) {
        super.grouping(record, userFirst, isForward);
        GroupImpl pg = (GroupImpl) getParent();
        if (pg != null) {
            // Only the first group at this level keeps userFirst when the record is passed up to
            // the parent.
            if (userFirst && groupNumber() > 0) userFirst = false;
            pg.grouping(record, userFirst, isForward);
        }
    }

    /**
     * Returns the group at the specified index.
     *
     * @param groupIndex the index of the group desired.
     * @return the <code> QuickSortableNode </code> at the specified public index.
     */
    public final Object peek(int groupIndex) {
        // An index past the end gives the NULL_GROUP marker, never an exception.
        return groupIndex >= subgroups.size() ?
                DataBuffer.NULL_GROUP : subgroups.elementAt(groupIndex);
    }

    /**
     * Returns the <code> Grou </code> which the the specified groupIndex of the
     * group with the specified linkGroupId.
     *
     * @param groupIndex the desired <code> Group </code>'s order.
     * @param linkGroupId id of the desired <code> Group </code>'s para-group.
     */
    public final Object peek(int groupIndex, int linkGroupId) {
        Group tmp = get(linkGroupId);
        // Type 0 is a mid group; its subgroup at groupIndex is then resolved to the para group for
        // linkGroupId.
        if (tmp.getGroupType() == 0) { // mid group
            return groupIndex >=
                    ((MidGroup) tmp).subgroups.size() ?
                    DataBuffer.NULL_GROUP : ((Group) ((MidGroup) tmp).subgroups.elementAt(
                            groupIndex)).get(linkGroupId);
        } else
            return tmp.peek(groupIndex);
    }

    /**
     * Return the first leaf group.
     */
    public LeafGroup peekFirstLeafGroup() {
        Group group = this;
        // Type 1 marks a leaf; the descent follows first subgroups and gives null if a mid group
        // has none.
        while (group.getGroupType() != 1) {
            if (((MidGroup) group).subgroups.size() <= 0)
                return null;
            else
                group = (Group) ((MidGroup) group).subgroups.firstElement();
        }
        return (LeafGroup) group;
    }

    /**
     * find the first traverse available leaf group in Subgroup Tree
     */
    LeafGroup findFirstAvailLeaf() {
        Group group = this;
        while (group.getGroupType() != 1) {
            if (((Group) group).getAvailSubgroups().size() <= 0)
                return null;
            else
                group = (Group) ((Group) group).getAvailSubgroups().firstElement();
        }
        return (LeafGroup) group;
    }


    /**
     * Find the first traverse leaf group in Subgroup Tree of specialized
     * para-group.
     *
     * @param groupId the id of specialized para-group.
     */
    LeafGroup firstLeafAt(int groupId) {
        Group group = get(groupId);
        // There is no empty check here, so every mid group on the path must have at least one
        // subgroup.
        while (group.getGroupType() != 1)
            group = (Group) (((Group) ((MidGroup) group).subgroups.firstElement()).get(groupId));
        return (LeafGroup) group;
    }

    /**
     * Find the first traverse availiable leaf group in Subgroup Tree of desired
     * para-group.
     *
     * @param linkGroupId the public Id of desired Paragroup.
     */
    LeafGroup firstAvailLeafAt(int linkGroupId) {
        Group group = get(linkGroupId);
        while (group.getGroupType() != 1) {
            if (((Group) group).getAvailSubgroups().size() <= 0)
                return null;
            else			
                group = (Group) (((Group) ((Group) group).getAvailSubgroups().firstElement()).get(linkGroupId));
        }
        return (LeafGroup) group;
    }

    /**
     * Find the last traverse leaf group in Subgroup Tree of specialized
     * para-group.
     *
     * @param groupId the id of specialized para-group.
     */
    LeafGroup lastLeafAt(int groupId) {
        Group group = get(groupId);
        while (group.getGroupType() != 1)
            group = (Group) (((Group) ((Group) group).getSubgroups().lastElement()).get(groupId));
        return (LeafGroup) group;
    }

    /**
     * Find the last traverse availiable leaf group in Subgroup Tree of desired
     * para-group.
     *
     * @param linkGroupId the public Id of desired Paragroup.
     */
    LeafGroup lastAvailLeafAt(int linkGroupId) {
        Group group = get(linkGroupId);
        while (group.getGroupType() != 1) {
            if (((Group) group).getAvailSubgroups().size() <= 0)
                return null;
            else
                group = (Group) (((Group) ((Group) group).getAvailSubgroups().lastElement()).get(linkGroupId));
        }
        return (LeafGroup) group;
    }

    /**
     * Return the last leaf group.
     */
    LeafGroup lastLeafGroup() {
        Group group = this;
        while (group.getGroupType() != 1) {
            if (((Group) group).getSubgroups().size() <= 0)
                return null;
            else
                group = (Group) ((Group) group).getSubgroups().lastElement();
        }
        return (LeafGroup) group;
    }

    /**
     * Returns the value of the first record in this group.
     *
     * @param outBuf the target buffer for this JRecord
     */
    public void peekFirstRecord(JRecord outBuf) {
        synchronized (subgroups) {
            // Readers wait until grouping finishes when the group blocks or a top N applies, since
            // top N can remove subgroups when the group breaks.
            if (isBlocking() ||
                    model.childModel.topN != -1) { // block if it is incomplete
                // A while loop guards against spurious wakeups.
                while (!completed) {
                    try { // check again after receiving a notify
                        subgroups.wait();
                    } catch (InterruptedException e) {
                        log.error(4054, e);
                    } catch (IllegalArgumentException e) {
                        log.error(4055, e);
                    } catch (IllegalMonitorStateException e) {
                        log.error(4056, e);
                    }

                }
            }
            // Other waiters are woken so that they can check the completed flag again.
            subgroups.notifyAll();
        }
        ((LeafGroup) peekFirstLeafGroup()).peekFirstRecord(outBuf);
    }

    /**
     * Find the first traverse availiable record in the MidGroup.
     */
    public boolean peekFirstAvailRecord(JRecord outBuf) {
        synchronized (subgroups) {
            // shouldWait(0) decides whether to keep waiting; the loop rechecks after every wakeup.
            while (shouldWait(0)) {
                try {
                    subgroups.wait();
                } catch (InterruptedException e) {
                    log.error(4054, e);
                } catch (IllegalArgumentException e) {
                    log.error(4055, e);
                } catch (IllegalMonitorStateException e) {
                    log.error(4056, e);
                }

            }
            subgroups.notifyAll();
        }
        LeafGroup lg = firstAvailLeafAt(-1);
        boolean ret = lg == null ? false : true;
        if (ret)
            lg.peekFirstRecord(outBuf);
        return ret;
    }

    public JRecord getLastAvailRecord(int linkId) throws DSException {
        LeafGroup lg = lastAvailLeafAt(linkId);
        if (lg == null)
            throw new DSException(4141, new Object[] { new Integer(linkId)});
        else
            return lg.getLastRecord();
    }

    public JRecord getFirstAvailRecord(int linkId) throws DSException {
        LeafGroup lg = firstAvailLeafAt(linkId);
        if (lg == null)
            throw new DSException(4138, new Object[] { new Integer(linkId)});
        else
            return lg.createFirstRecord();
    }

    /**
     * Returns the first avaliable record for a para-group.
     *
     * @param outBuf  the buffer to return the value in.
     * @param linkId the public Id of desired para-group
     * @return the <code> LeafGroup </code> of which with the first traverse
     *         record. If cannot find any record, return null.
     */
    GroupImpl peekFirstAvailRecord(JRecord outBuf, int linkId) {
        GroupImpl group = (GroupImpl) get(linkId);
        if (group.getGroupType() == 0) { // multiple breaks
            MidGroup mg = ((MidGroup) group);
            synchronized (mg.subgroups) {
                // Bottom N is also waited on here, unlike the other peek methods, as it too
                // changes the subgroups when the group breaks.
                if (
                        mg.isBlocking() ||
                                mg.model.childModel.topN != -1 ||
                                mg.model.childModel.bottomN != -1) {
                    while (!mg.completed) {
                        try { // check again after receiving a notify
                            mg.subgroups.wait();
                        } catch (InterruptedException e) {
                            log.error(4057, e);
                        } catch (IllegalArgumentException e) {
                            log.error(4058, e);
                        } catch (IllegalMonitorStateException e) {
                            log.error(4059, e);
                        }

                    }
                }
                mg.subgroups.notifyAll();
            }
            group = (mg.firstAvailLeafAt(linkId));
        }

        // A leaf of a different link or one that is not available counts as no record.
        if (group == null || group.linkIndex != linkId || !group.isAvail()) {
            return null;
        }


        ((LeafGroup) group).peekFirstRecord(outBuf);
        return group;
    }

    /**
     * Returns the first record for a para-group.
     *
     * @param buff   the buffer to return the value in.
     * @param linkId the public Id of desired para-group.
     * @return the <code> LeafGroup </code> of which with the first traverse
     *         record. If cannot find any record, return null.
     */
    GroupImpl peekFirstRecord(JRecord buff, int linkId) {
        GroupImpl group = (GroupImpl) get(linkId);
        if (group.getGroupType() == 0) { // multiple breaks
            MidGroup mg = ((MidGroup) group);
            synchronized (mg.subgroups) {
                if (mg.isBlocking() ||
                        mg.model.childModel.topN != -1) { // block if it is incomplete
                    while (!mg.completed) {
                        try { // check again after receiving a notify
                            mg.subgroups.wait();
                        } catch (InterruptedException e) {
                            log.error(4057, e);
                        } catch (IllegalArgumentException e) {
                            log.error(4058, e);
                        } catch (IllegalMonitorStateException e) {
                            log.error(4059, e);
                        }

                    }
                }
                mg.subgroups.notifyAll();
            }
            group = (mg.firstLeafAt(linkId));
        }

        if (group == null || group.linkIndex != linkId) {
            return null;
        }

        ((LeafGroup) group).peekFirstRecord(buff);
        return group;
    }

    /**
     * Returns the last available record for a para-group.
     *
     * @param outBuf the buffer to return the value in.
     * @param linkId the public Id of desired para-group
     * @return the <code> LeafGroup </code> of which with the last traverse
     *         record. If cannot find any record, return null.
     */
    GroupImpl peekLastAvailRecord(JRecord outBuf, int linkId) {
        GroupImpl group = (GroupImpl) get(linkId);
        if (group.getGroupType() == 0) { // multiple breaks
            MidGroup mg = ((MidGroup) group);
            synchronized (mg.subgroups) {
                if (mg.isBlocking() ||
                        mg.model.childModel.topN != -1) { // block if it is incomplete
                    while (!mg.completed) {
                        try { // check again after receiving a notify
                            mg.subgroups.wait();
                        } catch (InterruptedException e) {
                            log.error(4060, e);
                        } catch (IllegalArgumentException e) {
                            log.error(4061, e);
                        } catch (IllegalMonitorStateException e) {
                            log.error(4062, e);
                        }

                    }
                }
                mg.subgroups.notifyAll();
            }
            group = (mg.lastAvailLeafAt(linkId));
        }

        if (group == null || group.linkIndex != linkId || !group.isAvail()) {
            return null;
        }


        ((LeafGroup) group).peekLastRecord(outBuf);

        return group;
    }

    /**
     * Returns the last record for a para-group.
     *
     * @param buff   the buffer to return the value in.
     * @param linkId the public Id of desired para-group.
     * @return the <code> LeafGroup </code> of which with the last traverse
     *         record. If cannot find any record, return null.
     */
    GroupImpl peekLastRecord(JRecord buff, int linkId) {
        GroupImpl group = (GroupImpl) get(linkId);
        if (group.getGroupType() == 0) { // multiple breaks
            MidGroup mg = ((MidGroup) group);
            synchronized (mg.subgroups) {
                if (mg.isBlocking() ||
                        mg.model.childModel.topN != -1) { // block if it is incomplete
                    while (!mg.completed) {
                        try { // check again after receiving a notify
                            mg.subgroups.wait();
                        } catch (InterruptedException e) {
                            log.error(4060, e);
                        } catch (IllegalArgumentException e) {
                            log.error(4061, e);
                        } catch (IllegalMonitorStateException e) {
                            log.error(4062, e);
                        }

                    }
                }
                mg.subgroups.notifyAll();
            }
            group = (mg.lastLeafAt(linkId));
        }
        if (group == null || group.linkIndex != linkId) {
            return null;
        }
        ((LeafGroup) group).peekLastRecord(buff);

        return group;
    }


    /**
     * Get the last traverse record in the Sub-GroupTree of this MidGroup.
     *
     * @return Returns true if this MidGroup has the last traverse record
     *         and it is sent successfully, otherwise, return false.
     */
    public boolean peekLastRecord(JRecord outBuff) {
        synchronized (subgroups) {
            if (isBlocking() ||
                    model.childModel.topN != -1) { // block if it is incomplete
                while (!completed) {
                    try { // check again after receiving a notify
                        subgroups.wait();
                    } catch (InterruptedException e) {
                        log.error(4063, e);
                    } catch (IllegalArgumentException e) {
                        log.error(4064, e);
                    } catch (IllegalMonitorStateException e) {
                        log.error(4065, e);
                    }

                }
            }
            subgroups.notifyAll();
        }
        LeafGroup lg = lastLeafGroup();
        boolean ret = lg == null ? false : true;
        if (ret)
            ((LeafGroup) lg).peekLastRecord(outBuff);
        return ret;
    }

    /**
     * Returns the sort value for the node at the index given. (Implementing
     * <code> QuickSortable </code>.Interface)
     */
    public QuickSortableNode nodeAt(int i) {
        Group node = (Group) subgroups.elementAt(i);
        GroupImpl par = (GroupImpl) node.getParent();
        // The parent picks the sort key: the group value when sorting by group value, otherwise
        // the separate sort value.
        return par.isSortByGroupValue() ? node.getGroupValue() : node.getSortValue();
    }

    /**
     * Swaps the nodes at indexes node1 and node2. (Implementing
     * <code> QuickSortable </code> Interface)
     */
    public void swap(int node1, int node2) {
        Object o1 = subgroups.elementAt(node1);
        Object o2 = subgroups.elementAt(node2);
        subgroups.setElementAt(o1, node2);
        subgroups.setElementAt(o2, node1);
    }

    /**
     * (Implementing <code> QuickSortable </code> Interface)
     */
    public boolean sortComplete(int startNode, int endNode) {
        return true;
    }

    /**
     * Returns the number of sub groups. (Implementing
     * <code> QuickSortable </code> Interface)
     */
    public int size() {
        // The size counts all subgroups, as nodeAt and swap index all subgroups.
        return subgroups.size();
    }

    /**
     * Moves the records of the removed groups into the given group and resets
     * the leaf groups that remain.
     */
    private void regroupIntoOthers(GroupImpl newTopN, Vector delTreeVec) {
        int delTreeVecSize = delTreeVec.size();
        JRecord record;
        try {
            TreeIterater iterater;
            iterater = new TreeIterater();
            if (model.dataSource.recordBuffer != null)
                record = model.dataSource.recordBuffer.createRecord();
            else {
                // When there is no plain record buffer, the para buffer is used with this group's
                // link index.
                record = model.dataSource.paraRecordBuffer.createRecord(linkIndex);

            }

            int i;
            for (i = 0; i < delTreeVecSize; i++) {
                iterater.reset((GroupImpl) delTreeVec.elementAt(i), false);
                Group node;
                while ((node = (Group) iterater.next()) != null) {
                    if (node.getGroupType() == 1) {
                        LeafGroup lg = (LeafGroup) node;
                        // The leaf is broken and removed from its model's leaf list before its
                        // records are moved, so it is no longer seen as a live leaf.
                        lg.breaking();
                        int groupType = lg.model.getType();
                        // Model type 4 is a plain leaf model; anything else is cast to the
                        // para-leaf model, so any new leaf type must be handled here.
                        if (groupType == 4)
                            ((LeafGroupModel) lg.model).leafGroupList.remove(lg);
                        else
                            ((ParaLeafGroupModel) lg.model).leafGroupList.remove(lg);
                        int size = lg.recordIndexes.size();
                        int[] elems = lg.recordIndexes.getAllElements();
                        for (int j = 0; j < size; j++) {
                            record.setPosition(elems[j]);
                            record.refresh(true);
                            // Cell 0 is set to null and written back for every record of a removed
                            // or remaining leaf; later readers depend on this state of the record
                            // buffer.
                            record.getCell(0).setNull();
                            record.update(0);
                            // The first record moved in sets the others group value from the group
                            // field, by name if one is set, otherwise by index, so the group has a
                            // value before grouping.
                            if (newTopN.value == null) { // 1st group
                                if (newTopN.model.groupField != null) {
                                    newTopN.value =
                                            (DbValue) (record.getCell(newTopN.model.groupField)).clone();
                                } else {
                                    newTopN.value =
                                            (DbValue) (record.getCell(newTopN.model.groupFieldIndex)).clone();
                                }
                            }
                            newTopN.grouping(record);
                        } // for
                    } // if leaf
                } // while
            } // for

            /*
             * Reset the remaining leaf groups and save the subgroups
             * of the remaining mid groups.
             */
            for (i = 0; i < subgroups.size(); i++) {
                iterater.reset((Group) subgroups.elementAt(i), false);
                Group node;
                while ((node = (Group) iterater.next()) != null) {
                    if (node.getGroupType() == 1) {
                        LeafGroup lg = (LeafGroup) node;
                        lg.setCursor(-1);
                        if (lg.subGroups != null)
                            lg.updateRecords(lg.subGroups);
                        int size = lg.recordIndexes.size();
                        int[] elems = lg.recordIndexes.getAllElements();
                        for (int j = 0; j < size; j++) {
                            record.setPosition(elems[j]);
                            record.getCell(0).setNull();
                            record.update(0);
                        }
                        // The positions are saved after cell 0 is cleared so that later restores
                        // see the same set of records.
                        lg.setSavedRecordIndexes((IntVector) lg.recordIndexes.clone());
                    } else if (node.getGroupType() == 0) {
                        MidGroup mg = (MidGroup) node;
                        // Remaining mid groups keep a copy of their current subgroups so that
                        // resetSubgroups restores this trimmed state, not the first one.
                        mg.savedSubgroups = (Vector) mg.subgroups.clone();
                    }
                }
            }
        } catch (DSException dsExc) {
            log.error(4066, dsExc);
        }
        // A leaf others group with pending records is not woken yet; waiters are released only
        // once its records are settled.
        if (newTopN.getGroupType() != 1 ||
                ((LeafGroup) newTopN).subGroups == null) newTopN.wakeAll();
    }

    /**
     * Applies the top N / bottom N and skip settings of the model to the
     * subgroups.
     */
    private void applyTopBottomN() {
        int topN = model.topN;
        int bottomN = model.bottomN;
        String saveStr = model.othersName;
        int startIndex = model.skip;
        if (JRLog.isTrace(5)) {
            JRLog.trace(5, "GroupModel index: " + model.index
                    + " topN: " + topN + " bottomN: " + bottomN
                    + " Skip: " + startIndex);
        }
        if (topN != -1) { // top N
            Vector v;
            int tmpSize = subgroups.size();
            // Runs only when there are more subgroups than skipCount plus topN, so at least one
            // group is dropped; e.g. 10 groups, topN 3, skip 2 keeps indexes 2..4.
            if (tmpSize > topN + startIndex) { // size > N
                if (saveStr != null) { // need preserve
                    // setSize fills v with tmpSize - topN nulls ahead of the groups added below;
                    // regroupIntoOthers reads every element, null slots included.
                    v = new Vector(tmpSize - topN);
                    v.setSize(tmpSize - topN);
                    // Leading skipped groups are removed first, so the kept top N then start at
                    // index 0 and the rest begin at index topN.
                    for (int i = 0; i < startIndex; i++) {
                        Object o = subgroups.remove(0);
                        v.add(o);
                    }
                    // Whatever is left after the skipped and kept groups goes into the others
                    // group; e.g. 10 - 3 - 2 = 5 groups.
                    int cnt = tmpSize - topN - startIndex;
                    for (int i = 0; i < cnt; i++) {
                        Object o = subgroups.remove(topN);
                        v.add(o);
                    }
                    // The others group is appended after the kept groups, so it always sorts last
                    // regardless of group order.
                    GroupImpl newTopN = model.childModel.createOthersGroup(this, null);
                    subgroups.add(newTopN);
                    regroupIntoOthers(newTopN, v);
                } else { // do not preserve
                    for (int i = 0; i < startIndex; i++) {
                        subgroups.remove(0);
                    }
                    // After dropping the skipped groups, setSize truncates the list to exactly
                    // topN; e.g. 8 left with topN 3 keeps indexes 0..2.
                    subgroups.setSize(topN);
                }
            } else if (tmpSize > startIndex) { // startIndex < size <= N
                // Here every group after the skipped ones is kept, so the only thing to preserve
                // is the skipped prefix, and only if there is one.
                if (saveStr != null && startIndex > 0) { // need preserve
                    v = new Vector(startIndex);
                    for (int i = 0; i < startIndex; i++) {
                        Object o = subgroups.remove(0);
                        v.add(o);
                    }
                    GroupImpl newTopN = model.childModel.createOthersGroup(this, null);
                    subgroups.add(newTopN);
                    regroupIntoOthers(newTopN, v);
                } else { // do not preserve
                    for (int i = 0; i < startIndex; i++) {
                        subgroups.remove(0);
                    }
                }
            } else // size <= startIndex
            if (saveStr != null) { // need preserve
                v = (Vector) subgroups.clone();
                subgroups.clear();
                GroupImpl newTopN = model.childModel.createOthersGroup(this, null);
                subgroups.add(newTopN);
                regroupIntoOthers(newTopN, v);
            } else { // do not preserve
                subgroups.clear();
            }
        } else if (bottomN != -1) { // bottom N
            int tmpSize = subgroups.size();
            Vector v;
            // Bottom N keeps the last bottomN groups before the trailing skipCount; e.g. 10
            // groups, bottomN 3, skip 2 keeps indexes 5..7.
            if (tmpSize > bottomN + startIndex) { // size > N
                int cnt = tmpSize - bottomN;
                if (saveStr != null) { // need preserve
                    v = new Vector(cnt);
                    // The leading cnt - startIndex groups are removed first; the kept bottom N are
                    // then at index 0 and the skipped tail starts at bottomN.
                    int tcnt = cnt - startIndex;
                    for (int i = 0; i < tcnt; i++) {
                        Object o = subgroups.remove(0);
                        v.add(o);
                    }
                    for (int i = 0; i < startIndex; i++) {
                        Object o = subgroups.remove(bottomN);
                        v.add(o);
                    }
                    GroupImpl newTopN = model.childModel.createOthersGroup(this, null);
                    subgroups.add(newTopN);
                    regroupIntoOthers(newTopN, v);
                } else { // do not preserve
					// Drops the leading groups so that the bottomN kept ones are at the front,
					// then setSize cuts off the trailing skipped groups.
					int cnt1 = tmpSize - bottomN - startIndex;
					for (int i = 0; i < cnt1; i++) {
                        subgroups.remove(0);
                    }
                    subgroups.setSize(bottomN);
                }
            } else if (tmpSize > startIndex) { // startIndex < size <= N
                // cnt is the index of the first trailing group to skip; removing at cnt repeatedly
                // pulls the whole tail off.
                int cnt = tmpSize - startIndex;
                if (saveStr != null && startIndex > 0) { // need preserve
                    v = new Vector(startIndex);
                    for (int i = 0; i < startIndex; i++) {
                        Object o = subgroups.remove(cnt);
                        v.add(o);
                    }
                    GroupImpl newTopN = model.childModel.createOthersGroup(this, null);
                    subgroups.add(newTopN);
                    regroupIntoOthers(newTopN, v);
                } else {
                    // Drops the trailing startIndex groups; e.g. 5 groups with skip 2 leaves the
                    // first 3.
                    subgroups.setSize(tmpSize - startIndex);
                }
            } else // size <= startIndex
            if (saveStr != null) { // need preserve
                v = (Vector) subgroups.clone();
                subgroups.clear();
                GroupImpl newTopN = model.childModel.createOthersGroup(this, null);
                subgroups.add(newTopN);
                regroupIntoOthers(newTopN, v);
            } else {
                subgroups.clear();
            }
        }
    }

    /**
     * Performs all the maintainence necessary to finalize all the values in this
     * group and detaches it from its parent.
     */
    public void breaking() {
        // A group already completed only passes breaking on to its siblings, so calling it twice
        // does no work twice.
        if (completed) {
            int size = (siblings == null ? 0 : siblings.size());
            for (int i = 0; i < size; i++)
                ((GroupImpl) siblings.elementAt(i)).breaking();
            return;
        }
        int[] planIds = null;
        if (model.getType() == 5) {
            planIds = ((ParaGroupModel) model).planIds;
        }
        preparePlans(planIds);

        if (model.sortField != null) {
            if (model.sortOrder != 3) {
                int size = subgroups.size();
                for (int i = 0; i < size; i++) {
                    GroupImpl gi = (GroupImpl) subgroups.elementAt(i);
                    planIds = null;
                    if (gi.model.getType() == 5) {

                        planIds = ((ParaGroupModel) gi.model).planIds;
                    }
                    gi.preparePlans(planIds);
                }
                // When sorting by another field, mid-level children are sorted only after they are
                // broken, because their values come from records set when they break; so are
                // leaves sorted by a summary, whose records are final once they break.
                if (!model.childModel.sortByOtherField ||
                        (((Group) subgroups.firstElement()).getGroupType() == 1 && model.sortSummary == null)) { // sort groups
                    sortGroup();
                }
            }
        }
        // In that case top/bottom N must wait until after the children break and the sort, so the
        // groups are cut in their final order.
        boolean needCreateRecord = model.childModel.sortByOtherField && model.sortField != null &&
                model.sortOrder != 3 &&
                (((Group) subgroups.firstElement()).getGroupType() != 1 || model.sortSummary != null);
        if (!needCreateRecord)
            applyTopBottomN();

        // notify the processor
        // that all children of this group are available. 
        synchronized (subgroups) {
            // Children are final from here, so processors waiting on subgroups are woken before
            // the children break.
            subgroups.notifyAll();
        }
        int size = subgroups.size();
        for (int i = 0; i < size; i++)
            // break all the children
            ((GroupImpl) subgroups.elementAt(i)).breaking();
        if (needCreateRecord) {
            sortGroup();
            applyTopBottomN();
        }
        // A mid group sorted by another field takes its DB values from the first record of its
        // first available leaf.
        if (model.sortByOtherField && getGroupType() != 1) {
            LeafGroup firstLeaf = findFirstAvailLeaf();
            if (firstLeaf != null) {
                try {
                    JRecord record = model.dataSource.recordBuffer.createRecord();
                    record.setPosition(firstLeaf.recordIndexes.firstElement());
                    record.refresh();
                    setDBValues(record);
                } catch (DSException e) {
                    log.error(4078, e);
                }
            } else {
                log.debug("Not find Leaf Group for sort group by other field!!!");
            }
        }
        super.breaking();

        // Deferred removals are done after super.breaking so that the list is not changed while it
        // is traversed above.
        if (groupsToRemove != null) {
            for (int i = 0; i < groupsToRemove.size(); i++)
                remove((GroupImpl) groupsToRemove.elementAt(i));
        }

        // notify the object that any threads
        // waiting for the completion of grouping should continue
        synchronized (this) {
            completed = true;
            notifyAll();
        }
        synchronized (subgroups) {
            subgroups.notifyAll();
        }
        // An empty group asks its parent to remove it, so empty groups do not remain in the tree.
        if (subgroups.size() == 0 && parent != null) {
            parent.removeEmptyGroup(this);
        }
    }

    /**
     * Resets the intermal <b>savedCursor</b> pointer.
     */
    public synchronized void resetCursor() {
        super.resetCursor();
        int size = subgroups.size();
        for (int i = 0; i < size; i++) // reset all the children's cursors
            ((Group) subgroups.elementAt(i)).resetCursor();
    }

    @Override
    void wakeAll() {
        super.wakeAll();
        synchronized (subgroups) {
            subgroups.notifyAll();
        }
        int size = subgroups.size();
        for (int i = 0; i < size; i++)
            ((GroupImpl) subgroups.elementAt(i)).wakeAll();
    }

    /**
     * Add a group with out attempting to combine it with its siblings, used when
     * clonning collapsed groups so as to not create group which have not data.
     */
    protected void addSubGroup(Group gi) {
        subgroups.addElement(gi);
    }

    /**
     * Remove gi from subgroups. If gi has siblings and one of the siblings has
     * founded a sub group, this sibling replaces gi in subgroups.
     *
     * @param gi will be removed from this group.
     */
    public void remove(GroupImpl gi) {
        int idx = subgroups.indexOf(gi);
        if (idx > -1) {
            // If the removed main group has a sibling, that sibling takes its slot so the link's
            // branch survives.
            GroupImpl sib = ((GroupImpl) subgroups.elementAt(idx)).removeMain();
            if (sib == null) {
                subgroups.removeElementAt(idx);
                return;
            } else
                subgroups.setElementAt(sib, idx);
        } else {
            // gi is not a main subgroup, so it is looked for and removed among the siblings of
            // each subgroup.
            int size = subgroups.size();
            for (int i = 0; i < size; i++) {
                if (((GroupImpl) subgroups.elementAt(i)).removeSibling(gi)) {
                    break;
                }
            }
        }

    }

    /**
     * Return the sub-groups/leaf groups of this group.
     */
    public Vector getChildren() {
        return subgroups;
    }

    /**
     * remove all records/sub_groups and broadcast the records in the queue .
     */
    public void clear() {
        super.clear();
        int size = subgroups.size();
        for (int i = 0; i < size; i++)
            ((GroupImpl) subgroups.elementAt(i)).clear();
        if (siblings != null) {
            size = siblings.size();
            for (int i = 0; i < size; i++)
                ((GroupImpl) siblings.elementAt(i)).clear();
        }
    }

    /**
     * Return a copy of the object which is not attached to same parent.
     *
     * @return a newly created <code> MidGroup </code> which has same records
     *         and has got not been attached to any parent.
     */
    public Group dup() {
        MidGroup g = new MidGroup(model);
        copy(g);
        return g;
    }

    /**
     * Return a deep copy of this object.
     *
     * @return a deep copy of this object.
     */
    public Group deepDup() {
        MidGroup g = (MidGroup) dup();
        for (int i = 0; i < subgroups.size(); i++) {
            GroupImpl gi = (GroupImpl) subgroups.elementAt(i);
            GroupImpl cc = (GroupImpl) gi.deepDup();
            g.add(cc);
            if (gi.siblings != null) { // has siblings
                cc.siblingLinkIds = (Vector) gi.siblingLinkIds.clone();
                cc.siblings = new Vector();
                for (int j = 0; j < gi.siblings.size(); j++) {
                    GroupImpl gi1 = (GroupImpl) gi.siblings.elementAt(j);
                    // Sibling copies are attached to the new parent, matching the main copy that
                    // add() sets up.
                    cc.siblings.add(gi1.deepDup());
                    ((GroupImpl) cc.siblings.elementAt(j)).parent = g;
                }
            }
        }
        return g;
    }

    /**
     * Add a sub group.
     */
    public void add(GroupImpl gi) {
        subgroups.addElement(gi);
        gi.parent = this;
    }

    /**
     * Return the next leaf group.
     */
    public Group nextLeaf() {
        MidGroup par = (MidGroup) parent;
        GroupImpl nxt = null;
        MidGroup ccp = this;
        while (par != null) {
            int count = par.subgroups.indexOf(ccp);
            // At the last subgroup the walk climbs a level and looks for a later branch of the
            // parent.
            if (count == par.subgroups.size() - 1) { // Last subgroup
                // move up one level
                ccp = par;
                par = (MidGroup) par.parent;
                continue;
            } else {
                nxt = (GroupImpl) par.subgroups.elementAt(count + 1);
                if (nxt.model.index != model.index) {
                    // descend to the level of this group
                    while (nxt.model.index < model.index) {
                        nxt = (GroupImpl) ((MidGroup) nxt).subgroups.elementAt(0);
                    }
                }
                break;
            }
        } // while 
        // Null when no later branch exists; the result is cast to MidGroup even at leaf level.
        return (MidGroup) nxt;
    }

    /**
     * return a constant represent this group type.
     */
    public int getGroupType() {
        return 0;
    }

}
