/*
 * A data container that carries item font, colour, external title and PDF-export properties. As a
 * Renderable it offers render types 8 and 9 and takes its current renderer from the report mode.
 * The indexed property map and the property-group description are each built on the first call and
 * cached in static fields.
 */
package jet.report;

import java.awt.Color;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetFont;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.report.mode.JetRptMode;
import jet.report.mode.common.RptRenderer;
import jet.util.HashVector;

public class JetRptMultiValueContainer extends JetRptDataContainer implements Renderable{
	
	public JetFont fontName = new JetFont(this, "FontFace");
	public JetUnitNumber fontSize = new JetUnitNumber(this, "FontSize", DEFAULT_FONTSIZE);
	public JetBoolean bold = new JetBoolean(this, "Bold", false);
	public JetBoolean italic = new JetBoolean(this, "Italic", false);
	public JetColor fontColor = new JetColor(this,"Foreground",Color.black);
	public JetString eTitle = new JetString(this, "ExternalTitle");
	public JetBoolean exportToPDF = new JetBoolean(this, "ExportToPDF",true);
	
	public JetRptMultiValueContainer() {
		super();
		setObjectType(262183);
	}
	public String getInstancePrefix()
	{
		return "MultiValueContainer";
	}
	
	public int[] getCanUsedRenderTypes() {
		// A new array on each call, so callers cannot change what later callers receive.
		return new int[]{8, 9};
	}
	public RptRenderer getCurrentUsedRenderer() {
		JetRptMode mode = getJetRptMode();
		// Without a report mode there is no current renderer.
		if(mode == null) return null;
		return mode.getCurrentRender();
	}
	
	private static HashMap indecialMapCache = null;
	public HashMap getIndecialMap()
	{
		if(indecialMapCache == null){
			synchronized (getClass()) {
				if(indecialMapCache == null){
					HashMap map = new HashMap();
					HashMap sp = super.getIndecialMap();
					map.putAll(sp);
					
					// The put order fixes the indices; with 30 inherited entries, Italic is 30,
					// ExternalTitle 31, Bold 32, Foreground 33, ExportToPDF 34, FontFace 35 and
					// FontSize 36.
					int indec = sp.size();
					map.put("Italic", indec++);
					map.put("ExternalTitle", indec++);
					map.put("Bold", indec++);
					map.put("Foreground", indec++);
					map.put("ExportToPDF", indec++);
					map.put("FontFace", indec++);
					map.put("FontSize", indec++);
					indecialMapCache = map;
				}
			}
		}
		return indecialMapCache;
	}
	private static HashVector propGrpsDescCache = null;
	public HashVector getPropGrpsDesc() {
		// Non-editable instances get null. The parent description must contain CSS, Others and
		// Accessibility groups, which are changed without a null check.
		if(bEditable){
			if(propGrpsDescCache != null) return propGrpsDescCache;
			propGrpsDescCache= duplicatePropGrpsDesc(super.getPropGrpsDesc());
			if(propGrpsDescCache == null) propGrpsDescCache = new HashVector();
			List list = (List)propGrpsDescCache.get("CSS");
			list.add("id");
			list = (List)propGrpsDescCache.get("Others");
			list.add("ExportToPDF");
			String key = "ItemFormat";
			// ItemFormat is stored before it is filled; the stored list is the same object, so the
			// adds that follow appear in the cache.
			list = new Vector(5);
			propGrpsDescCache.put(key, list);
			list.add("FontFace");
			list.add("FontSize");
			list.add("Bold");
			list.add("Italic");
			list.add("Foreground");
			key ="Accessibility";
			list =(List) propGrpsDescCache.get(key);
			list.add("ExternalStyle");
			list.add("ExternalTitle");
			list.add("Lang");
			propGrpsDescCache.remove(key);
			// Accessibility is taken out and put back after its three additions, so it is the last
			// entry added.
			propGrpsDescCache.put(key, list);
			return propGrpsDescCache;	
		}
		return null;
	}
}
