/*
 * Defines an image-button renderer of render type 10 on top of JetRptButtonRender, adding image
 * sizing, scaling, media and embedding properties. makeImageResourceEmbed decides whether the
 * current image is to be embedded and, when it can be, copies the image and its type into the
 * image property. getIndecialMap appends nine names to a copy of the parent's name-to-index map
 * and caches the result once per class.
 */
package jet.report.mode.renderer;

import java.awt.Image;
import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.controls.JetDoubleNumber;
import jet.controls.JetEnumeration;
import jet.controls.JetImgProperty;
import jet.controls.JetUnitNumber;
import jet.naming.PropertyNameConstant;

public class JetRptImageBtnRender extends JetRptButtonRender
{
	protected JetEnumeration btnType;
	private JetEnumeration scalingMode;
	/**
	 * Display width and height default to 0 and constrainProportion to true; fromURL defaults to
	 * false here, unlike in the image renderer.
	 */
	private JetUnitNumber imageDisplayWidth = new JetUnitNumber( this , PropertyNameConstant.getNameByID( 1069 ) , 0 );
	private JetUnitNumber imageDisplayHeight = new JetUnitNumber(  this , PropertyNameConstant.getNameByID( 1068 ) , 0 );
	private JetBoolean constrainProportion =  new JetBoolean( this , PropertyNameConstant.getNameByID(  1307 ) , true );
	private JetBoolean fromURL = new JetBoolean(  this , PropertyNameConstant.getNameByID( 593 ) , false );
   // whether the loaded image is embedded into the report resource
   private JetBoolean embedImage = new JetBoolean( this, PropertyNameConstant.getNameByID(813), false );
	private JetImgProperty imgProperty = new JetImgProperty( this , PropertyNameConstant.getNameByID( 1581  ) );
	private JetEnumeration mediaType;
	private JetDoubleNumber maxScalingRatio;
	
	public JetRptImageBtnRender()
	{ 
		// These four properties are created in the constructor body; maxScalingRatio defaults to
		// -1, and the enumerations then receive initial values of btnType 0, mediaType 1 and
		// scalingMode 2.
		btnType = new JetEnumeration(this,PropertyNameConstant.getNameByID(1070),50);
		mediaType = new JetEnumeration(this,PropertyNameConstant.getNameByID(1489),86);
		maxScalingRatio = new JetDoubleNumber(  this , PropertyNameConstant.getNameByID(  1261  ) , -1 );
		scalingMode =  new JetEnumeration(this,PropertyNameConstant.getNameByID(1269),69);
		btnType.set( new Integer( 0 ) );
		mediaType.set( new Integer( 1 ) );
		scalingMode.set( new Integer( 2 ) );
	}
	
	public int getRenderType( )
	{
		return 10;
	}
	
	public String getInstancePrefix( )
	{
		return "RenderImageButton";
	}
   
   /**
    * Returns true only when embedImage is on and the image is either already embedded or can be
    * embedded now; a changed image or a null image object yields false.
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

         // The cast throws ClassCastException if getObject returns something other than an Image;
         // null falls through to false.
         Image image = (Image) imgProperty.getObject( );
         if(image != null){
            // Stores the current image and its type together as the embedded copy.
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
			// Same double-checked locking as the other renderers: the inner null test keeps a
			// second thread from rebuilding the map.
			synchronized( getClass() )
			{
				if( indecialMapCache == null )
				{
					HashMap map = new HashMap( );
					HashMap tmp = super.getIndecialMap();
					map.putAll( tmp );
					int i = tmp.size( );
					// Nine names follow the parent's entries: with 20 of those, MaxScalingRatio
					// gets 20 and MediaType 28.
					map.put( "MaxScalingRatio",new Integer(i++) );
					map.put( "FromURL",new Integer(i++) );
					map.put("Constrain_Proportion", new Integer( i++) );
					map.put("ImgBtnType",new Integer(i++));
					map.put("ScalingMode",new Integer(i++));
					map.put("Image_Display_Width",new Integer(i++));
					map.put("Original_Size",new Integer(i++));
					map.put("Image_Display_Height",new Integer(i++));
					map.put("MediaType",new Integer(i++));
					indecialMapCache = map;
				}
			}
		}
		return indecialMapCache;
	}
}
