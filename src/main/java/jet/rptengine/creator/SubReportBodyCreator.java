/*
 * Lays out the body of a report or subreport template, one call of doLayout at a time. init binds
 * a data record, taken from a group tree or from a fake record model when there is none, computes
 * formulas and queues the children that flow. doLayout then walks that queue, creating a creator
 * for each template and adding its result to a DSSubBody until space runs out or a page break or
 * page end is reached. State carries across calls in fields: the queue, the unfinished-page flags,
 * the component reused by prepareSubBody, and nextChildIndex for absolute elements. init must run
 * before doLayout, which reads record, parentManager and dataContainers.
 */
package jet.rptengine.creator;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JParallelDbBuffer;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.DSContainer;
import jet.datastream.DSSubBody;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.report.JRObjectTemplate;
import jet.report.JetRptObject;
import jet.report.JetRptPageBreaker;
import jet.report.JetRptPageEnd;
import jet.report.JetRptPageStart;
import jet.report.JetRptReportBody;
import jet.reportLogic.objectLogic.paragraphLogic.Paragraph;
import jet.rptengine.fakeObj.FakeDbBufferCursor;
import jet.rptengine.fakeObj.FakeRecordModel;
import jet.rptengine.layoutManager.BasicFlowLayoutManager;
import jet.rptengine.layoutManager.FlowPropertyProcessor;
import jet.rptengine.layoutManager.LayoutManager;
import jet.rptengine.layoutManager.SubReportBodyLayoutManager;
import jet.rptservice.api.exception.JRScheduleException;
import jet.table.TableCreator;
import jet.util.IntVector;

/**
 * This is an object builder of template object ReportBody or SubReportBody.
 *
 * It contains a object layout manager for all the elements on the
 * layout which are not being included in flow container but are needed to be calculated their layout space.
 */
public class SubReportBodyCreator extends ReportBodyCreator {
    /**
     * Typed view of the template; init reads its cache flag and passes it to the group-tree
     * lookup.
     */
    private JetRptReportBody reportBody;

    /**
     * Set in init; its current record feeds TOC and formula TOC info, and its currentNode receives
     * this body's TOC node.
     */
    private LayoutManager parentManager;

    /**
     * Result filled by the current doLayout call; prepareSubBody may reuse it from an earlier
     * call.
     */
    private DSSubBody subBody;

    /**
     * Set when a non-container child did not fit, so that on the last pass the saved oldY adds the
     * flow position to that child's height.
     */
    private boolean addElement = false;

    /**
     * Stays true while no laid-out child counts as content under suppressEmpty; reset to true each
     * time the body finishes with stateCode 0.
     */
    private boolean sonsEmpty = true;

    /**
     * The same object as the inherited layoutManager, kept with its concrete type for
     * body-specific calls.
     */
    private SubReportBodyLayoutManager bodyLayoutManager;

    private IntVector oldSpaces = null;

    /**
     * Created in init and shared with bodyLayoutManager; holds section and table children whose
     * last doLayout returned null.
     */
    private Vector dataContainers = null;

    /**
     * Obtained in init; when null, a fake record stands in for data. Cleared when the body
     * finishes.
     */
    private Group groupTree;

    /**
     * Supplied through setVPPS; endAPageContext removes its first element for each page end
     * handled.
     */
    private Vector pps = null;
    
    /**
     * Stays -1 until setSubIdx is called; init passes it to the communicator with the group tree.
     */
    private int subIdx=-1;
    
    /**
     * Position in the template's children where the next initABSManager scan starts.
     */
    private int nextChildIndex =0;

    /**
     * Wires the template and suppress flag; layoutManager and bodyLayoutManager are assigned the
     * same new SubReportBodyLayoutManager.
     */
    public SubReportBodyCreator(JetRptReportBody subReportBody, ExecuteEnv env) {
        this.reportBody = subReportBody;
        this.env = env;
        this.template = subReportBody;
        this.suppressEmpty = subReportBody.suppressEmpty.get();

        bodyLayoutManager = new SubReportBodyLayoutManager(env);
        this.layoutManager = bodyLayoutManager;
    }

    /**
     * A layout space calculation method of report class body.
     */
    public JRVisiableResult doLayout(boolean isLastPass) throws UserException, JRScheduleException, DSException,
            JRStopEngineException {
        // Reset on every call; only the non-container branch below sets it.
        addElement = false; 
        // Reuses the component stored in currentComp on a non-last pass, otherwise starts a fresh
        // body.
        subBody = prepareSubBody(isLastPass);
        layoutManager.currentResult = subBody;
        layoutManager.currentResult.setTemplate(template);
        layoutManager.currentResult.setTemplateIndex((short) template.getTemplateIndex());
        layoutManager.currentResult.setWidth(layoutManager.spaceManager.getContainerWidth());
        layoutManager.absManager.setIterateLastTime(isIterateLastTime());
        // An earlier call stopped at a page end whose absolute elements were unfinished, so those
        // are laid out first. If they still do not finish, the call returns with stateCode 3 and
        // the flag stays set.
        if (_lastPageEndNotFinished) {
            layoutManager.breaking(false);
            if (!layoutManager.absManager.isFinished()) {
                stateCode = 3;
                fillCompLevelValues(subBody);
                return layoutManager.currentResult;
            }
            _lastPageEndNotFinished = false;
            // Once the page end is done, a non-empty queue means the page is closed here and the
            // remaining children wait for the next call.
            if (unProcessedChildren.size() <= 0) {
            } else {
                fillCompLevelValues(subBody);
                return layoutManager.currentResult;
            }
        } else if (_lastPageBreakNotFinished) {
            layoutManager.breaking(false);
            if (!layoutManager.absManager.isFinished()) {
                stateCode = 3;
                fillCompLevelValues(subBody);
                return layoutManager.currentResult;
            }

            initABSManager();
            _lastPageBreakNotFinished = false;
            if (unProcessedChildren.size() <= 0) {
            } else {
                fillCompLevelValues(subBody);
                return layoutManager.currentResult;
            }
        }
        try {
            // When processChildCreator returns true the queue is not touched and the body breaks
            // with stateCode 3 instead.
            if (!((BasicFlowLayoutManager) layoutManager).processChildCreator()) {
                boolean addChild = false;
                while (unProcessedChildren.size() > 0) {                                     
                    //check interruptor
                    if (isStopped())
                        informeChildrenStop();
                    
                    // The head child is removed before it is handled, so each queued template is
                    // taken from the queue only once.
                    JetRptObject child = (JetRptObject) unProcessedChildren.get(0);
                    unProcessedChildren.remove(0);
                    addChild = false;
                    // A page start begins a new segment, so the absolute elements up to the next
                    // page end or breaker are loaded.
                    if (child instanceof JetRptPageStart) {
                        initABSManager();
                        continue;
                    } else if (!env.isLogicPage() && child instanceof JetRptPageBreaker) {
                        layoutManager.breaking(false);
                        if (!layoutManager.absManager.isFinished()) {
                            _lastPageBreakNotFinished = true;
                        } else {
                            initABSManager();
                        }
                        fillCompLevelValues(subBody);
                        return layoutManager.currentResult;
                    } else if (!env.isLogicPage() && child instanceof JetRptPageEnd) {
                        // endAPageContext always leaves stateCode at 3.
                        endAPageContext(child, isLastPass); 
                        // The loop goes on only if the page end finished its absolute elements and
                        // nothing is queued. Otherwise a last pass keeps the result in currentComp
                        // and returns null, and other passes return the partial body.
                        if (layoutManager.absManager.isFinished() && unProcessedChildren.size() <= 0) {
                        } else {
                            if (isLastPass) {
                                layoutManager.currentComp = layoutManager.currentResult;
                                layoutManager.absManager.init();
                                return null;
                            }
                            fillCompLevelValues(subBody);
                            return layoutManager.currentResult;
                        }
                    } else if (child instanceof JRObjectTemplate) {
                        AbstractCreator creator = CreatorFactory.getCreator((JRObjectTemplate) child, env);
                        creator.init(layoutManager);
                        JRVisiableResult compResult = null;

                        // Container creators get their rectangle from getContainerPosition; null
                        // means there is no room left for it.
                        if (creator instanceof ContainerCreator) {
                            int[] spaces = ((BasicFlowLayoutManager) layoutManager).getContainerPosition((JRObjectTemplate) child);
                            // No space: the creator goes to dealWithBreakedCode with a null result
                            // and the loop stops, leaving the body unfinished.
                            if (spaces == null) {
                                //to coerce the subReport  not to be created.
                                bodyLayoutManager.setSonsEmpty(sonsEmpty); 
                                BreakStateProcessor.dealWithBreakedCode(null, (AbstractCreator) creator, layoutManager);
                                break;
                            } else {
                                creator.layoutManager.setAvailableSpace(spaces[0], spaces[1], spaces[2], spaces[3]);
                                try {
                                    creator.setIterateLastTime(isIterateLastTime());
                                    compResult = creator.doLayout(isLastPass);
                                    //if suppress if blank and add a JDSSectionObjectCreator or TableCreator
                                    if(suppressEmpty&&sonsEmpty){                                        
                                        if(creator instanceof JDSSectionObjectCreator||creator instanceof TableCreator){
                                            if(!creator.env.isNoRecord())
                                                sonsEmpty =false;
                                        }else
                                            sonsEmpty =false;
                                    }
                                    // Section and table children are added to dataContainers while
                                    // their layout returns null and removed once it returns a
                                    // result.
                                    if(creator instanceof JDSSectionObjectCreator||creator instanceof TableCreator){
                                        if(compResult==null)dataContainers.addElement(child);
                                        else dataContainers.removeElement(child);
                                    }
                                } catch (UserException e) {
                                    env.getRptListener().noteError(
                                            Thread.currentThread(), e,
                                            0,
                                            e.getMessage() );
                                    if (JRLog.isError(1))
                                        JRLog.error(1, e);
                                    if (layoutManager.isCreatorHasBeenContained(creator))
                                        layoutManager.removeChildCreator(creator);
                                }
                                // dealWithStateCode decides: false moves on to the next queued
                                // child, true stops the loop so the body breaks.
                                addChild = BreakStateProcessor.dealWithStateCode(compResult, (AbstractCreator) creator, layoutManager, isLastPass);
                                if (!addChild) {
                                    continue;
                                } else {
                                    break;
                                }
                            }
                        } else {
                            // Non-container children are added directly; among them only a chart
                            // clears sonsEmpty.
                            try {
                                compResult = creator.doLayout(isLastPass);
                                //if suppress if blank and add a ChartCreator
                                if(suppressEmpty&&sonsEmpty){                                        
                                    if(creator instanceof ChartCreator){
                                        sonsEmpty =false;
                                    }
                                }
                            } catch (UserException e) {
                                env.getRptListener().noteError(Thread.currentThread(),
                                        e,
                                        0,
                                        e.getMessage() );
                                if (JRLog.isError(1))
                                    JRLog.error(1, e);
                                if (layoutManager.isCreatorHasBeenContained(creator))
                                    layoutManager.removeChildCreator(creator);
                            }
                            // add returns true when the result fit. When it did not fit, its
                            // height is saved in oldY and the loop stops.
                            addChild = layoutManager.add(compResult);
                            if (addChild)
                                continue;
                            else {
                                bodyLayoutManager.setOldY(compResult.getHeight());
                                addElement = true;
                                break;
                            }
                        }
                    }
                }
                // The body is finished (stateCode 0) only when the queue is empty, absolute
                // elements are done and no child creator is pending. Anything else breaks with
                // stateCode 3.
                if (unProcessedChildren.size() <= 0 && layoutManager.absManager.isFinished() && layoutManager.getChildCreatorCount() <= 0) {
                    stateCode = 0;
                    layoutManager.finish();
                } else {
                    stateCode = 3;
                    layoutManager.breaking(isLastPass);
                }
            } else {
                stateCode = 3;
                layoutManager.breaking(isLastPass);
            }
        } catch (JRScheduleException e) {
            stateCode = 0;
            if (env.getRptListener() != null)
                env.getRptListener().noteError(Thread.currentThread(), e,
                        0,
                        e.getMessage() );
            if (JRLog.isError(2)) {
                JRLog.error(2, e);
            }
        } catch (UserException e) {
            stateCode = 0;
            if (env.getRptListener() != null)
                env.getRptListener().noteError(Thread.currentThread(), e,
                        0,
                        e.getMessage() );
            if (JRLog.isError(2))
                JRLog.error(2, e);
        }
        // On the last pass an unfinished body is not returned: oldY records where the flow
        // stopped, and the result is parked in currentComp. For example, with flow position 300
        // and a 40-high child that did not fit, oldY becomes 340.
        if (isLastPass && stateCode == 3) {
            if (addElement)
                bodyLayoutManager.setOldY(layoutManager.spaceManager.getFlowPosition() + bodyLayoutManager.getOldY());
            else
                bodyLayoutManager.setOldY(layoutManager.spaceManager.getFlowPosition());
            layoutManager.currentComp = layoutManager.currentResult;
            layoutManager.absManager.init();
            subBody = null;
        }

        // Attaches this body's TOC node under the parent's node, using the parent's current
        // record.
        if (subBody != null) {
            env.setTOCNodeInfo(layoutManager, subBody, parentManager.getCurrentRecord());
            env.dealWithFormulaCTOC(layoutManager.currentNode, subBody, parentManager.getCurrentRecord());
            if (layoutManager.currentNode != null && subBody != null) {
                TOCNodeCreator.setTOCNodeProperties(subBody, -1, layoutManager.currentNode, (JRecord) currentRecord);
                // add the node to parent node
                if (parentManager.currentNode != null) {
                    parentManager.currentNode.add(layoutManager.currentNode);
                }
            }
            // With suppressEmpty, the body is dropped and null is returned when neither this
            // creator nor its layout manager saw content and isSubReportEmpty finds no data.
            if(suppressEmpty&&sonsEmpty&&bodyLayoutManager.isSonsEmpty()){
                if(isSubReportEmpty(subBody ))
                    subBody =null;
            }
        } else {
            // No body is returned but a break occurred, so the TOC node moves to the next page.
            if (layoutManager.currentNode != null && stateCode == 3) {
                // break occur ,page number + 1
                layoutManager.currentNode.setPage(layoutManager.currentNode.getPage() + 1);
            }
        }
        fillCompLevelValues(subBody);
        if(JRLog.isTrace(6)) {
            JRLog.trace(6,6300068);
        }
        // When finished, the height comes from the space manager's maximum box, and the per-body
        // state is reset: the emptiness flags, current record, group tree and fNames.
        if (stateCode == 0) {
            if (subBody != null) {
                subBody.setHeight(bodyLayoutManager.spaceManager.getMaxBox()[1]);
            }
            if(JRLog.isTrace(6))
                JRLog.trace(6,6300067);
            sonsEmpty=true;
            bodyLayoutManager.setSonsEmpty(sonsEmpty);
            currentRecord = null;
            groupTree = null;
            fNames = null;
        }
        
        return (JRVisiableResult) subBody; 
    }

    /**
     * Reuses the body left over from the previous pass, or creates a new one.
     */
     private DSSubBody  prepareSubBody(boolean isLastPass) {
        // The earlier component is reused only on a non-last pass, with its saved space restored.
        // Clearing currentComp means it is taken at most once.
        if (layoutManager.currentComp != null && (!isLastPass)) {
            subBody = (DSSubBody) layoutManager.currentComp;
            bodyLayoutManager.applyOldSpace();
            layoutManager.currentComp = null;
        } else {
            subBody = new DSSubBody();
        }
            
        return subBody;
    }

    /**
     * Stores copies of the current record's cell values in the body, keyed by column name.
     */
    private void fillCompLevelValues(DSSubBody body) {
        // The body is null after suppression or on an unfinished last pass, so there is nothing to
        // fill.
        if (body == null)
            return;
        JRecord record = (JRecord)this.record;
        int ncolumns = record.columnCount();
        Hashtable cellsList = new Hashtable();
        for (int i = 0; i < ncolumns; i++) {
            DbValue val = record.getCell(i);
            String key = val.getColDesc().getColName();
            // Columns with no name are stored under the key "null". Duplicate names leave only the
            // last column's value in the table.
            if (key == null)
                key = "null";
            // Stores clones of the value and of its column descriptor rather than the record's own
            // objects.
            DbValue _val = (DbValue) val.clone();
            _val.setColDesc((DbColDesc) _val.getColDesc().clone());
            cellsList.put(key, _val);
        }

        body.setAllCompLevelValues(cellsList);
    }

    /**
     * overwrite parent's init method for some special process;
     */
    public void init(LayoutManager parentManager) throws JRStopEngineException, JRScheduleException {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, 6300069);
        }
        // Kept for TOC and record lookups in doLayout.
        this.parentManager = parentManager;
        dataContainers = new Vector();
        bodyLayoutManager.setSuppressEmpty(suppressEmpty);
        bodyLayoutManager.setVDataContainer(dataContainers);
        if (suppressEmpty) {
        	bodyLayoutManager.setSonsEmpty(sonsEmpty);
        }
        // sub report data may be cached
        boolean noRecord =true;
        try {
	         boolean cached = reportBody.cache.get();
	         // A schedule error is logged and reported, and initialization continues with whatever
	         // groupTree then holds.
	         groupTree = env.getGroupTree(reportBody, cached, null, this.parentManager);
        } catch (JRScheduleException e) {
        	if (JRLog.isError(2))
            	JRLog.error(2, e);
            if (env.getRptListener() != null)
                env.getRptListener().noteError(Thread.currentThread(),
                        e, 0,
                        e.getMessage() );
        } 
        env.createTOCNode(this.parentManager, layoutManager, reportBody);
        bodyLayoutManager.set_groupTree(groupTree);
        
        if(groupTree!=null){                    
            // For hierarchical grouping the whole tree must be ready before its first record is
            // read.
            if(groupTree.getGroupModel().getGroupLevelValues()!=null){//hierarchy grouping
                groupTree.waitWholeReady();
                }
            try {
                noRecord=groupTree.isNoRecord();
                boolean is_all_group_on_server = groupTree.getGroupModel().isAllSortByServer();        
                env.engine.communicator.setDbBuffer(groupTree.getDbBuffer(),is_all_group_on_server,groupTree.getParaDbBuffer());
                env.engine.communicator.addSubRoot(subIdx, groupTree);
                // The record comes from the plain buffer when there is one, otherwise from the
                // parallel buffer's current branch.
                if(groupTree.getDbBuffer()!=null)
                	record = (JRecord) (groupTree.getDbBuffer().createRecord());
                else{
                	JParallelDbBuffer dbBuffer = groupTree.getParaDbBuffer();
                	record = (JRecord)dbBuffer.createRecord(dbBuffer.getCurrentBranceIndex());
                }
                // Positions the record on the first available row and refreshes it before formulas
                // and suppression use it.
                groupTree.peekFirstAvailRecord(record);
                ((JRecord)record).refresh(false);
                
				// For DHTML output the record id joins the group query id and the record position,
				// so query id Q at position 5 gives "Q_5".
				if (env.engine.isDHTML()) {
					try {
						recordID = env.getGroupQueryId(reportBody) + "_"
								+ ((JRecord) record).getPosition();
					} catch (JRScheduleException e) {
						if (JRLog.isError(2))
		                	JRLog.error(2, e);
					}
				}
            } catch (DSException e) {
                if (JRLog.isError(2))
                    JRLog.error(2, e);
            }
        }else{        
            // Without a group tree, a fake record model and cursor let the body lay out with an
            // empty record and an initialized data stream.
            FakeRecordModel fakeRecordModel = new FakeRecordModel();
            FakeDbBufferCursor fakeDbBufferCursor = new FakeDbBufferCursor(
                    fakeRecordModel);
            try {
                record = fakeDbBufferCursor.createRecord();
            } catch (DSException e) {
                if (JRLog.isError(2))
                    JRLog.error(2, e);
            }

            if(JRLog.isTrace(6))
                JRLog.trace(6,6300021, record);
            env.engine.communicator.initDataStream(fakeRecordModel,
                    fakeDbBufferCursor);        
        }        
        
        // The same record is shared by both layout managers. The noRecord flag set next feeds the
        // suppress-if-no-record test used below and in initABSManager.
        layoutManager.setCurrentRecord(record);
        env.setNoRecord(noRecord);
        bodyLayoutManager.setRecord(record);

        try {
            // Formulas are computed before the children are filtered, because suppression is
            // evaluated against the record.
            env.calculatePLFormula(bodyLayoutManager, reportBody, this);
        } catch (JRScheduleException e) {
            if (JRLog.isError(2))
            	JRLog.error(2, e);
            if (env.getRptListener() != null)
	            env.getRptListener().noteError(Thread.currentThread(),
	                    e, 0, e.getMessage());
        }

        env.initialFormulaValueStorage(this, null);

        // collect the children to lay out in flow
        for (int childIndex = 0; childIndex < template.getChildren().size(); childIndex++) {
            JetRptObject child = (JetRptObject) template.getChildren().get(childIndex);
            if (child instanceof JRObjectTemplate) {
                if(!env.isSuppressed((JRObjectTemplate)child,(JRecord)record)&&
                    !(env.isSuppressIfNoRecord((JRObjectTemplate)child,(JRecord)record)&&env.isNoRecord())&&!env.isDenyByCLS(template, (JRObjectTemplate)child))
                    if (!FlowPropertyProcessor.isAbsolute((JRObjectTemplate)child)) {//nutural Object to layout in sections with flow container.
                        unProcessedChildren.add(child);
                    }
            } else
                unProcessedChildren.add(child);
        }
    }

    /**
     * Initialize absolute elements manager
     */
    public void initABSManager() {
        // Clears the absolute manager, then scans from nextChildIndex up to and including the next
        // page end or breaker.
        layoutManager.absManager.init();
        int i=nextChildIndex;
        for (; i < template.getChildren().size(); i++) {
            JetRptObject child = (JetRptObject) template.getChildren().get(i);
            if (child instanceof JRObjectTemplate) {
                // Uses the same suppression and CLS tests as init, so skipped children never
                // become absolute elements.
                if(env.isSuppressed((JRObjectTemplate)child,(JRecord)record)||
                   (env.isSuppressIfNoRecord((JRObjectTemplate)child,(JRecord)record)&&env.isNoRecord())||env.isDenyByCLS(template, (JRObjectTemplate)child)) {
                    continue;
                }
	            // For objects of type 262178, the absolute descendants returned by getABSPosterity
	            // are added as well.
	            if (((JRObjectTemplate)child).getObjectType() == 262178) { //common Paragraph
	                ArrayList list = layoutManager.absManager.getABSPosterity((Paragraph) child);
	                layoutManager.absManager.add(list);
	            }
	            // The contains check keeps an element from being added twice when it was already
	            // queued.
	            if (FlowPropertyProcessor.isAbsolute((JRObjectTemplate)child)&&
	            		!layoutManager.absManager.getUnProcessedABSComps().contains(child)) { //Absolute Object or contain Absolute Object.
	                layoutManager.absManager.add((JRObjectTemplate)child);
	            }
            }
            if(child instanceof JetRptPageEnd ||child instanceof JetRptPageBreaker)break;
        }
        env.removeCLSInfo(template);

        // Moves the start past the boundary. With children A, B, PageEnd, C and a start of 0, the
        // loop stops at 2 and the next scan starts at C (index 3). Without a boundary the start
        // passes the end and later scans find nothing.
        nextChildIndex = i+1;
    }
    /**
     * Breaks the layout for a page end and consumes one entry of pps, so setVPPS must have been
     * called with enough entries. stateCode is 3 in both branches, and only the flag records
     * whether absolute elements remain for the next doLayout.
     */
    protected void endAPageContext(JetRptObject child, boolean isLastTime) throws UserException, DSException,
            JRStopEngineException, JRScheduleException {
        layoutManager.breaking(isLastTime);
        pps.remove(0);
        if (!layoutManager.absManager.isFinished()) {
            _lastPageEndNotFinished =true;
            stateCode = 3;
        }else
            stateCode = 3;

    }

    /**
     * check whether the subReport is empty
     * if it has no data,the subReport won't display even has sibling-component
     * @return true if no child of the body holds data
     */
    private boolean isSubReportEmpty(DSSubBody childResult) {
        // A null body counts as empty. Otherwise any direct child of type 71, a type-34 container
        // with children, or a container whose subtree containsData makes it non-empty.
        Vector response = null;
        if ((childResult != null)) {
            response = childResult.getChildren();
            for (int i = 0; i < response.size(); i++) {
                JRObjectResult res = (JRObjectResult) response.get(i);
                if (res.getObjectType()==71) return false;
                if(res.getObjectType()==34){
                	DSContainer subReport=(DSContainer)res;	
                	if(subReport.getChildren()!=null&&subReport.getChildren().size()>0) return false;
                }
                if ((response.get(i)instanceof DSContainer)){
                	if(containsData((DSContainer)(response.get(i))))	return false;
                }
            }
       }
        return true;
    }
    
    /**
     * Checks recursively whether the container holds a result of type 71, 34 or 45.
     */
    private boolean containsData(DSContainer subReport){    	
        // Depth-first search: any descendant of type 71, 34 or 45 counts as data, and a type-34
        // child counts here even when it has no children of its own.
        Vector response = null;
        response = subReport.getChildren();
        for (int i = 0; i < response.size(); i++) {
            JRObjectResult res = (JRObjectResult) response.get(i);
            if ((res.getObjectType()==71)||
            	(res.getObjectType()==34)||
            	(res.getObjectType()==45))
            	return true; 
            if (res instanceof DSContainer)
            	if(containsData((DSContainer)response.get(i))) return true;
        }
        
        return false;
    }
    
    /**
     * The same vector handed to bodyLayoutManager in init; it is null before init runs.
     */
    public Vector getVDataContainer() {
    	return dataContainers;
    }
    
    public void setVPPS(Vector pps) {
        this.pps = pps;
    }
    
    /**
     * Drops the result the layout manager is currently filling.
     */
    public void removeSubReportChild() {
   	 	layoutManager.currentResult = null;
    }
    
    /**
     * Forwarded to the body layout manager.
     */
    public void setEmbeded(boolean embeded)
    {
        this.bodyLayoutManager.setEmbeded(embeded);
    }

    public int getSubIdx() {
        return subIdx;
    }

    /**
     * init passes this index to addSubRoot, so it must be set before init runs.
     */
    public void setSubIdx(int subIdx) {
        this.subIdx = subIdx;
    }
}
