/*
 * Stand-in for javax.comm.NoSuchPortException (the Java Communications API, which no registry
 * serves): thrown by the stand-in CommPortIdentifier. Used by jet.report.fax.JRFax.
 */
package javax.comm;

/**
 * Thrown when no port of the given name exists.
 */
public class NoSuchPortException extends Exception {

    private static final long serialVersionUID = 1L;

    public NoSuchPortException() {
    }
}
