/*
 * A media field built on a database field. It adds an Alt text, a media type, and column and row
 * numbers that sit in the Excel property group. Alt exists both as the JetString property alt and
 * as primitive fields: sNalt holds fixed text, cFalt a field expression, and bFalt marks that the
 * expression applies. toPrimitive, setPrimUnit and setChangeBy fill the primitive fields, getAlt
 * reads them at run time, and writePrim serialises them after the parent's data. The indexed
 * property map and the property-group description are built once into static caches.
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
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.util.HashVector;
import jet.util.MediaType;

public class JetRptMediaField extends JetRptDBField implements MediaType
{
	/**
	 * Created only in MEDIAFIELD_STL, which setEditable calls; until then it is null.
	 */
	public JetString alt;
	public String sNalt = "";
	public String cFalt;
	public boolean bFalt = false;
	/**
	 * Maps property names to primitive ids; only Alt is registered (as 145), so every other name
	 * is handed to the parent class.
	 */
	private static Hashtable primIdsByName = new Hashtable();
	public JetEnumeration type;
	public JetNumber columnNumber;
	public JetNumber rowNumber;
	
	static
	{
		primIdsByName.put("Alt",new Integer(145));
	}
	public JetRptMediaField()
	{
		super();
		setObjectType(129);
		initProperties();
		primProSize++;
		iNWidth = convertSize(60);
		iNHeight = convertSize(30);
	}
	public void setEditable()
	{
		super.setEditable();  
		MEDIAFIELD_STL();
	}
	
	public void toPrimitive(String sOsInd)
	{
		// Returns before any lookup, so while alt is null not even the parent's properties are
		// converted.
		if( alt == null) return;
		String primString = null;
		int primInd = 0;
		Integer iPrim = (Integer)primIdsByName.get(sOsInd);
		if(iPrim == null)
		{
			super.toPrimitive(sOsInd);
			return;
		}
		primInd = ((Integer)iPrim).intValue();	
		switch(primInd)
		{
			case 145 :
				sNalt = alt.get();
				// A runtime change-by expression sets bFalt; sNalt keeps the fixed text as
				// fallback, and only the expression is registered through addPrimByF.
				cFalt = (String)alt.getRuntimeChangeBy();
				bFalt = !(cFalt == null);
				if(bFalt) primString = cFalt;
				break;
			default :
				break;
		}
		if( primString != null ) addPrimByF(primString,primInd);
	}
		
	public String getAlt(JRObjectResult current)
	{
		// Without an expression the fixed text is returned; otherwise the expression is evaluated
		// against the current result, with sNalt passed as the fallback value.
		if (!bFalt) return sNalt;
		return current.getString(cFalt, sNalt);
	}
	public String getAlt(JRObjectResult current, Record formRecord)
	{
		if (!bFalt) return sNalt;
		return current.getString(cFalt, formRecord, sNalt);
	}
	public void setPrimUnit(String propName, String value)
	{
		int idx = 0;
		boolean success = false;
		
		Integer iPrim = (Integer)primIdsByName.get(propName);
		if( iPrim != null) idx = ((Integer)iPrim).intValue();
		else super.setPrimUnit(propName, value);
		
		switch(idx)
		{
			// Alt received here is stored as fixed text; cFalt and bFalt are left as they were.
			case 145 :
				sNalt = value;
				success = true;
				break;
			default :
				break;
		}
		if( !success ) super.setPrimUnit(propName, value);
	}
	public void setChangeBy(String fieldName, String fieldExpression)
	{
		boolean success = false;
		int idx = 0;
		Integer iPrim = (Integer)primIdsByName.get(fieldName);
		if( iPrim != null) idx = ((Integer)iPrim).intValue();
		else super.setChangeBy(fieldName, fieldExpression);
		switch(idx)
		{
			// Switches Alt into expression mode and registers the expression under id 145 through
			// addPrimByF.
			case 145 :
				bFalt = true;
				cFalt = fieldExpression;
				success = true;
				break;			
			default :
				break;
		}
		if(!success) super.setChangeBy(fieldName, fieldExpression);
		else addPrimByF(fieldExpression, idx);
	}

	
	public String getInstancePrefix()
	{
		return "MediaField";
	}	
	public String getPrefix()
	{
		return JResource.getMessage("MediaField");		
	}
	
	public short writePrim(short beginnedIdx, HashVector indexes, DataOutput out) throws java.io.IOException
	{
		// Numbering continues from the index the parent returns, and a name already in indexes
		// keeps its stored index. If the parent returns 12 and neither name is known, AutoFit is
		// written as 12, Alt as 13, and 14 is returned.
		short index = super.writePrim(beginnedIdx, indexes, out);
		Short si = (Short)indexes.get("AutoFit");
		if(si == null)
		{
			si = new Short(index++);
			indexes.put("AutoFit", si);
		}
		WriterTool.writePrimBool(si, bFAutoFit, bNAutoFit, cFAutoFit, out);

		si = (Short)indexes.get("Alt");
		if(si == null)
		{
			si = new Short(index++);
			indexes.put("Alt", si);
		}
		WriterTool.writePrimString(si, bFalt, sNalt, cFalt, out);

		return index;
	}
	
	private void initProperties()
	{
		type = new JetEnumeration(this, "MediaType",68);
		columnNumber = new JetNumber(this, "ColumnNumber",0);
		rowNumber = new JetNumber(this, "RowNumber",0);
		type.set(new Integer(2));	
		// Makes MEDIAFIELD_STL the default style and puts it in the style list. The list is
		// created if missing, or the style is inserted at the front if the list lacks it.
		style.setDefault(MEDIAFIELD_STL);
		if (style.getList() == null)
		{
			Vector vec = new Vector();
			vec.add(MEDIAFIELD_STL);
			style.setList(vec);
		}
		else if(!style.getList().contains(MEDIAFIELD_STL))
			style.getList().insertElementAt(MEDIAFIELD_STL, 0);
		
		// Column and row numbers cannot be driven by other fields.
		columnNumber.setCanChangeByOthers(false);
		rowNumber.setCanChangeByOthers(false);
	}
	
	/**
	 * Creates the Alt property, marks DisplayNull transient and AutoFit not transient, and resets
	 * width and height to the converted 60 by 30 default.
	 */
	private void MEDIAFIELD_STL()
	{
		alt = new JetString(this,"Alt");
		displayNull.setTransient(true);
		width.setUnitValue(convertSize(60));
		height.setUnitValue(convertSize(30));
		autoFit.setTransient(false);
	}
	
	private static HashMap indecialMapCache = null;
	public HashMap getIndecialMap()
	{
		if(indecialMapCache == null){
			synchronized (getClass()) {
				if(indecialMapCache == null){
					HashMap map =new HashMap();
					HashMap sp = super.getIndecialMap();
					map.putAll(sp) ;
					// Four names follow the parent's; with n inherited entries, ColumnNumber is n,
					// RowNumber n+1, Alt n+2 and MediaType n+3.
					int startIndex = sp.size();
					map.put("ColumnNumber", startIndex++);
					map.put("RowNumber", startIndex++);
					map.put("Alt", startIndex++);
					map.put("MediaType", startIndex++);
					indecialMapCache = map;
				}
			}
		}
		return indecialMapCache;
	}
		
	private static HashVector propGrpsDescCache = null;
	public HashVector getPropGrpsDescDirectly()
	{
		// Editable instances only; the parent description must contain Others and Excel groups,
		// which are changed without a null check.
		if(!bEditable) return null;
		
		if(propGrpsDescCache != null) return propGrpsDescCache;
		propGrpsDescCache = duplicatePropGrpsDesc(super.getPropGrpsDescDirectly());	
		if(propGrpsDescCache == null ) propGrpsDescCache = new HashVector();
		List grps = (List)propGrpsDescCache.get("Others");
		grps.add("MediaType");
		grps.add("AutoFit");
		grps.add("Alt");
		grps.remove("DisplayNull");
		List list = (List)propGrpsDescCache.get("Excel");
		list.add("ColumnNumber");
		list.add("RowNumber");
		// Color, TextFormat and TOC groups are dropped, and Accessibility is then put back as the
		// last entry.
		propGrpsDescCache.remove("Color");
		propGrpsDescCache.remove("TextFormat");
		propGrpsDescCache.remove("TOC");
		String key ="Accessibility";
		list =(List) propGrpsDescCache.get(key);
		propGrpsDescCache.remove(key);		
		propGrpsDescCache.put(key, list);
		return propGrpsDescCache;
		
	}
	/**
	 * Same result as getPropGrpsDescDirectly, so non-editable instances get null here too.
	 */
	public HashVector getPropGrpsDesc() {
		return getPropGrpsDescDirectly();
	}
}
