/*
 * Models a report field bound to a parameter, with settings for suppressing the field when it is
 * null, for which parameter it shows, and for the text shown for a null value. Each setting exists
 * in two forms: editable property objects that setEditable creates, and plain primitive fields.
 * toPrimitive copies the property objects into the primitive fields, and setInt, setPrimUnit and
 * setChangeBy fill those fields directly. Each primitive setting pairs a static value with an
 * optional runtime change-by name, and the JRObjectResult getters resolve that name against a
 * result when it is set. writePrim serializes the parameter name and the null text, and the cached
 * index map and property groups extend those of JetRptField.
 */
package jet.report;

import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JResource;
import jet.connect.Record;
import jet.controls.JetBLColumnName;
import jet.controls.JetBoolean;
import jet.controls.JetColumnName;
import jet.controls.JetString;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.naming.PropertyNameConstant;
import jet.util.HashVector;

public class JetRptParameterField extends JetRptField
{

    /**
     * Editable property objects; they stay null until setEditable runs initEditProperties.
     */
    public JetBoolean suppressedIfNull;
    public JetColumnName param;
    public JetString displayNull;
    /**
     * Primitive mirrors of those properties: the sN and bN fields hold the static value, the cF
     * fields hold the runtime change-by name, and the bF fields record whether that name is set.
     */
    public String sNDisplayNull;
    public String cFDisplayNull;
	public boolean bFDisplayNull;		
	public boolean bNSuppressedIfNull;		
	public boolean bFSuppressedIfNull;
	public String cFSuppressedIfNull;
	public String sNParameter;
    public int iParamEdType;
	public int iParamEdFlag;

	/**
	 * Guards the one-time merge in getPrimProp; after it runs, primProps holds the merged
	 * name-to-id table.
	 */
	private boolean primPropInited = false;
    private Hashtable primProps = new Hashtable();
    /**
     * Maps this class's three property names to their ids, which lets toPrimitive and the setters
     * tell their own properties from the superclass's.
     */
    private static Hashtable propertyIds = new Hashtable();
	static 
	{
		propertyIds.put("SuppressedIfNull", 32);
		propertyIds.put("Parameter", 43);
		propertyIds.put("DisplayNull", 44);
	}

	// BL property for ParameterField
    public JetRptDataSourceProperty dataSource;
    public JetBLColumnName blParam;	
	public JetString dataMappingFile;
	public JetString valueDelimiter;

    public JetRptParameterField()
    {
        bFDisplayNull = false;
        bNSuppressedIfNull = false;
        bFSuppressedIfNull = false;
        sNParameter = "";
        sNDisplayNull = "";
        setObjectType(0x105);
        initBLProperties();
		// writePrim writes exactly two entries of its own after the superclass's.
		primProSize += 2;
        iParamEdType = JetColumnName.PARAMCOL_EDITOR;
		iParamEdFlag = 2;
        sNDisplayNull = "";

    }

    public Hashtable getPrimProp()
    {
        // On the first call the superclass table is fetched and the three ids are added to it;
        // later calls return that same table without rebuilding it.
        if(!primPropInited)
        {
            primPropInited = true;
            primProps = super.getPrimProp();
            primProps.put("SuppressedIfNull", new Integer(32));
            primProps.put("Parameter", new Integer(43));
            primProps.put("DisplayNull", new Integer(44));
        }
        return primProps;
    }

    public void setEditable()
    {
        super.setEditable();
        initEditProperties();
    }

    public void toPrimitive(String p)
    {
        // displayNull is null until setEditable has run, and in that state nothing is converted,
        // not even names the superclass owns.
        if(this.displayNull == null)
        {
            return;
        }
        
        String a = null;
        Integer iDD = (Integer) propertyIds.get(p);
        // Names outside propertyIds belong to the superclass.
        if( iDD == null )
        {
        	super.toPrimitive(p);
			return;
        }
        int iprop = iDD.intValue();
		
        Integer propId = (Integer) propertyIds.get(p);
        switch(propId.intValue())
        {
        case 32:
            bNSuppressedIfNull = suppressedIfNull.get();
            cFSuppressedIfNull = (String)suppressedIfNull.getRuntimeChangeBy();
            bFSuppressedIfNull = cFSuppressedIfNull != null;
            if(bFSuppressedIfNull)
                a = cFSuppressedIfNull;
            break;

        case 43:
            sNParameter = param.get();
			// The parameter name goes to addPrimByF under id 43 (0x2B) whether or not it has a
			// change-by name.
			addPrimByF(sNParameter, 0x2B);
            break;

        case 44:
            sNDisplayNull = displayNull.get();
            cFDisplayNull = (String)displayNull.getRuntimeChangeBy();
            bFDisplayNull = cFDisplayNull != null;
            if(bFDisplayNull)
                a = cFDisplayNull;
            break;

        default:
            break;
        }
        // Only SuppressedIfNull or DisplayNull with a runtime change-by name reach here, and that
        // name is passed on under the property's id.
        if(a != null)
        {
        	addPrimByF(a, iprop);
        }
    }

    public String getInstancePrefix()
    {
        String fldName;
        // Falls back to the fixed prefix when the parameter name is null or empty, so a field
        // bound to "REGION" yields "REGION" and an unbound one yields "ParameterField".
        if((fldName = getDspFldName()) == null || fldName.length() == 0)
            return "ParameterField";
        else
            return fldName;
    }

    public String getDspFldName()
    {
        return sNParameter;
    }

    public String getPrefix()
    {
        return JResource.getMessage("ParameterField");
    }

    public String getParameter(JRObjectResult jrobjectresult)
    {
        return sNParameter;
    }

    public boolean getSuppressedIfNull(JRObjectResult jrobjectresult)
    {
        // Without a change-by name the static value is returned; otherwise the result is asked for
        // that name, with the static value as the fallback.
        if(!bFSuppressedIfNull)
            return bNSuppressedIfNull;
        else
            return jrobjectresult.getBoolean(cFSuppressedIfNull, bNSuppressedIfNull);
    }

    public boolean getSuppressedIfNull(JRObjectResult jrobjectresult, Record record)
    {
        if(!bFSuppressedIfNull)
            return bNSuppressedIfNull;
        else
            return jrobjectresult.getBoolean(cFSuppressedIfNull, record, bNSuppressedIfNull);
    }

    public String getDisplayNull(JRObjectResult jrobjectresult)
    {
        if(!bFDisplayNull)
            return sNDisplayNull;
        else
            return jrobjectresult.getString(cFDisplayNull, sNDisplayNull);
    }

    public String getDisplayNull(JRObjectResult jrobjectresult, Record record)
    {
        if(!bFDisplayNull)
            return sNDisplayNull;
        else
            return jrobjectresult.getString(cFDisplayNull, record, sNDisplayNull);
    }

    public void setInt(String p, int value, int flagIndex)
    {
        boolean bSet = false;
    	// Only SuppressedIfNull is handled, and any nonzero value means true. Parameter and
    	// DisplayNull match propertyIds but have no case, so the call neither changes them nor
    	// reaches the superclass.
    	if((Integer) propertyIds.get(p) != null)
    	{
    		int iPropID = ((Integer) propertyIds.get(p)).intValue();
    		switch(iPropID)
    		{
        		case 32: // 'SuppressedIfNull'
            	bNSuppressedIfNull = value != 0;
            	bSet = true;
            	break;
    		}
    	 }
    	else if(!bSet)
    		super.setInt(p, value, flagIndex);
    }

	public void setPrimUnit(String p, String value)
	{
		boolean bSet = false;		
    	// SuppressedIfNull matches propertyIds but has no case here, so a string value for it is
    	// dropped.
    	if((Integer) propertyIds.get(p) != null)
    	{
    		int iPropID = ((Integer) propertyIds.get(p)).intValue();
    		switch(iPropID)
    		{
        	case 43:
            	// Stored upper-cased, so "region" becomes "REGION", while addPrimByF receives the
            	// value as given.
            	sNParameter = value.toUpperCase();
            	addPrimByF(value, 43);
            	bSet = true;
            	break;

        	case 44:
            	this.sNDisplayNull = value;
                bSet = true;
				break;
    		}
    	 }
    	else if(!bSet)
    		super.setPrimUnit(p, value);
	}

    public void setChangeBy(String p, String value)
    {
        boolean bSet = false;
        int a = 0;
        
        if((Integer) propertyIds.get(p) != null)
    	{
            a = ((Integer) propertyIds.get(p)).intValue();
    		switch(a)
    		{
        	case 32:
            	bFSuppressedIfNull = true;
            	this.cFSuppressedIfNull = value;
            	bSet = true;
            	break;

        	case 44:
            	bFDisplayNull = true;
            	this.cFDisplayNull = value;
            	bSet = true;
            	break;
        	}
    	 }
    	else if(!bSet)
            super.setChangeBy(p, value);
            
        // Runs on every call; when the name belongs to the superclass, a is still 0 and that id is
        // passed.
        addPrimByF(value, a);
    }

	public short writePrim(short primId, HashVector vsIdent, DataOutput out)
	throws IOException
	{		
		// The superclass writes its entries first and returns the next free id. vsIdent maps each
		// property name to one id for the whole write, so a new id is taken only the first time a
		// name is seen. With super returning 10 and neither name yet in vsIdent, Parameter gets
		// 10, DisplayNull gets 11 and 12 is returned; if both are already present, their ids are
		// reused and 10 is returned.
		primId = super.writePrim(primId, vsIdent, out);

		Short prop = (Short) vsIdent.get("Parameter");
		if( prop == null )
		{
			prop = new Short(primId);
			vsIdent.put("Parameter", prop);
			primId ++;
		}
		// The parameter is always written as a static value with no change-by name, and
		// SuppressedIfNull is not written here.
		WriterTool.writePrimString(prop, false, sNParameter, null, out);
		
		prop = (Short) vsIdent.get("DisplayNull");
		if( prop == null )
		{
			prop = new Short(primId);
			vsIdent.put("DisplayNull", prop);
			primId ++;
		}
		WriterTool.writePrimString(prop, bFDisplayNull, sNDisplayNull, cFDisplayNull, out);
		
		return primId;
	}

	private static HashMap indecialMapCache = null;
    /**
     * Built once into a static field shared by all instances, with indices continuing after the
     * superclass's: with 40 superclass entries, DataSource is 40 and DisplayNull is 46.
     */
    public HashMap getIndecialMap()
    {
		if (indecialMapCache == null) {
	 	 	synchronized(getClass()){
	 	 		if ( indecialMapCache == null ){			 	
					HashMap temp = new HashMap();
					HashMap superMap = super.getIndecialMap();
					temp.putAll(superMap);
					int iStart = superMap.size();
					
					temp.put("DataSource", iStart ++);
					temp.put("BLParameter", iStart ++);
					temp.put("DataMappingFile", iStart ++);
					temp.put("ValueDelimiter", iStart ++);
					
					temp.put("SuppressedIfNull", iStart ++);
					temp.put("Parameter", iStart ++);
					temp.put("DisplayNull", iStart ++);
					
					indecialMapCache = temp;					
		 	 	}			 	
	 	}
	 }
	 return indecialMapCache;
    }

    private void initBLProperties()
    {
        dataSource = new JetRptDataSourceProperty(this, "DataSource");
        blParam = new JetBLColumnName(this, "BLParameter");
		dataMappingFile = new JetString(this, "DataMappingFile");

        dataSource.setTransient(true);
		// PARAMETERFIELD_STL becomes the default and is put first in the style list when missing;
		// if it is already listed elsewhere, its position is kept.
		style.setDefault(PARAMETERFIELD_STL);
		if(style.getList() == null)
		{
			Vector parameterfield = new Vector();
			parameterfield.add(PARAMETERFIELD_STL);
			style.setList(parameterfield);
		} else
		if(!style.getList().contains(PARAMETERFIELD_STL))
			style.getList().insertElementAt(PARAMETERFIELD_STL, 0);
		dataMappingFile.setEditorType(JetString.COMBO_EDITOR);
		valueDelimiter = new JetString(this, "ValueDelimiter", " LF");
    }

    private void initEditProperties()
    {
        suppressedIfNull = new JetBoolean(this, "SuppressedIfNull", false);
        param = new JetColumnName(this, "Parameter");
        // Creating displayNull is what lets toPrimitive proceed past its early return.
        displayNull = new JetString(this, "DisplayNull");
        suppressedIfNull.setTransient(true);
        
        param.setEditorType(JetColumnName.PARAMCOL_EDITOR);
        param.setEditFlag(2);
        displayNull.set("");
    }

    public int[] getCanUsedRenderTypes()
    {
        // Allows the fifteen render types 0 through 14.
        return (new int[] {
            0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 
            10, 11, 12, 13, 14
        });
    }

    private static HashVector propGrpsCache = null;
    public HashVector getPropGrpsDescDirectly()
    {
        // Built only for editable fields and then shared through a static cache, while
        // non-editable fields get null. The copy of the superclass groups gains five entries under
        // Others and a new TOC group holding the anchor properties, and it loses ExternalTitle and
        // LongDesc from Accessibility.
        if(bEditable)
        {
            if(propGrpsCache != null)
                return propGrpsCache;
            HashVector temp = duplicatePropGrpsDesc(super.getPropGrpsDescDirectly());
            if(temp == null)
                temp = new HashVector();
			propGrpsCache = temp;
            List string = (List)temp.get("Others");
            string.add("Parameter");
            string.add("SuppressedIfNull");
            string.add("DisplayNull");
            string.add(PropertyNameConstant.getNameByID(616));
            string.add("ValueDelimiter");
            String s = "TOC";
			List v = new Vector(2);
			v.add("TOCAnchor");
			v.add("AnchorDispValue");
			temp.put(s, v);
            
            s = "Accessibility";
            List v1 = (List) temp.get(s);
            v1.remove("ExternalTitle");
            v1.remove("LongDesc");
            temp.remove(s);
            temp.put(s, v1);

            return temp;
        } else
        {
            return null;
        }
    }
}
