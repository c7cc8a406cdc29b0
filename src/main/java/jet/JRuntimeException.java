package jet;

import com.mirevo.util.BLogger;
import com.mirevo.util.JRLog;
import com.mirevo.util.JRLoggerReg;

import java.util.ArrayList;

/**
 * JRuntimeException keeps track of its chain of causes as a stack-like
 * throwables-trace and can log the message of every throwable within
 * this throwables-trace.
 *
 */
public class JRuntimeException extends RuntimeException
{
   /**
    * Instance field, so each exception looks up the logger when it is constructed.
    */
   BLogger defaultLogger = JRLoggerReg.getLogger( JRLog.class.getName( ) );

   /**
    * Constructs a new JRuntimeException with no detail message.
    */
   public JRuntimeException( )
   {
      super( );
   }

   /**
    * Constructs a new JRuntimeException with the specified detail message and cause.
    * @param s The detail message.
    * @param throwable The throwable associated with this exception.
    */
   public JRuntimeException( String s, Throwable throwable )
   {
      super( s, throwable );
   }

   /**
    * Constructs a new JRuntimeException with the specified detail message.
    * @param s The detail message.
    */
   public JRuntimeException( String s )
   {
      super( s );
   }

   /**
    * Constructs a new JRuntimeException with no detail message and the specified cause.
    * @param throwable The throwable associated with this exception.
    */
   public JRuntimeException( Throwable throwable )
   {
      super( throwable );
   }

   /**
    * Logs a trace using the JReport logger for this throwable.
    */
   public void logTrace( int category, final BLogger lgr, boolean logTopOnly )
   {
      BLogger logger = lgr;
      if ( logger == null )
      {
         logger = defaultLogger;
      }

      // Index 0 is this exception. The following entries are successive causes.
      Object[] throwables = getThrowables( );
      String previousMessage = null;

      for ( int i = 0; i < throwables.length; i++ )
      {
         Throwable throwable = (Throwable) throwables[i];

         // Only the outermost throwable is logged, with its stack trace.
         if ( logTopOnly )
         {
            logger.getLog( ).error( throwable.getMessage( ), throwable, category );
            return;
         }
         else
         {
            String currentMessage = throwable.getMessage( );

            // Consecutive identical messages are logged once. Causes wrapping a message with the
            // same text are skipped.
            if ( previousMessage == null || !previousMessage.equals( currentMessage ) )
            {
               logger.getLog( ).error( currentMessage, null, category );
            }
            previousMessage = currentMessage;
         }
      }
   }

   public Object[] getThrowables( )
   {
      Throwable current = null;
      ArrayList list = new ArrayList( );
      list.add( this );

      current = this;

      // Walks getCause until null. A cyclic cause chain would loop without end.
      while ( ( current = current.getCause( ) ) != null )
      {
         list.add( current );
      }
      return list.toArray( );
   }

   public String[] getMessages( )
   {
      Object[] throwables = getThrowables( );
      String[] messages = new String[throwables.length];

      for ( int i = 0; i < throwables.length; i++ )
      {
         messages[i] = ( (Throwable) throwables[i] ).getMessage( );
      }
      return messages;
   }
}
