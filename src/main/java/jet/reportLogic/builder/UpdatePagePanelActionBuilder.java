/*
 * Turns a new set of page panels into one action that edits, removes and adds panels on the
 * report. build sorts the report's current page panels by pageUsage into normal (0), even (1) and
 * odd (2) groups, keeping their child order. It passes each group, with the matching new array, to
 * updatePanels. That method pairs old and new panels by position and queues an edit for each pair,
 * then either removes the surplus old panels or adds copies of the surplus new ones. When
 * includeBodyActions is set, a removal also deletes the panel's page start and end markers and
 * everything between them from the report body, and an addition inserts a fresh start and end
 * marker.
 */
package jet.reportLogic.builder;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.controls.JetObject;
import jet.report.JetRptPageEnd;
import jet.report.JetRptPagePanel;
import jet.report.JetRptPageStart;
import jet.report.JetRptReportBody;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.OtherObjectAction;
import jet.reportLogic.action.PagePanelAction;
import jet.reportset.JetRptReport;

public class UpdatePagePanelActionBuilder extends EditingActionBuilder
{
	private JetRptReport report;
	private List panelGroups;
	private boolean includeBodyActions;
	
	/**
	 * Defaults to also generating the report body changes.
	 */
	public UpdatePagePanelActionBuilder(Object report, List panelGroups)
	{
		this(report, panelGroups, true);
	}
	
	/**
	 * @param report
	 * @param panelGroups normal, even and odd page panel arrays, in this order
	 * @param includeBodyActions
	 */
	public UpdatePagePanelActionBuilder(Object report, List panelGroups,
			boolean includeBodyActions)
	{
		// Needs the three groups that build reads at indexes 0 to 2; later entries are ignored,
		// and a null entry counts as an empty group.
		if(panelGroups.size() < 3)
			throw new IllegalArgumentException();
		this.report = (JetRptReport)report;
		this.panelGroups = panelGroups;
		this.includeBodyActions = includeBodyActions;
	}
	/**
	 * return action of add, remove, edit.
	 */
	public Action build()
	{
		Vector children = report.getChildren();
		// An entry stays null when the report has no panel of that usage, and updatePanels treats
		// null as size 0; panels with any other pageUsage value are not collected.
		Vector[] oldPanels = new Vector[3];
		for(int i = 0; i < children.size(); i++)
		{
			JetObject obj = (JetObject)children.get(i);
			if(obj instanceof JetRptPagePanel)
			{
				JetRptPagePanel panel = (JetRptPagePanel)obj;
				switch(panel.pageUsage.intValue())
				{
					case 0:		//normal page
						if(oldPanels[0] == null)
							oldPanels[0] = new Vector();
						oldPanels[0].add(panel);
						break;
					case 1:		//even page
						if(oldPanels[1] == null)
							oldPanels[1] = new Vector();
						oldPanels[1].add(panel);
						break;
					case 2:		//odd page
						if(oldPanels[2] == null)
							oldPanels[2] = new Vector();
						oldPanels[2].add(panel);
						break;
				}
			}
		}
		
		updatePanels((JetRptPagePanel[])panelGroups.get(0), oldPanels[0]);
		updatePanels((JetRptPagePanel[])panelGroups.get(1), oldPanels[1]);
		updatePanels((JetRptPagePanel[])panelGroups.get(2), oldPanels[2]);
		return getAction();
	}

	/**
	 * @param newPanelGroup
	 * @param oldPanelGroup
	 */
	private void updatePanels(JetRptPagePanel[] newPanelGroup, Vector oldPanelGroup)
	{
		int newSize = (newPanelGroup == null)? 0 : newPanelGroup.length;
		int oldSize = (oldPanelGroup == null)? 0 : oldPanelGroup.size();
		// Example: 3 new and 5 old panels give 3 edits, then removal of old panels 3 and 4; 4 new
		// and 2 old give 2 edits, then additions of new panels 2 and 3.
		int panelNum = Math.min(newSize, oldSize);
		for(int i = 0; i < panelNum; i++)
		{
			PagePanelAction propAtom = new PagePanelAction();
			propAtom.prepareToEdit(report, oldPanelGroup.get(i), newPanelGroup[i]);
			getAction().addAtomicAction(propAtom);
		}
		// Also taken when both sizes are equal, in which case the loop below does nothing.
		if(panelNum == newSize)		//old >= new, delete
		{
			for(int j = panelNum; j < oldSize; j++)
			{
				PagePanelAction deleteAction = new PagePanelAction();
				JetRptPagePanel panelToDel = (JetRptPagePanel)oldPanelGroup.get(j);
				deleteAction.prepareToRemove(report, panelToDel);
				getAction().addAtomicAction(deleteAction);
				
				if(includeBodyActions)
				{
				//get all elements in page panel and delete them
					JetRptReportBody body = report.getRptBody();
					Iterator iter = report.getRptBody().getChildren().iterator();
					List inObjs = new Vector();
					// One pass over the body: collecting starts at the page start whose panel is
					// panelToDel and stops after a page end for that same panel, so both markers
					// are included.
					boolean inTheRng = false;
					while(iter.hasNext())
					{
						JetObject obj = (JetObject)iter.next();
						if(inTheRng)
						{
							inObjs.add(obj);
							if(obj instanceof JetRptPageEnd)
							{
								inTheRng = (((JetRptPageEnd)obj).getPagePanel() != panelToDel);
							}
						}
						else 
						{
							if(obj instanceof JetRptPageStart)
							{
								inTheRng = (((JetRptPageStart)obj).getPagePanel() == panelToDel);
								if(inTheRng)
									inObjs.add(obj);
							}
						}
					}
					
					// Each collected object gets its own remove action, queued in body order after
					// the panel removal.
					for(int i = 0, c = inObjs.size(); i < c; i++)
					{
						JetObject objToDel = (JetObject)inObjs.get(i);
						OtherObjectAction delAction = new OtherObjectAction();
						delAction.prepareToRemove(-1, report, body, objToDel );
						getAction().addAtomicAction(delAction);
					}
				}
			}
		}
		else		//old < new, add
		{
			for(int j = panelNum; j < newSize; j++)
			{
				PagePanelAction addAction = new PagePanelAction();
				// A deep copy is added rather than the caller's panel, and the caller's instance
				// name is set on it directly so the copy keeps that name.
				JetRptPagePanel panelToAdd = (JetRptPagePanel)newPanelGroup[j].deepDup();
				panelToAdd.setInstNameDirectly(newPanelGroup[j].getInstNameDirectly());
				
				addAction.prepareToAdd(report, panelToAdd);
				getAction().addAtomicAction(addAction);
				
				if(includeBodyActions)
				{
				//insert pagestart and pageend
					JetRptReportBody body = report.getRptBody();
					// Both new markers point at the added copy, not at the caller's panel, and the
					// start is queued before the end.
					JetRptPageStart pStart = new JetRptPageStart();
					pStart.setEditable();
					pStart.setPagePanel(panelToAdd);
					OtherObjectAction startAction = new OtherObjectAction();
					startAction.prepareToInsert(-1, report, body, pStart, -1);
					getAction().addAtomicAction(startAction);
					
					JetRptPageEnd pEnd = new JetRptPageEnd();
					pEnd.setEditable();
					pEnd.setPagePanel(panelToAdd);
					OtherObjectAction endAction = new OtherObjectAction();
					endAction.prepareToInsert(-1, report, body, pEnd, -1);
					getAction().addAtomicAction(endAction);
				}
			}
		}
		
	}
}
