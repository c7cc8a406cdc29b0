/*
 * Models a report text element that also holds child report objects and can take its display
 * properties from a map text field. Its children are kept in a vector: add detaches an object from
 * its old parent first, and remove notifies the object before unlinking it. When the UseDefault
 * flag is true, each style getter returns the value of the first JetRptMapTextField found among
 * the children of this object's grandparent, which must be a JetRptMap; when the flag is false,
 * the inherited JetRptTextField value is used. Property-group descriptions and the property-index
 * map are built once and kept in static caches shared by every instance.
 * getUseDefaultCtrlPropNames reads the group cache, building it through a temporary editable
 * instance if no instance has built it yet.
 */
package jet.report;

import java.awt.Color;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.connect.Record;
import jet.controls.JetBoolean;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.util.HashVector;

public class JetRptAreaText extends JetRptTextField implements JetContainable {
    /**
     * Child objects in display order; add with an explicit index decides where a child lands in
     * this order.
     */
    Vector children = new Vector();
    public Vector getChildren(){
        return children ;
    }
    public JetObject add (JetObject obj){
        return add(obj , -1);
    }
    /**
     * Removes obj from its current parent first, so it is never listed in two containers. Index -1
     * appends; any other value is passed to insertElementAt, so 0 puts the child first, and a
     * value above the current size makes Vector throw.
     */
    public JetObject add(JetObject obj, int index){
        JetContainable parent = obj.getParent() ;
        if (parent !=null ) parent.remove(obj);
        if (index == -1) children.addElement(obj);
        else children.insertElementAt(obj ,  index );
        obj.setParent(this);
        return obj ;
    }
    /**
     * The body is empty, so broadcasts of any type stop here and no child is notified.
     */
    public void broadcast(JetObject obj , int broadcastType) {

    }
    /**
     * Runs the inherited cleanup, then lets every child run its own. The children stay in the list
     * and keep this object as their parent.
     */
    public void beforeRemoved() {
        super.beforeRemoved();
        for(int i= 0, s = children.size(); i < s ; i ++ ) {
            JetObject obj = (JetObject)children.elementAt(i);
            obj.beforeRemoved();
        }

    }

    /**
     * Acts only when obj is a direct child; otherwise obj is returned unchanged and its parent is
     * left as it was. beforeRemoved runs while the child still has this object as its parent, and
     * setParent(null) comes after it.
     */
    public JetObject remove(JetObject obj){
        if (children.contains(obj)) {
            obj.beforeRemoved();
            obj.setParent(null) ;
            children.removeElement(obj);

        }
        return obj;

    }
    public String getInstancePrefix() {
        return "AreaText";
    }
    public JetRptAreaText() {


        // Declares the AutoConnector and UseDefault properties on this object. UseDefault has all
        // three setCanChangeBy flags turned off.
        setObjectType(393513);
        autoConnector = new JetBoolean(this, "AutoConnector");
        useDefault = new JetBoolean(this, "UseDefault");
        useDefault.setCanChangeByBL(false);
        useDefault.setCanChangeByFmtt(false);
        useDefault.setCanChangeByOthers(false);

    }

    
    /**
     * Climbs two levels, to the parent and then the grandparent. It returns the first
     * JetRptMapTextField among the grandparent's children only when that grandparent is a
     * JetRptMap, and returns null in every other case. getParent() must be non-null here, because
     * its own parent is read without a check.
     */
    public DSTemplatible getBasedMapTextField() {
        JetObject rptMapGroup = (JetObject) ((JetObject) getParent()).getParent();
        if (rptMapGroup instanceof JetRptMap) {
            JetRptMap rptMap = (JetRptMap) rptMapGroup;
            Vector temp = rptMap.getChildren();
            for (int i = 0; i < temp.size(); i++) {
                Object obj = temp.elementAt(i) ;
                if (obj instanceof JetRptMapTextField) {
                    return (JetRptMapTextField) temp.elementAt(i);
                }
            }
        }
        return null;
    }

    /**
     * Returns null when no map text field is found. Otherwise it returns the defaults that the map
     * text field holds for area texts.
     */
    public Hashtable getDefaultProperties() {
        JetRptMapTextField textBase = (JetRptMapTextField) getBasedMapTextField();
        return ((textBase == null) ? null : textBase.getAreaTextDefSettings());
    }

    public void afterInit() {
        super.afterInit();

    }

    /**
     * When UseDefault is true, every name from getUseDefaultCtrlPropNames gets edit flag 0. When
     * it is false, nothing is changed, so flags set by an earlier call stay as they are.
     */
    public  void forbidenEditFlagOnProps(){
        if (useDefault.booleanValue()) {
            List ss = getUseDefaultCtrlPropNames() ;
            for (int i = 0 ; i <ss.size() ; i  ++) {
                nameToProperty((String)ss.get(i)).setEditFlag(0) ;
            }
        }
    }
    /**
     * Gathers the property names of every group except General, leaves out the names in
     * JetRptMapTextField.unDefPropKeys, and sorts the rest alphabetically. A name listed in two
     * groups appears twice in the result.
     */
    static public  List getUseDefaultCtrlPropNames(){
        List areattextprops = new Vector() ;

        // build the shared property group cache through a temporary editable instance
        if (propGrpsDescCache == null ) {
            // getPropGrpsDescDirectly fills the static cache only for an editable object, so a
            // throwaway instance is made editable, used to build the cache and then destroyed.
            JetRptAreaText areaText = new JetRptAreaText() ;
            areaText.setEditable() ;
            areaText.getPropGrpsDescDirectly();
            areaText.fullDestory() ;
        }
        // get(int) yields a group name, and get(name) yields that group's list of property names.
        for (int i = 0 ; i < propGrpsDescCache.size(); i ++) {
            String key = (String)propGrpsDescCache.get(i);
            if ( !key.equals("General")) {
                List props = (List)propGrpsDescCache.get(key );
                for (int j = 0; j < props.size(); j ++) {
                    String propName = (String)props.get(j) ;
                    if (!JetRptMapTextField.unDefPropKeys.contains(propName)) {
                        areattextprops.add(propName) ;
                    }
                }
             }
        }
        Collections.sort(areattextprops) ;
        return areattextprops ;
    }
    /**
     * This getter and the ones below all follow the same rule: with UseDefault true they read from
     * getBasedMapTextField() without a null check, so a map text field must be reachable. With
     * UseDefault false they return the inherited value.
     */
    public boolean getInvisible(JRObjectResult or) {
        return useDefault.booleanValue() ? getBasedMapTextField().getInvisible(or) : super.getInvisible(or);
    }

    public Color getBackground(JRObjectResult or) {
        return useDefault.booleanValue() ? getBasedMapTextField().getBackground(or) : super.getBackground(or);
    }

    public boolean getExportToCSV(JRObjectResult or)
    {
        return useDefault.booleanValue() ? getBasedMapTextField().getExportToCSV(or) : super.getExportToCSV(or);

    }
    public boolean getExportToXLS(JRObjectResult or)
    {
        return useDefault.booleanValue() ? getBasedMapTextField().getExportToXLS(or) : super.getExportToXLS(or);

    }
	/**
	 * The overloads that take a Record cast the base field to JetRptMapTextField to reach its
	 * record-aware versions.
	 */
	public boolean getInvisible(JRObjectResult jro, Record rcd) {
		return useDefault.booleanValue() ? 

				((JetRptMapTextField)getBasedMapTextField()).getInvisible(jro, rcd) : super.getInvisible(jro, rcd);
	}

	public Color getBackground(JRObjectResult jro, Record rcd) {
		return useDefault.booleanValue() ? 

				((JetRptMapTextField)getBasedMapTextField()).getBackground(jro, rcd) : super.getBackground(jro, rcd);
	}
	public boolean getExportToCSV(JRObjectResult jro, Record rcd)
    {
        return useDefault.booleanValue() ? 

        		((JetRptMapTextField)getBasedMapTextField()).getExportToCSV(jro, rcd) : super.getExportToCSV(jro, rcd);
    }
	
	public boolean getExportToXLS(JRObjectResult jro, Record rcd)
    {
        return useDefault.booleanValue() ? 

        		((JetRptMapTextField)getBasedMapTextField()).getExportToXLS(jro, rcd) : super.getExportToXLS(jro, rcd);

    }
	
    public boolean getShadow(JRObjectResult or) {
        return useDefault.booleanValue() ? getBasedMapTextField().getShadow(or) : super.getShadow(or);
    }

    public int getBorderWidth(JRObjectResult or) {
        return useDefault.booleanValue() ? getBasedMapTextField().getBorderWidth(or) : super.getBorderWidth(or);
    }
    public int getTopLine(JRObjectResult or) {
        return useDefault.booleanValue() ? getBasedMapTextField().getTopLine(or) : super.getTopLine(or);
    }
    public int getBottomLine(JRObjectResult or) {
        return useDefault.booleanValue() ? getBasedMapTextField().getBottomLine(or) : super.getBottomLine(or);
    }
    public int getLeftLine(JRObjectResult or) {
        return useDefault.booleanValue() ? getBasedMapTextField().getLeftLine(or) : super.getLeftLine(or);
    }
    public int getRightLine(JRObjectResult or) {
        return useDefault.booleanValue() ? getBasedMapTextField().getRightLine(or) : super.getRightLine(or);
    }
    public Color getBorderColor(JRObjectResult or) {
        return useDefault.booleanValue() ? getBasedMapTextField().getBorderColor(or) : super.getBorderColor(or);
    }

    public Color getShadowColor(JRObjectResult or) {
        return useDefault.booleanValue() ? getBasedMapTextField().getShadowColor(or) : super.getShadowColor(or);
    }
	public boolean getShadow(JRObjectResult jro, Record rcd) {
		return useDefault.booleanValue() ? 
				((JetRptMapTextField)getBasedMapTextField()).getShadow(jro, rcd) : super.getShadow(jro, rcd);
	}

	public Color getBorderColor(JRObjectResult jro, Record rcd) {
		return useDefault.booleanValue() ? 
				((JetRptMapTextField)getBasedMapTextField()).getBorderColor(jro, rcd) : super.getBorderColor(jro, rcd);
	}

	public Color getShadowColor(JRObjectResult jro, Record rcd) {
		return useDefault.booleanValue() ? 
				((JetRptMapTextField)getBasedMapTextField()).getShadowColor(jro, rcd) : super.getShadowColor(jro, rcd);
	}
	/**
	 * The ChBy getters take no result argument and follow the same UseDefault switch.
	 */
	public boolean getShadowChBy() {
		return useDefault.booleanValue() ? 
                getBasedMapTextField().getShadowChBy() :  super.getShadowChBy();
    }


    public boolean getBorderColorChBy() {
        return useDefault.booleanValue() ? 
                getBasedMapTextField().getBorderColorChBy() :  super.getBorderColorChBy();
    }

    public boolean getShadowColorChBy() {
        return useDefault.booleanValue() ? 
                getBasedMapTextField().getShadowColorChBy() :  super.getShadowColorChBy();
    }


    public String getFontFace(JRObjectResult or) {
        return useDefault.booleanValue() ?
        		getBasedMapTextField().getFontFace(or) : super.getFontFace(or);
    }

    public int getFontSize(JRObjectResult or) {
        return useDefault.booleanValue() ? getBasedMapTextField().getFontSize(or) : super.getFontSize(or);
    }

    public boolean getBold(JRObjectResult or) {
        return useDefault.booleanValue() ? 
        		getBasedMapTextField().getBold(or) : 
        			super.getBold(or);
    }

    public boolean getItalic(JRObjectResult or) {
        return useDefault.booleanValue() ? getBasedMapTextField().getItalic(or) : super.getItalic(or);
    }

    public boolean getStrikeOut(JRObjectResult or) {
        return useDefault.booleanValue() ?
        		getBasedMapTextField().getStrikeOut(or) : 
        			super.getStrikeOut(or);
    }

    public boolean getUnderline(JRObjectResult or) {
        return useDefault.booleanValue() ?
        		getBasedMapTextField().getUnderline(or) : 
        			super.getUnderline(or);
    }

    public int getMaxWidth(JRObjectResult or) {
        return useDefault.booleanValue() ? getBasedMapTextField().getMaxWidth(or) : super.getMaxWidth(or);
    }

    public boolean getAutoFit(JRObjectResult or) {
        return useDefault.booleanValue() ? getBasedMapTextField().getAutoFit(or) : super.getAutoFit(or);
    }

    public boolean getWordWrap(JRObjectResult or) {
        return useDefault.booleanValue() ? getBasedMapTextField().getWordWrap(or) : super.getWordWrap(or);
    }

    public int getPatternStyle(JRObjectResult or) {
        return useDefault.booleanValue() ? getBasedMapTextField().getPatternStyle(or) : super.getPatternStyle(or);
    }

    public Color getPatternColor(JRObjectResult or) {
        return useDefault.booleanValue() ? getBasedMapTextField().getPatternColor(or) : super.getPatternColor(or);
    }

    public Color getForeground(JRObjectResult or) {
        return useDefault.booleanValue() 
        								? getBasedMapTextField().getForeground(or)
                                        : super.getForeground(or);
    }

    public String getFormat(JRObjectResult or) {
        return useDefault.booleanValue() ? 
                                getBasedMapTextField().getFormat(or): 
                                    super.getFormat(or);
    }
	public String getFontFace(JRObjectResult jro, Record rcd) {
		return useDefault.booleanValue() ? 
				getBasedMapTextField().getFontFace(jro): 
			super.getFontFace(jro);
	}
	public boolean getBold(JRObjectResult jro, Record rcd) {
		return useDefault.booleanValue() ? 

				((JetRptMapTextField)getBasedMapTextField()).getBold(jro, rcd) : super.getBold(jro, rcd);
	}

	public boolean getItalic(JRObjectResult jro, Record rcd) {
		return useDefault.booleanValue() ? 

				((JetRptMapTextField)getBasedMapTextField()).getItalic(jro, rcd) : super.getItalic(jro, rcd);
	}

	public boolean getStrikeOut(JRObjectResult jro, Record rcd) {
		return useDefault.booleanValue() ? 

				((JetRptMapTextField)getBasedMapTextField()).getStrikeOut(jro, rcd) : super.getStrikeOut(jro, rcd);
	}

	public boolean getUnderline(JRObjectResult jro, Record rcd) {
		return useDefault.booleanValue() ? 

				((JetRptMapTextField)getBasedMapTextField()).getUnderline(jro, rcd) : super.getUnderline(jro, rcd);
	}

	
	public boolean getAutoFit(JRObjectResult jro, Record rcd) {
		return useDefault.booleanValue() ? 

				((JetRptMapTextField)getBasedMapTextField()).getAutoFit(jro, rcd) : super.getAutoFit(jro, rcd);
	}

	public boolean getWordWrap(JRObjectResult jro, Record rcd) {
		return useDefault.booleanValue() ? 

				((JetRptMapTextField)getBasedMapTextField()).getWordWrap(jro, rcd) : super.getWordWrap(jro, rcd);
	}
	
	public Color getPatternColor(JRObjectResult jro, Record rcd) {
		return useDefault.booleanValue() ? 

				((JetRptMapTextField)getBasedMapTextField()).getPatternColor(jro, rcd) : super.getPatternColor(jro, rcd);
	}

	

    public Color getForeground(JRObjectResult jro, Record rcd) {
        return useDefault.booleanValue() ? 

                ((JetRptMapTextField)getBasedMapTextField()).getForeground(jro, rcd): 
                                super.getForeground(jro, rcd);
    }
	public String getFormat(JRObjectResult jro, Record rcd) {
		return useDefault.booleanValue() ? 

				((JetRptMapTextField)getBasedMapTextField()).getFormat(jro, rcd) : super.getFormat(jro, rcd);
	}
	
    public boolean getFontFaceChBy() {
        return useDefault.booleanValue() ? 
                getBasedMapTextField().getFontFaceChBy() : 
                    super.getFontFaceChBy();
    }
    public boolean getBoldChBy() {
        return useDefault.booleanValue() ? 
                getBasedMapTextField().getBoldChBy() : super.getBoldChBy();
    }
    public boolean getItalicChBy() {
        return useDefault.booleanValue() ? 
                getBasedMapTextField().getItalicChBy() : super.getItalicChBy();
    }
    public boolean getStrikeOutChBy() {
        return useDefault.booleanValue() ?
                getBasedMapTextField().getStrikeOutChBy() : super.getStrikeOutChBy();
    }

    public boolean getUnderlineChBy() {
        return useDefault.booleanValue() ?
                getBasedMapTextField().getUnderlineChBy() : super.getUnderlineChBy();
        
    }
    public boolean getForegroundChBy() {
        return useDefault.booleanValue() ? 
                getBasedMapTextField().getForegroundChBy(): super.getForegroundChBy() ;
        
    }

	/**
	 * Shared by every instance and built on first use by an editable instance. Later calls return
	 * this same object, so any change made to it is seen everywhere.
	 */
	private static HashVector propGrpsDescCache = null;
	public HashVector getPropGrpsDesc() {
		return getPropGrpsDescDirectly() ;
	}
	/**
	 * Returns null for objects that are not editable. It starts from the inherited description,
	 * then trims it: TransWhileToHtml is removed from TextFormat, and the CSS, Excel and TOC
	 * groups are dropped.
	 */
	public HashVector getPropGrpsDescDirectly() {
		if (bEditable) {
			if (propGrpsDescCache != null) {
				return propGrpsDescCache;
			}
			propGrpsDescCache = duplicatePropGrpsDesc(super
					.getPropGrpsDescDirectly());
			if (propGrpsDescCache == null)
				propGrpsDescCache = new HashVector();
			List temp = (List) propGrpsDescCache.get("TextFormat");
			if (temp != null) {
				temp.remove("TransWhileToHtml");
			}
			propGrpsDescCache.remove("CSS");
			propGrpsDescCache.remove("Excel");
            propGrpsDescCache.remove("TOC");
			List others = (List) propGrpsDescCache.get("Others");
			// Others is emptied and then given only Invisible and AutoConnector. This step
			// requires the inherited description to contain an Others group.
			others.clear();
	        others.add("Invisible");
	        others.add("AutoConnector");
	        
            // Accessibility is taken out and put back, so it is re-inserted after the groups
            // already present. If it was missing, the key is added with a null list.
            String accessibility = "Accessibility";
            List temp2 = (List) propGrpsDescCache.get(accessibility);
            propGrpsDescCache.remove(accessibility);
            propGrpsDescCache.put(accessibility, temp2);
            
            // General holds only UseDefault. getUseDefaultCtrlPropNames skips this group, so
            // forbidenEditFlagOnProps never locks UseDefault itself.
            String grp = "General";
            List v = new Vector(1);
            v.add("UseDefault");
            propGrpsDescCache.put(grp, v);
			return propGrpsDescCache;
		}
		return null;
	}
	
	private JetBoolean autoConnector;
    private JetBoolean useDefault ;
    
    private static HashMap indecialMapCache = null ;
    /**
     * The map is built once, with double-checked locking on the class. It copies the inherited map
     * and numbers the two new names from its size upward. For example, if the inherited map has 40
     * entries, AutoConnector gets 40 and UseDefault gets 41.
     */
    public HashMap getIndecialMap() {
        if ( indecialMapCache == null ) {
            synchronized (getClass()) {
                if ( indecialMapCache == null) {
                    HashMap rvalue    = new HashMap() ;
                    HashMap doftval = super.getIndecialMap() ;
                    rvalue.putAll(doftval) ;                
                    int curIndecial = doftval.size() ;
                    rvalue.put("AutoConnector"          , new Integer(curIndecial++)) ;
                    rvalue.put("UseDefault"              , new Integer(curIndecial++)) ;
                    
                    indecialMapCache = rvalue ;
                }
            }
        }
        return indecialMapCache ;   
    }
}
