package jet.report;

import java.util.HashMap;

import jet.controls.JetQualifyReference;

/**
 * Marks the page panel that a report starts on: the counterpart of JetRptPageEnd.
 */
public class JetRptPageStart extends JetRptObject {

	/**
	 * Holds the page panel that the report starts on. The getter and setter below go through this
	 * reference.
	 */
	public JetQualifyReference pageReference = new JetQualifyReference(this,
			"pageReference"); //$NON-NLS-1$

	/**
	 * 返回开始的页。
	 */
	public JetRptPagePanel getPagePanel() {
		// Throws ClassCastException if the reference holds something other than a page panel.
		return (JetRptPagePanel) pageReference.getObject();
	}

	/**
	 * 设置开始的页。
	 */
	public void setPagePanel(JetRptPagePanel panel) {
		pageReference.setObject(panel);
	}

	public String getInstancePrefix() {
		return "PageStart";
	}

	private static HashMap indecialMapCache = null;

	public HashMap getIndecialMap() {
		// Built once per class and shared by all instances.
		if (indecialMapCache == null) {
			synchronized(this.getClass()) {
				if (indecialMapCache == null) {
					HashMap haPageStart = new HashMap();
					HashMap baseMap = super.getIndecialMap();
					haPageStart.putAll(baseMap);
					int i = baseMap.size();
					// The key must equal the name the property was created with. It takes the
					// first index after the inherited keys.
					haPageStart.put("pageReference", new Integer(i++)); //$NON-NLS-1$
					indecialMapCache = haPageStart;
				}
			}
		}
		return indecialMapCache;
	}
}
