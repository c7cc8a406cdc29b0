package jet.report;

import java.util.List;
import java.util.Vector;

import jet.naming.ClassType;
import jet.util.HashVector;

/**
 * The footer of a section object: the counterpart of JetRptSectionHeader, printed once after the
 * section's data.
 */
public class JetRptSectionFooter extends JetRptReportFooterPanel {

	public JetRptSectionFooter()
	{
		super();
		setObjectType(2562);
		String strDefault = SECTIONFOOTER_STL;
		// The section-footer style becomes the default and is placed first in the list, without a
		// duplicate.
		style.setDefault(strDefault);
		// A list that already holds the style is left as it is, even when the style is not first.
		if (style.getList() == null) {
			Vector stlList = new Vector();
			stlList.add(strDefault);
			style.setList(stlList);
		}else if(!style.getList().contains(strDefault)){
			style.getList().insertElementAt(strDefault,0);
		}
	}

	public String getInstancePrefix()
	{
		return ClassType.getClassTagByClassName(getClass().getName());
	}

	//---- 缓存当前用户属性组信息.
	private static HashVector propGrpsDescCache = null;

	public HashVector getPropGrpsDesc() {
		if (!bEditable)
			return null; // do not support.

		if (propGrpsDescCache != null)
			return propGrpsDescCache;

		propGrpsDescCache = duplicatePropGrpsDesc(super.getPropGrpsDesc());
		if (propGrpsDescCache == null) {
			propGrpsDescCache = new HashVector();
		}

		String strOthers = "Others";
		List vecOthers = (List) propGrpsDescCache.get(strOthers);

		// Without ExportToXLS, indexOf gives -1, so MergeToNextPanel goes first. The insert runs
		// once, since later calls return the static cache shared by all instances.
		int pos = vecOthers.indexOf("ExportToXLS");
		vecOthers.add(pos + 1, "MergeToNextPanel");
		return propGrpsDescCache;
	}
}
