/*
 * The base report object on JetObject. It adds style name, TOC anchor, anchor display value and
 * display name properties, plus plain fields for the owning form instance name, the view component
 * name and an opaque edMethod. setNewDataSource and getNeededColumns walk the child tree of
 * containers, recursing into each JetRptObject child. afterInit resolves reference properties on
 * the first pass when the object sits in a report set or an IReport. The indexed property map
 * appends four names to the parent's and is cached statically.
 */
package jet.report;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetColumnName;
import jet.controls.JetColumnable;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.datastream.DSTemplatible;
import jet.ireport.IReport;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReportSet;

public class JetRptObject extends JetObject  {

	private String belongFormInstName;
	public String getBelongFormInstName(){
		return belongFormInstName;
	}
	public void setBelongFormInstName(String name){
		belongFormInstName = name;
	}
	
	public String getPrefix()
	{
		// Falls back to the full class name when UpgradeName gives null or an empty tag.
		String pre = UpgradeName.getInstancePrefixTag(this);
		if (pre==null || pre.length()==0 ){
			return getClass().getName();
		}else{
			return pre;
		}
	}
	
	public String getRptObjectDisplayName(){
		return getDisplayName();
	}
	public void setRptObjectDisplayName(String name){
		setDisplayName(name);
	}
	
	private String viewComponentName;
	public String getViewComponentName(){
		return viewComponentName;
	}
	public void setViewComponentName(String name){
		this.viewComponentName = name;
	}
	
	public int getIndexInChildren(){
		// Stays -1 when there is no parent, the parent has no children list, or this object is not
		// in it.
		int ret = -1;
		JetContainable co = getParent();
		if(co != null){
			Vector list = co.getChildren();
			if(list != null){
				ret = list.indexOf(this);
			}
		}
		return ret;
	}
	
	
	public JetString styleName;
	public JetBoolean anchor;
	private Object edMethod;
	public JetString anchorDispValue;
	public JetString displayName;

	
	public JetRptObject()
	{
		super();
		// Runs right after JetObject's constructor and before subclass field initialisers, so
		// these properties exist for subclass constructors.
		createStyleAndAnchorProperties();
	}
	
	
	public boolean isViewableObject(){
		return false;
	}
	
	public final void setEdMethod(Object obj){
		edMethod = obj;
	}
	public Object getEdMethod(){
		return edMethod;
	}
	public void afterInit(){
		// The references are resolved only once, and only when the root is a report set or an
		// IReport is found. Each JetReference gets getObject called for its effect, and the
		// returned object is discarded.
		if(!isAfterInit()){
			JetObject root = getRoot(this);
			IReport ir =  ObjectLogicFactory.getBasicComponentLogic().getIReportOf(this);
			if(root  instanceof JetRptReportSet || ir != null){
				Hashtable t = getProperties();
				Enumeration en = t.keys();
				while(en.hasMoreElements()){
					Object key = en.nextElement();
					JetProperty pro = (JetProperty)t.get(key);
					if(pro instanceof JetReference){
						((JetReference)pro).getObject();
					}
				}
			}
		}
		super.afterInit();
	}
	
	public JetRptDataSource getRptDataSource()
	{
		JetObject obj = null, root = getRoot (this);
		
		// Only a JetRptReportPanel root supplies a data source; any other root yields null.
		if (root instanceof JetRptReportPanel)
			obj = ((JetRptReportPanel) root).getDataSource();
		
		return (JetRptDataSource) obj;
	}	

	public void setNewDataSource(JetRptDataSource datasource){
		
		// A DataSource property, if present, is pointed at the new source. Children of containers
		// are then updated recursively, so the whole subtree gets it.
		JetReference ref = (JetReference)nameToProperty("DataSource");
		if(ref!=null)
		{
			ref.setObject(datasource);		
		}
		
		if (this instanceof JetContainable)
		{
			Vector v =((JetContainable) this).getChildren();
			int length=v.size();
			for (int i=0;i<length;i++)
			{
				if (v.elementAt(i) instanceof JetRptObject)
				{
					((JetRptObject)v.elementAt(i)).setNewDataSource(datasource);
				}
			}	
		}
	
	}
	/**
	 * Appends needed column names to vector without removing duplicates. Change-by properties add
	 * their expression in upper case. Non-empty column names are added as they stand, and column
	 * vectors add each element in upper case. Child objects are then visited recursively.
	 */
	public final void getNeededColumns(Vector vector){
		Hashtable t = getProperties();
		Enumeration en = t.keys();
		while(en.hasMoreElements()){
			Object key = en.nextElement();
			JetProperty pro = (JetProperty)t.get(key);
			if(pro.isChangeByOther()){
				vector.addElement(((String)pro.getChangeByObject()).toUpperCase());
				continue;
			}
			if(pro instanceof JetColumnable){
				if(pro instanceof JetColumnName && pro.toString() != null && pro.toString().length() != 0){
					vector.addElement(pro.toString());
				}else if(pro instanceof JetVector){
					Vector v = ((JetVector)pro).get();
					for(int f0 = 0; f0 < v.size(); f0++)
						vector.addElement(v.elementAt(f0).toString().toUpperCase());
				}
			}
		}
		if (this instanceof JetContainable){
			Vector v =((JetContainable) this).getChildren();
			for(int f0 = 0, f1 = v.size(); f0 < f1; f0++)
				if(v.elementAt(f0) instanceof JetRptObject)
					((JetRptObject)v.elementAt(f0)).getNeededColumns(vector);
		}
	}
	public void delete(){
		super.delete();
		// Cleared after the parent's delete so the opaque object is no longer held.
		edMethod = null;
	}
	
	public Hashtable getPrimProp()
	{
		// A plain report object has no primitive properties.
		return null;
	}

	/**
	 * Copies the named property into its primitive field. A plain report object keeps none, so
	 * only subclasses with primitive properties (see getPrimProp) have work to do here.
	 */
	public void toPrimitive(String propName)
	{
	}
	
		public String getDisplayName(){
			return displayName.get();
		}
		public void setDisplayName(String dname){
			displayName.set(dname);
		}
		
		public void setChangeBy(int preIndex,String value){
			// Only DSTemplatible objects are handled. The loop finds the primitive name whose
			// index equals preIndex and forwards to the name-based setChangeBy of a break
			// container or object template. It stops at the first match.
			if(this instanceof DSTemplatible ){
				Iterator it;
				Hashtable table = ((DSTemplatible)this).getPrimProp();
				String key;
				int index;
				for(it =(Iterator) table.keys();it.hasNext();)
				{
					key = (String)it.next();
					index = ((Integer)table.get(key)).intValue();
					if(index == preIndex){
						if(this instanceof JetRptBreakContainer)
							((JetRptBreakContainer)this).setChangeBy(key,value);
						else if(this instanceof JRObjectTemplate)
							((JRObjectTemplate)this).setChangeBy(key,value);
						break;
					}
				}
			}
	}		
		public JetBoolean getTocAnchorProperty(){
			return anchor;
		}
		
	public JetProperty nameToProperty(String primName){
		JetProperty pro =  super.nameToProperty(primName);
		// When the parent's lookup yields the anchor field, getTocAnchorProperty is used instead,
		// so a subclass override of it decides the TOC anchor returned.
		if(pro == anchor) pro = getTocAnchorProperty();
		return pro;
	}

	public HashMap getIndecialMap()
	{
		if(indecialMapCache == null){
			synchronized (getClass()) {
				if(indecialMapCache == null){
					HashMap map = new HashMap();
					HashMap sp = super.getIndecialMap();
					map.putAll(sp);
					
					// With n inherited entries, DisplayName is n, AnchorDispValue n+1, TOCAnchor
					// n+2 and StyleName n+3.
					int indec= sp.size();
					map.put("DisplayName", indec++);
					map.put("AnchorDispValue", indec++);
					map.put("TOCAnchor", indec++);
					map.put("StyleName", indec++);
					indecialMapCache = map;
				}
			}
		}
		return indecialMapCache;
	}
	
	/**
	 * Private to this class. Each subclass shown keeps its own cache, built on top of this class's
	 * getIndecialMap result.
	 */
	private static HashMap indecialMapCache = null;
	private void createStyleAndAnchorProperties()
	{
		styleName = new JetString(this, "StyleName");
		anchor =new JetBoolean(this,"TOCAnchor");
		anchorDispValue= new JetString(this,"AnchorDispValue");
		displayName=new JetString(this,"DisplayName");
		// StyleName alone is marked transient.
		styleName.setTransient(true);
	}
}
