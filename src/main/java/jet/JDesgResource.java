package jet;

import java.awt.Image;
import java.net.URL;

import javax.swing.ImageIcon;

public class JDesgResource extends Resource {
   private final static String MESSAGE_RESOURCE = "resource/JWMessage";
   private final static String DEBUG_RESOURCE = "resource/JWDebug";
   private final static String MISC_RESOURCE = "resource/JWMisc";
   private static final String DIALOG_RESOURCE = "resource/JWDialog";
   private final static String IMAGES_RESOURCE = "resource/JWImages";
   private static final String FILE_CHOOSER_RESOURCE = "resource/JWFileChooser";
   private static final String COLOR_CHOOSER_RESOURCE = "resource/JWColorChooser";
   private static final String OBJECT_RESOURCE = "resource/JWObject";
   /**
    * The directory which contains the dialog files.
    */
   private final static String DIALOG_DIR = "resource/dialog/";

   public static final String defultJSFuntionFile = "API.js";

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
    * Gets the message from the properties file with the corresponding information.
    * @param msgId Id that indicates the message.
    * @param param Information that indicates the message.
    * @return The message in the user's preference language.
    */
   public static String getMessage( String msgId, Object param )
   {
      return getMessage( msgId, new Object[] { param } );
   }

   /**
    * Gets the message from the properties file with the corresponding information.
    * @param msgId Id that indicates the message.
    * @param params Information that indicates the message.
    * @return The message in the user's preference language.
    */
   public static String getMessage( String msgId, Object[] params )
   {
      return getMessage( msgId, params, MESSAGE_RESOURCE );
   }

   /**
    * Gets the debug message from the properties file with the corresponding error code.
    * @param errCode Error code that indicates the error message.
    * @return The debug message in the user's preference language.
    */
   public static final String getDebug( int errCode )
   {
      return Resource.getDebug( errCode, DEBUG_RESOURCE );
   }

   /**
    * Gets the debug message from the properties file with the corresponding information.
    * @param errCode Error code that indicates the error message.
    * @param param Information that indicates the message.
    * @return The debug message in the user's preference language.
    */
   public static final String getDebug( int errCode, Object param )
   {
      return getMessage( errCode + "", new Object[] { param }, DEBUG_RESOURCE );
   }

   public static final String getDebug( int errCode, Object[] params )
   {
      return getMessage( errCode + "", params, DEBUG_RESOURCE );
   }

   /**
    * Gets the label from the Properties file.
    * @param name Name that indicates the label.
    * @return The label in the user's preference language.
    */
   public static final String getLabel( String name )
   {
      return getLabel( name, MISC_RESOURCE );
   }

   public static final String getDlgText( String javaClass, String tag )
   {
      return getDlgText( javaClass, tag, MISC_RESOURCE );
   }

   public static final String getDlgText( String javaClass, String tag, Object[] params )
   {
      // Keys in the misc bundle have the form "class.tag".
      return getMessage( javaClass + '.' + tag, params, MISC_RESOURCE );
   }

   public static final String getPropName( String propName )
   {
      // The copy is returned when no mapping exists. The lookup key uses dots in place of spaces,
      // for example "Font Size" becomes "Font.Size".
      String defaultName = new String( propName );
      String convertName = getResourceString( OBJECT_RESOURCE, propName.replace( ' ', '.' ), true );
      
      return convertName == null ? defaultName : convertName;
   }

   public static ImageIcon getIcon( String key )
   {
      Image curimg = getImage( key, IMAGES_RESOURCE );

      // No icon is returned when getImage returns null.
      return curimg == null ? null : new ImageIcon( curimg );
   }

   public static URL readComponent(String dialogBundle)
   {
      return readComponent( DIALOG_RESOURCE, dialogBundle );
   }

   public static URL readComponent(String resource, String dialogBundle)
   {
      URL url;
      // Same lookup as JCliResource.readComponent, but it returns the URL, or null when neither
      // path exists.
      String file = getResourceString( resource, dialogBundle, true, true );
      ClassLoader loader = resLoader.getClass().getClassLoader();
      if(file == null)
         //get the url form the directory
         url = loader.getResource( DIALOG_DIR + dialogBundle );
      else
         url = loader.getResource( DIALOG_DIR + file );

      return url;
   }
   /**
    * Gets the message from the properties file.
    * @param msgId Id that indicates the message.
    * @return The message in the user's preference language.
    */
   public static String getFileChooser( String msgId )
   {
      return getResourceString( FILE_CHOOSER_RESOURCE, msgId );
   }

   /**
    * Gets the message from the properties file.
    * @param msgId Id that indicates the message.
    * @return The message in the user's preference language.
    */
   public static String getColorChooser( String msgId )
   {
      return getResourceString( COLOR_CHOOSER_RESOURCE, msgId );
   }
}
