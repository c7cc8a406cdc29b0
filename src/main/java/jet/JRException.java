package jet;

/*************************************************************************************
 * <p>A JRException is a descendant of JException.
 * It is thrown when JReport JavaBean encounters a function or some low-level
 * condition that prevents it from performing its indicated task.</p>
 *
 */
public class JRException extends JException {
   private final static String ERROR_RESOURCE = "resource/JRError";

   private int errorCode;

   /**
    * Constructs a JRException with no detail message.
    */
   public JRException(){}

   /**
    * Constructs a JRException with the specified detail message and cause.
    * @param errCode Error code for this exception.
    * @param params Required parameter for error message.
    * @param cause Cause of this exception.
    */
   public JRException( int errCode, Object[] params, Throwable cause )
   {
      // The message is resolved from the error bundle at construction time.
      super( Resource.getError( errCode, params, ERROR_RESOURCE ), cause );
      errorCode = errCode;
   }

   /**
    * Constructs a JRException with the specified cause.
    * @param errCode Error code for this exception.
    * @param cause Cause of this exception.
    */
   public JRException( int errCode, Throwable cause )
   {
      this( errCode, null, cause );
      // Repeats the assignment already made by the delegated constructor.
      errorCode = errCode;
   }

   /**
    * Constructs a JRException with the specified errorCode.
    * @param errCode Error code for this exception.
    */
   public JRException( int errCode )
   {
      super( Resource.getError( errCode, null, ERROR_RESOURCE ) );
      errorCode = errCode;
   }

   /**
    * Constructs a JRException with the specified cause.
    * @param cause Cause of this exception.
    */
   public JRException( Throwable cause )
   {
      // errorCode stays 0 for this constructor and the no-argument one.
      super( cause );
   }

   /**
    * Gets the errorKey associated with this error.
    * @return The errorKey associated with this error.
    */
   public int getErrorKey()
   {
      return errorCode;
   }
}
