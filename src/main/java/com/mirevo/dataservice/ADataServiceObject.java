/*
 * Gives a named data service object an optional parent container. It builds a dot-separated
 * qualified name by walking up that parent chain, and it stores the object's depth below the top
 * container. A container's addContentElement sets the parent link and the depth, and its
 * removeContentElement clears the link, so addToContainer only passes the work on to the
 * container.
 */
package com.mirevo.dataservice;

import com.mirevo.dataservice.api.JDataServiceObject;
import com.mirevo.dataservice.api.JDataServiceObjectContainer;

import jet.dataengine.api.DSException;

/**
 * The common super-class for those named objects inside a DataService.
 */
public abstract class ADataServiceObject extends ANamedObject implements JDataServiceObject {

    public ADataServiceObject(String name, String aliasName) throws DSException {
        super(name, aliasName);
    }

    public ADataServiceObject(String name) throws DSException {
        // The alias defaults to an empty string, not null.
        this(name, "");
    }

    /**
     * Recurses up the parent chain. For example, "orders" inside "sales" inside a top-level "db"
     * yields "db.sales.orders".
     */
    public String getQualifyName() {
        if (container == null)
            return getName();
        return container.getQualifyName() + "." + getName();
    }

    protected void setContainer(JDataServiceObjectContainer container) {
        this.container = container;
    }

    /**
     * A non-null container takes the object in and may throw if the name is already used there.
     * Null detaches the object from its current container, if it has one.
     */
    public void addToContainer(JDataServiceObjectContainer container) throws DSException {
        if (container != null) {
            container.addContentElement(this);
        } else {
            JDataServiceObjectContainer oldContainer = getContainer();
            if (oldContainer != null) {
                oldContainer.removeContentElement(this);
            }
        }
    }

    public JDataServiceObjectContainer getContainer() {
        return container;
    }

    /**
     * A container sets this to its own count plus one when it adds the object, so an object never
     * added stays at 0.
     */
    @Override
    public void setAncestorHierarchyCount(int ancestorHierarchyCount) {
        this.ancestorHierarchyCount = ancestorHierarchyCount;
    }

    @Override
    public int getAncestorHierarchyCount() {
        return ancestorHierarchyCount;
    }

    public void dump() {
        super.dump();
        JDataServiceObjectContainer container = getContainer();
        if (container == null) {
            log.debug("DataServiceObjectContainer: null");
        } else {
            log.debug("DataServiceObjectContainer: " + container.getName());
        }
    }

    /**
     * Package-private and changed only through setContainer, which containers call while adding
     * and removing children.
     */
    JDataServiceObjectContainer   container = null;
    protected int         ancestorHierarchyCount = 0;

}
