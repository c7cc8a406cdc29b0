/*
 * Creates, inserts and removes one report element inside a container, and undoes or redoes the
 * insert or removal. A prepare method picks the mode (1 create, 2 insert, 3 remove) and stores the
 * container, the target and the child index. doAtomicAction then runs that mode, and for insert
 * and remove it records the container's position path from a root, so refresh can find the live
 * container again before undo or redo. Inserting a template that owns a title text field adds the
 * pair together, and removing it remembers where the title lived so it can go back there. Newly
 * inserted report objects get theme style applied, and the prior property values are kept so
 * removal can restore them.
 */
package jet.reportLogic.action;

import com.mirevo.util.JRLog;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.editor.JetGuideline;
import jet.css.JCSSException;
import jet.report.JRObjectTemplate;
import jet.report.JetRptArcShape;
import jet.report.JetRptBarcode;
import jet.report.JetRptFilterControl;
import jet.report.JetRptGTBox;
import jet.report.JetRptGroupControlImg;
import jet.report.JetRptLine;
import jet.report.JetRptMap;
import jet.report.JetRptObject;
import jet.report.JetRptOvalShape;
import jet.report.JetRptPicture;
import jet.report.JetRptRoundBoxShape;
import jet.report.JetRptTextBox;
import jet.report.JetRptTitleTextField;
import jet.report.chart.JetRptChartLabel;
import jet.report.dhtmlView.JetRptBLNameNode;
import jet.report.dhtmlView.JetRptCategoryNode;
import jet.report.dhtmlView.JetRptDHTMLView;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

public class OtherObjectAction extends AtomicAction implements Creatable, Insertable, Removable, UndoRedoable {
    /**
     * Element code that create switches on; the other methods pass it along but do not read it.
     */
    private int objectType;
    private JetObject target;
    private JetObject checkPosRoot;
    /**
     * Child indexes leading from checkPosRoot to container, filled when an insert or remove runs
     * and read by refresh.
     */
    private int[] positionPath;
    private JetContainable container;
    private BasicComponentLogic componentLogic;
    /**
     * Child index of target in container: the insert position at first, then re-read after each
     * add and remove so undo and redo can fetch the element at that slot; -1 means append.
     */
    private int titleIndex;
    /**
     * undo and redo flip these two flags, so only one of undo or redo is offered at a time; create
     * leaves both false.
     */
    private boolean undoable;
    private boolean redoable;
    /**
     * Container and index the dependent title text field was removed from; remove sets them, and
     * addObject then puts the title back there instead of beside the template.
     */
    private JetContainable titleParent = null;
    private int titleParentIndex = -1;
    /**
     * Property values read before theme style was applied on insert, and written back by remove.
     * It starts empty, so a remove with nothing saved changes no style.
     */
    private Hashtable savedStyle = new Hashtable();
    
    /**
     * When true, addObject skips applying theme style; prepareToRemove sets it so re-adding on
     * undo keeps the element's existing properties.
     */
    private boolean keepOldStyle = false;

    public OtherObjectAction() {
        super(-1);
    }

    private void setUp(int actionType, int objectType) {
        this.actionType = actionType;
        this.objectType = objectType;
        // Only insert and remove need the component logic; create builds the object without a
        // container.
        if(actionType == 2 || actionType == 3)
            componentLogic = ObjectLogicFactory.getBasicComponentLogic();
        redoable = false;
        undoable = false;
    }

    public void prepareToCreate(int objectType) {
        setUp(1, objectType);
    }
    
    public void prepareToInsert(int objectType, Object component, Object container, Object target, int titleIndex) {
        setUp(2, objectType);
        // The root is taken now, but the path from it to container is only computed when the
        // action runs.
        checkPosRoot = getCheckPosRoot((JetObject)container);
        this.container = (JetContainable)container;
        this.target = (JetObject)target;
        this.titleIndex = titleIndex;
    }
    
    public void prepareToInsert(int objectType, Object component, Object container, Object target, int titleIndex,boolean keepOldStyle) {
        prepareToInsert(objectType, component, container, target, titleIndex);
        this.keepOldStyle = keepOldStyle;
    }

    public void prepareToRemove(int objectType, Object component, Object container, Object target) {
        setUp(3, objectType);
        checkPosRoot = getCheckPosRoot((JetObject)container);
        this.container = (JetContainable)container;
        this.target = (JetObject)target;
        // The index is looked up now so remove and recordResultInfo know which slot of container
        // to work on.
        this.titleIndex = getChildrenIndex((JetObject)this.container, this.target);
        this.keepOldStyle = true;
    }
    
    protected Object doAtomicAction() {
        switch(this.actionType) {
            case 1 : create(); break;
            case 2 :
                // Recording the path before the change lets refresh look the container up again by
                // position before undo or redo.
                positionPath = checkPos(checkPosRoot, (JetObject)container);
                insert();
                undoable = true;
                break;
            case 3:
                positionPath = checkPos(checkPosRoot, (JetObject)container);
                remove();
                undoable = true;
                break;
            default : break;
        }

        return target;
    }
    
    private void recordResultInfo(int action, List filter){
        // rstInfo is rebuilt on each call, so it describes only the latest insert or remove.
        rstInfo.clear();
        ActionResultInfo result = new ActionResultInfo(target);
        result.setParentcomponent((JetObject)container);
        
        // Filter controls get type 15 and objects that are not data-bound get type 3; data-bound
        // objects keep whatever type the result starts with.
        if (target instanceof JetRptFilterControl)
            result.setActionType(15);
        else if(!isDataBoundObject(target))
            result.setActionType(3);
        rstInfo.add(result);
        
        switch(action){
            case 2:
                result.setOperation(1);
                if(target instanceof JRObjectTemplate){
                    JetRptTitleTextField titileTF = ((JRObjectTemplate) target)
                            .getTitleObject();
                    if (titileTF != null) {
                        ActionResultInfo titleTFResult = new ActionResultInfo(titileTF);
                        titleTFResult.setOperation(1);
                        titleTFResult.setParentcomponent((JetObject)titileTF
                                .getParent());
                        rstInfo.add(titleTFResult);
                    }
                }
                break;
            case 3:
                result.setOperation(2);
                if(target instanceof JRObjectTemplate){
                    JetRptTitleTextField titileTF = ((JRObjectTemplate) target)
                            .getTitleObject();
                    if (titileTF != null) {
                        ActionResultInfo titleTFResult = new ActionResultInfo(titileTF);
                        titleTFResult.setOperation(2);
                        // remove calls this method before it updates titleParent, so the value
                        // here comes from an earlier removal; when none was recorded, container is
                        // reported as the title's parent.
                        if (titleParent != null)
                            titleTFResult.setParentcomponent((JetObject) titleParent);
                        else 
                            titleTFResult.setParentcomponent((JetObject) container);
                        rstInfo.add(titleTFResult);
                    }
                }
                break;
            default: break;
        }

        // filter is the list of container filters that the caller captured before the change.
        recordRemovedFilterControls(filter);
    }
    
    protected Vector getActionResultInfo(){
        return this.rstInfo;
    }

    public void create() {
        // Codes not listed here leave target unchanged.
        switch (objectType) {
            case 38:
                target = new JetRptChartLabel();
                break;
            case 39:
                target = new JetRptArcShape();
                break;
            case 40:
                target = new JetRptGTBox();
                break;
            case 41:
                target = new JetRptLine();
                break;
            case 42:
                target = new JetRptOvalShape();
                break;
            case 43:
                target = new JetRptRoundBoxShape();
                break;
            case 45:
                target = new JetRptPicture();
                break;
            case 46:
                target = new JetRptMap();
                break;
            case 48:
                target = new JetRptBarcode();
                break;
            case 49:
                target = new JetGuideline();
                break;
            case 50:
                target = new JetRptTextBox();
                break;
            case 53:
                target = new JetRptGroupControlImg();
                break;
            case 54:
                target = new JetRptDHTMLView();
                break;
            case 55:                
                target = new JetRptCategoryNode();
                break;
            case 56:
                target = new JetRptBLNameNode();
                break;
            default:
                break;
        }
        // setEditable and afterInit run on the new object before getCreation hands it out.
        target.setEditable();
        target.afterInit();
    }

    public Object getCreation() {
        return target;
    }

    public void insert() {
        addObject(true);
    }
    
    /**
     * Adds target to container at titleIndex, handling title text field pairs, then applies style,
     * re-reads the index and records result info. Insert, redo of an insert and undo of a remove
     * all end up here.
     */
    private void addObject(boolean firstTime){
        //add a dependent title TextField        
        if(target instanceof JetRptTitleTextField){
            JRObjectTemplate other = ((JetRptTitleTextField) target)
                    .getBelongedTo();
            if (other == null)
                componentLogic.add(container, target, titleIndex);
            else {
                // Links the title back to its owning template before it returns to the tree,
                // because remove cleared that link.
                other.setTitleObject((JetRptTitleTextField) target);
                componentLogic.add(container, target, titleIndex);
            }
        }else if(target instanceof JRObjectTemplate){
            JetRptTitleTextField title = ((JRObjectTemplate) target)
                    .getTitleObject();
            //add a dependent title TextField that is not attached to a parent            
            if (title != null && title.getParent() == null) {
                //add a pair of dependent title TextField + caller
                if (titleParent == null) {
                    /*
                     * titleIndex == -1: no index has been recorded yet, so both
                     * objects are appended. Otherwise the pair is added at the
                     * recorded index, keeping the original order.
                     */
                    if(titleIndex == -1) {
                        // With index -1 both calls append, title first, so the title ends up just
                        // before the template.
                        componentLogic.add(container, title, titleIndex);
                        componentLogic.add(container, target, titleIndex);
                    } else {//for undo/redo
                        // Inserting the title at the same index pushes target down one slot: with
                        // titleIndex 3 the target goes to 3, then the title takes 3 and the target
                        // moves to 4, so titleIndex is bumped to 4 and still points at target.
                        componentLogic.add(container, target, titleIndex);
                        componentLogic.add(container, title, titleIndex);
                        titleIndex++;
                    }
                }
                else {//for previous undo/redo action
                    //add independent title TextField to original container
                    if(titleParentIndex < titleParent.getChildren().size())
                        componentLogic.add(titleParent, title, titleParentIndex);
                    else {
                        componentLogic.add(titleParent, title, -1);
                        titleParentIndex = -1;
                    }
                    //add independent caller to original container
                    componentLogic.add(container, target, titleIndex);
                }
            }
            else {
                componentLogic.add(container, target, titleIndex);
            }
        }else{
            componentLogic.add(container, target, titleIndex);
        }
        JRLog.trace(6,"apply style on:"+target+"keep old style:"+keepOldStyle);
        // The style is computed and the current values are saved before setStyle overwrites them,
        // so remove can take the styling back off.
        if(!keepOldStyle && target instanceof JetRptObject){//newly insert the object 
            Hashtable props = computeStyle((JetRptObject) target);
            savedStyle = toSavedValues(props);
            setStyle(props);
        }
        
        //record index again
        if (target instanceof JetRptObject)
            titleIndex = ((JetRptObject)target).getIndexInChildren();

        recordResultInfo(2, getContainerFilters(target));
        mergeActionResult(rstInfo, processUsedDataSetAfterAdd(target));
    }
    
    /**
     * Asks view logic which object's theme applies and whether style inherits from the parent,
     * then loads the matching property table. A JCSSException is only traced and leaves the table
     * empty, so no style is applied.
     */
    private Hashtable computeStyle(JetRptObject repObj){
        JetRptObject visibleObj = ObjectLogicFactory.getViewLogic()
                .getApplyStyleObject(repObj);
        
        String theme = ObjectLogicFactory.getViewLogic().getCSSFileName(
                visibleObj);
        boolean inheritFromParent = ObjectLogicFactory.getViewLogic()
                .isStyleInherit(repObj);
        JRLog.trace(6,"apply style on:" + repObj + "style:"
                + theme + "inherit style:" + inheritFromParent);
        Hashtable props = new Hashtable();
        try {
            props = getStyleProps(ObjectLogicFactory.getBasicComponentLogic()
                    .getIReportOf(repObj), repObj, theme, inheritFromParent,
                    false);
        }
        catch (JCSSException e) {
            if (JRLog.isTrace(6))
                JRLog.trace(6, e);
        }
        return props;
    }
    
    /**
     * Builds the restore table: for each style property, it stores the property's current value in
     * the form the style entry uses, the unit string for String entries and the object otherwise.
     * Null values are skipped because a Hashtable cannot store null.
     */
    private Hashtable toSavedValues(Hashtable props){
        Hashtable savedProps = new Hashtable();
        for(Enumeration e = props.keys(); e.hasMoreElements();){
            JetProperty prop = (JetProperty)e.nextElement();            
            Object oldValue = props.get(prop);
            Object objValue = null;
            if(oldValue instanceof String)
                objValue = prop.toUnitString();
            else
                objValue = prop.getObject();
            if(objValue == null)
                continue;
            savedProps.put(prop, objValue);
        }
        return savedProps;
    }
    
    /**
     * Writes each entry into its property, String values as unit strings and others as objects.
     * When the owner is a report object, the property is also passed to view logic so the view
     * records it.
     */
    private void setStyle(Hashtable props){
        for(Enumeration e = props.keys(); e.hasMoreElements();){
            JetProperty prop = (JetProperty)e.nextElement();
            Object oldValue = props.get(prop);            
            if(oldValue instanceof String)
                prop.setUnitValue((String)oldValue);
            else
                prop.setObject(oldValue);
            if (prop.getParent() instanceof JetRptObject) {
                ObjectLogicFactory.getViewLogic().setProperty(
                        (JetRptObject) prop.getParent(), prop);
            }
        }
    }

    /**
     * Restores the saved pre-style values first, then removes the child at titleIndex, records
     * result info and unlinks the title text field pairing. The filter list is gathered while
     * target is still in the tree.
     */
    public void remove() {
        if(target instanceof JetRptObject){
            titleIndex = ((JetRptObject)target).getIndexInChildren();
            setStyle(savedStyle);
        }
        List filterList = getContainerFilters(target);
        // The element removed is whatever sits at titleIndex in container, which is why titleIndex
        // is re-read just before.
        JetObject child = (JetObject)container.getChildren().get(titleIndex);
        componentLogic.remove(child);
        
        recordResultInfo(3, filterList);
        
        if(target instanceof JetRptTitleTextField){
            JRObjectTemplate other = ((JetRptTitleTextField)target).getBelongedTo();
            if(other != null)
                other.clearTitleObject();
        }else if(target instanceof JRObjectTemplate){
            JetRptTitleTextField title = ((JRObjectTemplate)target).getTitleObject();
            //remove dependent titleTF
            if(title != null){
                // Remembering the title's container and index lets addObject put the title back in
                // that place on undo.
                titleParent = (JetContainable)title.getParent();
                titleParentIndex = title.getIndexInChildren();
                componentLogic.remove(title);
            }
        }
        mergeActionResult(rstInfo, processUsedDataSetAfterRemove((JetObject)container, target));
    }

    public Object undo() {
        // refresh must run first so that container is the live object at the recorded path.
        refresh();

        switch(this.actionType) {
            // Undo of an insert takes the element currently at titleIndex in the refreshed
            // container rather than the stored reference.
            case 2 : target = (JetObject)container.getChildren().get(titleIndex);
                          remove(); 
                          break;
            // Undo of a remove re-adds target; prepareToRemove set keepOldStyle, so no style is
            // reapplied.
            case 3 : addObject(false); break;
            default : break;
        }

        undoable = false;
        redoable = true;
        return target;
    }

    public Object redo() {
        refresh();

        switch(this.actionType) {
            case 2 : 
                // keepOldStyle keeps the value it had at prepare time, so redoing a plain insert
                // restyles the object and refills savedStyle.
                addObject(false);
                undoable = true;
                break;
                
            case 3 :                  
                target = (JetObject)container.getChildren().get(titleIndex);  
                remove(); 
                undoable = true;
                break;
                
            default : break;
        }

        redoable = false;
        return target;
    }

    public AtomicAction getConverse() {
        return null;
    }

    public boolean isUndoable() {
        return this.undoable;
    }

    public boolean isRedoable() {
        return this.redoable;
    }

    private void refresh() {
        // Without a root, container keeps the reference stored at prepare time.
        if(checkPosRoot != null)
            this.container = (JetContainable)getObjAtPos(checkPosRoot, positionPath);
    }
}
