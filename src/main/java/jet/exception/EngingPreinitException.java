/*
 * Wraps a root cause thrown during engine pre-initialization in a JRException and makes
 * stack-trace printing and the string form defer to that cause, so callers see the underlying
 * failure rather than the wrapper.
 */
package jet.exception;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;

import jet.JRException;

public class EngingPreinitException extends JRException{
	
	Throwable cause;
	
	public EngingPreinitException(Throwable rootCause){
		super(rootCause);
		this.cause = rootCause;
	}

    public void printStackTrace() {
    	cause.printStackTrace();
    }
    
    public void printStackTrace(PrintWriter s) {
		cause.printStackTrace(s);
    }
    

    public void printStackTrace(PrintStream s) {
    	cause.printStackTrace(s);
    }
    
    /**
     * The cause's full stack trace is appended in brackets after the normal exception text; with
     * no cause only the normal text is returned.
     */
    public String toString() {
    	StringWriter _causeBy =  new StringWriter();
    	if(cause!=null)
    		cause.printStackTrace(new PrintWriter(_causeBy));
        return super.toString()+(cause!=null ? "[Cause by:"+_causeBy.toString()+"]":"");
    }
    
    public Throwable getException(){
    	return cause;
    }
}
