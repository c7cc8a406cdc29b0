/*
 * Defines a list renderer of render type 8 whose properties include items, selected values, a
 * multiple flag and a runtime-selection flag. Each is a Jet control built with this renderer and a
 * name from PropertyNameConstant.getNameByID. getIndecialMap appends twelve names to a copy of the
 * parent's name-to-index map and caches it in a static field built once per class.
 */
package jet.report.mode.renderer;

import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.naming.PropertyNameConstant;

public class JetRptListRender extends JetRptRenderer
{
	private static final int ONE = 1;
	private static final int TWO = 2;
	private static final int THREE = 3;
	private static final int FOUR = 4;
	protected JetString webValue;
	protected JetBoolean valueFromDB;
	protected JetBoolean useRuntimeSelected;
	
	/**
	 * size defaults to 2.
	 */
	private JetNumber size = new JetNumber( this,PropertyNameConstant.getNameByID( 1557 ),2 );
	private JetVector  items;
	private JetString  name = new JetString( this,PropertyNameConstant.getNameByID( 1277 ) );
	private JetNumber  tabIndex = new JetNumber( this,PropertyNameConstant.getNameByID( 1640 ) );
	private JetString  selectedValues = new JetString( this,PropertyNameConstant.getNameByID( 1500 ) );
	private JetBoolean multiple = new JetBoolean( this,PropertyNameConstant.getNameByID( 1276 ) );
	private JetBoolean disabled = new JetBoolean( this,PropertyNameConstant.getNameByID( 636 ) );
	private JetString  title = new JetString( this,PropertyNameConstant.getNameByID( 1975 ) );
	private JetString  dir	= new JetString( this,PropertyNameConstant.getNameByID( 634 ) );
	
	public JetRptListRender()
	{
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
				54 );
		// Created after super() returns; webValue defaults to the empty string, valueFromDB to
		// true and useRuntimeSelected to false.
		webValue = new JetString( this,PropertyNameConstant.getNameByID( 1822 ),"" );
		valueFromDB = new JetBoolean( this,PropertyNameConstant.getNameByID( 1753 ),true );
		items = new JetVector( this,PropertyNameConstant.getNameByID( 1502 ) );
		useRuntimeSelected = new JetBoolean( this,PropertyNameConstant.getNameByID( 1742 ),false );
	}
	
	public int getRenderType( )
	{
		return 8;
	}
	
	public String getInstancePrefix( )
	{
		return "RenderList";
	}
	
	private static HashMap indecialMapCache = null;
	public HashMap getIndecialMap()
	{
		if (indecialMapCache == null )
		{
			// Double-checked locking: once the cache is set, callers skip the lock, and the second
			// null test prevents a duplicate build.
			synchronized( getClass() )
			{
				if( indecialMapCache == null )
				{
					HashMap map = new HashMap( );
					HashMap tmp = super.getIndecialMap();
					map.putAll( tmp );
					int i = tmp.size( );
					
					// With 5 parent entries, SelectedValues gets 5 and Name 16; reordering these
					// lines changes every later index.
					map.put("SelectedValues",new Integer(i++));
					map.put("Disabled",new Integer(i++));
					map.put("Multiple",new Integer(i++));
					map.put("WebValue",new Integer(i++));
					map.put("Selected",new Integer(i++));
					map.put("ValueFromDB",new Integer(i++));
					map.put("UseRuntimeSelected",new Integer(i++));
					map.put("rTitle",new Integer(i++));
					map.put("TabIndex",new Integer(i++));
					map.put("Size",new Integer(i++));
					map.put("Dir",new Integer(i++));
					map.put("Name",new Integer(i++));
					
					indecialMapCache = map;
				}
			}
		}
		return indecialMapCache;
	}
}
