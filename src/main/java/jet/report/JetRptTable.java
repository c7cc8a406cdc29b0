/*
 * Models a report table whose children are columns, with border settings and two section links
 * (the top and bottom attach targets). Each link is backed by a body object that the table
 * registers with the section it points to. Editable instances hold the settings in property
 * objects, while the n-prefixed fields carry the runtime values read by the get...(JRObjectResult)
 * accessors. Runtime values arrive through setInt, setPrimUnit and setChangeBy, and writePrim
 * serializes them. afterInit resolves attach names recorded by setTempName, locks the properties
 * and attaches the body objects, and setParent later detaches or re-attaches them.
 */
package jet.report;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JResource;
import jet.connect.Record;
import jet.controls.JetBoolean;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetQualifyReference;
import jet.controls.JetReference;
import jet.controls.JetString;
import jet.controls.JetStringList;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.universe.JetUUniverse;
import jet.util.HashVector;
import jet.util.MiscTools;

public class JetRptTable extends JetRptDataContainer {
	/**
	 * Created only by setEditable, through initAttachProperties, so these stay null on runtime
	 * instances; toPrimitive relies on that.
	 */
	public JetBoolean		showBorder;	
	public JetQualifyReference	topAttach;
	public JetQualifyReference	bottomAttach;
	
	/**
	 * Runtime border width in units, defaulting to one pixel converted; the border colour's
	 * runtime fields cNBorderColor, cFBorderColor and bFBorderColor are inherited.
	 */
	public int 		iNBorderWidth = Unit.convertPixelToUnit(1);
	public boolean	bNShowBorder = true;

	/**
	 * Runtime attach targets; attachToSections casts them to JetRptSection, so only sections or
	 * null may be stored here.
	 */
	public Object	oNTopAttach, oNBottomAttach;
	
	private boolean propsCollected = false;
	private Hashtable propertyIndex = new Hashtable();
	/**
	 * Maps the three names this class handles to their primitive ids; any name missing here is
	 * handed to the superclass.
	 */
	private static Hashtable propertyIdMap = new Hashtable();
	
	/**
	 * Filled by setTempName and used only when afterInit runs on a non-editable table, which then
	 * resolves the names to objects.
	 */
	private boolean hasTopAttach = false;
	private boolean hasBottomAttach = false;
	private String topAttachName;
	private String bottomAttachName;

    public JetStringList pattern;
    public JetString showCols;
    public JetString colWidths;

	/**
	 * One body object per attach target, created with the table and never replaced; attaching and
	 * detaching move these same instances between sections.
	 */
	private JetRptBodyObject topBodyObject;
	private JetRptBodyObject bottomBodyObject;
    
	
	static{
		propertyIdMap.put("ShowBorder", 95);
		propertyIdMap.put("TopAttach", 73);
		propertyIdMap.put("BottomAttach", 74);
	}


	public JetRptTable(){
		initTable();
		// Accounts for the five primitives that writePrim appends after the superclass's own.
		primProSize += 5;
		
		this.topBodyObject = new JetRptBodyObject(this);
		this.bottomBodyObject = new JetRptBodyObject(this);
        
		setObjectType(0x00004001);
	}
	    
    public Hashtable getPrimProp(){
        if(!propsCollected){
        	propsCollected = true;
        	// Filled only on the first call, from the superclass's table plus the border and
        	// attach ids; later calls return the same table.
        	propertyIndex = super.getPrimProp();
	        propertyIndex.put("BorderWidth", 31);
	    	propertyIndex.put("BorderColor", 42);
	    	
	    	propertyIndex.put("ShowBorder", 95);
	    	propertyIndex.put("TopAttach", 73);
	    	propertyIndex.put("BottomAttach", 74);
        }
    	
    	return propertyIndex;
    }
    
    public void setEditable(){
    	super.setEditable();
    	initAttachProperties();
    	// Every property, including the three just created, is locked against change by other
    	// objects.
    	Enumeration props = getProperties().elements();
    	while(props.hasMoreElements())
    		((JetProperty)props.nextElement()).setCanChangeByOthers(false);

    }
	public void toPrimitive(String s){
        // Runtime instances never get bottomAttach, so for them this call does nothing.
        if(bottomAttach == null)   	return;
		Integer propId = (Integer)propertyIdMap.get(s);
		if(propId == null){
			super.toPrimitive(s);
			return;
		}
        boolean bDone = false;
        String FBorderColor = null;
        int iBorderColorId = 0;

        int iId = ((Integer)propertyIdMap.get(s)).intValue();
        switch(iId) {
        default:
            break;

        case 31:
            iNBorderWidth = borderWidth.getUnit();
            bDone = true;
            break;

        case 42:
            cNBorderColor = borderColor.get();
            cFBorderColor = (String)borderColor.getRuntimeChangeBy();
            bFBorderColor = (cFBorderColor != null);

            if(bFBorderColor) FBorderColor = cFBorderColor;
            bDone = true;
            break;

        case 95:
        	bNShowBorder = showBorder.get();
        	bDone = true;
        	break;
        }

        // Only the border-colour case sets FBorderColor, and only when a change-by value exists,
        // so other properties register nothing here.
        if(FBorderColor != null){
            addPrimByF(FBorderColor, iId);
        }
	}
    
    public void attach(JetRptSection top, JetRptSection bottom){
        // Only editable tables have the reference properties; the runtime fields are set either
        // way.
        if(bEditable){
        	topAttach.setObject(top);
        	bottomAttach.setObject(bottom);
        }
        
        oNTopAttach = top;
        oNBottomAttach = bottom;
    }
    
    public int indexOf(JetRptColumn column){
    	Vector children = getChildren();
    	if(children != null){
    		// Scans from the end and compares by identity, so an equal but distinct column is not
    		// found; -1 also covers a table with no children.
    		for(int i = children.size(); --i >= 0;){
    			if(column == (JetRptColumn)children.elementAt(i)) return i;
    		}
    	}
        return -1;
    }
    
    public boolean changeColumnOrder(JetRptColumn m, JetRptColumn n) {
        // A column not in this table yields -1, which the index overload rejects.
        return changeColumnOrder(indexOf(m), indexOf(n));
    }

    public boolean changeColumnOrder(int m, int n){
		Vector children = getChildren();
    	int count = (children == null ? 0 : children.size());
    	// Out-of-range indices or m == n return false with the list untouched; with columns A, B,
    	// C, swapping 0 and 2 gives C, B, A.
    	if(m < 0 || n < 0 || m >= count || n >= count ||  m == n) return false;
		JetRptColumn column = getColumn(m);
		children.setElementAt(getColumn(n), m);
		children.setElementAt(column, n);
		return true;
    }
    
    public JetRptColumn getColumn(int i){
    	Vector children = getChildren();
    	if(children != null && i >= 0 && i < children.size())
    		return (JetRptColumn)children.elementAt(i);
    	return null;
    }

    public String getInstancePrefix(){
        return "Table";
    }
    
    public String getPrefix(){
        return JResource.getMessage("Table");
    }

    public void afterInit(){
        super.afterInit();
        
        // Runtime tables resolve the names recorded by setTempName through setPrimUnit, which maps
        // each one to an object with nameToObj.
        if(!bEditable){
        	if(hasTopAttach)
        		setPrimUnit("TopAttach", topAttachName);
        	if(hasBottomAttach)
        		setPrimUnit("BottomAttach", bottomAttachName);
        }
        
        try{
	        // The table spans the page along the panel's flow: full page height on a horizontal
	        // panel, full page width otherwise; an exception leaves the size as it was.
	        JetContainable parent = getParent();
	        if(parent instanceof JetRptReportPanel){
	        	JetRptReportPanel panel = (JetRptReportPanel)parent;
	        	if(panel.bNHorizontal)
	        		iNHeight = panel.getPage().getUnitPageHeight();
	        	else
	        		iNWidth = panel.getPage().getUnitPageWidth();
	        }
        }catch(Exception e){}
	    	
    	Enumeration props = getProperties().elements();
    	while(props.hasMoreElements()){
    		JetProperty cp = (JetProperty)props.nextElement();
    		cp.setCanChangeByOthers(false);
    		
			// Editable tables take the attach targets from their reference properties, replacing
			// whatever the fields held before.
			if(bEditable && cp instanceof JetReference){
    			if(((JetReference)cp).getName().equals("TopAttach")){
    				oNTopAttach = ((JetReference)cp).getObject();
    			}else if(((JetReference)cp).getName().equals("BottomAttach")){
    				oNBottomAttach = ((JetReference)cp).getObject();
    			}
    		}
    	}

        // These two are unlocked again after the loop above locked every property.
        this.showCols.setCanChangeByOthers(true);
        this.colWidths.setCanChangeByOthers(true);

		// Needs the attach fields filled above; a null target is skipped.
		attachToSections();
	}
	
	public JetRptBodyObject getTopBodyObject(){
		return topBodyObject;
	}
	
	public JetRptBodyObject getBottomBodyObject(){
		return bottomBodyObject;
	}
	
	public void setParent(JetContainable parent){
		// Sections are touched only when both attach targets are set. A null parent detaches the
		// body objects; any other parent, also one a removed table is added back to, re-adds them.
		if(oNBottomAttach != null && oNTopAttach != null){
			if(parent == null) detachFromSections();
			else attachToSections();
		}
		super.setParent(parent);
	}

    public void adjustSize(){
    	// Only editable tables are laid out, and a table without columns is left as it is.
    	if(!bEditable){	return;	}
    	
    	Vector children = getChildren();
    	if(children == null || children.size() <= 0) return;

    	int count = children.size();
    	int total;
    	boolean horizontal = false;
    	JetContainable parent = getParent();
    	if(parent instanceof JetRptReportPanel){
            // A horizontal panel stacks the columns down the height, otherwise they run across the
            // width; a zero size there falls back to the page size.
            horizontal = ((JetRptReportPanel)parent).horizontal.get();

	        if(horizontal){
	        	total = height.get();
	        	if(total == 0)
	        		total = ((JetRptReportPanel)parent).getPage().getPageHeight();
	        }else{
		    	total = width.get();
	        	if(total == 0) total = ((JetRptReportPanel)parent).getPage().getPageWidth();
	        }

        }else{
	    	total = width.get();
        }
    	
    	// For example a total of 100 over 3 columns gives colSize 33 and lastColSize 34, placed at
    	// 0, 33 and 66.
    	int colSize = total / count;
    	// the last column takes what the division leaves over
    	int lastColSize = total - colSize * (count - 1);
    	int innerSize = colSize - 2 * JetRptColumn.PADDING;

        // The inner size loses PADDING on both sides; if that leaves zero or less, templates get
        // the full colSize instead, in the last column too.
        int colPadding = innerSize > 0 ? innerSize : colSize;

    	for(int i = 0; i < count; i++){
    		JetRptColumn column = (JetRptColumn)children.elementAt(i);            
    		JetObject[] columnChildren = column.refers.get();
    		if(horizontal){
    			column.height.set(i == count -1 ? lastColSize : colSize);
    			column.y.set(colSize * i);
    		}else{
    			column.width.set(i == count -1 ? lastColSize : colSize);
    			column.x.set(colSize * i);
    		}
    		
    		// lay out the templates referred by the column
    		for(int k = 0; k < columnChildren.length; k++ ){
    			// Each referred object and its parent must be JRObjectTemplate instances, or the
    			// casts throw.
    			JRObjectTemplate child = (JRObjectTemplate)columnChildren[k];
    			JRObjectTemplate parentTemplate = (JRObjectTemplate)child.getParent();
    			// Along the split axis a template sits PADDING into its column slot; across it,
    			// the template is inset by PADDING on both sides of its parent template's extent.
    			if(horizontal){
    				child.height.set(colPadding);
       				child.y.set(colSize * i + JetRptColumn.PADDING);
                	child.x.set(JetRptColumn.PADDING);
                	child.width.set(parentTemplate.width.get() - 2 * JetRptColumn.PADDING);
    			}else{
    				child.width.set(colPadding);
    				child.x.set(colSize * i + JetRptColumn.PADDING);
                	child.y.set(JetRptColumn.PADDING);
    				child.height.set(parentTemplate.height.get() - 2 * JetRptColumn.PADDING);
    			}
    		}
    	}
    }
	
	private void detachFromSections(){
		// Each body object is removed from whichever section holds it now; one without a parent is
		// skipped.
		if(bottomBodyObject!= null && bottomBodyObject.getParent() != null){
			((JetRptSection)bottomBodyObject.getParent()).removeBottomBodyObject(bottomBodyObject);
		}
		if(topBodyObject!= null && topBodyObject.getParent() != null){
			((JetRptSection)topBodyObject.getParent()).removeTopBodyObject(topBodyObject);
		}		
	}
	
	private void attachToSections(){
		// The bottom body object goes to the bottom section and the top one to the top section.
		JetRptSection d = (JetRptSection)oNBottomAttach;
		if(d != null) d.addBottomBodyObject(getBottomBodyObject());
    	d = (JetRptSection)oNTopAttach;
    	if(d != null) d.addTopBodyObject(getTopBodyObject());
	}

	public void setTempName(String propName, String value){
		// Only records the name, with no lookup until afterInit; other property names are ignored.
		if(propName.equals("TopAttach")){
			hasTopAttach = true;
			topAttachName = value;
		}else if(propName.equals("BottomAttach")){
			hasBottomAttach = true;
			bottomAttachName = value;
		}
	}
	
	public Object getTopAttach(JRObjectResult eng){
		return oNTopAttach;
	}
	
	public Object getBottomAttach(JRObjectResult eng){
		return oNBottomAttach;
	}
	
	public int getBorderWidth(JRObjectResult eng){
		return iNBorderWidth;
	}

	public Color getBorderColor(JRObjectResult eng){
		// With a change-by set, the engine evaluates cFBorderColor with cNBorderColor as the
		// fallback; the Record overload evaluates it against one record.
		if(!bFBorderColor) return cNBorderColor;
		return ((JRObjectResult) eng).getColor(cFBorderColor, cNBorderColor);
	}	
	
	public boolean getShowBorder(JRObjectResult eng){
		return bNShowBorder;
	}

	public Color getBorderColor(JRObjectResult eng, Record rec){
		if(!bFBorderColor) return cNBorderColor;
		return ((JRObjectResult) eng).getColor(cFBorderColor, rec, cNBorderColor);
	}

	/**
	 * The border width never has a change-by value, unlike the border colour.
	 */
	public boolean getBorderWidthChBy(){
		return false;
	}
	
	public boolean getBorderColorChBy(){
		return bFBorderColor;
	}

    public void setInt(String s, int i, int j){
        int iId = 0;
        boolean bDone = false;

		Integer propId = (Integer)propertyIdMap.get(s);
		if(propId != null) iId = propId.intValue();
		else super.setInt(s, i, j);
        
        switch(iId) {
        case 31:
        	iNBorderWidth = Unit.upgrade(i, j, true);
            bDone = true;
            break;
        
        case 95:
        	bDone = true;
        	// Any nonzero value turns the border on.
        	bNShowBorder = (i == 0 ? false : true);
        	break;
        }
    
        if(!bDone)
            super.setInt(s, i, j);
    }

    public void setPrimUnit(String propName, String value){
        int iId = 0;
        boolean bDone = false;
		Integer propId = (Integer)propertyIdMap.get(propName);
		if(propId != null) iId = propId.intValue();
		else super.setPrimUnit(propName, value);

        switch(iId){
	        case 42:
	        	bDone = true;
	            cNBorderColor = MiscTools._mapStringToColor(value);
	            break;

	        case 73:
	            // Attach names resolve to objects through nameToObj; afterInit reaches this for
	            // runtime tables.
	            oNTopAttach = nameToObj(value);
	            bDone = true;
	            break;

	        case 74:
	            oNBottomAttach = nameToObj(value);
	            bDone = true;
	            break;
	        } 
	        
	        if(!bDone)
	            super.setPrimUnit(propName, value);
    }

    public void setChangeBy(String propName, String value){
        int iId = 0;
        boolean bDone = false;

		Integer propId = (Integer)propertyIdMap.get(propName);
		if(propId != null) iId = propId.intValue();
		else super.setChangeBy(propName, value);

        switch(iId){
        case 42:
            // The change-by value is stored and also registered through addPrimByF under the
            // property's id.
            bFBorderColor = true;
            cFBorderColor = value;
            bDone = true;
            break;
        }

        if(!bDone) super.setChangeBy(propName, value);
        else {
	        int nPropId = iId;
	        addPrimByF(value, nPropId);
        }
    }

	public short writePrim(short nId, HashVector h, DataOutput dataoutputstream) throws IOException{
        // Each of the five primitives takes its id from h if an earlier writer assigned one, else
        // the next free id from nOut; super returning 20 with none of the names in h gives ids 20
        // to 24 and a result of 25.
        short nOut = super.writePrim(nId, h, dataoutputstream);
        
        {
	        Short bw = (Short)h.get("BorderWidth");
	        if(bw == null){
	        	bw = new Short(nOut++);
	        	h.put("BorderWidth", bw);
	        }
	        
	        WriterTool.writePrimUnit(bw, false, iNBorderWidth, null, dataoutputstream, 4);
        }
    	
        Short bc = (Short)h.get("BorderColor");
        if(bc == null){
        	bc = new Short(nOut++);
        	h.put("BorderColor", bc);
        }
        WriterTool.writePrimColor(bc, bFBorderColor, cNBorderColor, cFBorderColor, dataoutputstream);
		
        Short sb = (Short)h.get("ShowBorder");
        if(sb == null){
        	sb = new Short(nOut++);
        	h.put("ShowBorder", sb);
        }
        WriterTool.writePrimBool(sb, false, bNShowBorder, null, dataoutputstream);

        Short ta = (Short)h.get("TopAttach");
        if(ta == null){
        	ta = new Short(nOut++);
        	h.put("TopAttach", ta);
        }
        // The attach primitives reserve their ids but are written through writePrimIgnore rather
        // than with a value.
        WriterTool.writePrimIgnore(dataoutputstream);
        
        Short ba = (Short)h.get("BottomAttach");
        if(ba == null){
        	ba = new Short(nOut++);
        	h.put("BottomAttach", ba);
        }
        WriterTool.writePrimIgnore(dataoutputstream);
	        
        return nOut;	
	}
	
	/**
	 * Built once under a lock and shared by all tables; indices continue after the superclass's,
	 * so with 40 inherited entries BottomAttach gets 40 and ShowColumns 45.
	 */
	private static HashMap indecialMapCache = null;
	public HashMap getIndecialMap(){
        if (indecialMapCache == null){
        	synchronized(getClass()){
        		if(indecialMapCache == null){
        			HashMap temp = new HashMap();
        			HashMap superMap = super.getIndecialMap();
        			temp.putAll(superMap);
        			int index = superMap.size();
        			temp.put("BottomAttach", index++);
        			temp.put("ShowBorder", index++);
        			temp.put("ColumnWidths", index++);
        			temp.put("TopAttach", index++);
        			temp.put("Pattern", index++);
                    temp.put("ShowColumns", index++);
        			indecialMapCache = temp; 
        		}
        	}
        }

        return indecialMapCache;
	}
    
    private void initTable(){
    	// The pattern list offers the universe's style group names without None.
    	this.pattern = new JetStringList(this, "Pattern", "");
        this.showCols = new JetString(this, "ShowColumns");
        this.colWidths = new JetString(this, "ColumnWidths");
        this.pattern.setCanChangeByOthers(false);
        Vector vTableStyles = JetUUniverse.getStyleGroupNameList();
        vTableStyles.remove("None");
        pattern.setList(vTableStyles);
        // The table style becomes the default and is added to the style list, at its front when
        // the list exists but lacks it.
        style.setDefault(TABLE_STL);
        if(style.getList() == null){
        	Vector temp = new Vector();
        	temp.add(TABLE_STL);
        	style.setList(temp);
        }else{
        	if(!style.getList().contains(TABLE_STL))
            	style.getList().insertElementAt(TABLE_STL, 0);
        }
    }
    

	private void initAttachProperties()	{
    	showBorder = new JetBoolean(this, "ShowBorder", true);
    	topAttach = new JetQualifyReference(this, "TopAttach");
    	bottomAttach = new JetQualifyReference(this, "BottomAttach");
	}

	private static HashVector propGrpsDescCache = null;
	public HashVector getPropGrpsDesc(){
		if(bEditable){
			// The cache is static, so the first editable table builds it and every later one gets
			// that same instance; non-editable tables get null.
			if(propGrpsDescCache != null) return propGrpsDescCache;
		
			propGrpsDescCache = duplicatePropGrpsDesc(super.getPropGrpsDesc());
			if(propGrpsDescCache == null)
				propGrpsDescCache = new HashVector();
			propGrpsDescCache.remove("Geometry");
			propGrpsDescCache.remove("Excel");
			propGrpsDescCache.remove("Accessibility");

			List others = (List)propGrpsDescCache.get("Others");
			others.remove("Suppressed");
			others.remove("Invisible");
	        others.add("Pattern");
			others.add("ShowColumns");
	        others.add("ColumnWidths");
	        
			String border = "Border";
			List value = (List)propGrpsDescCache.get(border);
	    	value.add("ShowBorder");
	    	
	    	propGrpsDescCache.remove(border);
	    	propGrpsDescCache.put(border, value);
			
			return propGrpsDescCache;
		}else
			return null;
	}
	
}
