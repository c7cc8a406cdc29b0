package com.mirevo.webservice.policy.util;

import com.mirevo.webservice.policy.PolicyComponent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Builds the cross product of policy choices.
 */
public final class Combinator {

    /**
     * Holds only static methods and is never instantiated.
     */
    private Combinator() {
    }

    /**
     * Returns every combination of the common components with one option picked from each
     * choice: a collection of collections, each holding the common components followed by the
     * picks in the order of the choices. No choices give the common components alone; an empty
     * choice gives no combination at all.
     *
     * @param common  components in every combination
     * @param choices collections of options
     * @param mergeAlls whether a picked wsp:All gives its children rather than itself
     */
    public static Collection combine(Collection common, Collection choices, boolean mergeAlls) {
        // Starts from one combination of the common components, so each choice multiplies the
        // count and an empty choice leaves zero.
        List results = new LinkedList();
        // A copy, so the combinations never change the caller's collection.
        results.add(new ArrayList(common));
        for (Iterator ci = choices.iterator(); ci.hasNext(); ) {
            Collection options = (Collection) ci.next();
            List next = new LinkedList();
            for (Iterator ri = results.iterator(); ri.hasNext(); ) {
                List partial = (List) ri.next();
                for (Iterator oi = options.iterator(); oi.hasNext(); ) {
                    Object option = oi.next();
                    // Each combination gets its own list, so sibling combinations share no picks.
                    List combination = new ArrayList(partial);
                    if (mergeAlls && option instanceof PolicyComponent
                            && ((PolicyComponent) option).getComponentType() == PolicyComponent.ALL) {
                        combination.addAll(((PolicyComponent) option).getSubComponents());
                    } else {
                        combination.add(option);
                    }
                    next.add(combination);
                }
            }
            // Choices {a, b} and {c, d, e} give 2 × 3 = 6 combinations, each starting with the
            // common components.
            results = next;
        }
        return results;
    }
}
