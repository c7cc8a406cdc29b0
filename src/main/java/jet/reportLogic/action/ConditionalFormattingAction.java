/*
 * Replaces the conditional formatting of one report object and can put the old formatting back.
 * The prepare call stores the new formats, reads the current ones, and records the object as a
 * position path from a root. Undo and redo then look the object up again with getObjAtPos instead
 * of using the stored reference. Undo is offered after the first run only when the old formats
 * were read.
 */
package jet.reportLogic.action;

import com.mirevo.util.JRLog;

import java.util.Vector;

import jet.controls.JetObject;
import jet.dataengine.api.expression.ConditionException;
import jet.report.conditionalFormatting.ConditionalFormatable;
import jet.reportLogic.objectLogic.ConditionalFormattingLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

public class ConditionalFormattingAction extends AtomicAction implements Editable, UndoRedoable {
    private ConditionalFormatable formattable;
    /**
     * Child-index path from posRoot to the formatted object, filled by checkPos in init.
     */
    private int[] positions = null;
    private JetObject posRoot;
    private Vector newFormats;
    private Vector oldFormats;
    private ConditionalFormattingLogic logic = ObjectLogicFactory.getConditionalFormattingLogic();
    private boolean undoable;
    private boolean redoable;
    /**
     * Set only after the current formats were read without a ConditionException.
     */
    private boolean oldFormatsRead;

    public ConditionalFormattingAction() {
        super(-1);
    }

    private void resetState(int actionType) {
        this.actionType = actionType;
        redoable = false;
        undoable = false;
    }

    private void init(Object obj) {
        resetState(4);
        formattable = (ConditionalFormatable) obj;
        posRoot = getCheckPosRoot((JetObject) obj);
        positions = checkPos(posRoot, (JetObject) obj);
    }

    public void prepareToEditConditionalFormatting(Object obj, Vector newFormats) {
        init(obj);
        this.newFormats = newFormats;
        oldFormatsRead = false;
        try {
            oldFormats = logic.getConditionalFormatting(formattable);
            oldFormatsRead = true;
        } catch (ConditionException exception) {
            // On failure, the old formats are unknown, so the action is not made undoable.
            JRLog.error(2, exception.getMessage());
        }
    }

    @Override
    protected Object doAtomicAction() {
        switch (actionType) {
            case 4:
                edit();
                undoable = oldFormatsRead;
                return formattable;
        }
        return null;
    }

    @Override
    public void edit() {
        try {
            logic.setConditionalFormatting(formattable, newFormats);
        } catch (Exception e) {
            JRLog.error(2, e.getMessage());
        }
    }

    @Override
    public AtomicAction getConverse() {
        return null;
    }

    @Override
    public boolean isRedoable() {
        return redoable;
    }

    @Override
    public boolean isUndoable() {
        return undoable;
    }

    @Override
    public Object redo() {
        restoreFormattable();
        // doAtomicAction reapplies newFormats, and the next line then opens undo whether or not
        // the old formats were read.
        doAtomicAction();
        undoable = true;
        redoable = false;
        return formattable;
    }

    private void restoreFormattable() {
        formattable = (ConditionalFormatable) getObjAtPos(posRoot, positions);
    }

    @Override
    public Object undo() {
        restoreFormattable();
        switch (actionType) {
            case 4:
                try {
                    // Writes back the formats read at prepare time; a failure is logged and the
                    // flags still flip to allow redo.
                    logic.setConditionalFormatting(formattable, oldFormats);
                } catch (Exception e) {
                    JRLog.error(2, e.getMessage());
                }
                break;
        }
        undoable = false;
        redoable = true;
        return formattable;
    }
}
