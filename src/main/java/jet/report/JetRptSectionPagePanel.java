/*
 * Defines the section page panel, which can be browsed and adds a PageBackground color property
 * defaulting to white. That property is indexed after the superclass properties in a statically
 * cached map.
 */
package jet.report;

import java.awt.Color;
import java.util.HashMap;

import jet.controls.JetColor;
import jet.naming.ClassType;

public class JetRptSectionPagePanel extends JetRptPagePanel {
	public String getInstancePrefix() {
		return ClassType.getClassTagByClassName(getClass().getName());
	}

	public boolean canBeBrowse() {
		return true;
	}
	
	public JetColor background = new JetColor(this, "PageBackground", Color.white, true);

	private static HashMap indecialMapCache = null;

	public HashMap getIndecialMap() {
		if (indecialMapCache == null) {
			synchronized (getClass()) {
				if (indecialMapCache == null) {
					HashMap map2 = new HashMap();
					HashMap field2 = super.getIndecialMap();
					map2.putAll(field2);
					int iFields = field2.size();

					// PageBackground takes the index equal to the superclass map size, e.g. 12
					// entries give it 12.
					map2.put("PageBackground", new Integer(iFields++));

					indecialMapCache = map2;
				}
			}
		}
		return indecialMapCache;
	}
}
