/*
 * Builds the runtime result for one cell of a tabular report. init creates a flow layout manager
 * paired with an absolute-component manager and takes the runtime tabular state from the parent
 * manager. It then resolves this cell's group tree and record, and splits the template's children
 * into flow children and absolute children. doLayout creates a DSTabularCell, sizes it from the
 * runtime tabular within the container's limits, and lays out the flow children one by one through
 * child creators, then the absolute ones. It sets stateCode 0 when everything fits and 3 when
 * content remains. While laying out, the engine's current group is switched to the cell's group
 * tree and put back before doLayout returns.
 */
package jet.rptengine.creator;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.controls.JetUnitNumber;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.DSTabularCell;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.report.JRObjectTemplate;
import jet.report.JetRptObject;
import jet.report.tabular.JetRptTabularCell;
import jet.reportLogic.objectLogic.paragraphLogic.Paragraph;
import jet.rptengine.fakeObj.FakeRecord;
import jet.rptengine.layoutManager.ABSCompManager;
import jet.rptengine.layoutManager.BasicFlowLayoutManager;
import jet.rptengine.layoutManager.FlowPropertyProcessor;
import jet.rptengine.layoutManager.LayoutManager;
import jet.rptengine.layoutManager.RuntimeTabular;
import jet.rptengine.layoutManager.TabularManager;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.util.ReportTools;
import jet.util.JRInterruptedException;

/**
 * A creator for a tabular cell.
 */
public class TabularCellCreator extends ContainerCreator {

    // for benchmarking
    long startTime = -1;
    long endTime = -1;

    /**
     * Result built by the latest doLayout call; a new DSTabularCell replaces it on every call.
     */
    DSTabularCell tabularCell = null;

    /**
     * When true, the cell's height may grow to fit its content, and children of type 71 get a
     * height limit taken from this creator's possible max height.
     */
    public boolean isVAutoSize() {
        return vAutoSize;
    }

    public void setVAutoSize(boolean vAutoSize) {
        this.vAutoSize = vAutoSize;
    }

    /**
     * Defaults to true, so vertical growth is on unless turned off; hAutoSize below defaults to
     * false.
     */
    private boolean vAutoSize = true;

    public boolean isHAutoSize() {
        return hAutoSize;
    }

    public void setHAutoSize(boolean hAutoSize) {
        this.hAutoSize = hAutoSize;
    }

    private boolean hAutoSize = false;

    /**
	 * @param cellTemplate The template of the tabular cell.
	 * @param env ExecuteEnv.
	 */
	public TabularCellCreator(JetRptTabularCell cellTemplate, ExecuteEnv env) {
		// verticalReport is fixed here and decides which axis overflow marks the cell as
		// unfinished in doLayout.
		this.cellTemplate = cellTemplate;
		this.env = env;
		this.verticalReport = env.isVerticalReport();
	}

	/*
	 * setup the layout manager
	 */
    @Override
    public void init(LayoutManager manager) throws JRScheduleException, JRStopEngineException {

        // --- create layout manager ---
        if (JRLog.isTrace(6)) {
            startTime = System.currentTimeMillis();
        }
        // A fresh flow manager and absolute manager are created on each init, and the absolute
        // manager is bound back to the flow manager it serves.
        layoutManager = new BasicFlowLayoutManager();
        layoutManager.absManager = new ABSCompManager();
        layoutManager.absManager.setLayoutManager((BasicFlowLayoutManager)layoutManager);
           
        // The parent manager must be a TabularManager, otherwise this cast throws; the runtime
        // tabular supplies the cell's width and height later.
        runtimeTabular = ((TabularManager) manager).getRuntimeTabular();
        stateCode = 3;

    	// The parent record is captured before the children are classified, because the
    	// suppression checks and later the TOC and formula steps use it.
    	parentRecord = manager.getCurrentRecord();
    	childrenDone = false;

        initData(manager);
        // Classification needs the absManager created above, so it must follow the manager setup.
        classifyChildren();
    
     	((BasicFlowLayoutManager) layoutManager).init(cellTemplate, env);
     	
     	env.createTOCNode(manager, layoutManager, cellTemplate);
     	
        if (JRLog.isTrace(6)) {
            endTime = System.currentTimeMillis();
            String elapsedTime = String.valueOf(endTime - startTime);
            JRLog.trace(6, 6300022, elapsedTime);
        }
    }

    /**
     * This method does the initiate work for the creator. It is used for lazy loading.
     *
     * @param manager the layout manager that information can be get from.
     */
    public void initData(LayoutManager manager) throws JRScheduleException, JRStopEngineException {

       // The inherit flag decides whether a DHTML record id and PL formulas are computed for this
       // cell's own record.
       boolean isInheritDataSet = ReportTools.getDataContainerLogic(cellTemplate).isInheritDataSet(cellTemplate);
       // The group current before this cell is kept so restoreGroup can reinstate it after layout.
       previousGroup = env.engine.getCurrentGroup();
       groupTree = env.getGroupTree(cellTemplate, false, null, manager);

       if (groupTree != null) {
       		env.engine.setCurrentGroup(groupTree);
       		layoutManager.setGroupTree(groupTree);
       }

       this.record = env.getRecord(manager, cellTemplate);
       layoutManager.setCurrentRecord(this.record);       
       if (!isInheritDataSet && record != null) {
       		// dhtml only
	        if ((env.engine.isDHTML()) && !(record instanceof FakeRecord)) {
	    		try {
	    			// The id joins the group query id and the record position with an underscore;
	    			// for example, query id Q and position 7 give Q_7.
	    			this.recordId = env.getGroupQueryId(cellTemplate) + "_" + record.getPosition();
	    		} catch (JRScheduleException e) {
	    			if (JRLog.isError(2))
	    				JRLog.error(2, 2300002, e);
	    		}
	    		env.addRecordItemInRecMap(this.recordId, record);
	    	}

	        try {
				// An interrupt is rethrown to abort the run, while any other formula error is only
				// logged so the cell is still built.
				env.calculatePLFormula(layoutManager, cellTemplate, this);
			} catch (JRInterruptedException e) {
				if (JRLog.isError(2))
					JRLog.error(2, "get JRInterruptedException ", e);
				throw e;
			} catch (Exception e) {
				if (JRLog.isError(2))
					JRLog.error(2, 2300003, e);
			}
       }

        // Formula value storage is initialised for every cell, whether or not it inherits its data
        // set.
        env.initialFormulaValueStorage(this, manager);
    }

    /**
     * Seprate the children items into two collection: in and out.
     */
    private void classifyChildren() {
        // Each child is checked in order against design-time suppression, suppress-if-no-record
        // and conditional layout denial; survivors go either to the absolute manager or to the
        // flow list.
        for (int i = 0; i < cellTemplate.getChildren().size(); i++) {
            JetRptObject jro = (JetRptObject) cellTemplate.getChildren().get(i);
            if (jro instanceof JRObjectTemplate) {
                JRObjectTemplate ijro = (JRObjectTemplate) jro;

                // the item was suppressed due to the condition which has been set in design mode.
                if (env.isSuppressed(ijro, parentRecord))
                    continue;

                // only for suppress if no records
                if (env.isSuppressIfNoRecord(ijro, parentRecord) && env.isNoRecord()) {
                    continue; // suppress
                }

                // the item was denied due to conditional layout setting which has been set in design mode.
                if(env.isDenyByCLS(this.cellTemplate, ijro))
                {
                	continue;
                }
                
                // In and Out
                if (FlowPropertyProcessor.isAbsolute(ijro)) {
                    layoutManager.absManager.add(ijro);
                }
                else {
                    unProcessedChildren.add(ijro);
                }

                // paragraph box (type 262178): its absolute posterity goes to the abs manager too
                if(ijro.getObjectType() == 262178){
                   // A paragraph box's absolutely positioned descendants are also registered with
                   // the absolute manager.
                   ArrayList posterity =  layoutManager.absManager.getABSPosterity((Paragraph)ijro);
                   layoutManager.absManager.add(posterity);
                }

            }else{
              // Children that are not JRObjectTemplate still enter the flow list, but the layout
              // loop removes them without laying them out.
              unProcessedChildren.add(jro);
            }
        }
        // Conditional layout info for this cell is discarded once every child has been checked.
        env.removeCLSInfo(this.cellTemplate); 
    }
    
    /**
     * Layout this cell.
     */
    @Override
    public JRVisiableResult doLayout(boolean stopAtBreak) 
    		throws UserException, JRScheduleException, DSException, JRStopEngineException {

        // A cell suppressed when there are no records finishes at once with no result, before the
        // group is switched.
        if (env != null && env.isNoRecord() && cellTemplate.bNSuppressedIfNoRecords) {
            stateCode = 0;
            return null;
        }

        useGroupTree();

        JRVisiableResult childResult = null;

        if (JRLog.isTrace(6)) {
            startTime = System.currentTimeMillis();
            JRLog.trace(6, 6300023, new Integer(this.hashCode()));
        }

        boolean bNeedAdvancedSwitch = false;

        // Results saved by an earlier call that stopped at a break are re-added, so a resumed cell
        // keeps the children it already laid out.
        tabularCell = new DSTabularCell();
        tabularCell.setRecID(this.recordId);
        if (childResults != null && childResults.size() > 0) {
        	for (int i = 0; i < childResults.size(); i++)
        		tabularCell.add((JRObjectResult)childResults.get(i));
        }
        
        // Flow children's results are added to currentResult, which is this cell.
        layoutManager.currentResult = tabularCell;
        
        layoutManager.absManager.setIterateLastTime(isIterateLastTime());

        tabularCell.setTemplate(cellTemplate);
        tabularCell.setTemplateIndex((short)cellTemplate.getTemplateIndex());

        // Each border and padding property must be a JetUnitNumber; its unit value is used as an
        // int size.
        int borderLeft = ((JetUnitNumber)cellTemplate.getPropertyByName("border-left-width")).getUnit();
        int borderRight = ((JetUnitNumber)cellTemplate.getPropertyByName("border-right-width")).getUnit();
        int borderTop = ((JetUnitNumber)cellTemplate.getPropertyByName("border-top-width")).getUnit();
        int borderBottom = ((JetUnitNumber)cellTemplate.getPropertyByName("border-bottom-width")).getUnit();
        
        int paddingLeft = ((JetUnitNumber)cellTemplate.getPropertyByName("padding-left")).getUnit();
        int paddingRight = ((JetUnitNumber)cellTemplate.getPropertyByName("padding-right")).getUnit();
        int paddingTop = ((JetUnitNumber)cellTemplate.getPropertyByName("padding-top")).getUnit();
        int paddingBottom = ((JetUnitNumber)cellTemplate.getPropertyByName("padding-bottom")).getUnit();
        
        //according to specs, the four paddings and four borders should be counted separately 
        int leftInset  = borderLeft + paddingLeft;
        // With a top border of 1 and top padding of 2, topInset is 3.
        int topInset = borderTop + paddingTop;
        
        //calculate accumulated height and width (padding + border)
        int accuHorizontalHeight = borderLeft + borderRight + paddingLeft + paddingRight;
        int accuVerticalHeight = borderTop + borderBottom + paddingTop + paddingBottom;
        
        int internalState = 0;
        boolean toRetryChild = false;
        AbstractCreator childCreator = null;
        JetRptObject iChild = null;

        JRLog.trace(6, 6300024, new Integer(leftInset));
        JRLog.trace(6, 6300025, new Integer(topInset));
        JRLog.trace(6, 6300026, new Integer(accuHorizontalHeight));
        JRLog.trace(6, 6300027, new Integer(accuVerticalHeight));

		int containerWidth = layoutManager.spaceManager.getContainerWidth();
		int containerHeight = layoutManager.spaceManager.getContainerHeight();
	   
        int DSCellHeight = 0;
        int DSCellWidth  = 0;

        // to get current cell height
        DSCellHeight = runtimeTabular.getCurDsCellHeight(cellTemplate, containerHeight);

        if (DSCellHeight > containerHeight) {
        	tabularCell.setHeight(containerHeight);
        	if (verticalReport)
        		bNeedAdvancedSwitch = true;
        }
        else
        	tabularCell.setHeight(DSCellHeight);

        
        // to get current cell width
        DSCellWidth = runtimeTabular.getCurDsCellWidth(cellTemplate, containerWidth);
        if (DSCellWidth > containerWidth) {
        	tabularCell.setWidth(containerWidth);
        	if (!verticalReport)
        		bNeedAdvancedSwitch = true;
        }
        else
        	tabularCell.setWidth(DSCellWidth);
        	
        // informeChildrenStop is empty in this class, so a stop has no effect here.
        if (isStopped()) {
            informeChildrenStop();
        }

        int nItem = 0;

        // childrenDone becomes true once the flow list is empty and the layout manager reports its
        // saved child creators finished; from then on, the flow loop is skipped.
        if (!this.childrenDone && this.unProcessedChildren.size() == 0
                && ((BasicFlowLayoutManager) layoutManager).breakChildCreatorEnd())
            this.childrenDone = true;

        boolean layoutChildren = false;
        if (!childrenDone) {
            // A true result means saved child creators still have content, so new flow children
            // wait for a later call.
            if (((BasicFlowLayoutManager) layoutManager).processChildCreator())
                bNeedAdvancedSwitch = true;
            else
                layoutChildren = true;
        }

        // First, layout the IN elements of this AbstractCreator.
        while (layoutChildren && unProcessedChildren.size() > nItem) {

            if (!toRetryChild) {
                iChild = (JetRptObject) unProcessedChildren.get(nItem);
            }

            if (iChild instanceof JRObjectTemplate) {

            	// as we reusing the creator, it is not always need to find and create it .
                if (!toRetryChild) {
                    // On a retry the same creator is reused and only init runs again.
                    childCreator = CreatorFactory.getCreator((JRObjectTemplate) iChild, env);
                }
                childCreator.init(layoutManager);

                if (childCreator instanceof ContainerCreator) {

					// find out available space for the creator.
					int[] avaSpace = ((BasicFlowLayoutManager) layoutManager)
							.getContainerPosition((JRObjectTemplate) iChild);
					// A null position means there is no room for this container child, so the cell
					// stops and is flagged as continuing.
					if(avaSpace == null) {
						bNeedAdvancedSwitch = true;
						break;
					} 
					else {
						childCreator.layoutManager.setAvailableSpace(avaSpace[0], avaSpace[1],
								avaSpace[2], avaSpace[3]);

						// try to layout the creator.
						try {
						    // limit the possible size of a child of type 71
							if (((JRObjectTemplate) iChild).getObjectType() == 71) {
								if (isVAutoSize()) {
								    if (isHAutoSize()) {
								        childCreator.setPossibleMaxHeight(this.getPossibleMaxHeight() - accuVerticalHeight);
									    childCreator.setPossibleMaxWidth(this.getPossibleMaxWidth() - accuHorizontalHeight);
								    } else {
							    		childCreator.setPossibleMaxHeight(this.getPossibleMaxHeight() - accuVerticalHeight);
							    		childCreator.setPossibleMaxWidth(avaSpace[2] - avaSpace[0]);
								    }							    	
								} else {
								    if (isHAutoSize()) {
								        childCreator.setPossibleMaxHeight(avaSpace[3] - avaSpace[1]);
								        childCreator.setPossibleMaxWidth(this.getPossibleMaxWidth() - accuHorizontalHeight);
								    } else {
										childCreator.setPossibleMaxHeight(avaSpace[3] - avaSpace[1]);
										childCreator.setPossibleMaxWidth(avaSpace[2] - avaSpace[0]);
								    }
								}
							}
							childCreator.setIterateLastTime(this.isIterateLastTime());
							childResult = childCreator.doLayout(stopAtBreak);
						} 
						catch (JRInterruptedException e) { 
							//throw the exception
							if (JRLog.isError(2))
								JRLog.error(2, "get JRInterruptedException ", e);
							throw e;
						} catch (Exception e) {	//user error or system error
							// Any other failure is reported to the listener, and the child is
							// dropped so the loop goes on with the next one.
							env.getRptListener().noteError(Thread
									.currentThread(), e, 0,
									e.getMessage());
							unProcessedChildren.remove(nItem);
							if (JRLog.isError(3)) {
								JRLog.error(3, 3300003, iChild.getInstName(), e);
							}
							childCreator = null;
							toRetryChild = false;
							continue;
						}

						// When stopping at a break, an unfinished child is kept by the layout
						// manager for resumption, and null is returned with the group restored.
						if (stopAtBreak && childCreator.getStateCode() == 3) {
							// save advanced childCreator into child's array, and break it.
							unProcessedChildren.remove(nItem);
							layoutManager.addChildLM(childCreator);
							restoreGroup();
							return null;
						}

						toRetryChild = false;

						if (childResult != null)
							layoutManager.currentResult.add(childResult);

						internalState = childCreator.getStateCode();

						// State 0 means the child finished. State 3 keeps its creator and ends
						// this pass. State 2 ends the pass unless it was the last child. State 4
						// rolls back its result and retries the same creator.
						if (internalState == 0) {
							// remove this childCreator to next
							unProcessedChildren.remove(nItem);
							layoutManager.rollback(childResult);
						} 
						else if (internalState == 3) {
							unProcessedChildren.remove(nItem);
							layoutManager.addChildLM(childCreator);
							bNeedAdvancedSwitch = true;
							break;
						} 
						else if (internalState == 2) {
							unProcessedChildren.remove(nItem);
							if (unProcessedChildren.size() == 0)
								layoutManager.rollbackAllSpace();
							else {
								bNeedAdvancedSwitch = true;
								break;
							}
						} 
						else if (internalState == 4) {
							layoutManager.rollback(childResult);
							toRetryChild = true;
						}
					}
				}
				else {
					//simple objects except container
					unProcessedChildren.remove(nItem);
					// A simple child is removed before layout, so this loop lays it out at most
					// once; if the manager refuses its result, the cell is flagged as continuing.
					childResult = childCreator.doLayout(stopAtBreak);
					if (childResult != null) {
						if (!layoutManager.add(childResult)) {
							bNeedAdvancedSwitch = true;
							break;
						}
					}
				}
            } else {
                unProcessedChildren.remove(nItem);
            }
        }

        // handle the absolute in children.
        if (!layoutManager.absManager.isFinished())
            layoutManager.breaking(stopAtBreak);


        // The cell is finished only when nothing flagged continuation and every absolute child is
        // placed.
        if (!bNeedAdvancedSwitch && layoutManager.absManager.isFinished()) {
        	stateCode = 0;
        }
        else {
        	stateCode = 3;
			if (stopAtBreak) {			    
	    		restoreGroup();
	    		// The partial children are kept in childResults, and the next doLayout re-adds
	    		// them to a new cell.
	    		childResults = layoutManager.currentResult.getChildren();
	    		return null;
	    	}
			// Without stopAtBreak, the cell is returned even though unfinished, so nothing is
			// carried over.
			childResults = null;
        }
        
        // grow the cell to fit its content
        if (isVAutoSize() || isHAutoSize()) {
           // The cell only grows to fit, never shrinks. For example, a max box of 150 by 80 with
           // insets of 6 and 4 gives 156 by 84.
           int p[] = layoutManager.spaceManager.getMaxBox();

           int dsCellHeight = p[1] + accuVerticalHeight;
           int dsCellWidth = p[0] + accuHorizontalHeight;

           if (dsCellWidth > tabularCell.getWidth())
        	   tabularCell.setWidth(dsCellWidth);

           if (dsCellHeight > tabularCell.getHeight())
               tabularCell.setHeight(dsCellHeight);
        }
        
        // An unfinished cell takes the container's extent plus insets along the report direction,
        // overriding any auto-size growth on that axis.
        if ((bNeedAdvancedSwitch || !layoutManager.absManager.isFinished())) {
 	        if (verticalReport)
                tabularCell.setHeight(containerHeight + accuVerticalHeight);
 	        else
 	        	tabularCell.setWidth(containerWidth + accuHorizontalHeight);
        }

        // TOC info and formula values are tied to the parent record captured in init.
        env.setTOCNodeInfo(layoutManager, tabularCell, parentRecord);

        env.prepareFormulaValue(this, tabularCell,  parentRecord);
        
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, 6300028, new Integer(hashCode()));
            endTime = System.currentTimeMillis();
            String elapsed = String.valueOf(endTime - startTime);
            JRLog.trace(6, 6300029, elapsed);
        }

        restoreGroup();

        return tabularCell;
    }

   /**
    * The cell's group becomes current only when one was resolved; otherwise the engine's group is
    * left alone.
    */
   private void useGroupTree() {
        if (groupTree != null) {
           env.engine.setCurrentGroup(groupTree);
        }
    }

    /**
     * The saved group is restored only when useGroupTree could have changed it.
     */
    private void restoreGroup() {
        if (groupTree != null) {
            env.engine.setCurrentGroup(previousGroup);
        }
    }

    @Override
    protected void informeChildrenStop() {
    }

    /**
     * The record resolved for this cell in initData; it is also given to the layout manager.
     */
    public JRecord record;

    @Override
    public JRObjectTemplate getTemplate() {
        return cellTemplate;
    }

    // true for a vertical report
    private boolean verticalReport = true;

    boolean recordMapEnabled = true;

    // set once all children have been processed
    boolean childrenDone = false;

    // The template associated with this creator
    JetRptTabularCell cellTemplate = null;

    /**
     * Taken from the parent TabularManager in init; it supplies the cell's width and height.
     */
    private RuntimeTabular runtimeTabular = null;

    // The record id.
    String recordId = "";

    /**
     * The parent manager's current record at init time.
     */
    public JRecord parentRecord;

	//used for restoring before group but not used when no group
    Group previousGroup = null;
    //the current group tree
    Group groupTree = null;  
    
    /**
     * Results laid out before a break, re-added at the start of the next doLayout.
     */
    Vector childResults = null;
}
