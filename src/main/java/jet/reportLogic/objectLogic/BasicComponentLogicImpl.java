/*
 * Maintains a tree of report components: it attaches and detaches children and offers queries that
 * walk the tree up through getParent or down through getChildren. When a subtree is added, every
 * node in it is registered with the root's naming table, which maps each node's unique instance
 * name to the object, and with its naming-count table, which holds the last number handed out for
 * each base name. Registering also hooks each node into its form, report view, mode renderer, data
 * container and conditional-format state. Removal runs the same registration steps in reverse, and
 * it must happen while the node can still reach its root. The other methods are read-only
 * searches: by class, by common ancestor, by the owning report, or by the overlapping component.
 */
package jet.reportLogic.objectLogic;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetRootable;
import jet.dataengine.api.expression.ConditionException;
import jet.export.excel.ColumnedRptTool;
import jet.ireport.IReport;
import jet.naming.ClassType;
import jet.report.JRObjectTemplate;
import jet.report.JetRptBox;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDataContainer;
import jet.report.JetRptForm;
import jet.report.JetRptObject;
import jet.report.JetRptTextField;
import jet.report.JetRptVirtualNode;
import jet.report.conditionalFormatting.ConditionalFormatable;
import jet.report.paragraph.build.JetRptParaReplaceElement;
import jet.report.table.JetRptTableCell;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.util.TreeIterater;

class BasicComponentLogicImpl implements BasicComponentLogic
{

    public JetObject add(JetContainable parent, JetObject child)
    {
        return add(parent, child, -1);
    }

    public JetObject add(JetContainable parent, JetObject child, int index)
    {
        return add(parent, child, index, true);
    }

    /**
     * With index -1 the child is appended; a JetRptVirtualNode parent always receives it through
     * its own add, whatever the index. The parent link must be set before registerNames, because
     * registration finds the naming table by climbing from the child to its root. A null parent
     * leaves the child untouched and unregistered.
     */
    public JetObject add(JetContainable parent, JetObject child, int index, boolean setSameResource)
    {
        if(parent == null)
            return child;
        if(index == -1)
        {
            if(parent instanceof JetRptVirtualNode)
            {
                ((JetRptVirtualNode)parent).add(child);
            } else
            {
                parent.getChildren().add(child);
            }
        } else
        if(parent instanceof JetRptVirtualNode)
        {
            ((JetRptVirtualNode)parent).add(child);
        } else
        {
            parent.getChildren().add(index, child);
        }
        child.setParentDirectly(parent);
        registerNames(child);
        // Once the report set has finished initializing, only the new subtree gets the
        // after-new-tree pass. Before that, the whole tree from the root is processed instead.
        // Roots that are not a JetRptReportSet get no pass at all.
        JetObject rootJetObject = JetObject.getRoot(child);
        if(rootJetObject instanceof JetRptReportSet)
            if(rootJetObject.isAfterInit())
                JetObject.afterNewTree(child);
            else
                JetObject.afterNewTree(rootJetObject);
        return child;
    }

    /**
     * Returns false, and registers nothing, when the child's root is not a JetRootable, so a
     * subtree built without a rooted parent carries no naming entries.
     */
    private boolean registerNames(JetObject child)
    {
        JetObject obj = JetObject.getRoot(child);
        if(obj instanceof JetRootable)
        {
            registerTree(child, ((JetRootable)obj).getNamingTable(), ((JetRootable)obj).getNamingCount());
            return true;
        } else
        {
            return false;
        }
    }

    /**
     * A container is registered first, and then its descendants are registered level by level.
     * Because i stays 0, the loop ends exactly when the queue of pending containers is empty, and
     * each container is taken from the front. A non-container is registered alone.
     */
    private void registerTree(JetObject child, Hashtable namingTable, Hashtable namingCount)
    {
        if(child instanceof JetContainable)
        {
            registerObject(child, namingTable, namingCount);
            // breadth-first walk over all nested containers
            Vector containerStack = new Vector();
            containerStack.add((JetContainable)child);
            int i = 0;
            do
            {
                if(i >= containerStack.size())
                    break;
                JetContainable obj = (JetContainable)containerStack.remove(0);
                registerChildren(obj, namingTable, namingCount, containerStack);
            } while(true);
        } else
        {
            registerObject(child, namingTable, namingCount);
        }
    }

    /**
     * Registers every direct child and queues the children that are containers, so their own
     * children are handled on a later pass of registerTree's loop.
     */
    private void registerChildren(JetContainable obj, Hashtable namingTable, Hashtable namingCount, Vector containerStack)
    {
        Vector v = obj.getChildren();
        for(int i = 0; i < v.size(); i++)
        {
            JetObject child = (JetObject)v.get(i);
            registerObject(child, namingTable, namingCount);
            if(child instanceof JetContainable)
                containerStack.add((JetContainable)child);
        }

    }

    /**
     * Registers one node, without recursing. It first joins the form recorded by name in the node
     * and is added to its report's view. It is then renamed if its name is already taken and
     * entered in the naming table. Mode-renderer hooks, the row/column index for columned reports,
     * crosstab formats, data-container actions and its own conditional-format list follow.
     */
    private void registerObject(JetObject child, Hashtable namingTable, Hashtable namingCount)
    {
        if(child instanceof JetRptObject)
        {
            attachToForm((JetRptObject)child, namingTable);
            IReport parentIReport = getIReportOf((JetRptObject)child);
            if(parentIReport != null && (parentIReport instanceof JetRptReport))
                ObjectLogicFactory.getViewLogic().addViewComponent((JetRptReport)parentIReport, (JetRptObject)child);
        }
        String classname = child.getInstName();
        // A duplicate name is replaced in the object itself before it is stored, so the table
        // never maps one name to two objects.
        if(namingTable.get(classname) != null)
        {
            classname = makeUniqueName(classname, namingTable, namingCount);
            child.setInstNameDirectly(classname);
        }
        namingTable.put(classname, child);
        ModeRendererLogic modeRenLogic = ObjectLogicFactory.getModeRendererLogic();
        modeRenLogic.hookOfComponentWithRender(child);
        modeRenLogic.addModeToContainer(child);
        if(child instanceof JRObjectTemplate)
        {
            IReport parentIReport = getIReportOf((JRObjectTemplate)child);
            // Runs only when the owning report's columned flag is set. Reports without one skip
            // the row/column indexing.
            if(parentIReport != null && (parentIReport instanceof JetRptReport) && ((JetRptReport)parentIReport).columned.get())
                (new ColumnedRptTool()).setRowColumnIndex(child.getParent(), (JetRptObject)child);
        }

        if(child instanceof JetRptObject)
        {
            DataContainerLogic containerLogic = ObjectLogicFactory.getDataContainerLogic();
            Object bindDataContainer = containerLogic.getBindDataContainer((JetRptObject)child);
            if(bindDataContainer instanceof JetRptCTCrossTab)
                applyCrosstabConditionalFormat(child);
        }
        if(child instanceof JetRptDataContainer)
        {
            DataContainerLogic childContainerLogic = ObjectLogicFactory.getDataContainerLogic();
            childContainerLogic.appendAllActionInMtoAItemToActionContainer((JetRptDataContainer)child);
            if(childContainerLogic.isBindDataContainer((JetRptObject)child))
                childContainerLogic.addResourceAttrsBack((JetRptDataContainer)child);
        }
        if((child instanceof ConditionalFormatable) && ((ConditionalFormatable)child).canDoConditionalFormatting())
        {
            ConditionalFormatable conditionalFormatable = (ConditionalFormatable)child;
            ConditionalFormattingLogic conditionalFormattingLogic = ObjectLogicFactory.getConditionalFormattingLogic();
            // A node without a list gets a new one. A node whose list is referenced by more than
            // one object has its rules read out first, because clearing the list before reading
            // would lose them. An exception is logged through JRLog and not rethrown.
            if(!conditionalFormatable.hasConditionalFormat())
                conditionalFormattingLogic.addConditionalFormatList((ConditionalFormatable)child);
            else
            if(conditionalFormatable.getConditionalFormatList().getRefObjects().size() > 1)
                try
                {
                    // give this object its own copy of the shared format list
                    Vector tempVector = conditionalFormattingLogic.getConditionalFormatting(conditionalFormatable);
                    conditionalFormatable.setConditionalFormatList(null);
                    conditionalFormattingLogic.setConditionalFormatting(conditionalFormatable, tempVector);
                }
                catch(ConditionException e)
                {
                    JRLog.error(2, e);
                }
        }
    }

    /**
     * Applies the conditional-format rules held in the temporary crosstab store, if any, and then
     * clears that store so the same rules are not applied again on a later registration.
     */
    private void applyCrosstabConditionalFormat(JetObject child)
    {
        ConditionalFormattingLogic conditionalFormattingLogic = ObjectLogicFactory.getConditionalFormattingLogic();
        if(child instanceof ConditionalFormatable)
        {
            ConditionalFormatable conditionalFormatable = (ConditionalFormatable)child;
            if(conditionalFormatable.getTempSaveConditionalFormatInfoVectorForCrosstab() != null && conditionalFormatable.getTempSaveConditionalFormatInfoVectorForCrosstab().size() > 0)
                try
                {
                    conditionalFormattingLogic.setConditionalFormatting(conditionalFormatable, conditionalFormatable.getTempSaveConditionalFormatInfoVectorForCrosstab());
                    conditionalFormatable.tempSaveConditionalFormatInfoVectorForCrosstab(null);
                }
                catch(ConditionException e)
                {
                    JRLog.error(2, e);
                }
        }
    }

    /**
     * Mirrors registerNames. It does nothing and returns false when the root is not a JetRootable,
     * which is why remove calls it before detaching the child.
     */
    private boolean unregisterNames(JetObject child)
    {
        JetObject obj = JetObject.getRoot(child);
        if(obj instanceof JetRootable)
        {
            unregisterObject(child, ((JetRootable)obj).getNamingTable(), ((JetRootable)obj).getNamingCount());
            return true;
        } else
        {
            return false;
        }
    }

    /**
     * Undoes registerObject for the node and, through recursion, for every descendant in
     * depth-first order. The form name is saved in the object by detachFromForm, so attachToForm
     * can rejoin the same form if the node is added again.
     */
    private void unregisterObject(JetObject child, Hashtable namingTable, Hashtable namingCount)
    {
        String classname = child.getInstName();
        if(child instanceof JetRptObject)
        {
            detachFromForm((JetRptObject)child);
            IReport parentIReport = getIReportOf((JetRptObject)child);
            if(parentIReport != null && (parentIReport instanceof JetRptReport))
                ObjectLogicFactory.getViewLogic().removeViewComponent((JetRptReport)parentIReport, (JetRptObject)child, false);
        }
        // Derives the counter key by cutting off the numeric suffix after the instance prefix. For
        // example, with prefix "Label" and name "Label12", the suffix 12 is two characters long,
        // so the key is "Label". Its count is lowered by one, or the entry is dropped when the
        // count is below 1.
        String temp = classname;
        int prefixCount = getCountAfterPrefix(child.getInstancePrefix(), temp);
        if(prefixCount > 0)
            temp = temp.substring(0, temp.length() - new String(prefixCount + "").length());
        Integer n = (Integer)namingCount.get(temp);
        if(n != null)
        {
            int _n = n.intValue();
            if(_n >= 1)
                namingCount.put(temp, new Integer(_n - 1));
            else
                namingCount.remove(temp);
        }
        namingTable.remove(classname);
        ObjectLogicFactory.getModeRendererLogic().removeMode(child);
        if(child instanceof JetRptDataContainer)
        {
            DataContainerLogic childContainerLogic = ObjectLogicFactory.getDataContainerLogic();
            childContainerLogic.removeboundedSpecialDataSet((JetRptDataContainer)child);
            childContainerLogic.removeAllActionInMtoAItemFromActionContainer((JetRptDataContainer)child);
            if(childContainerLogic.isBindDataContainer((JetRptObject)child))
                childContainerLogic.removeResourceAttrs((JetRptDataContainer)child);
        }
        Vector v = null;
        if(child instanceof JetContainable)
        {
            v = ((JetContainable)child).getChildren();
            for(int i = 0; i < v.size(); i++)
                unregisterObject((JetObject)v.elementAt(i), namingTable, namingCount);

        }
        if((child instanceof ConditionalFormatable) && ((ConditionalFormatable)child).canDoConditionalFormatting() && ((ConditionalFormatable)child).hasConditionalFormat())
            ObjectLogicFactory.getConditionalFormattingLogic().removeConditionalFormatList((ConditionalFormatable)child);
    }

    /**
     * Builds a name that is free in both tables from the base name plus the next number. For
     * example, "Label3" gives base "Label" and first tries "Label4", and a name without digits,
     * such as "Text", first tries "Text1". The number that succeeds is stored under the base so
     * the next call starts from it.
     */
    private String makeUniqueName(String s, Hashtable namingTable, Hashtable namingCount)
    {
        int i = getNameCount(s);
        if(i > 0)
            s = s.substring(0, s.length() - new String(i + "").length());
        i++;
        do
        {
            if(namingTable.get(s + i) == null && namingCount.get(s + i) == null)
                break;
            i++;
        } while(true);
        namingCount.put(s, new Integer(i));
        return s + i;
    }

    /**
     * Scans backward over trailing decimal digits and parses them. "Box17" gives 17, "Box" gives
     * 0, "42" parses the whole string, and an empty string gives 0 because the index and length-1
     * are both -1.
     */
    public static int getNameCount(String instName)
    {
        char c;
        int index;
        for(index = instName.length() - 1; index >= 0; --index)
        {
            c = instName.charAt(index);
            if('0' > c || c > '9')
                break;
        }

        if(index == instName.length() - 1)
            return 0;
        long temp = Long.parseLong(instName.substring(index + 1));
        return (int)temp;
    }

    /**
     * Counts only digits after the prefix when the name starts with it. A name equal to the prefix
     * gives 0, and a name that does not start with the prefix falls back to the trailing digits of
     * the whole name.
     */
    private static int getCountAfterPrefix(String prefix, String thisInstName)
    {
        if(!thisInstName.startsWith(prefix))
        {
            return getNameCount(thisInstName);
        } else
        {
            String temp = thisInstName.substring(prefix.length());
            if(temp.length() == 0)
                return 0;
            else
                return getNameCount(temp);
        }
    }

    /**
     * Unregistering comes first so that the naming, form and view tables are cleaned while the
     * child can still reach its root. Removing the parent link afterwards makes the child a
     * detached subtree.
     */
    public JetObject remove(JetObject child)
    {
        JetContainable parent = child.getParent();
        if(parent == null)
            return child;
        unregisterNames(child);
        parent.getChildren().remove(child);
        child.setParentDirectly(null);
        return child;
    }

    /**
     * The name is resolved through the root of the given object, so any node in that tree can be
     * removed by name. It returns null when no root or no matching object is found.
     */
    public JetObject remove(JetObject parent, String name)
    {
        JetObject root = JetObject.getRoot(parent);
        if(root == null)
            return null;
        JetObject child = root.nameToObject(name);
        if(child == null)
            return null;
        else
            return remove(child);
    }

    /**
     * Two objects without parents are never reported as siblings, even though both parents are
     * null.
     */
    public boolean isSibling(JetObject obj1, JetObject obj2)
    {
        JetContainable parent1 = obj1.getParent();
        if(parent1 == null)
            return false;
        JetContainable parent2 = obj2.getParent();
        if(parent2 == null)
            return false;
        return parent1 == parent2;
    }

    /**
     * Walks depth-first, including obj itself, and groups each object under the first class in
     * listClass that it matches, so an object is never listed twice. The lists are created on
     * demand, keyed by Class in the caller's map.
     */
    public void getAllPosterityComponentByClass(JetObject obj, List listClass, Map result)
    {
        if(obj == null || listClass == null || result == null)
            return;
        // the object is recorded only under the first class it matches
        for(int i = 0; i < listClass.size(); i++)
        {
            Class class1 = (Class)listClass.get(i);
            if(!class1.isInstance(obj))
                continue;
            List list = (List)result.get(class1);
            if(list == null)
            {
                list = new ArrayList();
                result.put(class1, list);
            }
            list.add(obj);
            break;
        }
        Vector v = obj.getChildren();
        if(v == null)
            return;
        int size = v.size();
        for(int k = 0; k < size; k++)
            getAllPosterityComponentByClass((JetObject)v.elementAt(k), listClass, result);

    }

    /**
     * Adds obj and all its descendants that are instances of class1 to listTarget, in depth-first
     * pre-order.
     */
    public void getAllPosterityComponentByClass(JetObject obj, Class class1, List listTarget)
    {
        if(obj == null || class1 == null || listTarget == null)
            return;
        if(class1.isInstance(obj))
            listTarget.add(obj);
        Vector v = obj.getChildren();
        if(v == null)
            return;
        int size = v.size();
        for(int i = 0; i < size; i++)
            getAllPosterityComponentByClass((JetObject)v.elementAt(i), class1, listTarget);

    }

    /**
     * An unknown class name is ignored silently, and listTarget is left unchanged.
     */
    public void getAllPosterityComponentByClass(JetObject obj, String s, List listTarget)
    {
        if(obj == null || s == null || listTarget == null)
            return;
        Class cls = null;
        try
        {
            cls = Class.forName(s);
        }
        catch(ClassNotFoundException cnfe)
        {
            return;
        }
        getAllPosterityComponentByClass(obj, cls, listTarget);
    }

    /**
     * The search includes obj itself and then climbs through the parents. It returns null when no
     * ancestor matches.
     */
    public JetObject getAncestorComponentByClass(JetObject obj, Class class1)
    {
        if(obj == null || class1 == null)
            return null;
        for(; obj != null && !class1.isInstance(obj); obj = (JetObject)obj.getParent());
        return obj;
    }

    /**
     * A class name that cannot be loaded yields null, the same result as no match.
     */
    public JetObject getAncestorComponentByClass(JetObject obj, String s)
    {
        if(obj == null || s == null)
            return null;
        Class cls = null;
        try
        {
            cls = Class.forName(s);
        }
        catch(ClassNotFoundException cnfe)
        {
            return null;
        }
        return getAncestorComponentByClass(obj, cls);
    }

    public JetObject applyCSSFromFile(JetObject jetobject, String filename)
    {
        return null;
    }

    /**
     * Starts at the first child's parent and climbs until it reaches an object that is a strict
     * ancestor of every other child. For example, children A and B both under P give P. An empty
     * vector, or children with no shared ancestor, give null.
     */
    public JetObject getNearParent(Vector children)
    {
        JetObject ret = null;
        if(children.size() <= 0)
            return ret;
        JetObject parent = (JetObject)((JetObject)children.elementAt(0)).getParent();
        boolean find;
        while(parent != null)
        {
            find = true;
            for(int i = 1; i < children.size(); i++)
            {
                if(!isAncestorOf(parent, (JetObject)children.elementAt(i)))
                {
                    find = false;
                    break;
                }
            }

            if(find)
                break;
            parent = (JetObject)parent.getParent();
        }
        return parent;
    }

    /**
     * Starts from child's parent, so an object is never its own ancestor here.
     */
    private boolean isAncestorOf(JetObject parent, JetObject child)
    {
        boolean ret_code = false;
        JetObject id = (JetObject)child.getParent();
        for(; id != null; id = (JetObject)id.getParent())
        {
            if(id != parent)
                continue;
            ret_code = true;
            break;
        }

        return ret_code;
    }

    /**
     * Records the form's instance name on the object before removing it from the form, so a later
     * attachToForm can find that form again in the naming table.
     */
    private void detachFromForm(JetRptObject jetreportobject)
    {
        FormLogic formLogic = ObjectLogicFactory.getFormLogic();
        JetRptForm belongForm = formLogic.getObjectBelongFrom(jetreportobject);
        if(belongForm != null)
        {
            jetreportobject.setBelongFormInstName(belongForm.getInstName());
            formLogic.deleteObjectFromForm(belongForm, jetreportobject);
        }
    }

    /**
     * The form is looked up by its recorded name in the naming table. The name is cleared only
     * when the form was found, so the object can still join it on a later registration if the form
     * is registered afterwards.
     */
    private void attachToForm(JetRptObject jetreportobject, Hashtable namingTable)
    {
        FormLogic formLogic = ObjectLogicFactory.getFormLogic();
        JetRptForm belongForm = null;
        String tempFormName = jetreportobject.getBelongFormInstName();
        if(tempFormName != null)
        {
            belongForm = (JetRptForm)namingTable.get(tempFormName);
            if(belongForm != null)
            {
                formLogic.addObjectToForm(belongForm, jetreportobject);
                jetreportobject.setBelongFormInstName(null);
            }
        }
    }

    /**
     * Performs an iterative depth-first search below travelRoot, excluding travelRoot itself. Each
     * stack level keeps the child list and the index of the last child visited there, and the
     * first index starts at -1. Reaching any object in excludedObj ends the whole search, and the
     * matches found before it are returned.
     */
    public Vector getObjectsOnDeepTravelTree(JetObject travelRoot, Class objectClass, Vector excludedObj)
    {
        if(travelRoot == null || objectClass == null)
            return null;
        boolean success = true;
        Vector ret_result = new Vector();
        if(excludedObj == null)
            excludedObj = new Vector(0);
        Stack listStack = new Stack();
        JetObject curElement = travelRoot;
        HashSet excludedObjHashSet = new HashSet(excludedObj);
        Vector curList = null;
        int curIndex = -1;
        listStack.add(curElement.getChildren());
        Stack indexStack = new Stack();
        indexStack.add(new Integer(curIndex));
        curElement = null;
        JetObject nextElement = null;
        do
        {
            if(listStack.size() == 0)
                break;
            curList = (Vector)listStack.pop();
            curIndex = ((Integer)indexStack.pop()).intValue();
            curIndex++;
            while(curIndex < curList.size())
            {
                nextElement = (JetObject)curList.get(curIndex);
                // stop the whole walk on reaching an excluded object
                if(excludedObjHashSet.contains(nextElement))
                {
                    success = false;
                    break;
                }
                if(objectClass.isInstance(nextElement))
                {
                    JetObject rel = null;
                    // For a matching JetRptTableCell, the first child of the cell's parent is
                    // recorded, not the cell itself.
                    if(nextElement instanceof JetRptTableCell)
                        rel = (JetObject)((JetObject)nextElement.getParent()).getChildren().elementAt(0);
                    else
                        rel = nextElement;
                    ret_result.add(rel);
                }
                // A node with children pushes the current list and position and continues in its
                // children from index 0. When that list is finished, the outer loop pops the saved
                // position and the increment moves on to the next sibling.
                if(nextElement.getChildren() == null || nextElement.getChildren().size() == 0)
                    curIndex++;
                else
                {
                    indexStack.add(new Integer(curIndex));
                    listStack.add(curList);
                    curList = nextElement.getChildren();
                    curIndex = 0;
                    nextElement = null;
                }
            }
        } while(success && listStack.size() != 0);
        listStack.clear();
        listStack = null;
        indexStack.clear();
        indexStack = null;
        excludedObjHashSet.clear();
        excludedObjHashSet = null;
        return ret_result;
    }

    /**
     * Returns the tag that ClassType maps to the object's runtime class name, or null for a null
     * object.
     */
    public String getTagOfJetObject(JetObject object)
    {
        if(object == null)
            return null;
        String className = object.getClass().getName();
        String tagName = ClassType.getClassTagByClassName(className);
        return tagName;
    }

    /**
     * Climbs from obj itself and returns the first object that is an instance of any listed class.
     * Earlier array entries are checked first for each object.
     */
    public JetObject getAncestorComponentByClass(JetObject obj, Class classes[])
    {
        if(obj == null || classes == null || classes.length == 0)
            return null;
        while(obj != null) 
        {
            for(int i = 0; i < classes.length; i++)
                if(classes[i].isInstance(obj))
                    return obj;

            obj = (JetObject)obj.getParent();
        }
        return obj;
    }

    /**
     * If any one name cannot be loaded, the whole lookup returns null.
     */
    public JetObject getAncestorComponentByClass(JetObject obj, String classNames[])
    {
        if(obj == null || classNames == null || classNames.length == 0)
        {
            return null;
        } else
        {
            Class classes[] = new Class[classNames.length];
            try
            {
                for(int i = 0; i < classes.length; i++)
                    classes[i] = Class.forName(classNames[i]);

            }
            catch(ClassNotFoundException e)
            {
                return null;
            }
            return getAncestorComponentByClass(obj, classes);
        }
    }

    public JetObject getRelatedComponentOf(JetObject source)
    {
        return getRelatedComponentOf(source.getParent(), source);
    }

    /**
     * Accepts only sources whose class name equals entry 45, 10 or 9 of ClassType.ClassName. Any
     * other source throws UnsupportedOperationException. Candidates are nodes below genesisParent
     * whose class name equals entry 9, excluding the source itself.
     */
    public JetObject getRelatedComponentOf(JetContainable genesisParent, JetObject source)
    {
        String sourceClass = source.getClass().getName();
        if(sourceClass.equals(ClassType.ClassName[45]) || sourceClass.equals(ClassType.ClassName[10]) || sourceClass.equals(ClassType.ClassName[9]))
        {
            if(genesisParent == null)
                return null;
            int sourceX = ((JetRptBox)source).x.getUnit();
            int sourceY = ((JetRptBox)source).y.getUnit();
            int sourceWidth = ((JetRptBox)source).width.getUnit();
            int sourceHeight = ((JetRptBox)source).height.getUnit();
            int targetX = 0;
            int targetY = 0;
            int targetWidth = 0;
            int targetHeight = 0;
            JetObject bestTarget = null;
            long bestOverlapArea = 0L;
            // For a JetRptParaReplaceElement parent, the search is moved two levels up to that
            // element's grandparent.
            if(genesisParent instanceof JetRptParaReplaceElement)
                genesisParent = (JetContainable)((JetObject)((JetObject)genesisParent).getParent()).getParent();
            boolean countRoot = false;
            TreeIterater ti = new TreeIterater(genesisParent, countRoot);
            // the first node returned is not a candidate
            ti.next();
            // pick the text field whose area overlaps the source the most
            for(JetObject target = (JetObject)ti.next(); target != null; target = (JetObject)ti.next())
            {
                if(target != source && target.getClass().getName().equals(ClassType.ClassName[9]))
                {
                    targetX = ((JetRptTextField)target).x.getUnit();
                    targetY = ((JetRptTextField)target).y.getUnit();
                    targetWidth = ((JetRptTextField)target).width.getUnit();
                    targetHeight = ((JetRptTextField)target).height.getUnit();
                    // For positive sizes, this is true only when the two rectangles share interior
                    // area on both axes. Rectangles that only touch edges are skipped.
                    if((targetX <= sourceX || targetX < sourceX + sourceWidth) && (targetX > sourceX || targetX + targetWidth > sourceX) && (targetY > sourceY || targetY + targetHeight > sourceY) && (targetY < sourceY || targetY < sourceY + sourceHeight))
                    {
                        // For example, a source spanning x 10 to 30 and a target spanning x 5 to
                        // 15 give an overlap width of min(15, 30) - 10 = 5. A target spanning 20
                        // to 50 gives min(30 - 20, 30) = 10.
                        int width = sourceX - targetX;
                        int height = sourceY - targetY;
                        // If the target starts left of the source, the overlap width is the nearer
                        // right edge minus sourceX; otherwise it is the source's right edge minus
                        // targetX, capped at the target width.
                        width = width <= 0 ? Math.min((sourceX + sourceWidth) - targetX, targetWidth) : Math.min(targetX + targetWidth, sourceX + sourceWidth) - sourceX;
                        height = height <= 0 ? Math.min((sourceY + sourceHeight) - targetY, targetHeight) : Math.min(targetY + targetHeight, sourceY + sourceHeight) - sourceY;
                        // The strict comparison keeps the first target met in iteration order when
                        // two overlaps are equal. It also means that no overlap at all returns
                        // null.
                        long overlapArea = width * height;
                        if(overlapArea > bestOverlapArea)
                        {
                            bestOverlapArea = overlapArea;
                            bestTarget = target;
                        }
                    }
                }
            }

            return bestTarget;
        } else
        {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Collects the distinct parents of the set and returns that parent when there is only one.
     * Otherwise it climbs one level for every object at once. For example, A under P and B under
     * Q, with P and Q under R, give {P, Q} and then R. An empty set gives null.
     */
    public JetContainable getCommonParentOf(Set sourceSet)
    {
        Set parentSet = new HashSet();
        JetObject source = null;
        for(Iterator it = sourceSet.iterator(); it.hasNext();)
        {
            source = (JetObject)it.next();
            parentSet.add((JetObject)source.getParent());
        }

        JetContainable commonParent = null;
        if(parentSet.size() == 1)
            commonParent = (JetContainable)parentSet.toArray(new JetObject[0])[0];
        else
        if(parentSet.size() == 0)
            commonParent = null;
        else
            commonParent = getCommonParentOf(parentSet);
        return commonParent;
    }

    /**
     * Returns the nearest object, starting with jetobject itself, that implements IReport, or null
     * when no such ancestor exists.
     */
    public IReport getIReportOf(JetObject jetobject)
    {
        IReport ireport = null;
        for(JetObject jetobject1 = jetobject; jetobject1 != null; jetobject1 = (JetObject)jetobject1.getParent())
        {
            if(!(jetobject1 instanceof IReport))
                continue;
            ireport = (IReport)jetobject1;
            break;
        }

        return ireport;
    }

}
