/*
 * Holds the auxiliary objects of a layout content as children of one container: action and mode
 * containers, conditional-format lists, per-data-source Java formula sets, the formula class set,
 * on-the-fly measure sets and guideline objects. afterInit scans the children and caches typed
 * references in fields, and deep copies rerun it so the copy's fields point at the copy's own
 * children. Lazy getters create a missing object, add it as a child through the basic component
 * logic and cache it, which keeps the child list and the fields in step.
 * getConditionalFormattingManager combines the format set and the class set into one cached
 * runtime manager.
 */
package jet.lc.impl;

import com.mirevo.util.JRLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.controls.JetAttachable;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.ireport.IReport;
import jet.lc.LCAidObjects;
import jet.report.conditionalFormatting.ConditionalFormatable;
import jet.report.conditionalFormatting.ConditionalFormattingManager;
import jet.report.conditionalFormatting.JetRptConditionalFormatList;
import jet.report.conditionalFormatting.JetRptConditionalFormatSet;
import jet.report.conditionalFormatting.JetRptReportFormulaClassSet;
import jet.report.conditionalFormatting.JetRptReportUFormulaSet;
import jet.report.mode.JetRptModeContainer;
import jet.report.mode.actions.JetRptActionContainer;
import jet.report.onTheFlyFormula.JetRptFlyFormulaMeasureSet;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptDataSet;

public class JetLCAidObjects extends JetLCAbsContainer implements LCAidObjects
{
	private JetContainable actionContainer;
	private JetContainable modeContainer;
	private ConditionalFormattingManager formattingManager = null;
	private JetRptConditionalFormatSet conditionalFormatSet;
	/**
	 * Maps a data source name to its formula set. Each name appears at most once, so during
	 * afterInit a later child with the same name replaces an earlier one.
	 */
	private HashMap uFormulaSets = new HashMap(1);
	private JetRptReportFormulaClassSet formatClassSet;
	
	/**
	 * Run this after the children are loaded. Fields whose type has no matching child keep their
	 * previous value. Fly-formula measure sets are not cached here; they are found by scanning the
	 * children when needed.
	 */
	public void afterInit(){
		for(Iterator iter=this.getChildren().iterator();iter.hasNext();){
			JetObject thisObj = (JetObject )iter.next();
			if(thisObj instanceof JetRptActionContainer){
				actionContainer = (JetRptActionContainer)thisObj;
			}else if(thisObj instanceof JetRptModeContainer){
				modeContainer = (JetRptModeContainer)thisObj;
			}else if(thisObj instanceof JetRptConditionalFormatSet){
				conditionalFormatSet = (JetRptConditionalFormatSet)thisObj;
			}else if(thisObj instanceof JetRptReportUFormulaSet){
				JetRptReportUFormulaSet uSet = (JetRptReportUFormulaSet) thisObj;
				uFormulaSets.put( uSet.getDataSourceName(), uSet);
			} else if(thisObj instanceof JetRptReportFormulaClassSet){
				formatClassSet = (JetRptReportFormulaClassSet)thisObj;
			}
		}
	}
	
	 public boolean canBeBrowse() {
	     return false;
	 }	 
 
    public String getInstancePrefix(){
   	return "LCAidObjects";
    }
	public JetLCAidObjects deepDup(){
		JetLCAidObjects ret = (JetLCAidObjects)super.deepDup();
		// Reruns afterInit on the copy so its cached fields are taken from the copy's own children
		// list.
		ret.afterInit();
		return ret;
	}	
	public JetLCAidObjects deepDupWithName(){
		JetLCAidObjects ret = (JetLCAidObjects)super.deepDupWithName();
		// Same rebuild of the cached fields as in deepDup, applied to the named copy.
		ret.afterInit();
		return ret;
	}	
	public JetRptActionContainer getActionContainer(){
		if(actionContainer == null){
			synchronized(this){
				// The second check under the instance lock ensures concurrent callers create and
				// add only one container. Because it is added as a child, a later afterInit or
				// copy finds it again.
				if(actionContainer == null) { 
					actionContainer = new JetRptActionContainer();
                    ((JetRptActionContainer)actionContainer).setEditable();
					ObjectLogicFactory.getBasicComponentLogic().add(this , (JetRptActionContainer)actionContainer);
				}
			}
		}
		return (JetRptActionContainer)actionContainer;
	}
	
	public JetRptModeContainer getModeContainer(){
		if(modeContainer == null){
			synchronized(this){
				// Same double-checked creation as the action container, giving one mode container
				// per object.
				if(modeContainer == null) { 
				    modeContainer = new JetRptModeContainer();
                    ((JetRptModeContainer)modeContainer).setEditable();
					ObjectLogicFactory.getBasicComponentLogic().add(this,(JetRptModeContainer)modeContainer);
				}
			}
		}
		return (JetRptModeContainer)modeContainer;
	}

	/**
	 * 取得条件样式执行时管理器
	 */
	public ConditionalFormattingManager getConditionalFormattingManager(IReport cReport)
	{
		// Built once and cached, so later calls return the same manager whatever report they pass.
		if (formattingManager == null)
		{
			synchronized(this)
			{
				formattingManager = new ConditionalFormattingManager(cReport);
				// getConditionalFormatSet creates and adds an empty set if none exists. On a fresh
				// object this loop therefore runs zero times and the manager gets no compile
				// units.
				Vector vt = getConditionalFormatSet().getChildren();
				ConditionalFormatable formatData = null;
				for (int i = 0; i < vt.size(); i++)
				{
					JetRptConditionalFormatList lst = (JetRptConditionalFormatList)vt.get(i);
					// Only the first referenced object of each list is used to find the data set,
					// so each list must hold at least one reference for get(0) to succeed.
					formatData = (ConditionalFormatable) lst.getRefObjects().get(0);
					JetRptDataSet dataSet = formatData.getDataSet();
					if (dataSet != null)
					{
						formattingManager.addCompileUnit(formatData, dataSet.getDataSourceName(), lst);
					}
					else
					{
						// A list whose object has no data set is logged at error level 3 and left
						// out, so one bad list does not stop the manager from being built.
						if(JRLog.isError(3))
						{
						    JRLog.error(3 , "[ConditionalFormat]"+formatData+" do not has dataset, so skip conditional formatting defined on it.");
						}
					}
				}
				//如果定义了函数或条件类，则在初始化后《不》尝试重新编译
				if (getConditionalFormatClassSet().getChildren().size() > 0)
				{
					// Reached only when the class set holds at least one child. Like the format
					// set, that class set is created and added if it was missing.
					formattingManager.forceRecompile(false);
				}
			}
		}
		return formattingManager;
	}
	/**
	 * 取得某个数据源下定义的Java函数对象，没有则创建
	 * @param dataSource 数据源名字
	 */
	protected JetRptReportUFormulaSet getUFormulaSet(String dataSource)
	{
		// The unlocked lookup is the fast path. The map is read again under its own lock so two
		// threads asking for a new name create only one set. Example: the first call for "ds1"
		// creates a set, adds it as a child and stores it, and a second call returns that same
		// object.
		JetRptReportUFormulaSet uSet = (JetRptReportUFormulaSet) uFormulaSets.get(dataSource);
		if(uSet == null)
		{
			synchronized (uFormulaSets)
			{
				uSet = (JetRptReportUFormulaSet) uFormulaSets.get(dataSource);
				if (uSet == null)
				{
					uSet = new JetRptReportUFormulaSet(dataSource);
					ObjectLogicFactory.getBasicComponentLogic().add(this, uSet);
					uFormulaSets.put(dataSource, uSet);
				}
			}
		}
		return uSet;
	}
	
	/**
	 * 取得Java条件函数类集合对象
	 */
	protected JetRptReportFormulaClassSet getConditionalFormatClassSet()
	{
		// Creates and adds the class set on first use. Unlike the action and mode getters, this
		// one takes no lock.
		if (formatClassSet == null)
		{
			formatClassSet = new JetRptReportFormulaClassSet();
			ObjectLogicFactory.getBasicComponentLogic().add(this, formatClassSet);
		}
		return formatClassSet;
	}
	
	protected final JetRptConditionalFormatSet getConditionalFormatSet()
	{
		if (conditionalFormatSet == null)
		{
			conditionalFormatSet = new JetRptConditionalFormatSet();
			ObjectLogicFactory.getBasicComponentLogic().add(this, conditionalFormatSet);
		}
		return conditionalFormatSet;
	}
	
	/**
	 * 清空报表中定义的所有Java函数和Java类
	 */
	public void removeAllJetUFormulaAndClass()
	{
		// Removes the class set and every formula set from the children and clears the cached
		// references. The next getter call then recreates empty ones.
		if (formatClassSet != null)
		{
			ObjectLogicFactory.getBasicComponentLogic().remove(formatClassSet);
			formatClassSet = null;
		}
		synchronized (uFormulaSets) 
		{
			Iterator iter = uFormulaSets.values().iterator();
			while(iter.hasNext())
			{
				ObjectLogicFactory.getBasicComponentLogic().remove((JetObject)iter.next());
			}
			uFormulaSets.clear();
		}
	}
	
	/**
	 * 根据条件获取JetRptFlyFormulaMeasureSet对象
	 * @param objName
	 * @param dsName
	 * @param rcName
	 * @param queryName
	 * @param dsType
	 */
	protected JetRptFlyFormulaMeasureSet getFlyFormulaMeasureSet(String objName,String dsName,String rcName,String queryName,int dsType)
	{
		// Scans the children in order and returns the first measure set whose rc, query and data
		// source names all match ignoring case and whose type is equal. Returns null when none
		// matches.
		Vector children = getChildren();
		for(Iterator iter=children.iterator();iter.hasNext();)
		{
			JetObject object = (JetObject)iter.next();
			if(object instanceof JetRptFlyFormulaMeasureSet)
			{
				JetRptFlyFormulaMeasureSet measureSet = (JetRptFlyFormulaMeasureSet)object;
				if(measureSet.getRCName().equalsIgnoreCase(rcName)
					&& measureSet.getQueryName().equalsIgnoreCase(queryName) 
					&& measureSet.getDatasourceName().equalsIgnoreCase(dsName)
					&& measureSet.getDataSourceType()==dsType)
					return measureSet;
			}
		}
		return null;
	}
	
	protected void addFlyFormulaMeasureSet(JetRptFlyFormulaMeasureSet set)
	{
		ObjectLogicFactory.getBasicComponentLogic().add(this, set);
	}
	
	protected void removeFlyFormulaMeasureSet(JetRptFlyFormulaMeasureSet set)
	{
		// Compares by identity, not equals, so the set is removed only when this exact instance is
		// a direct child; otherwise the call does nothing.
		boolean exists=false;
		Vector children = getChildren();
		for(Iterator iter=children.iterator();iter.hasNext();)
		{
			JetObject object = (JetObject)iter.next();
			if(object == set)
			{
				exists=true;
				break;
			}
		}
		if(exists)
			ObjectLogicFactory.getBasicComponentLogic().remove(set);
	}
	
	/**
	 * 为对齐功能所获得的guideline
	 */
	protected List getJetGuidelines(){
		// Builds a new list on each call, holding the children that implement JetAttachable in
		// child order.
		List lcAidObjectsList = new Vector(); 
		for (Iterator itr = this.getChildren().iterator(); itr.hasNext();) {
			JetObject obj = (JetObject) itr.next();
			if (obj instanceof JetAttachable) {
				lcAidObjectsList.add((JetAttachable) obj);
			}
		}
		return lcAidObjectsList;
	}
}
