/*
 * Defines the report header panel. It sets object type 513, makes RPTHEADERPANEL_STL the default
 * style and puts it at the front of the style list when it is missing, creating the list if
 * needed. When editable, it caches a copy of the parent's property groups with MergeToNextPanel
 * and ExternalStyle removed, and it returns null otherwise.
 */
package jet.report;

import java.util.List;
import java.util.Vector;

import jet.JResource;
import jet.util.HashVector;

public class JetRptReportHeaderPanel extends JetRptHeaderPanel {
  	{
		setObjectType(513);
		
		style.setDefault(RPTHEADERPANEL_STL);
		if(style.getList() == null)
		{
			Vector st = new Vector();
			st.add(RPTHEADERPANEL_STL);
			style.setList(st);
		}
		else if(!style.getList().contains(RPTHEADERPANEL_STL))
		{
			style.getList().insertElementAt(RPTHEADERPANEL_STL,0);
		}		
	}
	
	

	public String getInstancePrefix()
	{
		return "ReportHeaderPanel";
	}
	public String getPrefix()
	{
		return JResource.getMessage("ReportHeaderPanel");
		
	}
	
	private static HashVector propGrpsCache = null;
	/**
	 * The parent description must contain Others and Accessibility groups; if either is missing,
	 * the get returns null and the remove call fails.
	 */
	public HashVector getPropGrpsDesc()
	{
		if (bEditable)
		{
			if (propGrpsCache != null)
				return propGrpsCache;
			HashVector resultMap;
			resultMap = duplicatePropGrpsDesc(super.getPropGrpsDesc());
			if (resultMap == null)
				resultMap = new HashVector();
			propGrpsCache = resultMap;

			((List)resultMap.get("Others")).remove("MergeToNextPanel");
			((List)resultMap.get("Accessibility")).remove("ExternalStyle");

			return resultMap;
		}
		return null;
	}
}
