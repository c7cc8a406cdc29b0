package com.mirevo.dataservice.relational.extendproject.function.jreportformula;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import jet.formula.JetRptFormula;
import jet.util.HashVector;

/**
 * The base of the executors that run report formulas for the data service: it holds the
 * formulas by upper-case name and the parameters, and orders the formulas so that each one runs
 * after the formulas it references.
 */
public abstract class FunctionBase {

    /**
     * the formulas (JetRptFormula) by upper-case name
     */
    protected HashVector functions = null;

    /**
     * the parameter values by name
     */
    protected Hashtable parameters = new Hashtable();

    /**
     * the formulas to calculate, with the formulas they reference, in calculation order
     */
    protected ArrayList<String> formulaSorted = null;

    /**
     * the name of the compiled formula class
     */
    protected String className = null;

    /**
     * every formula name, referenced formulas before the formulas that use them
     */
    private ArrayList<String> allSorted = new ArrayList<String>();

    /**
     * Orders all formulas of functions for calculation.
     */
    protected void sortAllFormulas() {
        // allSorted is rebuilt from scratch, so names no longer in functions drop out.
        allSorted = new ArrayList<String>();
        Set<String> visiting = new HashSet<String>();
        for (Enumeration e = functions.keys(); e.hasMoreElements();) {
            visit(((String) e.nextElement()).toUpperCase(), visiting);
        }
    }

    private void visit(String name, Set<String> visiting) {
        // A name already placed, or already on the current path, is skipped. This breaks reference
        // cycles: for A and B referencing each other, B is placed before A.
        if (allSorted.contains(name) || !visiting.add(name)) {
            return;
        }
        JetRptFormula formula = (JetRptFormula) functions.get(name);
        if (formula != null && formula.formulainfo != null) {
            Vector refs = formula.formulainfo.refFormula;
            for (int i = 0; i < refs.size(); i++) {
                String ref = ((String) refs.elementAt(i)).toUpperCase();
                // References to names that are not in functions are ignored.
                if (functions.containsKey(ref)) {
                    visit(ref, visiting);
                }
            }
        }
        // A formula is added after the formulas it references. Example: if A references B and B
        // references C, the order is C, B, A.
        allSorted.add(name);
    }

    /**
     * The given formulas and the formulas they reference, directly or not, in calculation order.
     */
    protected ArrayList<String> sortFormulas(String[] names) {
        Set<String> needed = new HashSet<String>();
        for (int i = 0; i < names.length; i++) {
            collectFormulas(names[i].toUpperCase(), needed);
        }
        ArrayList<String> result = new ArrayList<String>();
        // The order comes from allSorted, so sortAllFormulas must run first. Needed names missing
        // from allSorted are dropped.
        for (int i = 0; i < allSorted.size(); i++) {
            if (needed.contains(allSorted.get(i))) {
                result.add(allSorted.get(i));
            }
        }
        return result;
    }

    private void collectFormulas(String name, Set<String> needed) {
        JetRptFormula formula = (JetRptFormula) functions.get(name);
        // The add fails for a name seen before, which stops cycles and repeats. Unknown names are
        // never added.
        if (formula == null || !needed.add(name)) {
            return;
        }
        if (formula.formulainfo != null) {
            Vector refs = formula.formulainfo.refFormula;
            for (int i = 0; i < refs.size(); i++) {
                collectFormulas(((String) refs.elementAt(i)).toUpperCase(), needed);
            }
        }
    }

    /**
     * The database fields (upper case) the formula reads, itself or through the formulas it
     * references.
     */
    protected String[] getDBFieldRef(String name) {
        return collectRefs(name, true);
    }

    /**
     * The parameters the formula reads, itself or through the formulas it references.
     */
    protected String[] getParameterRef(String name) {
        return collectRefs(name, false);
    }

    private String[] collectRefs(String name, boolean dbFields) {
        List<String> refs = new ArrayList<String>();
        Set<String> formulas = new HashSet<String>();
        collectFormulas(name.toUpperCase(), formulas);
        // HashSet iteration, so the order of the returned names is not fixed. Names are
        // deduplicated.
        for (String formulaName : formulas) {
            JetRptFormula formula = (JetRptFormula) functions.get(formulaName);
            if (formula.formulainfo == null) {
                continue;
            }
            Vector names = dbFields ? formula.formulainfo.refDBfield : formula.formulainfo.refParameter;
            for (int j = 0; j < names.size(); j++) {
                String ref = (String) names.elementAt(j);
                if (dbFields) {
                    // Database field names are compared in upper case, while parameter names keep
                    // their case.
                    ref = ref.toUpperCase();
                }
                if (!refs.contains(ref)) {
                    refs.add(ref);
                }
            }
        }
        return refs.toArray(new String[refs.size()]);
    }
}
