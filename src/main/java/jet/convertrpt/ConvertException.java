/*
 * Defines a checked exception that keeps its optional cause in its own field, returned by
 * getCause, and whose debug method logs the message, together with that cause when one is set.
 */
package jet.convertrpt;

import jet.log.JRLogger;

public class ConvertException extends Exception {
    private Throwable cause;
    private static JRLogger LOG = JRLogger.getLogger(ConvertException.class.getName());
    
    public ConvertException(String message) {
        super(message);
    }

    public ConvertException(String message, Throwable cause) {
        super(message);
        setCause(cause);
    }

    void setCause(Throwable cause) {
        this.cause = cause;
    }
    
    @Override
    public Throwable getCause() {
        return cause;
    }

    public void debug() {
        String message = getMessage();
        // With no cause set, the bare message is logged under a fixed prefix line; every other
        // case goes to the two-argument error call, which may receive a null cause.
        if (cause == null && LOG.isErrorEnabled()) {
            LOG.error("convertcry.ConvertRpt\n" + message);
        } else {
            LOG.error(message, cause);
        }
    }
}
