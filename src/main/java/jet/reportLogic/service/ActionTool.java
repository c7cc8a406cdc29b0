/*
 * Static helpers that combine ActionResultInfo records and find the data containers they belong
 * to. mergeResultInfo folds one record into a list so that, per component, the entry kept is
 * chosen first by operation group and then by action level. A special case turns a stored
 * operation 2 followed by an operation 1 under the same parent into one operation-3 record for the
 * nearest ancestor above paragraphs. getParentContainerRstInfo maps records to records for their
 * nearest action container, found by climbing parents in getDataContainer.
 */
package jet.reportLogic.service;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import jet.controls.JetObject;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDataContainer;
import jet.report.JetRptMap;
import jet.report.JetRptObject;
import jet.report.JetRptReportBody;
import jet.report.JetRptSectionObject;
import jet.report.chart.JetRptChartPlatform;
import jet.report.paragraph.build.JetRptParaReplaceElement;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.reportLogic.action.ActionResultInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

public class ActionTool 
{
	/**
	 * Add the specified ActionResultInfo to the list of ActionResultInfo.
	 * If the specified list of ActionResultInfo has contained any ActionResultInfo which is the same as
	 * the specified ActionResultInfo, the related ActionResultInfo may be replaced. Otherwise the specified
	 * ActionResultInfo will be added to the end of the list.
	 * @param rstInfoList
	 * @param rstInfo
	 */
	public static void mergeResultInfo(List rstInfoList, ActionResultInfo rstInfo)
	{
		// A null list or record is a no-op; list entries that are null or have no component are
		// skipped during the search.
		if(rstInfoList == null || rstInfo == null)
			return;
		int length = rstInfoList.size();
		int i = 0;
		
		// Entries to delete are gathered and removed after the scan so the loop index stays valid.
		Vector duplicated = new Vector();
		for (; i < length; i++) 
		{
			ActionResultInfo tmpStore = (ActionResultInfo) rstInfoList.get(i);
			if(tmpStore == null || tmpStore.getOperatingComponent() == null)
			{
				if (JRLog.isTrace(5))
				{
					JRLog.trace(5, "Action Result Information:  the operating component is null.");
				}
				continue;
			}
			// Only the first entry on the same component is weighed; every match ends the loop,
			// and a record with no match is appended at the end.
			if (isSameComponent(tmpStore.getOperatingComponent(), rstInfo.getOperatingComponent()))
			{
				if (tmpStore.getOperation() != rstInfo.getOperation())
				{
					// Groups rank operations: 1 and 2 are group 2, 4 is group 1, the rest group 0.
					// E.g. stored op 4 and new op 1 give 1 < 2, so the new record takes the stored
					// one's position; stored op 1 and new op 4 keep the stored one.
					if (toOperationGroup(tmpStore.getOperation()) != toOperationGroup(rstInfo.getOperation()))
					{
						if (toOperationGroup(tmpStore.getOperation()) < toOperationGroup(rstInfo
								.getOperation())) 
						{
							rstInfoList.add(rstInfoList.indexOf(tmpStore), rstInfo);
							rstInfoList.remove(tmpStore);
							tmpStore = rstInfo;
						}
					}
					else
					{
						// Within one group only a stored op 2 followed by a new op 1 changes the
						// list; other pairs are just traced.
						if(tmpStore.getOperation() == 2 && rstInfo.getOperation() == 1)
						{
							//remove duplicated element 
							if(isSameComponent(tmpStore.getParentComponent(), rstInfo.getParentComponent()))
							{
								duplicated.add(tmpStore);
								JetObject parentObj = getTopParentComponent(rstInfo);
								ActionResultInfo rst = new ActionResultInfo(parentObj);
								rst.setOperation(3);
								rst.setActionType(3);
								rst.setParentcomponent((JetObject)parentObj.getParent());
								mergeResultInfo(rstInfoList, rst);
							}
							else
							{
								// Different parents keep both records; appending here and then
								// breaking avoids the append at the end.
								rstInfoList.add(rstInfo);
							}
						}
						if (JRLog.isTrace(5)) 
						{
							JRLog
									.trace(5,
											"Action Result Information:  the operation is different :"
													+ tmpStore.getOperation()
													+ "  "
													+ rstInfo.getOperation());
						}
					}
				} else if (ServiceFactory.getActionType().getActionLevel(
						tmpStore.getActionType()) < ServiceFactory
						.getActionType().getActionLevel(rstInfo.getActionType())) 
				{
					// Same operation: the record whose action type has the higher level in
					// ActionType wins, e.g. stored type 3 (level 1) gives way to new type 31
					// (level 4); unknown types get level -1.
					rstInfoList.add(rstInfoList.indexOf(tmpStore), rstInfo);
					rstInfoList.remove(tmpStore);
				}
				break;
			}
		}
		// i reaches length only when nothing matched, since each match breaks.
		if (i == length)
			rstInfoList.add(rstInfo);
		for(int j = 0; j < duplicated.size(); j++)
			rstInfoList.remove((ActionResultInfo)duplicated.get(j));
	}

	protected static void processParentRstInfo(Vector actResultInfo){
		// intentionally does nothing
	}

	/**
	 * Falls back from equals to names for two paragraphs, matching when their direct instance
	 * names are both null or equal, and to the wrapped objects for two replace elements.
	 */
	private static boolean isSameComponent(JetObject comp1, JetObject comp2)
	{
		boolean isSame = comp1.equals(comp2);
		if(!isSame)
		{
			if(comp1 instanceof JetRptParagraph && comp2 instanceof JetRptParagraph)
			{
				String instName1 = comp1.getInstNameDirectly();
				String instName2 = comp2.getInstNameDirectly();
				isSame = (instName1 == instName2) || (instName1 != null && instName1.equals(instName2));
			}
			else if(comp1 instanceof JetRptParaReplaceElement && comp2 instanceof JetRptParaReplaceElement)
			{
				return ((JetRptParaReplaceElement)comp1).getObject().equals(((JetRptParaReplaceElement)comp2).getObject());
			}
		}
		return isSame;
	}
	
    private static int toOperationGroup(int operation)
    {
    	if (operation == 1 || operation == 2)
			return 2;
		if (operation == 4)
			return 1;
		return 0;
    }
    
    /**
     * Starts from the parent, not the operating component, and climbs past paragraphs and replace
     * elements; null if the chain runs out.
     */
    private static JetObject getTopParentComponent(ActionResultInfo rst)
    {
    	JetObject parent = rst.getParentComponent();
    	while(parent != null && (parent instanceof JetRptParaReplaceElement || parent instanceof JetRptParagraph))
    		parent = (JetObject)parent.getParent();
    	return parent;
    }
    
    /**
     * Null when no container is found from the component or from par, or when the container is the
     * operating component itself. The record names the container as both component and parent,
     * copies type and operation, and turns operation 1 or 2 into 3 for an action container.
     */
    private static ActionResultInfo getContainerResultInfo(ActionResultInfo rstInfo, JetObject par)
    {
    	JetRptDataContainer container = getDataContainer((JetRptObject)rstInfo.getOperatingComponent());
    	if(container == null)
    		container = getDataContainer((JetRptObject)par);
    	if(container == null || container.equals(rstInfo.getOperatingComponent()))
    		return null;
    	ActionResultInfo info = new ActionResultInfo(container);
    	info.setActionType(rstInfo.getActionType());
    	info.setOperation(rstInfo.getOperation());
    	info.setParentcomponent(container);
    	if((rstInfo.getOperation() == 1 || rstInfo.getOperation() == 2) && isActionContainer((JetRptObject)info.getOperatingComponent()))
        	info.setOperation(3);
    	return info;
    }
    
    /**
     * A data container is taken as is and anything else is looked up through the data container
     * logic; a container that is not an action container defers to its parent, and a paragraph
     * directly inside a table cell defers to that cell.
     */
    private static JetRptDataContainer getDataContainer(JetRptObject component)
    {
    	JetRptDataContainer container;
    	if(component instanceof JetRptDataContainer)
    		container = (JetRptDataContainer)component;
    	else
    		container = ObjectLogicFactory.getDataContainerLogic().getDataContainer(component, true);
    	if(container == null)
    		return null;
    	if(isActionContainer(container))
    	{
			if(container instanceof JetRptParagraph && 
			   container.getParent() != null &&
			   container.getParent() instanceof JetRptTableCell){
				return getDataContainer((JetRptObject)container.getParent());
			}
    		return container;
    	}
    	JetRptObject parent = (JetRptObject)container.getParent();
    	if(parent != null)
    		return getDataContainer(parent);
    	return null;
    }
    
    /**
     * True only for data containers of the six kinds listed below.
     */
    private static boolean isActionContainer(JetRptObject component)
    {
    	if(!(component instanceof JetRptDataContainer))
    		return false;
    	if(component instanceof JetRptSectionObject || 
    		component instanceof JetRptNewTable || 
    		component instanceof JetRptChartPlatform || 
    		component instanceof JetRptReportBody || 
    		component instanceof JetRptCTCrossTab || 
    		component instanceof JetRptMap)
    		return true;
    	return false;
    }
    
    /**
     * Null for a null list; every element must be an ActionResultInfo. Records with no separate
     * container are left out and nothing is merged, so two records may give entries for the same
     * container.
     */
    public static List getParentContainerRstInfo(List rstInfoList)
    {
    	if(rstInfoList == null)
    		return null;
    	ArrayList retList = new ArrayList();
    	for(ActionResultInfo rstInfo : (List<ActionResultInfo>)rstInfoList)
    	{
    		ActionResultInfo info = getContainerResultInfo(rstInfo, rstInfo.getParentComponent());
    		if(info != null)
    			retList.add(info);
    	}
    	return retList;
    }
}
