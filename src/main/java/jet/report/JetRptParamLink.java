/*
 * A parameter sub-link that adds one integer primitive, IsColumn, to JetRptSubLink. setEditable
 * creates the editable isColumn property, and toPrimitive copies its value into iNIsColumn, which
 * setInt, the getters and writePrim then use. primIdByName maps the name to id 118 for dispatch,
 * and getIndecialMap numbers IsColumn after the superclass's indices.
 */
package jet.report;

import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;

import jet.controls.JetNumber;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.util.HashVector;

public class JetRptParamLink extends JetRptSubLink {
	
	/*constructors*/
	public JetRptParamLink(){
		super();
		// Counts the extra IsColumn primitive in the inherited primProSize.
		primProSize++;
	}
	public JetRptParamLink(String name,String title,String hidePeriod){
		super(name, title, hidePeriod);
		primProSize++;
	}

	//primitive access
	private boolean primPropInited=false;
	private Hashtable primPropTable=new Hashtable();
	private static Hashtable primIdByName=new Hashtable();
	static {
		primIdByName.put("IsColumn",new Integer(118));
	}
	/**
	 * Built on the first call from the superclass table plus IsColumn, and every later call
	 * returns that same table.
	 */
	public Hashtable getPrimProp(){
		if(!primPropInited) {
			primPropInited=true;
			primPropTable=super.getPrimProp();
			primPropTable.put("IsColumn",new Integer(118));
		}
		return primPropTable;
	}
	public void setEditable() {
		super.setEditable();
		this.createIsColumn();
	}
	/**
	 * Does nothing until setEditable has created isColumn. Names other than IsColumn are passed to
	 * the superclass.
	 */
	public void toPrimitive(String PropName) {
		if(isColumn!=null){
			// supposed to have been called setEditable();
			int primId=0;
			String primName=null;
			Integer iPrimId=(Integer) primIdByName.get(PropName);
			if(iPrimId==null){
				super.toPrimitive(PropName);
				return;
			}
			primId=iPrimId.intValue();
			switch(primId){
				case 118:
					iNIsColumn=isColumn.get();
					break;
			}
			if(primName!=null){
				addPrimByF(primName,primId);
			}
		}
	}
	public int iNIsColumn=0;
	public void setIsColumn(int val){
		this.iNIsColumn=val;
	}
	public int getIsColumn(){
		return this.iNIsColumn;
	}
	public int getIsColumn(JRObjectResult result){
		return this.iNIsColumn;
	}
	/**
	 * Names not in primIdByName are ignored silently.
	 */
	public void setInt(String varname,int val){
		int primId=0;
		Integer iPrimId=(Integer) primIdByName.get(varname);
		if(iPrimId==null){
			return;
		}
		primId=iPrimId.intValue();
		switch(primId){
			case 118:
				this.iNIsColumn=val;
				break;
		}
	}
	/**
	 * Reuses the short id already recorded for IsColumn, or assigns the current counter and
	 * advances it. For example, with lastShortId 7 and no entry, IsColumn gets 7 and the method
	 * returns 8 for the next writer.
	 */
	public short writePrim(short lastShortId,HashVector shortMap,DataOutput pOut) throws IOException{
		Short iShort=null;
		iShort=(Short) shortMap.get("IsColumn");
		if(iShort==null){
			iShort=new Short(lastShortId++);
			shortMap.put("IsColumn",iShort);
		}
		WriterTool.writePrimUnit(iShort,false,this.iNIsColumn,null,pOut,5);
		return lastShortId;
	}
	public JetNumber isColumn;
	public String getInstancePrefix(){
		return "ParamSubLink";
	}
	
	private static HashMap indecialMapCache=null;
	public HashMap getIndecialMap(){
		if(indecialMapCache==null){
			synchronized(this.getClass()){
				if(indecialMapCache==null){
					HashMap map=new HashMap();
					HashMap map2=super.getIndecialMap();
					map.putAll(map2);
					int i=map2.size();
					map.put("IsColumn",new Integer(i++));
					indecialMapCache=map;
				}

			}
		}
		return indecialMapCache;
	}
	private void createIsColumn(){
		// New property starts at 0, matching the iNIsColumn default.
		this.isColumn=new JetNumber(this,"IsColumn",0);
	}
}
