/*
 * Report object that points at a page panel through pageReference, with a typed getter and setter.
 * It appends that property to the parent's indecial map.
 */
package jet.report;

import java.util.HashMap;

import jet.controls.JetQualifyReference;

/**
 * 表示跳过的页。
 *
 */
public class JetRptPageEnd extends JetRptObject {

	public JetQualifyReference pageReference = new JetQualifyReference(this,
			"pageReference"); //$NON-NLS-1$

	/**
	 * 返回跳过到的页。
	 */
	public JetRptPagePanel getPagePanel() {
		return (JetRptPagePanel) pageReference.getObject();
	}

	/**
	 * 设置跳过到的页。
	 */
	public void setPagePanel(JetRptPagePanel panel) {
		pageReference.setObject(panel);
	}

	public String getInstancePrefix() {
		return "PageEnd";
	}

	
	private static HashMap indecialMapCache = null;

	public HashMap getIndecialMap() {
		if (indecialMapCache == null) {
			synchronized(this.getClass()) {
				if (indecialMapCache == null) {
					HashMap haPageEnd = new HashMap();
					HashMap baseMap = super.getIndecialMap();
					haPageEnd.putAll(baseMap);
					int i = baseMap.size();
					// pageReference gets the parent map's size as its index. The double check
					// under the class lock builds the map once, and all instances share it.
					haPageEnd.put("pageReference", new Integer(i++)); //$NON-NLS-1$
					indecialMapCache = haPageEnd;
				}
			}
		}
		return indecialMapCache;
	}

}
