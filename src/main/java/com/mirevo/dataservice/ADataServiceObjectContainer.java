/*
 * Keeps named child objects in a MapList keyed by child name, and keeps each child's parent link
 * and depth in step with that map. addContentElement refuses a duplicate name, detaches the child
 * from any other container, points it here and sets its depth one below this container.
 * removeContentElement drops the child from the map and clears its link. The bulk operations are
 * built from these two steps. Children must be ADataServiceObject instances, because their links
 * are set through a cast.
 */
package com.mirevo.dataservice;

import com.mirevo.dataservice.api.JDataServiceObject;
import com.mirevo.dataservice.api.JDataServiceObjectContainer;
import com.mirevo.dataservice.schema.relational.DupleDSONameException;
import com.mirevo.dataservice.schema.relational.NoSuchDSOElementException;

import java.lang.reflect.Array;
import java.util.Iterator;
import java.util.Set;

import jet.dataengine.api.DSException;
import jet.dataengine.util.MapList;

/**
 * The AbstractDataServiceObjectContainer
 */
public abstract class ADataServiceObjectContainer extends ADataServiceObject implements JDataServiceObjectContainer {

    public ADataServiceObjectContainer(String name) throws DSException {
        super(name);
    }

    public void addContentElement(JDataServiceObject obj) throws DSException {
        // A null child is ignored without error, unlike in removeContentElement.
        if (obj == null)
            return;

        // The name is checked before anything changes, so a rejected object stays in its old
        // container.
        if (contentElements.containsKey(obj.getName())) {
            throw new DupleDSONameException("The name \"" + obj.getName() + "\" has been used.");
        }

        JDataServiceObjectContainer oldContainer = obj.getContainer();

        // An object held by another container is removed from that container first, so it is never
        // listed in two containers at once.
        if (oldContainer != null) {
            // TODO Need double check
            if (oldContainer != this) {
                oldContainer.removeContentElement(obj);
                ((ADataServiceObject) obj).setContainer(this);
            }
        } else {
            ((ADataServiceObject) obj).setContainer(this);
        }

        // For example, a container at depth 2 gives each child it adds depth 3.
        obj.setAncestorHierarchyCount(getAncestorHierarchyCount() + 1);

        // The key is the child's name at the time it is added.
        contentElements.put(obj.getName(), obj);
    }

    public JDataServiceObject getContentElement(String name) {
        return (JDataServiceObject) contentElements.get(name);
    }

    /**
     * Matches by name only. A null object or an unknown name throws NoSuchDSOElementException.
     */
    public JDataServiceObject removeContentElement(JDataServiceObject obj) throws DSException {
        if (obj == null)
            throw new NoSuchDSOElementException();
        String key = obj.getName();
        if (!contentElements.containsKey(key))
            throw new NoSuchDSOElementException();

        contentElements.remove(key);
        ((ADataServiceObject) obj).setContainer(null);

        return obj;
    }

    public void removeAllContentElements() throws DSException {
        Set keySet = contentElements.keySet();
        // Detaches each child so its parent link is cleared before the map itself is emptied.
        for (Iterator it = keySet.iterator(); it.hasNext();) {
            String key = (String) it.next();
            removeContentElement((JDataServiceObject) contentElements.get(key));
        }
        contentElements.clear();
    }

    public JDataServiceObject[] getAllContentElements() {
        if (contentElements != null)
            return (JDataServiceObject[]) contentElements.toArray(new JDataServiceObject[0]);
        else
            return new JDataServiceObject[0];
    }

    public JDataServiceObject[] getAllContentElements(JDataServiceObject[] k_obj1) {
        if (contentElements != null) {
            // The caller's array sets the element type of the result.
            return (JDataServiceObject[]) contentElements.toArray(k_obj1);
        } else {
            return (JDataServiceObject[]) Array.newInstance(k_obj1.getClass().getComponentType(), 0);
        }
    }

    public String[] getAllContentElementNames() {
        String[] k_name1 = new String[0];
        k_name1 = (String[]) contentElements.keySet().toArray(k_name1);
        return k_name1;
    }

    /**
     * Old children are removed first, so the new array may reuse their names. A duplicate name
     * within the array throws partway, leaving the earlier entries added.
     */
    public void setAllContentElements(JDataServiceObject[] k_obj) throws DSException {
        removeAllContentElements();
        for (int i = 0; i < k_obj.length; i++) {
            addContentElement(k_obj[i]);
        }
    }

    /**
     * Returns true if this Collection contains the specified element. More
     * formally, returns true if and only if this Collection contains at least
     * one element e such that (o==null ? e==null : o.equals(e)).
     */
    public boolean contains(String name) {
        return contentElements.contains(name);
    }

    public boolean containsContentElement(JDataServiceObject obj) {
        // Matches by object, whereas contains matches by name.
        return contentElements.containsValue(obj);
    }

    public int size() {
        return contentElements.size();
    }

    public void dump() {
        super.dump();

        log.debug("---- Begin ContainedElements: ");
        // Indents the output so each child's own dump, including its nested children, appears
        // beneath this container.
        log.indent(logIndentKey);

        if (contentElements != null) {
            Set names = contentElements.keySet();
            for (Iterator it = names.iterator(); it.hasNext();) {
                String name = (String) it.next();
                JDataServiceObject second = getContentElement(name);
                second.dump();
            }
        }

        log.deIndent(logIndentKey);
        log.debug("---- End   ContainedElements: ");
    }

    /*
     * ################### === Private Scopes === ###################
     */

    private static String logIndentKey      = "ADataServiceObjectContainer";
    
    /**
     * Maps child name to child object.
     */
    private MapList       contentElements = new MapList();
}
