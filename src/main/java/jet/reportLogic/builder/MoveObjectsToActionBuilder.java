package jet.reportLogic.builder;

import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.ireport.IReport;
import jet.report.JRObjectTemplate;
import jet.report.JetRptArcShape;
import jet.report.JetRptBarcode;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDBField;
import jet.report.JetRptForm;
import jet.report.JetRptMap;
import jet.report.JetRptMultiValueContainer;
import jet.report.JetRptObject;
import jet.report.JetRptOvalShape;
import jet.report.JetRptPicture;
import jet.report.JetRptReportBody;
import jet.report.JetRptRoundBoxShape;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSystemField;
import jet.report.JetRptTextBox;
import jet.report.JetRptTextField;
import jet.report.JetRptView;
import jet.report.chart.JetRptChartPlatform;
import jet.report.paragraph.build.JetRptParaReplaceElement;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.tabular.JetRptTabular;
import jet.report.tabular.JetRptTabularCell;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.AtomicAction;
import jet.reportLogic.action.OtherObjectAction;
import jet.reportLogic.action.ParagraphAction;
import jet.reportLogic.action.PropertyAction;
import jet.reportLogic.objectInfo.SectionObjectInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

/**	 
 * Move Object on page
 *  
 */

public class MoveObjectsToActionBuilder extends EditingActionBuilder
{
    private IReport report;  
    private JetContainable container;
    private Vector objects;
    private JRObjectTemplate currentObject;    
    private JetRptParagraph paragraph;
    private int paragraphLength = 0;
    private AtomicAction atomicAction;
    private int offsetX;
    private int offsetY;
    private int separatorWidth;   
    private boolean includeChildren;
    private java.util.Hashtable creations;  
    private boolean currentViewOnly = false;
      
    
    /**
     * constructor
     * @param report    the report
     * @param objects   objects to be moved
     * @param creations the hash table passed on to resetShapes
     * @param container container for objects
     * @param offsetX   distance from original horizontal position
     * @param offsetY   distance from original vertical position
     * @param separatorWidth    separator width
     * @param includeChildren   resize the container to fit the moved objects or not     
     * @param currentViewOnly   only move the object under the current view
     */
    public MoveObjectsToActionBuilder(Object report, Vector objects,
    									 			 java.util.Hashtable creations,
    										 		 Object container, 
    										 	 	 int offsetX,
    										 		 int offsetY, 
    										 		 int separatorWidth, 
    										 		 boolean includeChildren)
    {    	
    	// Delegates with currentViewOnly false, so a paragraph emptied by the move is never
    	// removed as a whole; only its replace element is deleted.
    	this(report, objects, creations, container, offsetX, offsetY, separatorWidth, includeChildren, false); 
		
    }
    
    public MoveObjectsToActionBuilder(Object report, Vector objects,
										 			 java.util.Hashtable creations,
											 		 Object container, 
											 	 	 int offsetX,
											 		 int offsetY, 
											 		 int separatorWidth, 
											 		 boolean includeChildren,
											 		 boolean currentViewOnly)
	{    	
    	// A null report is kept as null instead of being cast; any other value must implement
    	// IReport or the cast throws ClassCastException.
    	if (report == null)
    		this.report = null;
    	else
			this.report = (IReport)report;
				
		// The container must implement JetContainable; objects are inserted into it and, when
		// includeChildren is set, it is resized.
		this.container = (JetContainable)container; 
		this.objects = objects;		
		this.creations = creations;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.separatorWidth = separatorWidth;    	
    	this.includeChildren = includeChildren;
    	this.currentViewOnly = currentViewOnly;
	
	}
    

	/**
	 * call super class method, reset the sectionlogic objects only for safety
	 */
	@Override
	public Action build() 
	{		
		// These track the far right and bottom edges of all moved objects, used only when
		// includeChildren is set.
		int maxRight = 0, maxBottom = 0;		
			
		//reset the sectionlogic objects only for safety
		resetShapes(report, creations);
				
		// With nothing to move, the action holds only what resetShapes added and the container is
		// left unresized.
		if(objects.size() < 1)
			return getAction();
					
		JetRptView currentViewObj = (JetRptView)getCurrentViewObj(report);
			
		// Objects are walked from last to first, so removals and inserts are queued in reverse
		// list order.
		for(int i = objects.size() - 1; i >= 0; i--)
		{			
			currentObject = (JRObjectTemplate)objects.get(i);
			int x = currentObject.x.getUnit() + offsetX;
			int y = currentObject.y.getUnit() + offsetY;
			
			// Positions are clamped at zero; an object at x=10 moved by offsetX=-30 lands at x=0,
			// not -20.
			if(x < 0)
				x = 0;
			
			if(y < 0)
				y = 0;
			 
			if(includeChildren)
			{
				int right = 0;
				int bottom = 0;
				
				if(currentObject instanceof JetRptNewTable)		
				{
					// Tables report their own width and height through the table logic rather than
					// the width and height properties.
					int[] widthHeight = ObjectLogicFactory.getTableLogic().getTableWidthHeight((JetRptNewTable)currentObject, false);
					right = x + widthHeight[0];
					bottom = y + widthHeight[1];
				}
				else if (currentObject instanceof JetRptSectionObject) 
				{
					int[] widthHeight = ObjectLogicFactory.getSectionObjectLogic().getSectionObjectWidthHeight((JetRptSectionObject)currentObject);
					// Separator width is added along the stacking direction: to right for
					// horizontal section objects, otherwise to bottom.
					int sepWidth = SectionObjectInfo.getAllSeparatorWidth((JetRptSectionObject)currentObject);
						
					right = x + widthHeight[0];
					bottom = y + widthHeight[1];
					
					if (((JetRptSectionObject)currentObject).horizontal.booleanValue())
						right += sepWidth;
					else
						bottom += sepWidth;
				}
				else
				{
					right = x + currentObject.width.getUnit();
					bottom = y + currentObject.height.getUnit();
				}
				
				maxRight = maxRight > right ? maxRight : right;			
				maxBottom = maxBottom > bottom ? maxBottom : bottom;							
			}
			
			int objectType = getObjectType(currentObject);		
			
			// Remove is queued before insert, so the object leaves its old parent before it is
			// added to the destination.
			removeObject(currentObject, objectType);
					
			insertObject(container, currentObject, objectType);			
				
			//edit the x coordinate of the object
			atomicAction = new PropertyAction();
			((PropertyAction)atomicAction).prepareToEditProperty(currentViewObj, currentObject, currentObject.x.getName(), String.valueOf(x), false);	
			// The new x and y are queued as property edits after the insert, using the clamped
			// values.
			getAction().appendAtomicAction(atomicAction);	
				
			//edit the y coordinate of the object
			atomicAction = new PropertyAction();
			((PropertyAction)atomicAction).prepareToEditProperty(currentViewObj, currentObject, currentObject.y.getName(), String.valueOf(y), false);	
			getAction().appendAtomicAction(atomicAction);
		}
		
		//resize the container to fit the moved objects
		if (includeChildren)
		{
			int width = 0;
			int height = 0;
			
			// For a paragraph replace element, sizing uses the paragraph's parent, two levels up.
			if (container instanceof JetRptParaReplaceElement)
				container = ((JetRptParagraph)((JetRptParaReplaceElement)container).getParent()).getParent();
			
			// For a horizontal container width and height swap; e.g. maxRight 500 with container
			// height 300 gives a width change of 200.
			if (checkHorizontal((JetRptObject)container)) 
			{			 		
				// These are size deltas, not sizes: how far the moved objects extend past the
				// container's current size.
				width = maxRight - ((JRObjectTemplate)container).height.getUnit();
				height = maxBottom - ((JRObjectTemplate)container).width.getUnit();
			}
			else
			{
				width = maxRight - ((JRObjectTemplate)container).width.getUnit();
				height = maxBottom - ((JRObjectTemplate)container).height.getUnit(); 
			} 
			
			resetContainerSize(report, container, width, height);
		}	
					
		return getAction();
	}
	
	/**
	 * Insert the object to its destination, 
	 * if it is cut from paragraph and the destination is a container, then insert them to a paragraph.
	 * @param destination
	 * @param object
	 */
	private void insertObject(JetContainable destination, JRObjectTemplate object, int objectType)
	{				
		// Objects cut from a paragraph go into a paragraph only when the builder's container is a
		// report body, tabular cell or table cell; otherwise they are inserted directly.
		if ((object.getParent() instanceof JetRptParaReplaceElement) && isContainerType(container))
		{
			// The paragraph is cached on the builder, so later objects in the same build reuse the
			// one found or created for the first.
			if (paragraph == null)
			{
				//look for a paragraph in the container
				java.util.Vector vector = destination.getChildren();
				// Children are searched from the end, so the last paragraph child is chosen.
				for (int i = vector.size() - 1; i >= 0; i --)
				{
					if (vector.get(i) instanceof JetRptParagraph)
					{
						paragraph = (JetRptParagraph)vector.get(i);
						// Inserting at the paragraph's size appends the object after its existing
						// content.
						paragraphLength = ObjectLogicFactory.getParagraphLogic().getParagraphSize(paragraph);
						break;
					}
				}
				
				//create a paragraph if container does not have a paragraph child
				if (paragraph == null)
				{
					atomicAction = new ParagraphAction();
					((ParagraphAction)atomicAction).prepareToCreate();
					((ParagraphAction)atomicAction).create();
					// A new paragraph starts empty, so paragraphLength stays 0 and the object goes at
					// its start.
					paragraph = (JetRptParagraph)((ParagraphAction)atomicAction).getCreation();
					
					atomicAction = new OtherObjectAction();	
					((OtherObjectAction)atomicAction).prepareToInsert(35, report, container, paragraph, container.getChildren().size(), true);
					getAction().addAtomicAction(atomicAction);
				}
			}
									
			atomicAction = new ParagraphAction();
			((ParagraphAction)atomicAction).prepareToInsertReplaceElement(paragraph, paragraphLength, object, true);
			getAction().addAtomicAction(atomicAction);	
		}
		else
		{
			//insert the object
			atomicAction = new OtherObjectAction();			
			((OtherObjectAction)atomicAction).prepareToInsert(objectType, report, container, currentObject, separatorWidth, true);
			getAction().addAtomicAction(atomicAction);
		}	
	}
					
	/**
	 * if the destination is a container which can contain a paragraph child
	 * @param container
	 * @return
	 */
	private boolean isContainerType(JetContainable container)
	{
		// Only these three container kinds receive objects through a paragraph child.
		return (container instanceof JetRptReportBody) || (container instanceof JetRptTabularCell) || (container instanceof JetRptTableCell);	
	}
	
	/**
	 * remove the object from its original position
	 * @param object
	 * @param objectType
	 */
	private void removeObject(JRObjectTemplate object, int objectType)
	{
		//if the object to cut originally a child of a paragraph
		if (object.getParent() instanceof JetRptParaReplaceElement)
		{
			JetRptParaReplaceElement element = (JetRptParaReplaceElement)object.getParent();
			JetRptParagraph paragraph = (JetRptParagraph)element.getParent();
			
			//if the object is the only child of the paragraph, remove the paragraph
			if (currentViewOnly && paragraph.length() == 1)
			{
				atomicAction = new OtherObjectAction();			
				((OtherObjectAction)atomicAction).prepareToRemove(35, report, paragraph.getParent(), paragraph);
				getAction().addAtomicAction(atomicAction);				
			}
			else
			{
				atomicAction = new ParagraphAction();
				((ParagraphAction)atomicAction).prepareToDeleteReplaceElement(paragraph, element);
				getAction().addAtomicAction(atomicAction);
			}			
		}
		else
		{
			atomicAction = new OtherObjectAction();			
			((OtherObjectAction)atomicAction).prepareToRemove(objectType, report, currentObject.getParent(), object);
			getAction().addAtomicAction(atomicAction);
		}
	}
			
	
	/**
	 * get the type of the source object.
	 * 
	 * @param source
	 * @return the object type code of the source
	 */
	private int getObjectType(Object source)
	{
		// Order matters: subclasses must be tested before their superclasses, and JRObjectTemplate
		// is the catch-all with code 67; anything else throws.
		if (source instanceof JetRptSectionObject)
			return 19;
		else if (source instanceof JetRptTextField)
			return 37;
		else if (source instanceof JetRptBarcode)
			return 48;
		else if (source instanceof JetRptDBField)
			return 26;
		else if (source instanceof JetRptSystemField)
			return 30;
		else if (source instanceof JetRptNewTable)
			return 23;
		else if (source instanceof JetRptCTCrossTab)
			return 22;
		else if (source instanceof JetRptChartPlatform)
			return 24;
		else if (source instanceof JetRptTabular)
			return 25;
		else if(source instanceof JetRptParagraph)
			return 35;
		else if(source instanceof JetRptArcShape)
			return 39;
		else if(source instanceof JetRptOvalShape)
			return 42;
		else if(source instanceof JetRptRoundBoxShape)
			return 43;
		else if(source instanceof JetRptPicture)
			return 45;
		else if(source instanceof JetRptMap)
			return 46;
		else if(source instanceof JetRptTextBox)
			return 50;
		else if(source instanceof JetRptForm)
			return 51;
		else if(source instanceof JetRptMultiValueContainer)
			return 52;
		else if(source instanceof JRObjectTemplate)
            return 67;
		else throw new ActionBuilderException(new ClassCastException());
	}
}
