/*
 * Defines a section header panel with its own object type and default style, and adds
 * MergeToNextPanel to the editor's Others group.
 */
package jet.report;

import java.util.List;
import java.util.Vector;

import jet.naming.ClassType;
import jet.util.HashVector;

public class JetRptSectionHeader extends JetRptReportHeaderPanel {

	
	public JetRptSectionHeader()
	{
		super();
		setObjectType(2561);
        String strDefault = SECTIONHEADER_STL;
		style.setDefault(strDefault);
		// The section header style becomes the default and is put first in the style list, which
		// is created if absent, without duplicating it.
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

		// If ExportToXLS is missing, indexOf gives -1 and MergeToNextPanel goes to the front. The
		// Others group must exist in the superclass groups.
		int pos = vecOthers.indexOf("ExportToXLS");
		vecOthers.add(pos + 1, "MergeToNextPanel");
		return propGrpsDescCache; 
	}
}
