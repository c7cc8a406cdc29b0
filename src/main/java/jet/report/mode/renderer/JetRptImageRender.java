/*
 * Defines an image renderer of render type 3 whose properties cover display size, scaling, media
 * type, rotation, alt and title text, and an image property. makeImageResourceEmbed copies the
 * current image and its type into that property when embedding is switched on and the image is
 * unchanged. getIndecialMap appends fourteen names to a copy of the parent's name-to-index map and
 * caches it in a static field built once per class.
 */
package jet.report.mode.renderer;

import java.awt.Image;
import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.controls.JetDoubleNumber;
import jet.controls.JetEnumeration;
import jet.controls.JetImgProperty;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.naming.PropertyNameConstant;

public class JetRptImageRender extends JetRptRenderer
{
	private JetUnitNumber  imageDisplayHeight = new JetUnitNumber( this , PropertyNameConstant.getNameByID( 1068 ) , 0 );
	private JetUnitNumber imageDisplayWidth = new JetUnitNumber( this  , PropertyNameConstant.getNameByID( 1069 ) , 0  );
	private JetString alt = new JetString( this , PropertyNameConstant.getNameByID( 8 ) , "" );
	private JetBoolean constrainProportion =  new JetBoolean( this , PropertyNameConstant.getNameByID(  1307 ) , true );
	/**
	 * fromURL defaults to true here, whereas the image button defaults it to false.
	 */
	private JetBoolean fromURL = new JetBoolean( this , PropertyNameConstant.getNameByID( 593 ) , true );
   // whether a dynamically loaded image is embedded into the report resource
	private JetBoolean embedImage = new JetBoolean( this, PropertyNameConstant.getNameByID(813), false );
	private JetEnumeration scalingMode = new JetEnumeration( this  , PropertyNameConstant.getNameByID( 1269 ) , 69 );
	private JetString name = new JetString( this ,PropertyNameConstant.getNameByID( 1277 ) , ""  );
	private JetImgProperty imgProperty = new JetImgProperty( this , PropertyNameConstant.getNameByID( 1581  ) );
	private JetString src  = new JetString( this , PropertyNameConstant.getNameByID( 2003 ) , ""  );
	private JetEnumeration mediaType = new JetEnumeration( this  , PropertyNameConstant.getNameByID( 1489 ) , 86 );
	private JetDoubleNumber maxScalingRatio =  new JetDoubleNumber(  this , PropertyNameConstant.getNameByID(  1261  ) , -1 );
	/**
	 * Unlike the other fields, rotation is named with a literal string instead of an ID lookup.
	 */
	private JetNumber rotation =  new JetNumber(  this , "Rotation"  , 0 );
 	private JetString title =  new JetString(  this , PropertyNameConstant.getNameByID( 1975  )  );
	
	public JetRptImageRender()
	{
		// The code list matches the list and radio renderers except that 16 is absent.
		super(
				13,
				17,
				18,
				25,
				38,
				42,
				43,
				44,
				48,
				51,
				52,
				53,
				54
		);
		
		// Runs after super() and the field initializers, setting scalingMode to 2 and mediaType to
		// 1.
		scalingMode.set( new Integer( 2 ) );
		mediaType.set( new Integer( 1 ) );
	}
	
	public int getRenderType( )
	{	
		return 3;
	}
	
	public String getInstancePrefix( )
	{
		return "RenderImage";
	}
	
   /**
    * Returns false when embedImage is off or the image was changed by formula, business logic or
    * other means. Otherwise it returns true if the image is already embedded, or after copying a
    * non-null image object and its type into the property.
    */
   public boolean makeImageResourceEmbed( )
   {
      if( embedImage.booleanValue( ) )
      {
         if( imgProperty.isChagneByFmtt( ) || imgProperty.isChangeByBL( ) || imgProperty.isChangeByOther( ) )// images changed by formula, business logic or other means are not embedded
         {
            return false;
         }

         if( imgProperty.isImageEmbed( ) )
         {
            return true;
         }

         // The cast throws ClassCastException if getObject returns something other than an Image.
         Image image = (Image) imgProperty.getObject( );
         if(image != null){
            imgProperty.setEmbedImage( image );
            imgProperty.setEmbedImageType( imgProperty.getImageType( ) );
            return true;   
         }         
      }
      return false;
   }
	
	private static HashMap indecialMapCache = null;
	public HashMap getIndecialMap()
	{
		if (indecialMapCache == null )
		{
			// The inner null test inside the lock keeps two threads from each building a map.
			synchronized( getClass() )
			{
				if( indecialMapCache == null )
				{
					HashMap map = new HashMap( );
					HashMap tmp = super.getIndecialMap();
					map.putAll( tmp );
					int i = tmp.size( );
					
					// Fourteen names follow the parent's: with 12 parent entries, FromURL gets 12
					// and Name 25. Keys are case sensitive, so "useMap" here and "Usemap" in other
					// renderers are different names.
					map.put("FromURL",new Integer(i++));
					map.put("Src",new Integer(i++));
					map.put("useMap",new Integer(i++));
					map.put("ScalingMode",new Integer(i++));
					map.put("Rotation",new Integer(i++));
					map.put("Image_Display_Height",new Integer(i++));
					map.put("MediaType",new Integer(i++));
					map.put( "MaxScalingRatio",new Integer(i++) );
					map.put( "rTitle",new Integer(i++) );
					map.put("Constrain_Proportion", new Integer( i++) );
					map.put("Alt",new Integer(i++));
					map.put("Image_Display_Width",new Integer(i++));
					map.put("Original_Size",new Integer(i++));
					map.put("Name",new Integer(i++));
					
					indecialMapCache = map;
				}
			}
		}
		return indecialMapCache;
	}
}
