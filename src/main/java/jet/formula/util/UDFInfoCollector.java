/*
 * Supports user-defined function classes for formulas. It loads a class through
 * DynamicClassManager, lists the function prototypes that formula.registerFunctions reports for
 * that class, and picks out formulas whose UDF prototypes include a given one. Prototypes are
 * Object arrays compared element by element on their toString values, ignoring case. The class
 * keeps no per-instance state, only a shared static logger.
 */
package jet.formula.util;

import com.mirevo.util.loader.DynamicClassManager;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.formula.JetRptFormula;
import jet.formula.formula;
import jet.log.JRLogger;
import jet.universe.JetUFormula;

public class UDFInfoCollector {
    public UDFInfoCollector() {
    }
    private static JRLogger logger = JRLogger.getLogger(UDFInfoCollector.class.getName());

    /**
     * Asks the shared DynamicClassManager instance for the class. A ClassNotFoundException reaches
     * the caller unchanged.
     */
    public Class loadUDFClass(String clazzName) throws ClassNotFoundException{

        Class clazz = null;
        DynamicClassManager ClsLoader=DynamicClassManager.getInstance();
        try {
            clazz = ClsLoader.getClass(clazzName);
        } catch (ClassNotFoundException ex) {
            throw ex;
        }
        return clazz;
    }

    

    public Vector getMethodPrototypes(Class clazz){
        Vector
            methodPrototypes=new Vector();
        Hashtable 
            vFunctions=null;
        //collect the functions registered for the class; nested vectors are flattened
        vFunctions=formula.registerFunctions(clazz);
        // The result follows Hashtable enumeration order, which is not defined, so callers must
        // not rely on the order of the prototypes.
        for(Enumeration oFunctions=vFunctions.elements();oFunctions.hasMoreElements();){
            Object
                oFunction=oFunctions.nextElement();
            if(oFunction instanceof Vector){
                methodPrototypes.addAll((Vector) oFunction);
            }
            else {
                methodPrototypes.add(oFunction);
            }
        }
        return methodPrototypes;
    }
    
    //check if a prototype is contained in a collection of prototypes
    public boolean containsPrototype(Vector prototypes,Object[] prototype){
        int 
            cCount=0;
        boolean
            retval=false;
        Object[]
            cPrototype;
        // The loop stops at the first matching entry. Entries whose length differs from the
        // prototype's are never compared element by element.
        for(int i=0;i<prototypes.size() && !retval;i++){
            cPrototype=(Object[]) prototypes.elementAt(i);
            if(cPrototype.length==prototype.length){
                for(cCount=0;cCount<prototype.length;cCount++){
                    if(!prototype[cCount].toString().equalsIgnoreCase(cPrototype[cCount].toString())) break;
                }
                // cCount reaches prototype.length only when no element broke the inner loop. For
                // example, {"a",5} matches {"A","5"}, since "a" equals "A" ignoring case and 5 and
                // "5" give the same string. A zero-length prototype matches any zero-length entry.
                if(cCount==prototype.length) retval=true;
            }
        }
        return retval;
    }
    
    //filter a collection of formulas that contains a collection of prototypes which contains a prototype
    public Vector filterFormulas(JetUFormula[] formulas,Object[] prototype){
        Vector
            retval = new Vector();
        for(int i=0;i<formulas.length;i++){
            // Formulas that did not parse are skipped, so getUDFPrototypes is called only on
            // parsed formulas.
            if(formulas[i].isParsedOK()){
                if(containsPrototype(formulas[i].getRptFormula().getUDFPrototypes(),prototype)) retval.add(formulas[i]);
            }
        }
        return retval;        
    }    

    /**
     * Unlike the array overload, this one does not check parse state and casts every element to
     * JetRptFormula.
     */
    public Vector filterFormulas(Vector formulas,Object[] prototype){
        JetRptFormula
            cFormula;
        Vector
            retval = new Vector();
        for(int i=0;i<formulas.size();i++){
            cFormula = (JetRptFormula) formulas.elementAt(i);
            if(containsPrototype(cFormula.getUDFPrototypes(),prototype)){
                retval.add(cFormula);
            }
        }
        return retval;        
    }

    
    /**
     * Loads one named formula class and builds its prototype list without printing it. A missing
     * class is only logged at debug level.
     */
    public static void main(String args[]){
        UDFInfoCollector
            test=new UDFInfoCollector();
         
         try{
             test.getMethodPrototypes(test.loadUDFClass("jet.formula.javaformula.MyD"));
         }
         catch(ClassNotFoundException clsnfex){logger.debug(clsnfex);}
    }
    
    /**
     * prototype4 differs from prototype1 and prototype2 in its first element, and prototype3 has
     * only three elements, so the call prints false.
     */
    private void demoContainsPrototype(){
        Object[]
            prototype1={"a",new Integer(5),"bbc",new Integer(5)},
            prototype2={"a",new Integer(5),"bbc",new Integer(1)},
            prototype3={"a",new Integer(5),"bb"},
            prototype4={"b",new Integer(5),"bbc",new Integer(5)};
        Vector
            prototypes=new Vector();
        prototypes.add(prototype1);
        prototypes.add(prototype2);
        prototypes.add(prototype3);
        System.out.println(containsPrototype(prototypes,prototype4));
    }    
    
}
