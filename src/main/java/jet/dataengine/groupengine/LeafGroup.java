/*
 * Keeps the lowest level of a grouping tree as a list of record positions (recordIndexes) into a
 * record buffer, and serves those records to readers in order. The grouping overloads add
 * positions one at a time under this object's monitor and call notifyAll, while peekFirstRecord
 * and peekLastRecord wait on the same monitor until a position exists or the group is finished.
 * When the model defines a sort group inside the leaf that the server does not fully sort, records
 * go first into sorted child groups (subGroups), and breaking() flattens them back into
 * recordIndexes. breaking() then sorts, runs the non-global aggregate formulas, trims by topN,
 * bottomN and skip, and sets finished. fetch and fetchRecord run the global formulas on each
 * record and move this leaf to the position held in the shared context.
 */
package jet.dataengine.groupengine;

import com.mirevo.util.JRLog;

import java.io.PrintWriter;
import java.util.Vector;

import jet.connect.DbArray;
import jet.connect.DbInteger;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.util.DSLog;
import jet.formula.JetRptFormula;
import jet.util.IntVector;
import jet.util.QuickSortableNode;

/**
 * Reports group type 1, which the tree-walking code here uses to tell a leaf from a group that has
 * subgroups.
 */
public class LeafGroup extends GroupImpl {

    /**
     * A value of -1 means no position has been assigned yet. Any other value is written into cell
     * 0 of grouped and fetched records, and updateSiblingOrder sets it from
     * model.context.positions.
     */
    private int    leafPosition = -1;
    /**
     * Non-null only when the constructor finds an unsorted sort group model for the leaf. It then
     * holds child groups in the order that sortRecord keeps, and clear() sets it back to null.
     */
    Vector subGroups; // keep subgroups instead of keeping records

    /**
     * Positions into the record source, in output order. grouping and the peek methods read and
     * change it under this object's monitor, and swap reorders it during sorting.
     */
    IntVector recordIndexes = new IntVector();
    /**
     * Snapshot for resetRecords. While it is null, the next reset takes a copy instead of
     * restoring one.
     */
    private IntVector savedRecordIndexes;
    /**
     * Makes sure setDBValues runs only for the first record grouped when there are no subgroups.
     */
    private boolean   dbValuesSet = false;
    private static DSLog log = DSLog.getDSLog(LeafGroup.class.getName());

    public LeafGroup(GroupModel model) {
        super(model);
        GroupModel groupModel;
        // Type 4 models are LeafGroupModel and all other types are cast to ParaLeafGroupModel, so
        // any other model class here throws ClassCastException.
        if (model.getType() == 4) {
            groupModel = ((LeafGroupModel) model).sortGroupInLeaf;
        } else {
            groupModel = ((ParaLeafGroupModel) model).sortGroupInLeaf;
        }

        // Seeds subGroups with one group that has no parent and no record. Its value stays null,
        // which is how sortRecord recognises the very first record.
        if (groupModel != null && !groupModel.isAllSortByServer()) {
            subGroups = new Vector(10);
            subGroups.addElement(groupModel.createGroup(null, null));
        }
    }

    final void setLeafPosition(int value) {
        leafPosition = value;
    }

    //----------------------- asynchronus methods -------------------
    @Override
    void grouping(JRecord record, boolean first) {
        // Only the first record of a group gets its cell 0 stamped, either with the leaf position
        // or with null when no position is set.
        if (first) {
            DbInteger groupIdx = (DbInteger) record.getCell(0);
            if (leafPosition != -1) {
                groupIdx.set(leafPosition);
            } else {
                groupIdx.setNull();
            }
        }

        super.grouping(record, first);
        // Adds positions and then calls notifyAll, both under the monitor that the peek methods
        // wait on, so a blocked reader wakes as soon as a position exists.
        synchronized (this) {
            // In this mode one record carries a whole int array of record positions, found in the
            // cell listed at slot 2 of this model's field definition. Each position is appended as
            // is, with no subgroup sorting and no DB values.
            if (model.context.arrayIndexes) {  
            	// the record holds an array of record indexes
                DbArray dbArray = (DbArray) record.getCell(((int[]) model.context.definitions.fields.get(model.modelIndex))[2]);
                int[] arr = (int[]) dbArray.getValue();
                for (int i = 0; i < arr.length; i++) {
                    recordIndexes.addElement(arr[i]);
                }
            } else {
                if (subGroups == null) {
                    recordIndexes.addElement(record.getRecordIndex());
                } else {
                    sortRecord(record, this.subGroups);
                }

                if (model.context.dbValues) {
                    // Without subgroups, DB values come from the first record only. With
                    // subgroups, the first position of the first leaf of the first subgroup can
                    // change after each sorted insert. So the shared dbRecord is moved to that
                    // position and refreshed each time, keeping the DB values tied to the record
                    // that currently sorts first.
                    if ((subGroups == null) && (dbValuesSet == false)) {
                        dbValuesSet = true;
                        setDBValues(record);
                    } else if ((subGroups!=null) && (subGroups.size() > 0)) {

                        int rIndex = -1;
                        LeafGroup gr=((GroupImpl)subGroups.firstElement()).peekFirstLeafGroup(); 
                        if (gr.recordIndexes.size() > 0) {
                        	rIndex = gr.recordIndexes.firstElement();
                        }
                        if (rIndex != -1) {
                            if (model.context.dbRecord != null) {
                                JRecord dbRecord = null;
                                dbRecord = model.context.dbRecord;
                                dbRecord.setPosition(rIndex);
                                dbRecord.refresh();
                                setDBValues(dbRecord);
                            }
                        }
                    }
                }
            }
            notifyAll();
        }
    }

    @Override
    void grouping(JRecord record, int index) {
        // Uses key -1, which selects the plain path in the four-argument overload: no sibling
        // lookup and no ParaGroupModel cast.
        grouping(record, index, -1, null);  
    }

    @Override
    void grouping(JRecord record, int index, int key, String string) {
        ParaGroupModel pgmodel = null;
        // A key other than -1 means a parallel model, so the model is cast to ParaGroupModel.
        if (key != -1) {
            pgmodel = (ParaGroupModel) model;
        }

        // A record whose key differs from this group's index belongs to a sibling branch. That
        // sibling is created on first use from the model registered under string, owned by this
        // group, and given the record instead.
        if (key != -1 && this.index != key && pgmodel.getSiblings() != null) {
            GroupImpl impl = getSibling(key);
            if (impl == null) {
                impl = pgmodel.get(string).createGroup(null, record, true);
                addSibling(key, impl);  
				impl.owner = this;
            }
            impl.grouping(record, index); 
        } else {
            if (key != -1) {
                super.grouping(record, index, key, string);
            } else {
                super.grouping(record, index);
            }
            synchronized (this) {
                // Unlike the boolean overload, this path writes the leaf position on every record
                // and calls update(0) to store it, but only when a position is set and there are
                // no subgroups.
                if (subGroups == null) {
                    if (leafPosition != -1) {
                        DbInteger groupIdx = (DbInteger) record.getCell(0);
                        groupIdx.set(leafPosition);
                        record.update(0);
                    }
                    recordIndexes.addElement(record.getRecordIndex());
                } else {
                    sortRecord(record, this.subGroups);
                }
                notifyAll();
            }
        }
    }
    /**
     * Stores the record's position at slot index instead of appending it. Before forwarding to the
     * parent, first is cleared when groupNumber() is above zero.
     */
    void grouping(JRecord record, boolean first, int index, int key) {
        super.grouping(record, first, this.index); 
        GroupImpl owner = (GroupImpl) getParent(); 
        if (owner != null) {
            if (first && groupNumber() > 0) {
				first = false;
			}
            owner.grouping(record, first, this.index);   
        }
        synchronized (this) {
            recordIndexes.setElementAt(record.getRecordIndex(), index);
            notifyAll();
        }
    }

    //----------------------- peek methods -----------------------
    @Override
    public boolean peekFirstAvailRecord(JRecord record) {
        // Blocks exactly like peekFirstRecord and returns true even when the group finished with
        // no records, in which case record keeps its old position.
        peekFirstRecord(record);
        return true;
    }

    @Override
    public JRecord getFirstAvailRecord(int idx) throws DSException {
        // Only this group's own index is accepted. Any other idx raises DSException 4139 with that
        // idx.
        if (idx != index) {
			throw new DSException(4139, new Object[] { new Integer(idx) });
		}
        return createFirstRecord();
    }

    /**
     * Builds a record at the first stored position and throws 4137 when there is none. A type 5
     * model with a branch index gets its record from paraSource by index, one without gets it by
     * branch name, and every other model uses dataSource.
     */
    JRecord createFirstRecord() throws DSException {
        if (recordIndexes.size() == 0) {
			throw new DSException(4137);
		}
        JRecord record = null;
        GroupModel gModel = this.getGroupModel();
        if (gModel.getType() == 5) {
            ParaLeafGroupModel paraLeafGroupModel = (ParaLeafGroupModel) gModel;
            if (paraLeafGroupModel.getBranchIdx() != -1) {
                record = paraLeafGroupModel.context.paraSource.createRecord(index);
            } else {
                record = paraLeafGroupModel.context.paraSource.createRecord(paraLeafGroupModel.getBranchName());
            }

        } else {
            record = gModel.context.dataSource.createRecord();
        }

        record.setPosition(recordIndexes.firstElement());
        record.refresh(true);
        return record;
    }

    @Override
    public synchronized void peekFirstRecord(JRecord record) {
        // Blocks until grouping adds an index or breaking() marks the group finished; the loop
        // rechecks after each wake-up.
        while (recordIndexes.size() == 0 && !finished) { 
            try {
                wait();
            } catch (InterruptedException e) {
                log.error(4046, e);
            } catch (IllegalArgumentException e) {
                log.error(4047, e);
            } catch (IllegalMonitorStateException e) {
                log.error(4048, e);
            }
        }
        // If the group finished with no positions, record is left where it was.
        if (recordIndexes.size() > 0) {
            record.setPosition(recordIndexes.firstElement());
        }
        notifyAll();
    }

    @Override
    GroupImpl peekFirstAvailRecord(JRecord record, int i) {
        // A leaf is returned only if its index equals i and it is available, otherwise null. A
        // non-leaf passes the lookup down, so the result is either a leaf or null.
        GroupImpl impl = (GroupImpl) get(i);
        if (impl.getGroupType() == 1) {
            if ((impl.index == i) && impl.isAvail()) {
                impl.peekFirstRecord(record);
                return impl;
            } else {
				return null;
			}
        } else {
            return (impl.peekFirstAvailRecord(record, i));
        }
    }

    @Override
    GroupImpl peekFirstRecord(JRecord record, int i) {
        // Same lookup as peekFirstAvailRecord(record, i) but with no availability check.
        GroupImpl impl = (GroupImpl) get(i);
        if (impl.getGroupType() == 1) {
            if (impl.index == i) {
                impl.peekFirstRecord(record);
                return impl;
            } else {
				return null;
			}
        } else {
            return (impl.peekFirstRecord(record, i));
        }
    }

    @Override
    GroupImpl peekLastAvailRecord(JRecord record, int i) {
        // Finds the last record of the group at i, returning it only when its index matches and it
        // is available. Non-leaf groups recurse.
        GroupImpl impl = (GroupImpl) get(i);
        if (impl.getGroupType() == 1) {
            if ((impl.index == i) && impl.isAvail()) {
                impl.peekLastRecord(record);
                return impl;
            } else {
				return null;
			}
        } else {
            return (impl.peekLastAvailRecord(record, i));
        }
    }

    @Override
    GroupImpl peekLastRecord(JRecord record, int i) {
        // Finds the last record of the group at i without the availability check. Non-leaf groups
        // recurse.
        GroupImpl impl = (GroupImpl) get(i);
        if (impl.getGroupType() == 1) {
            if (impl.index == i) {
                impl.peekLastRecord(record);
                return impl;
            } else {
				return null;
			}
        } else {
            return (impl.peekLastRecord(record, i));
        }
    }

    @Override
    public JRecord getLastAvailRecord(int idx) throws DSException {
        // Only this group's own index is accepted. Any other idx raises DSException 4142.
        if (idx == index) {
			return getLastRecord();
		}
        throw new DSException(4142, new Object[] { new Integer(idx) });
    }

    /**
     * Same record source choice as createFirstRecord, but it uses the last stored position and
     * throws 4140 when the group is empty.
     */
    public JRecord getLastRecord() throws DSException {
        if (recordIndexes.size() == 0) {
			throw new DSException(4140);
		}

        JRecord record = null;
        GroupModel groupModel = this.getGroupModel();
        if (groupModel.getType() == 5) {
            ParaLeafGroupModel paraLeafGroupModel = (ParaLeafGroupModel) groupModel;
            if (paraLeafGroupModel.getBranchIdx() != -1) {
                record = paraLeafGroupModel.context.paraSource.createRecord(index);
            } else {
                record = paraLeafGroupModel.context.paraSource.createRecord(paraLeafGroupModel.getBranchName());
            }
        } else {
            record = groupModel.context.dataSource.createRecord();
        }
        record.setPosition(recordIndexes.lastElement());
        record.refresh(true);
        return record;
    }

    @Override
    public synchronized boolean peekLastRecord(JRecord record) {
        while (recordIndexes.size() == 0 && !finished) {
            try {
                wait();
            } catch (InterruptedException e) {
                log.error(4049, e);
            } catch (IllegalArgumentException e) {
                log.error(4050, e);
            } catch (IllegalMonitorStateException e) {
                log.error(4051, e);
            }
        }
        // Returns false only when the wait ended because the group finished empty.
        boolean valid = recordIndexes.size() > 0;
        if (valid) {
            record.setPosition(recordIndexes.lastElement());
        }
        notifyAll();
        return valid;
    }

    /**
     * Reads the target slot from model.context.positions, using slot 0 when index is -1. If this
     * leaf sits elsewhere in the model's leaf list and the target is inside the list, the two
     * entries are swapped and the target is written into cell 0 of the fetched record. For
     * example, with list [A,B,C], this = C and target 0, the list becomes [C,B,A] and cell 0 gets
     * 0. Any exception is logged as 4052 and the fetch goes on.
     */
    private final void updateSiblingOrder(Record fetchedRecord) {
        try {
        	Vector leafGroups;
        	if (model.getType() == 4) {
            	leafGroups = ((LeafGroupModel)model).leafGroupList.getLeafGroups();
        	} else {
            	leafGroups = ((ParaLeafGroupModel)model).leafGroupList.getLeafGroups();
            }
            int oldIdx = leafGroups.indexOf(this);
            if (index == -1) {
            	leafPosition = model.context.positions[0];
            } else {
                leafPosition =  model.context.positions[index];
            }
            // A target at or past the end of the list means no swap and no write to cell 0.
            boolean NO_NEED_TO_CHANGE_POSITIONS = leafPosition >= leafGroups.size();            
            if (oldIdx != leafPosition && oldIdx != -1 && !NO_NEED_TO_CHANGE_POSITIONS) {
                Object groupAtFrom = leafGroups.elementAt(leafPosition);
                leafGroups.setElementAt(this, leafPosition);
                leafGroups.setElementAt(groupAtFrom, oldIdx);
            }
            if (!NO_NEED_TO_CHANGE_POSITIONS) {
            	((DbInteger) fetchedRecord.getCell(0)).set(leafPosition);
            	fetchedRecord.update(0);
            }
        } catch (Exception e) {
            log.error(4052, e);
        }    	
    }
    
    @Override
    public final synchronized Object fetch() {
        Object ret = super.fetch();
        // Each fetched record moves this leaf to its slot and, unless aggregation is deferred,
        // runs the global formulas on that record.
        if (ret instanceof Record) {
            updateSiblingOrder((Record) ret);
            if (!model.context.deferred) {
                addElement((Record) ret, true);
            }
        } else {
            if (ret instanceof GroupEnd) {
                // When counting ends is on, a group end moves this index's slot counter forward,
                // so the next updateSiblingOrder for the same index reads the next position.
                if (model.context.countEnds) {
                    if (index == -1) {
                        model.context.positions[0]++;
                    } else {
                        model.context.positions[index]++;
                    }
                }
            }
        }
        return ret;
    }

    // a leaf group has no subgroups to fetch
    @Override
    public Group fetchGroup() {
        return null;
    }

    @Override
    public synchronized Group fetchGroup(int i) {
        return null;
    }

    @Override
    public final synchronized JRecord fetchRecord() {
        // Works like fetch except that it skips updateSiblingOrder and returns null for anything
        // that is not a record, group ends included.
        Object ret = super.fetch();
        if (ret instanceof JRecord) {
            if (!model.context.deferred) {
                addElement((JRecord) ret, true);
            }
            return (JRecord) ret;
        } else {
            if (ret instanceof GroupEnd) {
                if (model.context.countEnds) {
                    if (index == -1) {
                        model.context.positions[0]++;
                    } else {
                        model.context.positions[index]++;
                    }
                }
            }
        }
        return null;
    }

    @Override
    public int getGroupType() {
        return 1;
    }

    //------------------- Getting records in sorted order ----------------
    @Override
    public Object peek(int i) {
        // An i past the stored positions returns END_MARKER. Otherwise the model's outer temp
        // record is moved to the i-th position and set as the current record of this group and of
        // every ancestor up the parent chain.
        if (i >= recordIndexes.size()) {
            return DataBuffer.END_MARKER;
        } else {
            JRecord singleTempRecord = null;
            if (model.getType() == 4) {
                singleTempRecord = ((LeafGroupModel) model).getTempRecordForOuter();
            } else {
                singleTempRecord = ((ParaLeafGroupModel) model).getTempRecordForOuter();
            }
            singleTempRecord.setPosition(recordIndexes.elementAt(i));
            singleTempRecord.refresh(true);
            for (GroupImpl impl = this; impl != null; impl = impl.parent) {
                impl.setCurrentRecord(singleTempRecord);
            }
            return singleTempRecord;
        }
    }

    @Override
    public Object peek(int i, int index) {
        // For a leaf found at index, reads through the per-index buffer
        // model.context.records[index] instead of the temp record. Any other group kind handles
        // the peek itself.
        Group gImpl = get(index);
        if (gImpl.getGroupType() == 1) {
            LeafGroup leafGroup = (LeafGroup) gImpl;
            if (i >= leafGroup.recordIndexes.size()) {
                return DataBuffer.END_MARKER;
            } else {
                JRecord recordBuffer = model.context.records[index];
                recordBuffer.setPosition(leafGroup.recordIndexes.elementAt(i));
                recordBuffer.refresh(true);
                for (GroupImpl impl = leafGroup; impl != null; impl = impl.parent) {
                    impl.setCurrentRecord(recordBuffer);
                }
                return recordBuffer;
            }
        } else {
            return gImpl.peek(i, index);
        }
    }

    // implementation of QuickSortable
    @Override
    public QuickSortableNode nodeAt(int i) {
        // Gives the sort algorithm the sort-key value of the i-th stored record. The cell is
        // cloned so that later refreshes of the inner temp record do not change a value already
        // handed out.
        int idx = recordIndexes.elementAt(i);
        Record singleTempRecord = null;
        if (model.getType() == 4) {
            singleTempRecord = ((LeafGroupModel) model).getTempRecordForInner();
        } else {
            singleTempRecord = ((ParaLeafGroupModel) model).getTempRecordForInner();
        }
        singleTempRecord.setRecordIndex(idx);
        singleTempRecord.refresh(true);
        DbValue v = (DbValue) singleTempRecord.getCell(model.sortKey).clone();
        return v;
    }

    @Override
    public void swap(int index1, int index2) {
        // Only the two positions are exchanged. The records themselves never move.
        int v1 = recordIndexes.elementAt(index1);
        int v2 = recordIndexes.elementAt(index2);
        recordIndexes.setElementAt(v1, index2);
        recordIndexes.setElementAt(v2, index1);
    }

    @Override
    public boolean sortComplete(int from, int to) {
        return true;
    }

    //---------------- Aggregate calculation -------------------------
    @Override
    public int size() {
        // After breaking() this count reflects the topN, bottomN and skip trimming.
        return recordIndexes.size();
    }

    // breakOnly - only global formulas are executed, otherwise only
    // the non-global ones
    private void addAggregates(boolean breakOnly) {
        // An index of -1 uses formula slot 0. With breakOnly false, the loop below returns early
        // when every formula is global, since none would run.
        int i = (index == -1) ? 0 : index;
        Vector fml = model.context.getFormulas()[i];
        if (fml == null || fml.size() <= 0) {
			return;
		}
        int num = fml.size();
        if (!breakOnly) {
            boolean needToRun = false;
            for (int j = 0; j < num; j++) {
                if (!((JetRptFormula) fml.elementAt(j)).isGlobal()) {
                    needToRun = true;
                    break;
                }
            }
            if (!needToRun) {
				return;
			}
        }
        // For each stored position, loads that record into the slot's record buffer and runs each
        // formula whose global flag equals breakOnly. The aggregate object is switched to the
        // mapped group's object when the formula mapper gives an index. Every formula's column is
        // written back, including formulas that were not run.
        synchronized (model.context.aggContext) {
            model.context.aggContext.setRecord(model.context.recordBuffers[i]);
            model.context.aggContext.setAggObject(this);
            num = recordIndexes.size();
            for (int k = 0; k < num; k++) {
                model.context.aggContext.getRecord().setRecordIndex(recordIndexes.elementAt(k));
                model.context.aggContext.getRecord().refresh(true);
                loadRecord((JRecord) model.context.aggContext.getRecord());
                int size = fml.size();
                for (int j = 0; j < size; j++) {
                    JetRptFormula aggFormula = (JetRptFormula) fml.elementAt(j);
                    int groupIdx = model.context.formulaMapper.getFmlToGroupIdx(aggFormula);
                    if (groupIdx != -1) {
                        model.context.aggContext.setAggObject(aggObjectAt(groupIdx));

                    }
                    if (breakOnly == aggFormula.isGlobal()) {
						aggFormula.exec(model.context.aggContext);
					}
                    model.context.aggContext.getRecord().update(aggFormula.getColDesc());

                }
            }
        }
    }

    // breakOnly - only global formulas are executed, otherwise only
    // the non-global ones
    private void addElement(Record record, boolean breakOnly) {
        // Same formula pass as addAggregates but on one given record. There is no early return
        // when no formula matches breakOnly.
        int i = (index == -1) ? 0 : index;
        Vector fml = model.context.getFormulas()[i];
        if (fml == null || fml.size() <= 0) {
			return;
		}
        int num = fml.size();
        synchronized (model.context.aggContext) {
            model.context.aggContext.setRecord(record);
            model.context.aggContext.setAggObject(this);
            for (int j = 0; j < num; j++) {
                JetRptFormula aggFormula = (JetRptFormula) fml.elementAt(j);
                int groupIdx = model.context.formulaMapper.getFmlToGroupIdx(aggFormula);
                if (groupIdx != -1) {
                    model.context.aggContext.setAggObject(aggObjectAt(groupIdx));
                }
                if (breakOnly == aggFormula.isGlobal()) {
					aggFormula.exec(model.context.aggContext);
				}
                model.context.aggContext.getRecord().update(aggFormula.getColDesc());
            }
        }
    }

    @Override
    public void breaking() {
        // A group that is already finished only passes breaking() on to its children.
        if (finished) {
            int l = (children == null) ? 0 : children.size();
            for (int j = 0; j < l; j++) {
                GroupImpl gImpl = (GroupImpl) children.elementAt(j);
                gImpl.breaking();
            }
            return;
        }
        
        int[] g = null;
        if (model.getType() == 5) {
            ParaGroupModel pgm = (ParaGroupModel) model;
            g = pgm.g;
        }

        // Only type 5 models supply the g array. For every other model initIndexes receives null.
        initIndexes(g);

        // Subgroups are flattened into recordIndexes and waiters are woken, because positions now
        // exist even though finished is not set yet. Otherwise the group sorts by sortKey, except
        // when kind is 3.
        if (subGroups != null) {
            updateRecords(subGroups);
            synchronized (this) {
                notifyAll();
            }
        } else if (model.sortKey != null && model.kind != 3) {
            sortGroup();
        }
        
        // Non-global aggregates run before trimming, so they see every record of the group.
        addAggregates(false);
        // apply topN / bottomN and skip
        int topNValue = model.topN;
        int bottomNValue = model.bottomN;
        int skipValue = model.skip;
        if(JRLog.isTrace(5)) {
        	JRLog.trace(5, "GroupModel index: " + model.modelIndex +
        			" topN: " + topNValue +
        			" bottomN: " + bottomNValue + " Skip: " + skipValue);
        }
        int size = recordIndexes.size();
		// topN wins over bottomN. For example, with 10 records, topN 3 and skip 2, the first 2 are
		// removed and the size is cut to 3, keeping original positions 2 to 4. With 4 records only
		// the 2 skipped ones go, and with 2 or fewer the group is emptied.
		if (topNValue != -1) {
        	if (size > topNValue + skipValue) {
        		for (int i = 0; i < skipValue; i++) {
        			recordIndexes.removeElementAt(0);
        		}        		
        		recordIndexes.setSize(topNValue);
        	} else if (size > skipValue) {
        		for (int i = 0; i < skipValue; i++) {
        			recordIndexes.removeElementAt(0);
        		}        		        		
        	} else {
        		recordIndexes.removeAllElements();
        	}
        } else if (bottomNValue != -1) {
        	if (size > bottomNValue + skipValue) {
        		int toRemove = size - bottomNValue - skipValue;
        		for (int i = 0; i < toRemove; i++) {
        			recordIndexes.removeElementAt(0);
        		}
        		recordIndexes.setSize(bottomNValue);        		
        	} else if (size > skipValue) {
        		int index = size - 1;
        		for (int i = 0; i < skipValue; i++) {
        			recordIndexes.removeElementAt(index);
        			index--;
        		}        		        		        		
        	} else {
        		recordIndexes.removeAllElements();
        	}
        }
        synchronized (this) {
            // Set under the lock so that peekFirstRecord and peekLastRecord waiters can return.
            finished = true;
            notifyAll();
        }

        super.breaking();  
    }

    @Override
    public Group nextLeaf() {
        // Looks for the next leaf in document order. If the current child is the last subgroup of
        // its parent, the search climbs one level. It stops when an ancestor does not list the
        // climbing group among its subgroups, or when there is no parent. A following group of
        // type 0 is resolved to its first leaf. Returns null when no leaf follows.
        MidGroup group = (MidGroup) parent;
        GroupImpl child = this;
        Group result = null;
        while (group != null) {
            int index = group.subgroups.indexOf(child);
            if (index == group.subgroups.size() - 1) {
                child = group;
                group = (MidGroup) group.parent;
                if (group != null && !group.subgroups.contains(child)) {
					group = null;
				}
            } else {
                result = (Group) group.subgroups.elementAt(index + 1);
                if (result.getGroupType() == 0) {
					result = ((MidGroup) result).peekFirstLeafGroup(); 
				}
                break;
            }
        }
        return (LeafGroup) result;
    }

    @Override
    void wakeWaiters() {
        super.wakeWaiters();
        // Also notifies waiters that are blocked on the recordIndexes object's own monitor.
        synchronized (recordIndexes) {
            recordIndexes.notify();
        }
    }

    @Override
    public LeafGroup peekFirstLeafGroup() {
        return this;
    }

    @Override
    boolean isAvailableAfter(int index) {
        boolean av = super.isAvailableAfter(index);
        // fastPassed is set once, the first time either the parallel source or the source group's
        // data source reports fast pass. From then on availability is only the superclass answer.
        if ((!model.fastPassed) && ((model.context.paraSource != null && model.context.paraSource.isFastPass()) || (model.getSourceGroup().dataSource != null && model.getSourceGroup().dataSource.isFastPass()))) {
            model.fastPassed = true;
        }
        if (!model.fastPassed) {
            // Before fast pass, an unfinished group still counts as available when it has
            // subgroups or the model reports more data.
            if (!av && !finished) {
                av = (subGroups != null) || model.isMoreAvailable();
            }
        }
        return av;
    }

    /**
     * Adds the record to the matching subgroup, or creates a new subgroup
     * and inserts it at its sorted position.
     */
    public void sortRecord(JRecord record, Vector subgroups) {

        // New records are always compared with the last subgroup first. If its value is still
        // null, it is the seed group from the constructor, and it takes the first record's sort
        // cell as its value.
        GroupImpl groupImpl = (GroupImpl) subgroups.lastElement();

        if (groupImpl.value == null) {
            groupImpl.value = (DbValue) record.getCell(groupImpl.model.sortCell).clone();
            groupImpl.grouping(record);
            return;
        }

		int i = 0;
        int j = subgroups.size();

        boolean ascending;

        // Flat models only check the last subgroup and append a new one when the value changes,
        // which relies on the input arriving already in order.
        if (groupImpl.model.flat) {
            if (groupImpl.compare(record) != 0) { // make a new group
                GroupImpl newGroup = groupImpl.model.createGroup(this, record); // store new group
                subgroups.addElement(newGroup);
                newGroup.grouping(record);
            } else {
                groupImpl.grouping(record);  
            }
            return;
        }

        ascending = groupImpl.model.sortOrder == 0;

        // Binary search over the range from i up to but not including j. In ascending order,
        // result 1 moves the upper bound down and inserts before kg, and other non-zero results
        // insert after it. Descending order mirrors this. For example, ascending values [10,20,30]
        // and record 25: k=1 (20) sets i=1, k=2 (30) sets j=2, k=1 again and the gap is 1, so 25
        // is inserted at 2.
        for (;;) { // binary search for a subgroup
            int k = i + (j - i) / 2; 

            GroupImpl kg = (GroupImpl) subgroups.elementAt(k); 
                                                          
            int result = kg.compare(record); 

            if (result == 0) {
                kg.grouping(record);
                return;
            }

            if (result == 1) {
                if ((j - i) <= 1) {
                    GroupImpl newGroup = groupImpl.model.createGroup(this, record); 
                    if (ascending) {
                        subgroups.insertElementAt(newGroup, k);   
                    } else {
                        subgroups.insertElementAt(newGroup, k + 1); 
                    }
                    newGroup.grouping(record);  
                    return;
                }
                if (ascending) {
                    j = k;
                } else {
                    i = k;
                }
            } else {
                if ((j - i) <= 1) {
                    GroupImpl newGroup = groupImpl.model.createGroup(this, record); 
                    if (ascending) {
                        subgroups.insertElementAt(newGroup, k + 1);   
                    } else {
                        subgroups.insertElementAt(newGroup, k); 
                    }
                    newGroup.grouping(record);  
                    return;
                }
                if (ascending) {
                    i = k;
                } else {
                    j = k;
                }
            }
        }
    }

    @Override
    public void dump(PrintWriter writer) {
        int count = 0;
        // Prints a header, then each peeked record, stopping only at a GroupEnd element.
        writer.println("GROUP\t: " + model.getGroupByName().toUpperCase() + "   " + value);
        for (;;) {
            Object elem = peek(count++);
            if (elem instanceof Record) {
                writer.println(((Record) elem).toString());
            } else if (elem instanceof GroupEnd) {
                break;
            }
        }
    }

    @Override
    public void clear() {
        super.clear();
        // Clearing subGroups sends later grouping calls straight to recordIndexes.
        subGroups = null;
    }
    
    @Override
    public IntVector getRecordIndexs(){
    	// Returns the live vector, so changes made by callers affect this group.
    	return recordIndexes;
    }
    
    public void setRecordIndexs(IntVector indexs){
    	recordIndexes=indexs;
    }
    
    @Override
    public Group dup(){
		// A shallow copy: the new group shares subGroups and recordIndexes with this one. The
		// subgroup set up by the constructor is replaced.
		LeafGroup ret=new LeafGroup(model);
		ret.leafPosition=leafPosition;
		ret.subGroups=subGroups;
		ret.recordIndexes=recordIndexes;
		copy(ret);
		return ret;
    }
    
    @Override
    public Group deepDup(){
		// Unlike dup, gives the copy its own copy of recordIndexes. When leafPosition is -1, it is
		// filled in from this leaf's place in the model's leaf list, and the copy replaces the
		// leaf at that slot, or is appended when the slot is missing or out of range. A root group
		// also copies names and deep-duplicates every child.
		LeafGroup ret=(LeafGroup)dup();
		ret.recordIndexes=(IntVector)recordIndexes.clone();
		LeafGroupList leafGrouplist=null;
		if (model.getType() == 4) {
			leafGrouplist=((LeafGroupModel)model).leafGroupList;
		}else{
			leafGrouplist=((ParaLeafGroupModel)model).leafGroupList;
		}
		
		if (leafPosition==-1){
			leafPosition=leafGrouplist.indexOf(this);
		}
		if (leafPosition!=-1&&leafPosition<leafGrouplist.size()){
			leafGrouplist.update(leafPosition,ret);
		}else{
			leafGrouplist.add(ret);
		}
		if ((getParent()==null)&&children!=null){
			ret.names=(Vector)names.clone();
			ret.children=new Vector();
			for (int i=0;i<children.size();i++){
				Group child=(Group)children.elementAt(i);
				Group dupedChild=child.deepDup();
				ret.children.add(dupedChild);
			}
		}
		return ret;
    }
    
    @Override
    public Vector getChildren(){
    	return null;
    }
    
    @Override
    public Vector getSubgroups(){
    	return null;
    }
    @Override
    public Vector getAvailSubgroups(){
    	return null;
    }

	public void resetRecords(){
		// The first call saves the current positions. Later calls restore a fresh copy of that
		// snapshot, so trimming or sorting after a reset never changes the saved list.
		if (savedRecordIndexes==null){
			savedRecordIndexes=(IntVector)recordIndexes.clone();
		}else{
			recordIndexes=(IntVector)savedRecordIndexes.clone();
		}
	}

	void setSavedRecordIndexes(IntVector in){
		// Setting null makes the next resetRecords take a new snapshot.
		savedRecordIndexes=in;
	}
	
	public void updateRecords(Vector subGroups){
		// Rebuilds recordIndexes by joining every leaf's positions in subgroup order. For example,
		// subgroup A is a leaf with [5,2] and subgroup B holds leaves [7] and [1,3], giving
		// [5,2,7,1,3].
		int size=subGroups.size();
		recordIndexes=new IntVector();
		for (int i=0;i<size;i++){
			GroupImpl subgroup=(GroupImpl)subGroups.elementAt(i);
			// Clearing the parent keeps nextLeaf inside this subgroup: when it climbs past the
			// subgroup it finds no parent and returns null.
			subgroup.parent=null;
			int childRecordIndexes[]=null;
			boolean moreLeaves=true;
			LeafGroup leaf=subgroup.peekFirstLeafGroup();
			while (moreLeaves){
				int leafRecordSize=leaf.recordIndexes.size();
				childRecordIndexes=leaf.recordIndexes.getAllElements();
				for (int j=0;j<leafRecordSize;j++){
					recordIndexes.addElement(childRecordIndexes[j]);
				}
				// A subgroup that is itself a leaf has no further leaves. A mid-level subgroup is
				// walked leaf by leaf through nextLeaf.
				if (subgroup.getGroupType()!=1&&((leaf=(LeafGroup)leaf.nextLeaf())!=null)){
					continue;
				}
				moreLeaves=false;
			}
		}
		IntVector indexes=null;
	}
}
