/*
 * Holds one link condition that joins a main column to a sub column through a comparison operator.
 * The values live in the string fields sNMainColumn, sNOperator and sNSubColumn. The editable
 * properties mainColumn, subColumn and operator exist only after setEditable creates them and
 * copies the strings in. toPrimitive copies a property back into its string field, setPrimUnit
 * writes a string field directly by property name, and writePrim serializes the three strings with
 * ids drawn from a shared table. The append field records which constructor ran, so setEditable
 * knows whether to seed only the default operator or all three values.
 */
package jet.report;

import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;

import jet.controls.JetBLColumnName;
import jet.controls.JetColumnName;
import jet.controls.JetString;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.util.DbValueComparer;
import jet.util.HashVector;

/**
 * 用户报表空间控制项之一，连接子空间钩成这些对象。
 */
public class JetRptSubLink extends JetRptObject {
    public JetString mainColumn, subColumn, operator;

    /**
     * Maps property names to the ids that toPrimitive and setPrimUnit switch on; the table is
     * static, so every instance shares it.
     */
    private static Hashtable primitiveIds = new Hashtable();

    static {
    	primitiveIds.put("MainColumn", new Integer(115));
    	primitiveIds.put("SubColumn",new Integer(116));
    	primitiveIds.put("Operator",new Integer(117));
    }
    public JetRptSubLink() {
    	initBlColumns();
    	// 设置缺省的运算。 
    	sNOperator = DbValueComparer.strOper[0];
    	append = 1;
    }

    public JetRptSubLink(String mainCName, String operator, String subCName) {
    	initBlColumns();
    	// Main column names are stored upper-cased, and a null name stays null instead of failing;
    	// sub column names are kept as given.
    	if(mainCName != null){
    		sNMainColumn = mainCName.toUpperCase();
    	}
    	else{
    		sNMainColumn = null;
    	}
        sNOperator = operator;
        sNSubColumn = subCName;
        append = 2;
    }
    /*
     * 取得标志：主表字段名称是否在本表中。 
     */
    public boolean getMainColumnChBy() {
    	return false;
    }
    /*
     * 取得图元属性影响表。 
     * @return primPropRefrence.
     */
    public Hashtable getPrimProp() {
    	// The first call on each instance puts the same three ids back into the shared table.
    	// Callers always get a cloned table, so adding to or removing from it leaves the shared
    	// one unchanged.
    	if(clone == false){
    		clone = true;
	        primitiveIds.put("MainColumn", new Integer(115));
	    	primitiveIds.put("SubColumn",new Integer(116));
	    	primitiveIds.put("Operator",new Integer(117));
    	}
        return (Hashtable) primitiveIds.clone();
    }

    public void setEditable() {
    	super.setEditable();
    	// The three editable properties are created here rather than in the constructors, so they
    	// stay null until this method runs.
    	addPrimByF();
    	if(append == 1){
    		operator.set(DbValueComparer.strOper[0]);
    	}
    	else{
    		mainColumn.set(sNMainColumn);
    		operator.set(sNOperator);
    		subColumn.set(sNSubColumn);
    	}
    	    
    }

    public void toPrimitive(String propName) {
    	// Before setEditable has run, operator is null and the call does nothing.
    	if(operator != null){
    		int iResult = 0;
    		String eName = null; 
    		int substanceEId = 0;
    		Integer iPropId = (Integer) primitiveIds.get(propName);
    		// Names that are not in the id table are handled by the parent.
    		if(iPropId == null){
    			super.toPrimitive(propName);
    			return;
    		}
    		switch(iPropId.intValue()){
    			case 115:// "MainColumn"
    				sNMainColumn = mainColumn.get();
	    			iResult = 1;
    				break;
    			case 116:// "SubColumn"
    				sNSubColumn = subColumn.get();
			   
	    			iResult = 1;
    				break;

    			case 117: //"Operator"
    				sNOperator = operator.get();
	    			iResult = 1;
    				break;
    		}
    		
    		if(eName != null){
    			addPrimByF(eName,iPropId.intValue());
    		}
    	}
    }
    
    public boolean canBeBrowse(){
    	return false;
    }
    
    public String getInstancePrefix() {
		return "SubLink";
    }
    
	public String getMainColumn(JRObjectResult context){
		return sNMainColumn;
    }
    
    public String getSubColumn(JRObjectResult context){
		return sNSubColumn; 
    }
    
    public String getOperator(JRObjectResult context){
		return sNOperator;
    }

    /**
     * The main column value is upper-cased and also passed to addPrimByF with id 115, so it must
     * not be null; the other two values are stored as given.
     */
    public void setPrimUnit(String propName, String value) {	
    	int iResult = 0;
    	Integer iPropId = (Integer) primitiveIds.get(propName);
    	if(iPropId != null){
    		switch(iPropId.intValue()){
    			case 115: // "MainColumn"
    				sNMainColumn = value.toUpperCase();
			    	addPrimByF(value,115);
	    			break;
    			case 116:// "SubColumn"
    				sNSubColumn = value;
	    			break;
    			case 117: //"Operator"
    				sNOperator = value;
	    			break;
    		}
    	}
    
    }
    
	/**
	 * Each name reuses its id from ids if one is there; otherwise it takes the current pId,
	 * records it and advances the counter. With an empty table and pId 5, MainColumn gets 5,
	 * SubColumn 6 and Operator 7, and 8 is returned.
	 */
	public short writePrim(short pId, HashVector ids,DataOutput output)throws IOException {		
    	Short sIId;
    	
		sIId = (Short) ids.get("MainColumn");
		if(sIId == null){
			sIId = new Short(pId++);
			ids.put("MainColumn",sIId);
		}
		WriterTool.writePrimString(sIId,false,sNMainColumn,null,output);
		
		sIId =  (Short) ids.get("SubColumn");
		if(sIId == null){
			sIId = new Short(pId++);
			ids.put("SubColumn",sIId);
		}

		WriterTool.writePrimString(sIId,false,sNSubColumn,null,output);
   	
		sIId =  (Short) ids.get("Operator");
		if(sIId == null){
			sIId = new Short(pId++);
			ids.put("Operator",sIId);
		}
		WriterTool.writePrimString(sIId,false,sNOperator,null,output);

		return pId;
	}
	
	/**
	 * 返回包含主字段、运算符和子字段的描述。 
	 * @return String 描述。
	 */
	public String toString(){
		// Uses the property objects rather than the string fields, so before setEditable the three
		// parts print as null.
		return super.toString() + "(" + mainColumn + " " + operator + " " + subColumn + ")";	
	}
		
    public String getMainColumn() {
    	return sNMainColumn;
    }
    
    public String getSubColumn(){
    	return sNSubColumn;
    }

    public String getOperator() {
    	return sNOperator;
    }
	public short primProSize = 3;
    
    public String sNMainColumn;
    
    public String sNSubColumn,sNOperator;

    /**
     * 1 after the no-argument constructor and 2 after the column/operator constructor; read in
     * setEditable.
     */
    private short append;
    
    private boolean clone = false;

    public JetBLColumnName blMainColumn;
    public JetBLColumnName blSubColumn;
    private static HashMap indecialMapCache = null;
    public HashMap getIndecialMap(){
    	if(indecialMapCache == null){
			synchronized(this.getClass()){
				if(indecialMapCache == null){
					HashMap map = new HashMap();
			        HashMap superMap = super.getIndecialMap();
			        map.putAll(superMap);
			        // With a parent map of size n, BLMainColumn gets n, BLSubColumn n+1,
			        // MainColumn n+2, SubColumn n+3 and Operator n+4.
			        int index = superMap.size();
		
			        map.put("BLMainColumn",new Integer(index++));
			        map.put("BLSubColumn",new Integer(index++));
			        map.put("MainColumn",new Integer(index++));
			        map.put("SubColumn",new Integer(index++));
			        map.put("Operator",new Integer(index++));
			    
			        indecialMapCache = map;
				}
			}
		}
		return indecialMapCache;	
    }
    private void initBlColumns(){
    	// These two properties are created by every constructor, unlike the three created in
    	// addPrimByF.
    	blMainColumn = new JetBLColumnName(this,"BLMainColumn");
    	blSubColumn = new JetBLColumnName(this,"BLSubColumn");
    }
    private void addPrimByF(){
	    mainColumn = new JetColumnName(this,"MainColumn");
	    subColumn = new JetString(this,"SubColumn");
	    operator = new JetString(this,"Operator");
    }

}
