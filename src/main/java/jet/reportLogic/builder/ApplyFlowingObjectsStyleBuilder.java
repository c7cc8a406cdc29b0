/*
 * Applies property values to whole objects that a character selection in a container's flowing
 * content touches. The constructor collects the touched visible children with the same offset walk
 * as the character-style builder, but keeps paragraphs whole and records no inner offsets. build
 * creates one PropertyAction per property and collected object and adds each to the inherited
 * action. Objects without the property are skipped, and paraAlignment goes only to paragraphs.
 */
package jet.reportLogic.builder;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.ireport.IReport;
import jet.lc.LCBody;
import jet.lc.LCConfiguration;
import jet.report.JRObjectTemplate;
import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.report.JetRptPageBreaker;
import jet.report.JetRptPageEnd;
import jet.report.JetRptPageStart;
import jet.report.JetRptView;
import jet.report.paragraph.build.JetRptParagraph;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.PropertyAction;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.ParagraphLogic;

public class ApplyFlowingObjectsStyleBuilder extends EditingActionBuilder {
	private IReport report;
	private Vector addedObjects;
	private Hashtable addAtomicAction=null;//keys(textDecoration,-,italic...), values("bold","10",)
	/**
	 * Optional per-property override for the changed-by-other flag; a missing key falls back to
	 * the property's isChangeByOther.
	 */
	private Hashtable booleanValue=null;
	private ParagraphLogic paragraphLogic;
	
	public ApplyFlowingObjectsStyleBuilder(Object rpt, Object obj, int iStartOffset, int iLength, 
			Hashtable htAtomic,Hashtable htBoolean) {
		super();
		if(rpt==null)report=null;
		else report=(IReport)rpt;
		paragraphLogic=ObjectLogicFactory.getParagraphLogic();
		addAtomicAction=htAtomic;
		booleanValue=htBoolean;
		Vector children=null;
		if(obj instanceof JetRptDataContainer) {
			children=((JetRptObject)obj).getChildren();
		}
		else if(obj instanceof JetRptPageStart || obj instanceof JetRptPageBreaker){
			// Following siblings up to the next page breaker or page end form the flowing content
			// of a page start or breaker.
			children=new Vector();
			Vector parentChildren=((JetRptObject)obj).getParent().getChildren();
			int k=((JetRptObject)obj).getIndexInChildren()+1;
			while(!(parentChildren.get(k) instanceof JetRptPageBreaker) && !(parentChildren.get(k) instanceof JetRptPageEnd))
				children.add(parentChildren.get(k++));
		}
		else if(obj instanceof LCBody) {
			children=((LCBody)obj).getChildren();
		}
		else if(obj instanceof LCConfiguration) {
			children=((LCConfiguration)obj).getChildren();
		}
		collectFlowingObjects(iStartOffset,iStartOffset+iLength,children);
	}
	/**
	 * A visible static object counts 2 units and a paragraph its size plus 1. A paragraph where
	 * the selection starts is added and passed without checking the end, and later paragraphs are
	 * added only while the end reaches into them. Example: paragraphs of size 5 and 3 with start
	 * 2, end 4 collect only the first, because the second, at offset 6, passes no test.
	 */
	private void collectFlowingObjects(int start,int end,Vector children) {
		addedObjects=new Vector();
		if(start>end)return ;
		int offset=0;
		JetRptObject rptObj;
		for(int i=0;i<children.size();i++) {
		    rptObj=(JetRptObject)children.get(i);
		    // only collect the display object
		    if(rptObj.nameToProperty("display").getInspValue().equalsIgnoreCase("false"))continue;
		    if(isStaticObject(rptObj)){
		    	// Static objects before the start are skipped; from the start on they are added
		    	// while the end reaches their second unit, and an end on or before that unit stops
		    	// the walk.
		    	if(start>offset+1)offset+=2;
		    	else if(start==offset+1){
		    		offset+=2;
		    		if(end==start)return;
		    	}
		    	else {
		    		if(end>offset+1) {
		    			addedObjects.add(rptObj);
		    			offset+=2;
		    		}
		    		else{
		    			if(end==offset+1){
		    				addedObjects.add(rptObj);
		    			}
		    			return;
		    		}
		    	}
		    }
		    else if(rptObj instanceof JetRptParagraph) {
		    	int size=paragraphLogic.getParagraphSize((JetRptParagraph)rptObj);
		    	if(start>offset+size)offset+=(size+1);
		    	else if(start>=offset) {
		    		addedObjects.add(rptObj);
		    		offset+=(size+1);
		    	}
		    	else {
		    		// A paragraph past the start is added if the end reaches past its separator or
		    		// into it; an end exactly at its beginning stops the walk.
		    		if(end>=offset+size+1) {
		    			addedObjects.add(rptObj);
		    			offset+=(size+1);
		    		}
		    		else {
		    			if(end>offset) {
		    				addedObjects.add(rptObj);
		    				return;
		    			}
		    			else if(end==offset)
		    				return;
		    		}
		    	}
		    }
		}
	}
	
	private boolean isStaticObject(JetRptObject rptObj) {
		if(rptObj instanceof JRObjectTemplate 
				&& !(rptObj instanceof JetRptParagraph)
				&& ((JRObjectTemplate)rptObj).position.getCurKey().equalsIgnoreCase("static"))
			return true;
		else
			return false;
	}

	public Action build() {
		// Nothing collected leaves the inherited action as it is.
		if (addedObjects.size() == 0)
			return getAction();
		JetRptView currentView=(JetRptView)getCurrentViewObj(report);
		Enumeration e=addAtomicAction.keys();
		while(e.hasMoreElements()) {
			String paraName=(String)e.nextElement();
			String paraValue=(String)addAtomicAction.get(paraName);
			for(int i=0;i<addedObjects.size();i++) {
				JetRptObject config=(JetRptObject)addedObjects.get(i);
				// paraAlignment is skipped for every non-paragraph object, even one that has such
				// a property.
				if(config.nameToProperty(paraName)==null || (paraName.equals("paraAlignment") && !(config instanceof JetRptParagraph)))
					continue;
				// The flag comes from booleanValue when it holds this key, otherwise from the
				// property's own isChangeByOther.
				boolean bChanged= booleanValue.get(paraName)==null ? config.nameToProperty(paraName).isChangeByOther() 
						: ((Boolean)booleanValue.get(paraName)).booleanValue();				
				PropertyAction action=new PropertyAction();
		    	action.prepareToEditProperty(currentView, config, paraName, paraValue, bChanged);
		    	getAction().addAtomicAction(action);
			}
		}
		return getAction();
	}
}
