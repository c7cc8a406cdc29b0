/*
 * Models an interface component that owns arrays of faults and operations and can gather those
 * inherited through extended interfaces. The two array setters store the arrays and point each
 * child's parent back at this interface, so they must run before any lookup, because lookups walk
 * the arrays directly. Extended interfaces are resolved by name through the parent, which must be
 * a DescriptionImpl. The getAll methods do a depth-first walk over this interface and the ones it
 * extends, sharing a visited list so that cycles and diamonds are walked once, and they return own
 * members before inherited ones.
 */
package com.mirevo.dataservice.schema.relational.datasource.webservice;

import com.mirevo.dataservice.api.wsdl20.Interface;
import com.mirevo.dataservice.api.wsdl20.InterfaceFault;
import com.mirevo.dataservice.api.wsdl20.InterfaceOperation;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.xml.namespace.QName;

public class InterfaceImpl extends NestedImpl implements Interface {
    private InterfaceFaultImpl[] interfaceFaults;
    private InterfaceOperationImpl[] interfaceOperations;
    private QName name;
    /**
     * Names of extended interfaces, resolved again on every getExtendedInterfaces call rather than
     * held as objects.
     */
    private List extendedInterfaceNames = new Vector();

    /**
     * Searches only this interface's own faults, not inherited ones; a null name or no match
     * returns null, and the first fault whose name is equal wins.
     */
    public InterfaceFault getInterfaceFault(QName faultName) {
        if (faultName != null) {
            InterfaceFault[] faults = getInterfaceFaults();

            for (int i = 0; i < faults.length; ++i) {
                if (faultName.equals(faults[i].getName())) {
                    return faults[i];
                }
            }
        }

        return null;
    }

    public InterfaceFault[] getInterfaceFaults() {
        return interfaceFaults;
    }

    /**
     * Same lookup as getInterfaceFault but over own operations only; getFromAllInterfaceOperations
     * also covers inherited ones.
     */
    public InterfaceOperation getInterfaceOperation(QName operationName) {
        if (operationName != null) {
            InterfaceOperation[] operations = getInterfaceOperations();

            for (int i = 0; i < operations.length; ++i) {
                if (operationName.equals(operations[i].getName())) {
                    return operations[i];
                }
            }
        }

        return null;
    }

    public InterfaceOperation[] getInterfaceOperations() {
        return interfaceOperations;
    }

    public void setInterfaceFaults(InterfaceFaultImpl[] interfaceFaults) {
        this.interfaceFaults = interfaceFaults;

        // Each fault gets this interface as its parent; a null array throws NullPointerException
        // here, after the field has already been assigned.
        for (int i = 0; i < interfaceFaults.length; ++i)
            interfaceFaults[i].setParent(this);
    }

    public void setInterfaceOperations(InterfaceOperationImpl[] interfaceOperations) {
        this.interfaceOperations = interfaceOperations;

        for (int i = 0; i < interfaceOperations.length; ++i)
            interfaceOperations[i].setParent(this);
    }

    public QName getName() {
        return name;
    }

    public void setName(QName qname) {
        this.name = qname;
    }

    /**
     * Builds the full inherited list first, and own faults come first in it, so an own fault
     * shadows an inherited one with the same name; e.g. if A extends B and both declare F, calling
     * this on A returns A's F.
     */
    public InterfaceFault getFromAllInterfaceFaults(QName qname) {
        InterfaceFault toReturn = null;

        if (qname != null) {
            InterfaceFault[] faults = getAllInterfaceFaults();

            for (int i = 0; i < faults.length; ++i) {
                InterfaceFault f = faults[i];

                if (qname.equals(f.getName())) {
                    toReturn = f;
                    break;
                }
            }
        }

        return toReturn;
    }

    /**
     * Mirrors getFromAllInterfaceFaults for operations; each call rebuilds the whole inherited
     * list.
     */
    public InterfaceOperation getFromAllInterfaceOperations(QName qname) {
        InterfaceOperation toReturn = null;

        if (qname != null) {
            InterfaceOperation[] ops = getAllInterfaceOperations();

            for (int i = 0; i < ops.length; ++i) {
                InterfaceOperation op = ops[i];

                if (qname.equals(op.getName())) {
                    toReturn = op;
                    break;
                }
            }
        }

        return toReturn;
    }

    public Interface getExtendedInterface(QName qname) {
        // Throws ClassCastException unless the parent is a DescriptionImpl; the result is whatever
        // its getInterface returns for the name.
        return ((DescriptionImpl) getParent()).getInterface(qname);
    }

    public Interface[] getExtendedInterfaces() {
        List list = new Vector();
        Iterator i = extendedInterfaceNames.iterator();

        while (i.hasNext()) {
            QName qName = (QName) i.next();
            Interface interfaze = getExtendedInterface(qName);

            // Unresolved names are dropped, so the result can be shorter than the name list and
            // never holds null.
            if (interfaze != null)
                list.add(interfaze);
        }

        Interface[] toReturn = new Interface[list.size()];

        list.toArray(toReturn);
        return toReturn;
    }

    public InterfaceFault[] getAllInterfaceFaults() {
        List visited = new Vector();
        List allFaults = new Vector();

        // visited and allFaults start empty on every call, so the result reflects the current
        // arrays and extension names.
        collectFaults(this, visited, allFaults);

        InterfaceFault[] toReturn = new InterfaceFault[allFaults.size()];

        allFaults.toArray(toReturn);

        return toReturn;
    }

    public InterfaceOperation[] getAllInterfaceOperations() {
        List visited = new Vector();
        List allOperations = new Vector();

        collectOperations(this, visited, allOperations);

        InterfaceOperation[] toReturn = new InterfaceOperation[allOperations.size()];

        allOperations.toArray(toReturn);

        return toReturn;
    }

    // inspects the given interface for operations and
    // puts the operations in the 'results' list.
    private void collectOperations(Interface i, List visited, List results) {
        // Guards against extension cycles: if A extends B and B extends A, the second visit to A
        // returns at once instead of recursing forever. Vector.contains compares with equals.
        if (visited.contains(i))
            return;

        visited.add(i);

        InterfaceOperation[] ops = i.getInterfaceOperations();

        for (int x = 0; x < ops.length; ++x) {
            InterfaceOperation op = ops[x];
            // Skips an operation already collected, so one reached through two extension paths
            // appears once. The order is this interface's own operations, then each extended
            // interface depth-first in name-list order.
            if (!results.contains(op)) {
                results.add(op);
            }
        }

        Interface[] extended = i.getExtendedInterfaces();
        for (int x = 0; x < extended.length; ++x) {
            collectOperations(extended[x], visited, results);
        }
    }

    // inspects the given interface for faults and puts the faults
    // in the 'results' list.
    private void collectFaults(Interface i, List visited, List results) {
        // Uses the same cycle guard and the same order as collectOperations, applied to faults.
        if (visited.contains(i))
            return;

        visited.add(i);

        InterfaceFault[] facts = i.getInterfaceFaults();

        for (int x = 0; x < facts.length; ++x) {
            InterfaceFault fault = facts[x];
            if (!results.contains(fault)) {
                results.add(fault);
            }
        }

        Interface[] extended = i.getExtendedInterfaces();
        for (int x = 0; x < extended.length; ++x) {
            collectFaults(extended[x], visited, results);
        }
    }
}
