package jet;

/**
 * The base of the engine's checked exceptions.
 */
public class JException extends Exception {
   /**
    * Constructs a JException with no detail message.
    */
   public JException() {
   }

   /**
    * Constructs a JException with the specified detail message.
    * @param s The detail message.
    */
   public JException( String s ) {
      super( s );
   }

   /**
    * Constructs a JException with the specified detail message and cause.
    * @param s The detail message.
    * @param cause Cause of this exception.
    */
   public JException( String s, Throwable cause ) {
      super( s, cause );
   }

   /**
    * Constructs a JException with the specified cause.
    * @param cause Cause of this exception.
    */
   public JException( Throwable cause ) {
      // The message becomes the cause's toString, or null when the cause is null.
      super( cause );
   }
}
