/*
 * Models a report field bound to one data column. It keeps each property both as a property object
 * and as plain values that runtime code reads. toPrimitive, setPrimUnit, setInt and setChangeBy
 * fill those plain values by looking up three names in fieldIds, and pass any other name to the
 * superclass; writePrim then serializes them. Several methods resolve the field's column in the
 * universe, through the report data set or else the data source, to find whether it names a
 * summary or a formula. Column properties exist only after setEditable, and toPrimitive does
 * nothing before then.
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
import jet.controls.JetMultiValue;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.controls.JetString;
import jet.datastream.JRObjectResult;
import jet.formula.JetRptFormula;
import jet.ie.WriterTool;
import jet.naming.PropertyNameConstant;
import jet.reportLogic.objectLogic.DataContainerLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUFormula;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.util.HashVector;

public class JetRptDBField extends JetRptField{
	public JetColumnName    columnName;       	 // The column name of DB Field
	public JetBoolean   	suppressedIfNull;	 // Display null values?
	public JetString    	displayNull;	     // If not, what to display?
		/**
		 * For each of the three column properties, sN* holds the plain value, bF* says whether a
		 * function overrides it, and cF* names that function; the getters below read these fields
		 * rather than the property objects.
		 */
		public String 		sNDisplayNull 	= "";	// Value to display if null
		public String 		cFDisplayNull;			// Changed by which function
		/**
		 * setPrimUnit upper-cases this, but toPrimitive copies the property value as it is; it is
		 * the key for the universe, material and formula lookups below.
		 */
		public String		sNColumnName	= "";			// Column name
		/**
		 * Display form of the column name, keeping its original case; getDspFldName prefers it
		 * over the fixed prefix "DBField".
		 */
		public String		sDisColumnName;
		public String		cFColumnName;
		public boolean		bFDisplayNull	= false;		// If display change by function ?
		public boolean		bFColumnName	= false;			// If column name change by function ?
		public int			iColNameEdType;				// Column name editor type
		public int			iColNameEdFlag;				// Column name editor flag
		public boolean 		bNSuppressedIfNull 	= false;// Suppress null field
		public boolean 		bFSuppressedIfNull 	= false;// If suppress null change by function?
		public String 		cFSuppressedIfNull; 		// Suppress null changed by which function
	/**
	 * Guards the one-time merge in getPrimProp, so later calls return the same table without
	 * calling super again.
	 */
	private boolean primPropLoaded = false;
	private Hashtable primProp = new Hashtable();
	/**
	 * Maps the three column property names to the ids that every switch in this class dispatches
	 * on; a name not found here goes to the superclass handler.
	 */
	private static Hashtable fieldIds = new Hashtable();
	static {
		fieldIds.put("SuppressedIfNull", Integer.valueOf(32));
		fieldIds.put("DisplayNull", Integer.valueOf(44));
		fieldIds.put("ColumnName", Integer.valueOf(45));
	}
    public JetRptDataSourceProperty	    dataSource;
	public JetString			valueDelimiter;
	public JetString    		attLabel;
	public JetString    		qualifyName;
	public JetBoolean   		isModifyWidth;
	public JetReference     	title;
	public JetReference     	bind;
	public JetReference     	next;
	public JetReference	    	prev;
	public JetBoolean			cacheValue;
	public JetBLColumnName		blColumnName; 		//The column name of business layer.
	public JetString			runtimeColumnName;		 //the column name for runtime.
	public JetMultiValue 		filterOptions;    //Filter options
	public JetBoolean           forTable;
	public JetBoolean 			drillToDetail;
	public JetString            dataMappingFile;
	private JetString            detailFields;

    /**
     * Null until checkIsSummary first runs; after that the stored answer is returned, and nothing
     * in this class clears it.
     */
    Boolean summaryCache = null;
    /**
     * Read by canSaved and copied into every duplicate by dup and deepDupWithoutCopyProperties;
     * true unless setSaved(false) is called.
     */
    boolean append = true;

	/**
	 * JetRptDBField constructor
	 */
	public JetRptDBField()
	{
		// Creates the non-column properties only; columnName, suppressedIfNull and displayNull
		// stay null until setEditable calls initColumnProperties.
		initProperties();
		primProSize += 2;
		sNDisplayNull = "";
		iColNameEdType = JetProperty.DBCOL_EDITOR; // Column Name's editor type
		iColNameEdFlag = 2;
		setObjectType(258);
	}

    /**
     * Get primary properties information, plus "SuppressedIfNull", "DisplayNull", "ColumnName"
     * @return Hashtable
     */
	public Hashtable getPrimProp()
	{
		// On the first call, takes the superclass table and adds the same three name-to-id pairs
		// that fieldIds holds.
		if (!primPropLoaded) {
			primPropLoaded = true;

			primProp = super.getPrimProp();
			primProp.put("SuppressedIfNull", Integer.valueOf(32));
			primProp.put("DisplayNull", Integer.valueOf(44));
			primProp.put("ColumnName", Integer.valueOf(45));
		}
		return primProp;
	}

	public void setEditable()
	{
		super.setEditable();
		// Column properties are built only here, so a field that is never made editable has a null
		// displayNull, and toPrimitive skips it.
		initColumnProperties();
	}

    /**
     * Save primary properties. The majority have been done by super class method,
     * here deal with "SuppressedIfNull", "DisplayNull" and "ColumnName".
     * @param name property name
     */
	public void toPrimitive(String name)
	{
		// displayNull is non-null only after initColumnProperties, so this check stands for all
		// three column properties being present.
		if (displayNull != null) {
			String cFuncName = null;
			int id = 0;

			Integer keyInt = (Integer) fieldIds.get(name);
			if (keyInt == null) {
				super.toPrimitive(name);
				return;
			}
			id = keyInt.intValue();

			switch (id) {
				case 32:	// suppressedIfNull
					bNSuppressedIfNull = suppressedIfNull.get();
					cFSuppressedIfNull = (String) suppressedIfNull.getRuntimeChangeBy();
					// The change-by flag is derived from whether the property reports a runtime
					// function, so a property with no function clears a flag that an earlier call
					// had set.
					bFSuppressedIfNull = (cFSuppressedIfNull != null);
					if (bFSuppressedIfNull) {
						cFuncName = cFSuppressedIfNull;
					}
					break;
				case 44:	// displayNull
					sNDisplayNull = displayNull.get();
					cFDisplayNull = (String) displayNull.getRuntimeChangeBy();
					bFDisplayNull = (cFDisplayNull != null);
					if (bFDisplayNull) {
						cFuncName = cFDisplayNull;
					}
					break;
				case 45:	// columnName
					sNColumnName = columnName.get();
					// Unlike setPrimUnit, this path does not upper-case, so the value and display
					// names stay equal.
					sDisColumnName = sNColumnName;
					// The column name itself is always registered through addPrimByF, whether or
					// not a function changes it.
					addPrimByF(sNColumnName, 45);
					break;
			}
			// Only properties driven by a function register that function name; a plain value
			// leaves cFuncName null.
			if (cFuncName != null) {
				addPrimByF(cFuncName, id);
			}
		}
	}

	public void setSaved(boolean value)
	{
		append = value;
	}

	public boolean canSaved()
	{
		return append;
	}

	public JetRptDBField dup() {
		// The copy gets this field's saved flag, which the superclass copy does not set.
		JetRptDBField field = (JetRptDBField)super.dup();
		field.setSaved(canSaved());
		return field;
	}

	public JetRptDBField deepDupWithoutCopyProperties(
			 Hashtable collection, Hashtable innerCollection, boolean deep, boolean dup) {
		 JetRptDBField field = (JetRptDBField)super.deepDupWithoutCopyProperties(collection, innerCollection, deep, dup);
		 field.setSaved(canSaved());
		 return field;
	}

	/**
     * Overwrite this method so that the toc anchor's default value depends on
     * whether the field has a summary function
     */
     public JetBoolean getTocAnchorProperty(){
        // Fills the default only while the anchor is unset; once set, the stored value is kept
        // even if the summary function changes later.
        if (anchor.isNull()) {
            // getFunction returns non-null only when the column resolves to a summary in the
            // universe.
            if ( getFunction() != null) {
                anchor.set(true);
            }else{
                anchor.set(false);
            }
        }
        return anchor;
    }

	public boolean checkIsSummary()
    {
        if(summaryCache == null) {

          // Finds the data set used by this field's container; without one the field cannot be a
          // summary.
          DataContainerLogic containerLogic = ObjectLogicFactory.getDataContainerLogic();
          JetRptDataSet ds = (JetRptDataSet)containerLogic.
              getUsedDataSet(containerLogic.getDataContainer(this, true));
          if (ds == null) {
              summaryCache = Boolean.FALSE;
              return false;
          }

          String blColumn = blColumnName.get();
          String columnName = null;
          // A business-layer column, when set, takes priority over the plain column name.
          if (blColumn != null && blColumn.trim().length() != 0) {
            BLNode node = ObjectLogicFactory.getDataSetLogic().getRefDataElement(ds, blColumn);
            if (node == null) {
                  summaryCache = Boolean.FALSE;
                  return false;
            } else if (node instanceof DataElementInfo) {
                // A data element of type 5 counts as a summary without a resource lookup; any
                // other data element is resolved through its mapping name.
                if ( ( (DataElementInfo)node).getElementType() == 5) {
                    summaryCache = Boolean.TRUE;
                  return true;
                } else {
                  columnName = ( (DataElementInfo) node).getRefMappingName();
                }
            }
          } else {
            columnName = this.columnName.get();
          }

            // Whichever name was chosen is looked up among the data set's resources; only a
            // JetUSummary resource makes the answer true.
            JetUResourceEntity resource = (JetUResourceEntity) ds.getResourceByName(columnName);
            if (resource instanceof JetUSummary) {
              summaryCache = Boolean.TRUE;
                return true;
            }
            summaryCache = Boolean.FALSE;
            return false;
        }

        return summaryCache.booleanValue();
    }

	/**
	 * get this field column' group by vector
	 * @return Vector
	 */
	public Vector getGroupByVector()
	{
		JetRptDataSource dataSource = this.dataSource.get();
		if(dataSource != null)
		{
			// The formula is looked up by the upper-cased column name; null is returned when there
			// is no data source or no formula of that name.
			JetRptFormula formula = dataSource.getFormula(sNColumnName);
			if(formula != null)
			{
				return formula.getGroupByVector();
			}
		}
		return null;
	}

	public String getInstancePrefix(){
	    String prefix = this.getDspFldName();
	    return prefix;
	}
	protected String getDspFldName(){
	    String name = null;
	    // Empty and null display names both fall back to the fixed prefix.
	    if(this.sDisColumnName != null && this.sDisColumnName.length() != 0){
	        name = this.sDisColumnName;
	    }else{
	        name = "DBField";
	    }
	    return name;
        
	}
    /**
     * Get prefix string of DBField
     * @return String
     */
    public String getPrefix()
    {
        return JResource.getMessage("DBField");
    }
	
	protected boolean addToDatasource(){
	    return true;
	}

    /**
     * This method is to get the section where this DB field is put, it is not parent
     * @return JetRptSection
     */
    public JetRptSection getTheParentSection()
    {
        JetObject obj = (JetObject)getParent();
        // Climbs the ancestor chain until a section is found, skipping intermediate containers
        // that are not sections.
        while(! (obj instanceof JetRptSection))
			obj = (JetObject)obj.getParent();

        if (obj == null)
			throw new Error("Error parent! the object is " + this);

        return (JetRptSection)obj;
    }

    /**
     * Indicate whether can be Summary
     * @return boolean
     */
	public boolean canSummary()
	{
    // Rule traced below: a summary resource gives false, a formula whose own canSummary is false
    // gives false, any other resource gives true, and no resource (or a missing universe, source
    // or query name) gives false.
    String m = sNColumnName;
		DataSet dataSet = (DataSet)ReportTools.getDataSet(this);
		String dsName = null;
		String queryName = null;
		JetUUniverse uv = null;
		// The report data set supplies the source, query and universe when present; otherwise they
		// come from the bound data source property.
		if (dataSet != null && dataSet instanceof JetRptDataSet) {
			 dsName    = ((JetRptDataSet)dataSet).getDataSourceName();
			 queryName     = ((JetRptDataSet)dataSet).getQueryName();
			 uv        = ((JetRptDataSet)dataSet).getCurrentUniverse();
		}else{
			 JetRptDataSource ds = dataSource.get();
	         uv = ds.getUniverse();
	     dsName = ds.sNSourceName;
	     queryName = ds.sNQueryName;
		}

		if(uv != null && dsName != null && queryName != null){
	     // The lookup needs all three keys: data source, query, and the upper-cased column name.
	     JetUResourceEntity res = uv.getResourceByName(dsName,queryName,m);
	     boolean bln = false;
	     // The else branches pair with the instanceof test, so a null resource leaves bln false.
	     if(res != null)
	        if(res instanceof JetUSummary)
	      bln = false;
	    else if(res instanceof JetUFormula && !((JetUFormula)res).canSummary())
	      bln =false;
	    else
	        bln = true;
	     return bln;
		}else{
			return false;
		}
	}

	public boolean beSummary(){
		// True only when the column resolves to a JetUSummary resource under the same data source
		// and query lookup as canSummary.
		String m = sNColumnName;
		DataSet dataSet = (DataSet)ReportTools.getDataSet(this);
		String dsName = null;
		String queryName = null;
		JetUUniverse uv = null;
		if (dataSet != null && dataSet instanceof JetRptDataSet) {
			 dsName    = ((JetRptDataSet)dataSet).getDataSourceName();
			 queryName     = ((JetRptDataSet)dataSet).getQueryName();
			 uv        = ((JetRptDataSet)dataSet).getCurrentUniverse();
		}else{
			 JetRptDataSource ds = dataSource.get();
	         uv = ds.getUniverse();
	     dsName = ds.sNSourceName;
	     queryName = ds.sNQueryName;
		}
			if(uv != null && dsName != null && queryName != null){
	     JetUResourceEntity res = uv.getResourceByName(dsName,queryName,m);
	     boolean bln = false;
	     if(res != null)
	        if(res instanceof JetUSummary)
	      bln = true;
	    else
	        bln = false;
	     return bln;
		}else{
			return false;
		}
	}

	public boolean beFormula(){
			// True only when the column resolves to a JetUFormula resource; it uses the same
			// lookup as canSummary.
			String m = sNColumnName;
		DataSet dataSet = (DataSet)ReportTools.getDataSet(this);
		String dsName = null;
		String queryName = null;
		JetUUniverse uv = null;
		if (dataSet != null && dataSet instanceof JetRptDataSet) {
			 dsName    = ((JetRptDataSet)dataSet).getDataSourceName();
			 queryName     = ((JetRptDataSet)dataSet).getQueryName();
			 uv        = ((JetRptDataSet)dataSet).getCurrentUniverse();
		}else{
			 JetRptDataSource ds = dataSource.get();
		 uv = ds.getUniverse();
		 dsName = ds.sNSourceName;
		 queryName = ds.sNQueryName;
		}
			if(uv != null && dsName != null && queryName != null){
		 JetUResourceEntity res = uv.getResourceByName(dsName,queryName,m);
		 boolean bln = false;
		 if(res != null)
			if(res instanceof JetUFormula)
		  bln = true;
		else
			bln = false;
		 return bln;
			}else{
				return false;
			}
	}

	public String getFunction(){
	    // Unlike the three methods above, this uses getMaterialByName with only the data source
	    // name and column, not the query name.
	    String result = null;
	    String m = sNColumnName;
	    DataSet dataSet = (DataSet)ReportTools.getDataSet(this);
	    String dsName = null;
	    JetUUniverse uv = null;
	    if (dataSet != null && dataSet instanceof JetRptDataSet) {
	        dsName    = ((JetRptDataSet)dataSet).getDataSourceName();
	        uv        = ((JetRptDataSet)dataSet).getCurrentUniverse();
	    }else{
	        JetRptDataSource ds = dataSource.get();
	        // With neither a report data set nor a bound data source, there is nothing to resolve,
	        // so null is returned.
	        if(ds ==null) return result;
	        uv = ds.getUniverse();
	        dsName = ds.sNSourceName;
	    }
	    if(uv != null && dsName != null){
	        JetUResourceEntity m2 = uv.getMaterialByName(dsName,m);
	        if(m2 != null && m2 instanceof JetUSummary){
	            // Returns the summary's function value; a non-summary material yields null.
	            result = ((JetUSummary)m2).function.get();
	        }
	        return result;
	    }else{
	        return result;
	    }
	}

	public String getSumFldName(){
	    String result = null;
	    String m = sNColumnName;
	    DataSet dataSet = (DataSet)ReportTools.getDataSet(this);
	    String dsName = null;
	    JetUUniverse uv = null;
	    if (dataSet != null && dataSet instanceof JetRptDataSet) {
	        dsName    = ((JetRptDataSet)dataSet).getDataSourceName();
	        uv        = ((JetRptDataSet)dataSet).getCurrentUniverse();
	    }else{
	        JetRptDataSource ds = dataSource.get();
	        uv = ds.getUniverse();
	        dsName = ds.sNSourceName;
	    }
	    if(uv != null && dsName != null){
	        JetUResourceEntity m2 = uv.getMaterialByName(dsName,m);
	        if(m2 != null && m2 instanceof JetUSummary){
	            // Same lookup as getFunction, returning the summary's field name instead of its
	            // function.
	            result = ((JetUSummary)m2).fldName.get();
	        }
	        return result;
	    }else{
	        return result;
	    }
	}

	public String getGroupByFld(){
	    String result = null;
	    String m = sNColumnName;
	    DataSet dataSet = (DataSet)ReportTools.getDataSet(this);
	    String dsName = null;
	    JetUUniverse uv = null;
	    if (dataSet != null && dataSet instanceof JetRptDataSet) {
	        dsName    = ((JetRptDataSet)dataSet).getDataSourceName();
	        uv        = ((JetRptDataSet)dataSet).getCurrentUniverse();
	    }else{
	        JetRptDataSource ds = dataSource.get();
	        uv = ds.getUniverse();
	        dsName = ds.sNSourceName;
	    }
	    if(uv != null && dsName != null){
	        JetUResourceEntity m2 = uv.getMaterialByName(dsName,m);
	        if(m2 != null && m2 instanceof JetUSummary){
	            // Same lookup as getFunction, returning the summary's group-by field.
	            result = ((JetUSummary)m2).groupbyFld.get();
	        }
	        return result;
	    }else{
	        return result;
	    }
	}

	public void afterInit(){
			// The resolved data source and qualified name are stored into this field's properties
			// before the superclass finishes initialization.
			JetRptDataSource ds = getRptDataSource();
			dataSource.setObject(ds);
			qualifyName.set(getQualifyName());
			super.afterInit();
	}

	public String getFldName()
	{
		return sNColumnName;
	}

    /**
     * Indicate whether to suppress the null value of this field
     * @param source JRObjectResult
     * @return boolean
     */
    public boolean getSuppressedIfNull(JRObjectResult source)
    {
        if (!bFSuppressedIfNull)
			return bNSuppressedIfNull;

        // When a function controls suppression, the result object evaluates it, with the plain
        // value as the fallback.
        return source.getBoolean(cFSuppressedIfNull, bNSuppressedIfNull);
    }

    /**
     * Indicate whether to suppress the null value of this field for the given record
     * @param source JRObjectResult
     * @param param Record
     * @return boolean
     */
    public boolean getSuppressedIfNull(JRObjectResult source, Record param)
    {
        if (!bFSuppressedIfNull)
			return bNSuppressedIfNull;
        // Same as the single-argument form, but the function is evaluated against the given
        // record.
        return source.getBoolean(cFSuppressedIfNull, param, bNSuppressedIfNull);
    }

    /**
     * After calculating the value of field, if the field is null , display optional user specified information.
     * @param source JRObjectResult
     * @return String
     */
    public String getDisplayNull(JRObjectResult source)
    {
	   if (!bFDisplayNull)
			return sNDisplayNull;
       // Returns the function's string result when one is registered, falling back to the stored
       // text.
       return source.getString(cFDisplayNull, sNDisplayNull);
    }

	public String getColumnName(JRObjectResult source){
		// Returns the stored upper-cased name; the result object is not consulted, even when
		// bFColumnName is set.
		return sNColumnName;
	}
	public boolean getColumnNameChBy (){
		return bFColumnName;
	}


    public String getDisplayNull(JRObjectResult source, Record record)
    {
	   if (!bFDisplayNull)
			return sNDisplayNull;

       return source.getString(cFDisplayNull, record, sNDisplayNull);
    }

	public void setInt(String name, int iValue, int iFlag){
		int id = 0;

		// Only SuppressedIfNull takes an int here; DisplayNull and ColumnName match fieldIds but
		// are ignored, and the superclass never sees them.
		Integer keyInt = (Integer) fieldIds.get(name);
		if ( keyInt != null) {
			id = keyInt.intValue();
			switch (id) {
			case 32:
				// Any non-zero value means true, for example 1 or -1.
				bNSuppressedIfNull = (iValue != 0)? true : false;
				break;
			}
		} else {
			super.setInt(name, iValue, iFlag);
		}
	}

	public void setPrimUnit(String name, String value){
		int id = 0;

		Integer keyInt = (Integer) fieldIds.get(name);
		if ( keyInt != null) {
			id = keyInt.intValue();
			switch (id) {
				case 44:
					sNDisplayNull = value;
					break;
				case 45:
					// Example: "cust_id" stores "CUST_ID" for lookups and "cust_id" for display; a
					// null value would throw here.
					sNColumnName = value.toUpperCase();
					sDisColumnName = value;
					// The original-case value, not the upper-cased one, is registered with
					// addPrimByF.
					addPrimByF(value, 45);
					break;
			}
		} else {
			super.setPrimUnit(name, value);
		}
	}

   /**
    *  Set non-primitive properties' changed by function
    *  @param name property name
    *  @param value function name
    */
	public void setChangeBy(String name, String value)
	{
		// Sets the flag and function for one of the three known properties; other names go to the
		// superclass.
		int id = 0;

		Integer keyInt = (Integer) fieldIds.get(name);
		if ( keyInt != null) {
			id = keyInt.intValue();
			switch (id) {
			case 32:
				bFSuppressedIfNull = true;
				cFSuppressedIfNull = value;
				break;
			case 44:
				bFDisplayNull = true;
				cFDisplayNull = value;
				break;
			case 45:
				bFColumnName = true;
				cFColumnName  = value;
				break;
			}
		} else {
			super.setChangeBy(name, value);
		}
		// Runs for every name, so a name handled by the superclass is also registered here with id
		// 0.
		addPrimByF(value, id);
	}

	public short writePrim(short emCnt, HashVector hTable, DataOutput out) throws IOException {
		Short sprop;

		// The superclass writes its primitives first and returns the next free index, which
		// numbers the two entries below.
		emCnt = super.writePrim(emCnt, hTable, out);

		sprop = (Short) hTable.get("DisplayNull");
		// Media fields skip DisplayNull entirely, writing only ColumnName.
		if(!(this instanceof JetRptMediaField)) {
			if (sprop == null) {
				// Indexes are shared through hTable: if super returns 10 and neither name is yet
				// known, DisplayNull gets 10, ColumnName gets 11, and 12 is returned.
				sprop = new Short(emCnt++);
				hTable.put("DisplayNull", sprop);
			}

			WriterTool.writePrimString(sprop, bFDisplayNull, sNDisplayNull, cFDisplayNull, out);
		}

		sprop = (Short) hTable.get("ColumnName");
		if (sprop == null) {
			sprop = new Short(emCnt++);
			hTable.put("ColumnName", sprop);
		}

		// The column name is always written as a plain value with no change-by function, even when
		// bFColumnName is set.
		WriterTool.writePrimString(sprop, false, sNColumnName, null, out);
		return emCnt;
	}

    /**
     * Shared by all instances: the first call builds it, and later calls return the same map.
     */
    private static HashMap    cache  = null;

    public HashMap getIndecialMap(){
        if (cache == null) {
            // Double-checked so that only one thread builds the map; tmpCache is published only
            // when complete.
            synchronized(getClass()) {
                if (cache == null)
                {
                    HashMap tmpCache = new HashMap();
                    HashMap parentCache = super.getIndecialMap();
                    tmpCache.putAll(parentCache);
                    // Own indexes continue after the parent's: with 40 parent entries, DataSource
                    // is 40 and DetailFields, the last of the 20 added, is 59.
                    int pos = parentCache.size();
                    tmpCache.put("DataSource",pos++);
                    tmpCache.put("ValueDelimiter",pos++);
                    tmpCache.put("attLabel",pos++);
                    tmpCache.put("__isModifyWidth",pos++);
                    tmpCache.put("QualifyName",pos++);
                    tmpCache.put("Title",pos++);
                    tmpCache.put("Bind",pos++);
                    tmpCache.put("Next",pos++);
                    tmpCache.put("Prev",pos++);
                    tmpCache.put("CacheValue",pos++);
                    tmpCache.put("BLColumnName",pos++);
                    tmpCache.put("RuntimeColumnName",pos++);
                    tmpCache.put("FilterOptions",pos++);
                    tmpCache.put("ForTable", pos++);
                    tmpCache.put("DrillToDetail", pos++);
                    tmpCache.put("DataMappingFile", pos++);
                    tmpCache.put("ColumnName", pos++);
                    tmpCache.put("SuppressedIfNull", pos++);
                    tmpCache.put("DisplayNull", pos++);
                    tmpCache.put("DetailFields",pos++);
                    cache = tmpCache;
                }
            }
        }
        return cache;
    }

	private void initProperties()	{
        dataSource = new JetRptDataSourceProperty(this,  "DataSource");
		// Each property object is created with this field as owner and its persisted name, which
		// matches the keys in getIndecialMap.
		valueDelimiter            =  new JetString(        this,  "ValueDelimiter", " LF");
		attLabel                  =  new JetString(        this,  "attLabel"     );
		isModifyWidth             =  new JetBoolean(       this,  "__isModifyWidth"  , false);
		qualifyName               =  new JetString(        this,  "QualifyName"  );
		title                     =  new JetReference(     this,  "Title"        );
		bind                      =  new JetReference(     this,  "Bind"        );
		next                      =  new JetReference(     this,  "Next"         );
		prev                      =  new JetReference(     this,  "Prev"         );
		cacheValue                =  new JetBoolean(       this,  "CacheValue", true);
		blColumnName 			  = 	new JetBLColumnName(this, "BLColumnName", null);
		runtimeColumnName  = new JetString(this, "RuntimeColumnName");
		filterOptions		 =  new JetMultiValue(this,	  "FilterOptions");
		forTable = new JetBoolean(this, "ForTable", false);
		drillToDetail = new JetBoolean(this, "DrillToDetail", true);
		dataMappingFile = new JetString(this, "DataMappingFile");
		detailFields = new JetString(this, "DetailFields");

			// DetailFields cannot be changed by the business layer, by formatting, or by anything
			// else.
			detailFields.setCanChangeByBL(false);
			detailFields.setCanChangeByFmtt(false);
			detailFields.setCanChangeByOthers(false);
			// Every filter option is added and enabled by default, in the order listed.
			filterOptions.addItem(0, true);
			filterOptions.addItem(2, true);
			filterOptions.addItem(3, true);
			filterOptions.addItem(1, true);
			filterOptions.addItem(4, true);
			filterOptions.setCanChangeByOthers(false);
			dataMappingFile.setCanChangeByOthers(false);
			dataMappingFile.setEditorType(JetString.COMBO_EDITOR);
			// Transient properties here are attLabel, isModifyWidth, and later suppressedIfNull.
			attLabel.setTransient(true);
			isModifyWidth.setTransient(true);
			cacheValue.setCanChangeByOthers(false);
			// Makes the DB field style the default and ensures it appears in the style list,
			// placing it first when it has to be added.
			style.setDefault(DBFIELD_STL);
			if(style.getList()==null){
				Vector vStyles = new Vector();
				vStyles.addElement(DBFIELD_STL);
				style.setList(vStyles);
			}else if(!style.getList().contains(DBFIELD_STL)){
				style.getList().insertElementAt(DBFIELD_STL,0);
			}
	}

	/**
	 * Column related properties initialization
	 */
	private void initColumnProperties()	{
		columnName        = new JetColumnName(this,       "ColumnName");
		suppressedIfNull  = new JetBoolean(   this,  "SuppressedIfNull", false);
		displayNull       = new JetString(    this,  "DisplayNull");

		// DisplayNull starts as an empty string rather than unset, matching sNDisplayNull's
		// initial value.
		displayNull.set("");
		columnName.setEditorType(JetProperty.DBCOL_EDITOR);
		// Uses the same column editor type and flag as the constructor sets in iColNameEdType and
		// iColNameEdFlag.
		columnName.setEditFlag(2);

		columnName.setCanChangeByOthers(false);
		suppressedIfNull.setTransient(true);
	}
    public HashVector getPropGrpsDescDirectly(){
        // A field that is not editable exposes no property groups.
        if(bEditable == false){
            return null;
        }
        // The groups are built once and stored statically, so every editable instance shares the
        // same lists.
        if (propGrpsCache!=null) return propGrpsCache;
        // Works on a duplicate, so adding to "Others" does not change the superclass's groups.
        propGrpsCache = duplicatePropGrpsDesc(super.getPropGrpsDescDirectly());
        if(propGrpsCache == null) propGrpsCache = new HashVector();
        // The column properties, filter options and cache flag are appended to the existing
        // "Others" group.
        List others = (List) propGrpsCache.get("Others");
        others.add("FilterOptions");
        others.add(PropertyNameConstant.getNameByID(616));
        others.add("SuppressedIfNull");
        others.add("DisplayNull");
        others.add("ColumnName");
        others.add("ValueDelimiter");
        others.add("CacheValue");

        String key = "TOC";
        // A new TOC group holds the anchor and its display value, the properties that
        // getTocAnchorProperty defaults.
        List toc = new Vector(2);
        toc.add("TOCAnchor");
        toc.add("AnchorDispValue");
        propGrpsCache.put(key,toc);
		
		//Set the accessibility's values to the last.
		key = "Accessibility";			
		List tmpAccessibilityList = (List) propGrpsCache.get(key);
		propGrpsCache.remove(key);
		propGrpsCache.put(key, tmpAccessibilityList);
        return propGrpsCache;
    }
	private static HashVector propGrpsCache = null;
}
