package jet.exception;

import java.util.Vector;

/**
 * This exception means the formula value mapping is failed in a parsing phase.
 */
public class ParseFormulaFailedException extends Exception{
	
	Vector failedFormulas = null;
	/**
	 * The constructor of this exception
	 * @param failedFormulas the failed formulas
	 */
	public ParseFormulaFailedException(Vector failedFormulas){
		this.failedFormulas = failedFormulas;
	}
	
	/**
	 * get the failed formulas
	 * @return failed formulas
	 */
	public Vector getFailedFormulas(){
		return failedFormulas;
	}
	
	public String toString(){
		String retStr = "";
		// Throws NullPointerException when built with a null vector; every element must be an
		// Exception.
		int length = failedFormulas.size();
		for(int i=0; i<length;i++){
			// Messages are joined with no separator between them.
			retStr = retStr.concat(((Exception)failedFormulas.elementAt(i)).getMessage());
		}
		return retStr;
	}
}
