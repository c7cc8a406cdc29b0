package jet;

import java.awt.Image;

public class JResource extends Resource {
   private final static String MESSAGE_RESOURCE = "resource/JRMessage";
   private final static String DEBUG_RESOURCE = "resource/JRDebug";
   private final static String XML_TAG_RESOURCE = "resource/JRXMLTag";
   private final static String MISC_RESOURCE = "resource/JSMisc";
   private final static String IMAGE_RESOURCE = "resource/JSImage";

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
    * Gets the debug message from the properties file with the corresponding error code.
    * @param errCode Error code that indicates the error message.
    * @return The debug message in the user's preference language.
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
    * Gets the XML tag for a name; spaces in the name are replaced by underscores.
    * @param name tag.
    * @return the XML tag, or null if none is defined.
    */
   public static final String getXMLTag( String name )
   {
      String ret = null;

      if ( name.indexOf( ' ' ) != -1 )
      {
         name = name.replace( ' ', '_' );
      }

      // Spaces become underscores so that names map to keys, for example "page header" becomes
      // "page_header".
      ret = getResourceString( XML_TAG_RESOURCE, name, true, false );

      return ( ret == null ) ? null : ret;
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

   public static final Image getImage( String name )
   {
      return getImage( name, IMAGE_RESOURCE );
   }
}
