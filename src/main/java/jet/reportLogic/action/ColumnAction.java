/*
 * Carries out one edit of a section's column layout and can reverse it. The edit changes a
 * column's width, adds or removes a field reference, adds a column holding two fields, or deletes
 * a column. A caller first calls one prepareTo method, which records the kind, section, column and
 * arguments. doAtomicAction or redo then runs edit, which dispatches on the kind, and undo
 * dispatches again to reverse it. Each edit appends its undo data to args, and undo removes it so
 * a later redo can append it afresh. All size and position changes go through setValue.
 */
package jet.reportLogic.action;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetUnitNumber;
import jet.ireport.IReport;
import jet.report.JRObjectTemplate;
import jet.report.JetRptColumn;
import jet.report.JetRptDBField;
import jet.report.JetRptField;
import jet.report.JetRptObject;
import jet.report.JetRptSectionColumnInfo;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.ViewLogic;

public class ColumnAction extends AtomicAction implements Editable,
        UndoRedoable {
    /**
     * Action kinds stored in actionKind, which edit and undo switch on; each kind expects its own
     * layout of args, set up by the matching prepareTo method.
     */
    public static final int EDIT_COLUMN_ALTER_WIDTH = 121;
    public static final int EDIT_COLUMN_ADD_FIELD = 119;
    public static final int EDIT_COLUMN_DEL_FIELD = 120;
    public static final int EDIT_COLUMN_ADD_COLUMN = 122;
    public static final int EDIT_COLUMN_DEL_COLUMN = 123;

    private BasicComponentLogic componentLogic;
    private ViewLogic viewLogic;
    private IReport report;
    private JetRptSectionColumnInfo sectionInfo;
    private JetRptColumn editedColumn;

    /**
     * Arguments for the current kind, followed by the entries edit appends for undo, so positions
     * matter: with ADD_COLUMN, 0 and 1 are the two fields, 2 is the container of the second field,
     * and addColumn appends 3 and 4.
     */
    private List args;
    /**
     * Position of editedColumn among the section's columns; the delete undo re-inserts the column
     * here, and widenColumn treats the column after it as its neighbour.
     */
    private int columnIndex;
    private int actionKind;

    /**
     * Flipped by doAtomicAction, undo and redo so that only one direction is open at a time.
     */
    private boolean undoable;
    private boolean redoable;

    public ColumnAction(){
        super(-1);
    }

    /**
     * Shared setup for every prepareTo method, where actionType 4 marks an edit. editedColumn is
     * looked up here, before the edit runs; addColumn also accepts a null editedColumn.
     */
    private void init(int i, Object o, JetRptSectionColumnInfo sectioninfo, int columnindex) {
        this.actionType = 4;
        this.actionKind = i;
        this.componentLogic = ObjectLogicFactory.getBasicComponentLogic();
        this.viewLogic = ObjectLogicFactory.getViewLogic();
        this.redoable = false;
        this.undoable = false;
        this.report = o == null ? null : (IReport) o;
        this.sectionInfo = sectioninfo;
        this.editedColumn = sectioninfo.getColumn(columnindex);
        this.columnIndex = columnindex;
    }

    /**
     * i is the width change in units, added to this column and taken from the next one;
     * widenColumn later appends the saved geometry table at position 1.
     */
    public void prepareToAlterWidth(Object o, JetRptSectionColumnInfo sectioninfo, int columnindex, int i) {
        init(EDIT_COLUMN_ALTER_WIDTH, o, sectioninfo, columnindex);
        this.args = new LinkedList();
        this.args.add(new Integer(i));
    }

    public void prepareToAddField(Object o, JetRptSectionColumnInfo sectioninfo, int columnindex, JetRptField jetrptfield) {
        init(EDIT_COLUMN_ADD_FIELD, o, sectioninfo, columnindex);
        this.args = new LinkedList();
        this.args.add(jetrptfield);
    }

    public void prepareToDelField(Object o, JetRptSectionColumnInfo sectioninfo, int columnindex, JetRptField jetrptfield) {
        init(EDIT_COLUMN_DEL_FIELD, o, sectioninfo, columnindex);
        this.args = new LinkedList();
        this.args.add(jetrptfield);
    }

    /**
     * jetrptfield goes into the section's top-attached container and jetrptfield1 into
     * jetcontainable; addColumn also compares field parents against jetcontainable to decide
     * whether to split the column.
     */
    public void prepareToAddColumn(Object o, JetRptSectionColumnInfo sectioninfo, int columnindex, JetRptField jetrptfield, JetRptField jetrptfield1, JetContainable jetcontainable) {
        init(EDIT_COLUMN_ADD_COLUMN, o, sectioninfo, columnindex);
        this.args = new LinkedList();
        this.args.add(jetrptfield);
        this.args.add(jetrptfield1);
        this.args.add(jetcontainable);
    }

    /**
     * Starts with an empty args because recordState fills positions 0 to 3 when the edit runs.
     */
    public void prepareToDelColumn(Object o, JetRptSectionColumnInfo sectioninfo, int columnindex) {
        init(EDIT_COLUMN_DEL_COLUMN, o, sectioninfo, columnindex);
        this.args = new LinkedList();
    }


    @Override
    protected Object doAtomicAction() {
        edit();
        undoable = true;
        return sectionInfo;
    }

    protected void export() {
    }


    @Override
    public void edit() {
        switch (actionKind) {
            case EDIT_COLUMN_ADD_COLUMN:
                addColumn();
                break;
            case EDIT_COLUMN_ADD_FIELD:
                addReference(editedColumn, (JetObject) args.get(0));
                break;
            case EDIT_COLUMN_ALTER_WIDTH:
                widenColumn();
                break;
            case EDIT_COLUMN_DEL_COLUMN:
                // Deleting happens inside recordState, which saves everything undo needs before
                // removing the column and its referenced objects.
                recordState();
                break;
            case EDIT_COLUMN_DEL_FIELD:
                removeReference(editedColumn, (JetObject) args.get(0));
                break;
        }
    }

    @Override
    public Object undo() {
        switch (actionKind) {
            case EDIT_COLUMN_ADD_FIELD:
                removeReference(editedColumn, (JetObject) args.get(0));
                break;
            case EDIT_COLUMN_DEL_FIELD:
                addReference(editedColumn, (JetObject) args.get(0));
                break;
            case EDIT_COLUMN_ALTER_WIDTH: {
                // Puts every column and field touched by widenColumn back to its saved width and
                // x, then drops the table so a redo can append a new one at the same position.
                Hashtable h = (Hashtable) args.get(1);
                Enumeration enum1 = h.keys();
                while (enum1.hasMoreElements()) {
                    JRObjectTemplate key = (JRObjectTemplate) enum1.nextElement();
                    int[] values = (int[]) h.get(key);
                    setValue(key, key.width, values[0]);
                    setValue(key, key.x, values[1]);
                }
                args.remove(1);
            }
            break;
            case EDIT_COLUMN_ADD_COLUMN: {
                // Removes the added fields and any added column, restores the old width, and
                // drops positions 3 and 4 so a redo can add them again.
                JetRptColumn added = (JetRptColumn) args.get(3);
                int oldWidth = ((Integer) args.get(4)).intValue();
                // The fields were referenced from the new column when one was made, and otherwise
                // from the edited column, matching the choice made in addColumn.
                JetRptColumn owner = added != null ? added : editedColumn;
                removeReference(owner, (JetObject) args.get(0));
                removeReference(owner, (JetObject) args.get(1));
                componentLogic.remove((JetObject) args.get(0));
                componentLogic.remove((JetObject) args.get(1));
                if (added != null)
                    componentLogic.remove(added);
                // The edited column's width only changed when it was split; with no edited column
                // there is nothing to restore.
                if (added != null && editedColumn != null)
                    setValue(editedColumn, editedColumn.width, oldWidth);
                // Index 4 is removed before 3, because removing 3 first would shift the width into
                // position 3 and leave it behind.
                args.remove(4);
                args.remove(3);
            }
            break;
            case EDIT_COLUMN_DEL_COLUMN: {
                int i = ((JetObject[]) (JetObject[]) args.get(0)).length;
                JetObject[] refers = (JetObject[]) (JetObject[]) args.get(0);
                JetContainable[] parents = (JetContainable[]) (JetContainable[]) args.get(1);
                int[] indexes = (int[]) (int[]) args.get(2);
                Hashtable h = (Hashtable) args.get(3);

                // The column must be back in the section before its objects are re-added and
                // referenced; each object returns to its recorded parent and child index.
                componentLogic.add(sectionInfo, editedColumn, columnIndex);

                for (int k = 0; k < i; k++) {
                    componentLogic.add(parents[k], refers[k], indexes[k]);
                    addReference(editedColumn, refers[k]);
                }

                Enumeration enum1 = h.keys();
                while (enum1.hasMoreElements()) {
                    JRObjectTemplate key = (JRObjectTemplate) enum1.nextElement();
                    int[] values = (int[]) h.get(key);
                    setValue(key, key.width, values[0]);
                    setValue(key, key.x, values[1]);
                }
                // Clearing args returns it to its prepared, empty state, so a redo can run
                // recordState again and append a fresh set of four entries.
                args.clear();
            }
            break;
        }
        undoable = false;
        redoable = true;
        return sectionInfo;
    }

    @Override
    public Object redo() {
        // Redo replays the same path as the first run, so each kind appends its undo data again.
        edit();
        undoable = true;
        redoable = false;
        return sectionInfo;
    }

    @Override
    public AtomicAction getConverse() {
        // No converse action is built; reversal is done in place by undo.
        return null;
    }

    @Override
    public boolean isUndoable() {
        return undoable;
    }

    @Override
    public boolean isRedoable() {
        return redoable;
    }

    /**
     * Writes the value into the object's own unit number and then passes that number to the view
     * logic; undo restores geometry through the same path.
     */
    private void setValue(Object obj, JetUnitNumber jetunitnumber, int i) {
        jetunitnumber.setUnitValue(i);
        viewLogic.setProperty((JetRptObject) obj, jetunitnumber);
    }

    private void addReference(JetRptColumn jetrptcolumn, JetObject jetobject) {
        jetrptcolumn.refers.set(jetobject);
    }

    private void removeReference(JetRptColumn jetrptcolumn, JetObject jetobject) {
        jetrptcolumn.refers.removeReference(jetobject);
    }

    /**
     * Adds the two fields in a column. If the edited column already references a database field
     * whose parent is the container in position 2, it is split in half and the fields go into the
     * new right half. Otherwise they share the edited column at its full width. With no edited
     * column, one column as wide as the section is appended. Example: a 300-wide column at x 40
     * becomes 150 wide, the new column is 150 wide at x 190, and both fields are set to 150.
     */
    private void addColumn() {
        int i = 0;
        int j = 0;
        JetRptColumn jetrptcolumn = null;
        int oldWidth = editedColumn == null ? 0 : editedColumn.width.getUnit();

        if (editedColumn != null) {
            JetObject[] jetobject = editedColumn.refers.get();
            for (int i5 = 0; i5 < jetobject.length; i5++) {
                // Parents are compared by identity with the container in position 2.
                if (jetobject[i5] instanceof JetRptDBField && jetobject[i5].getParent() == args.get(2)) {
                    j = 1;
                    break;
                }
            }
            if (j != 0) {
                int k = (editedColumn.width.getUnit()) / 2;
                setValue(editedColumn, editedColumn.width, k);
                jetrptcolumn = new JetRptColumn();
                // The new column takes the edited column's properties, and any of the edited
                // column's references present in it are then dropped, so it starts without them.
                JetObject.copyProperties(jetrptcolumn, editedColumn);
                for (int j5 = 0; j5 < jetobject.length; j5++)
                    removeReference(jetrptcolumn, jetobject[j5]);
                i = k;
                setValue(jetrptcolumn, jetrptcolumn.width, i);
                setValue(jetrptcolumn, jetrptcolumn.x, editedColumn.x.getUnit() + i);
                componentLogic.add(sectionInfo, jetrptcolumn, columnIndex + 1);
            } else {
                i = editedColumn.width.getUnit();
            }
        } else {
            j = 1;
            i = sectionInfo.width.getUnit();
            jetrptcolumn = new JetRptColumn();
            setValue(jetrptcolumn, jetrptcolumn.width, i);
            componentLogic.add(sectionInfo, jetrptcolumn);
        }
        // The first field goes into the object the section's top attachment points to and the
        // second into the container in position 2; both take the width chosen above.
        componentLogic.add((JetContainable) sectionInfo.topAttach.getObject(), (JetObject) args.get(0));
        componentLogic.add((JetContainable) args.get(2), (JetObject) args.get(1));
        setValue(args.get(0), ((JetRptField) args.get(0)).width, i);
        setValue(args.get(1), ((JetRptField) args.get(1)).width, i);
        if (j != 0) {
            addReference(jetrptcolumn, (JetRptField) args.get(0));
            addReference(jetrptcolumn, (JetRptField) args.get(1));
        } else {
            addReference(editedColumn, (JetRptField) args.get(0));
            addReference(editedColumn, (JetRptField) args.get(1));
        }
        // Positions 3 and 4 keep the added column, or null, and the edited column's old width for undo.
        args.add(jetrptcolumn);
        args.add(new Integer(oldWidth));
    }

    /**
     * Deletes the edited column. Before anything is removed, saveWidths spreads the column's width
     * over the others, and each referenced object's parent and child index are captured so undo
     * can put it back. The entries are appended in the order undo reads them: objects, parents,
     * indexes, saved geometry.
     */
    private void recordState() {
        Hashtable h = new Hashtable();
        saveWidths(sectionInfo, columnIndex, h);
        JetObject[] jetobject = editedColumn.refers.get();
        JetContainable ajetcontainable[] = new JetContainable[jetobject.length];
        int ai[] = new int[jetobject.length];
        for (int k = 0; k < jetobject.length; k++) {
            ajetcontainable[k] = jetobject[k].getParent();
            ai[k] = getChildrenIndex((JetRptObject) ajetcontainable[k], jetobject[k]);
            componentLogic.remove(jetobject[k]);
        }
        componentLogic.remove(editedColumn);

        args.add(jetobject);
        args.add(ajetcontainable);
        args.add(ai);
        args.add(h);
    }

    /**
     * Grows every column except index i by its share of the removed width, w + j*w/k, where k is
     * the section width minus the removed width. It then lays the columns out again from column
     * 0's x with no gap, and fields scale by each column's ratio, keeping their relative offset.
     * Example: section 400, removed 100, k 300, so a 150-wide column becomes 150 + 100*150/300 =
     * 200. The old width and x of everything changed go into the table. k must not be zero, since
     * the integer division would throw.
     */
    private void saveWidths(JetRptSectionColumnInfo sectioninfo, int i, Hashtable hashtable) {
        int j = editedColumn.width.getUnit();
        int k = sectioninfo.width.getUnit() - j;
        int l = sectioninfo.getChildren().size();
        int l2 = sectioninfo.getColumn(0).x.getUnit();
        for (int i1 = 0; i1 < i; i1++) {
            JetRptColumn jetrptcolumn1 = (JetRptColumn) sectioninfo.getColumn(i1);
            int i12 = jetrptcolumn1.width.getUnit();
            int k12 = i12 + (j * (i12)) / k;
            double d3 = (double) k12 / (double) i12;

            int ix = jetrptcolumn1.x.getUnit();
            hashtable.put(jetrptcolumn1, new int[]{i12, ix});
            setValue(jetrptcolumn1, jetrptcolumn1.width, k12);
            setValue(jetrptcolumn1, jetrptcolumn1.x, l2);
            JetObject[] jetobject1 = jetrptcolumn1.refers.get();
            for (int l1 = 0; l1 < jetobject1.length; l1++) {
                if (jetobject1[l1] instanceof JetRptField) {
                    int k1 = ((JetRptField) jetobject1[l1]).width.getUnit();
                    hashtable.put(jetobject1[l1], new int[]{k1, ((JetRptField) jetobject1[l1]).x.getUnit()});
                    setValue(jetobject1[l1], ((JetRptField) jetobject1[l1]).width, (int) ((k1) * d3));
                    setValue(jetobject1[l1], ((JetRptField) jetobject1[l1]).x, l2 + (int) ((((JetRptField) jetobject1[l1]).x.getUnit() - ix) * d3));
                }
            }
            l2 += k12;
        }

        // Columns after the removed one get the same treatment; l2 carries on from the last
        // earlier column, which moves them left over the gap.
        for (int j1 = i + 1; j1 < l; j1++) {
            JetRptColumn jetrptcolumn2 = (JetRptColumn) sectioninfo.getColumn(j1);
            int j2 = jetrptcolumn2.width.getUnit();
            int l12 = j2 + (j * (j2)) / k;
            double d2 = (double) l12 / (double) j2;
            int j3 = jetrptcolumn2.x.getUnit();
            hashtable.put(jetrptcolumn2, new int[]{j2, j3});
            setValue(jetrptcolumn2, jetrptcolumn2.width, l12);
            setValue(jetrptcolumn2, jetrptcolumn2.x, l2);
            JetObject[] jetobject2 = jetrptcolumn2.refers.get();
            for (int k3 = 0; k3 < jetobject2.length; k3++) {
                if (jetobject2[k3] instanceof JetRptField) {
                    int i2 = ((JetRptField) jetobject2[k3]).width.getUnit();
                    hashtable.put(jetobject2[k3], new int[]{i2, ((JetRptField) jetobject2[k3]).x.getUnit()});
                    setValue(jetobject2[k3], ((JetRptField) jetobject2[k3]).width, (int) ((i2) * d2));
                    setValue(jetobject2[k3], ((JetRptField) jetobject2[k3]).x, l2 + (int) ((((JetRptField) jetobject2[k3]).x.getUnit() - j3) * d2));
                }
            }
            l2 += l12;
        }

    }

    /**
     * Widens the edited column by the amount in position 0 and narrows the next column by the same
     * amount, moving its x right so the shared edge shifts while the pair's outer edges stay put.
     * Fields in each column scale by its width ratio around the column's left edge. Example:
     * widths 100 and 200 with change 20 give d1 of 1.2, so a 50-wide field at offset 10 becomes 60
     * wide at offset 12; the neighbour becomes 180 wide with d2 of 0.9.
     */
    private void widenColumn() {
        JetRptColumn jetrptcolumn = sectionInfo.getColumn(columnIndex + 1);
        Hashtable hashtable = new Hashtable();
        // The neighbour's x is read before it moves, since its fields' offsets are measured from
        // the old edge.
        int k = jetrptcolumn.x.getUnit();
        int k1 = editedColumn.width.getUnit();
        int i = ((Integer) args.get(0)).intValue();
        double d1 = (double) (k1 + i) / (double) k1;
        hashtable.put(editedColumn, new int[]{k1, editedColumn.x.getUnit()});
        hashtable.put(jetrptcolumn, new int[]{jetrptcolumn.width.getUnit(), jetrptcolumn.x.getUnit()});

        setValue(editedColumn, editedColumn.width, k1 + i);
        JetObject[] jetobject = editedColumn.refers.get();
        for (int j1 = 0; j1 < jetobject.length; j1++) {
            if (jetobject[j1] instanceof JetRptField) {
                k1 = ((JetRptField) jetobject[j1]).width.getUnit();
                hashtable.put(jetobject[j1], new int[]{k1, ((JetRptField) jetobject[j1]).x.getUnit()});
                setValue(jetobject[j1], ((JetRptField) jetobject[j1]).width, (int) (k1 * d1));
                int l1 = ((JetRptField) jetobject[j1]).x.getUnit() - editedColumn.x.getUnit();
                setValue(jetobject[j1], ((JetRptField) jetobject[j1]).x, (int) (editedColumn.x.getUnit() + l1 * d1));
            }
        }

        // k1 is reused here as the neighbour's width before the change.
        k1 = jetrptcolumn.width.getUnit();
        double d2 = (double) (k1 - i) / (double) k1;
        setValue(jetrptcolumn, jetrptcolumn.width, jetrptcolumn.width.getUnit() - i);
        setValue(jetrptcolumn, jetrptcolumn.x, jetrptcolumn.x.getUnit() + i);

        JetObject[] jetobject1 = jetrptcolumn.refers.get();
        for (int k2 = 0; k2 < jetobject1.length; k2++) {
            if (jetobject1[k2] instanceof JetRptField) {
                k1 = ((JetRptField) jetobject1[k2]).width.getUnit();
                hashtable.put(jetobject1[k2], new int[]{k1, ((JetRptField) jetobject1[k2]).x.getUnit()});
                setValue(jetobject1[k2], ((JetRptField) jetobject1[k2]).width, (int) (k1 * d2));
                int i2 = ((JetRptField) jetobject1[k2]).x.getUnit() - k;
                setValue(jetobject1[k2], ((JetRptField) jetobject1[k2]).x, (int) (jetrptcolumn.x.getUnit() + i2 * d2));
            }
        }
        // The saved geometry becomes position 1, where undo reads it.
        args.add(hashtable);
    }
}
