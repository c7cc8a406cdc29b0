/*
 * Creates report section objects, and reformats an existing section from a SectionObjectInfo
 * description while recording enough state to undo that reformat. A create builds a new section
 * either from an info or from header, detail and footer flags. A format is prepared by
 * prepareToFormatGroup, which normalises the new info and snapshots the old one; doAtomicAction
 * then calls formatObject. formatObject detaches the existing group panels into groupChildrenMap
 * and re-nests reused or newly built group panels around the detail panels. It plans field adds,
 * deletes and replacements in an ActionResult, and convertResult applies them. Undo state is kept
 * mostly as int[] position paths from posRoot, which undoFormat resolves again to restore
 * properties, sizes, fields and the old group nesting.
 */
package jet.reportLogic.action;

import com.mirevo.util.JRLog;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.css.JCSSException;
import jet.dataengine.groupengine.GroupConstant;
import jet.dataengine.groupengine.RangGroupBreaker;
import jet.naming.EnumerationConstant;
import jet.naming.PropertyNameConstant;
import jet.report.JRObjectTemplate;
import jet.report.JetRptDBField;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptField;
import jet.report.JetRptFooterPanel;
import jet.report.JetRptGroupFilter;
import jet.report.JetRptGroupFooterPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptHeaderPanel;
import jet.report.JetRptObject;
import jet.report.JetRptPageBreaker;
import jet.report.JetRptPageEnd;
import jet.report.JetRptPageFooterPanel;
import jet.report.JetRptPageHeaderPanel;
import jet.report.JetRptPageStart;
import jet.report.JetRptParallelDetailPanel;
import jet.report.JetRptParameterField;
import jet.report.JetRptSection;
import jet.report.JetRptSectionFooter;
import jet.report.JetRptSectionHeader;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSectionPagePanel;
import jet.report.JetRptSystemField;
import jet.report.JetRptTextField;
import jet.report.specialFunc.SpecialFunction;
import jet.reportLogic.objectInfo.AdvanceOption;
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.FilterInfo;
import jet.reportLogic.objectInfo.FooterInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportLogic.objectInfo.SectionObjectInfo;
import jet.reportLogic.objectInfo.SortInfo;
import jet.reportLogic.objectInfo.SpecifieldDesc;
import jet.reportLogic.objectInfo.SpecifieldOption;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.SectionObjectLogic;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.MeasureInfo;

/**
 * Must be primed with prepareToCreate or prepareToFormatGroup before doAtomicAction runs, because
 * those calls choose the action type and load the logic objects and infos that the later steps
 * read. Only the format action (type 4) becomes undoable. Undo reverses it, and redo reruns the
 * same format from the stored infos.
 */
public class SectionObjectAction extends AtomicAction implements Creatable, Editable, UndoRedoable {
    public static final int EDIT_SECTIONOBJECT_FORMAT = 125;
    
    /**
     * Section-level logic from ObjectLogicFactory; initLogic sets it for both action types.
     */
    private SectionObjectLogic sectionObjectLogic;
    
    /**
     * Component add and remove logic. It is loaded only for the format action (type 4), so the
     * create path must not use it.
     */
    private BasicComponentLogic basicComponentLogic;

    /**
     * The section being created or formatted; doAtomicAction, undo and redo all return it.
     */
    private JetRptSectionObject sectionObject;

    /**
     * For a format, the target description that is applied. For a create, an optional full
     * description used instead of the header, detail and footer flags.
     */
    private SectionObjectInfo sectionInfo;
    
    /**
     * Description read from the live section in prepareToFormatGroup before any change. It is used
     * to match existing groups, and undo restores it.
     */
    private SectionObjectInfo oldSectionInfo;
    
    /**
     * Table with mixed keys, filled by mapGroupPanels: each old GroupInfo maps to its detached
     * panel, and each such panel maps to a snapshot of its children. formatObject adds
     * sectionObject mapped to the page's children minus page header and footer panels. undoFormat
     * rebuilds the group nesting from these snapshots.
     */
    private Hashtable groupChildrenMap;
    
    /**
     * Maps each reused group panel to the old GroupInfo it was matched with. Undo falls back to it
     * when no info matches the panel by group field and special function.
     */
    private Hashtable groupInfoMap;
    
    /**
     * Read by create() only when no SectionObjectInfo was given.
     */
    private boolean withHeader;
    
    private boolean withFooter;
    
    private boolean withDetail;
    
    /**
     * doAtomicAction sets undoable after a format, undo clears undoable and sets redoable, and
     * redo clears redoable; initLogic resets both.
     */
    private boolean redoable;
    
    private boolean undoable;
    
    private boolean redone = false;
    
    /**
     * Original sizes, keyed by the int[] position path of each resized panel. Each value holds the
     * old width at index 0 and the old height at index 1; applyCachedSizes does not restore a
     * dimension whose slot is null.
     */
    private Hashtable sizeChanges = null;

    /**
     * The plan built during formatting: objects to add with their indexes, fields to delete, and
     * fields to replace or that were edited in place. It holds live objects, and convertResult
     * applies it.
     */
    private ActionResult formatResult = null;
    
    /**
     * What convertResult actually did, stored mostly as position paths so undoFormat can find the
     * objects again after the tree has been rearranged.
     */
    private ActionResult appliedResult = null;
    
    /**
     * Old property values saved before style and indent changes, keyed by the owner's position
     * path; each value is a table of property to unit string. applyPendingProperties writes them
     * back on undo.
     */
    private Hashtable pendingProperties = new Hashtable(0);
    
    /**
     * Root that checkPos and getObjAtPos measure position paths from, computed once in
     * prepareToFormatGroup from the section object.
     */
    private JetRptObject posRoot;
    
    /**
     * Record of one format's changes. The same class serves first as the plan filled by the field
     * updaters and then, after convertResult, as the undo record, in which several tables hold
     * int[] position paths instead of objects.
     */
    private static class ActionResult {
        private JetObject operationObject;
        
        /**
         * Maps each container to a table of object to its intended index, stored as an Integer.
         */
        private Hashtable addedObjects = new Hashtable(0);

        /**
         * Position paths of the added objects, taken after they were inserted.
         */
        private Vector addedObjPos = new Vector(0);

        /**
         * Deleted objects in deletion order, without duplicates; undo re-adds them in reverse
         * order.
         */
        private Vector deletedObjects = new Vector(0);

        /**
         * Holds two kinds of entry at once: a deleted object mapped to its position path, and that
         * path array mapped to the parent's path. Array keys hash by identity, so the second
         * lookup only works with the very array returned by the first.
         */
        private Hashtable deleteObjMap = new Hashtable(0);
        
        /**
         * formatObject skips objects listed here when applying styles to added objects.
         */
        private Vector replacedObjects = new Vector(0);
        
        /**
         * Maps a field edited in place to a DisplayFieldInfo snapshot of its state before the
         * edit; undo reapplies the snapshot.
         */
        private Hashtable replacedObjectsMap = new Hashtable(0);
        
        /**
         * In the plan, maps an old field to the DisplayFieldInfo of its replacement. After
         * convertResult, maps the old field to the position path of the new field that took its
         * place.
         */
        private Hashtable replacingObjectsMap = new Hashtable(0);
        
        private Hashtable addingFieldsMap = new Hashtable(0); // key: JetContainable, value: Vector
        
        public ActionResult() {
            super();
        }

        public Hashtable getAddedObjects() {
            return addedObjects;
        }

        /**
         * Creates a table for the container even when obj is null, but records only non-null
         * objects. Adding the same object twice to one container keeps the later index.
         */
        public void addAddedObjects(JetContainable ctn, JetObject obj, int index) {
            Hashtable map = (Hashtable) this.addedObjects.get(ctn);
            if(map == null) {
                map = new Hashtable(0);
                this.addedObjects.put(ctn, map);
            }
            if(obj != null) {
                map.put(obj, new Integer(index));
            }
        }

        public Vector getDeletedObjects() {
            return deletedObjects;
        }

        /**
         * Ignores an object already listed, so a field that qualifies for deletion twice, once by
         * status and once as unused, is removed only once.
         */
        public void addDeletedObjects(JetObject obj) {
            if(!deletedObjects.contains(obj)) {
                this.deletedObjects.add(obj);
            }
        }

        public Vector getReplacedObjects() {
            return replacedObjects;
        }

        public void addReplacedObjects(JetObject obj) {
            if(!replacedObjects.contains(obj)) {
                this.replacedObjects.add(obj);
            }
        }

        public JetObject getOperationObject() {
            return operationObject;
        }

        public void setOperationObject(JetObject obj) {
            this.operationObject = obj;
        }

        public Hashtable getAddingFldsMap() {
            return addingFieldsMap;
        }

        /**
         * Creates the container's list on first use; null objects are not appended.
         */
        public void putAddingFldsMap(JetContainable ctn, Object obj) {
            Vector vec = (Vector) addingFieldsMap.get(ctn);
            if(vec == null) {
                vec = new Vector(0);
                addingFieldsMap.put(ctn, vec);
            }
            if(obj != null) {
                vec.add(obj);
            }
        }

        public Hashtable getReplacedObjectsMap() {
            return replacedObjectsMap;
        }

        /**
         * The first entry for a field wins, so a later call cannot overwrite the earliest saved
         * state.
         */
        public void putReplacedObjectsMap(Object oldObj, DisplayFieldInfo newObj) {
            if(!replacedObjectsMap.containsKey(oldObj)) {
                replacedObjectsMap.put(oldObj, newObj);
            }
        }

        public Hashtable getReplacingObjectsMap() {
            return replacingObjectsMap;
        }

        /**
         * The first mapping for an old object wins; later calls for the same object are ignored.
         */
        public void putReplacingObjectsMap(Object oldObj, Object newObj) {
            if(!replacingObjectsMap.containsKey(oldObj)) {
                replacingObjectsMap.put(oldObj, newObj);
            }
        }

        public Vector getAddedObjPos() {
            return addedObjPos;
        }

        public void addAddedObjPos(Object pos) {
            addedObjPos.add(pos);
        }

        public Hashtable getDeleteObjMap() {
            return deleteObjMap;
        }

        /**
         * Unlike the other putters, this one overwrites an existing entry.
         */
        public void putDeleteObjMap(Object key, Object value) {
            deleteObjMap.put(key, value);
        }
    }

    /**
     * Starts with action type -1; a prepare method must set the real type before doAtomicAction
     * does anything.
     */
    public SectionObjectAction() {
        super(-1);
    }

    /**
     * Sets the action type and loads the logic that type needs. Type 1 (create) gets the section
     * logic only; type 4 (format) gets section and component logic; any other value leaves both
     * fields as they were. Undo and redo are reset, so a freshly prepared action cannot be undone.
     */
    private void initLogic(int atomicType) {
        actionType = atomicType;
        switch (actionType) {
        case 1:
            sectionObjectLogic = ObjectLogicFactory.getSectionObjectLogic();
            break;
        case 4:
            sectionObjectLogic = ObjectLogicFactory.getSectionObjectLogic();
            basicComponentLogic = ObjectLogicFactory.getBasicComponentLogic();
            break;
        }
        
        redoable = false;
        undoable = false;
    }

    /**
     * Prepares a create that builds a blank section and adds the chosen panels.
     */
    public void prepareToCreate( boolean withHeader, boolean withFooter, boolean withDetail) {
        initLogic(1);
        this.withHeader = withHeader;
        this.withFooter = withFooter;
        this.withDetail = withDetail;
    }
    
    /**
     * Prepares a create that builds the whole section from the given description; create() then
     * ignores the three flags.
     */
    public void prepareToCreate(SectionObjectInfo sectionObjLog) {
        initLogic(1);
        this.sectionInfo = sectionObjLog;
    }

    /**
     * Prepares a format of an existing section. The new info is normalised first, and then the old
     * info is read from the live object, so oldSectionInfo reflects the section as it stands
     * before formatting.
     */
    public void prepareToFormatGroup(Object sectionObj, SectionObjectInfo info) {
        initLogic(4);
        this.sectionObject = (JetRptSectionObject) sectionObj;
        processGroupInfos(info);
        this.sectionInfo = info;
        this.oldSectionInfo = SectionObjectInfo.getSectionObjectInfo(sectionObject);
        
        // calculate the root of comparing position
        this.posRoot = (JetRptObject) getCheckPosRoot((JetObject)sectionObj);
        
        ObjectLogicFactory.getSectionObjectLogic().count(this.sectionInfo, false);
    }
    
    /**
     * Visits the top-level group infos; processGroupInfo recurses into nested ones.
     */
    private void processGroupInfos(SectionObjectInfo sectionInfo) {
        Vector children = sectionInfo.getChildren();
        for(int i = 0; children != null && i < children.size(); i++ ) {
            Object child = children.get(i);
            if(child instanceof GroupInfo) {
                processGroupInfo(sectionInfo, (GroupInfo) child);
            }
        }
        
    }
    
    /**
     * A group that is not data-matched is dissolved: its children are appended to its parent,
     * which is either a group or the section info, and the group itself is removed. A matched
     * group keeps its place, and the walk recurses into its children.
     */
    private void processGroupInfo(SectionObjectInfo sectionInfo, GroupInfo gInfo) {
        Object parent = gInfo.getParent();
    
        Object groupField = null;
        Vector children = null;
        
        if (!gInfo.isDataMatch()) {
            children = gInfo.getChildren();
            if (parent instanceof GroupInfo) {
                for (int i = 0; children != null && i < children.size(); i++) {
                    ((GroupInfo) parent).addChild(children.get(i));
                }
                ((GroupInfo) parent).removeChild(gInfo);
                // The walk continues over the parent's whole child list, so the groups just lifted
                // into it are processed too, and siblings that were already visited are visited
                // again.
                children = ((GroupInfo) parent).getChildren();
            } else if (parent instanceof SectionObjectInfo) {
                for (int i = 0; children != null && i < children.size(); i++) {
                    ((SectionObjectInfo) parent).addChild(children.get(i));
                }
                ((SectionObjectInfo) parent).removeChild(gInfo);
                children = ((SectionObjectInfo) parent).getChildren();
            }
        } else {
            // A matched group with action status 2 gets its group field's Format reset to the data
            // set's default for that field name.
            if (gInfo.getActionStatus() == 2) {
                gInfo.getGroupFieldInfo().setProperty(
                        "Format",
                        ObjectLogicFactory.getDataSetLogic().getDefaultFormat(
                                sectionInfo.getDataSet(),
                                gInfo.getGroupFieldName(), null));
            }
            children = gInfo.getChildren();
        }

        for (int i = 0; children != null && i < children.size(); i++) {
            Object child = children.get(i);
            if (child instanceof GroupInfo) {
                processGroupInfo(sectionInfo, (GroupInfo) child);
            }
        }
    }

    /**
     * Dispatches on the type set by a prepare call; only the format path makes the action
     * undoable. The section object is returned in every case, including type -1, where nothing
     * runs.
     */
    protected Object doAtomicAction() {
        switch (actionType) {
        case 1:
            create();
            break;
        case 4:
            edit();
            this.undoable = true;
            break;
        }
        return sectionObject;
    }
    
    public void create() {
        if( sectionInfo != null ){
            sectionObject = sectionObjectLogic.createSectionObject(sectionInfo);
        } else {
            sectionObject = sectionObjectLogic.createSectionObject();
            // The header is inserted at index 0, and the detail and footer are appended with -1,
            // so the order is header, detail, footer.
            if (withHeader) {
                JetRptSectionHeader header = new JetRptSectionHeader();
                header.setEditable();
                sectionObjectLogic.addSectionHeader(sectionObject, header, 0); 
            }
            if(withDetail) {
                sectionObjectLogic.addDetailPanel(sectionObject, sectionObjectLogic.createDetailPanel(), -1);
            }
            if(withFooter) {
                JetRptSectionFooter detailFooter = new JetRptSectionFooter();
                detailFooter.setEditable();
                sectionObjectLogic.addSectionFooter(sectionObject, detailFooter, -1);
            }

        }
        // Sizes the cross axis only: a horizontal section takes the tallest child's height, and a
        // vertical one takes the widest child's width. Example: vertical children with widths 100
        // and 120 give a section width of 120.
        int length = 0;
        int width = 0;
        Vector children = sectionObject.getSections();
        if(sectionObject.horizontal.booleanValue()) {
            for(int i = 0; i < children.size(); i++) {
                JRObjectTemplate child = (JRObjectTemplate) children.get(i);
                width += child.width.getUnit();
                length = length > child.height.getUnit() ? length : child.height.getUnit();
            }
            sectionObject.height.setUnitValue(length);
        } else {
            for(int i = 0; i < children.size(); i++) {
                JRObjectTemplate child = (JRObjectTemplate) children.get(i);
                length += child.height.getUnit();
                width = width > child.width.getUnit() ? width : child.width.getUnit();
            }
            sectionObject.width.setUnitValue(width);
        }
    }
    
    public Object getCreation() {
        return sectionObject;
    }

    /** @see AtomicAction#isUndoable */
    public boolean isUndoable() {
        return undoable;
    }

    /** @see AtomicAction#isRedoable */
    public boolean isRedoable() {
        return redoable;
    }

    public void edit() {
        formatObject();
    }

    /** @see jet.reportLogic.action.UndoRedoable#undo */
    public Object undo() {
        switch (actionType) {
            case 4:
                undoFormat();
                break;
        }
        undoable = false;
        redoable = true;
        return sectionObject;
    }

    /** @see jet.reportLogic.action.UndoRedoable#redo */
    public Object redo() {
        // Redo reruns the format from sectionInfo instead of replaying recorded changes.
        // formatObject starts new size and change records on each run, and doAtomicAction sets
        // undoable again.
        redone = true;
        doAtomicAction();
        redoable = false;
        return sectionObject;
    }

    /** @see jet.reportLogic.action.UndoRedoable#getConverse */
    public AtomicAction getConverse() {
        // No converse action is offered; undo and redo work on this same instance.
        return null;
    }

    /**
     * The order of steps matters. Detail panels are indexed by instance name before anything
     * moves, and section-level settings are applied next. For hierarchical data sets (isHDS) the
     * existing nesting is kept and only updated. Otherwise groups are matched or built, the group
     * panels are detached, and the tree is rebuilt from the new info; convertResult then applies
     * the planned field changes, and styles, indents and sizes are pushed to the view last.
     */
    private void formatObject() {
        Vector properties = new Vector();
        sizeChanges = new Hashtable(0);
        formatResult = new ActionResult();
        // Maps instance name to non-parallel detail panel. It is collected now so the panels can
        // still be found after they move between groups.
        Hashtable groupBasicPanels = new Hashtable(0);
        collectDetailPanels(sectionObject, groupBasicPanels);
        applySectionInfo(sectionInfo);
        if (sectionInfo.getChildren() == null
                || sectionInfo.getChildren().size() < 0)
            return;

        JetRptSectionPagePanel page = sectionObject.getPage();
        sectionInfo.getChild(0);
        if (sectionInfo.getDataSet() != null
                && sectionInfo.getDataSet().isHDS()) {
            
            // HDS path: pairs the existing group panels with group infos in order instead of
            // rebuilding them, so no field changes are planned on this path.
            createNestedGroups(page.getChildren(), sectionInfo.getChildren());
            applyStyleProps();
            return;
        }
        // Maps each new GroupInfo either to the matching old GroupInfo, meaning an existing panel
        // is reused, or to a freshly built JetRptGroupPanel.
        Hashtable groupFields = new Hashtable();
        Hashtable matchedGroups = collectGroupPanels(groupFields, sectionInfo
                .getChildren(), oldSectionInfo.getChildren(), sectionInfo
                .getDataSet());
        Vector children = page.getChildren();
        // Snapshot of the page children, taken before the group panels are detached, for use by
        // undo.
        Vector copyChildren = new Vector(children.size());
        copyChildren.addAll(children);
        
        // remove the PH/PF. they will stay in place
        for (int i = 0, k = copyChildren.size(); i < k; i++) {
            Object obj = copyChildren.get(i);
            if (obj instanceof JetRptPageHeaderPanel
                    || obj instanceof JetRptPageFooterPanel) {
                // Stepping i and k back after a removal keeps the loop on the element that shifted
                // into slot i.
                copyChildren.remove(i);
                i--;
                k--;
            }
        }
        // Detaches every matched group panel and flattens its detail panels and page markers onto
        // the page, so the loop below can re-nest them.
        groupChildrenMap = mapGroupPanels(new Hashtable(), oldSectionInfo.getChildren(), page.getChildren());
        groupChildrenMap.put(sectionObject, copyChildren);

        
        // The data set the section actually uses; the field updates use it to look up SQL types
        // and formats.
        DataSet dataSet = ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(sectionObject);
        groupInfoMap = new Hashtable(0);
        // rebuild the top-level groups and update the detail panels
        for (int k = sectionInfo.getChildren().size(), j = 0; j < k; j++) {
            Object groupInfo = sectionInfo.getChildren().get(j);
            if (groupInfo instanceof GroupInfo) {
                // The type of the value says whether the group is reused (a GroupInfo, looked up
                // in groupChildrenMap to get its detached panel) or new (a panel).
                Object groupPanel = matchedGroups.get(groupInfo);
                if (groupPanel instanceof GroupInfo) {
                    GroupInfo dbGroupInfo = (GroupInfo) groupPanel;
                    groupPanel = groupChildrenMap.get(groupPanel);
                    // A reused panel is inserted after the page's leading page start, header
                    // panels, detail panels and page end, and is then updated from the new info.
                    sectionObjectLogic.addGroupPanel(sectionObject, (JetRptGroupPanel)groupPanel, countLeadingSections(page), false);
                    applyGroupInfo((JetRptGroupPanel)groupPanel, (GroupInfo)groupInfo);
                    groupInfoMap.put(groupPanel, dbGroupInfo);
                } else {
                    // A new panel is inserted at the same place; its header and footer panels are
                    // styled only when its action status is not 2, and its group name field is
                    // filled from the info.
                    sectionObjectLogic.addGroupPanel(sectionObject, (JetRptGroupPanel)groupPanel, countLeadingSections(page));
                    if( ((GroupInfo)groupInfo).getActionStatus() != 2)
                        applyHeaderFooterStyle((JetRptGroupPanel)groupPanel);
                    updateGroupNameField((JetRptGroupPanel)groupPanel, (GroupInfo)groupInfo);
                }
                // move the rest children from page to the group
                for (int m = 0, n = page.getChildren().size(), index = countLeadingSections((JetRptObject)groupPanel); m < n; ) {
                    // Moves every detail panel and page marker still on the page into the group,
                    // after the group's own leading sections. After a move m stays put and n
                    // shrinks, because the next element shifts into slot m. Example: [Detail A,
                    // PageBreaker, Detail B] with a group leading count of 2 lands at group
                    // indexes 2, 3 and 4 in that order.
                    Object obj = page.getChildren().get(m);
                    if (obj instanceof JetRptDetailPanel || obj instanceof JetRptPageBreaker
                            || obj instanceof JetRptPageStart || obj instanceof JetRptPageEnd) {
                        basicComponentLogic.remove((JetRptObject)obj);
                        basicComponentLogic.add((JetContainable)groupPanel, (JetRptObject)obj, index, false);
                        index++;
                        n--;
                    } else
                        m++;
                }

                
                // Nests the child groups and updates the detail panels below this group in the
                // same way.
                placeSubGroups(dataSet, (GroupInfo)groupInfo, groupFields, groupChildrenMap, (JetRptGroupPanel)groupPanel, groupBasicPanels);
            } else if (groupInfo instanceof DetailInfo) {
                // Parallel detail panels are left untouched.
                if( ((DetailInfo)groupInfo).isParallel())
                    continue;
                String detailName = ((DetailInfo) groupInfo).getObjectInstName();
                // Only panels that existed before formatting are updated; an unknown instance name
                // is skipped.
                if (groupBasicPanels.get(detailName) != null) {
                    JetRptDetailPanel detailPanel = (JetRptDetailPanel) groupBasicPanels
                            .get(detailName);
                    updateDetailFields(dataSet, detailPanel, detailPanel.getChildren(),
                            (DetailInfo) groupInfo, formatResult);
                    // The old width and height are cached as unit strings under the panel's
                    // position path before the DetailInfo's new sizes are set.
                    String[] sizeValue = new String[2];
                    sizeValue[0] = detailPanel.width.toUnitString();
                    sizeValue[1] = detailPanel.height.toUnitString();
                    int detailHeight = ((DetailInfo) groupInfo).getHeight();
                    detailPanel.height.setUnitValue(detailHeight);
                    properties.add(detailPanel.height);
                    int detailWidth = ((DetailInfo)groupInfo).getWidth();
                    detailPanel.width.setUnitValue(detailWidth);
                    properties.add(detailPanel.width);
                    sizeChanges.put(checkPos(posRoot, detailPanel), sizeValue);
                }
            } 
               
        }
        // The data set binding and inheritance are taken from the new info; undo restores them
        // from oldSectionInfo.
        sectionObject.dataSet.setObject(sectionInfo.getDataSet());
        sectionObject.dataInherit.set(sectionInfo.isInheritDataSet());
        // handle fields in footers and header
        addHeaderFooterFields(dataSet, properties);
        // get the result for undo/redo
        appliedResult = convertResult(formatResult);
        // Indent sizes map properties to new unit strings; the current values of these properties
        // are saved into pendingProperties before they are overwritten.
        Hashtable indentSize = ObjectLogicFactory.getSectionObjectLogic()
                .getIndentSize(sectionObject, sectionInfo);
        collectProperties(pendingProperties, indentSize);
        Enumeration keys = indentSize.keys();
        while (keys.hasMoreElements()) {
            Object obj = keys.nextElement();
            ((JetProperty) obj).setUnitValue((String) indentSize.get(obj));
            properties.add(obj);
        }
        
        // apply style
        Vector toApplyStyle = new Vector(0);
        // Styles go to the objects added by this format, resolved from their recorded paths,
        // skipping any listed as replaced.
        Vector added = appliedResult.getAddedObjPos();
        Vector replaced = appliedResult.getReplacedObjects();
        for(int i = 0; added != null && i < added.size(); i++) {
            JetObject obj = getObjAtPos(posRoot, (int[])added.get(i));
            if(replaced != null && !replaced.contains(obj) || replaced == null) {
                toApplyStyle.add(obj);
            }
        }
        applyStyleToObjects(sectionObject, toApplyStyle);
        // Section style properties are applied after all structure changes; the size and indent
        // properties collected along the way are pushed to the view last.
        applyStyleProps();      
        updateProperties(properties);
    }

    /**
     * Pairs each header or footer row info with its section via mapSections. Type 0 rows only
     * append fields or update matching ones (appendFields); other types reconcile the section's
     * children with the field list, which can also delete fields. A positive height in the info
     * resizes the section, and only the old height is cached.
     */
    private void addHeaderFooterFields(DataSet ds, Vector properties) {
        Hashtable headers = mapSections(sectionInfo, sectionObject);
        Enumeration keys = headers.keys();
        
        while(keys.hasMoreElements()) {
            Object key = keys.nextElement();
            JetContainable target = (JetContainable) headers.get(key);
            if(target != null){
                int height = 0;
                if(key instanceof HeaderInfo) {
                    if( ((HeaderInfo)key).getHeaderType() == 0) {
                        appendFields(ds, target, ((HeaderInfo)key).getDisplayInfos(), formatResult);
                    } else {
                        updateSectionFields(ds, target, target.getChildren(), ((HeaderInfo)key).getDisplayInfos(), formatResult);
                    }
                    height = ((HeaderInfo)key).getHeight();
                } else if(key instanceof FooterInfo) {
                    if( ((FooterInfo)key).getFooterType() == 0) {
                        appendFields(ds, target, ((FooterInfo)key).getDisplayInfos(), formatResult);
                    } else {
                        updateSectionFields(ds, target, target.getChildren(), ((FooterInfo)key).getDisplayInfos(), formatResult);
                    }
                    height = ((FooterInfo)key).getHeight();
                }
                
                if(target instanceof JRObjectTemplate && height > 0) {
                    // Slot 0 (width) stays null, so applyCachedSizes restores only the height.
                    String[] sizeValue = new String[2];
                    sizeValue[1] = ((JRObjectTemplate)target).height.toUnitString();
                    sizeChanges.put(checkPos(posRoot, (JetRptObject) target), sizeValue);
                    ((JRObjectTemplate)target).height.setUnitValue(height);
                    properties.add(((JRObjectTemplate)target).height);

                }
            }
        }
    }

    /**
     * Copies section-level settings from an info and pushes them to the view; it runs with the new
     * info when formatting and with oldSectionInfo on undo. The sort lists are cleared and
     * rebuilt, so an info without sort infos leaves the section unsorted. A null filter keeps the
     * existing expression.
     */
    private void applySectionInfo(SectionObjectInfo info) {
        sectionObject.horizontal.set(info.isHorizontal());
        if (info.getAdvOption() != null) {
            if (info.getAdvOption().getSelectType() != null) {
                sectionObject.selectType
                        .set(info.getAdvOption().getSelectType());
            }
            sectionObject.selectStartPosition
                    .set(info.getAdvOption().getSelectStartPosition());
            
            // selectN is either bound to a parameter name or, with the binding cleared, set to a
            // fixed number.
            if(info.getAdvOption().getParameterNameForSelectN() != null) {
            	sectionObject.selectN.setChangeByObject(info.getAdvOption().getParameterNameForSelectN());
            } else {
            	sectionObject.selectN.setChangeByObject(null);
            	sectionObject.selectN.set(info.getAdvOption().getSelectN());
            } 
        }
        int size = 0;
        if (info.getSortInfos() != null) {
            size = info.getSortInfos().size();
        }
        sectionObject.sortBy.clear();
        sectionObject.sortOrder.clear();
        sectionObject.branch.clear();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                SortInfo sInfo = info.getSortInfo(i);
                sectionObject.sortBy.add(sInfo.getFieldName());
                sectionObject.sortOrder.add(GroupConstant
                        .getStringForOrder(sInfo.getSortType()));
                sectionObject.branch.add(sInfo.getBranch());
            }
        }
        if (info.getFilter() != null) {
            sectionObjectLogic.setIExpression(sectionObject, info.getFilter());
        }
        Vector props = new Vector();
        collectSectionProperties(props, sectionObject);
        updateProperties(props);

    }

    /**
     * The properties that applySectionInfo pushes to the view; the filter expression is not among
     * them.
     */
    private void collectSectionProperties(Vector props, JetRptSectionObject sectionObj) {
        props.add(sectionObj.horizontal);
        props.add(sectionObj.selectType);
        props.add(sectionObj.selectStartPosition);
        props.add(sectionObj.selectN);
        props.add(sectionObj.sortBy);
        props.add(sectionObj.sortOrder);
        props.add(sectionObj.branch);
    }
    
    /**
     * Computes the style properties for the section from its style name and inheritance flag. A
     * CSS error is traced, and the empty table then changes nothing. Current values are saved to
     * pendingProperties before setProperties overwrites them.
     */
    private void applyStyleProps() {
        Hashtable props = new Hashtable(0);
        try {
            props = getStyleProps(
                            JetRptReport.getReport(sectionObject),
                            sectionObject,
                            sectionInfo.getStyle(),
                            sectionInfo.isStyleInherit(),
                            false);
        } catch (JCSSException e) {
            JRLog.trace(6,e);
        }
        collectProperties(pendingProperties, props);
        ObjectLogicFactory.getViewLogic().setProperties(sectionObject, props,
                true);
    }

    /**
     * Records the property's current unit string, taken before the change, in a per-container
     * table stored under the container's position path.
     */
    private void saveProperties(Hashtable props, JetProperty prop) {
        JetObject ctn = prop.getParent();
        Hashtable map = (Hashtable) props.get(ctn);
        if (map == null) {
            map = new Hashtable(0);
            props.put(checkPos(posRoot, (JetRptObject) ctn), map);
        }
        map.put(prop, prop.toUnitString());

    }

    /**
     * Saves the current value of every property that newProps is about to change; only the keys of
     * newProps are read.
     */
    private void collectProperties(Hashtable props, Hashtable newProps) {
        Enumeration keys = newProps.keys();
        while (keys.hasMoreElements()) {
            Object key = keys.nextElement();
            saveProperties(props, (JetProperty) key);
        }
    }

    /**
     * Undo side of collectProperties: each saved position is resolved back to a live object, and
     * the saved values are converted with toLiveProperties and set through the view logic. Without
     * posRoot, the saved table is passed on unchanged.
     */
    private void applyPendingProperties() {
        Enumeration keys = pendingProperties.keys();
        while (keys.hasMoreElements()) {
            int[] key = (int[]) keys.nextElement();
            Hashtable props = (Hashtable) pendingProperties.get(key);
            if(posRoot != null) {
                JetRptObject ctn = (JetRptObject) getObjAtPos(posRoot, key);
                props = toLiveProperties(ctn, props);
            }
            ObjectLogicFactory.getViewLogic().setProperties(sectionObject,
                    props, true);
        }
    }

    /**
     * Pairs sections with row infos by the same index i, which also counts the skipped detail
     * panels, so the row list runs parallel to the section list. Stops once i reaches the number
     * of rows. Example: sections [header, detail, footer] with rows r0, r1 and r2 map r0 to the
     * header and r2 to the footer.
     */
    private Hashtable mapSections(SectionObjectInfo info, JetRptSectionObject sectionObj2) {
        Hashtable headers = new Hashtable(0);
        Vector rows = info.getRowInfo();
        Vector sections = sectionObj2.getSections();
        for (int i = 0; i < sections.size(); i++) {
            JetRptSection s = (JetRptSection) sections.get(i);
            if(s instanceof JetRptDetailPanel) 
                continue;
            if(i >= rows.size())
                return headers;
            headers.put(rows.get(i), s);
        }
        return headers;
    }
    
    /**
     * Applies a plan to the tree and returns the undo record. Deletes run first; then adds are
     * inserted at their planned index, or appended when that index is past the end. Then each
     * replacement swaps in a new field, created from its info, at the old field's index. Returns
     * null for a null plan.
     */
    private ActionResult convertResult(ActionResult result) {
        if(result == null)
            return null;
        ActionResult ret = new ActionResult();
        Vector deletes = result.getDeletedObjects();
        for (int i = 0; i < deletes.size(); i++) {
            JetRptObject deleted = (JetRptObject) deletes.get(i);
            // Paths are taken before removal, because the object has no place in the tree
            // afterwards; each later deletion sees the earlier ones already gone.
            int[] parentPos = checkPos(posRoot, (JetRptObject) deleted.getParent());
            int[] pos = checkPos(posRoot, deleted);
            ret.putDeleteObjMap(deleted, pos);
            ret.putDeleteObjMap(pos, parentPos);
            ret.addDeletedObjects(deleted);
            basicComponentLogic.remove(deleted);
        }
        Hashtable adds = result.getAddedObjects();
        Enumeration keys = adds.keys();
        while (keys.hasMoreElements()) {
            JetContainable obj = (JetContainable) keys.nextElement();
            Hashtable map = (Hashtable) adds.get(obj);
            Enumeration keys2 = map.keys();
            while(keys2.hasMoreElements()) {
                JetRptObject key2 = (JetRptObject) keys2.nextElement();
                int pos = ((Integer)map.get(key2)).intValue();
                
                basicComponentLogic.add(obj, key2, pos > obj.getChildren().size() ? -1 : pos);
            }
            // Paths are read in a second pass, so every sibling added to this container is already
            // in place when they are taken.
            keys2 = map.keys();
            while (keys2.hasMoreElements()) {
                JetRptObject key2 = (JetRptObject) keys2.nextElement();
                int[] pos = checkPos(posRoot, key2);
                ret.addAddedObjPos(pos);                
            }
        }
        Hashtable replaceMap = result.getReplacingObjectsMap();
        if(replaceMap != null) {
            Enumeration keys2 = replaceMap.keys();
            while(keys2.hasMoreElements()) {
                JetRptField oldObj = (JetRptField) keys2.nextElement();
                JetContainable parent = oldObj.getParent();
                DisplayFieldInfo newInfo = (DisplayFieldInfo) replaceMap.get(oldObj);
                // The new field takes the old field's index, and the record keeps the old field
                // with the new field's path so undo can swap them back.
                int index = parent.getChildren().indexOf(oldObj);
                JetRptField toInsert = ObjectLogicFactory.getSectionObjectLogic().createField(newInfo);
                basicComponentLogic.remove(oldObj);
                basicComponentLogic.add(parent, toInsert, index);
                ret.putReplacingObjectsMap(oldObj, checkPos(posRoot, toInsert));
            }
        }
        replaceMap = result.getReplacedObjectsMap();
        if(replaceMap != null) {
            Enumeration keys2 = replaceMap.keys();
            while(keys2.hasMoreElements()) {
                JetRptField oldObj = (JetRptField) keys2.nextElement();
                ret.putReplacedObjectsMap(oldObj, (DisplayFieldInfo) replaceMap.get(oldObj));
            }
        }
        Vector replacedObjects = result.getReplacedObjects();
        for(int i = 0; i < replacedObjects.size(); i++) {
            ret.addReplacedObjects((JetRptObject) replacedObjects.get(i));
        }
        return ret;
    }

    /**
     * Indexes the non-parallel detail panels anywhere under ctn by instance name. It does not
     * descend into a panel it has indexed, and a duplicate name keeps the last panel found.
     */
    private void collectDetailPanels(JetRptObject ctn, Hashtable map) {
        Vector children = ctn.getChildren();
        for (int i = 0; children != null && i < children.size(); i++) {
            JetRptObject child = (JetRptObject) children.get(i);
            if (child instanceof JetRptDetailPanel && !(child instanceof JetRptParallelDetailPanel)) {
            	map.put(((JetRptDetailPanel) child).getInstName(), child);
            } else {
                collectDetailPanels(child, map);
            }
        }
    }

    /**
     * Plans field changes for one detail panel from the DetailInfo's field list; apart from
     * in-place edits, nothing in the tree changes here. Status 1 plans an add at the field's list
     * index, status 2 edits, replaces or adds, and any other status may delete. Finally, every DB
     * or parameter field whose instance name no longer appears in the list is planned for
     * deletion.
     */
    private void updateDetailFields(DataSet dataSet, JetContainable ctn, Vector deleteChildren,
            DetailInfo dInfo, ActionResult result) {
        Vector fields = dInfo.getDisplayInfos();
        boolean isTileDetail = dInfo.isTileDetail();
        // Existing children by instance name; a null list yields an empty map, and the method then
        // returns.
        Hashtable map = mapByInstName(deleteChildren);
        if (deleteChildren == null || fields == null) {
            return;
        }
        Vector used = new Vector(fields.size());
        for (int i = 0; i < fields.size(); i++) {
            DisplayFieldInfo field = (DisplayFieldInfo) fields.get(i);

            if(field.getInstName() != null)
                used.add(field.getInstName());
            // The list index i becomes the planned insertion index of the new field.
            if (field.getActionStatus() == 1) {
                result.addAddedObjects(ctn, ObjectLogicFactory.getSectionObjectLogic().createField(field), i);                
            } else if (field.getActionStatus() == 2) {
                // For field types 10 and 45, a change in SQL type replaces the field with a new
                // one built from the info after default formats are set. Otherwise the old field
                // is edited in place, after its prior state is snapshotted for undo.
                if(field.getFieldType() == 10 ||
                        field.getFieldType() == 45) {
                    JetRptField oldObj = (JetRptField) map.get(field.getInstName());
                    int oldType = ObjectLogicFactory.getSectionObjectLogic().getFieldSqlType(dataSet, oldObj);
                    int newType = field.getSqlType();
                    if(newType != oldType) {
                        setDefaultFormats(field, sectionInfo.getDataSet());
                        result.putReplacingObjectsMap(oldObj, field);
                    } else {
                        DisplayFieldInfo replacedInfo = ObjectLogicFactory.getSectionObjectLogic()
                                .getDisplayFieldInfo(oldObj, dataSet);
                        if (oldObj instanceof JetRptDBField) {
                            ((JetRptDBField)oldObj).columnName.set(field.getFieldName());
                            ((JetRptDBField)oldObj).displayName.set(field.getDisplayName());
                            ((JetRptDBField)oldObj).blColumnName.set(field.getBLName());
                        } else {
                            ((JetRptParameterField)oldObj).param.set(field.getFieldName());
                            ((JetRptParameterField)oldObj).displayName.set(field.getDisplayName());
                        }
                        ObjectLogicFactory.getSectionObjectLogic().setPropertiesFromMap(
                                oldObj, field.getProperties(), field.getMarks());
                        result.putReplacedObjectsMap(oldObj, replacedInfo);
                    }
                } else if(field.getFieldType() == 9 && isTileDetail) {
                    // For field type 9 in a tile detail, a probe field is built to find the
                    // related existing component. If one exists, its names and properties are
                    // updated in place; otherwise the probe itself is planned as an added field.
                    JetRptField oldObj = ObjectLogicFactory.getSectionObjectLogic().createField(field);
                    JetObject replacedObj = basicComponentLogic.getRelatedComponentOf(ctn, oldObj);
                    if(replacedObj != null) {
                        DisplayFieldInfo replacedInfo = ObjectLogicFactory.getSectionObjectLogic()
                                .getDisplayFieldInfo((JetRptField)replacedObj, dataSet);
                        if(replacedObj instanceof JetRptTextField) {
                            ((JetRptTextField)replacedObj).displayName.set(field.getDisplayName());
                            ((JetRptTextField)replacedObj).text.set(field.getDisplayName());
                        }
                        ObjectLogicFactory.getSectionObjectLogic().setPropertiesFromMap(
                                (JetRptField)replacedObj, field.getProperties(), field.getMarks());
                        result.putReplacedObjectsMap(replacedObj, replacedInfo);
                    } else {
                        
                        result.addAddedObjects(ctn, oldObj, i);
                    }
                } 
            } else {
                JetRptField oldObj = (JetRptField) map.get(field.getInstName());
                // Other statuses delete the field only when it no longer matches the data and has
                // no old field name.
                if(oldObj != null && !field.isDataMatch() && field.getOldFieldName() == null) {
                    result.addDeletedObjects(oldObj);
                }
            }
        }
        // Only DB and parameter fields are dropped for being unused; other kinds stay even when
        // they are absent from the list.
        Enumeration keys = map.keys();
        while(keys.hasMoreElements()) {
            Object key = keys.nextElement();
            Object oldObj = map.get(key);
            if((oldObj instanceof JetRptDBField || oldObj instanceof JetRptParameterField)
            		&& !used.contains(key))
                	result.addDeletedObjects((JetRptField) oldObj);
        }
    }
    
    /**
     * Sets the field's format and horizontal and vertical alignment properties to the data set's
     * defaults. When the field has no column name, it is resolved through its business-logic name:
     * if no node is found nothing is set, and a measure node supplies its aggregate function for
     * the default lookups.
     */
    private void setDefaultFormats(DisplayFieldInfo field, DataSet ds) {
    	String columnName = field.getFieldName();
    	String aggFunction = null;
    	if (columnName == null || columnName.trim().length() == 0) {
    		BLNode node = ObjectLogicFactory.getDataSetLogic().getRefDataElement(ds, field.getBLName());
    		if(node == null) {
    			return;
    		} else {
    			if (node instanceof MeasureInfo)
    				aggFunction = ((MeasureInfo)node).getAggFunction();
    		}
    	}
    	field.setProperty(PropertyNameConstant.getNameByID(800),
		ObjectLogicFactory.getDataSetLogic().getDefaultFormat(ds, columnName, aggFunction));
    	field.setProperty(PropertyNameConstant.getNameByID(979),
    			ObjectLogicFactory.getDataSetLogic().getDefaultHAlignment(ds, columnName, aggFunction));
    	field.setProperty(PropertyNameConstant.getNameByID(1760),
    			ObjectLogicFactory.getDataSetLogic().getDefaultVAlignment(ds, columnName, aggFunction));
    }

    /**
     * Header and footer counterpart of updateDetailFields, used for non-zero header and footer
     * types. Deletion by status skips summary fields and field types 9 and 37. The final sweep
     * drops only DB and parameter fields whose instance names are absent from the list.
     */
    private void updateSectionFields(DataSet dataSet, JetContainable header, Vector deleted, Vector fields,
            ActionResult result) {
        Hashtable map = mapByInstName(deleted);
        if (deleted == null || fields == null) {
            return;
        }
        Vector used = new Vector(fields.size());
        for (int i = 0; i < fields.size(); i++) {
            DisplayFieldInfo field = (DisplayFieldInfo) fields.get(i);

            if(field.getInstName() != null && field.isSummary())
                used.add(field.getInstName());
            if(field.getInstName() != null)
                used.add(field.getInstName());
            if (field.getActionStatus() == 1) {
                result.addAddedObjects(header, ObjectLogicFactory.getSectionObjectLogic().createField(field), i);
            } else if (field.getActionStatus() == 2) {
                // Unlike the detail case, the old SQL type comes from the info rather than from
                // the live field, so any type change recorded in the info leads to a replacement.
                int newType = field.getSqlType();
                int oldType = field.getOldSqlType();

                if (newType != oldType) {
                    result.putReplacingObjectsMap((JetRptField) map.get(field.getInstName()), field);
                } else {
                    JetRptField oldObj = (JetRptField) map.get(field.getInstName());
                    DisplayFieldInfo replacedInfo = ObjectLogicFactory.getSectionObjectLogic()
                            .getDisplayFieldInfo(oldObj, dataSet);
                    if (oldObj instanceof JetRptDBField) {
                        ((JetRptDBField)oldObj).columnName.set(field.getFieldName());
                        ((JetRptDBField)oldObj).displayName.set(field.getDisplayName());
                        ((JetRptDBField)oldObj).blColumnName.set(field.getBLName());
                    } else if (oldObj instanceof JetRptParameterField) {
                        ((JetRptParameterField)oldObj).param.set(field.getFieldName());
                        ((JetRptParameterField)oldObj).displayName.set(field.getDisplayName());
                    }
                    ObjectLogicFactory.getSectionObjectLogic().setPropertiesFromMap(
                            oldObj, field.getProperties(), field.getMarks());
                    result.putReplacedObjectsMap(oldObj, replacedInfo);
                }
            } else {
                JetRptField oldObj = (JetRptField) map.get(field.getInstName());
                if(oldObj != null && !field.isDataMatch() && field.getOldFieldName() == null
                		&& !field.isSummary() && field.getFieldType() != 9 
                		&& field.getFieldType() != 37)
                    result.addDeletedObjects(oldObj);
            }
        }
        Enumeration keys = map.keys();
        while(keys.hasMoreElements()) {
            Object key = keys.nextElement();
            Object oldObj = map.get(key);
            if((oldObj instanceof JetRptDBField || oldObj instanceof JetRptParameterField)
            		&& !used.contains(key))
                	result.addDeletedObjects((JetRptField) oldObj);
        }
    }

    /**
     * Used for type 0 headers and footers, and never deletes. Status 1 plans an add at the list
     * index. Status 2 builds a probe field to find the related existing component; it updates that
     * component's names and properties in place with an undo snapshot, or plans the probe as a new
     * field when none is found. Other statuses are ignored.
     */
    private void appendFields(DataSet dataSet, JetContainable header, Vector fields,
            ActionResult result) {
        for (int i = 0; i < fields.size(); i++) {
            DisplayFieldInfo field = (DisplayFieldInfo) fields.get(i);
            switch (field.getActionStatus()) {
            case 1:
                JetRptField newChild = ObjectLogicFactory.getSectionObjectLogic().createField(field);
                result.addAddedObjects(header, newChild, i);
                basicComponentLogic.getRelatedComponentOf(header, newChild);
                break; 
            case 2:
                newChild = ObjectLogicFactory.getSectionObjectLogic().createField(field);
                JetObject oldObj = basicComponentLogic.getRelatedComponentOf(header, newChild);
                if(oldObj != null) {
                    DisplayFieldInfo replacedInfo = ObjectLogicFactory.getSectionObjectLogic()
                            .getDisplayFieldInfo((JetRptField)oldObj, dataSet);
                    if(newChild instanceof JetRptDBField) {
                        ((JetRptDBField)oldObj).columnName.set(field.getFieldName());
                        ((JetRptDBField)oldObj).displayName.set(field.getDisplayName());
                        ((JetRptDBField)oldObj).blColumnName.set(field.getBLName());
                    } else if(oldObj instanceof JetRptParameterField){
                        ((JetRptParameterField)oldObj).param.set(field.getFieldName());
                        ((JetRptParameterField)oldObj).displayName.set(field.getDisplayName());
                    } else if(oldObj instanceof JetRptTextField){
                        ((JetRptTextField)oldObj).displayName.set(field.getDisplayName());
                        ((JetRptTextField)oldObj).text.set(field.getDisplayName());
                    }
                    ObjectLogicFactory.getSectionObjectLogic().setPropertiesFromMap(
                            (JetRptField)oldObj, field.getProperties(), field.getMarks());
                    result.putReplacedObjectsMap(oldObj, replacedInfo);
                } else {
                    // add new field
                    result.addAddedObjects(header, newChild, i);
                }
                break;
            }
        }
    }

	/**
	 * Restores cached sizes by resolving each position path and setting the non-null slots through
	 * the view. A failure on one entry is logged and the rest continue; objects that are not
	 * JRObjectTemplate are skipped.
	 */
	private void applyCachedSizes() {
        if(sizeChanges == null)
            return;
        Enumeration keys = sizeChanges.keys();
        while(keys.hasMoreElements()) {
            int[] key = (int[]) keys.nextElement();
            try {
                JetRptObject sizedObject = (JetRptObject) getObjAtPos(posRoot, key);
                if(sizedObject instanceof JRObjectTemplate) {
                    String[] sizeValue = (String[]) sizeChanges.get(key);
                    if(sizeValue[0] != null) {
                        ((JRObjectTemplate)sizedObject).width.setUnitValue(sizeValue[0]);
                        ObjectLogicFactory.getViewLogic().setProperty(sizedObject, ((JRObjectTemplate)sizedObject).width);
                    }
                    if(sizeValue[1] != null) {
                        ((JRObjectTemplate)sizedObject).height.setUnitValue(sizeValue[1]);
                        ObjectLogicFactory.getViewLogic().setProperty(sizedObject, ((JRObjectTemplate)sizedObject).height);
                    }
                }
            } catch (Exception e) {
                JRLog.error(2,e.getMessage());
            } 
        }
    }
    
    /**
     * A null input gives an empty map; duplicate instance names keep the last object.
     */
    private Hashtable mapByInstName(Vector objects) {
    	if(objects == null)
    		return new Hashtable(0);
        Hashtable map = new Hashtable(objects.size());
        for(int i = 0; i < objects.size(); i++) {
            JetRptObject obj = (JetRptObject) objects.get(i);
            map.put(obj.getInstName(), obj);
        }
        return map;
    }

    /**
     * Collects only the group's direct header and footer panels and applies the current style to
     * them.
     */
    private void applyHeaderFooterStyle(JetRptGroupPanel panel) {
        Vector oldChildren = panel.getChildren() == null ? new Vector() : panel.getChildren();
        Vector needStyle = new Vector(0);
        Object child;
        for (int i = 0; i < oldChildren.size(); i++) {
            child = oldChildren.elementAt(i);
            if (child instanceof JetRptGroupHeaderPanel
                    || child instanceof JetRptGroupFooterPanel) {
                needStyle.add(child);
            }
        }
        applyStyleToObjects(panel, needStyle);
    }

    /**
     * When the styled object inherits its style, the style names come from its parent. Otherwise
     * they come from the object itself, but only when its CSS file name is non-blank and not
     * "None*.css"; in every other case nothing is applied.
     */
    private void applyStyleToObjects(JetRptObject ctn, Vector vec) {
        String currentCssFile = ObjectLogicFactory.getViewLogic().getCSSFileName(ctn);
        JetRptObject styledObj = ObjectLogicFactory.getViewLogic()
                .getApplyStyleObject(ctn);
        if (ObjectLogicFactory.getViewLogic().isStyleInherit(styledObj)) {
            Vector styleNames = ObjectLogicFactory.getViewLogic().getStyleNameList(
                    (JetRptObject) styledObj.getParent());
            for (int i = 0; i < vec.size(); i++) {
                ObjectLogicFactory.getViewLogic().applyStyle(vec.elementAt(i),
                        styleNames, true);
            }
        } else {
            if (currentCssFile != null
                    && (currentCssFile.trim().length() != 0 && !currentCssFile
                            .equals("None*.css"))) {
                Vector styleNames = ObjectLogicFactory.getViewLogic().getStyleNameList(
                        styledObj);
                for (int i = 0; i < vec.size(); i++) {
                    ObjectLogicFactory.getViewLogic().applyStyle(vec.elementAt(i),
                            styleNames, true);
                }
            }
        }
    }

    /**
     * Recursive counterpart of formatObject's top-level loop, working inside groupPanel. Each
     * child group, reused or new, is nested after the parent's leading sections and receives the
     * parent's detail panels and loose page markers. The detail panels named by DetailInfo
     * children are updated and resized. Size and field changes go to sizeChanges and formatResult,
     * just as at the top level.
     */
    private void placeSubGroups(DataSet dataSet, GroupInfo groupInfo, Hashtable groupFields,
            Hashtable matchedGroups, JetRptGroupPanel groupPanel, Hashtable groupBasicPanels) {
        Vector props = new Vector();
        Vector children = groupInfo.getChildren();
        if (children == null) {
            return;
        }
        for (int i = 0; i < children.size(); i++) {
            Object child = children.get(i);
            if (child instanceof GroupInfo) {
                Object groupPanel2 = groupFields.get(child);
                if (groupPanel2 instanceof GroupInfo) {
                    GroupInfo dbGroupInfo = (GroupInfo) groupPanel2;
                    groupPanel2 = matchedGroups.get(groupPanel2);
                    sectionObjectLogic.addGroupPanel(groupPanel, (JetRptGroupPanel)groupPanel2, countLeadingSections(groupPanel), false);
                    applyGroupInfo((JetRptGroupPanel)groupPanel2, (GroupInfo)child);
                    groupInfoMap.put(groupPanel2, dbGroupInfo);
                } else {
                    sectionObjectLogic.addGroupPanel(groupPanel, (JetRptGroupPanel)groupPanel2, countLeadingSections(groupPanel));
                    if( ((GroupInfo)child).getActionStatus() != 2)
                        applyHeaderFooterStyle((JetRptGroupPanel)groupPanel2);
                    updateGroupNameField((JetRptGroupPanel)groupPanel2, (GroupInfo)child);
                }
                 
                // move the rest children from the parent panel to the group
                Vector children2 = groupPanel.getChildren();
                // Page markers that form a valid boundary, enclosing no group or detail panel,
                // stay in the parent; other markers move with the detail panels. After a move j
                // stays put and k shrinks, because the next element shifts into slot j.
                for (int j = 0, k = children2.size(), index = countLeadingSections((JetRptObject)groupPanel2); j < k; ) {
                    Object obj = children2.get(j);
                    if ((obj instanceof JetRptPageStart || obj instanceof JetRptPageBreaker
                            || obj instanceof JetRptPageEnd) && isPageBoundaryValid((JetRptObject)obj, j, children2) ) {
                        j++;
                    } else if (obj instanceof JetRptDetailPanel || obj instanceof JetRptPageBreaker
                            || obj instanceof JetRptPageStart || obj instanceof JetRptPageEnd) {
                        basicComponentLogic.remove((JetRptObject)obj);
                        basicComponentLogic.add((JetContainable)groupPanel2, (JetRptObject)obj, index, false);
                        index++;
                        k--;
                    } else
                        j++;
                }
                
                placeSubGroups(dataSet, (GroupInfo) child, groupFields, matchedGroups,
                        (JetRptGroupPanel)groupPanel2, groupBasicPanels);
            } else if (child instanceof DetailInfo) {
            	if(((DetailInfo)child).isParallel())
            		continue;
                String detailName = ((DetailInfo) child).getObjectInstName();
                // Details without an instance name, or not present before formatting, are skipped.
                if (((DetailInfo)child).isParallel() || detailName == null
						|| groupBasicPanels.get(detailName) == null)
					continue;
            	JetRptDetailPanel detailPanel = (JetRptDetailPanel) groupBasicPanels
                        .get(detailName);
                updateDetailFields(dataSet, detailPanel, detailPanel.getChildren(),
                        (DetailInfo) child, formatResult);
                String[] sizeValue = new String[2];
                sizeValue[0] = detailPanel.width.toUnitString();
                sizeValue[1] = detailPanel.height.toUnitString();
                int detailHeight = ((DetailInfo) child).getHeight();
                detailPanel.height.setUnitValue(detailHeight);
                props.add(detailPanel.height);
                int detailWidth = ((DetailInfo) child).getWidth();
                detailPanel.width.setUnitValue(detailWidth);
                props.add(detailPanel.width);
                sizeChanges.put(checkPos(posRoot, detailPanel), sizeValue);
            }
        }
        updateProperties(props);
    }

    /**
     * Walks the new group tree depth first and fills fields2 so that each GroupInfo maps either to
     * its matching old GroupInfo or to a new panel built from it. A group already in the map is
     * not rebuilt, and recursion continues into every group's children.
     */
    private Hashtable collectGroupPanels(Hashtable fields2, Vector children, Vector dbChildren, DataSet dataSet) {
        if (children == null)
            return fields2;

        for (int i = 0; i < children.size(); i++) {
            Object child = children.get(i);
            if (child instanceof GroupInfo) {
                GroupInfo dbGroupInfo = findDbGroupInfo((GroupInfo) child, dbChildren);
                if (dbGroupInfo != null) {
                	fields2.put(child, dbGroupInfo);
                } else if (fields2.get(child) == null) {
                    // Before the panel is built, each header drops the first system field of type
                    // 37 whose property 678 equals SYSTEM_FIELD_TYPE[9].
                    for(int m = 0; m < ((GroupInfo) child).getHeaderInfos().size(); m++){
                        Vector headerInfo = ((HeaderInfo) ((GroupInfo) child).getHeaderInfos().get(m)).getDisplayInfos();
                        for(int n = 0; n < headerInfo.size(); n++){
                            DisplayFieldInfo fieldInfo = (DisplayFieldInfo)headerInfo.get(n);
                            String groupPageFooter = (String)fieldInfo.getProperty(PropertyNameConstant.getNameByID(678));
                            if(fieldInfo.getFieldType() == 37 && groupPageFooter != null && groupPageFooter.equals(EnumerationConstant.SYSTEM_FIELD_TYPE[9])){
                                headerInfo.remove(n);
                                break;
                            }
                        }
                    }
                    JetRptGroupPanel groupPanel = sectionObjectLogic.createGroupPanel((GroupInfo) child, dataSet);
                    sectionObjectLogic.setSystemFieldStyle(groupPanel, sectionObjectLogic.getUsedDataSet(sectionObject));
                    // For each child info, the first group or detail panel at or after the header
                    // count is removed from the new panel. Only the panels that placeSubGroups
                    // nests later then remain below it.
                    int indexStart = ((GroupInfo) child).getHeaderInfos().size();
                    for( int k = 0; k < ((GroupInfo) child).getChildren().size(); k++){
                        Object panelContent = groupPanel.getChildren().get(indexStart);
                        while(indexStart < groupPanel.getChildren().size() && !(panelContent instanceof JetRptGroupPanel) && !(panelContent instanceof JetRptDetailPanel)){
                            indexStart++;
                            panelContent = groupPanel.getChildren().get(indexStart);
                        }
                        if(indexStart < groupPanel.getChildren().size())
                            basicComponentLogic.remove((JetRptObject) panelContent);
                    }
                    fields2.put(child, groupPanel);
                }
                collectGroupPanels(fields2, ((GroupInfo) child).getChildren(),
                        dbChildren, dataSet);
            }
        }
        return fields2;
    }

    /**
     * Depth-first search of the old group tree for a group that isSameGroup accepts; returns the
     * first hit, or null.
     */
    private GroupInfo findDbGroupInfo(GroupInfo groupInfo, Vector dbChildren) {
        if (dbChildren == null)
            return null;

        for (int i = 0; i < dbChildren.size(); i++) {
            Object child = dbChildren.get(i);
            if (child instanceof GroupInfo) {
                if (isSameGroup((GroupInfo) child, groupInfo))
                    return ((GroupInfo) child);
                Object foundGroupInfo = findDbGroupInfo(groupInfo, ((GroupInfo) child)
                        .getChildren());
                if (foundGroupInfo != null) {
                    return (GroupInfo) foundGroupInfo;
                }
            }
        }
        return null;
    }

    /**
     * For each old GroupInfo, finds the live panel that groups by the same field, records info to
     * panel and panel to a snapshot of its children, and recurses, so inner groups are detached
     * first. The panel's group panels, detail panels and page markers, except valid boundaries,
     * then move to its parent at the panel's own index, and the panel is removed.
     */
    private Hashtable mapGroupPanels(Hashtable matchedGroups, Vector groups,
            Vector dbChildren) {
        if (groups == null)
            return matchedGroups;
        for (int i = 0; i < groups.size(); i++) {
            Object group = groups.get(i);
            if (group instanceof GroupInfo) {
                JetRptGroupPanel groupPanel = findGroupPanel((GroupInfo) group, dbChildren);
                matchedGroups.put(group, groupPanel);
                Vector panelChildren = new Vector(groupPanel.getChildren().size());
                panelChildren.addAll(groupPanel.getChildren());
                matchedGroups.put(groupPanel, panelChildren);
                mapGroupPanels(matchedGroups, ((GroupInfo) group).getChildren(), groupPanel
                        .getChildren());
                int index = groupPanel.getChildren().size() - 1;
                int parentIndex = groupPanel.getIndexInChildren();
                // Walking backwards while inserting each child at the same parent index keeps the
                // moved children in their original order. Example: children [H, D1, D2] at parent
                // index 3 end as D1 at 3 and D2 at 4, with the panel after them until it is
                // removed.
                for(int i2 = index; i2 >= 0; i2--) {
                    Object oldChild = groupPanel.getChildren().get(i2);
                    if ((oldChild instanceof JetRptPageStart || oldChild instanceof JetRptPageBreaker
                        || oldChild instanceof JetRptPageEnd) && isPageBoundaryValid((JetRptObject)oldChild, i2, groupPanel.getChildren()) ) {
                        // page boundaries that enclose no group or detail stay in the group
                    } else if (oldChild instanceof JetRptGroupPanel || oldChild instanceof JetRptDetailPanel 
                        || oldChild instanceof JetRptPageBreaker || oldChild instanceof JetRptPageStart
                        || oldChild instanceof JetRptPageEnd) {
                        basicComponentLogic.remove((JetObject)oldChild);
                        basicComponentLogic.add(groupPanel.getParent(), (JetObject)oldChild, parentIndex, false);
                    }
                }    
                sectionObjectLogic.removeGroupPanel(groupPanel, false);
            }
        }
        return matchedGroups;
    }

    /**
     * Matches on the grouping field's inspection value only, among direct children; returns null
     * when nothing matches.
     */
    private JetRptGroupPanel findGroupPanel(GroupInfo group, Vector dbChildren) {
        for (int i = 0; i < dbChildren.size(); i++) {
            Object child = dbChildren.get(i);
            if (child instanceof JetRptGroupPanel) {
                if (group.getGroupFieldName().equals(
                        ((JetRptGroupPanel) child).groupBy.getInspValue()))
                    return (JetRptGroupPanel) child;
            }
        }
        return null;
    }

    /**
     * Used for hierarchical data sets. Each group panel in oldChildren is paired, in order, with
     * the next GroupInfo in dbChildren, skipping non-group infos. The info is applied, groupBy is
     * set, and both child lists are walked recursively; no panels are moved or created.
     */
    private void createNestedGroups(Vector oldChildren, Vector dbChildren) {
        int dbIndex = 0;
        for (int i = 0, k = oldChildren.size(); i < k; i++) {
            Object oldChild = oldChildren.get(i);
            if (oldChild instanceof JetRptGroupPanel) {
                // find the next group info for this group panel
                Object dbChild = dbChildren.get(dbIndex);
                // dbIndex moves past the consumed info, so the next panel takes the following
                // GroupInfo.
                dbIndex++;
                while(!(dbChild instanceof GroupInfo)) {
                    dbChild = dbChildren.get(dbIndex);
                    dbIndex++;
                }
                applyGroupInfo((JetRptGroupPanel) oldChild, (GroupInfo) dbChild);
                ((JetRptGroupPanel) oldChild).groupBy.set(((GroupInfo)dbChild).getGroupFieldName());
                createNestedGroups(((JetRptGroupPanel) oldChild).getChildren(), ((GroupInfo)dbChild).getChildren());
            }
        }
    }

    /**
     * Overwrites a group panel from a GroupInfo. First come any properties named in the info's
     * property map (values converted to unit strings), then the header and footer labels and the
     * grouping field. Next come the group type with its type-specific ordering, selection or
     * specified-group options, and last the group filters, which are recreated from the info.
     */
    private void applyGroupInfo(JetRptGroupPanel groupPanel, GroupInfo info) {
        Vector props = new Vector();
        if(info.getProperties() != null) {
            Enumeration keys = info.getProperties().keys();
            while(keys.hasMoreElements()) {
                String key = (String) keys.nextElement();
                JetProperty prop = groupPanel.nameToProperty(key);
                if(prop != null) {
                    Object value = info.getProperty(key);
                    String value2 = null;
                    if(value instanceof JetProperty) {
                        value2 = ((JetProperty)value).toUnitString();
                    } else
                        value2 = value.toString();
                    prop.setUnitValue(value2);
                }
            }
        }
        String groupField = info.getGroupFieldName();
        String displayName = info.getBLName();
        // Labels use the business-logic name, falling back to the group field when that name is
        // null or empty; for example, prefix P and field f give "P(f)".
        displayName = (displayName == null || displayName.equals("")) ? groupField
                : displayName;
        Vector children = groupPanel.getChildren();
        int childCount = children.size();
        Object child;
        while(childCount-- > 0) {
            child = children.get(childCount);
	        if (child instanceof JetRptHeaderPanel) {
	            ((JetRptHeaderPanel) child).label.set(((JetRptHeaderPanel) child)
	                    .getInstancePrefix()
	                    + "(" + displayName + ")");
	            props.add(((JetRptHeaderPanel) child).label);
	        } else if (child instanceof JetRptFooterPanel) {
	            ((JetRptFooterPanel) child).label.set(((JetRptFooterPanel) child)
	                    .getInstancePrefix()
	                    + "(" + displayName + ")");
	            props.add(((JetRptFooterPanel) child).label);
	        }
        }
        groupPanel.groupBy.set(info.getGroupFieldName());
        groupPanel.blColumnName.set(info.getBLName());
        updateGroupNameField(groupPanel, info);
        groupPanel.groupType.set(info.getGroupType());
        props.add(groupPanel.groupType);
        // Group type 0 uses a single order, a special function and optional advanced options; type
        // 1 rebuilds the sort lists; any other type applies the specified option when present.
        if (info.getGroupType() == 0) {
            int sort = info.getSortType();
            String sortStr = GroupConstant.getStringForOrder(sort);
            groupPanel.groupOrder.set(sortStr);
            props.add(groupPanel.groupOrder);
            groupPanel.setSpecialFunction(info.getSpecialFunction());
            if (info.getAdvOption() != null) {
                applyAdvanceOption(groupPanel, info.getAdvOption());
            }
        } else if (info.getGroupType() == 1) {
            groupPanel.sortBy.clear();
            groupPanel.sortOrder.clear();
            groupPanel.branch.clear();
            Vector sortInfo = info.getSortInfos();
            int size = 0;
            if (sortInfo != null) {
                size = sortInfo.size();
            }
            if (size > 0) {
                for (int i = 0; i < sortInfo.size(); i++) {
                    SortInfo sInfo = (SortInfo) sortInfo.get(i);
                    groupPanel.sortBy.add(sInfo.getFieldName());
                    groupPanel.sortOrder.add(GroupConstant.getStringForOrder(sInfo.getSortType()));
                    groupPanel.branch.add(sInfo.getBranch());
                }
            }

            if (info.getAdvOption() != null) {
                applyAdvanceOption(groupPanel, info.getAdvOption());
            }
        } else if (info.getSpecOption() != null) {
            applySpecifiedOption(groupPanel, info.getSpecOption());
        }
        // firstly, removing all GroupFilter and re-generating them
        Vector groupPanelAttrs = groupPanel.getChildren();
        // Iterates backwards, so removing a filter does not shift one that has not been visited
        // yet.
        for(int i = groupPanelAttrs.size() - 1; i > -1; i--){
            if(groupPanelAttrs.get(i) instanceof JetRptGroupFilter){
                basicComponentLogic.remove((JetRptGroupFilter)groupPanelAttrs.get(i));
            }
        }

        // Requires a non-null filter list; each FilterInfo becomes a new editable group filter
        // appended to the panel.
        Vector filters = info.getGroupFilterInfos();
        for( int i = 0, k = filters.size(); i < k; i++) {
            Object filter = filters.get(i);
            JetRptGroupFilter groupFilter = createGroupFilter((FilterInfo) filter);
            basicComponentLogic.add(groupPanel, groupFilter);    
        }
        props.add(groupPanel.keepOthers);
        props.add(groupPanel.othersName);
        props.add(groupPanel.specNames);
        props.add(groupPanel.specOperators);
        props.add(groupPanel.specOpNum);
        props.add(groupPanel.specOprands);
        props.add(groupPanel.specOprands);
        props.add(groupPanel.groupType);
        props.add(groupPanel.selectStartPosition);
        props.add(groupPanel.selectN);
        props.add(groupPanel.sortBy);
        props.add(groupPanel.sortOrder);
        props.add(groupPanel.branch);
        updateProperties(props);
    }

    /**
     * Copies the advanced selection options to the group, binding selectN either to a parameter
     * name or to a fixed number, and clears the specified-group lists. Returns the properties it
     * touched.
     */
    private Vector applyAdvanceOption(JetRptGroupPanel groupPanel, AdvanceOption option) {
        groupPanel.keepOthers.set(option.isKeepOthers());
        groupPanel.othersName.set(option.getOtherName());
        if (option.getSelectType() != null) {
            groupPanel.selectType.set(option.getSelectType());
        }
    	boolean needReset = (groupPanel.selectType.intValue() == 0);
        groupPanel.selectStartPosition.set(option.getSelectStartPosition());
        
        if(option.getParameterNameForSelectN() != null) {
        	groupPanel.selectN.setChangeByObject(option.getParameterNameForSelectN());
        } else {
        	groupPanel.selectN.setChangeByObject(null);
        	groupPanel.selectN.set(option.getSelectN());
        	needReset = needReset || groupPanel.selectN.get() == -1; 
        }
        
        
        Vector props = new Vector();
        groupPanel.specNames.clear();
        groupPanel.specOperators.clear();
        groupPanel.specOpNum.clear();
        groupPanel.specOprands.clear();
        props.add(groupPanel.keepOthers);
        props.add(groupPanel.othersName);
        props.add(groupPanel.selectType);
        props.add(groupPanel.selectStartPosition);
        props.add(groupPanel.selectN);
        props.add(groupPanel.specNames);
        props.add(groupPanel.specOperators);
        props.add(groupPanel.specOpNum);
        props.add(groupPanel.specOprands);
        return props;
    }

    /**
     * Rebuilds the specified-group lists from the descriptions, keeping only those whose operator
     * has a presentation name and that have at least one operand. Operand counts are stored as
     * strings, and all operands go into one flat list: descriptions with 2 and 1 operands give
     * specOpNum ["2","1"] and three specOprands. If any description was kept, the selection resets
     * to type 0, start -1 and count -1.
     */
    private Vector applySpecifiedOption(JetRptGroupPanel groupPanel, SpecifieldOption option) {
        Vector props = new Vector();
        boolean neadReset = false;
        groupPanel.keepOthers.set(option.isKeepOthers());
        groupPanel.othersName.set(option.getOtherName());
        groupPanel.specNames.clear();
        groupPanel.specOperators.clear();
        groupPanel.specOpNum.clear();
        groupPanel.specOprands.clear();
        Vector descriptions = option.getSpecifieldDescs();
        for (int i = 0, k = descriptions.size(); i < k; i++) {
            SpecifieldDesc desc = (SpecifieldDesc) descriptions.get(i);
            String operatorStr = RangGroupBreaker.getPresentationName(desc.getOperator());
            Vector operands = desc.getOperands();
            int opNum = operands.size();
            if (operatorStr != null && opNum > 0) {
                groupPanel.specNames.add(desc.getGroupName());
                groupPanel.specOperators.add(operatorStr);
                groupPanel.specOpNum.add("" + opNum);
                for (int j = 0; j < opNum; j++) {
                    groupPanel.specOprands.add(operands.get(j).toString());
                }
                neadReset = true;
                props.add(groupPanel.specNames);
                props.add(groupPanel.specOperators);
                props.add(groupPanel.specOpNum);
                props.add(groupPanel.specOprands);
            }
        }
        if (neadReset) {
            groupPanel.selectType.set(new Integer(0));
            groupPanel.selectStartPosition.set(-1);
            groupPanel.selectN.setChangeByObject(null);
            groupPanel.selectN.set(-1);
            props.add(groupPanel.selectType);
            props.add(groupPanel.selectStartPosition);
            props.add(groupPanel.selectN);
        }
        props.add(groupPanel.keepOthers);
        props.add(groupPanel.othersName);
        return props;
    }

    /**
     * Pushes each property to the view through the object that owns it; every parent must be a
     * JetRptObject.
     */
    private void updateProperties(Vector props) {
        for (int i = 0; i < props.size(); i++) {
            JetProperty newProp = (JetProperty) props.elementAt(i);
            ObjectLogicFactory.getViewLogic().setProperty((JetRptObject) newProp.getParent(), newProp);
        }
    }

    /**
     * Finds the first system field with field type 9 in the group's direct header and footer
     * panels, in child order, and updates it from the group field info. Without such a field,
     * nothing happens.
     */
    private void updateGroupNameField(JetRptGroupPanel groupPanel, GroupInfo child) {
        Vector children = groupPanel.getChildren();
        JetRptSystemField groupField = null;
        for (int i = 0; i < children.size(); i++) {
            Object obj = children.get(i);
            if (obj instanceof JetRptGroupHeaderPanel
                    || obj instanceof JetRptGroupFooterPanel) {
                Vector comList = ((JetContainable) obj).getChildren();
                for (int j = 0; j < comList.size(); j++) {
                    Object comp = comList.get(j);
                    if (comp instanceof JetRptSystemField
                            && ((Integer) ((JetRptSystemField) comp).fieldType
                                    .get()).intValue() == 9) {
                        groupField = (JetRptSystemField) comp;
                        break;
                    }
                }
                if (groupField != null)
                    break;
            }
        }

        // The display name becomes the group field name; each info property that the field knows
        // by name is then set and pushed to the view.
        if (groupField != null) {
            groupField.displayName.set(child.getGroupFieldName());
            if(child.getGroupFieldInfo().getProperties() != null) {
                Enumeration keys = child.getGroupFieldInfo().getProperties().keys();
                while(keys.hasMoreElements()) {
                    String key = (String) keys.nextElement();
                    JetProperty prop = groupField.nameToProperty(key);
                    if(prop != null) {
                        Object value = child.getGroupFieldInfo().getProperty(key);
                        String value2 = null;
                        if(value instanceof JetProperty) {
                            value2 = ((JetProperty)value).toUnitString();
                        } else
                            value2 = value.toString();
                        prop.setUnitValue(value2);
                        ObjectLogicFactory.getViewLogic().setProperty(groupField, prop);
                    }
                }
            }
        }
    }

    /**
     * Builds a new editable group filter that carries the FilterInfo's values unchanged.
     */
    private JetRptGroupFilter createGroupFilter(FilterInfo filterInfo) {
        boolean not = filterInfo.isNot();
        String dbField = filterInfo.getFieldName1();
        String exp1 = filterInfo.getFieldName2();
        String func = filterInfo.getFunction();
        String more = filterInfo.getMore();
        String oper = filterInfo.getOperator();
        String exp2 = filterInfo.getValue();
        JetRptGroupFilter filter = new JetRptGroupFilter();
        filter.setEditable();
        filter.not.set(not);
        filter.dbField.set(dbField);
        filter.exp1.set(exp1);
        filter.oper.set(oper);
        filter.exp2.set(exp2);
        filter.func.set(func);
        filter.more.set(more);
        return filter;
    }

    /**
     * g1 is an old group and g2 a new one. A changed group (status 2) whose old field name is g1's
     * field matches when the special functions agree; a new group (status 1) never matches;
     * anything else needs equal field names and equal special functions. Example: a status-2 g2
     * renamed from a to b matches an old group on a.
     */
    private boolean isSameGroup(GroupInfo g1, GroupInfo g2) {
        if (g2.getActionStatus() == 2 && g2.getGroupFieldInfo().getOldFieldName() != null 
                && g2.getGroupFieldInfo().getOldFieldName().equals(g1.getGroupFieldName()) && isSameSpecialFunction(g1.getSpecialFunction(), g2.getSpecialFunction()))
            return true;
        if(g2.getActionStatus() == 1)
            return false;
        if(!g1.getGroupFieldName().equals(g2.getGroupFieldName())) {
            return false;
        }
        if(!isSameSpecialFunction(g1.getSpecialFunction(), g2.getSpecialFunction()))
            return false;
        return true;
    }
    
    private boolean isSameSpecialFunction(SpecialFunction f1, SpecialFunction f2) {
        // Equal when both are the same reference, including both null, or when both are non-null
        // and equals says so.
        if(f1 == f2)
            return true;
        else if(f1 == null || f2 == null) {
            return false;
        }
        
        return f1.equals(f2);
    }

    /**
     * Reverses a format in a fixed order. Section settings, saved properties and cached sizes come
     * first, while their position paths still describe the formatted tree. Then added objects are
     * removed, deleted ones are put back, and replaced or edited fields are reverted. Last, the
     * group nesting is rebuilt from the snapshots in groupChildrenMap.
     */
    private void undoFormat() {
        // restore the section properties
        applySectionInfo(oldSectionInfo);
        applyPendingProperties();
        applyCachedSizes();
        // remove the objects
        Vector addedObjects = appliedResult == null ? null : appliedResult.getAddedObjPos();
        if(addedObjects != null) {
            // All added objects are resolved before any is removed, because each removal would
            // shift the positions of its later siblings.
            Vector objectsToRemove = new Vector(0);
            for(int i = 0; i < addedObjects.size(); i++) {
                int[] positions = (int[]) addedObjects.get(i);
                objectsToRemove.add((JetRptObject) getObjAtPos(posRoot, positions));
            }
            for(int i = objectsToRemove.size() - 1; i >= 0; i--) {
                basicComponentLogic.remove((JetRptObject) objectsToRemove.get(i));
            }
        }
        Vector deletedObjects = appliedResult == null ? null : appliedResult.getDeletedObjects();
        Hashtable deleteObjMap = appliedResult == null ? null : appliedResult.getDeleteObjMap();
        if(deletedObjects != null) {
            // Re-adding in reverse undoes the deletions one step at a time. Example: from
            // [a,b,c,d], deleting b (index 1) and then d (index 2 in [a,c,d]) is undone by
            // inserting d at 2 and then b at 1, which gives [a,b,c,d].
            for(int i = deletedObjects.size() - 1; i >= 0; i--) {
                JetRptObject newChild = (JetRptObject) deletedObjects.get(i);
                int[] pos = (int[]) deleteObjMap.get(newChild);
                int[] parentPos = (int[]) deleteObjMap.get(pos);
                JetRptObject parent = (JetRptObject) getObjAtPos(posRoot, parentPos);
                int index = -1;
                if(pos.length > 0)
                    index = pos[pos.length - 1];
                basicComponentLogic.add((JetContainable) parent, newChild, index > ((JetContainable) parent).getChildren().size() ? -1 : index);
            }
        }

        
        // applied the changes back to objects
        applyResult(appliedResult);
        JetRptSectionPagePanel page = sectionObject.getPage();
        
        // Hierarchical data sets only get their groups updated again from the old info, since the
        // format did not move anything on this path.
        if(sectionInfo.getDataSet() != null && sectionInfo.getDataSet().isHDS()) {
            createNestedGroups(page.getChildren(), oldSectionInfo.getChildren());
            return;
        }
        
        // Snapshot of the page children from before formatting, without page header and footer
        // panels.
        Vector pageChildren = (Vector) groupChildrenMap.get(sectionObject);
        // remove all children from parents
        Vector children = sectionObject.getPage().getChildren();
        // Strips the page of detail panels, group panels with their structural content, and page
        // markers. i only advances past other children, because each removal shifts the next child
        // into slot i.
        for(int i = 0; i < children.size(); ) {
            JetRptObject parentChild = (JetRptObject) children.get(i);
            if(parentChild instanceof JetRptDetailPanel) {
                sectionObjectLogic.removeDetailPanel((JetRptDetailPanel) parentChild);
            } else if(parentChild instanceof JetRptGroupPanel) {
                // remove children of this group panel
                for(int i2 = ((JetRptGroupPanel) parentChild).getChildren().size() - 1; i2 >= 0; i2--) {
                    Object child = ((JetRptGroupPanel) parentChild).getChildren().get(i2);
                    if(child instanceof JetRptGroupPanel || child instanceof JetRptDetailPanel
                        || child instanceof JetRptPageBreaker || child instanceof JetRptPageStart
                        || child instanceof JetRptPageEnd)
                        basicComponentLogic.remove((JetObject)child);
                }
                sectionObjectLogic.removeGroupPanel((JetRptGroupPanel)parentChild, true);
            } else if(parentChild instanceof JetRptPageBreaker || parentChild instanceof JetRptPageStart
                    || parentChild instanceof JetRptPageEnd) {
                basicComponentLogic.remove(parentChild);
            } else
                i++;
            
        }
        // Re-adds the snapshot in order, each entry after the page's current leading sections.
        // Group panels are first emptied of detail and group children, then restored from their
        // own snapshots by restoreChildren.
        for(int i = 0; i < pageChildren.size(); i++) {
            JetRptObject child = (JetRptObject)pageChildren.get(i);
            if(child instanceof JetRptDetailPanel || child instanceof JetRptPageBreaker
                || child instanceof JetRptPageStart
                || child instanceof JetRptPageEnd) {
                basicComponentLogic.add(sectionObject.getPage(), child, countLeadingSections(sectionObject.getPage()));
            } else if(child instanceof JetRptGroupPanel) {
                Vector childrenList = ((JetRptGroupPanel)child).getChildren();
                for(int i2 = 0; i2 < childrenList.size(); ) {
                    JetRptObject child2 = (JetRptObject) childrenList.get(i2);
                    if(child2 instanceof JetRptDetailPanel || child2 instanceof JetRptGroupPanel) {
                        childrenList.remove(child2);
                    } else
                        i2++;
                }
                // recover the group panel
                basicComponentLogic.add(sectionObject.getPage(), (JetRptGroupPanel)child, countLeadingSections(sectionObject.getPage()));
                // recover the properties from the cached group infos
                GroupInfo info = findMatchingGroupInfo((JetRptGroupPanel)child,
                        oldSectionInfo.getChildren());
                // Falls back to the old info the panel was matched with during formatting.
                if(info == null) {
                    info = (GroupInfo) groupInfoMap.get(child);
                }
                if(info != null) {
                    applyGroupInfo((JetRptGroupPanel)child, info);
                }
                restoreChildren(child, (Vector) groupChildrenMap.get(child));
            } 
        }
        sectionObject.dataSet.setObject(oldSectionInfo.getDataSet());
        sectionObject.dataInherit.set(oldSectionInfo.isInheritDataSet());
    }

    /**
     * Reverts field edits. Fields changed in place get their saved DisplayFieldInfo back. Each
     * replacing field is removed from its recorded path, and the original field is put back at the
     * same index, taken as the last element of the path.
     */
    private void applyResult(ActionResult appliedResult2) {
        if(appliedResult2 == null)
            return;

        Hashtable replacedObjMap = appliedResult2 == null ? null : appliedResult2.getReplacedObjectsMap();
        if(replacedObjMap != null) {
            Enumeration keys = replacedObjMap.keys();
            while(keys.hasMoreElements()) {
                JetRptField field = (JetRptField) keys.nextElement();
                DisplayFieldInfo info = (DisplayFieldInfo) replacedObjMap.get(field);
                ObjectLogicFactory.getSectionObjectLogic().setPropertiesFromMap(field, info.getProperties(), info.getMarks());
                if(field instanceof JetRptDBField || field instanceof JetRptParameterField) {
                    if(field instanceof JetRptDBField) {
                        ((JetRptDBField)field).columnName.set(info.getFieldName());
                        ((JetRptDBField)field).displayName.set(info.getDisplayName());
                        ((JetRptDBField)field).blColumnName.set(info.getBLName());
                    } else {
                        ((JetRptParameterField)field).param.set(info.getFieldName());
                        ((JetRptParameterField)field).displayName.set(info.getDisplayName());
                    }
                    
                } else if(field instanceof JetRptTextField) {
                    ((JetRptTextField)field).displayName.set(info.getDisplayName());
                    ((JetRptTextField)field).text.set(info.getDisplayName());
                }
            }
        }
        Hashtable replacingObjMap = appliedResult2 == null ? null : appliedResult2.getReplacingObjectsMap();
        if(replacingObjMap != null) {
            Enumeration keys = replacingObjMap.keys();
            while(keys.hasMoreElements()) {
                JetRptField newChild = (JetRptField) keys.nextElement();
                int[] pos = (int[]) replacingObjMap.get(newChild);
                JetRptField replaced = (JetRptField) getObjAtPos(posRoot, pos);
                int index = -1;
                if(pos.length > 0)
                    index = pos[pos.length - 1];
                JetContainable parent = replaced.getParent();
                basicComponentLogic.remove(replaced);
                basicComponentLogic.add(parent, newChild, index);
            }
        }
    }

    /**
     * Empties the group panel completely and re-adds the snapshot children in order by appending
     * them. For nested group panels, it recurses with their own snapshots and reapplies their old
     * group info when one is found.
     */
    private void restoreChildren(JetRptObject ctn, Vector oldChildren) {
        Vector children = ((JetRptGroupPanel)ctn).getChildren();
        
        // remove all children
        for(int i = 0; i < children.size(); ) {
            // i never advances: each removal shifts the next child into slot 0 until the list is
            // empty.
            JetRptObject child = (JetRptObject) children.get(i);
            if(child instanceof JetRptDetailPanel) {
                sectionObjectLogic.removeDetailPanel((JetRptDetailPanel) child);
            } else if(child instanceof JetRptGroupPanel) {
                sectionObjectLogic.removeGroupPanel((JetRptGroupPanel) child, true);
            } else {
                basicComponentLogic.remove(child);
            }
        }
        // recover children
        for(int i = 0; i < oldChildren.size(); i++) {
            JetRptObject child2 = (JetRptObject) oldChildren.get(i);
            if(child2 instanceof JetRptDetailPanel) {
                sectionObjectLogic.addDetailPanel((JetRptGroupPanel)ctn, (JetRptDetailPanel) child2, -1, false);
            } else if(child2 instanceof JetRptGroupPanel) {
                Vector childrenList = ((JetRptGroupPanel)child2).getChildren();
                for(int i2 = 0; i2 < childrenList.size(); ) {
                    JetRptObject child = (JetRptObject) childrenList.get(i2);
                    if(child instanceof JetRptDetailPanel || child instanceof JetRptGroupPanel) {
                        childrenList.remove(child);
                    } else
                        i2++;
                }
                sectionObjectLogic.addGroupPanel((JetRptGroupPanel)ctn, (JetRptGroupPanel)child2, -1, false);
                GroupInfo info = findMatchingGroupInfo((JetRptGroupPanel)child2,
                        oldSectionInfo.getChildren());
                if(info == null) {
                    // find the same group panel in groupInfoMap
                    info = (GroupInfo) groupInfoMap.get(child2);
                }
                if(info != null) {
                    // recover the properties from the cached group infos
                    applyGroupInfo((JetRptGroupPanel)child2, info);
                    
                }
                restoreChildren(child2, (Vector) groupChildrenMap.get(child2));
            } else {
                basicComponentLogic.add((JetContainable)ctn, child2, -1, false);
            }
        }
    }

    /**
     * Depth-first search of the info tree for a group whose field name and special function match
     * the panel's.
     */
    private GroupInfo findMatchingGroupInfo(JetRptGroupPanel child, Vector groupInfos) {
        if(groupInfos == null)
            return null;

        for(int i = 0; i < groupInfos.size(); i++){
            Object g = groupInfos.get(i);
            if(g instanceof GroupInfo) {
                if(matchesGroupInfo((GroupInfo)g, child))
                    return (GroupInfo) g;
                g = findMatchingGroupInfo(child, ((GroupInfo)g).getChildren());
                if(g != null)
                    return (GroupInfo)g;
            }
        }
        return null;
    }

    private boolean matchesGroupInfo(GroupInfo gInfo, JetRptGroupPanel child) {
        if(!gInfo.getGroupFieldName().equals(child.groupBy.toUnitString()))
            return false;
        if(!isSameSpecialFunction(gInfo.getSpecialFunction(), child.getSpecialFunction()))
            return false;
        return true;
    }

    /**
     * Counts the prefix that group panels are inserted after: an optional page start, then
     * consecutive header panels, consecutive detail panels and an optional page end. Example:
     * [PageStart, Header, Header, Detail, PageEnd, Group] gives 5, while an empty list or one that
     * starts with a group gives 0.
     */
    private int countLeadingSections(JetRptObject ctn) {
        Vector children = ctn.getChildren();
        int startPageCount = 0;
        int index = 0;
        int size = children.size();
        if(index < size && children.get(index) instanceof JetRptPageStart) {
            index++;
            startPageCount++;
        }
        for(; index < size; index++) {
            Object child = children.get(index);
            if(child instanceof JetRptHeaderPanel) {
                startPageCount++;
            } else
                break;
        }
        for(; index < size; index++) {
            Object child = children.get(index);
            if(child instanceof JetRptDetailPanel) {
                startPageCount++;
            } else
                break;
        }
        if(index < size && children.get(index) instanceof JetRptPageEnd) {
            index++;
            startPageCount++;
        }
        return startPageCount > 0 ? startPageCount : 0;
    }

    /**
     * A page marker counts as valid when it encloses no group or detail panel. A page start needs
     * a page end after it, a page end needs a page start before it, and a breaker needs both, with
     * no group or detail panel in between. Valid markers stay where they are while other content
     * moves.
     */
    private boolean isPageBoundaryValid(JetRptObject child, int index, Vector children) {
        if(child instanceof JetRptPageStart) {
            int newIndex = index + 1;
            if(newIndex < children.size()) {
                Object c2 = children.get(newIndex);
                while(!(c2 instanceof JetRptPageEnd)) {
                    if(c2 instanceof JetRptGroupPanel || c2 instanceof JetRptDetailPanel)
                        return false;
                    newIndex++;
                    if(newIndex >= children.size())
                        break;
                    c2 = children.get(newIndex);
                }
                // Reaching the end of the list without a page end means there is no enclosing
                // pair.
                if(newIndex == children.size()){
                    return false;
                } else 
                    return true;
            }
        } else if(child instanceof JetRptPageEnd) {
            int newIndex = index - 1;
            if(newIndex >= 0) {
                Object c2 = children.get(newIndex);
                while(!(c2 instanceof JetRptPageStart)) {
                    if(c2 instanceof JetRptGroupPanel || c2 instanceof JetRptDetailPanel)
                        return false;
                    newIndex--;
                    if(newIndex < 0)
                        break;
                    c2 = children.get(newIndex);
                }
                if(newIndex < 0){
                    return false;
                } else 
                    return true;
            }
        } else if(child instanceof JetRptPageBreaker) {
            int newIndex = index - 1;
            if(newIndex >= 0) {
                Object c2 = children.get(newIndex);
                while(!(c2 instanceof JetRptPageStart)) {
                    if(c2 instanceof JetRptGroupPanel || c2 instanceof JetRptDetailPanel)
                        return false;
                    newIndex--;
                    if(newIndex < 0)
                        break;
                    c2 = children.get(newIndex);
                }
                if(newIndex < 0){
                    return false;
                } 
            }
            newIndex = index + 1;
            if(newIndex < children.size()) {
                Object c2 = children.get(newIndex);
                while(!(c2 instanceof JetRptPageEnd)) {
                    if(c2 instanceof JetRptGroupPanel || c2 instanceof JetRptDetailPanel)
                        return false;
                    newIndex++;
                    if(newIndex >= children.size())
                        break;
                    c2 = children.get(newIndex);
                }
                if(newIndex == children.size()){
                    return false;
                } 
                return true;
            }
        } 
        // Reached when there is nothing on the side to scan (a page start at the end, a page end
        // at the start) or when a breaker at the end passed its backward scan.
        return true;

    }
}
