/*
 * Gives report object services shared helpers for running one action or a list of actions, either
 * directly when no ActionManagerForService is passed or through that manager, with or without an
 * IReportViewCenter and an optional action group. Each run path logs an exception at trace level 5
 * and returns null instead of throwing. The doActionWithRstInfo methods chain the private run
 * helpers, ActionTool.processParentRstInfo and the manager's processUndoRedoStack, in that order.
 * Other helpers turn bound report objects into distinct data containers, their instance names and
 * an ActionContext, and a static table built once at class load maps style ids to action type
 * codes.
 */
package jet.reportLogic.service;

import com.mirevo.util.JRLog;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.ActionResultInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.rptservice.api.infocenter.IReportViewCenter;
import jet.util.IntVector;

public abstract class AbstractObjectService {

    /**
     * Holds whatever Vector setActionGroup was given; getActionGroup returns that same reference.
     */
    protected Vector actionGroup = null;

    public Vector getActionGroup() {
        return actionGroup;
    }

    public void setActionGroup(Vector actionGroup) {
        this.actionGroup = actionGroup;
    }

    /**
     * execute the single action through the manager
     * @param  manager
     * @param  action
     * @param  rptViewCenter
     * @return Vector - the changed(updated or deleted) objects and(or) new created objects
     *  (except composite model's cell, rptObject) after finishing action, null means something error,
     */
    protected Vector doAction(ActionManagerForService manager, Action action, IReportViewCenter rptViewCenter) {
        // Without a manager the action runs on its own, so nothing records it for undo; an
        // exception is logged and turned into null.
        if (manager == null) {
            try {
                return action.doAction();
            } catch (Exception e) {
                JRLog.trace(5, e);
                return null;
            }
        }
        try {
            // Picks the manager overload by whether a view center is present.
            if (rptViewCenter == null) {
                return manager.doAction(action);
            }else {
                return  manager.doAction(action, rptViewCenter);
            }
        }  catch (Exception e) {
            JRLog.trace(5, e);
            return null;
        }
    }

    /**
     * execute the Vector of action through the manager
     * @param  manager
     * @param  actions
     * @param  rptViewCenter
     * @return Vector - the changed(updated or deleted) objects and(or) new created objects
     *  (except composite model's cell, rptObject) after finishing action, null means something error,
     */
    protected Vector doAction(ActionManagerForService manager, Vector actions, IReportViewCenter rptViewCenter) {
        // Without a manager each action runs in turn and only the last action's result vector is
        // returned, not a merge of all of them. The first exception stops the loop with null and
        // leaves earlier actions applied; an empty list also yields null.
        if (manager == null) {
            Vector vector = null;
            int i = 0;
            while (i < actions.size()){
                try {
                    vector = ((Action) actions.get(i)).doAction();
                }
                catch (Exception e) {
                    JRLog.trace(5, e);
                    return null;
                }
                i++;
            }
            return vector;
        }
        else {
            // With a manager the whole list goes to one call, so the manager decides how the list
            // is recorded.
            try {
                if (rptViewCenter == null) {
                    return manager.doAction(actions);
                } else {
                    return manager.doAction(actions, rptViewCenter);
                }
            } catch (Exception e) {
                JRLog.trace(5, e);
                return null;
            }
        }
    }

    /**
     * @param  manager
     * @param  rptViewCenter
     * @param  action
     * @return Vector - ActionResultInfo Vector of the action, null means something error
     */
    private Vector runActionForRstInfo(ActionManagerForService manager, IReportViewCenter rptViewCenter, Action action) {
        // Passes a null group, so the action runs alone rather than being appended to a group.
        return runActionForRstInfo(manager, action, rptViewCenter, null);
    }

    /**
     * execute the action, appending it to the group when one is given, and get the ResultInfo
     * @param  manager
     * @param  action
     * @param  rptViewCenter
     * @param  group
     * @return Vector - ActionResultInfo Vector of the action, null means something error
     */
    private Vector runActionForRstInfo(ActionManagerForService manager, Action action, IReportViewCenter rptViewCenter, Vector group) {
        // Without a manager the group is ignored and the action's own ActionResultInfo vector is
        // returned.
        if (manager == null) {
            try {
                action.doAction();
                return action.getActionResultInfo();
            } catch (Exception e) {
                JRLog.trace(5, e);
                return null;
            }
        }
        else {
            try {
                // A null group runs the action alone; otherwise the manager is asked to append it
                // to the given group.
                if (group == null) {
                    return manager.doActionForRstInfo(action, rptViewCenter);
                }
                else {
                    return manager.appendActionForRstInfo(group, action, rptViewCenter);
                }
            } catch (Exception e) {
                JRLog.trace(5, e);
                return null;
            }
        }

    }

    /**
     * @param  manager
     * @param  rptViewCenter
     * @param  actions
     * @return Vector - ActionResultInfo Vector of the actions, null means something error
     */
    private Vector runActionsForRstInfo(ActionManagerForService manager, IReportViewCenter rptViewCenter, Vector actions) {
        return runActionsForRstInfo(manager, actions, rptViewCenter, null);
    }

    /**
     * exec a array of action sequencely and get the ResultInfo
     * @param  manager
     * @param  actions
     * @param  rptViewCenter
     * @param  group
     * @return ActionResultInfo Vector, null means something error
     */
    private Vector runActionsForRstInfo(ActionManagerForService manager, Vector actions, IReportViewCenter rptViewCenter, Vector group) {
        // Without a manager the group is ignored and, as in doAction, only the last action's
        // result info is returned; an empty list gives null.
        if (manager == null) {
             Vector vector = null;
            int i = 0;
            while (i < actions.size()){
                try {
                    ( (Action) actions.get(i)).doAction();
                    vector = ( (Action) actions.get(i)).getActionResultInfo();
                    i++;
                }
                catch (Exception e) {
                    JRLog.trace(5, e);
                    return null;
                }
            }
            return vector;
        }
        else {
            Vector vector = new Vector();
            Vector tmp = new Vector();
            try {
                // With a group each action is appended one at a time and every ActionResultInfo it
                // returns is merged into one vector through ActionTool.mergeResultInfo. An
                // exception returns null after the earlier appends have already run.
                if (group != null) {
                    for (int i = 0; i < actions.size(); i++) {
                        try {
                            tmp = manager.appendActionForRstInfo(group, (Action) actions.get(i),
                                rptViewCenter);
                            for (int j = 0; j < tmp.size(); j++) {
                                ActionTool.mergeResultInfo(vector,
                                    (ActionResultInfo) tmp.get(j));
                            }
                        }
                        catch (Exception e) {
                            JRLog.trace(5, e);
                            return null;
                        }

                    }
                    return vector;
                }
                else {
                    // Without a group the list is passed whole to the manager.
                    return manager.doActionForRstInfo(actions, rptViewCenter);
                }
            } catch (Exception e) {
                JRLog.trace(5, e);
                return null;
            }

        }
    }

    /**
     * filter out repeated DataContainers
     * @param  bindingObjs
     * @return distinct bind DataContainers
     */
    protected Vector getDistinctDataContainer(Vector bindingObjs){
        // Null in gives null out. Elements that are not JetRptObject or have no bound container
        // are skipped, and duplicates are dropped by Vector.contains, keeping first-seen order.
        // Example: objects A, B, C bound to X, X, Y give [X, Y].
        if(bindingObjs == null){
            return null;
        }
        Vector vector = new Vector();
        for (int i = 0; i < bindingObjs.size(); i++) {
            Object obj = bindingObjs.elementAt(i);
            if(obj instanceof JetRptObject){
                JetRptDataContainer dc = ObjectLogicFactory.getDataContainerLogic().getBindDataContainer((JetRptObject) obj);
                if (dc != null && !vector.contains(dc)) {
                    vector.addElement(dc);
                }
            }
        }
        return vector;
    }

    /**
     * get DataContainer names
     * @param  bindDCs
     * @return Vector - instance names of the DataContainers
     */
    protected Vector getDataContainerNames(Vector bindDCs) {
        // Each element must be a JetRptDataContainer; names keep the input order, and null input
        // gives null.
        if (bindDCs == null) {
            return null;
        }

        Vector vector = new Vector();

        for (int i = 0; i < bindDCs.size(); i++) {
            vector.addElement(((JetRptDataContainer) bindDCs.
                               elementAt(i)).getInstName());
        }
        return vector;
    }

    /**
     * get ActionContext
     * @param  bindingObjs
     * @return ActionContext by type of action about DataContainer and rptViewCenter
     */
    protected ActionContext getActionContext(Vector bindingObjs,IReportViewCenter rptViewCenter, int actionType, int tag){
        // Null comes back when bindingObjs is null or none of its objects is bound to a container.
        // Otherwise one DataContainerActionResult per distinct container carries the same
        // actionType and tag; example: two objects bound to one container give a one-element
        // array.
        Vector dataContainerNames = getDataContainerNames(getDistinctDataContainer(bindingObjs));
        if (dataContainerNames == null || dataContainerNames.isEmpty()) {
            return null;
        }
        DataContainerActionResult results[] = new DataContainerActionResult[dataContainerNames.size()];
        for (int i = 0; i < dataContainerNames.size(); i++) {
            String objName = (String) dataContainerNames.elementAt(i);
            results[i] = new DataContainerActionResult(objName, actionType, tag);
        }
        return new ActionContext(results, rptViewCenter);
    }

    /**
     * @param  rptViewCenter
     * @return ActionContext by type of action about rptViewCenter
     */
    protected ActionContext getActionContext(IReportViewCenter rptViewCenter) {
        // Carries no data container results, only the view center; doActionWithRstInfo hands this
        // context to processUndoRedoStack.
        return new ActionContext(null, rptViewCenter);
    }

    /**
     * Adds a result for the container bound to obj only when the list has none with that instance
     * name, so an existing entry keeps its first actionType and tag. obj must be a JetRptObject
     * with a bound container, since the container's name is read without a null check.
     */
    protected void fillActionResult(List list, Object obj, IReportViewCenter rptViewCenter, int actionType, int tag){
        JetRptDataContainer dc = ObjectLogicFactory.getDataContainerLogic().getBindDataContainer((JetRptObject) obj);
        DataContainerActionResult result = findResultByName(list, dc.getInstName());
        if(result == null){
            list.add(new DataContainerActionResult(dc.getInstName(), actionType, tag));
        }
    }

    /**
     * Linear scan by instance name; the list must hold only DataContainerActionResult entries with
     * non-null names, because each is cast and its name compared with equals.
     */
    private DataContainerActionResult findResultByName(List list, String instName){
        for(int i = 0; i < list.size(); i++){
            DataContainerActionResult result = (DataContainerActionResult) list.get(i);
            if(result.getObjectName().equals(instName)){
                return result;
            }
        }
        return null;
    }

    /**
     * get ActionContext for the given DataContainer
     * @param  bindingObjs
     * @return ActionContext by type of action about DataContainer and rptViewCenter
     */
    protected ActionContext getActionContext(Vector bindingObjs,IReportViewCenter rptViewCenter, int actionType, int tag,
                                          JetRptDataContainer dc){
        // The context is built from dc alone. dc must not be null, since getDataContainerNames
        // reads its instance name, so the result array has exactly one entry.
        Vector vector = new Vector();
        vector.add(dc);
        Vector dataContainerNames = getDataContainerNames(vector);
        if(dataContainerNames == null || dataContainerNames.isEmpty()){
            return null;
        }
        DataContainerActionResult results[] = new DataContainerActionResult[dataContainerNames.size()];
        for (int i = 0; i < dataContainerNames.size(); i++) {
            String objName = (String) dataContainerNames.elementAt(i);
            results[i] = new DataContainerActionResult(objName, actionType, tag);
        }
        return new ActionContext(results, rptViewCenter);
    }

    private static final String STYLE_ACTION = "styleaction";
    private static final String LAYOUT_ACTION = "layoutaction";
    private static final String GOTO_ACTION = "gotoaction";
    private static final String BROWSE_DATA_ACTION = "browsedataaction";
    private static final String WHOLE_DATA_ACTION = "wholedataaction";
    private static final String DATASET_ACTION = "datasetaction";

    // each entry: comma separated style ids, then the action type name
    private static String[] ACTION_TYPE_ENTRIES = {
        "82,84,72,50,51,83;" + BROWSE_DATA_ACTION,
        "77,;" + STYLE_ACTION,
        "88;" + LAYOUT_ACTION,
        "22,89,53,54,55,60,56,57,100,101,52,93,106;" + LAYOUT_ACTION,
        "85,87;" + GOTO_ACTION,
        "107;" + DATASET_ACTION,
    };

    static {
        // Runs at class load after ACTION_TYPE_ENTRIES above is set, because static initializers
        // run in textual order; the separators used inside are compile-time constants, so their
        // later declaration does not matter.
        buildActionTypeMap();
    }

    private static final String ENTRY_SEPARATOR = ";";
    private static final String ID_SEPARATOR = ",";

    /**
     * The null check makes repeat calls do nothing once the map exists. Each entry is split on ";"
     * into an id list and a type name; StringTokenizer drops empty tokens, so "77," yields only
     * 77. Example: "85,87;gotoaction" stores an IntVector of 85 and 87 as key with "gotoaction" as
     * value. A non-numeric id makes Integer.parseInt throw during class load.
     */
    private static synchronized void buildActionTypeMap() {
        if (actionTypeMap != null) {
            return;
        }

        actionTypeMap = new Hashtable();

        for (int i = 0; i < ACTION_TYPE_ENTRIES.length; i++) {
            StringTokenizer st = new StringTokenizer(ACTION_TYPE_ENTRIES[i],
                                                     ENTRY_SEPARATOR);
            int idx = 0;
            String[] entryParts = new String[st.countTokens()];
            while (st.hasMoreElements()) {
                entryParts[idx] = (String) st.nextElement();
                idx++;
            }

            // An entry with no tokens at all adds nothing to the map.
            if (entryParts.length > 0) {
                IntVector actionIds = new IntVector();
                st = new StringTokenizer(entryParts[0], ID_SEPARATOR);
                while (st.hasMoreElements()) {
                    actionIds.addElement(Integer.parseInt((
                            String)
                                                          st.nextElement()));
                }

                // An entry with ids but no name part maps to WHOLE_DATA_ACTION.
                String actionTypeName = WHOLE_DATA_ACTION;
                if (entryParts.length > 1) {
                    actionTypeName = entryParts[1];
                }

                // Two entries can share a name, as both layout lists do, because the id lists are
                // the keys.
                actionTypeMap.put(actionIds, actionTypeName);
            }
        }
    }

    /**
     * Must stay without an initializer: one here would run after the static block above and reset
     * the map it built.
     */
    private static Hashtable actionTypeMap;

    private int actionTypeCode(String actionTypeName) {
        // Null and any unrecognized name fall back to 31, the same code WHOLE_DATA_ACTION gets.
        int actionTypeCode = 31;
        if(actionTypeName == null){
            return  actionTypeCode;
        }
        if (actionTypeName.compareTo(STYLE_ACTION) == 0) {
            actionTypeCode = 1;
        } else if (actionTypeName.compareTo(LAYOUT_ACTION) == 0) {
            actionTypeCode = 3;
        } else if (actionTypeName.compareTo(GOTO_ACTION) == 0) {
            actionTypeCode = 7;
        } else if (actionTypeName.compareTo(BROWSE_DATA_ACTION) == 0) {
            actionTypeCode = 15;
        } else if (actionTypeName.compareTo(WHOLE_DATA_ACTION) == 0) {
            actionTypeCode = 31;
        } else if (actionTypeName.compareTo(DATASET_ACTION) == 0) {
            actionTypeCode = 63;
        }
        return actionTypeCode;
    }

    public int getActionType(int styleID){
        // This default applies to a style id found in no entry. Hashtable key order is
        // unspecified, so the first matching list wins; each id appears in one list only, so the
        // match is unique. Example: styleID 87 is in the goto list, giving 7; styleID 1 is in
        // none, giving 31.
        int actionTypeCode = actionTypeCode(WHOLE_DATA_ACTION);
        Enumeration keys = actionTypeMap.keys();
        while (keys.hasMoreElements()) {
            IntVector actionIds = (IntVector) keys.nextElement();
            if (actionIds.contains(styleID)) {
                String actionName = (String) actionTypeMap.get(actionIds);
                return actionTypeCode(actionName);
            }
        }

        return actionTypeCode;
    }

    /**
     * True as soon as any action reports a formula compile; an empty list gives false.
     */
    protected boolean causeFormulaCompile(Vector actions){
        for(int i = 0; i < actions.size(); i++){
            if(causeFormulaCompile((Action) actions.elementAt(i))){
                return true;
            }
        }
        return false;
    }

    protected boolean causeFormulaCompile(Action action){
        // Checks the atomic actions in index order and stops at the first whose formulaCompile is
        // true; zero atomic actions give false.
        int actionCount = action.getAtomicActionCount();
        for(int i = 0; i < actionCount; i++){
            if(action.getAtomicAction(i).formulaCompile()){
                return true;
            }
        }
        return false;
    }

    /**
     * get ResultInfo of action about DataContainer
     * @param  manager
     * @param  action
     * @param  rptViewCenter
     * @return ResultInfo of action about DataContainer
     */
    protected Vector doActionWithRstInfo(ActionManagerForService manager,
                                         Action action,
                                         IReportViewCenter rptViewCenter) {

        // A null group means the action runs alone rather than being appended.
        return doActionWithRstInfo(manager, action, rptViewCenter, null);
    }

    /**
     * get ResultInfo of action about DataContainer, appending it to the group
     * @param  manager
     * @param  action
     * @param  rptViewCenter
     * @param  group
     * @return ResultInfo of action about DataContainer
     */
    protected Vector doActionWithRstInfo(ActionManagerForService manager,
                                         Action action,
                                         IReportViewCenter rptViewCenter,
                                         Vector group) {
        Vector vector = runActionForRstInfo(manager, action,
                                    rptViewCenter, group);

        // Called on the run result even when it is null after a failure.
        ActionTool.processParentRstInfo(vector);

        // Undo and redo bookkeeping is left to the manager after the run, with a context holding
        // only the view center; without a manager no history is kept.
        if (manager != null) {
            manager.processUndoRedoStack(action, group, getActionContext(rptViewCenter));
        }
        return vector;
    }

    /**
     * exec a array of action sequencely and get the ResultInfo
     * @param  manager
     * @param  actions
     * @param  rptViewCenter
     * @return Vector - ActionResultInfo Vector
     */
    protected Vector doActionWithRstInfo(ActionManagerForService manager,
                                         Vector actions,
                                         IReportViewCenter rptViewCenter) {

        return doActionWithRstInfo(manager, actions, rptViewCenter,
                                   null);
    }

    /**
     * Same sequence as the single-action form: run the list, post-process parent result info, then
     * give the whole list and group to processUndoRedoStack.
     */
    protected Vector doActionWithRstInfo(ActionManagerForService manager,
                                         Vector actions,
                                         IReportViewCenter rptViewCenter,
                                         Vector group) {
        Vector vector = runActionsForRstInfo(manager, actions,
                                   rptViewCenter, group);

        // Also called when the run returned null after a failure.
        ActionTool.processParentRstInfo(vector);

        if (manager != null) {
            manager.processUndoRedoStack(actions, group, getActionContext(rptViewCenter));
        }
        return vector;
    }

}
