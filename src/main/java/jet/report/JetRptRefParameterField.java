/*
 * Provides a report field bound to a report parameter through a column-name property that uses the
 * parameter editor, plus a data source name that defaults to "Data Source 1". Its property index
 * map appends dsName and Parameter after the parent's keys, and its editor property groups reshape
 * the parent's Others, TextFormat, TOC and Accessibility groups. Both results are built once and
 * cached in static fields.
 */
package jet.report;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import jet.controls.JetColumnName;
import jet.controls.JetString;
import jet.util.HashVector;

public class JetRptRefParameterField extends JetRptField
{
	public JetColumnName param;

	private JetString dataSourceName;
	
	{
		setObjectType(261);
		param = new JetColumnName(this,"Parameter");
		param.setEditorType(JetColumnName.PARAMCOL_EDITOR);
		
		dataSourceName = new JetString(this, "dsName", "Data Source 1");
	}
	public int[] getCanUsedRenderTypes()
	{
		// Only the single render type 15 is offered for this field.
		return new int[]{15};
	}
	private  static HashMap indecialMapCache =  null;
	public HashMap getIndecialMap()
	{
		int userIndex;
		if (indecialMapCache == null)
		{
			synchronized (this.getClass())
			{
				if (indecialMapCache == null)
				{
					HashMap indecialMap;

					indecialMap = new HashMap();
					HashMap parentMap = super.getIndecialMap();

					indecialMap.putAll(parentMap);
					// With N parent entries, dsName gets index N and Parameter gets N+1.
					userIndex = parentMap.size();
					indecialMap.put("dsName", userIndex++);
					indecialMap.put("Parameter", userIndex++);
					indecialMapCache = indecialMap;
				}
			}
		}
		return indecialMapCache;
	}
	private static HashVector propGrpsCache = null;
	/**
	 * Returns null unless editable. The parent description must contain Others, TextFormat and
	 * Accessibility groups; a missing one makes the get return null and the next call fail.
	 */
	public HashVector  getPropGrpsDescDirectly()
	{
		if (bEditable)
		{
			if (propGrpsCache != null)
				return propGrpsCache;
			HashVector resultMap;
			String parentPropName;
			List propGrp, parentProp;
			parentProp = super.getPropGrpsDescDirectly();
			resultMap =  duplicatePropGrpsDesc((HashVector) parentProp);
			if (resultMap == null)
				resultMap = new HashVector();
			// The cache is set before the edits, but it holds the same object, so later calls see
			// the edited groups.
			propGrpsCache = resultMap;
			
			parentPropName = "Others";
			propGrp = (List)resultMap.get(parentPropName);
			// Parameter is appended to the end of the Others group.
			propGrp.add("Parameter");
			propGrp.remove("Link");			
			propGrp.remove("EnableHyperlinkOnPDF");
			propGrp.remove("EnableHyperlinkOnExcel");
			propGrp.remove("EnableHyperlinkOnHTML");
			propGrp.remove("DetailReport");
			propGrp.remove("TransferStyle");
			propGrp.remove("GotoDetail");
			propGrp.remove("DetailTargetFrame");
			propGrp.remove("ExportToPDF");

			propGrp.remove("LogicColumn");

			propGrp.remove("Suppressed");
			propGrp.remove("SuppressedIfNoRecords");
			propGrp.remove("RecordLocation");

			parentPropName = "TextFormat";
			propGrp = (List)resultMap.get(parentPropName);
			propGrp.remove("TransWhileToHtml");
			propGrp.remove("MaxWidth");
			propGrp.remove("StrikeOut");
			
			resultMap.remove("Padding");
			
			parentPropName = "TOC";
			// A new two-entry TOC group is built here rather than editing any TOC group the parent
			// may have.
			propGrp = new Vector(2);
			propGrp.add("TOCAnchor");
			propGrp.add("AnchorDispValue");
			resultMap.put(parentPropName,propGrp);

			parentPropName = "Accessibility";
			propGrp = (List)resultMap.get(parentPropName);
			propGrp.remove("LongDesc");
			propGrp.remove("ExternalAccessKey");
			propGrp.remove("ExternalDir");
			propGrp.remove("ExternalTabIndex");
			propGrp.remove("HrefLang");
			propGrp.remove("ExternalID");
			
			resultMap.remove(parentPropName);
			resultMap.put(parentPropName, propGrp);
			return resultMap;
	}
		return null;
	}
	public String getInstancePrefix()
	{
		return "RefParameterField";
	}
	
	public void setDataSourceName(String dsName)
	{
		// A null, empty or whitespace-only name is ignored, so the current name is kept; for
		// example, "  " leaves "Data Source 1" in place.
		if(dsName == null || dsName.trim().length()==0)
			return;
		this.dataSourceName.set(dsName);
	}
	public String getDataSourceName()
	{
		return this.dataSourceName.get();
	}
}
