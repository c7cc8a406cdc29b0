/*
 * Declares a renderer made of named properties with defaults such as a character width of 5 and a
 * max length of 15. webValue and valueFromDB are created in the constructor body, so they register
 * after every field-initialized property, since field initializers run before that body.
 * getRenderType returns 4. getIndecialMap numbers the property names after the base entries and
 * caches the map in a static field that all instances share.
 */
package jet.report.mode.renderer;

import jet.controls.JetBoolean;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.naming.PropertyNameConstant;

public class JetRptTextFieldRender extends JetRptRenderer {

	private JetNumber charactorWidth = new JetNumber(this,PropertyNameConstant.getNameByID(573),5);

	private JetEnumeration textFieldType = new JetEnumeration(this,PropertyNameConstant.getNameByID(1645),95);
	
	// created in the constructor, after the other properties
	protected JetString webValue;

    protected JetBoolean valueFromDB;
	
	private JetString alt = new JetString(this,PropertyNameConstant.getNameByID(1277));
	private JetBoolean disabled = new JetBoolean(this, PropertyNameConstant.getNameByID(1424));
	
	private JetBoolean readOnly = new JetBoolean(this,PropertyNameConstant.getNameByID(636));
	private JetNumber tabIndex = new JetNumber(this,PropertyNameConstant.getNameByID(1640));
	private JetString dir = new JetString(this,PropertyNameConstant.getNameByID(634));
	private JetString name =new JetString(this,PropertyNameConstant.getNameByID(1975));
	private JetString rTitle =new JetString(this,PropertyNameConstant.getNameByID(8));
	

	private JetNumber maxlength = new JetNumber(this,PropertyNameConstant.getNameByID(1265),15);
	public JetBoolean checked = new JetBoolean(this,PropertyNameConstant.getNameByID(577));
	public JetString accesskey =new JetString(this,PropertyNameConstant.getNameByID(4));
	public JetString src = new JetString(this,PropertyNameConstant.getNameByID(1581));
	public JetString usemap =new JetString(this,PropertyNameConstant.getNameByID(1744));
	public JetNumber size = new JetNumber(this,PropertyNameConstant.getNameByID(1557));
	

	public JetRptTextFieldRender() {
		// Same event codes as the text-area renderer except 70.
		super(13, 16, 17, 18, 25, 38, 42, 43, 44, 48, 51, 52, 53, 54, 71);
		webValue = new JetString(this,PropertyNameConstant.getNameByID(1822),"");
		valueFromDB = new JetBoolean(this, PropertyNameConstant.getNameByID(1753), true);
		// Replaces the enumeration's construction value of 95 with 0 once the object exists.
		textFieldType.set(new Integer(0));
	}

	public int getRenderType() {
		return 4;
	}

	public String getInstancePrefix() {
		return "RenderTextField";
	}

	/**
	 * Built once and shared by all instances of this class.
	 */
	private static java.util.HashMap indecialMapCache = null;

	public java.util.HashMap getIndecialMap() {

		if (indecialMapCache == null) {
			// Checked a second time under the class lock, so that concurrent first calls build one
			// map.
			synchronized (this.getClass()) {
				if (indecialMapCache == null) {
					java.util.HashMap map = new java.util.HashMap();
					java.util.HashMap superMap = super.getIndecialMap();
					map.putAll(superMap);
					// With the empty base map, CharactorWidth gets 0, TextFieldType gets 4 and
					// Name gets 16, in the order of the puts.
					int indecial = superMap.size(); // first property indecial

					map.put("CharactorWidth", new Integer(indecial++));
					map.put("Maxlength", new Integer(indecial++));
					map.put("Src", new Integer(indecial++));	
					
					map.put("Disabled", new Integer(indecial++));
					map.put("TextFieldType", new Integer(indecial++));
					map.put("Checked", new Integer(indecial++));
					map.put("ReadOnly", new Integer(indecial++));
					map.put("WebValue", new Integer(indecial++));
					map.put("ValueFromDB", new Integer(indecial++));
					map.put("Accesskey", new Integer(indecial++));
					map.put("rTitle", new Integer(indecial++));
					map.put("TabIndex", new Integer(indecial++));
					map.put("Usemap", new Integer(indecial++));
					map.put("Size", new Integer(indecial++));
					map.put("Alt", new Integer(indecial++));
					map.put("Dir", new Integer(indecial++));
					map.put("Name", new Integer(indecial++));
					indecialMapCache = map;
				}
			}
		}
		return indecialMapCache;
	}	
}
