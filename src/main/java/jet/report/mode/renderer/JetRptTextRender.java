/*
 * A renderer with two string properties and render type 0, using the same event code list as the
 * rank renderer. Its cached index map places rTitle at 0 and DispTextInfo at 1, after the base
 * class's empty map.
 */
package jet.report.mode.renderer;

import jet.controls.JetString;
import jet.naming.PropertyNameConstant;

public class JetRptTextRender extends JetRptRenderer {
	private JetString rTitle=new JetString(this, PropertyNameConstant.getNameByID(637));
	private JetString dispTextInfo=new JetString(this, PropertyNameConstant.getNameByID(1975));
	
	public JetRptTextRender() {
		super(13, 17, 18, 25, 38, 42, 44, 43, 48, 51, 53, 52, 54);
	}

	public int getRenderType() {
		return 0;
	}

	public String getInstancePrefix() {
		return "RenderText";
	}

	/**
	 * Shared by all instances; getIndecialMap fills it once under the class lock.
	 */
	private static java.util.HashMap indecialMapCache = null;

	public java.util.HashMap getIndecialMap() {
		if (indecialMapCache == null) {
			synchronized (this.getClass()) {
				if (indecialMapCache == null) {
					java.util.HashMap map = new java.util.HashMap();
					java.util.HashMap superMap = super.getIndecialMap();
					map.putAll(superMap);
					int indecial = superMap.size(); // first property indecial

					map.put("rTitle", new Integer(indecial++));
					map.put("DispTextInfo", new Integer(indecial++));
					
					indecialMapCache = map;
				}
			}
		}
		return indecialMapCache;
	}
}
