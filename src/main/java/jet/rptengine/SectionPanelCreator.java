/*
 * Builds the result section for one template section and one record, and lays out its child
 * objects. The public init gets a new or recycled JDSSection, attaches it to its parent and data
 * stream, then calls init(LayoutManager). That call sorts the template children once into objects
 * laid out by a BasicFlowLayoutManager and objects created directly. Directly created results are
 * collected in currentNode and flow-laid results from doLayout in currentResult, and loadSequese
 * merges both into the section by template index. The curSubDS flag can put that merge off until a
 * later doLayout call, and border sizes adjust both the space available for layout and the final
 * size.
 */
package jet.rptengine;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.Record;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.DSContainable;
import jet.datastream.DSContainer;
import jet.datastream.DSPage;
import jet.datastream.DSSubReport;
import jet.datastream.DSSystemField;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.report.JRObjectTemplate;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptObject;
import jet.report.JetRptRectangle;
import jet.report.JetRptSection;
import jet.report.JetRptSystemField;
import jet.rptengine.creator.ExecuteEnv;
import jet.rptengine.creator.FlowContainerCreator;
import jet.rptengine.creator.JFieldCreator;
import jet.rptengine.layoutManager.BasicFlowLayoutManager;
import jet.rptengine.layoutManager.JSectionObjectFLM;
import jet.rptengine.layoutManager.LayoutManager;
import jet.rptengine.layoutManager.SectionABSCompManager;
import jet.rptservice.api.exception.JRScheduleException;
import jet.util.Propertiable;

/**
 * This class provides functions to build a Section object
 *
 */

public class SectionPanelCreator extends FlowContainerCreator {

	//the template section which will be used for creating Section Object: template
	private JetRptSection section = null;
	// the object type of the section result
	private int absType;
	// the section result generated: sectionResult
	private JDSSection sectionResult = null;
	
	/**
	 * When true and the parent layout is a JSectionObjectFLM, init registers the result as that
	 * layout's current section and sets the layout's invisibility flag from it.
	 */
	private boolean addMaySuppressed;
	
	private JReportEngine engine = null;
	
	private DSContainable parentContainable = null;
	
	private LayoutManager parentLayout = null;
	
	/**
	 * The parent layout when it is a JSectionObjectFLM, otherwise null; null means a vertical
	 * layout, and the border helpers then use their default sides.
	 */
	private JSectionObjectFLM objectLayout = null;
	
	/**
	 * Created the first time init finds flow-laid children, then reused for later records; while
	 * null, doLayout is never reached from init.
	 */
	private BasicFlowLayoutManager flowManager;

	/**
	 * Holds one of the three constants below and starts as UNKNOWN; within this class it is only
	 * read and written through the accessors.
	 */
	private short controlByPage = -1;
	
	public final static short UNKNOWN = -1;
	public final static short NOT_CONTROLBYPAGE = 0;
	public final static short CONTROLBYPAGE = 1;
	
	public SectionPanelCreator(){}
	
	/**
	 * The template is cast to both JetRptRectangle and JetRptSection, so any other template type
	 * throws ClassCastException here.
	 */
	public SectionPanelCreator(JRObjectTemplate template, ExecuteEnv env) {
		this.env = env;
		this.template = (JetRptRectangle) template;
		this.section = (JetRptSection) template;
	}

	/**
	 * The env field is not taken from an argument here, so setEnv must be called before either
	 * init.
	 */
	public SectionPanelCreator(JRObjectTemplate template) {
		this.env = env;
		this.template = (JetRptRectangle)template;
		this.section = (JetRptSection)template;
	}
	
	public void setEnv(ExecuteEnv env) {
		this.env = env;
	}	
	
	public BasicFlowLayoutManager getCurFLM(){
		return this.flowManager;
	}
	
	
	/**
	 * Removes from the given list each may-suppressed template that env reports as suppressed for
	 * the current record; it is called on a clone so the cached clearObjects list stays whole.
	 */
	public void removeSuppressedFObj(ArrayList aList){		
		for(int i =0 ; i < maySuppressedObjects.size(); i++){
			JRObjectTemplate ot = (JRObjectTemplate)maySuppressedObjects.get(i);
			if (env.isSuppressed(ot, (JRecord)currentRecord))
				aList.remove(ot);
		}
	}
	
	/**
	 * These three lists are filled once while cloned is false and then reused for every record;
	 * they are reset only when the section itself is suppressed.
	 */
	private ArrayList formulaObjects = new ArrayList();//objects which need to be calculate
	private ArrayList clearObjects = new ArrayList();//objects which need layout
	private ArrayList maySuppressedObjects = new ArrayList();//objects may be suppressed
	boolean cloned = false, sectionSuppressed = false;
	
	/**
	 * The suppress-if-no-record setting is consulted only when plain suppression is false and env
	 * reports that there is no record.
	 */
	public boolean sectionIsSuppressed() {
		boolean bSectionSuppressed = env.isSuppressed(template, (JRecord)currentRecord);
		if (!bSectionSuppressed && env.isNoRecord()) {
			bSectionSuppressed = env.isSuppressIfNoRecord(template, (JRecord)currentRecord);
		}
		return bSectionSuppressed;
	}

	/**
	 * A suppressed section drops the cached lists and clears cloned, so the next call that is not
	 * suppressed sorts the children again; flowManager is left as it is.
	 */
	@Override
	public void init(LayoutManager layout){
		sectionSuppressed = sectionIsSuppressed();
		if (sectionSuppressed) {
			formulaObjects = new ArrayList();
			clearObjects = new ArrayList();
			maySuppressedObjects = new ArrayList();
			cloned = false;
			return;
		}
		if (!cloned) { // only sort the template children once
			int size = template.getChildren().size();
			
			for(int i = 0; i < size; i++){
				JetRptObject obj = (JetRptObject)(template.getChildren()).get(i);
				if (!(obj instanceof JRObjectTemplate))
					continue;
				JRObjectTemplate ot = (JRObjectTemplate)obj;
				int otType = ot.getObjectType();
				
				//checks for _SUPPRESSIFEMPTY_
				if (env.isNoRecord() && env.isSuppressIfNoRecord(ot, (JRecord)currentRecord))
					continue;
				
				// Children skipped here for no record or for DHTML export stay out of both lists
				// for as long as the cache lives, because sorting happens once.
				if (isSuppressedForExportType(ot)) 
					continue;
		
				// Object types in this list go to flow layout and every other type goes to
				// formulaObjects. A flow object with bFSuppressed goes into both
				// maySuppressedObjects and clearObjects, one with only bNSuppressed is dropped,
				// and any other is added to clearObjects.
				switch(otType){
				case 33554465:
				case 71:
				case 40:
				case 46:
				case 262179:
				case 45:
				case 33:
				case 34:
				case 262181:
					// objects laid out by the flow manager
					if(!ot.bFSuppressed){
						if (!ot.bNSuppressed)
							clearObjects.add(ot);
					}
					else {
						maySuppressedObjects.add(ot);
						clearObjects.add(ot);
					}					
					break;
				default:
					formulaObjects.add(ot);
				}					
			}
			cloned = true;
		}
		// init
		if (clearObjects.size() > 0) {			
			// A clone is taken so that removing the objects suppressed for this record does not
			// shrink the cached list.
			ArrayList tmpArray = (ArrayList)clearObjects.clone();
			if(this.flowManager == null){
				flowManager = new BasicFlowLayoutManager();
				flowManager.setEnv(env);				
				//set record and node for flowManager
				flowManager.setCurrentRecord((JRecord)currentRecord);
				flowManager.currentNode = layout.getCurrentNode(this.template);
				
				flowManager.init(section, env);
				// The flow manager's container result is recycled with the section's own object
				// type and carries the section as its template.
				flowManager.currentResult = (DSContainer) env.engine.getRecycler().recycleADSObject(section.getObjectType());
				flowManager.currentResult.setTemplate(section);
				//absManager
				layoutManager = flowManager;
				layoutManager.absManager = new SectionABSCompManager();
				layoutManager.absManager.setLayoutManager(flowManager);
				
				// Suppressed objects are removed before absManager.init and
				// setUnprocessedChildren, so they are never handed to the layout.
				removeSuppressedFObj(tmpArray);
				layoutManager.absManager.init();
				layoutManager.absManager.setUnprocessedChildren(tmpArray);
			} else{
				// On reuse only the record, node and init are refreshed; the container result and
				// absManager built on the first call are kept.
				flowManager.setCurrentRecord((JRecord)currentRecord);
				flowManager.currentNode = layout.getCurrentNode(this.template);
				flowManager.init(section, env);
				
				removeSuppressedFObj(tmpArray);
				/** It should be initialized with the re-ordered children. */
                layoutManager.absManager.init();
				layoutManager.absManager.setUnprocessedChildren(tmpArray);
			}
			if (layout instanceof JSectionObjectFLM) {
				layoutManager.absManager.setIterateLastTime(
						((JSectionObjectFLM) layout).isCurSecIterateLastTime());
			}
		}
	}
	
	/**
	 * Needs env to be set first. Resets the per-call flags, obtains and resets the section result,
	 * sorts the children, creates formula objects, sizes the section, and lays out and merges the
	 * children unless the merge is deferred.
	 */
	public void init(
			JReportEngine engine, JRecord record, DSContainable parentContainable, 
			LayoutManager layout, int type, boolean mightBeSuppressed)
	throws UserException, DSException, JRStopEngineException, JRScheduleException{
		curSubDS = false;
		createJRObjectResult = true;
		this.engine = engine;
		this.parentLayout = layout;
		this.currentRecord = record;
		this.parentContainable = parentContainable;
		this.absType = type;
		this.addMaySuppressed = mightBeSuppressed;
		
		// Clears the parent's invisible flag so that a buffer can be allocated if needed; it is
		// set again below from this section.
		if (parentLayout instanceof JSectionObjectFLM) {
			objectLayout = (JSectionObjectFLM) parentLayout;
			// init the parameter to allow alloc buffer if has necessary
			objectLayout.setSecInvisible(false);
		}
		
		boolean HorizontalReport = false;
		if (objectLayout != null) {
			HorizontalReport = objectLayout.isHorizontal();
		}
		boolean added = false;
			// For absType 519 on a detail panel with bNCache in a non-horizontal report, the
			// section comes from the recycler. If the recycler's rec flag is then set, the flag is
			// reset and the section counts as already added, which skips both init(LayoutManager)
			// and direct creation of the formula objects.
			if (absType == 519 && section instanceof JetRptDetailPanel) {
				boolean alloc = false;
				JetRptDetailPanel dp = (JetRptDetailPanel) section;
				if (dp.bNCache && !HorizontalReport) {
					sectionResult = engine.getRecycler().recycleSection(dp);
					if (engine.getRecycler().rec) {
						added = true;
						engine.getRecycler().rec = false;
					}
				} else {
					sectionResult = new JDSSection();
				}
			} else {
				sectionResult = (JDSSection) engine.getRecycler().recycleADSObject(absType);
			}
		
		// A recycled object may carry earlier state, so its record index, parent, template,
		// calculated flag and may-suppressed list are all reset.
		sectionResult.setRecordIndex(record.getPosition());
		sectionResult.setParent(parentContainable);
		sectionResult.setCalculated(false);
		sectionResult.clearMaySuppressedObjs();
		sectionResult.setTemplate(section);
		sectionResult.setTemplateIndex((short) section.getTemplateIndex());
		sectionResult.isDHTML = engine.isDHTML;
		sectionResult.setCreator(this);
		
		// Fresh lists for each call; loadSequese merges them into the section and they are then
		// set to null.
		currentNode = new ArrayList();
		currentResult = new ArrayList();
		
		if (!added) {
			init(parentLayout);
		}
			
		boolean consumeResetting = false;
		// When the parent layout reports getBEmpty() as 1, formulas are computed first, the record
		// is taken from the layout manager, and consumeResetting makes prepareFormulaValue run at
		// the end.
		if (parentLayout instanceof JSectionObjectFLM && ((JSectionObjectFLM) parentLayout).getBEmpty() == 1) {
			if (this.layoutManager == null) {
				this.layoutManager = parentLayout;
			}
			env.calculatePLFormula(layoutManager, section, this);			
			record = layoutManager.getCurrentRecord();
			env.initialFormulaValueStorage(this, parentLayout);
			consumeResetting = true;
			if (record instanceof RecordWithoutBuffer)
				env.engine.setCurrentRecord(record);
		}
		
		/**
		 * set dataStream to section
		 */
		if(parentContainable instanceof DSPage)
			this.sectionResult.setDataStream(((DSPage)parentContainable).getDataStream());
		else if(parentContainable instanceof DSSubReport)
			if(((DSSubReport)parentContainable).getObjectType() == 45){
				// This branch reads objectLayout, so it expects the parent layout to be a
				// JSectionObjectFLM. A set curSubDS wins; otherwise the stream is picked by
				// subIdx, with index 0 used when subIdx is -1.
				if(objectLayout.curSubDS == null){
					int subIdx = ((DSSubReport)parentContainable).getSubIdx();
					if(subIdx!=-1){
						this.sectionResult.setDataStream(
								engine.communicator.getDataStream(subIdx));
					}
					else{
						this.sectionResult.setDataStream(
								engine.communicator.getDataStream(0));
					}
				}
				else
					this.sectionResult.setDataStream(objectLayout.curSubDS);
			}
			else{
			//for other object results
				int subIdx = ((DSSubReport)parentContainable).getSubIdx();
				if(subIdx!=-1){
					this.sectionResult.setDataStream(
							engine.communicator.getDataStream(subIdx));
				}
				else{
					this.sectionResult.setDataStream(
							engine.communicator.getDataStream(0));
				}
			}
		
		// The invisibility flag follows the section's getInvisible result, which is evaluated
		// against the new result.
		if (objectLayout != null && addMaySuppressed) {
			objectLayout.setCurrentDSSection(sectionResult);
			if (section.getInvisible(sectionResult)) 
				objectLayout.setSecInvisible(true);
			else
				objectLayout.setSecInvisible(false);
		}
		
		if (!sectionSuppressed) {
			// define height of section
			int f = HorizontalReport ? sectionResult.getInnerWidth() : sectionResult.getInnerHeight();
			int b = HorizontalReport ? sectionResult.getInnerHeight() : sectionResult.getInnerWidth();
			f = f != -1 ? f : HorizontalReport ? section.iNWidth : section.iNHeight;
			b = b != -1 ? b : HorizontalReport ? section.iNHeight : section.iNWidth;
			
			// build the results of the formula objects
			if (!added) {
				int focalX;
				for (int i = 0; i < formulaObjects.size(); i++) {
					Object obj = formulaObjects.get(i);
					JRObjectTemplate ot = null;
					if(obj instanceof JRObjectTemplate)
						ot = (JRObjectTemplate)obj;
					else
						continue;
					// Integer.MIN_VALUE is the default when fldToX has no entry; only a mapped
					// value of -1 stops creation, which leaves result null so the object is
					// ignored.
					focalX = Integer.MIN_VALUE;
					if (engine.fldToX != null) {
						Integer integer = (Integer) engine.fldToX.get(ot);
						if (integer != null) {
							focalX = integer.intValue();
						}
					}
					JRVisiableResult result = null;
					if(focalX != -1) {
						result = (JRVisiableResult)JRObjectResultCreater
						.createJRObjectResult(engine, ot, record, sectionResult, parentLayout,
								focalX);
					}
					if (result instanceof DSSystemField && ot instanceof JetRptSystemField) {
						// a special field shows the value of its kind, as one a field creator lays out
						JFieldCreator.setValue(env, (JetRptSystemField) ot, (DSSystemField) result, record);
					}
					if(result != null) {
						// width set for the field in table
						Object obj2 = engine.getWidthFldInTable().get(((JRObjectTemplate)ot).hashCode());
						if (obj2 != null) {
							result.setWidth(((Integer)obj2).intValue());
						}
						// A result that is not formula-suppressed but is statically or
						// DHTML-suppressed is dropped. A formula-suppressed result is kept and
						// registered as may-suppressed so it can be decided later.
						if(!ot.bFSuppressed && !isSuppressedByFormulaForExportType(ot)) {
							if (ot.bNSuppressed || isSuppressedForExportType(ot)) {
								continue;
							}
						} else {
							sectionResult.addMaySuppressedObj(result);
						}
						currentNode.add(result);
						
						Rectangle rc = result.getInnerBounds();
						// Each bound still at -1 falls back to the template's own value before the
						// extents are grown.
						rc = new Rectangle(rc.x == -1 ? ot.iNX : rc.x, rc.y == -1 ? ot.iNY : rc.y, rc.width == -1 ? ot.iNWidth : rc.width, rc.height == -1 ? ot.iNHeight : rc.height);
						f = Math.max(
								f, 
								HorizontalReport ? rc.x + rc.width : rc.y + rc.height);
						b = Math.max(b, HorizontalReport ? rc.y + rc.height : rc.x + rc.width);
					}
				}
			}
			
			// set size of section
			if (HorizontalReport) {
				sectionResult.setWidth(f);
			} else {
				sectionResult.setHeight(f);
			}
			
			// A subreport's new page size, when not -1, replaces the cross-direction size.
			if (parentContainable instanceof JDSSubReport) {
				JDSSubReport jsr = (JDSSubReport) parentContainable;
				if (jsr.getNewPageSize() != -1) {
					if (HorizontalReport) {
						sectionResult.setHeight(jsr.getNewPageSize());
					} else {
						sectionResult.setWidth(jsr.getNewPageSize());
					}
				}
			}
			
			// On a logic page the cross-direction size becomes the largest child extent b.
			if (env.isLogicPage()) {
				if (!HorizontalReport) {
					sectionResult.setWidth(b);
				} else {
					sectionResult.setHeight(b);
				}
			}
		}
		
		if (consumeResetting) {
			env.prepareFormulaValue(this, this.sectionResult, record);
		}
		
		// The update-area flag from the parent layout decides whether doLayout defers the merge.
		if (this.flowManager != null && !sectionSuppressed) {
			if (objectLayout != null) {
				doLayout(objectLayout.isExistUpdateArea());
			} else {
				doLayout(false);
			}
		}

		// The children are merged now unless layout is still pending: curSubDS true means doLayout
		// will merge later, when it is called with oldExist set.
		if (!curSubDS) {
			loadSequese();
			currentNode = null;
			currentResult = null;
		}
	}
	
	public JReportEngine getEngine() {
		return env.engine;
	}

	public Record getCurrentRecord() {
		return this.currentRecord;
	}
	
	public void absManagerInit() {
		if (flowManager != null) 
		layoutManager.absManager.init();
	}
	
	boolean createJRObjectResult = true;
	
	boolean curSubDS = false;
	
	public boolean isExistUpdateArea() {
		return curSubDS;
	}
	
	/**
	 * Remembers the previous deferral flag as oldExist before replacing it, lays out the flow
	 * children and measures them, and returns the section result.
	 */
	public JRVisiableResult doLayout(boolean layoutByCurrentPanel) 
	throws UserException, DSException, JRStopEngineException, JRScheduleException {
		
		boolean oldExist = this.curSubDS;
		this.curSubDS = layoutByCurrentPanel;
		
		// Only on the first call, and when the caller did not ask for it, the parent layout
		// decides whether this section is updateable.
		if (createJRObjectResult && !this.curSubDS && objectLayout != null) {
			this.curSubDS = objectLayout.isUpdateable(this.section);
		}
		
		//adjust flow space
		if (flowManager != null) {
			// Clears the children of the previous pass so that repeated calls do not pile them up.
			if (flowManager.currentResult != null)
				flowManager.currentResult.getChildren().clear();
			
			// The first two entries are the position passed to setTempXY; with a border, the third
			// or fourth entry is reduced by the border sizes before it becomes the available
			// space.
			int[] rc = parentLayout.getContainerPosition(sectionResult);
			
			if (this.getBorderWidth() > 0) {
				rc = adjustPosition(oldExist, rc);
			}
			
			flowManager.setAvailableSpace(rc[0], rc[1], rc[2], rc[3]);
			if (flowManager.currentNode != null) {
				flowManager.currentNode.setTempXY(rc[0], rc[1]);
			}
			
			// On a pass that follows a deferred merge, the abs manager is told to move children
			// down as a whole.
			flowManager.absManager.setMoveDownWholly(oldExist);
		}
		
		//layout
		DSContainer fres = null;
         try {
        	 /**
        	  * if has update area, such as _style
        	  * the createJRObjectResult will be changed
        	  */
        	 fres = (DSContainer)super.doLayout(this.createJRObjectResult && this.curSubDS);
         } catch (JRScheduleException e) {
        	 // A scheduling failure during layout is rethrown as UserException 300015, with the
        	 // original exception kept as its cause.
        	 UserException ue = new UserException(300015);
        	 ue.initCause(e);
        	 throw ue;
         }
         
         boolean HorizontalReport = false;
         if (objectLayout != null)
        	 HorizontalReport = objectLayout.isHorizontal();
         
         int f = HorizontalReport ? sectionResult.getInnerWidth() : sectionResult.getInnerHeight();
         int b = HorizontalReport ? sectionResult.getInnerHeight() : sectionResult.getInnerWidth();
         f = f != -1 ? f : HorizontalReport ? section.iNWidth : section.iNHeight;
         b = b != -1 ? b : HorizontalReport ? section.iNHeight : section.iNWidth;				
         
         Vector list = null;
         if (fres != null) {
        	 list = fres.getChildren();
         }
         int size = list == null ? 0 : list.size();
         JRObjectTemplate ot;
         JRVisiableResult rt;
         
         // height of the previous pages
         int extraHeight = sectionResult.getEndYOfLastPage();
         
         for (int i=0; i < size; i++) {
        	 rt = (JRVisiableResult) list.elementAt(i);
        	 ot = (JRObjectTemplate) rt.getTemplate();
        	 
        	 if (rt != null) {
        		 // width set for the field in table
         		Object obj2 = engine.getWidthFldInTable().get(((JRObjectTemplate)ot).hashCode());
        		 if(obj2!=null){
        			 rt.setWidth(((Integer)obj2).intValue());
        		 }
	             
                 // Children are collected only on the first pass or after a deferred merge; on
                 // other passes they are only repositioned and measured.
                 if (createJRObjectResult || oldExist) {
                     if (!ot.bFSuppressed && !isSuppressedByFormulaForExportType(ot)) {
                         if (ot.bNSuppressed || isSuppressedForExportType(ot))
                             continue;
                     } else {
                         sectionResult.addMaySuppressedObj(rt);
                     }
                     currentResult.add(rt);
                 }
                 
                 if (extraHeight > 0) {
                 	rt.setY(extraHeight + rt.getY());
                 }
                 
        		 Rectangle rc = rt.getInnerBounds();
        		 rc = new Rectangle(rc.x == -1 ? ot.iNX : rc.x, rc.y == -1 ? ot.iNY : rc.y, rc.width == -1 ? ot.iNWidth : rc.width, rc.height == -1 ? ot.iNHeight : rc.height);
        		 f = Math.max(
        				f, 
        				HorizontalReport ? rc.x + rc.width : rc.y + rc.height);
        		 b = Math.max(b, HorizontalReport ? rc.y + rc.height : rc.x + rc.width);
				 // With a border, children also move past the top border (or the left border in a
				 // horizontal report), but only when extraHeight is positive.
				 if (getBorderWidth() > 0) {
					 if ((extraHeight > 0)) {
						shiftResult(rt);
					 }
				 }
        	 }
         }
         
         if (getBorderWidth() > 0) {
			 // With a border, the flow size gains the border space on later passes or when it
			 // exceeds the template size, and on a logic page the cross size also gains border
			 // space.
			 if ((!createJRObjectResult) || exceedsSize(f, HorizontalReport)) {
				 f = addSuppressedSpace(f);
			 }
			 if (env.isLogicPage()) {
				 b = addSpace(b);
			 }
		 }
         
         if (HorizontalReport) {
        	 sectionResult.setWidth(f);
         } else {
        	 sectionResult.setHeight(f);
         }
         
         if (env.isLogicPage()) {
        	if (!HorizontalReport) {
	            sectionResult.setWidth(b);
        	} else {
        		sectionResult.setHeight(b);
        	}
         }
         
		 // After this, later calls count as re-layouts, which changes which border sides
		 // adjustPosition and addSuppressedSpace apply.
		 createJRObjectResult = false;
		 
         // Completes the merge that init put off because curSubDS was true.
         if(oldExist){
        	 loadSequese();
        	 currentNode = null;
        	 currentResult = null;
         }
         return sectionResult;
	}	
	
	public JRObjectTemplate getTemplate(){
		return this.section;
	}
	
	public JDSSection getResult() {
		return sectionResult;
	}
	
	/**
	 * Ready when there is no flow manager, or when the state code is 0, which finish sets.
	 */
	private boolean isReady(){
		if(flowManager != null){
			if(this.getStateCode() != 0)
				return false;
			return true;
		}
		else return true;
	}
	
	public void finish(){
		this.stateCode = 0;
	}
	
	/**
	 * Drops the references to the result and layouts. The cached child lists and cloned remain,
	 * and the next public init builds a new flow manager.
	 */
	public void clear(){
		this.sectionResult = null;
		parentLayout = null;
		parentContainable = null;
		objectLayout = null;
		flowManager = null;
		layoutManager = null;
	}

	private List currentNode=null;
	
	private List currentResult=null;
	
	//merge the results of currentNode and currentResult into the section by template index
	public void loadSequese() {
		int index1 = 0;
		int index2 = 0;
		int size1 = currentNode.size();
		int size2 = currentResult.size();
		JRVisiableResult vs1 = null, vs2 = null;
		while(index1 < size1 && index2 < size2){
			vs1 = (JRVisiableResult)(currentNode.get(index1));
			vs2 = (JRVisiableResult)(currentResult.get(index2));
			if(vs1.getTemplateIndex() < vs2.getTemplateIndex()) {
				sectionResult.add(vs1);
				index1++;
			}
			else {
				sectionResult.add(vs2);
				index2++;
			}
		}
		while(index1 < size1)
			sectionResult.add((JRVisiableResult)currentNode.get(index1++));
		while(index2 < size2)
			sectionResult.add((JRVisiableResult)currentResult.get(index2++));
		if(size1 > 0 || size2 > 0)
			sectionResult.setHasChild(true);
	}
	
	// define the suppressed property of export type for DHTML
	protected boolean isSuppressedForExportType(JRObjectTemplate ot) {
		Propertiable p = ot.getPropertyByName("ExportToDHTML");
		boolean supp = false;
		if (p.isChangeByOther()) // changed by other tags
			return supp;
		supp = !((Boolean)p.getObject()).booleanValue() && engine.isDHTML();
		return supp;
	}
	
	/**
	 * True only in DHTML mode when other tags change ExportToDHTML, so the object is treated as
	 * may-suppressed instead of being dropped.
	 */
	protected boolean isSuppressedByFormulaForExportType(JRObjectTemplate ot) {
		boolean p = false;		
		if (engine.isDHTML && ot.getPropertyByName("ExportToDHTML").isChangeByOther()) {			
			p = true;
		}
		return p;
	}
	
	public short isControlByPage(){
		return this.controlByPage;
	}
	
	public void setControlByPage(final short ControlByPage){
		this.controlByPage = ControlByPage;
	}
	
	/**
	 * Changes the passed array in place. Horizontal: the right border always applies and the left
	 * only after the first pass. Vertical: the bottom border always applies, and the top only on
	 * re-layouts that do not follow a deferred merge. Without objectLayout, only the bottom
	 * applies.
	 */
	private int[] adjustPosition(boolean oldExist, final int[] rc) {
		if (objectLayout != null) {
			if (objectLayout.isHorizontal()) {
				if (!this.createJRObjectResult)
					rc[2] -= getLeftSize();
				rc[2] -= getRightSize();
			} else {
				if (!this.createJRObjectResult && !oldExist)
					rc[3] -= getTopSize();
				rc[3] -= getBottomSize();
			}
		} else {
			rc[3] -= getBottomSize();
		}
		return rc;
	}
	
	/**
	 * Adds the border on the cross-direction side: bottom for a horizontal report, right
	 * otherwise.
	 */
	private int addSpace(final int space) {
		int newSpace = space;
		if (objectLayout != null) {
			if (objectLayout.isHorizontal()) { // vertical padding for horizontal report
				newSpace += getBottomSize();
			} else { // horizontal padding for vertical report
				newSpace += getRightSize();
			}
		} else {
			newSpace += getRightSize();
		}
		return newSpace;
	}
	
	/**
	 * Horizontal adds the right border only on the first pass. Vertical adds the bottom border
	 * always and the top only on later passes. Without objectLayout, only the bottom is added.
	 */
	private int addSuppressedSpace(final int space) {
		int newSpace = space;
		if (objectLayout != null) {
			if (objectLayout.isHorizontal()) {
				// need right
				if (createJRObjectResult) {
					newSpace += getRightSize();
				}
			} else {
				// need top
				if (!this.createJRObjectResult) {
					newSpace += getTopSize();
				}
				newSpace += getBottomSize();
			}
		} else {
			newSpace += getBottomSize();
		}
		return newSpace;
	}
	
	/**
	 * The comparison is strictly greater, so a size equal to the template's size does not count as
	 * exceeding it.
	 */
	private boolean exceedsSize(final int space, final boolean horizontal) {
		if (space > (horizontal ? this.section.iNWidth : this.section.iNHeight)) {
			return true;
		}
		return false;
	}

	/**
	 * Does nothing without objectLayout; otherwise it moves the child past the left or the top
	 * border.
	 */
	private void shiftResult(JRVisiableResult rt) {
		if (objectLayout != null) {
			if (objectLayout.isHorizontal()) {
				// need adjust the x
				rt.setX(rt.getX() + getLeftSize());
			} else {
				// need adjust the y
				rt.setY(rt.getY() + getTopSize());
			}
		}
	}
	
	private int getBorderWidth() {
		// The template's borderWidth property must hold an Integer.
		return ((Integer)this.template.borderWidth.getObject()).intValue();
	}

	/**
	 * Any other nonzero style uses the border width as it is; example: with border width 2, style
	 * 5 gives 6.
	 */
	private int scaleSize(final int bSze) {
		// style 5 takes three times the border width
		int borderSize = this.getBorderWidth();
		if (bSze == 5) {
			return borderSize * 3;
		}
		return borderSize;
	}
	
	private int getTopSize() {
		// A style value of 0 means no border on this side, so the size is 0; any other value goes
		// through scaleSize.
		int top = ((Integer)(Integer)((JetRptRectangle)template).top.getObject()).intValue();
		
		if (top != 0) {
			return scaleSize(top);
		}
		return 0;
	}
	
	/**
	 * Same rule as the top side, read from the left property.
	 */
	private int getLeftSize() {
		int left = ((Integer)(Integer)((JetRptRectangle)template).left.getObject()).intValue();
		
		if (left != 0) {
			return scaleSize(left);
		}
		return 0;
	}
	
	/**
	 * Same rule, read from the right property.
	 */
	private int getRightSize() {
		int right = ((Integer)(Integer)((JetRptRectangle)template).right.getObject()).intValue();
		
		if (right != 0) {
			return scaleSize(right);
		}
		return 0;
	}
	
	/**
	 * Same rule, read from the bottom property.
	 */
	private int getBottomSize() {
		int bottom = ((Integer)(Integer)((JetRptRectangle)template).bottom.getObject()).intValue();
		
		if (bottom != 0) {
			return scaleSize(bottom);
		}
		return 0;
	}
	
}
