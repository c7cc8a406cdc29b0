/*
 * Map label text field whose edit-time property groups are trimmed: getPropGrpsDescDirectly copies
 * the parent groups once into a static cache, drops the TOC, CSS and Excel groups and
 * TransWhileToHtml, and leaves only Invisible under Others.
 */
package jet.report;

import java.util.List;

import jet.util.HashVector;

public class JetRptMapAddTextField extends JetRptMapTextComp {

	/**
	 * 构造函数
	 *  
	 */
	public JetRptMapAddTextField() {
		super();
		setObjectType(393473);
	}

	public String getInstancePrefix() {
		return "MapAddTextField";
	}

	/**
	 * Property groups description
	 */
	private static HashVector propGrpsDescCache = null;

	/* Property groups description
	 */
	public HashVector getPropGrpsDescDirectly() {
		// Returns null when not editable; the cache is shared by every instance.
		if (this.bEditable) {
			if (propGrpsDescCache != null) {
				return propGrpsDescCache;
			}

			propGrpsDescCache = duplicatePropGrpsDesc(super.getPropGrpsDescDirectly());
			if (propGrpsDescCache == null) {
				propGrpsDescCache = new HashVector();
			}

			((List) propGrpsDescCache.get("TextFormat")).remove("TransWhileToHtml");
			propGrpsDescCache.remove("TOC");
			propGrpsDescCache.remove("CSS");
			propGrpsDescCache.remove("Excel");
			List list = (List) propGrpsDescCache.get("Others");
			list.clear();
			list.add("Invisible");
			return propGrpsDescCache;
		}
		return null;
	}
}
