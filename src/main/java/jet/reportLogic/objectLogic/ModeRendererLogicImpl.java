/*
 * Manages report display modes: each mode holds one or more renderers, and each renderer holds
 * event-to-action items whose actions live in the report's shared action container. Report objects
 * point at their mode through a qualified reference, and modes are registered in the report's mode
 * container. Every edit to a mode that more than one object references follows the same
 * copy-on-write path: deep-duplicate the mode, rebind this component's reference to the copy,
 * change the copy, then run addReferenceToRender. That last step either registers the copy or
 * swaps in an equal mode already in the container. Structural changes go through the basic
 * component logic, and actions are registered in or removed from the action container through the
 * event-action logic.
 */
package jet.reportLogic.objectLogic;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetQualifyReference;
import jet.ireport.IReport;
import jet.report.JRObjectTemplate;
import jet.report.JetRptField;
import jet.report.JetRptMultiValueContainer;
import jet.report.JetRptObject;
import jet.report.JetRptParameterField;
import jet.report.chart.JetRptChartPaper;
import jet.report.chart.JetRptChartShowValueEToAEntry;
import jet.report.gmap.JetRptGMarker;
import jet.report.mode.JetRptMode;
import jet.report.mode.JetRptModeContainer;
import jet.report.mode.actions.JetRptActionContainer;
import jet.report.mode.actions.JetRptEventToActionItem;
import jet.report.mode.common.RptAction;
import jet.report.mode.common.RptEventToActionItem;
import jet.report.mode.common.RptMode;
import jet.report.mode.common.RptRenderer;
import jet.report.mode.renderer.RptRenderFactory;

	
	final class ModeRendererLogicImpl implements ModeRendererLogic {
	    /**
	     * Helper used for every structural add and remove and for finding the report a component
	     * belongs to; it is fetched once from the factory when this object is built.
	     */
	    private BasicComponentLogic basicComponentLogic = ObjectLogicFactory
	            .getBasicComponentLogic();

	    /**
	     * Helper that registers actions in, and removes them from, the report's action container.
	     */
	    private EventActionLogic eventActionLogic = ObjectLogicFactory
	            .getEventActionLogic();

	    /**
	     * Builds an editable mode whose only child is a freshly created renderer of the given
	     * type, so the new mode always has a current renderer to work with.
	     */
	    public RptMode createMode(int renderType) {
	        JetRptMode mode = new JetRptMode();
	        mode.setEditable();
	
	        JetObject render = (JetObject) createRender(renderType);
	        basicComponentLogic.add(mode, render);

	        return mode;
	    }

	    /**
	     * Renderers are made by the factory by type number and are marked editable before they are
	     * returned.
	     */
	    public RptRenderer createRender(int renderType) {
	        RptRenderer render = RptRenderFactory
	                .createRptRenderer(renderType);
        ((JetObject) render).setEditable();

        return render;
    }

    /**
     * Registers every mode that the component references in its report's mode container, along
     * with their renderers' actions. Returns false for a null component, for a component not yet
     * placed in a report, or when no reference could be registered. The result is true if at least
     * one reference was added.
     */
    public boolean addModeToContainer(JetObject component){
        if(component==null)
        	return false;
        
    	IReport ireport = this.basicComponentLogic.getIReportOf(component);
    	if(ireport==null){
    		return false;
    	}
    	int success = 0;
    	// The list is empty for component kinds that collectReferences does not know; the loop
    	// then does nothing and false is returned.
    	List objects = collectReferences(component);
    	for (Iterator iterator = objects.iterator(); iterator.hasNext();) {
			JetQualifyReference element = (JetQualifyReference) iterator.next();
			boolean result = addReference(ireport,element);
			if(result)
				success++;
		}
    	
    	
        return success > 0;
    }

	/**
	 * Gathers the mode references a component carries. A template contributes its own mode
	 * reference, and chart papers also contribute their two axis modes. Value-display entries and
	 * map markers each contribute one mode property. Any other component kind gives an empty list,
	 * and the references may point at no mode.
	 */
	private List collectReferences(JetObject component) {
		List objects = new Vector();
		if(component instanceof JRObjectTemplate){
			JRObjectTemplate template = (JRObjectTemplate) component;
			objects.add(template.refMode);
			// chart papers also carry modes on their X and Z axes
			if(template.getObjectType()==72){
				objects.add(((JetRptChartPaper)template).axisX.axisMode);
				objects.add(((JetRptChartPaper)template).axisZ.axisMode);
			}
		}else if(component instanceof JetRptChartShowValueEToAEntry){
			objects.add(((JetRptChartShowValueEToAEntry)component).getShowValueModeProperty());
		}else if(component instanceof JetRptGMarker){
			objects.add(((JetRptGMarker)component).getModeProperty());
		}
		return objects;
	}

	/**
	 * Places the referenced mode into the report's mode container and returns true, or returns
	 * false when there is no mode, no mode container, or the mode already sits in this same
	 * report. A mode parented in a different report is cloned and the reference is rebound to the
	 * clone, so the other report keeps its own copy. If the container already holds an equal mode,
	 * that one is reused and the new copy is removed, so equal modes end up shared rather than
	 * duplicated.
	 */
	private boolean addReference(IReport ireport,JetQualifyReference mode) {
		
		if(mode.getObject()==null)
			return false;
		
		JetRptModeContainer modeContainer = (JetRptModeContainer)ireport.getModeContainer();
		JetRptActionContainer actionContainer = (JetRptActionContainer)ireport.getActionContainer();
		if(modeContainer==null)
			return false;
		
		JetRptMode tmpM = (JetRptMode)mode.getObject();
		
        // A mode that already has a parent belongs to some report; only one from another report is
        // copied.
        if(tmpM.getParent()!=null){
        	if(ireport == this.basicComponentLogic.getIReportOf(tmpM)){
        		return false;
        	}
        	tmpM = (JetRptMode)tmpM.cloneThis();
        	mode.setObject(tmpM);
        }
        
        JetRptMode target = null;
        
        // Linear search with equalAs, which compares content rather than identity; the first match
        // wins.
        Vector children = modeContainer.getChildren();
        int size = children.size();
        for(int i=0;i<size;i++){
        	JetRptMode t = (JetRptMode)children.get(i);
        	if(t.equalAs(tmpM)){
        		target = t;
        		break;
        	}
        }
        
        if(target==null)
        	this.basicComponentLogic.add(modeContainer,tmpM);
        else{
        	mode.setObject(target);
        	this.basicComponentLogic.remove(tmpM);
        }
        // The actions of each renderer of tmpM are then registered in the report's action
        // container.
        Vector children_render = tmpM.getChildren();
        size = children_render.size();
        for(int i=0;i<size;i++){
        	addActionToActionContainer((RptRenderer)children_render.get(i),actionContainer);
        }
        return true;
	}

	/**
	 * For each supported event item of the renderer, the item is repointed at the action returned
	 * by the action container logic. A renderer with no event list is skipped.
	 */
	private void addActionToActionContainer(RptRenderer render,JetRptActionContainer actionContainer) {
		Vector events = render.getSupportEvents();
        int num = events==null?0:events.size();
        for(int j=0;j<num;j++){
        	RptEventToActionItem item = (RptEventToActionItem)events.get(j);
        	RptAction action = item.getRefAction();
        	
        	item.setRefAction(this.eventActionLogic.addActionToActionContainer(actionContainer,action));
        }
	}

	/**
	 * Detaches the modes referenced by the component and removes them, counting each non-empty
	 * reference. When a mode is shared by more than one object, a deep copy is bound to this
	 * component and the copy is torn down instead, so the other objects keep the original. Returns
	 * true if at least one mode was handled.
	 */
	public boolean removeMode(JetObject component) {
		List objects = collectReferences(component);
		int success = 0;
		for(Iterator iterator= objects.iterator();iterator.hasNext();){
			JetQualifyReference obj = (JetQualifyReference)iterator.next();
			JetRptMode mode = (JetRptMode)obj.getObject();
			if(mode==null)
				continue;
			if(mode.getRefObjects().size()!=1){
				mode = (JetRptMode)mode.deepDup();
				obj.setObject(mode);
			}
			Vector renders = mode.getChildren();
			// Actions are detached from every renderer before the mode itself is removed.
			for(int i=0;i<renders.size();i++){
				RptRenderer rd = (RptRenderer)renders.get(i);
				removeActions(mode,rd);
			}
			this.basicComponentLogic.remove(mode);
			success++;
		}
		return success>0;
	}
    
	/**
	 * Removes a mode only when exactly one object references it; a shared mode is left untouched
	 * and false is returned.
	 */
	public boolean removeMode(RptMode mode){
		JetRptMode m = (JetRptMode)mode;
		if(m.getRefObjects().size()==1){
			Vector renders = m.getChildren();
			for(int i=0;i<renders.size();i++){
				RptRenderer rd = (RptRenderer)renders.get(i);
				removeActions(mode,rd);
			}
			this.basicComponentLogic.remove((JetObject)mode);
			return true;
		}else{
			return false;
		}
	}
    
    /**
     * Sets the display name on a template's current mode and returns that mode, or null when the
     * component is not a template or has no mode. No copy is made, so a shared mode is renamed for
     * all objects that reference it.
     */
    public RptMode renameModeDispName(JetObject component, String modeName) {
    	if(component instanceof JRObjectTemplate){
    		JetRptMode mode = (JetRptMode)((JRObjectTemplate)component).getJetRptMode();
			if(mode==null)
				return null;
			mode.setDispName(modeName);
      return mode;
      }
      return null;
    }

    /**
     * Switches the component's mode to a renderer of the given type and returns the current
     * renderer. Returns null when there is no template or no mode. Some field kinds are limited to
     * certain type numbers; a refused type returns the current renderer unchanged.
     */
    public RptRenderer changeRenderer(JetObject component, int renderType) {
        if (component instanceof JRObjectTemplate) {

            JetRptMode mode = (JetRptMode) ((JRObjectTemplate) component).getJetRptMode();
			if (mode == null)
				return null;
            // Non-parameter fields refuse type numbers 8 and 9, while multi-value containers
            // accept only those two; parameter fields and other templates have no such limit.
            if (component instanceof JetRptField) {
            	if (!(component instanceof JetRptParameterField)) {
                 	if (renderType == 8)
             			return mode.getCurrentRender();
             		if (renderType == 9)
             			return mode.getCurrentRender();     	
                 } 
             } else if (component instanceof JetRptMultiValueContainer) {
             	if ( !((renderType == 8) || (renderType == 9)) ) 
	         			return mode.getCurrentRender();            	
            }         

            RptRenderer rd = null;
            // Asking for the type already in use changes nothing.
            if(mode.getCurrentRender().getRenderType()==renderType){
            	return mode.getCurrentRender();
            }else if(mode.getRefObjects().size()==1){
				rd = ensureRendererOfType(mode,renderType);
				// After the switch, the new renderer's type and properties are copied onto the
				// component.
				hookOfComponentWithRender(component);
			}else{
				// Copy-on-write: the shared mode keeps its renderer, while this component gets its
				// own copy with the new renderer, which addReferenceToRender then registers or
				// merges with an equal mode.
				JetRptMode newMode = (JetRptMode)mode.deepDup();
				JetQualifyReference ref = ((JRObjectTemplate)component).refMode;
				ref.setObject(newMode);
				rd = ensureRendererOfType(newMode,renderType);
				hookOfComponentWithRender(component);
				addReferenceToRender(component,ref);
			}
            
            return rd; 
        }
        return null;
    }
    
    /**
     * Finds the component's report and hands the reference to addReference. It does nothing when
     * the component or report is missing, and the result of addReference is ignored.
     */
    private void addReferenceToRender(JetObject component,JetQualifyReference ref){
    	if(component==null)
    		return;
    	IReport ireport = this.basicComponentLogic.getIReportOf(component);
    	if(ireport==null){
    		return;
    	}
    	addReference(ireport,ref);
    }

    /**
     * Makes a renderer of the given type current, appending a new one when the mode has none. The
     * appended renderer takes position equal to the old count; for example, with two renderers at
     * 0 and 1, the new one lands at 2.
     */
    private RptRenderer ensureRendererOfType(RptMode mode,int renderType){
    	int pos = mode.getRenderPositionByType(renderType);
        if(pos<0){
        	pos = mode.getRenderCount();
        	RptRenderer r = RptRenderFactory.createRptRenderer(renderType);
	        basicComponentLogic.add((JetContainable) mode, (JetObject) r);
        }
        mode.setCurrentRendererAt(pos);
        return mode.getCurrentRender();
    }
    
    /**
     * Removes the renderer of the given type from the component's mode, copying the mode first
     * when it is shared. Returns false when there is no template, no mode, or nothing was removed.
     */
    public boolean removeRenderer(JetObject component, int renderType){
    	if (component instanceof JRObjectTemplate) {
            JetRptMode mode = (JetRptMode) ((JRObjectTemplate) component)
                    .getJetRptMode();
            if (mode == null)
                return false;
            if(mode.getRefObjects().size()==1){
            	return removeRendererOfType(mode,renderType);
            }else{
            	JetRptMode newMode = (JetRptMode)mode.deepDup();
            	JetQualifyReference ref = ((JRObjectTemplate)component).refMode;
            	ref.setObject(newMode);
            	boolean isRemove = removeRendererOfType(newMode,renderType);
            	addReferenceToRender(component,ref);
            	return isRemove;
            }
        }
        return false;
    }
    
    /**
     * Never removes the renderer at position 0, and returns false when the type is absent. After
     * removal, the current index is moved so the same renderer stays current when possible. With
     * current 3 and removed 1, the current renderer shifts down to 2; with removed 5 it stays 3.
     * Removing the current renderer itself falls back to 0.
     */
    private boolean removeRendererOfType(RptMode mode,int renderType){
	int index = mode.getRenderPositionByType(renderType);
	if(index==-1){
		return false;
	}else if(index==0){
		return false;
	}else{
		int cur = mode.getCurrentRenderIndex();
		int next_index = 0;
		if(index < cur ){
			next_index = cur-1;
		}else if(index > cur){
			next_index = cur;
		}else{
			next_index = 0;
		}
		
		// The renderer is looked up again by type, so a null here also yields false.
		RptRenderer rd = mode.getRenderByType(renderType);
				
		if(rd == null)
			return false;
		else if(removeRenderer(mode,rd) == true){
			mode.setCurrentRendererAt(next_index);
			return true;
		}else{
			return false;
		}
	}
    }
    
    /**
     * Detaches each action referenced by the renderer's event items from the report's action
     * container. Each item first receives a clone of its action, so the item keeps a private copy
     * once the shared action is removed. When the mode is not in a report, the container passed on
     * is null.
     */
    private boolean removeActions(RptMode mode,RptRenderer render){
    	IReport ireport = this.basicComponentLogic.getIReportOf((JetRptObject)mode);
    	JetRptActionContainer actionContainer = null;
    	if(ireport!=null)
    		actionContainer = (JetRptActionContainer)ireport.getActionContainer();
    	
    	Vector events = render.getSupportEvents();

    	int num = events.size();
    	for(int j=0;j<num;j++){
    		RptEventToActionItem item = (RptEventToActionItem)events.get(j);
    		RptAction action = item.getRefAction();
    		if(action!=null){
    			item.setRefAction (action.cloneThis());
    			this.eventActionLogic.removeActionFromActionContainer(actionContainer,action);
    		}
    	}
    	
    	return true;
    }
    
    /**
     * Actions must be detached before the renderer leaves the tree, because removeActions looks up
     * the report through the mode.
     */
    private boolean removeRenderer(RptMode mode,RptRenderer render){
    	removeActions(mode,render);
    	this.basicComponentLogic.remove((JetObject)render);
    	return true;
    }
    
    /**
     * Returns the current renderer's property table, or a new empty table, never null, when there
     * is no template or no mode.
     */
    public Hashtable getRenderProperties(JetObject component) {
        if (component instanceof JRObjectTemplate) {
            JetRptMode mode = (JetRptMode) ((JRObjectTemplate) component)
                    .getJetRptMode();
            if (mode == null)
                return new Hashtable();
            return mode.getCurrentRender().getRenderProperties();
        }
        return new Hashtable();
    }

    /**
     * Same as the five-argument form with setField set to 0.
     */
    public boolean setRenderProperty(JetObject component, String name,
            Object value, boolean isFieldProperty) {
    	return setRenderProperty(component,name,value,isFieldProperty,0);
    }
	
    /**
     * Sets one property on the current renderer and returns what the renderer reports. A shared
     * mode is copied first so only this component sees the change, and the copy is then registered
     * or merged.
     */
    public boolean setRenderProperty(JetObject component, String name,
            Object value, boolean isFieldProperty,int setField) {
    	if (component instanceof JRObjectTemplate) {
            JetRptMode mode = (JetRptMode) ((JRObjectTemplate) component)
                    .getJetRptMode();
            if (mode == null)
                return false;
            if(mode.getRefObjects().size()==1){
            	return mode.getCurrentRender().setRenderValueByProperty(name, value,
                    isFieldProperty,setField);
            }else{
            	 JetRptMode newMode = (JetRptMode)mode.deepDup();
            	 JetQualifyReference ref = ((JRObjectTemplate)component).refMode;
            	 ref.setObject(newMode);
            	 boolean isSet = newMode.getCurrentRender().setRenderValueByProperty(name, value,
                       isFieldProperty,setField);
            	 addReferenceToRender(component,ref);
            	 return isSet;
            }
        }
        return false;
    }

    /**
     * Adds an event-to-action item to the current renderer, or replaces the one that matches the
     * same event, conditions and action. Returns false when there is no template or no mode, or
     * when the current renderer does not support the event type.
     */
    public boolean addEventActionToCurrentRenderer(JetObject component,int eventType,int[] conditions,RptAction action){
    	if (component instanceof JRObjectTemplate) {
            JetRptMode mode = (JetRptMode) ((JRObjectTemplate) component)
                    .getJetRptMode();
            if(mode==null ||
            		!mode.getCurrentRender().isSupportEventType(eventType))
            	return false;

            RptRenderer render;
            boolean isAdd;
            if(mode.getRefObjects().size()==1){
            	render = mode.getCurrentRender();
             	
            	// item0 is an existing entry matching the same event, conditions and action; if
            	// one is found it is replaced instead of duplicated.
            	RptEventToActionItem item0 = render.getEventToActionItemFromTable(eventType,conditions,action);
            	RptEventToActionItem item = createEventToActionItem(eventType,conditions,action);
            	if(item0==null){
            		isAdd  = addEventActionToRenderer(render,item);
            	}else{
            		isAdd = resetEventActionOfRender(render,item0,item);
            	}
            }else{
            	 JetRptMode newMode = (JetRptMode)mode.deepDup();
            	 JetQualifyReference ref = ((JRObjectTemplate)component).refMode;
            	 ref.setObject(newMode);
            	 render = newMode.getCurrentRender();
             	
            	 RptEventToActionItem item0 = render.getEventToActionItemFromTable(eventType,conditions,action);
            	 RptEventToActionItem item = createEventToActionItem(eventType,conditions,action);
            	 if(item0==null){
            		 isAdd =  addEventActionToRenderer(render,item);
            	 }else{
            		 isAdd = resetEventActionOfRender(render,item0,item);
            	 }
            	 addReferenceToRender(component,ref);
            }
            return isAdd;
        }
        return false;
    }
    
    /**
     * Adds the item under the renderer. When the renderer belongs to a report, the item's action
     * is first replaced by the one returned from the action container logic. Without a report, the
     * item is added with its action unchanged. Always returns true.
     */
    public boolean addEventActionToRenderer(RptRenderer render,RptEventToActionItem item){
    	IReport ireport = this.basicComponentLogic.getIReportOf((JetRptObject)render);
    	if(ireport!=null){
    		JetRptActionContainer actionContainer = (JetRptActionContainer)ireport.getActionContainer();
    		RptAction action = item.getRefAction();
    		if(action!=null){
    			item.setRefAction(this.eventActionLogic.addActionToActionContainer(actionContainer,action));
    		}
    	}
   		this.basicComponentLogic.add((JetContainable)render, (JetObject) item);
    	return true;
    }
    
    /**
     * Removes the item that matches the event, conditions and action from the current renderer,
     * copying the mode first if shared. When nothing matches, the lookup gives null and the result
     * is still true.
     */
    public boolean removeEventActionFromCurrentRenderer(JetObject component,int eventType,int[] conditions,RptAction action){
    	if (component instanceof JRObjectTemplate) {
            JetRptMode mode = (JetRptMode) ((JRObjectTemplate) component)
                    .getJetRptMode();
            if (mode == null)
                return false;
            RptRenderer render;
            boolean isRemoved;
            if(mode.getRefObjects().size()==1){
            	render = mode.getCurrentRender();
        	
            	return this.removeEventActionFormRenderer(render,
            						render.getEventToActionItemFromTable(eventType, conditions,action));
            }else{
            	 JetRptMode newMode = (JetRptMode)mode.deepDup();
            	 JetQualifyReference ref = ((JRObjectTemplate)component).refMode;
            	 ref.setObject(newMode);
            	 render = newMode.getCurrentRender();
            	 isRemoved = this.removeEventActionFormRenderer(render,
				 						render.getEventToActionItemFromTable(eventType, conditions,action));
            	 addReferenceToRender(component,ref);
          
            	 return isRemoved;
            }
    	}
        return false;
    }

    /**
     * A null item is ignored and still counts as success. Otherwise the item keeps a clone of its
     * action, the original is removed from the action container, and the item leaves the renderer.
     */
    public boolean removeEventActionFormRenderer(RptRenderer render,RptEventToActionItem item){
    	if(item!=null){
    		IReport ireport = this.basicComponentLogic.getIReportOf((JetRptObject)render);
    		JetRptActionContainer actionContainer=null;
    		if(ireport!=null)
    			actionContainer = (JetRptActionContainer)ireport.getActionContainer();
    		
			RptAction action =item.getRefAction();
			if(action!=null){
				item.setRefAction(action.cloneThis());
				this.eventActionLogic.removeActionFromActionContainer(actionContainer,action);
			}

	    	this.basicComponentLogic.remove((JetObject)item);
    	}
    	return true;
    }
    
    /**
     * Removes every event item of the current renderer and returns the removed items. Returns null
     * when there is no template or no mode.
     */
    public Vector removeAllEventActionInCurrentRenderer(JetObject component){
    	if (component instanceof JRObjectTemplate) {
            JetRptMode mode = (JetRptMode) ((JRObjectTemplate) component)
                    .getJetRptMode();
            if (mode == null)
                return null;
            RptRenderer render;
            if(mode.getRefObjects().size()==1){
            	render = mode.getCurrentRender();
                return this.removeAllEventActionInRenderer(render);
            }else{
            	 JetRptMode newMode = (JetRptMode)mode.deepDup();
            	 JetQualifyReference ref = ((JRObjectTemplate)component).refMode;
            	 ref.setObject(newMode);
            	 render = newMode.getCurrentRender();
            	 Vector items =  this.removeAllEventActionInRenderer(render);
            	 addReferenceToRender(component,ref);
            	 return items;
            }
        	
       	}
        return null;
    }
    
    /**
     * Works on a copy of the event list so that removing items through the renderer does not
     * disturb the loop. Since removal of a non-null item always succeeds, every item ends up in
     * the result.
     */
    public Vector removeAllEventActionInRenderer(RptRenderer render){
    	Vector eventTable = new Vector(render.getSupportEvents());
    	Vector result = new Vector();
    	while(!eventTable.isEmpty()){
    		RptEventToActionItem item = (RptEventToActionItem)eventTable.remove(0);
    		if(this.removeEventActionFormRenderer(render,item))
    			result.add(item);
    	}
    	return result;
    }

    /**
     * Applies a list of items to the current renderer, copying a shared mode first, and returns
     * the items that were applied. Returns null when there is no template or no mode.
     */
    public Vector addEventActionListToCurrentRender(JetObject component,Vector items,boolean isReset){
    	if (!(component instanceof JRObjectTemplate))
            return null;
        JetRptMode mode = (JetRptMode) ((JRObjectTemplate) component)
                .getJetRptMode();
        if (mode == null) {
            return null;
        }
        Vector result;
        RptRenderer render;
        if (mode.getRefObjects().size() == 1) {
            render = mode.getCurrentRender();
            result = addEventActionListToRender(render,items,isReset);
        } else {
            JetRptMode newMode = (JetRptMode) mode.deepDup();
            JetQualifyReference ref = ((JRObjectTemplate) component).refMode;
            ref.setObject(newMode);
            render = newMode.getCurrentRender();


            result = addEventActionListToRender(render,items,isReset);
            addReferenceToRender(component, ref);
        }

        return result;
    }
    
    /**
     * With isReset, each item replaces the existing entry with the same event, conditions and
     * action, or is added when no such entry exists. Otherwise every item is simply added. A null
     * list gives an empty result.
     */
    public Vector addEventActionListToRender(RptRenderer render,Vector items,boolean isReset){
    	if(isReset){

    		Vector result = new Vector();
    		int num = items==null?0:items.size();
    		for(int i=0;i<num;i++){
    			RptEventToActionItem item = (RptEventToActionItem)items.get(i);
    			if(this.resetEventActionOfRender(render,
						render.getEventToActionItemFromTable(item.getEventType(), item.getCondition(), item.getRefAction()),
						item))
    				result.add(item);
    		}
    		return result;
    	}else{

       	 	Vector result = new Vector();
	        int num = items==null?0:items.size();
	        for(int i=0;i<num;i++){
	        	RptEventToActionItem item = (RptEventToActionItem)items.get(i);
	        	if(this.addEventActionToRenderer(render,item))
	        	result.add(item);
	        }
	        return result;
    	}
    }
    
    /**
     * Makes the current renderer's event items follow the given list by position, copying a shared
     * mode first; does nothing when there is no template or no mode.
     */
    public void resetEventActionListOfCurrentRender(JetObject component,Vector items){
    	if (!(component instanceof JRObjectTemplate))
            return;
        JetRptMode mode = (JetRptMode) ((JRObjectTemplate) component)
                .getJetRptMode();
        if (mode == null) {
            return;
        }
        RptRenderer render;
        if (mode.getRefObjects().size() == 1) {
            render = mode.getCurrentRender();
            resetEventActionListOfRender(render,items);
        } else {
            JetRptMode newMode = (JetRptMode) mode.deepDup();
            JetQualifyReference ref = ((JRObjectTemplate) component).refMode;
            ref.setObject(newMode);
            render = newMode.getCurrentRender();
            resetEventActionListOfRender(render,items);
            addReferenceToRender(component, ref);
        }

    }
    
    /**
     * Pairs old and new items by index and replaces each pair, then either drops the extra old
     * items or adds the extra new ones. Example: with 3 old and 5 new, positions 0 to 2 are
     * replaced and the last 2 new items are added. With 4 old and 2 new, 2 are replaced and old
     * items 2 and 3 are removed. A null list counts as empty, so every old item is removed.
     */
    public void resetEventActionListOfRender(RptRenderer render,Vector itemsNew){

    	int num_new = itemsNew==null?0:itemsNew.size();
		Vector children = new Vector(render.getSupportEvents());
		int num_old = children.size();
		
		int num_same = num_new > num_old?num_old:num_new;
		int i=0;
		while(i<num_same){
			RptEventToActionItem item = (RptEventToActionItem)itemsNew.get(i);
			this.resetEventActionOfRender(render,(RptEventToActionItem)children.get(i), item);
			i++;
		}
		if(num_same==num_new){
			// Every item from i to the old end is removed.
			while(i<num_old){
				this.basicComponentLogic.remove((JetObject)children.get(i));
				i++;
			}
		}else{
			while(i<num_new){
				this.addEventActionToRenderer(render, (RptEventToActionItem)itemsNew.get(i));
				i++;
			}
		}
    }

    /**
     * Replaces the action of the matching item with newAction, adding a new item if none matches.
     * Returns false when there is no template, no mode, no new action, or no support for the event
     * type.
     */
    public boolean resetEventActionOfCurrentRender(JetObject component,int eventType,int[] conditions,
			RptAction action,RptAction newAction){
    	if (component instanceof JRObjectTemplate) {
            JetRptMode mode = (JetRptMode) ((JRObjectTemplate) component)
                    .getJetRptMode();
            if(mode==null ||
            		newAction==null ||
            		!mode.getCurrentRender().isSupportEventType(eventType))
            	return false;

            RptRenderer render;
	          boolean isReset;
	          if(mode.getRefObjects().size()==1){
		        render = mode.getCurrentRender();
		        	
		        isReset = this.resetEventActionOfRender(render,
		          	                                    render.getEventToActionItemFromTable(eventType, conditions,action),
		          	                                  createEventToActionItem(eventType,conditions,newAction));
		      }else{
		        JetRptMode newMode = (JetRptMode)mode.deepDup();
		        JetQualifyReference ref = ((JRObjectTemplate)component).refMode;
		        ref.setObject(newMode);
		        render = newMode.getCurrentRender();
		          	
		        isReset = this.resetEventActionOfRender(render,
		        	                                      render.getEventToActionItemFromTable(eventType, conditions,action),
		        	                                     createEventToActionItem(eventType,conditions,newAction));
		        addReferenceToRender(component,ref);
		      }
	          return isReset;
	      }
        return false;
    }
    
    /**
     * With no old item this is a plain add. Otherwise the old item is removed first, and the new
     * one is added only if that removal reports success.
     */
    public boolean resetEventActionOfRender(RptRenderer render,RptEventToActionItem oldItem,RptEventToActionItem newItem){
    	if(oldItem==null){
    		return this.addEventActionToRenderer(render,newItem);
    	}
		 if(this.removeEventActionFormRenderer(render,oldItem))
		 	return this.addEventActionToRenderer(render,newItem);
		 else{
		 	return false;
		 }
    }
    
    /**
     * New items are marked editable, as new modes and renderers are.
     */
    protected RptEventToActionItem createEventToActionItem(int eventType,int[] conditions,RptAction action){
    	JetRptEventToActionItem item = new JetRptEventToActionItem(eventType,conditions,action);
      ((JetObject) item).setEditable();
     
      return item;  
    }
    
    /**
     * Compacts the mode container. Modes that no object references are removed, and each later
     * mode equal to an earlier one is folded into it by repointing all of its references. flags
     * marks modes already removed or merged, so each is handled once. Removals wait until the scan
     * ends so the indices used with flags still match the children being scanned.
     */
    public void regroupModeContainer(JetRptModeContainer container) {
    	if(container==null)
    		return;
    	Vector children = container.getChildren();
        int num = children.size();
        if (num == 0)
            return;
        
        boolean[] flags = new boolean[num];
        for(int i=0;i<num;i++)
        	flags[i]=false;
        Vector remove = new Vector();
        for (int i = 0; i < num; i++) {
        	if(flags[i])
        		continue;
            JetRptMode parent = (JetRptMode) children.get(i);  
            if(parent.getRefObjects()==null ||
            		parent.getRefObjects().size()==0){
            	remove.add(parent);
            	flags[i]=true;
            	continue;
            }
            for (int j = i+1; j < num; j++) {
            	if(flags[j])
            		continue;
                JetRptMode mode = (JetRptMode) children.get(j);
                if (mode.equalAs(parent)) {
                	
                	Vector objects = mode.getRefObjects();
                	int references = objects==null?0:objects.size();
                	
                	// re-pointing a reference drops it from this mode's list, so index 0 is always the next one
                	for(int k=references;k>0;k--){
                		JRObjectTemplate obj = (JRObjectTemplate)objects.get(0);
                		obj.refMode.setObject(parent);
                	}
	              	remove.add(mode);
	               	flags[j]=true;
                }
            }
        }  
        for(int i=0;i<remove.size();i++){
        	JetRptMode mode = (JetRptMode)remove.get(i);
        	this.basicComponentLogic.remove(mode);
        }		
	}

	/**
	 * Returns the current renderer of a template's mode, or null when there is no template or no
	 * mode.
	 */
	public RptRenderer getComponentCurrentRenderer(JetObject component){
    	if (component instanceof JRObjectTemplate) {
            JetRptMode mode = (JetRptMode) ((JRObjectTemplate) component)
                    .getJetRptMode();
            if(mode!=null)
            	return mode.getCurrentRender();
            return null;
        }
        return null;
    }

/**
 * Copies the current renderer's type and properties onto the component as its own properties;
 * nothing happens without a template, a mode or a current renderer.
 */
public void hookOfComponentWithRender(JetObject component) {
        if (component instanceof JRObjectTemplate) {

            JetRptMode mode = (JetRptMode) ((JRObjectTemplate) component).getJetRptMode();
            if (mode == null) {
                return;
            }
            RptRenderer render = mode.getCurrentRender();
            if (render == null) {
                return;
            }

            addRenderProperties(component, render);
        }
    }

    /**
     * The renderer type goes in as a number property named renderType, followed by every value in
     * the renderer's property table, each cast to a property object.
     */
    private void addRenderProperties(JetObject object, RptRenderer retder) {

    	object.addProperty(new JetNumber(null, "renderType", retder.getRenderType()));
    	
        Hashtable properties = retder.getRenderProperties();
        Enumeration iter = properties.keys();
        while (iter.hasMoreElements()) {
        	
            JetProperty property = (JetProperty) properties.get(iter.nextElement());
            object.addProperty(property);
        }
    }
}
