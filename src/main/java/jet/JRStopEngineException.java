package jet;

/**
 * Thrown when the engine has been stopped while it works, so the task in progress gives up.
 */
public class JRStopEngineException extends JRException {
   /**
    * Constructs a JRStopEngineException with no detail message.
    */
   public JRStopEngineException() {
   }

   /**
    * Constructs a JRStopEngineException with the message of the error code.
    * @param errCode Error code for this exception.
    * @param params Required parameter for error message.
    * @param cause Cause of this exception.
    */
   public JRStopEngineException( int errCode, Object[] params, Throwable cause ) {
      // Being a JRException, this is caught by any catch of JRException; its own catch must come
      // first to handle a stop apart from other errors.
      super( errCode, params, cause );
   }

   /**
    * Constructs a JRStopEngineException with the specified cause.
    * @param cause Cause of this exception.
    */
   public JRStopEngineException( Throwable cause ) {
      super( cause );
   }
}
