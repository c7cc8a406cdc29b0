package com.mirevo.css.regularlib;

import java.util.Vector;

/**
 * CSSRegulationV8 class is used to keep the information related to each
 * Selector like; the all PropertyIDs which belongs to the selector. this class
 * is resembled with the information of CSS properties definition regulation you
 * can also think it as a regulation term.
 * 
 *
 */
public class CSSRegulationV8 {

    // store a indecator of specific selector
    private int selectorIndex;
    // store the declaration that belongs to the specific selector
    private Vector propertyIds;

    /**
     * The constructor only need a int type index parameter gennerate a
     * CSSRegulationV8 object with new size; Whereas it is not necessary to set
     * a size.
     * 
     * @param index
     *            the index of Selector to indicate which selector this
     *            regulation set.
     */
    public CSSRegulationV8(int index) {
        this.selectorIndex = index;
        this.propertyIds = new Vector();
    }

    /**
     * Adds the propertyID to the declaration of this selector unless it is
     * already there.
     * 
     * @param propertyId :
     *            int type parameter indicate the propertyID.
     */
    public void appendDeclaration(int propertyId) {
        // Vector.contains uses equals, so Integer values compare by value and repeated ids are
        // ignored.
        Integer propertyIdInteger = new Integer(propertyId);
        if (!propertyIds.contains(propertyIdInteger))
            propertyIds.add(propertyIdInteger);
    }

    /**
     * This method will get all propertyIDs of current selector checks the
     * propertyID does be included by current declaration to make sure if there
     * is some error about the declaration whether it is a proper declaration
     * belongs to specific selector
     * 
     * @param propertyID :
     *            int represents the propertyID that is checked.
     * @return The result is boolean type,if it is true,it means this is a
     *         proper property to the specific selector,whereas if the return is
     *         false,the proper is conflict with the selector.
     */
    public boolean checkDeclaration(int propertyID) {
        // Linear scan, with the same result as propertyIds.contains on the boxed id.
        int theCount = propertyIds.size();

        // since the vector is small the searching method is simple
        boolean retBoolean = false;
        for (int i = 0; i < theCount; i++) {
            int currInt = ((Integer) propertyIds.get(i)).intValue();
            if (currInt == propertyID) {
                retBoolean = true;
                break;
            }
        }
        return retBoolean;
    }

    /**
     * Return the declaration which stored in the propertyIds vector.
     * 
     * @return a vector which contains all the declare when the function is
     *         called.
     */
    public Vector getPropertyIDVector() {
        // Returns the internal Vector, so changes made by the caller change this regulation.
        return propertyIds;
    }

    /**
     * rewrite the toString method to get the information from the object for
     * the developer to make sense of what the SELECTORS and its related
     * PROPERTIES have stored.
     * 
     * @return the results <CODE>StringBuffer</CODE> is the
     *         <CODE>propertyIds</CODE> vector to be converted to the string
     *         representation. print it out.
     */
    @Override
    public String toString() {
        // An empty regulation prints as "ERROR REGULATION" instead of a selector line.
        if (propertyIds.size() > 0) {
            StringBuffer theBuff = new StringBuffer();
            theBuff.append("Selector : ").append(
                    SelectorKeyWord.getSelectorName(selectorIndex));
            String toStringNameStr = PropertyKeyWord
                .getPropertyName((Integer) (propertyIds.elementAt(0)));
            theBuff.append("\r\nproperty:").append(toStringNameStr);
            for (int i = 1; i < propertyIds.size(); i++) {
                toStringNameStr = PropertyKeyWord
                    .getPropertyName((Integer) (propertyIds.elementAt(i)));
                theBuff.append(",").append(toStringNameStr);
                // A line break is added after every tenth extra property name, after ids at
                // indexes 10, 20 and so on.
                if (i % 10 == 0)
                    theBuff.append("\r\n\t");
            }
            return theBuff.toString();
        }
        return "ERROR REGULATION";
    }
}
