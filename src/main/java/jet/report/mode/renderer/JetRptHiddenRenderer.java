/*
 * Describes a renderer with render type 14. Its properties are Jet control fields, each built with
 * this renderer and a name from PropertyNameConstant.getNameByID. getIndecialMap copies the
 * parent's name-to-index map, numbers fifteen extra names after the parent's entries, and keeps
 * the result in a static cache that is built once per class.
 */
package jet.report.mode.renderer;

import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.naming.PropertyNameConstant;

public class JetRptHiddenRenderer extends JetRptRenderer
{
	/**
	 * valueFromDB defaults to true and webValue to the empty string; of the private fields only
	 * maxLength passes a default, 0.
	 */
	protected JetBoolean valueFromDB = new JetBoolean(this,PropertyNameConstant.getNameByID(1753),true);
	protected JetString webValue = new JetString(this,PropertyNameConstant.getNameByID(1822),"");
	protected JetString name = new JetString(this,PropertyNameConstant.getNameByID(1277)); 
	
	private JetBoolean disabled = new JetBoolean(this,PropertyNameConstant.getNameByID(636));
	private JetString title = new JetString(this,PropertyNameConstant.getNameByID(1975));
	private JetNumber  tabIndex = new JetNumber(this,PropertyNameConstant.getNameByID(1640));
	private JetString dir = new JetString(this,PropertyNameConstant.getNameByID(634));
	private JetNumber size = new JetNumber(this,PropertyNameConstant.getNameByID(1557));
	private JetBoolean  checked = new JetBoolean(this,PropertyNameConstant.getNameByID(577));
	private JetBoolean  readOnly = new JetBoolean(this,PropertyNameConstant.getNameByID(1424));
	private JetString accessKey = new JetString(this,PropertyNameConstant.getNameByID(4));
	private JetString alt = new JetString(this,PropertyNameConstant.getNameByID(8));
	private JetNumber maxLength = new JetNumber(this,PropertyNameConstant.getNameByID(1265),0);
	private JetString src = new JetString(this,PropertyNameConstant.getNameByID(1581));
	private JetString useMap =  new JetString(this,PropertyNameConstant.getNameByID(1744));
	
	public JetRptHiddenRenderer()
	{
		// Hands the parent a fixed list of integer codes; compared with the list and radio
		// renderers, this list adds 71 and leaves out 18.
		super(
				13,
				16,
				17,
				25,
				38,
				42,
				43,
				44,
				48,
				51,
				52,
				53,
				54,
				71
		);
	}
	public String getInstancePrefix( )
	{
		return "RenderHidden";
	}
	
	public int getRenderType()
	{
		return 14;
	}
	
	private static HashMap indecialMapCache = null;
	/**
	 * Double-checked locking: the outer null test skips the lock once the map exists, and the
	 * inner test stops a second waiting thread from building another map.
	 */
	public HashMap getIndecialMap()
	{
		if( indecialMapCache == null)
		{
			synchronized( getClass( ))
			{
				if( indecialMapCache == null)
				{
					HashMap map = new HashMap( );
					// The parent's map is copied rather than extended, so the map that super
					// returns is left unchanged.
					HashMap tmp = super.getIndecialMap();
					map.putAll( tmp );				
					int i = tmp.size( );
					
					// New indices start at the parent's size: with 10 parent entries, Maxlength
					// gets 10, Src 11 and Name 24. Reordering these lines shifts every later
					// index, and a name already in the parent map would take the new index.
					map.put("Maxlength",new Integer(i++));
					map.put("Src",new Integer(i++));
					map.put("Disabled",new Integer(i++));
					map.put("Checked",new Integer(i++));
					map.put("ReadOnly",new Integer(i++));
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
