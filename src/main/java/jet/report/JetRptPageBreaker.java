/*
 * Page-break report object with one boolean property, pageBreak, that defaults to true and is
 * appended to the parent's indecial map.
 */
package jet.report;

import java.util.HashMap;

import jet.controls.JetBoolean;

/**
 * 换页分隔符。
 *
 */
public class JetRptPageBreaker extends JetRptObject {
	public JetBoolean pageBreak = new JetBoolean(this, "pageBreak", true); //$NON-NLS-1$

	public String getInstancePrefix() {
		return "PageBreaker";
	}
	
	
	private static HashMap indecialMapCache = null;
	public HashMap getIndecialMap() {
		if (indecialMapCache == null) {
			synchronized(this.getClass()) {
				if (indecialMapCache == null) {
					HashMap haPageBrk = new HashMap();
					HashMap baseMap = super.getIndecialMap();
					haPageBrk.putAll(baseMap);
					int i = baseMap.size();
					// pageBreak takes the parent map's size as its index, so 12 parent entries
					// give it 12. The map is built once under the class lock.
					haPageBrk.put("pageBreak", new Integer(i++)); //$NON-NLS-1$
					indecialMapCache = haPageBrk;
				}
			}
		}
		return indecialMapCache;
	}


	
	
}
