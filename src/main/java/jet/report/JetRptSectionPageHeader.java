/*
 * Defines the section page header panel. It adds two boolean properties, RepeatInDetailPanel and
 * RemoveBlankRow, both false by default, and sets the section page header style. getIndecialMap
 * gives the new properties indices after the superclass's, and getPropGrpsDesc shows them in the
 * Others group. Both maps are cached statically and shared by all instances.
 */
package jet.report;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.naming.ClassType;
import jet.util.HashVector;

public class JetRptSectionPageHeader extends JetRptPageHeaderPanel {
	public JetRptSectionPageHeader() {
		super();

		initSectionPageHeader();
		setObjectType(2563);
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
					// Indices follow the superclass map: with 25 superclass entries,
					// RepeatInDetailPanel gets 25 and RemoveBlankRow 26.
					HashMap map2 = new HashMap();
					HashMap field2 = super.getIndecialMap();
					map2.putAll(field2);
					int iFields = field2.size();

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

	private void initSectionPageHeader() {
		repeatInDetail = new JetBoolean(this, "RepeatInDetailPanel", false);
		removeBlankRow = new JetBoolean(this, "RemoveBlankRow", false);
		
		//设置"Style"属性
		String strDefault = SECTIONPAGEHEADER_STL;
		style.setDefault(strDefault);
		// The style default is placed first in the list, which is created if missing, without a
		// duplicate.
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

		propGrpsDescCache = duplicatePropGrpsDesc(super.getPropGrpsDesc());
		if (propGrpsDescCache == null)
		{
			propGrpsDescCache = new HashVector();
		}

		String strOthers = "Others";
		List vecOthers = (List) propGrpsDescCache.get(strOthers);

		// Four names are inserted right after ExportToXLS in this order. If it is missing, pos is
		// -1 and they go at indices 0 to 3.
		int pos = vecOthers.indexOf("ExportToXLS");
		vecOthers.add(pos + 1, "MergeToNextPanel");
		vecOthers.add(pos + 2, "RepeatInDetailPanel");
		vecOthers.add(pos + 3, "RemoveBlankRow");
		vecOthers.add(pos + 4, "Label");
		((List) propGrpsDescCache.get("Accessibility")).remove("ExternalStyle");

		return propGrpsDescCache;
	}
}
