package jet;

import guitools.swing.dialog.ParseSimpleContainer;

import java.awt.Container;
import java.awt.Image;
import java.net.URL;

public class JCliResource extends Resource {
   private final static String MISC_RESOURCE = "resource/JCMisc";
   private final static String MESSAGE_RESOURCE = "resource/JCMessage";
   private final static String DEBUG_RESOURCE = "resource/JCDebug";
   private final static String IMAGES_RESOURCE = "resource/JCImages";
   private final static String ERROR_RESOURCE = "resource/JCError";
   private final static String DIALOG_RESOURCE = "resource/JCDialog";

   /**
    * The directory which contains the dialog files.
    */
   private final static String DIALOG_DIR = "resource/dialog/";

   /**
    * Gets the message from the properties file.
    * @param msgId Id that indicates the message.
    * @return The message in the user's preference language.
    */
   public static String getMessage( String msgId )
   {
      return Resource.getMessage( msgId, MESSAGE_RESOURCE );
   }

   /**
    * Gets the message from the properties file with the corresponding error code.
    * @param msgId Id that indicates the message.
    * @param param The parameters that are required to form a correct command message.
    * @return The message in the user's preference language.
    */
   public static String getMessage( String msgId, Object param )
   {
      return getMessage( msgId, new Object[] { param } );
   }

   /**
    * Gets the message from the properties file with the corresponding error code.
    * @param msgId Id that indicates the message.
    * @param params The parameter array that is required to generate a formated message.
    * @return The message in the user's preference language.
    */
   public static String getMessage( String msgId, Object[] params )
   {
      return getMessage( msgId, params, MESSAGE_RESOURCE );
   }

   /**
    * Gets the command messages from the properties file with the corresponding error code.
    * @param errCode Error code that indicates the error message.
    * @param params The parameter that is required to form a correct message by the SystemLable message format.
    * (5|java.lang.String)
    * In the example, - the length of string is 5
    *                 - the index of this string is 5
    *                 - the format of the parameter is <CODE>java.lang.String</CODE>
    * @return The command message in the user's preference language.
    */
   public static String getError( int errCode, Object[] params )
   {
      return Resource.getError( errCode, params, ERROR_RESOURCE );
   }
      
   /**
    * Gets the debug message from the properties file with the corresponding error code.
    * @param errCode Error code that indicates the error message.
    * @return The key or the message in default language.
    */
   public static final String getDebug( int errCode )
   {
      return Resource.getDebug( errCode, DEBUG_RESOURCE );
   }

   /**
    * Gets the debug message from the properties file with the corresponding error code.
    * @param errCode Error code that indicates the error message.
    * @param param The parameter that is required to form a correct message by the SystemLable message format.
    *              (2|java.lang.String)
    *              In the example, - the length of string is 5
    *                             - the index of this string is 5
    *                             - the format of the parameter is <CODE>java.lang.String</CODE>
    * @return The debug message in the user's preference language.
    */
   public static final String getDebug( int errCode, Object param )
   {
      // The error code is converted to a string and used as the key in the debug bundle.
      return getMessage( errCode + "", new Object[] { param }, DEBUG_RESOURCE );
   }

   /**
    * Gets the debug message from the properties file with the corresponding error code.
    * @param errCode Error code that indicates the error message.
    * @param params The parameter array that is required to form a correct message by the SystemLable message format.
    *               (2|java.lang.String#3|java.lang.String)
    *               In the example, - the length of string is 5
    *                              - the index of this string is 5
    *                              - the format of the parameter is <CODE>java.lang.String</CODE>
    * @return The debug message in the user's preference language.
    */
   public static final String getDebug( int errCode, Object[] params )
   {
      return getMessage( errCode + "", params, DEBUG_RESOURCE );
   }

   /**
    * Gets the label from the Resource file.
    * @param name Name that indicates the label.
    * @return The label in the user's preference language.
    */
   public static String getLabel( String name )
   {
      return getLabel( name, MISC_RESOURCE );
   }

   public static String getDlgText( String dlgName, String tag )
   {
      return getDlgText( dlgName, tag, MISC_RESOURCE );
   }
   /**
    * Gets the image with the key.
    * @param key Id that indicates the image file name.
    * @return The image's instance.
    */
   public static Image getImage( String key )
   {
      return getImage( key, IMAGES_RESOURCE );
   }

   /**
    * Constructs a ParseSimpleContainer object with target dialog script and parent container.
    * @param parent The parent container.
    * @param dialogBundle The dialog resource.
    * @return the instance of ParseSimpleContainer, or null if the dialog file is not found.
    */
   public static ParseSimpleContainer readComponent( Container parent, String dialogBundle )
   {
      ParseSimpleContainer container = null;
      // The bundle maps a dialog name to a file name. With no mapping, the name itself is used as
      // the file under DIALOG_DIR.
      String file = getResourceString( DIALOG_RESOURCE, dialogBundle, true, true );
      URL url = null;
      ClassLoader loader = resLoader.getClass( ).getClassLoader( );

      if ( file == null )
      {
         // get the url from the directory
         url = loader.getResource( DIALOG_DIR + dialogBundle );
      }
      else
      {
         url = loader.getResource( DIALOG_DIR + file );
      }

      if ( url != null )
      {
         // The parent is optional, and each case uses a different constructor.
         if ( parent != null )
         {
            container = new ParseSimpleContainer( parent, url );
         }
         else
         {
            container = new ParseSimpleContainer( url );
         }
      }
      return container;
   }

   /**
    * Gets the error message from the error properties file with corresponding exception id.
    * @param msgId Error code that indicates the error message.
    * @param params Error parameters for string replace
    * @return The error message in default language.
    */
   public static String getError(String msgId, Object[] params) 
   {
      // Returns the id unchanged. No resource lookup is made.
      return msgId; 
   }   
}
