/*
 * Shared helpers for RTF export. They decide whether a result object is exported, follow reference
 * objects to their data, read typed properties and compute y positions. They also map alignment
 * settings to small byte codes. Property readers come in two forms: one goes through CCUtil, the
 * "New" one casts getPropertyByName(...).getObject() directly and so assumes the property exists.
 */
package jet.export.rtf;

import com.mirevo.util.JRLog;

import java.awt.Color;
import java.util.List;

import jet.datastream.DSField;
import jet.datastream.DSPage;
import jet.datastream.DSReference;
import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.datastream.DSTable;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.util.CCUtil;
import jet.util.Propertiable;

public class BaseTool {
	protected void logCommunicatorNullInfo(int commType){
		if(JRLog.isTrace(4)) {
			JRLog.trace(4, "The Communicator object is null, its index is ("+commType+") ");
		}
	}
	/**
	 * Any result with Invisible set is skipped. Types 33, 37 and 45 are cast to DSSubReport and
	 * skipped on error. Visible results need positive width and height, except type 262178, which
	 * passes at zero size. Rejected sizes are logged when level 3 error logging is on. Other
	 * results pass only when bit 0x10 is set in their type, so 0x30 passes and 0x20 does not.
	 */
	protected final boolean isExport(JRObjectResult jrResult){
		boolean b=false;
		int objType = jrResult.getObjectType();
		if(!getBooleanProperty(jrResult,"Invisible")){
			switch(objType){
				case 33:
				case 37:
				case 45:
					if(((DSSubReport)jrResult).isError()){
						return false;
					}
				default:
			}
			if(jrResult instanceof JRVisiableResult) {
				b = ((JRVisiableResult)jrResult).getWidth()>0 && ((JRVisiableResult)jrResult).getHeight()>0; 
				if((!b)){
					if (objType==262178)
						b=true;
					if((!b)&& JRLog.isError(3))
					{
						JRLog.trace(3, 2402204, String.valueOf(((JRVisiableResult)jrResult).getObjectType()));
						JRLog.trace(3, 2402205, ((JRVisiableResult)jrResult).getWidth()+"*"+((JRVisiableResult)jrResult).getHeight());
					}
				}
			} else {
				b = (objType & 0x10) == 0x10;
			}
		}
		return b;
	}
	
	protected JRObjectResult getRealObject(JRObjectResult jrResult) {
		int objType = jrResult.getObjectType();
		// Follows chained references until a non-8192 object is reached.
		while (objType==8192){
			jrResult = ((DSReference)jrResult).getRefData();
			objType = jrResult.getObjectType();
		}
		return jrResult;
	}


	protected final List zOrder(List objList){
		return objList;
	}
	protected boolean getBooleanProperty(JRObjectResult jrResult,String propName){
		return CCUtil.getBooleanPropertyByName(jrResult,propName);
	}
	protected boolean getNewBoolean(JRObjectResult jrResult,String propName){
		return ((Boolean)jrResult.getPropertyByName(propName).getObject()).booleanValue();
	}
	protected String getStringProperty(JRVisiableResult jrResult,String propName){
		return CCUtil.getStringPropertyByName(jrResult,propName);
	}
	protected String getNewStringProperty(JRVisiableResult jrResult,String propName){
		return (String)jrResult.getPropertyByName(propName).getObject();
	}
	protected int getIntProperty(JRObjectResult jrResult,String propName){
		return CCUtil.getIntPropertyByName(jrResult,propName);
	}
	protected int getNewIntProperty(JRVisiableResult jrResult,String propName){
		Number n = (Number)jrResult.getPropertyByName(propName).getObject();
		return n.intValue();
	}
	protected Color getColorProperty(JRObjectResult jrResult,String propName){
		return CCUtil.getColorPropertyByName(jrResult,propName);
	}
	protected Color getNewColorProperty(JRVisiableResult jrResult,String propName){
		return (Color)jrResult.getPropertyByName(propName).getObject();
	}

	/**
	 * Defaults to 0 when the object has no renderType property.
	 */
	protected int getRenderType(DSField ds){
		 int res=0;
		 Propertiable p=ds.getPropertyByName("renderType");
		 if(p!=null){
			 res=((Integer)p.getObject()).intValue();
		 }	 
		 return res;
	}
	
	/**
	 * Objects directly on a DSPage, and tables, keep their own y. With startYPos 0 the y is made
	 * relative to oy. Sections with a nonzero start are measured from their sub-report parent's
	 * start: type 45 always qualifies, while type 33 needs Embedded, because && binds tighter than
	 * ||. For example, a section at y 120 under a parent starting at 80 gives 40. Everything else
	 * gets 0.
	 */
	protected int getY(JRVisiableResult jrResult,int oy){
		if(jrResult.getParent() instanceof DSPage){
			return jrResult.getY();
		}else{
			if(jrResult instanceof DSTable){
				return jrResult.getY();
			}else{
				if(jrResult.getStartYPos()==0){
					return jrResult.getY()-oy;
				}else{
					if(jrResult instanceof DSSection){ 
						int temp=0;
						if(jrResult.getStartYPos()!=0){
							int res=0;
							if(jrResult instanceof DSSection){
								JRObjectResult jro=(JRObjectResult)((DSSection)jrResult).getParent();
								if((jro).getObjectType()==45 || (jro).getObjectType()==33
										&& CCUtil.getBooleanPropertyByName(jrResult,"Embedded"))
								{
									res=((DSSection)jrResult).getY() - ((DSSubReport)jro).getStartYPos();
									res=Math.max(0,res);
								}
							}
							temp = res;
							if(temp>0){
								return temp;
							}else{
								return 0;
							}
						}else{
							return temp;
						}							
					}else{
						return 0;
					}
				}
			}
		}
	}
	/**
	 * Codes 0 to 3 pass through unchanged; any other value becomes 4.
	 */
	protected byte convertNewHal(int alignMent) {
		byte b=4;
		switch(alignMent){
			case 0:
				b=0;
				break;
			case 1:
				b=1;
				break;
			case 2:
				b=2;
				break;
			case 3:
				b=3;
				break;
		}
		return b;
	}	
	/**
	 * Prefers the HorizontalAlignment property when present and falls back to the combined
	 * Alignment value.
	 */
	protected byte getHal(JRVisiableResult jrResult) {
		Propertiable p=jrResult.getPropertyByName("HorizontalAlignment");
		return p!=null?this.convertNewHal(this.getNewIntProperty(jrResult,"HorizontalAlignment")):
			this.getHalByOld(jrResult);
	}

	/**
	 * Alignment values 1/4/7 map to 0, 2/5/8 to 2, 3/6/9 to 1 and 10 to 12 to 3. Anything else
	 * yields 4, the same fallback convertNewHal uses.
	 */
	protected byte getHalByOld(JRVisiableResult jrResult){
		int b=4;
		switch(this.getIntProperty(jrResult,"Alignment")){
			case 1: 
			case 4: 
			case 7:
				b=0;
				break;
			case 2: 
			case 5: 
			case 8:
				b=2;
				break;
			case 3: 
			case 6: 
			case 9:
				b=1;
				break;
			case 10: 
			case 11: 
			case 12:
				b=3;
				break;
		}
		return (byte)b;
	}
	/**
	 * VerticalAlignment 0 maps to 1, 2 maps to 2, and every other value maps to 0.
	 */
	protected byte getVal(JRVisiableResult jrResult) {
		Propertiable p= jrResult.getPropertyByName("VerticalAlignment");
		byte b;
		if(p!=null){
			int val = this.getNewIntProperty(jrResult,"VerticalAlignment");
				switch(val){
					case 0:
						b=1;
						break;
					case 2:
						b=2;
						break;
					default:
						b=0;
						break;
				}
		}else{
			b=this.getValByOld(jrResult);
		}
		return b;
	}

	/**
	 * Alignment 4, 5, 6 or 11 gives 1, and 7, 8, 9 or 12 gives 2. So Alignment 5 yields vertical 1
	 * here and horizontal 2 in getHalByOld.
	 */
	protected byte getValByOld(JRVisiableResult jrResult){
		int b=0;
		switch(this.getIntProperty(jrResult,"Alignment")){
			case 4: 
			case 5: 
			case 6: 
			case 11: 
				b=1;
				break; 
			case 7: 
			case 8: 
			case 9: 
			case 12: 
				b=2;
				break;
		}
		return (byte)b;
	}

}
