/*
 * A runtime exception whose message is looked up by number in the resource/JSError bundle through
 * Resource.getError, and which keeps that number for getErrorKey. The constructors that take a
 * string or only a cause leave the key at 0.
 */
package jet;

public class JSRuntimeException extends JRuntimeException {
    private static final String ERROR_RESOURCE = "resource/JSError";
    private int errorKey;

    public JSRuntimeException() {
    }

    public JSRuntimeException(int n, Object[] objectArray, Throwable t){
	super(Resource.getError(n,objectArray,ERROR_RESOURCE),t);
	errorKey = n;

    }

    public JSRuntimeException (int n, Throwable t){
	this (n, null, t);
	errorKey = n;
    }

    public JSRuntimeException (int n){
	super(Resource.getError(n,null,ERROR_RESOURCE));
	errorKey = n;
    }


    public JSRuntimeException (String s, Throwable t){
	super (s,t);
    }

    public JSRuntimeException (String s){
	super(s);
    }

    public JSRuntimeException (Throwable t){
	super(t);
    }

    public int getErrorKey  () {return errorKey; }

}
