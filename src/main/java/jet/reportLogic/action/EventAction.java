/*
 * Adds, removes or replaces the event-to-action entries of a report object, and can undo and redo
 * each change. Entries live either on the object's current renderer or, when forMessageActions is
 * true, as message-to-action items of a data container. A prepare method sets actionType (2
 * insert, 3 remove, 4 edit) and seeds savedEventLists, and doAtomicAction runs the change. Remove
 * and edit push the entries they replace onto savedEventLists, insert keeps its own list at index
 * 0, and undo reads them back. The undoable and redoable flags flip on each doAtomicAction, undo
 * and redo, and every prepare resets both to false.
 */
package jet.reportLogic.action;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import jet.ireport.IReport;
import jet.report.JetRptDataContainer;
import jet.report.JetRptMsgToActionItem;
import jet.report.JetRptObject;
import jet.report.mode.actions.JetRptAction;
import jet.report.mode.actions.JetRptEventToActionItem;
import jet.report.mode.common.RptAction;
import jet.report.mode.common.RptEventToActionItem;
import jet.report.mode.common.RptRenderer;
import jet.reportLogic.objectInfo.EventToActionInfo;
import jet.reportLogic.objectLogic.ModeRendererLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

/**
 *<b>事件操作</b>
 * 对事件的相关操作
 */
public class EventAction extends AtomicAction implements Insertable,Removable,UndoRedoable,Editable {
	private ModeRendererLogic rendererLogic;
	private IReport report;
	/**	对应的对象 	 */
	private JetRptObject targetObject;
	/** 每项为事件动作信息构成的列表 */
	private List savedEventLists;
	private boolean redoable;
	private boolean undoable;
	/**为true时操作数据容器的消息动作项，否则操作当前渲染器的事件动作项*/
	private boolean forMessageActions = false;

	public EventAction() {
		// actionType is -1 until a prepare call, so doAtomicAction matches no case and only
		// returns targetObject.
		super(-1);
	}

	private void initAction(int type,IReport report){
		actionType = type;
		this.report = report;
		rendererLogic = ObjectLogicFactory.getModeRendererLogic();
		// A new list on every prepare, so lists from an earlier action on this instance are
		// dropped.
		savedEventLists = new LinkedList();
		redoable = false;
		undoable = false;
	}

	/**
	 * 准备对报表对象添加某一事件处理项
	 */
	public void prepareToInsertEventToRender(Object reportObj,Object targetObj,int eventType,int [] condition, Object action){
		// Wraps the single event in a one-element list and passes forMessageActions false, so this
		// entry point always targets the renderer.
		List eventToActionList = new Vector(1);
		eventToActionList.add(new EventToActionInfo(eventType, condition, (RptAction)action));
		prepareToInsertEvent((IReport)reportObj,(JetRptObject)targetObj,false,eventToActionList);
	}

	/**
	 * 用该方法时目标对象应该是普通组件对象
	 */
	public void prepareToRemoveAllEvents(Object reportObj,Object targetObj){
		prepareToRemoveAllEvents((IReport)reportObj, (JetRptObject)targetObj,false);
	}

	public void prepareToRemoveAllEvents(IReport reportObj,JetRptObject targetObj,boolean forMessageActions){
		initAction(3, reportObj);
		targetObject = targetObj;
		this.forMessageActions = forMessageActions;
	}

	public void prepareToInsertEvent(IReport reportObj,JetRptObject targetObject,boolean forMessageActions,List eventToActionList){
		initAction(2, reportObj);
		this.targetObject = targetObject;
		this.forMessageActions = forMessageActions;
		// Stored at index 0, where both insert and the insert branch of undo read it.
		savedEventLists.add(eventToActionList);
	}

	public void prepareToEditEvent(IReport reportObj,JetRptObject targetObject,boolean forMessageActions,List eventToActionList){
		initAction(4,reportObj);
		this.targetObject = targetObject;
		this.forMessageActions = forMessageActions;
		this.savedEventLists.add(eventToActionList);
	}

	/* (non-Javadoc)
	 * @see jet.reportLogic.action.AtomicAction#doAtomicAction()
	 */
	protected Object doAtomicAction() {
		// 2:插入 3:删除 4:编辑
		switch(actionType){
			case 2:insert();
						undoable = true;
						break;
			case 3:remove();
						undoable = true;
						break;
			case 4:
				edit();
				undoable = true;
		}
		return targetObject;
	}

	/* (non-Javadoc)
	 * @see jet.reportLogic.action.AtomicAction#export()
	 */
	protected void export() {}

	/* (non-Javadoc)
	 * @see jet.reportLogic.action.Insertable#insert()
	 */
	public void insert() {
		List eventToActionList = (List)savedEventLists.get(0);
		// With forMessageActions true nothing is inserted, and message entries are skipped here
		// too, so insert only adds renderer events.
		if(!forMessageActions){
			// When getOriginalObject gives back a different object than the target, both objects
			// receive the entry.
			JetRptObject originalObject = (JetRptObject)getOriginalObject(report,targetObject);
			for(Iterator it = eventToActionList.iterator();it.hasNext();){
				EventToActionInfo temp = (EventToActionInfo)it.next();
				if(temp.isForMessageAction())
					continue;
				int eventType = temp.getEventType();
				int [] condition = temp.getCondition();
				RptAction action = temp.getAction();
				rendererLogic.addEventActionToCurrentRenderer(originalObject, eventType, condition, action);
				//原始对象与目标对象不同时，对目标对象也添加一份复制的动作
				if(originalObject != targetObject){
					// The target gets a deepDup copy so the two objects do not share one action
					// instance; the cast requires the action to be a JetRptAction.
					rendererLogic.addEventActionToCurrentRenderer(targetObject, eventType, condition, (RptAction)((JetRptAction)action).deepDup());
				}
			}
		}
	}

	/* (non-Javadoc)
	 * @see jet.reportLogic.action.Removable#remove()
	 */
	public void remove() {
		if(forMessageActions){
			JetRptDataContainer dc = (JetRptDataContainer)targetObject;
			// The current items are converted to EventToActionInfo before the reset so that undo
			// can rebuild them.
			List messageActionList = dc.getAllMessageToItemList();
			List eventToActionList = new Vector();
			for(Iterator it = messageActionList.iterator();it.hasNext();){
				JetRptMsgToActionItem temp = (JetRptMsgToActionItem)it.next();
				eventToActionList.add(new EventToActionInfo(temp.getMessageId(),temp.getMessageName(), temp.getRefAction()));
			}
			//先移去所有的消息事件项目
			ObjectLogicFactory.getDataContainerLogic().resetMessageToActionItems(dc, new Vector());
			savedEventLists.add(eventToActionList);
		}else{
			//删除原始组件所有注册的事件
			JetRptObject originalObject = (JetRptObject)getOriginalObject(report,targetObject);
			// Appended in this order, original first and target second; undo reads index 0 for the
			// original object and index 1 for the target.
			savedEventLists.add(rendererLogic.removeAllEventActionInCurrentRenderer(originalObject));
			savedEventLists.add(rendererLogic.removeAllEventActionInCurrentRenderer(targetObject));
		}
	}
	/**
	 * 首先得到旧的事件动作列表,并更新入savedEventLists
	 * 然后执行重新设定当前的事件动作列表
	 */
	public void edit(){
		// Taking index 0 out and appending the replaced entries keeps one list, so the next edit
		// call, from undo or redo, reinstates what this call replaced. Example: editing A into B
		// leaves [A]; undo calls edit, installs A and leaves [B]; redo installs B again.
		List editedEventToActionList = (List)savedEventLists.remove(0);
		List oldEventToActionList = new Vector();
		if(forMessageActions){
			JetRptDataContainer target = (JetRptDataContainer)targetObject;
			for(Iterator it = target.getAllMessageToItemList().iterator();it.hasNext();){
				JetRptMsgToActionItem temp = (JetRptMsgToActionItem)it.next();
				oldEventToActionList.add(new EventToActionInfo(temp.getMessageId(),temp.getMessageName(), temp.getRefAction()));
			}
			Vector newMsgToItems = new Vector();
			for(Iterator it = editedEventToActionList.iterator();it.hasNext();){
				EventToActionInfo info = (EventToActionInfo)it.next();
				// Only message entries pass in this branch and only non-message entries in the
				// renderer branch, so a mixed list is split by forMessageActions.
				if(!info.isForMessageAction())
					continue;
				newMsgToItems.add(new JetRptMsgToActionItem(info.getMessageId(),info.getMessageName(),info.getAction()));
			}
			ObjectLogicFactory.getDataContainerLogic().resetMessageToActionItems(target,newMsgToItems);
		}else{
			// The old entries are read from the current renderer's supported events before
			// resetEventActionListOfRender replaces them.
			RptRenderer current = rendererLogic.getComponentCurrentRenderer(targetObject);
			for(Iterator it = current.getSupportEvents().iterator();it.hasNext();){
				RptEventToActionItem temp = (RptEventToActionItem)it.next();
				oldEventToActionList.add(new EventToActionInfo(temp.getEventType(), temp.getCondition(), temp.getRefAction()));
			}
			Vector newEventItems = new Vector();
			for(Iterator it = editedEventToActionList.iterator();it.hasNext();){
				EventToActionInfo info = (EventToActionInfo)it.next();
				if(info.isForMessageAction())
					continue;
				newEventItems.add(new JetRptEventToActionItem(info.getEventType(), info.getCondition(), info.getAction()));
			}
			rendererLogic.resetEventActionListOfRender(current, newEventItems);
		}
		savedEventLists.add(oldEventToActionList);
	}

	/* (non-Javadoc)
	 * @see jet.reportLogic.action.UndoRedoable#undo()
	 */
	public Object undo() {
		switch(actionType){
			case 2:
				// The inserted list stays at index 0 after undo, so a later redo inserts the same
				// entries again; the removal is applied to both the original and the target
				// object.
				List eventToActionList = (List)savedEventLists.get(0);
				if (!forMessageActions) {
					JetRptObject originalObject = (JetRptObject)getOriginalObject(report,targetObject);
					for(Iterator it = eventToActionList.iterator();it.hasNext();){
						EventToActionInfo temp = (EventToActionInfo)it.next();
						if(temp.isForMessageAction())
							continue;
						int eventType = temp.getEventType();
						int [] condition = temp.getCondition();
						RptAction action = temp.getAction();
						//撤销插入时移除已添加的事件动作
						rendererLogic.removeEventActionFromCurrentRenderer(originalObject, eventType, condition, action);
						rendererLogic.removeEventActionFromCurrentRenderer(targetObject, eventType, condition, action);
					}
				}
				;break;
			case 3:
        if (forMessageActions) {
          List eventToActionList1 = (List)savedEventLists.
              remove(0);
          Vector newMsgToItems = new Vector();
          for (Iterator it = eventToActionList1.iterator(); it.hasNext(); ) {
            EventToActionInfo temp = (EventToActionInfo) it.next();
            // Entries in this branch are skipped when isForMessageAction is false, so the restore
            // keeps only message actions.
            if (!temp.isForMessageAction()) {
              continue;
            }
            newMsgToItems.add(new JetRptMsgToActionItem(temp.getMessageId(),
                temp.getMessageName(), temp.getAction()));
          }
          ObjectLogicFactory.getDataContainerLogic().
              resetMessageToActionItems( (JetRptDataContainer) targetObject,
                                        newMsgToItems);
        }
        else {
          // The saved lists are cast to Vector, so the lists that
          // removeAllEventActionInCurrentRenderer returned must be Vectors.
          rendererLogic.addEventActionListToCurrentRender( (JetRptObject)
              getOriginalObject(report, targetObject),
              (Vector) savedEventLists.get(0), true);
          rendererLogic.addEventActionListToCurrentRender(targetObject,
              (Vector) savedEventLists.get(1), true);

          // Index 1 is removed before index 0 so the first removal does not shift the second; the
          // list ends empty, ready for remove to refill it on redo.
          savedEventLists.remove(1);
          savedEventLists.remove(0);
        }
        ;
        break;
			// Undoing an edit is one more edit call, which swaps the saved list back in.
			case 4:edit();break;
		}
		undoable = false;
		redoable = true;
		return targetObject;
	}

	/* (non-Javadoc)
	 * @see jet.reportLogic.action.UndoRedoable#redo()
	 */
	public Object redo() {
		// Reruns the prepared action against the state savedEventLists holds after undo.
		doAtomicAction();
		undoable = true;
		redoable = false;
		return targetObject;
	}

	/* (non-Javadoc)
	 * @see jet.reportLogic.action.UndoRedoable#getConverse()
	 */
	public AtomicAction getConverse() {
		//TODO 暂时还没实现
		return null;
	}

	/* (non-Javadoc)
	 * @see jet.reportLogic.action.UndoRedoable#isUndoable()
	 */
	public boolean isUndoable() {
		return undoable;
	}

	/* (non-Javadoc)
	 * @see jet.reportLogic.action.UndoRedoable#isRedoable()
	 */
	public boolean isRedoable() {
		return redoable;
	}

}
