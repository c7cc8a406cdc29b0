/*
 * Defines a section's page footer with two added flags, RepeatInDetailPanel and RemoveBlankRow.
 * The constructor builds the flags and makes the section-page-footer style the default.
 * getIndecialMap appends both names after the inherited keys, and getPropGrpsDesc appends them to
 * the "Others" group; each result is cached once per class.
 */
package jet.report;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.naming.ClassType;
import jet.util.HashVector;

/**
 * The page footer of a section object: the counterpart of JetRptSectionPageHeader, printed at the
 * bottom of each page the section runs over.
 */
public class JetRptSectionPageFooter extends JetRptPageFooterPanel {
	public JetRptSectionPageFooter() {
		super();

		initSectionPageFooter();
		setObjectType(2564);
	}

	public void setEditable() {
		super.setEditable();
	}

	public String getInstancePrefix() {
		return ClassType.getClassTagByClassName(getClass().getName());
	}

	private static HashMap indecialMapCache = null;

	public HashMap getIndecialMap() {
		if (indecialMapCache == null) {
			synchronized (getClass()) {
				if (indecialMapCache == null) {
					HashMap map2 = new HashMap();
					HashMap field2 = super.getIndecialMap();
					map2.putAll(field2);
					int iFields = field2.size();

					// Indexes continue from the inherited map's size: with 40 inherited keys,
					// these two get 40 and 41.
					map2.put("RepeatInDetailPanel", new Integer(iFields++));
					map2.put("RemoveBlankRow", new Integer(iFields++));

					indecialMapCache = map2;
				}
			}
		}
		return indecialMapCache;
	}

	//===== 新增属性.
	public JetBoolean repeatInDetail;
	public JetBoolean removeBlankRow;

	private void initSectionPageFooter() {
		repeatInDetail = new JetBoolean(this, "RepeatInDetailPanel", false);
		removeBlankRow = new JetBoolean(this, "RemoveBlankRow", false);

		//设置"Style"属性
		String strDefault = SECTIONPAGEFOOTER_STL;
		style.setDefault(strDefault);
		// With no list, a one-entry list is made; otherwise the default goes first only when
		// absent, so it is never listed twice.
		if (style.getList() == null) {
			Vector stlList = new Vector();
			stlList.add(strDefault);
			style.setList(stlList);
		}
		else if (!style.getList().contains(strDefault)) {
			style.getList().insertElementAt(strDefault, 0);
		}
	}

	//---- 缓存当前用户属性组信息.
	private static HashVector propGrpsDescCache = null;

	public HashVector getPropGrpsDesc()
	{
		if (!bEditable)
			return null; // do not support.

		if (propGrpsDescCache != null)
			return propGrpsDescCache;

		// The duplicated parent groups are cached here, so the two names below are appended only
		// on the first call.
		propGrpsDescCache = duplicatePropGrpsDesc(super.getPropGrpsDesc());
		if (propGrpsDescCache == null)
		{
			propGrpsDescCache = new HashVector();
		}

		String strOthers = "Others";
		List vecOthers = (List) propGrpsDescCache.get(strOthers);

		vecOthers.add("RepeatInDetailPanel");
		vecOthers.add("RemoveBlankRow");

		return propGrpsDescCache;
	}
}
