package jet;

/**
 * The texts of the viewer.
 */
public class JViewResource extends Resource {
   /**
    * Messages come from the JVMessage bundle and labels from JVMisc; a new key must go into the
    * matching one.
    */
   private final static String MESSAGE_RESOURCE = "resource/JVMessage";
   private final static String MISC_RESOURCE = "resource/JVMisc";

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
    * Gets the label from the Resource file.
    * @param name Name that indicates the label.
    * @return The label in the user's preference language.
    */
   public static String getLabel( String name )
   {
      return getLabel( name, MISC_RESOURCE );
   }
}
