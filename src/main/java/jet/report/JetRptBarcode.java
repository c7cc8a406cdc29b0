/*
 * Defines a report field that draws a barcode and keeps each barcode setting as an editable
 * property. The second constructor copies a database field's properties and then loads barcode
 * values from a BarcodeConstraints. getPreferredSize goes the other way: it pushes the current
 * property values and font into the held constraints object and asks that object for the size.
 * Property groups and property indices are cached statically in the same way as other report
 * objects.
 */
package jet.report;

import barcode.linearBarcode.BarcodeConstraints;

import java.awt.Dimension;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import jet.JResource;
import jet.controls.JetBoolean;
import jet.controls.JetColumnName;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.util.FontSets;
import jet.util.HashVector;

public class JetRptBarcode extends JetRptDBField {
    public JetNumber barheight ;
    public JetEnumeration bar128 ;
    public JetNumber narrowwidth ;
    public JetBoolean hrdisplay ;
    public JetString message;
    public JetNumber ratio ;
    public JetBoolean checkenable;
    public JetNumber quietzone ;
    public JetEnumeration symbology ;
    public JetString supplement;
    public JetEnumeration scalemode;
    public JetString displayNull;
    
    public JetColumnName  param ;
    public JetBoolean paramdatasource;
    public JetNumber orientation;
    public JetBoolean useDefaultMessage ;
    /**
     * This object is reused by every getPreferredSize call. The second constructor replaces it
     * with the caller's instance.
     */
    private BarcodeConstraints barcodeConstraints = new BarcodeConstraints() ;

    /**
     * initFields must run first because setObjectType and the rest of this object rely on the
     * barcode properties existing. The number format is cleared.
     */
    public JetRptBarcode() {
        initFields();
        setObjectType(264) ;
        sNFormat = "";
    }

    /**
     * bcc must be non-null. Because bcc becomes the held constraints object, later
     * getPreferredSize calls write into the caller's instance.
     */
    public JetRptBarcode(JetObject dbfield, BarcodeConstraints bcc) {
        this();
        copyProperties(this, dbfield);
        bar128.set(new Integer(bcc.getBar128Type()));
        checkenable.set(bcc.getBarCheckEnable());
        narrowwidth.set(bcc.getBarNarrowWidth());
        message.set(bcc.getBarMessage());
        quietzone.set(bcc.getBarQuietZone());
        ratio.set(bcc.getBarRatio());

        scalemode.set(new Integer(bcc.getBarScaleMode()));
        supplement.set(bcc.getBarSupplement());
        symbology.set(new Integer(bcc.getBarSymbology()));
        // Bar128Type stays editable only while the symbology value is 5; for any other value its
        // edit flag is set to 0.
        if (bcc.getBarSymbology() != 5)
        	bar128.setEditFlag(0);
        barheight.set(bcc.getBarHeight());
        hrdisplay.set(bcc.getBarHRDisplay());
        orientation.set(bcc.getBarOrientation());
        barcodeConstraints = bcc;
        // A parameter field as the source marks this barcode as parameter-driven, which
        // isParamDataSource reports.
        if (dbfield instanceof JetRptParameterField) {
		    paramdatasource.set(true);
		}
    }

    /**
     * The font style is built from the flags: Bold adds 1 and Italic adds 2, so bold italic gives
     * 3, matching java.awt.Font's BOLD and ITALIC values.
     */
    public Dimension getPreferredSize() {
        String fontName = getProperty("FontFace").toString();
        int style = 0;
        if ( ((JetBoolean) getProperty("Bold")).get() )
            style ++;
        if (((JetBoolean) getProperty("Italic")).get())
            style += 2;
        int fSize = ((JetNumber) getProperty("FontSize")).get();
        // If the constraints object was cleared, a fresh one with scale mode 2 is made. Every
        // setting is then copied in, so the returned size reflects the current property values.
        if (barcodeConstraints == null) {
            barcodeConstraints = new BarcodeConstraints();            
            barcodeConstraints.setBarScaleMode(2);
        }
        barcodeConstraints.setBarHRFont(FontSets.getFont(fontName, style, fSize));
        barcodeConstraints.setBar128Type((Integer)bar128.get());
        barcodeConstraints.setBarCheckEnable(checkenable.get()) ;
        barcodeConstraints.setBarNarrowWidth((short)narrowwidth.get());
        barcodeConstraints.setBarMessage(message.get());
        barcodeConstraints.setBarQuietZone((short)quietzone.get());
        barcodeConstraints.setBarRatio(ratio.get());
        barcodeConstraints.setBarScaleMode((Integer)scalemode.get());
        barcodeConstraints.setBarSupplement(supplement.get());
        barcodeConstraints.setBarSymbology((Integer)symbology.get());
        barcodeConstraints.setBarHeight((short)barheight.get());
        barcodeConstraints.setBarHRDisplay(hrdisplay.get());
        barcodeConstraints.setBackground(backColor.get());
        barcodeConstraints.setForeground(foreground.get());
        barcodeConstraints.setBarOrientation(orientation.get());
        return barcodeConstraints.getPreferredSize();
    }
    
    
    
    public String getInstancePrefix() {
        return "Barcode";
    }
    
    public String getPrefix() { return JResource.getMessage("Barcode");}
	public boolean isParamDataSource(){
		return paramdatasource.get();
	}
	
	private static HashMap indecialMapCache = null ;
    /**
     * The map is built once, in the same way as in the parent class. Fifteen names are appended
     * after the inherited entries: if the parent map holds n entries, Symbology gets n and
     * Parameter gets n + 14.
     */
    public HashMap getIndecialMap() {
        
        if ( indecialMapCache == null ) {
            synchronized (this.getClass()) {
                if ( indecialMapCache == null) {
                    HashMap rvalue    = new HashMap() ;
                    HashMap doftval = super.getIndecialMap() ;
                    rvalue.putAll(doftval) ;
                        int curIndecial = doftval.size() ;
		    				rvalue.put("Symbology",	curIndecial ++) ;
					    	rvalue.put("ParamDataSource",	curIndecial ++) ;
						    rvalue.put("NarrowWidth",	curIndecial ++) ;
						    rvalue.put("CheckEnable",	curIndecial ++) ;
						    rvalue.put("Message",	    curIndecial ++) ; 
						    rvalue.put("UseDefaultMessage", curIndecial ++ );
						    rvalue.put("Supplement",	curIndecial ++) ; 
						    rvalue.put("QuietZone",	    curIndecial ++) ; 
						   	rvalue.put("Orientation",	curIndecial ++ ) ; 
						   	rvalue.put("Ratio",	        curIndecial ++ ) ; 
						   	rvalue.put("ScaleMode",	    curIndecial ++ ) ; 
						   	rvalue.put("Bar128Type",	curIndecial ++ ) ; 
						   	rvalue.put("HRDisplay",	    curIndecial ++ ) ; 
						   	rvalue.put("BarHeight",	    curIndecial ++ ) ; 
                            rvalue.put("Parameter",		curIndecial ++) ; 
		    		indecialMapCache = rvalue ;
		        }

        	}
    	}
        return indecialMapCache ;	        
    }

    /**
     * The set calls at the end replace the initial values of DisplayNull, ScaleMode, CheckEnable,
     * Symbology and Bar128Type.
     */
    private void initFields() {
        barheight = new JetNumber(this, "BarHeight", 50);
        bar128 = new JetEnumeration(this, "Bar128Type", 10);
        narrowwidth = new JetNumber(this, "NarrowWidth");
        hrdisplay = new JetBoolean(this, "HRDisplay", true);
        message = new JetString(this, "Message", "");
        ratio = new JetNumber(this, "Ratio", 2);
        checkenable = new JetBoolean(this, "CheckEnable", true);
        quietzone = new JetNumber(this, "QuietZone");
        symbology = new JetEnumeration(this, "Symbology", 92);
        supplement = new JetString(this, "Supplement", "");
        scalemode = new JetEnumeration(this, "ScaleMode", 11);
        param = new JetColumnName(this, "Parameter") ;
        paramdatasource=new JetBoolean(this, "ParamDataSource", false);
        orientation = new JetNumber(this, "Orientation", 0);
        useDefaultMessage = new JetBoolean(this , "UseDefaultMessage" , false) ;
        displayNull = new JetString(this, "DisplayNull");
        displayNull.set("invalide");
        scalemode.set(new Integer(2));
        checkenable.set(false);
        symbology.set(new Integer(5));
        bar128.set(new Integer(3));
    }
    
    private static HashVector propGrpsDescCache = null;
	public HashVector getPropGrpsDesc() {
		return getPropGrpsDescDirectly() ;
	}
	/**
	 * Editable objects only. This adds a Barcode group of 13 names and removes Format from
	 * TextFormat, which requires the TextFormat group to exist. Accessibility is then taken out
	 * and put back so it is re-inserted after the other groups.
	 */
	public HashVector getPropGrpsDescDirectly() {
		if (!bEditable) return null;
		if (propGrpsDescCache != null) {
			return propGrpsDescCache;
		}
		propGrpsDescCache = duplicatePropGrpsDesc(super
				.getPropGrpsDescDirectly());
		if (propGrpsDescCache == null)
			propGrpsDescCache = new HashVector();
			String grp = "Barcode";
			List v = new Vector(13);
			v.add("BarHeight");
			v.add("NarrowWidth");
			v.add("HRDisplay");
			v.add("Supplement");
			v.add("Orientation");
			v.add("ScaleMode");
	        v.add("Message");
	        v.add("UseDefaultMessage");
	        v.add("Ratio");
	        v.add("CheckEnable");
	        v.add("QuietZone");
			v.add("Symbology");
			v.add("Bar128Type");
			propGrpsDescCache.put(grp, v);
	
			List textformat = (List) propGrpsDescCache
					.get("TextFormat");
			textformat.remove("Format");
			
            String accessibility = "Accessibility";
            List temp2 = (List) propGrpsDescCache.get(accessibility);
            propGrpsDescCache.remove(accessibility);
            propGrpsDescCache.put(accessibility, temp2);
			return propGrpsDescCache;
		
	}









}
