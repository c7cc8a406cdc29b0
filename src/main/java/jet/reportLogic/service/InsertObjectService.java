package jet.reportLogic.service;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import jet.report.JRObjectTemplate;
import jet.report.JetRptFilterControl;
import jet.report.JetRptObject;
import jet.report.JetRptSectionObject;
import jet.report.table.JetRptTableCell;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.ActionException;
import jet.reportLogic.action.ActionResultInfo;
import jet.reportLogic.builder.AddDataSetActionBuilder;
import jet.reportLogic.builder.AddHeaderOrFooterActionBuilder;
import jet.reportLogic.builder.AddPagePanelActionBuilder;
import jet.reportLogic.builder.ChangeFilterCtrlColumnActionBuilder;
import jet.reportLogic.builder.InsertDetailPanelActionBuilder;
import jet.reportLogic.builder.InsertFieldsInDetailBuilder;
import jet.reportLogic.builder.InsertGroupPanelActionBuilder;
import jet.reportLogic.builder.InsertOtherObjectActionBuilder;
import jet.reportLogic.builder.InsertPageControllerActionBuilder;
import jet.reportLogic.builder.InsertReportActionBuilder;
import jet.reportLogic.builder.InsertSubReportActionBuilder;
import jet.reportLogic.builder.ReplaceFlowingSelectionsBuilder;
import jet.reportLogic.objectInfo.FilterControlInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.infocenter.IReportViewCenter;
import jet.util.IntVector;

/**
 * 对插入一些对象功能的接口提供服务。
 * 
 * @see AddHeaderOrFooterActionBuilder
 * @see InsertGroupPanelActionBuilder
 * @see InsertDetailPanelActionBuilder
 */
public class InsertObjectService extends AbstractObjectService {
    /**
     * 插入位置，最后。
     */
    public static final int INSERT_AT_LAST = -1;
    /**
     * 插入位置，最前。
     */
    public static final int INSERT_AT_FIRST = 0;

    /**
     * 添加报表对象。
     * 
     * @param seg
     *            报表对象。
     * @return 执行结果信息。<code>InsertReportActionBuilder</code>
     * @see InsertReportActionBuilder
     */
    public Vector addReport(Object ds, Object seg) {
        // Any failure while building or running is swallowed and turned into a null return, so
        // callers must check for null.
        Action a;
        try {
            a = new InsertReportActionBuilder(ds, seg).build();
            return a.doAction();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 插入DataSet
     * 
     * @param ds
     *            数据集合。
     * @param data
     *            数据集对象。
     * @return 执行结果信息。 <code>AddDataSetActionBuilder</code>
     * @see AddDataSetActionBuilder
     */
    public Vector addDataSet(Object ds, Object data) {
        // Only the build step is guarded; errors while running the action are not caught here and
        // go to the caller.
        Action a = null;
        try {
            a = (new AddDataSetActionBuilder(ds, data)).build();
        } catch (Exception e) {
            return null;
        }
        return doActionWithRstInfo(null, a, null, actionGroup);
    }

    /**
     * 插入页对象。
     * 
     * @param ds
     *            数据集合。
     * @param sec
     *            段落对象。
     */
    public Vector addPagePanel(Object ds, Object sec) {
        Action a;
        try {
            a = (new AddPagePanelActionBuilder(ds, sec)).build();
            return a.doAction();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 添加Footer。
     * 
     * @param actionMgr
     *            Action管理器。
     * @param ds
     *            数据集合。
     * @param sec
     *            段落对象。
     * @see AddHeaderOrFooterActionBuilder
     */
    public Vector addFooter(ActionManagerForService actionMgr, Object ds, Object sec,
            IReportViewCenter rptCntr) {
        try {
            Action a;
            // With no manager the action runs directly and rptCntr is ignored; with a manager it
            // runs through the manager together with rptCntr.
            if (actionMgr == null) {
            	a = (new AddHeaderOrFooterActionBuilder(ds, sec, false)).build();
            	return a.doAction();
            } 
            a = (new AddHeaderOrFooterActionBuilder(ds, sec, false)).build();
            return actionMgr.doAction(a, rptCntr);
            
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 添加Header
     * 
     * @param actionMgr
     *            Action管理器。
     * @param ds
     *            数据集合。
     * @param sec
     *            段落对象。
     * @see AddHeaderOrFooterActionBuilder
     */
    public Vector addHeader(ActionManagerForService actionMgr, Object ds, Object sec,
            IReportViewCenter rptCntr) {
        try {
            Action a;
            if (actionMgr == null) {
            	a = (new AddHeaderOrFooterActionBuilder(ds, sec, true)).build();
                return a.doAction();
            }
            a = (new AddHeaderOrFooterActionBuilder(ds, sec, true)).build();
            return actionMgr.doAction(a, rptCntr);
            
        } catch (Exception e) {
            return null;
        }

    }

    /**
     * 插入页起始／结束标记。
     * 
     * @param actionMgr
     *            Action管理器。
     * @param ds
     *            数据集合。
     * @param parent
     *            父对象。
     * @param start
     *            页起始标记对象。
     * @param end
     *            页结束标记对象。
     * @param sec
     *            段落对象。
     * @see InsertPageControllerActionBuilder
     * @see insertPageBreaker
     */
    public Vector insertPageStartEnd(ActionManagerForService actionMgr, Object ds, Object parent,
            Object start, Object end, Object sec, int startIndex, int endIndex,
            IReportViewCenter rptCntr) {
        try {
            Action a;
            if (actionMgr == null) {
            	a = (new InsertPageControllerActionBuilder(ds, parent, start, end, sec, startIndex,
            	        endIndex)).build();
            	return a.doAction();
            } 
            a = (new InsertPageControllerActionBuilder(ds, parent, start, end, sec, startIndex,
                    endIndex)).build();
            return actionMgr.doAction(a, rptCntr);
            
        } catch (Exception e) {
            return null;
        }

    }

    /**
     * 插入页断标记。
     * 
     * @param actionMgr
     *            Action管理器。
     * @param ds
     *            数据集合。
     * @param parent
     *            父对象。
     * @param brk
     *            页断标记对象。
     * @param sec
     *            段落位置。
     * @see InsertPageControllerActionBuilder
     * @see insertPageStartEnd
     */
    public Vector insertPageBreaker(ActionManagerForService actionMgr, Object ds, Object parent,
            Object brk, int sec, IReportViewCenter rptCntr) {
        try {
            Action a;
            if (actionMgr == null) {
            	a = (new InsertPageControllerActionBuilder(ds, parent, brk, sec)).build();
            	return a.doAction();
            } 
            a = (new InsertPageControllerActionBuilder(ds, parent, brk, sec)).build();
            return actionMgr.doAction(a, rptCntr);
        } catch (Exception e) {
            return null;
        }

    }

    /**
     * 向主报表添加子报表。
     * 
     * @param actionMgr
     *            Action管理器。
     * @param ds
     *            数据集合。
     * @param par
     *            报表对象。
     * @param sub
     *            子报表。
     * @param sec
     *            段落对象。
     * @param offX
     *            子报表X偏移位置。
     * @param offY
     *            子报表Y偏移位置。
     * @see InsertSubReportActionBuilder
     */
    public Vector insertSubReport(ActionManagerForService actionMgr, Object ds, Object par,
            Object sub, int sec, int offX, int offY, IReportViewCenter rptCntr) {
        try {
			Action a;
			if (actionMgr == null) {
				a = (new InsertSubReportActionBuilder(ds, par, sub, 
						sec, offX, offY)).build();
				return a.doAction();
            }
			a = (new InsertSubReportActionBuilder(ds, par, sub,
                    sec, offX, offY)).build();
            return actionMgr.doAction(a, rptCntr);
            
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 插入图形和文本对象。
     * 
     * @param mgr
     *            Action管理器。
     * @param data
     *            数据集合。
     * @param parentPath
     *            父对象路径。
     * @param textOrShape
     *            图形和文本对象。
     * @param sec
     *            段落对象。
     * @param sectionInX
     *            X位置。
     * @param sectionInY
     *            Y位置。
     * @param rptCntr
     *            报表外观。
     * @see Object
     * @see insertOtherObject
     */
    public Vector insertSectionObject(ActionManagerForService mgr, Object data, Object parentPath,
            Object textOrShape, int sec, int sectionInX, int sectionInY, IReportViewCenter rptCntr)
            throws ActionException {
        return insertOtherObjectDefault(mgr, data, parentPath, textOrShape, sec, sectionInX,
                sectionInY, rptCntr);
    }

    /**
     * 添加Group面板。
     * 
     * @param actionMgr
     *            Action管理器。
     * @param data
     *            数据集合。
     * @param sec
     *            段落对象。
     * @param group
     *            Group对象。
     * @param index
     *            插入位置。
     * @see insertGroupPanel
     */
    public Vector addGroupPanel(ActionManagerForService actionMgr, Object data, Object sec,
            Object group, int index, IReportViewCenter rptCntr) {
        Action a;
        try {
            if (actionMgr == null) {
            	a = (new InsertGroupPanelActionBuilder(data, sec, group, index)).build();
            	return a.doAction();
            } 
            a = (new InsertGroupPanelActionBuilder(data, sec, group, index)).build();
            return actionMgr.doAction(a, rptCntr);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 添加Group。
     * 
     * @param actionMgr
     *            Action管理器。
     * @param data
     *            数据集合。
     * @param secParent
     *            段落对象。
     * @param group
     *            Group对象。
     * @param sec
     *            Object对象。
     * @see addGroupPanel
     */
    public Vector insertGroupPanel(ActionManagerForService actionMgr, Object data,
            Object secParent, Object group, int sec, IReportViewCenter rptCntr) {
        Action a;
        try {
            JetRptSectionObject sectionObject = null;
            if (secParent instanceof JetRptObject)
                sectionObject = ObjectLogicFactory.getSectionObjectLogic().getSectionObject(
                        (JetRptObject) secParent);

            // The section is looked up only when secParent is a JetRptObject; otherwise null goes
            // to the builder.
            a = new InsertGroupPanelActionBuilder(data, sectionObject, secParent, group, sec)
                    .build();
        } catch (Exception e) {
            return null;
        }
        return doActionWithRstInfo(actionMgr, a, rptCntr, actionGroup);
    }

    /**
     * 插入明细信息对象。
     * 
     * @param actionMgr
     *            Action管理器。
     * @param data
     *            数据集合。
     * @param parent
     *            父组对象。
     * @param detail
     *            明细对象。
     * @param sec
     *            段落对象。
     * @see InsertDetailPanelActionBuilder
     */
    public Vector insertDetailPanel(ActionManagerForService actionMgr, Object data, Object parent,
            Object detail, int sec, IReportViewCenter rptCntr) {
        try {
			Action a;
			if (actionMgr == null) {
				a = (new InsertDetailPanelActionBuilder(data, parent, detail,
						sec)).build();
				return a.doAction();
            }
			a = (new InsertDetailPanelActionBuilder(data, parent, detail, sec))
                    .build();
            return actionMgr.doAction(a, rptCntr);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 插入数据字段。
     * 
     * @param actionMgr
     *            Action管理器。
     * @param data
     *            数据集合对象。
     * @param parent
     *            父组对象。
     * @param field
     *            数据字段。
     * @param sec
     *            段落对象。
     * @param sectionInX
     *            X位置。
     * @param sectionInY
     *            Y位置。
     * @param rptCntr
     *            报表外观。
     * @see Object
     * @see insertOtherObject
     */
    public Vector insertDBField(ActionManagerForService actionMgr, Object data, Object parent,
            Object field, int sec, int sectionInX, int sectionInY, IReportViewCenter rptCntr)
            throws ActionException {
        return insertOtherObjectDefault(actionMgr, data, parent, field, sec, sectionInX, sectionInY,
                rptCntr);
    }

    /**
     * 在Detail对象中，插入多个字段。
     * 
     * @param actionMgr
     *            Action管理器。
     * @param data
     *            数据集合。
     * @param container
     *            Disposition对象。
     * @param detail
     *            Detail对象。
     * @param parent
     *            父对象。
     * @param objs
     *            数据字段集合。
     * @param secs
     *            段落集合。
     * @param offset
     *            偏移
     * @param rptCntr
     *            报表外观。
     */
    public Vector insertFieldsInDetailPanel(ActionManagerForService actionMgr, Object data,
            Object container, Object detail, Object parent, Vector objs, Vector secs,
            Vector offset, IReportViewCenter rptCntr) throws ActionException {
        // Unlike most methods here, failures are rethrown as ActionException instead of returning
        // null.
        try {
            if (actionMgr == null) {
                return (new InsertFieldsInDetailBuilder(data, container,
                        detail, parent, objs, secs, offset)).build().doAction();
            }
        	Action a = (new InsertFieldsInDetailBuilder(data, container,
                    detail, parent, objs, secs, offset)).build();
            return actionMgr.doAction(a, rptCntr);
        } catch (Exception e) {
            throw new ActionException(e);
        }
    }

    /**
     * 在不同的对象中，添加多个对象。
     * 
     * @param actionMgr
     *            Action管理器。
     * @param ds
     *            数据集合对象。
     * @param parents
     *            父对象集合。
     * @param objs
     *            多个对象。
     * @param indexes
     *            段落位置集合。
     * @param offsetXs
     *            X位置集合。
     * @param offsetYs
     *            Y位置集合。
     * @param maintainCurrentSelection
     *            是否维护当前选择，如果是，产生的对象处于被选状态；反之不在被选择状态。
     * @param rptCntr
     *            报表外观。
     * @see InsertOtherObjectActionBuilder
     */
    public Vector insertObjectsInDifferentParents(ActionManagerForService actionMgr, Object ds,
            Vector parents, Vector objs, IntVector indexes, IntVector offsetXs, IntVector offsetYs,
            boolean maintainCurrentSelection, IReportViewCenter rptCntr) throws ActionException {
        // With no manager each object is inserted and executed at once, one by one, so an error in
        // a later element leaves the earlier ones already inserted.
        Vector as = new Vector();
        try {
            if (actionMgr == null) {
                // parents, indexes, offsetXs and offsetYs are read at the same position as objs,
                // so each must be at least as long as objs or the loop throws.
                for (int i = 0; i < objs.size(); i++) {
                    Vector one = insertOtherObject(actionMgr, ds, parents.get(i), objs.get(i),
                            indexes.elementAt(i), offsetXs.elementAt(i), offsetYs.elementAt(i),
                            false, maintainCurrentSelection, rptCntr);
                    as.addAll(one);
                }
                return as;
            }
            Action a;
            // With a manager every action is built first and all run together in one call, so a
            // failure while building means none of them run.
            Vector allRight = new Vector();
            for (int i = 0; i < objs.size(); i++) {
                Object obj = objs.get(i);
                //replace content in table cell
                if (isTableCell((JetRptObject) parents.get(i))) {
                	if (obj instanceof JRObjectTemplate) {
                		//difference between mouse down and mouse up.
                    	((JRObjectTemplate)obj).x.setUnitValue(offsetXs 
    							.elementAt(i) + ((JRObjectTemplate) obj).x.getUnit());
                    	((JRObjectTemplate)obj).y.setUnitValue(offsetYs 
    							.elementAt(i) + ((JRObjectTemplate) obj).y.getUnit());
                    }
                	// The replace action here uses the index from indexes and no data container
                	// conversion.
                	a = (new ReplaceFlowingSelectionsBuilder(ds, parents.get(i), 
                			indexes.elementAt(i), 0, obj, new Hashtable(), new Hashtable(),
                			maintainCurrentSelection, false).build());
                } else {
                	// A Vector entry is passed on as it is, so a whole group goes to one parent
                	// with one offset.
                	if (obj instanceof Vector) {
                		a = new InsertOtherObjectActionBuilder(ds, parents.get(i),
                        (Vector) objs.get(i), indexes.elementAt(i),
                        offsetXs.elementAt(i), offsetYs.elementAt(i),
                        maintainCurrentSelection, false, false).build();
                	} else {
                		Vector vector = new Vector();
                		vector.add(obj);
                		a = new InsertOtherObjectActionBuilder(ds, parents.get(i),
                                vector, indexes.elementAt(i),
                                offsetXs.elementAt(i), offsetYs.elementAt(i),
                                maintainCurrentSelection, false, false).build();
                	}
                }
                allRight.add(a);
            }
            return doActionWithRstInfo(actionMgr, allRight, rptCntr, actionGroup);
        } catch (Exception e) {
            // Every failure, including a bad cast or an index out of range, is rethrown as
            // ActionException, unlike the single-object methods that return null.
            throw new ActionException(e);
        }
    }

    /**
     * 在不同的父对象中，替换多个对象。
     * 
     * @param actionMgr
     *            Action管理器。
     * @param ds
     *            数据集合对象。
     * @param parents
     *            父对象集合。
     * @param objs
     *            多个对象。
     * @param indexes
     *            段落位置集合。
     * @param targetIndexes
     *            目标位置集合。
     * @param isChangeDCToFit
     *            转化联系数据仓。
     * @param maintainCurrentSelection
     *            是否维护当前选择。
     * @param rptCntr
     *            报表外观。
     * @see ReplaceFlowingSelectionsBuilder
     */
    public Vector replaceObjectsInDifferentParents(ActionManagerForService actionMgr, Object ds,
            Vector parents, Vector objs, Vector indexes, Vector targetIndexes,
            boolean isChangeDCToFit, boolean maintainCurrentSelection, IReportViewCenter rptCntr)
            throws ActionException {
        try {
            Vector actions = new Vector();
            Vector filterCtrls = new Vector();
            // Filter controls are collected both from top-level entries and from inside Vector
            // entries, one level deep only.
            for (int i = 0; i < objs.size(); i++) {
                Object obj = objs.get(i);
                if (obj instanceof Vector) {
                    for (int j = 0; j < ((Vector) obj).size(); j++) {
                        Object element = ((Vector) obj).get(j);
                        if (element instanceof JetRptFilterControl) {
                            filterCtrls.add((JetRptFilterControl) element);
                        }
                    }
                } else if (obj instanceof JetRptFilterControl) {
                    filterCtrls.add((JetRptFilterControl) obj);
                }
                // indexes and targetIndexes must hold Integer values at the same positions as
                // objs; anything else throws ClassCastException, which is rethrown as
                // ActionException.
                actions.add(new ReplaceFlowingSelectionsBuilder(ds, parents.get(i),
                        ((Integer) indexes.get(i)).intValue(), 0,
                        ((Integer) targetIndexes.get(i)).intValue(), obj, new Hashtable(),
                        new Hashtable(), maintainCurrentSelection, isChangeDCToFit).build());
            }
            // An empty objs list is reported as an error instead of returning an empty result.
            if (actions.size() == 0) {
                throw new ActionException(new NullPointerException("No action produced."));
            }
            // A null action group is replaced by a new Vector, so both calls below share one
            // group.
            Vector actionGroup = getActionGroup();
            if (actionGroup == null)
                actionGroup = new Vector();
            Vector result = doActionWithRstInfo(actionMgr, actions, rptCntr, actionGroup);
            // No follow-up actions are built for the filter controls, so this list stays empty.
            Vector filterActions = new Vector();
            for (JetRptFilterControl ctl : (Vector<JetRptFilterControl>) filterCtrls) {
            }
            // Result infos from the second run are merged into the first result, so the caller
            // gets a single combined list.
            for (ActionResultInfo element : (Vector<ActionResultInfo>) doActionWithRstInfo(
                    actionMgr, filterActions, rptCntr, actionGroup)) {
                ActionTool.mergeResultInfo(result, element);
            }
            return result;
        } catch (Exception e) {
            throw new ActionException(e);
        }
    }

    /**
     * 添加表格／制表信息对象。
     * 
     * @param actionMgr
     *            Action管理器。
     * @param ds
     *            数据集合。
     * @param parent
     *            父组对象。
     * @param tabOrTab
     *            表格／制表信息对象。
     * @param sec
     *            段落对象。
     * @param offX
     *            X位置。
     * @param offY
     *            Y位置。
     * @param rptCntr
     *            报表外观。
     * @see Object
     * @see insertOtherObject
     */
    public Vector insertCrosstable(ActionManagerForService actionMgr, Object ds, Object parent,
            Object tabOrTab, int sec, int offX, int offY, boolean maintainCurrentSelection,
            IReportViewCenter rptCntr) throws ActionException {
        return insertOtherObject(actionMgr, ds, parent, tabOrTab, sec, offX, offY, false,
                maintainCurrentSelection, rptCntr);
    }

    /**
     * 添加表格／制表信息对象。
     * 
     * @param actionMgr
     *            Action管理器。
     * @param ds
     *            数据集合。
     * @param parent
     *            父组对象。
     * @param tabOrTab
     *            表格／制表信息对象。
     * @param sec
     *            段落对象。
     * @param offX
     *            X位置。
     * @param offY
     *            Y位置。
     * @param rptCntr
     *            报表外观。
     * @see Object
     * @see insertOtherObject
     */
    public Vector insertTable(ActionManagerForService actionMgr, Object ds, Object parent,
            Object tabOrTab, int sec, int offX, int offY, boolean maintainCurrentSelection,
            IReportViewCenter rptCntr) throws ActionException {
        return insertOtherObject(actionMgr, ds, parent, tabOrTab, sec, offX, offY, false,
                maintainCurrentSelection, rptCntr);
    }

    /**
     * 添加表格／制表信息对象。
     * 
     * @param actionMgr
     *            Action管理器。
     * @param ds
     *            数据集合。
     * @param parent
     *            父组对象。
     * @param tabOrTab
     *            表格／制表信息对象。
     * @param sec
     *            段落对象。
     * @param offX
     *            X位置。
     * @param offY
     *            Y位置。
     * @param rptCntr
     *            报表外观。
     * @see Object
     * @see insertOtherObject
     */
    public Vector insertTabula(ActionManagerForService actionMgr, Object ds, Object parent,
            Object tabOrTab, int sec, int offX, int offY, IReportViewCenter rptCntr)
            throws ActionException {
        return insertOtherObjectDefault(actionMgr, ds, parent, tabOrTab, sec, offX, offY, rptCntr);
    }

    /**
     * 添加图表对象。
     * 
     * @param actionMgr
     *            Action管理器。
     * @param ds
     *            数据集合。
     * @param parent
     *            父组对象。
     * @param chart
     *            图表对象。
     * @param sec
     *            段落对象。
     * @param offX
     *            X位置。
     * @param offY
     *            Y位置。
     * @param rptCntr
     *            报表外观。
     * @see Object
     * @see insertOtherObject
     */
    public Vector insertChart(ActionManagerForService actionMgr, Object ds, Object parent,
            Object chart, int sec, int offX, int offY, boolean maintainCurrentSelection,
            IReportViewCenter rptCntr) throws ActionException {
        return insertOtherObject(actionMgr, ds, parent, chart, sec, offX, offY, false,
                maintainCurrentSelection, rptCntr);
    }

    /**
     * 添加文本框。
     * 
     * @param actionMgr
     *            Action管理器。
     * @param ds
     *            数据集合。
     * @param parent
     *            父组对象。
     * @param paragraph
     *            文本对象。
     * @param sec
     *            段落对象。
     * @param offX
     *            X位置。
     * @param offY
     *            Y位置。
     * @param rptCntr
     *            报表外观。
     * @see Object
     * @see insertOtherObject insertOtherObjectDefault
     */
    public Vector insertParagraph(ActionManagerForService actionMgr, Object ds, Object parent,
            Object paragraph, int sec, int offX, int offY, IReportViewCenter rptCntr)
            throws ActionException {
        return insertOtherObjectDefault(actionMgr, ds, parent, paragraph, sec, offX, offY, rptCntr);
    }

    /**
     * 添加报表标签对象。
     * 
     * @param actionMgr
     *            Action管理器。
     * @param ds
     *            数据集合。
     * @param parent
     *            父组对象。
     * @param label
     *            标签对象。
     * @param sec
     *            段落对象。
     * @param offX
     *            X位置。
     * @param offY
     *            Y位置。
     * @param rptCntr
     *            报表外观。
     * @see Object
     * @see insertOtherObject
     */
    public Vector insertLabel(ActionManagerForService actionMgr, Object ds, Object parent,
            Object label, int sec, int offX, int offY, IReportViewCenter rptCntr)
            throws ActionException {
        return insertOtherObjectDefault(actionMgr, ds, parent, label, sec, offX, offY, rptCntr);
    }

    /**
     * 添加弧形。
     * 
     * @param actionMgr
     *            Action管理器。
     * @param ds
     *            数据集合。
     * @param parent
     *            父组对象。
     * @param arc
     *            弧形。
     * @param sec
     *            段落对象。
     * @param rptCntr
     *            报表外观。
     * @see Object
     * @see insertOtherObject
     */
    public Vector insertArcSharp(ActionManagerForService actionMgr, Object ds, Object parent,
            Object arc, int sec, IReportViewCenter rptCntr) throws ActionException {
        return insertOtherObjectDefault(actionMgr, ds, parent, arc, sec, 0, 0, rptCntr);
    }

    /**
     * 添加椭圆形。
     * 
     * @param actionMgr
     *            Action管理器。
     * @param ds
     *            数据集合。
     * @param parent
     *            父组对象。
     * @param oval
     *            椭圆形。
     * @param sec
     *            段落对象。
     * @param rptCntr
     *            报表外观。
     * @see Object
     * @see insertOtherObject
     */
    public Vector insertOvalSharp(ActionManagerForService actionMgr, Object ds, Object parent,
            Object oval, int sec, IReportViewCenter rptCntr) throws ActionException {
        return insertOtherObjectDefault(actionMgr, ds, parent, oval, sec, 0, 0, rptCntr);
    }

    /**
     * 添加矩圆形。
     * 
     * @param actionMgr
     *            Action管理器。
     * @param ds
     *            数据集合。
     * @param parent
     *            父组对象。
     * @param rbox
     *            矩圆形。
     * @param sec
     *            段落对象。
     * @param rptCntr
     *            报表外观。
     * @see Object
     * @see insertOtherObject
     */
    public Vector insertRoundBoxSharp(ActionManagerForService actionMgr, Object ds, Object parent,
            Object rbox, int sec, IReportViewCenter rptCntr) throws ActionException {
        return insertOtherObjectDefault(actionMgr, ds, parent, rbox, sec, 0, 0, rptCntr);
    }

    /**
     * 添加图片。
     * 
     * @param actionMgr
     *            Action管理器。
     * @param ds
     *            数据集合。
     * @param parent
     *            父组对象。
     * @param pic
     *            图片信息对象。
     * @param sec
     *            段落对象。
     * @param offX
     *            X位置。
     * @param offY
     *            Y位置。
     * @param rptCntr
     *            报表外观。
     * @see Object
     * @see insertOtherObject
     */
    public Vector insertPicture(ActionManagerForService actionMgr, Object ds, Object parent,
            Object pic, int sec, int offX, int offY, IReportViewCenter rptCntr)
            throws ActionException {
        return insertOtherObjectDefault(actionMgr, ds, parent, pic, sec, offX, offY, rptCntr);
    }

    /**
     * 添加地图。
     * 
     * @param actionMgr
     *            Action管理器。
     * @param ds
     *            数据集合。
     * @param parent
     *            父组对象。
     * @param map
     *            地图信息对象。
     * @param sec
     *            段落对象。
     * @param rptCntr
     *            报表外观。
     * @see Object
     */
    public Vector insertMap(ActionManagerForService actionMgr, Object ds, Object parent,
            Object map, int sec, IReportViewCenter rptCntr) throws ActionException {
        return insertOtherObjectDefault(actionMgr, ds, parent, map, sec, 0, 0, rptCntr);
    }

    /**
     * 在指定的父对象下，添加条形码。
     * 
     * @param mgr
     * @param data
     * @param parent
     * @param sec
     * @param rptCntr
     * @see insertOtherObjectDefault
     */
    public Vector insertBarcode(ActionManagerForService mgr, Object data, Object parent,
            Object barcode, int sec, int sectionInX, int sectionInY, IReportViewCenter rptCntr)
            throws ActionException {
        return insertOtherObjectDefault(mgr, data, parent, barcode, sec, sectionInX, sectionInY,
                rptCntr);
    }

    /**
     * 添加的部份对象是在默认的方式下。
     * 
     * @param mgr
     *            Action管理器。
     * @param data
     *            数据集合。
     * @param parent
     *            父组对象。
     * @param newObj
     *            对象。
     * @param sec
     *            段落对象。
     * @param offX
     *            X位置。
     * @param offY
     *            Y位置。
     * @param rptCntr
     *            报表外观。
     * @see Object
     * @see insertOtherObject
     */
    private Vector insertOtherObjectDefault(ActionManagerForService mgr, Object data,
            Object parent, Object newObj, int sec, int offX, int offY, IReportViewCenter rptCntr)
            throws ActionException {
        // The default path never converts data containers to fit, and it always keeps the new
        // object selected.
        return insertOtherObject(mgr, data, parent, newObj, sec, offX, offY, false, true, rptCntr);
    }

    /**
     * 添加对象。
     * 
     * @param actionMgr
     *            Action管理器。
     * @param ds
     *            数据集合。
     * @param parent
     *            父对象。
     * @param newObj
     *            对象。
     * @param sec
     *            段落对象。。
     * @param offX
     *            X位置。
     * @param offY
     *            Y位置。
     * @param isChangeDCToFit
     *            转化联系数据仓。
     * @param maintainCurrentSelection
     *            是否维护当前选择。
     * @param rptCntr
     *            报表外观。
     * @see Object
     * @see insertOtherObject
     */
	public Vector insertOtherObject(ActionManagerForService actionMgr,
			Object ds, Object parent, Object newObj, int sec, int offX,
			int offY, boolean isChangeDCToFit,
			boolean maintainCurrentSelection, IReportViewCenter rptCntr)
			throws ActionException {
		Action a;
		// Table cells hold flowing content, so a new object replaces the cell content at index sec
		// instead of being placed at a free position; a parent that is not a JetRptObject fails
		// with ClassCastException before either branch.
		if (isTableCell((JetRptObject) parent)) {
			// For a template the drop offset is added to the position it already has, so the same
			// template dropped twice moves twice; for example x=10 with offX=5 becomes 15 and then
			// 20.
			if (newObj instanceof JRObjectTemplate) {
				// difference between mouse down and mouse up.
				((JRObjectTemplate) newObj).x.setUnitValue(offX
						+ ((JRObjectTemplate) newObj).x.getUnit());
				((JRObjectTemplate) newObj).y.setUnitValue(offY
						+ ((JRObjectTemplate) newObj).y.getUnit());
			}
			// The replace builder gets empty tables and source index 0, so nothing from an earlier
			// selection is carried into the cell.
			a = (new ReplaceFlowingSelectionsBuilder(ds, parent,
					sec, 0, newObj, new Hashtable(), new Hashtable(),
					maintainCurrentSelection, isChangeDCToFit).build());
		} else {
			// The insert builder always takes a list, so a single object is wrapped in a
			// one-element Vector; the boolean passed as false is fixed and does not follow any
			// parameter.
			Vector vector = new Vector();
			vector.add(newObj);
			a = (new InsertOtherObjectActionBuilder(
					ds,
					parent,
					vector,
					sec,
					offX,
					offY,
					maintainCurrentSelection,
					false,
					isChangeDCToFit).build());
		}
		// The action runs through the shared helper, so a null manager and the current actionGroup
		// are handled there the same way as in the other insert methods.
		return doActionWithRstInfo(actionMgr, a, rptCntr, actionGroup);
	}

    /**
     * 添加筛选控制项。
     * 
     * @param actionMgr
     *            Action管理器。
     * @param ds
     *            数据集合。
     * @param parent
     *            父组对象。
     * @param ctl
     *            筛选控制对象。
     * @param sec
     *            段落对象。
     * @param offX
     *            X位置。
     * @param offY
     *            Y位置。
     * @param fieldInfo
     *            数据对象。
     * @param maintainCurrentSelection
     *            是否维护当前选择。
     * @param rptCntr
     *            报表外观。
     * @see ChangeFilterCtrlColumnActionBuilder insertOtherObject
     */
    public Vector insertFilterCtrl(ActionManagerForService actionMgr, Object ds, Object parent,
            JetRptFilterControl ctl, int sec, int offX, int offY, FilterControlInfo fieldInfo,
            boolean maintainCurrentSelection, IReportViewCenter rptCntr) {
        Action a;
        // As in insertOtherObject the control's position is shifted by the drop offset, but here
        // without a type check, so ctl must not be null.
        if (isTableCell((JetRptObject) parent)) {
        	ctl.x.setUnitValue(offX + ctl.x.getUnit());
        	ctl.y.setUnitValue(offY + ctl.y.getUnit());
        	a = (new ReplaceFlowingSelectionsBuilder(ds, parent, 
        			sec, 0, ctl, new Hashtable(), new Hashtable(),
        			maintainCurrentSelection, false).build());
        } else {
        	Vector vector = new Vector();
        	vector.add(ctl);
        	a = (new InsertOtherObjectActionBuilder(ds, parent, vector,
            		sec, offX, offY, maintainCurrentSelection, false, false)).build();
        }
        Vector vector = new Vector();
        Vector actionGroup = getActionGroup();
        if (actionGroup == null)
        	actionGroup = new Vector();
        // The insert runs before the column change, since the change action is built for a control
        // that is already placed in the report.
        Vector result = doActionWithRstInfo(actionMgr, a, rptCntr, actionGroup);
        // ds is cast to JetRptReport here, so unlike the other inserts this method only works for
        // a report.
        Action ctn = new ChangeFilterCtrlColumnActionBuilder((JetRptReport) ds, ctl,
                fieldInfo, rptCntr).build();
        vector = doActionWithRstInfo(actionMgr, ctn, rptCntr, actionGroup);
        // The column change results are merged into the insert result, so the caller sees both
        // steps in one list.
        for (Iterator iter = vector.iterator(); iter.hasNext();) {
            ActionResultInfo element = (ActionResultInfo) iter.next();
            ActionTool.mergeResultInfo(result, element);
        }
        return result;
    }
    
    /**
     * The parent counts as a table cell only when it is a JetRptTableCell instance; a null parent
     * gives false here, so it falls into the ordinary insert branch.
     */
    private boolean isTableCell(JetRptObject obj) {
		if (obj instanceof JetRptTableCell)
			return true;
		return false;
	}
    
    /*
	 * report, the report add dataset into
	 * dataSets, the dataSet vector for importing report
	 * return a vector of ActionResultInfo
	 */
	public Vector addDataSets(ActionManagerForService actionMgr,
			Object report, Vector dataSets, IReportViewCenter rptCntr) {
		Vector vect = new Vector();
		// Each data set is executed at once with no manager, so actionMgr and rptCntr are not used
		// and a failure leaves the earlier data sets added.
		for (int i = 0; i < dataSets.size(); i++) {
			DataSet dataset = (DataSet) dataSets.get(i);
			Action a = (new AddDataSetActionBuilder((JetRptReportSet) report,
					dataset)).build();
			a.doAction();
			vect.addAll(a.getActionResultInfo());
		}
		return vect;
	}
}
