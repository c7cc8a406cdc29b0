/*
 * Lays out one text box (or a config object built from the same kind of data container template)
 * during report generation. init builds a new TextBoxLayoutManager, resolves the group tree and
 * current record, and splits the template's children: absolute ones go to the layout manager's
 * ABSCompManager, the rest into a flow queue. It also reads borders, vertical alignment, auto-size
 * and suppression settings. doLayout takes a recycled DSTextBox result, sizes the space it may use
 * and runs a creator for each queued child. It then either completes the result through
 * applyResultBounds and finishLayout, or, when a page break leaves it unfinished, saves its y
 * position in yOffset, re-runs init and returns null. init must run before doLayout, which relies
 * on the layout manager and record that init sets up.
 */
package jet.rptengine.creator;

import com.mirevo.util.JRLog;

import jet.JRStopEngineException;
import jet.controls.JetBoolean;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.DSTextBox;
import jet.datastream.JRVisiableResult;
import jet.datastream.TOCNode;
import jet.exception.UserException;
import jet.report.JRObjectTemplate;
import jet.report.JetRptDataContainer;
import jet.report.JetRptForm;
import jet.report.JetRptObject;
import jet.report.JetRptTextBox;
import jet.report.lc.JetRptConfig;
import jet.rptengine.fakeObj.FakeRecord;
import jet.rptengine.layoutManager.ABSCompManager;
import jet.rptengine.layoutManager.BasicFlowLayoutManager;
import jet.rptengine.layoutManager.FlowPropertyProcessor;
import jet.rptengine.layoutManager.LayoutManager;
import jet.rptengine.layoutManager.TextBoxLayoutManager;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.util.ReportTools;
import jet.util.JRInterruptedException;

public class TextBoxCreator extends ContainerCreator {
	/**
	 * Template shared by both constructors; its width, height, properties and children drive every
	 * layout step.
	 */
	private JetRptDataContainer template = null;
	/*********增加fixed space所需要的变量*********/
	public TextBoxLayoutManager TextBoxLayoutManager=null;
	public ABSCompManager absCompManager = null;
	/*********fixed space all**********/
	
	public DSTextBox dsTextBox = null; 
	public int breakIndex = 0;

	/**
	 * Current record from env.getRecord in init; used for suppression checks and for reading
	 * formula-driven property values.
	 */
	public JRecord record;
	
	//switch to use either absManager or rlmanager when laying out objects;
	//for canvas objects absManager must be false
	boolean absManager = true;
	
	/**
	 * Set only by init(LayoutManager); used for TOC node wiring and passed back to init when a
	 * broken layout is rebuilt.
	 */
	private LayoutManager parentLayoutManager;
	
	private int childLM=0;
	
	/**
	 * Height offered to this pass: the container height when auto-sizing, otherwise the remaining
	 * fixed height if it fits the container.
	 */
	private int availableHeight=0;
	
	/**
	 * Part of the fixed height not yet placed; reduced in applyResultBounds after each pass.
	 */
	private int remainingHeight=0;
	
	/**
	 * True when the box grows with its content (VerticalAutoSize); it is forced false for object
	 * type 2565.
	 */
	private boolean breaking=true;
	
	private boolean calculatePLFormula=false;
	
	/**
	 * Border widths are subtracted from the space given to children, added back to the result
	 * height, and used to shift children in finishLayout.
	 */
	private int leftBorder=0;
	
	private int rightBorder=0;
	
	private int topBorder=0;
	
	private int bottomBorder=0;
	
	/**
	 * Set when the remaining fixed height fits the current container, which lets a fixed-height
	 * box finish instead of breaking.
	 */
	private boolean fitsInSpace=false;
	
	private boolean indentEnabled=true;
	
	/**
	 * Vertical alignment mode used by finishLayout: 0 no shift, 1 centred, 2 bottom.
	 * collectChildren maps VerticalAlignment 1 to 0, 0 to 1 and 2 to 2.
	 */
	private int deIndent=0;
	
	/**
	 * Built as the group query id, an underscore and the record position for DHTML output; stamped
	 * on every result.
	 */
	private String recordId="";
	
	//For performance Test
	private long startTime = 0;
	private long endTime = 0;
	
	private boolean suppressIfNoRecords=false;
	
	/**
	 * -1 means take y from the space manager; any other value is the y saved before a broken pass
	 * was rebuilt, and finishLayout resets it.
	 */
	private int yOffset=-1;
	
	/**
	 * Set when the fixed height fits; it is passed on to paragraph children and changes how a
	 * container child with no region ends the layout.
	 */
	private boolean layoutBreakLine=false;	

	/**
	 * Set true by collectChildren and false by finishLayout; on a first pass a fixed-height box
	 * restarts remainingHeight from the template height.
	 */
	private boolean firstPass = false;

	
	public TextBoxCreator() {
	}
	
	/**
	 * env is stored for layout, formulas and records; init must be called before doLayout.
	 */
	public TextBoxCreator(JetRptTextBox template, ExecuteEnv env) {
		super(template);
		this.template = template;
		this.env = env;
	}
	
	public TextBoxCreator(JetRptConfig template, ExecuteEnv env) {
		super(template);
		this.template = template;
		this.env = env;
	}
	
	/**
	 * Called by both init methods, so any earlier layout manager and its state are replaced. For
	 * object type 262181 the space manager is bounded to the template size at the origin. A new
	 * ABSCompManager is linked back to the manager.
	 */
	private void createLayoutManager() {
		TextBoxLayoutManager=new TextBoxLayoutManager();
		
		/*********增加fixed space所需要的代码*********/
		TextBoxLayoutManager.init(this.template,this.env);
		if(262181 == this.template.getObjectType()){
			TextBoxLayoutManager.spaceManager.init(0, 0, (int)(this.template.width.getInt()), (int)(this.template.height.getInt()));
		}
		//************** fixed space end ***************//
		
		layoutManager=TextBoxLayoutManager;
		layoutManager.absManager = new ABSCompManager();
		layoutManager.absManager.setLayoutManager(TextBoxLayoutManager);
		
	}
	
	/**
	 * Rebuilds the child queue in template order. Forms are skipped entirely, and absolute
	 * templates are handed to the absolute manager instead of the queue.
	 */
	private void collectChildren() {
		while(unProcessedChildren.size()>0) {
			unProcessedChildren.remove(0);
		}
		for(int i=0;i<template.getChildren().size();i++) {
				JetRptObject joj = (JetRptObject)template.getChildren().get(i);
				if(joj instanceof JRObjectTemplate) {
					JRObjectTemplate jot = (JRObjectTemplate)joj;
					if(FlowPropertyProcessor.isAbsolute(jot)) {
						if (!(jot instanceof JetRptForm))
							layoutManager.absManager.add(jot);
						continue;
					}
					//non-absolute 
					else {
						if (!(jot instanceof JetRptForm))
							unProcessedChildren.add(jot);
					}
				}
				else{
					if (!(joj instanceof JetRptForm))
						unProcessedChildren.add(joj);
				}
		}
		// Other types take VerticalAutoSize from the template here unless it is
		// formula-controlled, in which case doLayout reads it per record.
		if(2565 == template.getObjectType()) {
			breaking=false;
		} else {
			if(!template.getPropertyByName("VerticalAutoSize").isChangeByOther()) {
				breaking=((JetBoolean)template.getPropertyByName("VerticalAutoSize")).get();
			}
		}
		
		if(!breaking) {
			availableHeight=template.height.getInt();
			remainingHeight=availableHeight;
		}
		
		//remove borders from available height for children output calculations
		leftBorder = ((JetUnitNumber)template.getPropertyByName("border-left-width")).getUnit();
		rightBorder= ((JetUnitNumber)template.getPropertyByName("border-right-width")).getUnit();
		topBorder=((JetUnitNumber)template.getPropertyByName("border-top-width")).getUnit();
		bottomBorder=((JetUnitNumber)template.getPropertyByName("border-bottom-width")).getUnit();
		
		// Type 2565 has no VerticalAlignment lookup and keeps the default of 1, which maps to no
		// shift.
		int align=1;
		if(2565!=template.getObjectType())
			align=((Integer)template.getPropertyByName("VerticalAlignment").getObject()).intValue();
		
		switch(align) {
		case 1:
			deIndent=0;
			break;
		case 0:
			deIndent=1;
			break;
		case 2:
			deIndent=2;
			break;
		default:
			deIndent=0;
		}
		
		// Borders are taken out only when a positive fixed height was set.
		if(remainingHeight>0) {			
			remainingHeight=remainingHeight-topBorder-bottomBorder;
		}

		fitsInSpace = false;
		// State 3 marks the box as unfinished until doLayout decides it is done.
		this.stateCode = 3;

		
		suppressIfNoRecords=((JetBoolean)template.getPropertyByName("SuppressedIfNoRecords")).get();
		this.firstPass = true;		
	}
	
	/**
	 * Reconciles the TOC node with a formula-driven TOCAnchor. If the formula turns off an anchor
	 * that the template enables, the node is removed from the parent and cleared. If the formula
	 * turns on an anchor that the template disables, a new node is created and attached. A formula
	 * display value is copied onto the node.
	 */
	private void processAnchor() {
		if(template.getPropertyByName("TOCAnchor").isChangeByOther()){
			int i = 0;
			boolean changedTOCAnchor = ((JetBoolean)TextBoxLayoutManager.currentResult.getPropertyByName("TOCAnchor", record)).get();
			if(!changedTOCAnchor){ //check if the TOCAnchor is false(the value is set be formula)
				//if no need to add the TOCNode 
				if( ( (JetBoolean)template.getPropertyByName("TOCAnchor") ).get() ){ //check the template info
					parentLayoutManager.currentNode.remove(TextBoxLayoutManager.currentNode);
					TextBoxLayoutManager.currentNode = null;
				}
				
			} else {
				//if the template property is set false
				if( !( (JetBoolean)template.getPropertyByName("TOCAnchor") ).get() ){
					TextBoxLayoutManager.currentNode = new TOCNode();
					TextBoxLayoutManager.currentNode.setTocAnchor(changedTOCAnchor);
					if(parentLayoutManager.currentNode != null){
						parentLayoutManager.currentNode.add(TextBoxLayoutManager.currentNode);
					}
				}
				//If the TOC node display value is from a formula, set the value to the node.
				String displayValue = "";
				if(template.getPropertyByName("AnchorDispValue").isChangeByOther()){
					displayValue = ((JetString)TextBoxLayoutManager.currentResult.getPropertyByName("AnchorDispValue", record)).get();
					TextBoxLayoutManager.currentNode.setNodeDisplayValue(displayValue);
				} 
			} 			
		}else{
			String displayValue = "";
			if(template.getPropertyByName("AnchorDispValue").isChangeByOther() && TextBoxLayoutManager.currentNode != null){
				displayValue = ((JetString)TextBoxLayoutManager.currentResult.getPropertyByName("AnchorDispValue", record)).get();
				TextBoxLayoutManager.currentNode.setNodeDisplayValue(displayValue);
			} 
			
		}
	}

	/**
	 * Returns the finished DSTextBox, or null with state 0 when suppressed, or null with state 3
	 * after a break when break_layout is set and the box is unfinished.
	 */
	@Override
	public JRVisiableResult doLayout(boolean break_layout) 
	throws UserException, JRScheduleException ,DSException, JRStopEngineException {
		
		JRLog.indent("Textbox Creator");
		
		if(JRLog.isTrace(6)) {
			startTime = System.currentTimeMillis();
			JRLog.trace(6, 6300041,new Long(startTime));
		}
		
		//suppress
		if(env!=null){
			if(env.isNoRecord()) {			
				if(this.suppressIfNoRecords) {
					this.stateCode = 0;
					return null;
				}
			}
		}
		if(env.isSuppressed(template, record)) {
			this.stateCode = 0;
			return null;
		}
		
		// A recycled result is taken on each call; its template and index are set before
		// prepareFormulaValue, which receives it.
		TextBoxLayoutManager.currentResult = (DSTextBox)env.engine.getRecycler().recycleADSObject(template.getObjectType());
		TextBoxLayoutManager.currentResult.setTemplate(template);
		TextBoxLayoutManager.currentResult.setTemplateIndex((short)template.getTemplateIndex());
		
		env.prepareFormulaValue(this,TextBoxLayoutManager.currentResult,record);
		
		
		if(2565==template.getObjectType()) {
			breaking=false;
		} else {
			if(template.getPropertyByName("VerticalAutoSize").isChangeByOther()) {
				breaking=((JetBoolean)TextBoxLayoutManager.currentResult.getPropertyByName("VerticalAutoSize",record)).get();
			}
		}
		
		// Example for a fixed box: remainingHeight 120 and container height 150 gives fitsInSpace
		// true and availableHeight 120; with a container height of 100 it stays false and the box
		// uses 100.
		if(breaking) {			
			availableHeight=TextBoxLayoutManager.spaceManager.getContainerHeight();
		} else {
			if(firstPass)
				remainingHeight = template.height.getInt();
	
			if(remainingHeight<=TextBoxLayoutManager.spaceManager.getContainerHeight()) {				
				fitsInSpace=true;				
				availableHeight=remainingHeight;
				this.layoutBreakLine = true;	
			} else {
				availableHeight=TextBoxLayoutManager.spaceManager.getContainerHeight();
			}
		}

		// Width is the smaller of the container width and the template width, minus both side
		// borders. For example, container 500, template 300 and borders of 2 give 296. Type 2565
		// always uses the container width and ignores yOffset.
		if(2565!=template.getObjectType()){
			if(TextBoxLayoutManager.spaceManager.getContainerWidth()>( template.width.getInt()) ) {
				if(yOffset==-1)
					TextBoxLayoutManager.setAvailableSpace(TextBoxLayoutManager.spaceManager.getX(),TextBoxLayoutManager.spaceManager.getY(),
					( (int)( template.width.getInt())-leftBorder-rightBorder),availableHeight-topBorder-bottomBorder);
				else
					TextBoxLayoutManager.setAvailableSpace(TextBoxLayoutManager.spaceManager.getX(),yOffset,
					( (int)( template.width.getInt())-leftBorder-rightBorder),availableHeight-topBorder-bottomBorder);
			} else {
				if(yOffset==-1)
					TextBoxLayoutManager.setAvailableSpace(TextBoxLayoutManager.spaceManager.getX(),TextBoxLayoutManager.spaceManager.getY(),
					(TextBoxLayoutManager.spaceManager.getContainerWidth()-leftBorder-rightBorder),availableHeight-topBorder-bottomBorder);
				else
					TextBoxLayoutManager.setAvailableSpace(TextBoxLayoutManager.spaceManager.getX(),yOffset,
					(TextBoxLayoutManager.spaceManager.getContainerWidth()-leftBorder-rightBorder),availableHeight-topBorder-bottomBorder);
			}
		} else {
			TextBoxLayoutManager.setAvailableSpace(TextBoxLayoutManager.spaceManager.getX(),TextBoxLayoutManager.spaceManager.getY(),
					(TextBoxLayoutManager.spaceManager.getContainerWidth()-leftBorder-rightBorder),availableHeight-topBorder-bottomBorder);
		}

		JetRptObject joc=null;
		JRVisiableResult ssc=null;
		boolean b_process = false;
		// True means a child creator from an earlier pass is still pending, so that path runs
		// instead of the queue.
		if(TextBoxLayoutManager.processChildCreator())
		{//if the current creator is in the process of creating
			b_process = true;
		}
		
		
		
		if(b_process) {
			if(!TextBoxLayoutManager.absManager.isFinished()) {
                TextBoxLayoutManager.breaking(break_layout);
            }
			
			this.stateCode = 3;
 
			// The box is done only when a fixed height fits and all absolute children are
			// finished; otherwise it stays at state 3.
			if(fitsInSpace&&TextBoxLayoutManager.absManager.isFinished()) {
				this.stateCode = 0;
			}
			
			applyResultBounds();					
			// Unfinished under break_layout: save the y, rebuild through
			// init(parentLayoutManager), which refills the queue and replaces the layout manager,
			// and return null so the caller calls again.
			if(break_layout && this.stateCode==3) {
				yOffset=layoutManager.currentResult.getY();
				init(parentLayoutManager);
				
				return null;
			}			
			
			return finishLayout((DSTextBox)layoutManager.currentResult);
		}
		else{
			// Each child is removed from the head of the queue before it is laid out, so it is
			// never laid out twice.
			while(unProcessedChildren.size()>0) {
				
				if(this.isStopped()){
					this.informeChildrenStop();	
				}
				
				joc=(JetRptObject)unProcessedChildren.get(0);
				unProcessedChildren.remove(0);
				
				
				if(joc instanceof JRObjectTemplate) {
					AbstractCreator tempCreator = CreatorFactory.getCreator((JRObjectTemplate)joc, env);
					// Paragraph children are told that the fixed height fits.
					if (tempCreator instanceof ParagraphCreator && this.layoutBreakLine){
						((ParagraphCreator)tempCreator).setIsLayoutBreakLine(this.layoutBreakLine);
					}
					tempCreator.init(TextBoxLayoutManager);
					
					if(tempCreator instanceof ContainerCreator) {
						
						// A null region means no space is left for this container child.
						int[] tempRegion = ((BasicFlowLayoutManager)layoutManager).getContainerPosition((JRObjectTemplate)joc);
						
						//up element null no space break//
						if(tempRegion == null) {
							
							// When the height fits, the box finishes, except under break_layout
							// without layoutBreakLine; otherwise the child is registered and the
							// box breaks.
							if(fitsInSpace) {
								this.stateCode = 0;
								if(break_layout && !this.layoutBreakLine){
									this.stateCode = 3;
								}
							} else {
								layoutManager.addChildLM(tempCreator);
								TextBoxLayoutManager.breaking(break_layout);	
								this.stateCode = 3;
							}
							this.applyResultBounds();
							if(break_layout && this.stateCode==3) {
								yOffset=layoutManager.currentResult.getY();
								init(parentLayoutManager);
								
								return null;
							}

							return finishLayout((DSTextBox)layoutManager.currentResult);
						}
						// The child container is confined to the region the flow manager computed
						// for it.
						tempCreator.layoutManager.setAvailableSpace(tempRegion[0],tempRegion[1],tempRegion[2],tempRegion[3]);
						ssc=tempCreator.doLayout(break_layout);
												
						// State 0: the child is complete, so its result is added and passed to
						// rollback before the next child.
						if(tempCreator.getStateCode() == 0) {
							layoutManager.currentResult.add(ssc);
							layoutManager.rollback(ssc);
							continue;
						} else if(tempCreator.getStateCode() == 3) {					
							layoutManager.addChildLM(tempCreator);
							if(ssc!=null)
								layoutManager.currentResult.add(ssc);
							layoutManager.breaking(break_layout);
							if(fitsInSpace) {
								this.stateCode = 0;
							}
							
							this.applyResultBounds();						
							if(break_layout&&this.stateCode==3) {
								yOffset=layoutManager.currentResult.getY();
								init(parentLayoutManager);
							
								return null;
							}
							return finishLayout((DSTextBox)layoutManager.currentResult);
						}
					} else if(joc != null) {
						ssc=tempCreator.doLayout(break_layout);
						if(!TextBoxLayoutManager.add(ssc)) {
							layoutManager.breaking(break_layout);
							if(fitsInSpace) {
								this.stateCode = 0;
							}
							
							this.applyResultBounds();
							if(break_layout && this.stateCode==3) {
								yOffset=layoutManager.currentResult.getY();
								init(parentLayoutManager);
								
								return null;
							}
														
							return finishLayout((DSTextBox)layoutManager.currentResult);
						}
					}
				}
			}

			// The queue is empty here, but absolute children that are still pending still force a
			// break.
			if(!TextBoxLayoutManager.absManager.isFinished()) {
                TextBoxLayoutManager.breaking(break_layout);
            }
			
			// An auto-sizing box is always finished at this point; a fixed box finishes only if
			// its height fits.
			if(breaking) {
				//set stateCode to finished when breaking
				this.stateCode = 0;
			} else {
				if(fitsInSpace) {
					this.stateCode = 0;
				}
			}
	
			this.applyResultBounds();
			
			if(break_layout && this.stateCode==3) {
				yOffset=layoutManager.currentResult.getY();
				init(parentLayoutManager);
				
				return null;
			}
			
			return finishLayout((DSTextBox)layoutManager.currentResult);
			

		}
	
		
	}
	
	
	/**
	 * Height for auto-size is the content's max box height plus the borders, or the template
	 * height plus the borders when that is 0. For example, content 80 with borders of 1 gives 82.
	 * A fixed box uses the container height plus the borders. Width is the template width unless
	 * calculatePLFormula is set and the content is wider.
	 */
	private void applyResultBounds() {
	//set the position and size of the result after layout
		
		if(yOffset==-1)
			TextBoxLayoutManager.currentResult.setY(TextBoxLayoutManager.spaceManager.getY());
		else
			TextBoxLayoutManager.currentResult.setY(yOffset);
			
		TextBoxLayoutManager.currentResult.setX(TextBoxLayoutManager.spaceManager.getX());
		
		if(breaking) {
			// Auto-size reduces by the result's current height; a fixed box reduces by the
			// container height it used.
			remainingHeight -= TextBoxLayoutManager.currentResult.getHeight();
		} else {
			remainingHeight -= TextBoxLayoutManager.spaceManager.getContainerHeight();
		}
		
		if(breaking) {
			int maxHeight = 0;
			if(TextBoxLayoutManager.spaceManager.getMaxBox()[1]!=0) {
				maxHeight = TextBoxLayoutManager.spaceManager.getMaxBox()[1]+topBorder+bottomBorder;
			} else {
				maxHeight =( ( (int)( template.height.getInt()))+topBorder+bottomBorder);
			}
			TextBoxLayoutManager.currentResult.setHeight(maxHeight);
			
			if(JRLog.isTrace(6)) {
				JRLog.trace(6, 6300042, new Object[]{new Boolean(breaking),new Integer(maxHeight)});
			}

		} else {			
			TextBoxLayoutManager.currentResult.setHeight(TextBoxLayoutManager.spaceManager.getContainerHeight()+topBorder+bottomBorder);
			if(JRLog.isTrace(6)) {
				int heightCounted = TextBoxLayoutManager.spaceManager.getContainerHeight()+topBorder+bottomBorder;
				JRLog.trace(6, 6300043, new Object[]{new Boolean(breaking),new Integer(heightCounted)});
			}
		}
		
		int maxWidth = 0;
		maxWidth = TextBoxLayoutManager.spaceManager.getMaxBox()[0];

		if(calculatePLFormula){
			if(maxWidth!=0 && maxWidth>( template.width.getInt()) ) {
				maxWidth=maxWidth;
			} else {
				maxWidth= ( template.width.getInt());
			}
		}else{
			maxWidth= ( template.width.getInt());
		}
		
		TextBoxLayoutManager.currentResult.setWidth( maxWidth );
		if(JRLog.isTrace(6)) {
			JRLog.trace(6, 6300044, new Object[]{new Boolean(breaking),new Integer(maxWidth)});
		}
		
		((DSTextBox)TextBoxLayoutManager.currentResult).setRecID(recordId);
		
		 
	}
	
	/**
	 * Applies vertical alignment, moves children inside the borders, finishes the TOC node and
	 * resets yOffset and firstPass for the next call.
	 */
	private DSTextBox finishLayout(DSTextBox result) {
		int translation=0;
		yOffset=-1;
		
		if(indentEnabled) {
			int maxHeight=0;
			
			maxHeight=TextBoxLayoutManager.spaceManager.getMaxBox()[1];
			
			int containerHeight=TextBoxLayoutManager.spaceManager.getContainerHeight();
			
			// Shifting applies only to fixed-height boxes whose content is shorter than the
			// container. For example, container 100 and content 60 give 20 when centred, and
			// 100-60-2=38 for bottom with borders of 1.
			if((maxHeight<containerHeight)&&(!breaking)) {
				switch(deIndent) {
				case 0:
					break;
				case 1:
					translation=(containerHeight-maxHeight)/2;
					break;
				case 2:
					translation=containerHeight-maxHeight-bottomBorder-topBorder;
					break;
				}
			}
		}
		
		// Children were laid out in border-less space, so each moves right by the left border and
		// down by the top border plus the alignment shift.
		for(int i=0;i<result.getChildren().size();i++) {
			((JRVisiableResult)result.getChildren().elementAt(i)).setX(((JRVisiableResult)result.getChildren().elementAt(i)).getX()+leftBorder);
			((JRVisiableResult)result.getChildren().elementAt(i)).setY(((JRVisiableResult)result.getChildren().elementAt(i)).getY()+topBorder+translation);
		}
		processAnchor();
		// layoutManager and TextBoxLayoutManager refer to the same object. The node's page is
		// raised to the current page plus one but never lowered.
		if(TextBoxLayoutManager.currentNode != null && result != null){
			if((env.engine.communicator.getPageNum()+1)>layoutManager.currentNode.getPage()) {
                TextBoxLayoutManager.currentNode.setPage(env.engine.communicator.getPageNum()+1);
            }
			TOCNodeCreator.setTOCNodeProperties(result, -1, layoutManager.currentNode,(JRecord) currentRecord);
			if(parentLayoutManager.currentNode != null){
				parentLayoutManager.currentNode.add(layoutManager.currentNode);
			}
		}
		firstPass = false;		
		
		if(JRLog.isTrace(6)) {
			this.endTime = System.currentTimeMillis();
			JRLog.trace(6, 6300045,new Long(this.endTime));
			long totalTime = endTime - startTime;
			JRLog.trace(6, 6300046,new Long(totalTime));
		}
		
		JRLog.deIndent("Textbox Creator");
		
		return result;
	}
	
	/**
	 * Root variant with no parent layout manager: no TOC node is created here, and the record id
	 * is built without the inherited-dataset check. Errors from calculatePLFormula are logged and
	 * ignored, except JRInterruptedException, which is rethrown.
	 */
	@Override
	public void init() 
	throws JRScheduleException , JRStopEngineException {
		unProcessedChildren.clear();
		createLayoutManager();
		
		env.initialFormulaValueStorage(this,null);
		
		ReportTools.getDataContainerLogic(this.template).isInheritDataSet(this.template);
		
			Group g=null;
			g = env.getGroupTree(template,false,null,null);
			if(g!=null) {
                this.TextBoxLayoutManager.setGroupTree(g);
            }
		record = env.getRecord(null,template);
		
		collectChildren();
		this.TextBoxLayoutManager.setCurrentRecord(record);
		// The record id is built only for DHTML output with a real record. If the group query id
		// lookup fails, the error is logged and the id is registered with whatever value it
		// already holds.
		if(record != null && env.engine.isDHTML() && !(record instanceof FakeRecord)){
			try{
				recordId = env.getGroupQueryId(template) + "_" + record.getPosition();
			} catch(JRScheduleException jre){
				if(JRLog.isError(2))
					JRLog.error(2,2300002,jre);
			}
			env.addRecordItemInRecMap(recordId, record);
		}
		try{
			env.calculatePLFormula(this.TextBoxLayoutManager , template , this);		
		} catch(JRInterruptedException jRIE){
			if(JRLog.isError(2))
                JRLog.error(2,"get JRInterruptedException ",jRIE);
			throw jRIE;
		} catch(Exception e){
			if(JRLog.isError(2))
				JRLog.error(2,2300003,e);
		}
	}
	
	
	/**
	 * Used for nested boxes and when a broken layout is rebuilt. It creates the TOC node under the
	 * parent and skips the record id when the dataset is inherited.
	 */
	@Override
	public void init(LayoutManager parentLayoutManager) 
	throws JRScheduleException, JRStopEngineException {
		unProcessedChildren.clear();
		createLayoutManager();
		
		this.parentLayoutManager = parentLayoutManager;
		env.createTOCNode(parentLayoutManager,layoutManager,template);
		env.initialFormulaValueStorage(this,parentLayoutManager);
			
		boolean bIsInheritDataSet = false;
		bIsInheritDataSet = ReportTools.getDataContainerLogic(this.template).isInheritDataSet(this.template);
		
			Group g=null;
			g = env.getGroupTree(template,false,null,parentLayoutManager);
			if(g!=null) {
                this.TextBoxLayoutManager.setGroupTree(g);
            }
		record = env.getRecord(parentLayoutManager,template);
		
		collectChildren();
		this.TextBoxLayoutManager.setCurrentRecord(record);
		if(!bIsInheritDataSet && record != null && env.engine.isDHTML() && !(record instanceof FakeRecord)){
			try{
				recordId = env.getGroupQueryId(template) + "_" + record.getPosition();
			} catch(JRScheduleException jre){
				if(JRLog.isError(2)) {
					JRLog.error(2,2300002,jre);
				}
			}
			env.addRecordItemInRecMap(recordId, record);
		}
		try{
			env.calculatePLFormula(this.TextBoxLayoutManager , template , this);
		} catch(JRInterruptedException jRIE){
			if(JRLog.isError(2))
				JRLog.error(2,"get JRInterruptedException ",jRIE);
			throw jRIE;
		} catch(Exception e){
			if(JRLog.isError(2)) {
				JRLog.error(2,2300003,e);
			}
		}
	}	
		
	/**
	 * Returns the same template the constructor stored.
	 */
	@Override
	public JRObjectTemplate getTemplate() {
		return template;
	}			
}
