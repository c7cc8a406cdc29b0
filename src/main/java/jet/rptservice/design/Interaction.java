/*
 * Bundles a BreakPoint with a JRInteractionException; both are fixed by the constructor and
 * readable only from this package, since the getters have package access.
 */
package jet.rptservice.design;

import jet.rptservice.api.exception.JRInteractionException;

public class Interaction {
    private BreakPoint breakPoint;
    private JRInteractionException exception;

    public Interaction(BreakPoint breakPoint, JRInteractionException exception) {
        this.breakPoint = breakPoint;
        this.exception = exception;
    }

    BreakPoint getBreakPoint() {
        return breakPoint;
    }

    JRInteractionException getException() {
        return exception;
    }
}
