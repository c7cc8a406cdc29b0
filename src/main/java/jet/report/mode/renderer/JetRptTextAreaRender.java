/*
 * Declares a renderer whose state is a set of named properties with defaults, such as a character
 * width of 20, a max length of 20, a tab index of 0, read-only false and value-from-DB true. The
 * constructor passes the accepted event type codes to the base class. getRenderType returns 5.
 * getIndecialMap gives each property name a position after the base entries and caches the map in
 * a static field that all instances share.
 */
package jet.report.mode.renderer;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.naming.PropertyNameConstant;

public class JetRptTextAreaRender extends JetRptRenderer {
	private JetNumber charactorWidth = new JetNumber(this, PropertyNameConstant
			.getNameByID(573), 20);

	private JetNumber tabIndex = new JetNumber(this, PropertyNameConstant
			.getNameByID(1293), 0);

	private JetBoolean readOnly = new JetBoolean(this, PropertyNameConstant
			.getNameByID(30), false);

	/**
	 * Protected, unlike most fields here, so subclasses can reach the web value and the
	 * value-from-DB flag, which default to empty and true.
	 */
	protected JetString webValue = new JetString(this, PropertyNameConstant.getNameByID(1822), "");

    protected JetBoolean valueFromDB = new JetBoolean(this, PropertyNameConstant.getNameByID(1753), true);
    private JetString alt = new JetString(this, PropertyNameConstant.getNameByID(1277));
    private JetBoolean autowarp = new JetBoolean(this, PropertyNameConstant.getNameByID(636));
    private JetNumber numberLines = new JetNumber(this, PropertyNameConstant.getNameByID(1640));
    private JetString dir = new JetString(this, PropertyNameConstant.getNameByID(634));
    private JetString name =new JetString(this, PropertyNameConstant.getNameByID(1975));
    private JetString rTitle =new JetString(this, PropertyNameConstant.getNameByID(8));
    private JetBoolean disabled = new JetBoolean(this, PropertyNameConstant.getNameByID(1424));
    public JetNumber maxlength = new JetNumber(this, PropertyNameConstant.getNameByID(1265),20);
    public JetBoolean checked = new JetBoolean(this, PropertyNameConstant.getNameByID(577));
    public JetString accesskey =new JetString(this, PropertyNameConstant.getNameByID(4));
    public JetString src = new JetString(this, PropertyNameConstant.getNameByID(1581));
    public JetString usemap =new JetString(this, PropertyNameConstant.getNameByID(1744));
    private JetNumber size = new JetNumber(this, PropertyNameConstant.getNameByID(1557));
	public JetRptTextAreaRender() {
		// Event type codes accepted; compared with the rank and text renderers, this list adds 16,
		// 70 and 71.
		super(13, 16, 17, 18, 25, 38, 42, 43, 44, 48, 51, 52, 53, 54, 70, 71);
	}

	public int getRenderType() {
		return 5;
	}

	public String getInstancePrefix() {
		return "RenderTextArea";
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
					// The order of the puts, not the field order, fixes each index; with the empty
					// base map, CharactorWidth gets 0 and Name gets 17.
					int indecial = superMap.size(); // first property indecial

					map.put("CharactorWidth", new Integer(indecial++));
					map.put("Maxlength", new Integer(indecial++));
					map.put("Src", new Integer(indecial++));
					map.put("Disabled", new Integer(indecial++));
					map.put("Checked", new Integer(indecial++));
					map.put("Autowarp", new Integer(indecial++));
					map.put("ReadOnly", new Integer(indecial++));
					map.put("WebValue", new Integer(indecial++));
					map.put("ValueFromDB", new Integer(indecial++));
					map.put("Accesskey", new Integer(indecial++));
					map.put("NumberLines", new Integer(indecial++));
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
