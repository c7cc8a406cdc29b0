/*
 * Carries a formula syntax error: the formula's name, the error text (also used as the exception
 * message), an optional list of collected errors and a flag telling whether they were only
 * warnings.
 */
package jet.exception;

import java.util.Vector;

public class FormulaSyntaxErrorException extends Exception {
    private String name;
    private String errorStr;
    private Vector errors;
    private boolean onlyWarning;

    public FormulaSyntaxErrorException(String name, String error) {
        super(error);
        errorStr = error;
        this.name = name;
    }

    public FormulaSyntaxErrorException(String name, String error, Vector errs) {
        this(name, error);
        errors = errs;
    }

    public Vector getErrors() {
        return errors;
    }

    public String getErrorStr() {
        return errorStr;
    }

    public String getName() {
        return name;
    }
	public boolean onlyHasWarning(){
		return onlyWarning;
	}
	/**
	 * The warning flag is set only by this constructor; the other two constructors leave it false.
	 */
	public FormulaSyntaxErrorException(String name, String error, Vector errs, boolean warning) {
        this(name, error, errs);
    	onlyWarning = warning;
    }
}
