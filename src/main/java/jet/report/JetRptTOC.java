/*
 * Defines a report table-of-contents object carrying font, color, root-label and external-title
 * properties. All of these, together with several inherited properties such as template, CSS
 * class, id, style and language, are locked against change by others. Property positions and
 * property groups are derived from the parent's once per class and kept in static caches; groups
 * are returned only for editable instances.
 */
package jet.report;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import jet.JResource;
import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetFont;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.util.HashVector;

public class JetRptTOC extends JRObjectTemplate {

	public JetColor fontColor;

	public JetFont fontName;

	public JetUnitNumber fontSize;

	public JetBoolean bold;

	public JetBoolean italic;

	public JetBoolean strikeout;

	public JetBoolean underline;

	public JetString rootLabel;

	private JetString externalTitle;

	public JetRptTOC() {
		initProperties();
		setObjectType (42);
	}
	
	public String getInstancePrefix() {
        return "TOC"; 
    }
	
	public String getPrefix() {
		return JResource.getMessage("TOC");
	}
	

	private static HashMap indecialMapCache = null;

	/**
	 * Creates a Hashmap which contains the following: key : name of property
	 * value : position in the HashMap
	 * @return HashMap
	 */
	public HashMap getIndecialMap() {
		// Double-checked creation under the class lock: the parent's map is copied and nine names
		// are appended at consecutive positions, so a parent of size 20 gives Underline 20 through
		// FontSize 28; only the uniqueness and contiguity of the positions matter, not how they
		// match the group order.
		if( indecialMapCache == null )
			synchronized(getClass()){
				if ( indecialMapCache == null ){
					HashMap ht = new HashMap();		
		    		HashMap htParent = super.getIndecialMap();
		    		ht.putAll(htParent);
		    		
		    		int position = htParent.size();
					//Font Effects 
					ht.put("Underline", new Integer(position++));
					ht.put("Italic", new Integer(position++));
					ht.put("RootLabel", new Integer( position++));
					ht.put("ExternalTitle", new Integer( position++));
					ht.put("StrikeOut", new Integer( position++));
					ht.put("Bold", new Integer( position++));
					ht.put("Foreground", new Integer( position++));
					ht.put("FontFace", new Integer( position++));
					ht.put("FontSize", new Integer( position++));
					indecialMapCache = ht;
	            }
             }
		return indecialMapCache;

	}
	

	/**
	 * Defaults are black, Arial, 0.12 inch converted to the current unit, all font effects off,
	 * and the root label "Report"; every property created here is then locked with
	 * setCanChangeByOthers(false), as are the inherited ones listed.
	 */
	private void initProperties() {
		fontColor = new JetColor(this, "Foreground", Color.black);
		fontName = new JetFont(this, "FontFace", "Arial");
		fontSize = new JetUnitNumber(this, "FontSize", Unit.convertInchToUnit(0.12));

		bold = new JetBoolean(this, "Bold", false);
		italic = new JetBoolean(this, "Italic", false);
		strikeout = new JetBoolean(this, "StrikeOut", false);
		underline = new JetBoolean(this, "Underline", false);
		rootLabel = new JetString(this, "RootLabel", "Report");


		externalTitle = new JetString(this,"ExternalTitle");

		rootLabel.setCanChangeByOthers(false);
		fontColor.setCanChangeByOthers(false);
		templateProperty.setCanChangeByOthers(false);
		fontName.setCanChangeByOthers(false);
		fontSize.setCanChangeByOthers(false);
		bold.setCanChangeByOthers(false);
		italic.setCanChangeByOthers(false);
		strikeout.setCanChangeByOthers(false);
		underline.setCanChangeByOthers(false);
		externalTitle.setCanChangeByOthers(false);
		// hide properties
		externalCSSClassValue.setCanChangeByOthers(false);
		externalID.setCanChangeByOthers(false);
		externalStyle.setCanChangeByOthers(false);
		lang.setCanChangeByOthers(false);
	}

	private void lockBackColor() {
//		Set dependent properties as disabled
		backColor.setCanChangeByOthers(false);
	}


	/**
     * Cached property groups.
     */
    private static HashVector propGroupsCache=null;
    
	/**
	 * The first editable call copies the parent's groups and assumes "Color" and "Accessibility"
	 * exist. It adds Foreground to Color, a new Font group, ExternalTitle to Accessibility (moved
	 * last) and a General group holding RootLabel, then drops the Geometry, Others and Excel
	 * groups.
	 */
	public HashVector getPropGrpsDesc() {
		if (bEditable) {
			if ( propGroupsCache != null )
				return propGroupsCache;
			
			propGroupsCache = duplicatePropGrpsDesc(super.getPropGrpsDesc());
			if( propGroupsCache == null )
				propGroupsCache = new HashVector();
			
			
			String strGrp = "Color";
			List lxx = (List) propGroupsCache.get(strGrp);
			lxx.add("Foreground");
			// Font Props 
			strGrp = "Font";
			List lst = new Vector(6);
			propGroupsCache.put(strGrp, lst);

			lst.add("FontFace");
			lst.add("FontSize");
			lst.add("Bold");
			lst.add("Italic");
			lst.add("StrikeOut");
			lst.add("Underline");

			{
				// Group Accessibility
				strGrp = "Accessibility";
				lxx = (List) propGroupsCache.get(strGrp);
				lxx.add("ExternalTitle");
				propGroupsCache.remove(strGrp);
				propGroupsCache.put(strGrp, lxx);
			}
			{
				//Group General
				strGrp = "General";
				List li = new Vector(1);
				li.add("RootLabel");
				propGroupsCache.put(strGrp, li);
			}

			propGroupsCache.remove("Geometry");
			propGroupsCache.remove("Others");
			propGroupsCache.remove("Excel");

			return propGroupsCache;
		} else
			return null;

	}
	
	
	
	
}
