package toolkit.db;

import java.util.Vector;

/**
 * Thrown when values of a procedure's parameters cannot be passed as their SQL types; it names
 * each such parameter.
 */
public class ParameterFormatInvalid extends Exception {

    private Vector parameters = new Vector();

    public ParameterFormatInvalid() {
    }

    public void add(ProcParaInfo parameter) {
        parameters.addElement(parameter);
    }

    /**
     * Callers add each bad parameter and throw only when this is true. An empty instance still
     * gives the bare message.
     */
    public boolean hasInvalidParameter() {
        return !parameters.isEmpty();
    }

    @Override
    public String getMessage() {
        StringBuffer sb = new StringBuffer("Invalid parameter values:");
        for (int i = 0; i < parameters.size(); i++) {
            ProcParaInfo p = (ProcParaInfo) parameters.elementAt(i);
            // Each parameter is listed as name=value in the order it was added, for example
            // "Invalid parameter values: a=x b=1.5".
            sb.append(' ').append(p.getName()).append('=').append(p.getValue());
        }
        return sb.toString();
    }
}
