/*
 * Holds sub-link objects as children, along with a list of target component instance names and
 * three string properties for security, source name and query name. getSubLinks picks the link
 * children out of the child list. getIndecialMap appends the four property names after the
 * parent's indices, in a cache shared by all instances.
 */
package jet.report;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import jet.controls.JetString;
import jet.controls.JetVector;

/**
 * 子空间钩。
 */
public class JetRptSubLinkContainer extends JetRptContainer {
	
	public String getInstancePrefix(){
		return "SubLinkContainer";
	}
	public void addTargetComponetInstName(String instName){
		targetCompInst.add(instName);
	}
	public List getSubLinks(){
		Vector vector = new Vector();
		Vector ch = getChildren();
		for(int i=0;i< ch.size(); i++){
			Object o = ch.get(i);
			// Compares the exact class, so subclasses of JetRptSubLink are left out; a fresh
			// Vector is returned on each call, so changing it does not alter the children.
			if(o.getClass() == JetRptSubLink.class){
				vector.add(o);
			}
		}
		 return vector;
	}
	public JetVector targetCompInst = new JetVector(this,"TargetComponent");
	public JetString security = new JetString(this,"SRSecurity");
	public JetString sourceName = new JetString(this,"SRSourceName");
	public JetString queryName = new JetString(this,"SRQueryName");
	private static HashMap indecialMapCache = null;
	public HashMap getIndecialMap(){
		if(indecialMapCache == null){
			synchronized(this.getClass()){
				if(indecialMapCache == null){
					HashMap map = new HashMap();
					HashMap superMap = super.getIndecialMap();
					map.putAll(superMap);
					int index = superMap.size();
					map.put("SRSecurity",new Integer(index++));
					map.put("TargetComponent",new Integer(index++));
					map.put("SRQueryName",new Integer(index++));
					map.put("SRSourceName",new Integer(index++));
					indecialMapCache = map;
				}
			}
		}
		return indecialMapCache;
	}
}
