/*
 * Defines a radio-button renderer of render type 7 with radio-specific properties (icon size,
 * check condition) alongside form-field properties such as name, value and tab index.
 * getIndecialMap appends sixteen names to a copy of the parent's name-to-index map, numbering them
 * after the parent's entries, and caches the map in a static field shared by all instances of this
 * class.
 */
package jet.report.mode.renderer;

import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.naming.PropertyNameConstant;

public class JetRptRadioBtnRender extends JetRptRenderer
{
	/**
	 * iconRadio has no default here; the constructor sets it to 20.
	 */
	private JetUnitNumber iconRadio = new JetUnitNumber( this,PropertyNameConstant.getNameByID( 1041 ) );
	private JetBoolean checkCondition = new JetBoolean( this,PropertyNameConstant.getNameByID( 576 ) );
	
	protected JetString webValue = new JetString( this,PropertyNameConstant.getNameByID( 1822 ),"" );
	protected JetBoolean valueFromDB = new JetBoolean( this,PropertyNameConstant.getNameByID( 1753 ),true );
	private JetString  name = new JetString( this,PropertyNameConstant.getNameByID( 1277 ) );
	private JetBoolean disabled = new JetBoolean( this,PropertyNameConstant.getNameByID( 636 ) );
	private JetNumber  tabIndex = new JetNumber( this,PropertyNameConstant.getNameByID( 1640 ) );
	private JetString  dir		= new JetString( this,PropertyNameConstant.getNameByID( 634 ) );
	private JetString  title	= new JetString( this,PropertyNameConstant.getNameByID( 1975 ) );
	private JetString  alt		= new JetString( this,PropertyNameConstant.getNameByID( 8 ) );
	/**
	 * These fields are public, so code outside the class can read or replace them directly.
	 */
	public JetBoolean readonly = new JetBoolean( this,PropertyNameConstant.getNameByID( 1424 ) );
	public JetString  accesskey = new JetString( this,PropertyNameConstant.getNameByID( 4 ) );
	public JetNumber  maxlength = new JetNumber( this,PropertyNameConstant.getNameByID( 1265 ) );
	public JetString  src = new JetString( this,PropertyNameConstant.getNameByID( 1581 ) );
	public JetString  usemap = new JetString( this,PropertyNameConstant.getNameByID( 1744 ) );
	public JetNumber  size = new JetNumber( this,PropertyNameConstant.getNameByID( 1557 ) );
	
	public JetRptRadioBtnRender( )
	{
		// Passes the same code list as the list renderer.
		super(
				13,
				16,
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
				54  );
		
		// Set after super() and the field initializers have run.
		iconRadio.set( 20 );
	}
	public int getRenderType( )
	{
		return 7;
	}
	public String getInstancePrefix( )
	{
		return "RenderRadioButton";
	}
	
	private static HashMap indecialMapCache = null;
	public HashMap getIndecialMap()
	{
		if (indecialMapCache == null )
		{
			// The lock is taken only while the cache is still null, and the inner test keeps a
			// waiting thread from rebuilding the map.
			synchronized( getClass() )
			{
				if( indecialMapCache == null )
				{
					HashMap map = new HashMap( );
					HashMap tmp = super.getIndecialMap();
					map.putAll( tmp );
					int i = tmp.size( );
					
					// Sixteen names follow the parent's: with 8 parent entries, Maxlength gets 8,
					// IconRadio 9 and Name 23. A name that already exists in the parent map takes
					// the new index instead.
					map.put("Maxlength",new Integer(i++));
					map.put("IconRadio",new Integer(i++));
					map.put("Src",new Integer(i++));
					map.put("Disabled",new Integer(i++));
					map.put("ReadOnly",new Integer(i++));
					map.put("Check_Condition",new Integer(i++));
					map.put("WebValue",new Integer(i++));
					map.put("ValueFromDB",new Integer(i++));
					map.put("Accesskey",new Integer(i++));
					map.put("rTitle",new Integer(i++));
					map.put("TabIndex",new Integer(i++));
					map.put("Usemap",new Integer(i++));
					map.put("Size",new Integer(i++));
					map.put("Alt",new Integer(i++));
					map.put("Dir",new Integer(i++));
					map.put("Name",new Integer(i++));
					
					
					indecialMapCache = map;
				}
			}
		}
		return indecialMapCache;
	}
}
