/*
 * Performs one insertion or removal of a report object as a reversible step. When a container is
 * set, doAtomicAction() inserts actionObject into it; otherwise it removes the object from its
 * current parent. In both cases it then stores the previous parent as the new container, so each
 * call reverses the one before. After each step, refreshReport() finds the report panel. For
 * query, cross-tab, chart, subreport, database-field and parameter-field objects, it passes the
 * affected object to applyToPanel().
 */
package jet.controls.editor;

import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptChartPlatform;
import jet.report.JetRptDBField;
import jet.report.JetRptParameterField;
import jet.report.JetRptQueryFloat;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSubReport;
import jet.universe.JetUResourceEntity;
import jet.universe.RefResourceException;
import jet.util.Assertion;

public class InsDelAtomicDoAction extends AtomicDoAction implements InsDelActionable{
	private JetContainable container = null;
	/**
	 * -1 means append at the end; any other value below the child count places the object at that
	 * position.
	 */
	private int index = -1;
	
	private Object peer = null;

	public InsDelAtomicDoAction(JetObject eo){
		this.actionObject = eo;
	}
	
	public void setPeer(Object peer){
		this.peer = peer;
	}
	
	public Object getPeer(){
		return peer;
	}
	
	
	/**
	 * 
	 * @param index : position at which the object is inserted
	 * when doAtomicAction.
	 */
	public void setIndex(int index){
		this.index = index;
	}
	
	public void setParent(JetContainable parent){
		this.container = parent;
	}
	
	public JetContainable getParent(){
		return container;
	}
	
	public  void doAtomicAction(){
		JetContainable oldParent = this.actionObject.getParent();
		if(container != null){
			Vector children = container.getChildren();
			int start = children.size();
			// To insert at a position, the children from the end down to index are removed, the
			// object is appended, and the removed children are added back in their original order.
			// With 4 children and index 1, children 3, 2 and 1 are removed, the object is added,
			// then 1, 2 and 3 follow. An index at or past the child count simply appends.
			if(index != -1 && index < start){
				Vector childrenMoved = new Vector();
				for (int i = start - 1; i >= index; i--) {
					childrenMoved.addElement(container.
								 remove( (JetObject) children.elementAt(i)));
				}
				container.add(this.actionObject);
				for(int i = childrenMoved.size(); --i >= 0;){
					container.add( (JetObject)childrenMoved.elementAt(i));
				}
			}else{
				container.add(this.actionObject);
			}
			// Called only on insertion; a removal calls beforeRemoved() before detaching instead.
			this.actionObject.afterInitInternal();
		}else if(oldParent !=null){
			this.actionObject.beforeRemoved();
			oldParent.remove(this.actionObject);
		}
		// Storing the previous parent lets the next call reverse this one. After an insert it
		// holds the parent from before the insert, so a null there makes the next call remove the
		// object. After a removal it holds the parent the object was removed from, and index still
		// places it back.
		this.container = oldParent;
				
		refreshReport();
	}				
	
	
	private void refreshReport(){
		JetRptReportPanel reportPane = null;
		// After a removal, actionObject has no parent, so the panel is found from container, which
		// now holds the parent it was removed from.
		if(actionObject.getParent() == null){
			reportPane = toPanel(container);
		}else{
			reportPane = toPanel(actionObject.getParent());
		}
		//It's OK that reportPane = null && (not constained)
		
		JetObject affect = null;
		// Query, cross-tab, chart and subreport objects are themselves the affected object.
		// Database and parameter fields are resolved by name to a resource of the panel's data
		// source, which needs a panel. Any other type needs no refresh.
		if(!(actionObject instanceof JetRptQueryFloat) 
			&& !(actionObject instanceof JetRptCTCrossTab)
			&& !(actionObject instanceof JetRptChartPlatform)
			&& !(actionObject instanceof JetRptSubReport)
		){
			if(!(actionObject instanceof JetRptDBField)
				&& !(actionObject instanceof JetRptParameterField)){
				return;
			}
			//For that, check DS exists...
			if(reportPane == null){
				return;
			}
			affect = findResource(reportPane);
		}else{
			affect = actionObject;
		}
		try{
			if(reportPane != null){
				applyToPanel(affect, reportPane);
			}
		}catch(RefResourceException ex){
			ex.printStackTrace();
		}
	}
		
	/**
	 * Find resource within data source
	 * @param reportPanel JetRptReportPanel
	 */
	private JetObject findResource(JetRptReportPanel reportPanel) {
		JetUResourceEntity sourceResource = null;

		if (actionObject instanceof JetRptDBField) {
			String str = ( (JetRptDBField) actionObject).columnName.get();
			sourceResource = reportPanel.getDataSource().getResourceByName(str);
		} else if (actionObject instanceof JetRptParameterField) {
			String str = ( (JetRptParameterField) actionObject).param.get();
			sourceResource = reportPanel.getDataSource().getResourceByName(str);
		}

		return sourceResource;
	}	
	
	/**
	 * Currently does nothing.
	 */
	private void applyToPanel(JetObject source, JetRptReportPanel reportPane)throws RefResourceException{
		new RuntimeException();
	}
	
	/**
	 * Uses the container itself when it is the panel; otherwise it casts the root of the
	 * container's tree to a panel, which requires the container to be a JetObject.
	 */
	private JetRptReportPanel toPanel(JetContainable container){
		if(container instanceof JetRptReportPanel){
			return (JetRptReportPanel)container;
		}else{
			return (JetRptReportPanel)JetObject.getRoot((JetObject)container);
		}
	}
	
	
	public void dump(){
      Assertion.INFO("InsDelAtomicDoAction, object is:" + this.actionObject + ", parent is:" + container);
    }

    public String toString() {
        return "InsDelAction:" + this.actionObject + "< " + container;
    }
}
