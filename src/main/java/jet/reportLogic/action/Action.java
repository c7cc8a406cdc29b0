/*
 * Groups atomic actions into one composite edit that is run, undone and redone as a unit. doAction
 * runs the steps in list order, undo walks them backwards and redo forwards. Each step's result
 * goes through a helper that adds ActionResultInfo entries for the affected object and, when it
 * belongs to a report, for that report's mode and action containers, then merges them into
 * actionResultInfo. The undoable and redoable flags gate the calls: undo works only after doAction
 * or redo has left undoable true, and redo only after an undo has left redoable true.
 */
package jet.reportLogic.action;

import java.util.ArrayList;
import java.util.Vector;

import jet.controls.JetObject;
import jet.report.mode.JetRptModeContainer;
import jet.report.mode.actions.JetRptActionContainer;
import jet.reportLogic.service.ActionTool;
import jet.reportset.JetRptReport;

public class Action
{
    /**
     * Set by doAction and redo from the state of their steps, and cleared by every undo call that
     * gets past its guard.
     */
    private boolean undoable = false;
    /**
     * Set only by undo and cleared by redo, so two redo calls in a row leave the second returning
     * null.
     */
    private boolean redoable = false;

    /**
     * Raw list of AtomicAction; its order is the execution order, which addAtomicAction can make
     * differ from the order of adding.
     */
    private ArrayList atomicActions = new ArrayList();

    /**
     * Cleared at the start of each doAction, undo and redo, so it holds only the latest run's
     * merged entries; the getter hands out this same Vector.
     */
    private Vector actionResultInfo = new Vector();


    public Action()
    {
    }

    /**
     * Returns each step's return value in list order, nulls included, so the result has one slot
     * per step.
     */
    public Vector doAction()
     {
        this.clearActionResultInfo();

        boolean allActionUndoRedoable = true;
        Vector resultInfo = new Vector();

        for(int i=0; i<atomicActions.size(); i++)
        {
            AtomicAction atomicAction = (AtomicAction)atomicActions.get(i);

            Object obj = executeAtomicAction(atomicAction);
            resultInfo.add(obj);

            // Steps without undo/redo support do not affect the flag, so an action with no such
            // steps, or with no steps at all, still ends up undoable.
            if(atomicAction.isUndoRedoImplement())
            {
                if(!((UndoRedoable)atomicAction).isUndoable())
                    allActionUndoRedoable = false;
            }
        }

        if(allActionUndoRedoable)
            undoable = true;
        else
            undoable = false;

        return resultInfo;
    }

    /**
     * Entries are built only for a non-null JetObject result; any other result only merges
     * whatever entries the step recorded itself.
     */
    private Object executeAtomicAction(AtomicAction atomicAction)
    {
        Object result = atomicAction.doAtomicAction();

        Vector vct = atomicAction.getActionResultInfo();
        if(result != null && result instanceof JetObject )
        {
            // A default entry for the result is added only when the step recorded none, so a
            // step's own entries take precedence.
            if(vct.size() <= 0)
            {
                ActionResultInfo ari = new ActionResultInfo((JetObject)result);
                // Steps that report formulaCompile get action type 63 instead of the default kept
                // by ActionResultInfo.
                if(atomicAction.formulaCompile())
                {
                    ari.setActionType(63);
                }

                // The parent is cast to JetObject, so it must be a JetObject or null for this cast
                // to succeed.
                ari.setParentcomponent((JetObject)((JetObject)result).getParent());

                vct.add(ari);
            }


            // When the object sits in a report, both the mode container and the action container
            // get an entry with type 1 and operation 3, even when the step recorded its own
            // entries.
            JetRptReport report = JetRptReport.getReport((JetObject)result);
            if(report != null)
            {
                JetRptModeContainer modeContainer = report.getModeContainer();
                ActionResultInfo ari = new ActionResultInfo(modeContainer);
                ari.setActionType(1);
                ari.setOperation(3);
                vct.add(ari);


                JetRptActionContainer actionContainer = report.getActionContainer();
                ActionResultInfo ari2 = new ActionResultInfo(actionContainer);
                ari2.setActionType(1);
                ari2.setOperation(3);
                vct.add(ari2);
            }
        }

        // Each entry passes through ActionTool.mergeResultInfo, so how repeated components combine
        // is decided there.
        mergeResultInfos(actionResultInfo, vct);

        return result;
    }

    /**
     * Same entry building as executeAtomicAction, but around undo() and without the
     * formula-compile type; the cast to AtomicAction requires the step to be both types.
     */
    private Object undoAtomicAction(UndoRedoable undoRedoAtomicAction)
    {
        Object result = undoRedoAtomicAction.undo();
        Vector vct = ((AtomicAction)undoRedoAtomicAction).getActionResultInfo();

        if(result != null && result instanceof JetObject)
        {
            if(vct.size() <= 0)
            {
                ActionResultInfo ari = new ActionResultInfo((JetObject)result);

                ari.setParentcomponent((JetObject)((JetObject)result).getParent());
                vct.add(ari);
            }

            JetRptReport report = JetRptReport.getReport((JetObject)result);
            if(report != null)
            {
                JetRptModeContainer modeContainer = report.getModeContainer();
                ActionResultInfo ari = new ActionResultInfo(modeContainer);
                ari.setActionType(1);
                ari.setOperation(3);
                vct.add(ari);

                JetRptActionContainer actionContainer = report.getActionContainer();
                ActionResultInfo ari2 = new ActionResultInfo(actionContainer);
                ari2.setActionType(1);
                ari2.setOperation(3);
                vct.add(ari2);
            }
        }

        mergeResultInfos(actionResultInfo, vct);

        return result;
    }

   /**
    * Same pattern as undoAtomicAction, driven by redo().
    */
   private Object  redoAtomicAction(UndoRedoable undoRedoAtomicAction)
    {
        Object result = undoRedoAtomicAction.redo();
        Vector vct = ((AtomicAction)undoRedoAtomicAction).getActionResultInfo();

        if(result != null && result instanceof JetObject)
        {
            if(vct.size() <= 0)
            {
                ActionResultInfo ari = new ActionResultInfo((JetObject)result);
                ari.setParentcomponent((JetObject)((JetObject)result).getParent());

                vct.add(ari);
            }

            JetRptReport report = JetRptReport.getReport((JetObject)result);
            if(report != null)
            {
                JetRptModeContainer modeContainer = report.getModeContainer();
                ActionResultInfo ari = new ActionResultInfo(modeContainer);
                ari.setActionType(1);
                ari.setOperation(3);
                vct.add(ari);

                JetRptActionContainer actionContainer = report.getActionContainer();
                ActionResultInfo ari2 = new ActionResultInfo(actionContainer);
                ari2.setActionType(1);
                ari2.setOperation(3);
                vct.add(ari2);
            }
        }

        mergeResultInfos(actionResultInfo, vct);

        return result;
    }


    private void clearActionResultInfo()
    {
        actionResultInfo.clear();
    }


    public Vector getActionResultInfo()
    {
        return actionResultInfo;
    }


    /**
     * Merges B's entries into A one at a time in B's order; B itself is not changed here.
     */
    private void mergeResultInfos(Vector resultInfoA, Vector resultInfoB)
    {
        for(int i=0; i<resultInfoB.size(); i++)
        {
            ActionResultInfo newRI = (ActionResultInfo)resultInfoB.get(i);

                ActionTool.mergeResultInfo(resultInfoA, newRI);
        }
    }

    /**
     * Returns null without touching the steps when the action is not undoable; the result info is
     * cleared either way.
     */
    public Vector undo()
    {
        this.clearActionResultInfo();

        if(!undoable)
            return null;

        boolean allActionUndoRedoable = true;
        Vector resultInfo = new Vector();

        // undo in reverse order of execution
        for(int i=atomicActions.size()-1; i>=0; i--)
        {
            AtomicAction atomicAction = (AtomicAction)atomicActions.get(i);

            // A step that cannot currently be undone is skipped, but its redoable state still
            // counts toward the flag.
            if(atomicAction.isUndoRedoImplement())
            {
                if(((UndoRedoable)atomicAction).isUndoable())
                {
                    Object obj = undoAtomicAction((UndoRedoable)atomicAction);
                    resultInfo.add(obj);
                }

                if(!((UndoRedoable)atomicAction).isRedoable())
                   allActionUndoRedoable = false;
            }
        }

        // Cleared even if some steps were skipped, so undo cannot run twice in a row.
        undoable = false;
        if(allActionUndoRedoable)
            redoable = true;
        else
            redoable = false;

        return resultInfo;
    }


    public Vector redo()
    {
        this.clearActionResultInfo();

        // Returns null after clearing the result info when no undo has prepared a redo.
        if(!redoable)
            return null;

        boolean allActionUndoRedoable = true;
        Vector resultInfo = new Vector();

        for(int i=0; i<atomicActions.size(); i++)
        {
            AtomicAction atomicAction = (AtomicAction)atomicActions.get(i);

            if(atomicAction.isUndoRedoImplement())
            {
                if(((UndoRedoable)atomicAction).isRedoable())
                {
                    Object obj = redoAtomicAction((UndoRedoable)atomicAction);
                    resultInfo.add(obj);
                }

                // The undoable state after redo is recomputed from every step, as in doAction.
                if(!((UndoRedoable)atomicAction).isUndoable())
                   allActionUndoRedoable = false;
            }
        }

        if(allActionUndoRedoable)
            undoable = true;
        else
            undoable = false;

        redoable = false;

        return resultInfo;
    }


    public boolean isUndoable()
    {
		return undoable;
    }


    public boolean isRedoable()
    {
        return redoable;
    }


    /**
     * PropertyAction steps go to index 0, so several of them end up in reverse order of adding:
     * adding P1, X, P2 gives [P2, P1, X].
     */
    public void addAtomicAction(AtomicAction atomicAction)
    {
        // property actions are placed first
        if(atomicAction instanceof PropertyAction)
            atomicActions.add(0, atomicAction);
        else
            atomicActions.add(atomicAction);
    }


    /**
     * Always appends, bypassing the front placement of PropertyAction steps.
     */
    public void appendAtomicAction(AtomicAction atomicAction)
    {
        atomicActions.add(atomicAction);
    }


    /**
     * Throws IndexOutOfBoundsException for an index outside 0 to getAtomicActionCount()-1.
     */
    public AtomicAction getAtomicAction(int index)
    {
        return (AtomicAction)atomicActions.get(index);
    }


    public int getAtomicActionCount()
    {
        return atomicActions.size();
    }

}
