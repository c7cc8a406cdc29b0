/*
 * Defines a section column-info table that differs from the plain table only in its instance
 * prefix and its editor property groups.
 */
package jet.report;

import java.util.List;
import java.util.Vector;

import jet.naming.ClassType;
import jet.util.HashVector;

public class JetRptSectionColumnInfo extends JetRptTable {
	public JetRptSectionColumnInfo()
	{
		super();
	}

	public String getInstancePrefix() {
		return ClassType.getClassTagByClassName(getClass().getName());
	}

	//---- 缓存当前用户属性组信息.
	private static HashVector propGrpsDescCache = null;

	public HashVector getPropGrpsDesc() {
		if (!bEditable)
			return null; // do not support.

		if (propGrpsDescCache != null)
			return propGrpsDescCache;

		// Built once into a static copy of the superclass groups; non-editable objects get null.
		// The put replaces any existing Accessibility group with exactly these three names.
		propGrpsDescCache = duplicatePropGrpsDesc(super.getPropGrpsDesc());
		if (propGrpsDescCache == null) {
			propGrpsDescCache = new HashVector();
		}

		// 添加"ExternalCSSClassValue、ExternalID、Lang"属性
		final String strAccessibility = "Accessibility";
		List vecAccessibility = new Vector(3);
		vecAccessibility.add("ExternalCSSClassValue");
		vecAccessibility.add("ExternalID");
		vecAccessibility.add("Lang");
		propGrpsDescCache.put(strAccessibility, vecAccessibility);

		return propGrpsDescCache;
	}

}
